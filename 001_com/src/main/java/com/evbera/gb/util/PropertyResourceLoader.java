/*
 * Copies every key and its string value from a properties file, parsed through
 * PropertyResourceBundle, into a new Properties object.
 */
package com.evbera.gb.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;

/**
 * ﾌﾟﾛﾊﾟﾃｨﾌｧｲﾙをﾊﾟﾌﾞﾘｯｸﾙｰﾛｯﾄﾞさせるためのｸﾗｽ.
 */
public class PropertyResourceLoader {
	/**
	 * ﾌﾟﾛﾊﾟﾃｨﾌｧｲﾙをｵｰﾌﾟﾝして先頭から読み込む.
	 * ｷｰとｷｰに対するｺﾝﾃﾝﾂをﾌﾟﾛﾊﾟﾃｨｵﾌﾞｼﾞｪｸﾄにｾﾂﾃｨﾝｸﾞして返す.
	 * @param fileName ﾌﾟﾛﾊﾟﾃｨﾌｧｲﾙ名.
	 * @return   ﾌﾟﾛﾊﾟﾃｨｵﾌﾞｼﾞｪｸﾄ.
	 */
	public static Properties execute(final String fileName) {
		Properties properties = new Properties();

		FileInputStream file = null;
		try {
			file = new FileInputStream(fileName);
			
			PropertyResourceBundle bundle = new PropertyResourceBundle(file);
			
			String key = null; 
			String value = null;
			Enumeration<?> e = bundle.getKeys();
			
			while(e.hasMoreElements()) {
				key = (String)e.nextElement();
				value = bundle.getString(key);
				
				properties.setProperty(key, value);
			}
			
		} catch(Exception e) {
			// Any failure, including a missing file, is only printed, and the caller gets whatever
			// keys were copied before it, possibly none.
			e.printStackTrace();
		} finally {
			try {
				// file is still null when opening failed, so close is skipped in that case.
				if(file != null) {
					file.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return properties;
	}
}
