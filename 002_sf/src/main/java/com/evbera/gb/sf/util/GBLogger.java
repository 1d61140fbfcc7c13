package com.evbera.gb.sf.util;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

public class GBLogger {
	public static final String _COMMON_ROOT_CATEGORY = "GB";
	private final String _CATEGORY_NAME; 
	private final Category _CAT; 
	/**
	 * コンストラクタ
	 * @param subCategoryName サブカテゴリの名前
	 */
	protected GBLogger(String subCategoryName) {
		// A subcategory of "SF.DEMAND" gives "GB.SF.DEMAND", a child of the "GB" root, so settings
		// made on "GB" also apply to it.
		_CATEGORY_NAME = _COMMON_ROOT_CATEGORY+"."+subCategoryName;
		_CAT = Category.getInstance(_CATEGORY_NAME);
	}
	/**
	 * log4j.propertiesを読み込み、ロガーの初期化を行う<Br>
	 * このメソッドはアプリケーションで１度だけ呼び出すこと
	 * @param propertiesFileName プロパティファイルの名前
	 */
	public static void init(String propertiesFileName){
		PropertyConfigurator.configure(propertiesFileName);
	}
	
	/**
	 * ログ用文言の整形
	 * @param log ログの文言
	 * @return 整形後の文言
	 */
	private static String createLogStr(String log){
		// Frame 3 is the code that called the public log method: 0 is getClassName, 1 is this
		// method, 2 is debug/info/warn/error. Call this only directly from those methods, or the
		// wrong class is named.
		return "["+getClassName(3) + "]" + log;
	}
	/**
	 * Level.DEBUGでログ出力
	 * @param log ログの文言
	 */
	public void debug(Object log){
		// The Object overloads pass the message through without the class-name prefix. A String
		// held in an Object variable also takes this path.
		_CAT.debug(log);
	}
	/**
	 * Level.DEBUGでログ出力
	 * ログの文言にクラス名を付加
	 * @param log ログの文言
	 */
	public void debug(String log){
		_CAT.debug(createLogStr(log));
	}
	/**
	 * Level.DEBUGでログ出力
	 * ログの文言にクラス名を付加
	 * @param log ログの文言
	 * @param t エラー情報
	 */
	public void debug(String log, Throwable t){
		_CAT.debug(createLogStr(log),t);
	}
	/**
	 * Level.DEBUGでログ出力
	 * ログの文言にクラス名を付加
	 * @param t エラー情報
	 */
	public void debug(Throwable t){
		// An empty text logs only the bracketed class name.
		_CAT.debug(createLogStr(""),t);
	}
	/**
	 * Level.INFOでログ出力
	 * @param log ログの文言
	 */
	public void info(Object log){
		_CAT.info(log);
	}

	/**
	 * Level.INFOでログ出力
	 * ログの文言にクラス名を付加
	 * @param log ログの文言
	 */
	public void info(String log){
		_CAT.info(createLogStr(log));
	}
	/**
	 * Level.INFOでログ出力
	 * ログの文言にクラス名を付加
	 * @param log ログの文言
	 * @param t エラー情報
	 */
	public void info(String log, Throwable t){
		_CAT.info(createLogStr(log),t);
	}
	/**
	 * Level.INFOでログ出力
	 * ログの文言にクラス名を付加
	 * @param t エラー情報
	 */
	public void info(Throwable t){
		_CAT.info(createLogStr(""),t);
	}
	/**
	 * Level.WARNでログ出力
	 * @param log ログの文言
	 */
	public void warn(Object log){
		_CAT.warn(log);
	}
	/**
	 * Level.WARNでログ出力
	 * ログの文言にクラス名を付加
	 * @param log ログの文言
	 */
	public void warn(String log){
		_CAT.warn(createLogStr(log));
	}

	/**
	 * Level.WARNでログ出力
	 * ログの文言にクラス名を付加
	 * @param log ログの文言
	 * @param t エラー情報
	 */
	public void warn(String log, Throwable t){
		_CAT.warn(createLogStr(log),t);
	}
	/**
	 * Level.WARNでログ出力
	 * ログの文言にクラス名を付加
	 * @param t エラー情報
	 */
	public void warn(Throwable t){
		_CAT.warn(createLogStr(""),t);
	}
	/**
	 * Level.ERRORでログ出力
	 * @param log ログの文言
	 */
	public void error(Object log){
		_CAT.error(log);
	}
	/**
	 * Level.ERRORでログ出力
	 * ログの文言にクラス名を付加
	 * @param log ログの文言
	 */
	public void error(String log){
		_CAT.error(createLogStr(log));
	}
	/**
	 * Level.ERRORでログ出力
	 * ログの文言にクラス名を付加
	 * @param log ログの文言
	 * @param t エラー情報
	 */
	public void error(String log, Throwable t){
		_CAT.error(createLogStr(log),t);
	}
	/**
	 * Level.ERRORでログ出力
	 * ログの文言にクラス名を付加
	 * @param t エラー情報
	 */
	public void error(Throwable t){
		_CAT.error(createLogStr(""),t);
	}
	/**
	 * スタックからクラス名を文字列で取得する
	 * @param stackSearchNo　スタックナンバ
	 * @return クラス名
	 */
	public static String getClassName(int stackSearchNo) {
        String className = null;
        java.lang.Throwable t = new Throwable();
        t.fillInStackTrace();
        StackTraceElement[] stElements = t.getStackTrace();
        // A stack shallower than the requested depth yields null, which is logged as "[null]".
        if (stElements.length > stackSearchNo) {
                className = stElements[stackSearchNo].getClassName();
        }
        return className;
	}
	
}
