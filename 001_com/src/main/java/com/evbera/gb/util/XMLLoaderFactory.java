/*
 * Creates an XMLLoader by reflection from a class name with a no-argument constructor.
 */
package com.evbera.gb.util;

public class XMLLoaderFactory {

  public static XMLLoader createXMLLoader(String loaderName) throws Exception {
    Class<?> newloader = Class.forName(loaderName);
    XMLLoader loader = (XMLLoader) newloader.newInstance();
    return loader;
  }

}
