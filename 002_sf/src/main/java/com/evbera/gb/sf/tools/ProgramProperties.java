/*
 * Reads settings from conf/Program.properties under the directory named by the sf.path system
 * property. The file is loaded on the first getProperty call and kept in a static field. The two
 * timeout getters parse named keys as long values.
 */
package com.evbera.gb.sf.tools;

import com.evbera.gb.util.PropertyResourceLoader;

import java.util.Properties;

/**
 * プロパティを読み込んで扱うクラスです。
 */
public class ProgramProperties {

	
	/** 
	 * CONF文字列の定義
	 */
	public static final String _DIR_NAME = "conf";
	
	/** 
	 * Programプロパティファイルの指定
	 */
	public static final String _FILE_NAME = "Program.properties";

	/**
	 * プロパティのインスタンスです。
	 */
	private static Properties properties = null;

	/**
	 * プロパティを読み込みます。
	 */
	private static void init() {
		
		// *** プロパティを設定する。
		if (System.getProperty("sf.path") == null) {
			// Without sf.path the file cannot be located, so the first lookup fails with this
			// exception.
			throw new RuntimeException("The JVM parameter 'sf.path' is not specified.");
		}
		
		properties = PropertyResourceLoader.execute(
			System.getProperty("sf.path") + "/" +
			_DIR_NAME + "/" + _FILE_NAME);
		
	}

	/**
	 * プロパティの値を返します。
	 * @param key プロパティのキー
	 * @return プロパティの値
	 */
	public static String getProperty(String key) {
		
		if (properties == null) {
			init();
		}

		return (String) properties.get(key);
	}

	/**
	 * サービス停止のタイムアウト時間を返します。
	 * @return タイムアウト時間
	 */
	public static long getShutdownTimeout() {

		String strTimeout = getProperty("program.ServiceDownTimeout");
		// A missing key gives null, and Long.parseLong then throws NumberFormatException, as it
		// does for a non-numeric value.
		long timeout = Long.parseLong(strTimeout);

		return timeout;
	}
	/**
	 * ソケットのタイムアウト時間を返します。<p>
	 * 
	 * @return タイムアウト時間
	 */
	public static long getSocketTimeout() {

		String strTimeout = getProperty("program.SockTimeout");
		long timeout = Long.parseLong(strTimeout);

		return timeout;
	}

}
