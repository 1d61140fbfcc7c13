/*
 * Routes a server task request to the program registered under this task's own ID. execute logs
 * the parameters, looks up the matching TaskExecute and passes it the request kind set by the task
 * manager together with the parameter list. The lookup prefers the list held by StartupManager, so
 * requests reach tasks it has already started, and falls back to the list each instance loads in
 * its constructor. The callee's return value is passed back unchanged; only a missing entry
 * produces "-1".
 */
package com.evbera.gb.sf.tools;

import com.evbera.gb.sf.frame.demand.servertask.AbstractServerTask;
import com.evbera.gb.sf.util.GBSFLogger;

import java.util.List;

/**
 * 実行ツールラッパ
 * 
 * 他パッケージの実行ツールをラッピングクラスです。
 * 　定期実行データから呼び出された場合クラス名の固定化を回避するため
 * 　当クラスが呼び出され、本クラスより他パッケージの実行ツールを呼び出します。 <p>
 */
public class ProcessExecWrapper extends AbstractServerTask {
	
	// ↓ 定数の定義 ====================================================================================
	
	/** インスタンス：例外ログ出力用クラス */
	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();
	/** 
	 * 正常終了の場合の定数
	 * ServerTaskManagerとの規約で０の文字列固定とする
	 */
	public static final String _NORMAL_END = "0";
	/** 
	 * 異常終了の場合の定数
	 * ServerTaskManagerとの規約で-1の文字列固定とする
	 */
	public static final String _ERROR_END = "-1";
		
	// ↑ 定数の定義 ====================================================================================

	// ↓ メンバ変数の定義 ==================================================
	private TaskExecute[] _taskExecuteList = null;
	// ↑ メンバ変数の定義 ==================================================
	
	// ↓ コンストラクタ ====================================================================================

	/**
	 * 空のコンストラクタです。
	 */
	public ProcessExecWrapper() {
		// Runs on every construction, so each instance reloads its own list rather than sharing
		// one.
		thisInit() ;
	}

	// ↑ コンストラクタ ====================================================================================

	// ↓ 各種処理メソッド ====================================================================================

	/**
	 * 初期化処理メソッド<br>
	 * 　・メンバ変数：プログラム管理情報リストの設定 <p>
	 */
	private void thisInit() {
			
		try {
			_taskExecuteList = ServerTaskDefDAI.getTaskExecuteList();
		}
		catch(Throwable e) {
			// The failure is logged as an error and the list is left empty, so execute answers
			// "-1" for every ID.
			_logger.error(e.getMessage()+Messages.getString("ProcessExecWrapper.2")+Messages.getString("ProcessExecWrapper.3"));
			_taskExecuteList = new TaskExecute[0];
		}
	}

	/**
	 * 初期化です。
	 */
	public void init() {
		_logger.debug("ProcessExecWrapper[" +get_id()+ "] init()");
	}

	/**
	 * 終了処理です。
	 */
	public void finalMethod() {
		_logger.debug("ProcessExecWrapper["+get_id()+"] finalMethod()");
	}

	/**
	 * 
	 * 処理本体です。<br>
	 * 自インスタンスのプログラムIDに該当するタスクExecuteを取得し、
	 * 要求種別とパラメータを渡して処理を実行します。
	 * @param parameterList 引数から渡されたパラメータ
	 * @return Object 該当するタスクExecuteが存在しない場合は "-1"、
	 * それ以外は呼び出した処理からの返値を返す
	 */
	
	public Object execute(List parameterList) {
		
		_logger.debug("ProcessExecWrapper[" +get_id()+ "] execute()");
		
		// 入力パラメータをログに表示する
		if (parameterList != null) {
			for (int i=0; i < parameterList.size(); i++) {
				// A null element is logged as "null".
				_logger.debug("ProcessExecWrapper["+ get_id() +"] param["+i+"]="+parameterList.get(i));
			}
		}
		else {
			_logger.debug("ProcessExecWrapper[" +get_id()+ "] param=null");
		}
		
		// *** 自インスタンスのパラメータより、要求先のプログラムIDの取得
		String id = this.get_id();
		
		// *** 該当のプログラムIDの設定情報からのタスクExecuteを取得
		TaskExecute taskExecute = this.getTaskExecute(id);
		// 該当する定義情報が存在しない場合は異常
		if (taskExecute == null) {
			// Nothing is run in this case, and the error log names the unmatched ID.
			_logger.error(Messages.getString("ProcessExecWrapper.15") + id 
							+ "]" +Messages.getString("ProcessExecWrapper.17"));
			// エラーで終了
			return ProcessExecWrapper._ERROR_END;
		}
		
		// *** ServerTaskManagerより設定される要求種別を設定
		String reqKind = this.get_reqKind();
		
		// *** 処理の実行
		Object ret = taskExecute.execute(reqKind, parameterList);
		
		// *** 返値の正常・異常はここでは判定せず、そのまま返す
		return ret;
	}

	/**
	 * Uses StartupManager's list when it is not null and the instance list otherwise. It returns
	 * the first entry whose program ID equals id ignoring case, e.g. "abc" matches "ABC", and
	 * returns null when nothing matches. Each entry is expected to carry a program definition.
	 */
	private TaskExecute getTaskExecute(String id) {
		
		// StartupManagerが起動したリストがあればそれを使い、起動済みのタスクに要求を渡す
		TaskExecute[] taskExecuteList = StartupManager.getTaskExecuteList() != null ? StartupManager.getTaskExecuteList() : _taskExecuteList;
		// 定義情報リストから該当する定義情報を検索する
		for (int i=0; i < taskExecuteList.length; i++) {
			String getProgId = taskExecuteList[i].getProgramDef().get_prog_id();
			
			// プログラムを設定情報からのプログラムIDと合致するかで取得
			if (id.equalsIgnoreCase(getProgId)) {
				return taskExecuteList[i];
			}
		}
		
		return null;
	}
	
	// ↑ 各種処理メソッド ====================================================================================

}
