package com.evbera.gb.sf.frame.demand.client;

/**
 * ClientSide からの要求実行の終了状態をプロダクトに戻す際に用いる<br>
 * 特に設定のない場合は ＮＯＲＭＡＬ になる<br>
 * <br>
 * 
 */
public final class ReturnValue {

	/** 要求実行種別が正常に処理されなかった場合に設定する */
	public static final int TASK_EXCEPTION = -1001;

	/** 要求対象がサービス定義ファイルに定義されていなかった場合に設定する */
	public final static int ID_NOT_FOUND = -1003;
	
	/**
	 * Client側からの要求処理において何らかの異常が発生した場合に設定する
	 */
	public static final int SF_EXCEPTION  = -1002;

	/**
	 * 待ち行列の溢れが発生した場合に設定する
	 */
	public static final int _QUEUE_OVER_FLOW = -1004;

	/** 正常終了時に設定する */
	public static final int NORMAL = 0;

	/**
	 * private コンストラクタ
	 */
	private ReturnValue() {
	}

}
