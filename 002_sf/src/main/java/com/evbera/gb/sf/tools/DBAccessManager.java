/*
 * Prepares database access for a server task: init takes the root directory from the gbgf.dir
 * system property and builds the paths of Config.xml and DBInfo.xml under its conf folder. It then
 * hands both paths to a new DBInfoStandalone, the config file first and the DB info file second.
 * execute does no work and returns null, and finalMethod does nothing.
 */
package com.evbera.gb.sf.tools;

import com.evbera.gb.db.DBInfoStandalone;
import com.evbera.gb.sf.frame.demand.servertask.ServerTask;

import java.util.List;

/**
 *
 * データアクセススレッド<br>
 * 
 */
public final class DBAccessManager implements ServerTask {

	// ↓ 変数定義　　　　　　　　　　　　　 ===================================
	private static String GBGF_Path;		// GBGFルート
	private static final String CONFIG_FILE = "/conf/Config.xml";
	private static final String DBINFO_FILE = "/conf/DBInfo.xml";
	// ↑ 変数定義　　　　　　　　　　　　　 ===================================

	// ↓ サービスの実装 ===================================================

    /**
     * 設定ファイルとDB情報ファイルを読み込み、DB情報を初期化します。
     */
    public void init() throws Throwable {
    	// If gbgf.dir is not set, getProperty returns null and the paths become
    	// "null/conf/Config.xml" and "null/conf/DBInfo.xml".
    	GBGF_Path = System.getProperty("gbgf.dir");
    	
    	String configFile = GBGF_Path + CONFIG_FILE;
    	String dbInfoFile = GBGF_Path + DBINFO_FILE;
		System.out.println("configFile=["+configFile+"]");
		System.out.println("dbInfoFile=["+dbInfoFile+"]");

        DBInfoStandalone dbinfo_standalone = new DBInfoStandalone();
        dbinfo_standalone.initConfig(configFile);
        dbinfo_standalone.initDBInfo(dbInfoFile);

    }

    /**
     * 処理本体です。
     */
	public Object execute(List parameterList) throws Throwable {

		return null;
	}

	/**
	 * 終了時の処理です。
	 */
	public void finalMethod() throws Throwable {

	}


	// ↑ サービスの実装 ===================================================

}
