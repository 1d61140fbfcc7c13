package com.evbera.gb.sf.frame.demand.server;

/**
 * サーバー定義ファイルを解析して得たサーバー情報を保持するクラス。
 * 値の設定は、同じパッケージのサーバー定義ファイル解析クラスから行う。
 * @see ServerDefinitionParser
 *
 */

public class ServerInfo {

	/**
	 * ID
	 */
	private String id;
	/**
	 * サービスか
	 * true:サービス中、false:停止
	 */
	private boolean service;
	
	/**
	 * サーバータスク名
	 */
	private String serverTaskName;
	
	/**
	 * id and serverTaskName stay null until the matching element text is read. service stays false
	 * when no SERVICE text is seen.
	 */
	public String getId() {
		return id;
	}
	
	public String getServerTaskName() {
		return serverTaskName;
	}
	
	public boolean isService() {
		return service;
	}

	/**
	 * @param newId 新しい id。
	 */
	void setId(String newId) {
		id = newId;
	}

	/**
	 * @param newServerTaskName 新しい serverTaskName。
	 */
	void setServerTaskName(String newServerTaskName) {
		serverTaskName = newServerTaskName;
	}

	/**
	 * @param newService 新しい service。
	 */
	void setService(boolean newService) {
		service = newService;
	}

}
