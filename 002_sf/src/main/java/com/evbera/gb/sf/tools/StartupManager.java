package com.evbera.gb.sf.tools;

import com.evbera.gb.sf.frame.demand.servertask.ServerTask;
import com.evbera.gb.sf.util.GBSFLogger;

import java.util.List;

/**
 * スタートアップサーバータスク起動用クラス。
 * プロセス定義ファイル(ServerTaskDef.xml)を読み込み、
 * サーバータスクを起動する。
 */
public class StartupManager implements ServerTask {

	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();
	private static TaskExecute[] _taskExecuteList;

	/**
	 * コンストラクタ
	 */
	public StartupManager() {
		thisInit();
	}
	
	/**
	 * サーバータスクインスタンス作成
	 */
	private void thisInit() {
		try {
			_taskExecuteList = ServerTaskDefDAI.getTaskExecuteList();
		} catch (Exception e) {
			// The failure is logged as an error and the list is left empty, so nothing is started
			// or stopped.
			_logger.error(e.getMessage() + Messages.getString("StartupManager.0") + Messages.getString("StartupManager.1"));
			_taskExecuteList = new TaskExecute[0];
		}
	}
	
	/**
	 * 起動管理しているタスクExecuteリストを返す。
	 * @return タスクExecuteリスト（StartupManager未生成の場合はnull）
	 */
	static TaskExecute[] getTaskExecuteList() {
		return _taskExecuteList;
	}

	/**
	 * スタートアップ処理を実行する。
	 * 初期化要求をそれぞれのサーバータスクに対して発行する。
	 */
	public void init() {
		ExecThread execThread;
		for (int i=0; i < _taskExecuteList.length; i++) {
			// SERVICE is compared case-sensitively; only the exact value "OFF" disables an entry.
			if (!_taskExecuteList[i].getProgramDef().get_service().equals("OFF")) { //$NON-NLS-1$
				execThread = new ExecThread("ExecServerThread-" + i, _taskExecuteList[i]); //$NON-NLS-1$
				execThread.start();
				// waitがtrueの場合、完了を待つ。
				if (_taskExecuteList[i].getProgramDef().get_wait().equals("true")) { //$NON-NLS-1$
					try {
						execThread.join();
					} catch (InterruptedException e) {
						_logger.debug(e);
					}
				}
			}
		}
	}
	
	/**
	 * (未使用)スタートアッププログラムには
	 * リクエストを処理しない。
	 * @param parameterList パラメータリスト
	 * @return always null
	 */
	public Object execute(List parameterList) {
		return null;
	}
	
	/**
	 * 終了処理を実行する。
	 * サーバータスクに対して終了要求を発行する。
	 */
	public void finalMethod() {
		long stupTime = System.currentTimeMillis();
		// Walks the list in reverse so tasks stop in the opposite order to startup, all with the
		// same timestamp.
		for (int i=_taskExecuteList.length-1; i>=0; i--) {
			if (!_taskExecuteList[i].getProgramDef().get_service().equals("OFF")) { //$NON-NLS-1$
				_taskExecuteList[i].shutdown(null, stupTime);
				_logger.debug("[" + _taskExecuteList[i].getProgramDef().get_prog_id() + "] shutdown"); //$NON-NLS-1$
			}
		}
	}
}
