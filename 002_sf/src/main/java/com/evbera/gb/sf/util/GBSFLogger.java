/*
 * Supplies loggers for three fixed subcategories, each call building a new instance whose parent
 * constructor prefixes the root, giving categories GB.SF, GB.SF.DEMAND and GB.SF.SCHEDULER.
 */
package com.evbera.gb.sf.util;

public class GBSFLogger extends GBLogger{
	public static final String _SF_CATEGORY = "SF";
	/**
	 * The dotted names nest under SF, so log4j treats these categories as children of GB.SF.
	 */
	public static final String _DEMAND_CATEGORY = _SF_CATEGORY + ".DEMAND";
	public static final String _SCHEDULER_CATEGORY = _SF_CATEGORY + ".SCHEDULER";
	/**
	 * コンストラクタ
	 * @param categoryName カテゴリ名
	 */
	protected GBSFLogger(String categoryName) {
		super(categoryName);
	}
	/**
	 * 状態推移用のログを出力するロガーを新規作成する
	 * @return "SF.DEMAND"カテゴリのログファイルに出力するロガー
	 */
	public static GBSFLogger getSFDemandLogger(){
		return new GBSFLogger(_DEMAND_CATEGORY);
	}
	/**
	 * 一般ログを出力するロガーを新規作成する
	 * @return "SF"カテゴリのログファイルに出力するロガー
	 */
	public static GBSFLogger getSFLogger(){
		return new GBSFLogger(_SF_CATEGORY);
	}
	/**
	 * スケジューラの計算処理ログを出力するロガーを新規作成する
	 * @return "SF.SCHEDULER"カテゴリのログファイルに出力するロガー
	 */
	public static GBSFLogger getSFSchedulerLogger(){
		return new GBSFLogger(_SCHEDULER_CATEGORY);
	}

}
