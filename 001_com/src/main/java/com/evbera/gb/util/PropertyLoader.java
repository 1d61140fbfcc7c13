package com.evbera.gb.util;

import java.util.Properties;

/**
 * sf.pathを基準にプロパティファイルを読み込むクラス。
 */
public class PropertyLoader {

	/**
	 * Reads name + ".properties" under sf.path, or under the working directory when sf.path is
	 * unset. For example, "conf/Demand" with sf.path=/opt/sf reads /opt/sf/conf/Demand.properties.
	 * @param name 拡張子を除いたプロパティファイル名
	 * @return プロパティオブジェクト（読めない場合は空）
	 */
	public static Properties execute(String name) {
		String fileName = name + ".properties";
		if (System.getProperty("sf.path") != null) {
			fileName = System.getProperty("sf.path") + "/" + fileName;
		}
		return PropertyResourceLoader.execute(fileName);
	}
}
