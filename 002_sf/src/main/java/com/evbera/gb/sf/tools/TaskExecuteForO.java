package com.evbera.gb.sf.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 同期業務プログラム向け
 * 実行クラスインタフェース実装クラス。
 * ターゲットとなる同期業務プログラムが
 * プロセス実行対応かJava実行対応かの判定は
 * 当クラスを継承したクラスにて実装する。
 */
public abstract class TaskExecuteForO implements TaskExecute	 {
	private ServerTaskDef _programDef = null;
	
	/**
	 * コンストラクタ
	 * @param programDef サーバータスク定義情報
	 */
	public TaskExecuteForO(ServerTaskDef programDef) {
		_programDef = programDef;
	}

	/**
	 * 初期化処理実行
	 * @param param パラメーター(未使用)
	 * @param stupTime 起動時刻
	 * @return 初期化処理の実行結果
	 */
	public Object startup(List param, long stupTime) {
		// Startup and shutdown ignore the caller's param and build arguments from the definition's
		// PARAM values instead.
		long execTime = System.currentTimeMillis();
		List execParam = loadDefParams(execTime, stupTime);
		Object ret = commonTaskExecute(ServerTaskDefDAI._EXEC_KIND_NUM_INIT, execParam);
		return ret;
	}

	/**
	 * 終了処理実行
	 * @param param パラメーター(未使用)
	 * @param stupTime 起動時刻
	 * @return 終了処理の実行結果
	 */
	public Object shutdown(List param, long stupTime) {
		long execTime = System.currentTimeMillis();
		List execParam = loadDefParams(execTime, stupTime);
		return commonTaskExecute(ServerTaskDefDAI._EXEC_KIND_NUM_FINAL, execParam);
	}

	/**
	 * 通常要求実行
	 * @param reqKind 起動区分
	 * @param param パラメーターリスト(同期業務プログラム向け)
	 * @return 通常処理の実行結果
	 */
	public Object execute(String reqKind, List param) {
		// Normal requests pass the caller's list through unchanged, with no reserved-word
		// replacement.
		Object ret = commonTaskExecute(ServerTaskDefDAI._EXEC_KIND_NUM_REQ, param);
		return ret;
	}
	
	/**
	 * 共通実行処理
	 * @param execKindNum 実行種別
	 * @param param パラメーター
	 * @return 実行結果
	 */
	abstract protected Object commonTaskExecute(
									int execKindNum, List param);

	/**
	 * パラメーター解析・ロード処理
	 * @param execTime 実行時刻
	 * @param stupTime 起動時刻
	 * @return スタートアップ処理向けパラメーターリスト
	 */
	private List loadDefParams(long execTime, long stupTime) {
		// Returns an empty list, not null, when the definition has no params.
		List param = new ArrayList(0);
		List workParam = getProgramDef().get_param();
		if (workParam != null) {
			for (int i = 0; i < workParam.size(); i++) {
				String strParam = (String)workParam.get(i);
				// Reserved words in each parameter are replaced using this call's execution time,
				// the startup time and the program ID.
				strParam = ServerTaskDef.reservedParamReplase(
								strParam, 0L, execTime, stupTime, _programDef.get_prog_id());
				param.add(strParam);
			}
			return param;
		} else {
			return param;
		}
	}
	
	/**
	 * サーバータスク定義情報取得
	 */
	public ServerTaskDef getProgramDef() {
		return _programDef;
	}

}
