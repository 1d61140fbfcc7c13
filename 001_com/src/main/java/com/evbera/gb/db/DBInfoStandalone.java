package com.evbera.gb.db;

import com.evbera.gb.util.XmlDocAccess;

import org.w3c.dom.Document;

/**
 * 設定ファイルとDB情報ファイルを読み込み、プロセス内で保持するクラス。
 */
public class DBInfoStandalone {

	/** 設定ファイルの内容 */
	private static Document config = null;

	/** DB情報ファイルの内容 */
	private static Document dbInfo = null;

	/**
	 * 設定ファイルを読み込みます。
	 * @param path 設定ファイルのパス
	 * @throws Exception ファイルが無い、または解析できない場合
	 */
	public void initConfig(String path) throws Exception {
		config = read(path);
	}

	/**
	 * DB情報ファイルを読み込みます。
	 * @param path DB情報ファイルのパス
	 * @throws Exception ファイルが無い、または解析できない場合
	 */
	public void initDBInfo(String path) throws Exception {
		dbInfo = read(path);
	}

	private static Document read(String path) throws Exception {
		XmlDocAccess access = new XmlDocAccess(path);
		access.createDocument();
		return access.getDoc();
	}
}
