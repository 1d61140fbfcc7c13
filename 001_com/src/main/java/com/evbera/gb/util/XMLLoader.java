/*
 * Contract for classes that load a path into a DOM Document.
 */
package com.evbera.gb.util;

import org.w3c.dom.Document;

public interface XMLLoader {
  public Document getDocument(String path) throws Exception;
}
