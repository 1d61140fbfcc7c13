package com.evbera.gb.sf.tools;

import java.util.List;

/**
 * サーバータスク実行インタフェース
 * 各実行用クラスはこのインタフェースを継承する。
 */
public interface TaskExecute {
	/**
	 * Status codes; the method docs below give -1 as the failure value.
	 */
	static final int _NORMAL_END = 0;
	static final int _ERROR_END = -1;
	/**
	 * Request kinds are string codes, not ints.
	 */
	static final String _REQ_KIND_REQ = "1";	// 通常要求
	static final String _REQ_KIND_FIN = "2";	// 終了要求
	static final String _REQ_KIND_STP = "3";	// 停止要求
	/**
	 * タスク定義取得
	 * @return タスク定義
	 */
	ServerTaskDef getProgramDef();

	/**
	 * 初期化処理
	 * @param param パラメータ
	 * @param stupTime 起動時刻
	 * @return 正常時以外は-1
	 */
	Object startup(List param, long stupTime);

	/**
	 * 終了処理
	 * @param param パラメータ
	 * @param stupTime 起動時刻
	 * @return 正常時以外は-1
	 */
	Object shutdown(List param, long stupTime);
	
	/**
	 * 通常要求実行
	 * @param reqKind 要求種別(現在のところ未使用)
	 * @param param パラメータ
	 * @return 正常時以外は-1
	 */
	Object execute(String reqKind, List param);
}
