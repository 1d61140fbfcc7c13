/*
 * Runs an adapter written in Java inside this process through the static helpers of
 * TaskExecuteRunner. startup creates the server task from the program definition and runs its init
 * step, execute forwards a parameter list to the task's execute step, and shutdown runs its final
 * step. All three use the task stored in _serverTask by startup, so startup must run first. Every
 * failure is logged with the program ID and path and turned into a null return instead of being
 * thrown.
 */
package com.evbera.gb.sf.tools;

import com.evbera.gb.sf.frame.demand.servertask.ServerTask;
import com.evbera.gb.sf.util.GBSFLogger;

import java.util.List;

/**
 * TaskExecuteクラスのサーバ用派生クラス
 * Javaで作成された業務アダプタプログラムの実行、停止を行う
 */
public class TaskExecuteForSForJava extends TaskExecuteForS {

	/** GBSFロガー */
	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();
	/** 対象となるサーバタスク */
	private ServerTask _serverTask = null;

	/**
	 * コンストラクタ
	 * @param programDef プログラム定義情報
	 */
	public TaskExecuteForSForJava(ServerTaskDef programDef) {
		super(programDef);
	}

	/**
	 * 業務アダプタを起動する。
	 * @param param 引数（使用しない）
	 * @param stupTime 起動時刻
	 * @return Object null（特に意味はなし）
	 */
	public Object startup(List param, long stupTime) {
		long execTime = System.currentTimeMillis();

		// 本処理で定義ファイルのdb、port、host、pathを加味
		String hostName = getProgramDef().get_host();
		// A null or empty host means the adapter runs on any host; a host naming another machine
		// makes startup return before a task is created, so _serverTask stays null.
		if ((hostName != null) && (hostName.length() != 0)
				&& (! isMyHost(getProgramDef().get_host()))) {
			// 自ホストではない
			return null;
		}

		// 予約語変換処理（StartupManagerからはnullで呼ばれる）
		if (param != null) {
			// Replacement uses execTime, taken once at the start of this call, together with the
			// caller's stupTime.
			param = ServerTaskDef.reservedParamsReplase(param,
					0L, execTime, stupTime, getProgramDef().get_prog_id());
		}

		// サーバタスクの作成
		try {
			// When creation fails, _serverTask keeps its previous value, which is null on a first
			// call.
			_serverTask = TaskExecuteRunner.createServerTask(getProgramDef());
		} catch (TaskExecuteException e) {
			_logger.error(Messages.getString("TaskExecuteForSForJava.0")); //$NON-NLS-1$
			_logger.error("ID=[" + getProgramDef().get_prog_id() + "]");  //$NON-NLS-1$//$NON-NLS-2$
			_logger.error(Messages.getString("TaskExecuteForSForJava.3") + getProgramDef().get_path() + "]");  //$NON-NLS-1$ //$NON-NLS-2$
			_logger.error(e);
			return null;
		}

		// サーバタスクの初期処理を実行
		try {
			// _serverTask is already assigned at this point, so it stays set even if init throws,
			// and later execute and shutdown calls still reach it.
			TaskExecuteRunner.runInit(_serverTask);
		} catch (Throwable e) {
			_logger.error(Messages.getString("TaskExecuteForSForJava.5")); //$NON-NLS-1$
			_logger.error("ID=[" + getProgramDef().get_prog_id() + "]");  //$NON-NLS-1$//$NON-NLS-2$
			_logger.error(Messages.getString("TaskExecuteForSForJava.8") + getProgramDef().get_path() + "]");  //$NON-NLS-1$ //$NON-NLS-2$
			_logger.error(e);
			return null;
		}

		// Success and failure both return null, so callers cannot tell the outcome from the return
		// value.
		return null;
	}

	/**
	 * 業務アダプタを停止する。
	 * @param param 引数（使用しない）
	 * @param stupTime 停止時刻
	 * @return Object null（特に意味はなし）
	 */
	public Object shutdown(List param, long stupTime) {

		// サーバタスクの終了処理を実行
		try {
			// runFinal logs the failure itself and rethrows it, so one failure produces both that
			// entry and the ID and path entries below.
			TaskExecuteRunner.runFinal(_serverTask);
		} catch (Throwable e) {
			_logger.error(Messages.getString("TaskExecuteForSForJava.10")); //$NON-NLS-1$
			_logger.error("ID=[" + getProgramDef().get_prog_id() + "]");  //$NON-NLS-1$//$NON-NLS-2$
			_logger.error(Messages.getString("TaskExecuteForSForJava.13") + getProgramDef().get_path() + "]");  //$NON-NLS-1$ //$NON-NLS-2$
			_logger.error(e);
			return null;
		}

		return null;
	}

	/**
	 * サーバタスクの実処理を実行する。
	 * @param reqKind リクエスト種別
	 * @param param パラメータ一覧
	 * @return Object 処理結果（失敗時はnull）
	 */
	public Object execute(String reqKind, List param) {
		Object retObj = null;
		try {
			// runExecute writes each parameter to the debug log before calling the task, and
			// rethrows any Throwable after logging it.
			retObj = TaskExecuteRunner.runExecute(_serverTask, param);
		} catch (Throwable e) {
			_logger.error(Messages.getString("TaskExecuteForSForJava.15")); //$NON-NLS-1$
			_logger.error("ID=[" + getProgramDef().get_prog_id() + "]");  //$NON-NLS-1$//$NON-NLS-2$
			_logger.error(Messages.getString("TaskExecuteForSForJava.18") + getProgramDef().get_path() + "]");  //$NON-NLS-1$ //$NON-NLS-2$
			_logger.error(e);
			return null;
		}
		return retObj;
	}

}
