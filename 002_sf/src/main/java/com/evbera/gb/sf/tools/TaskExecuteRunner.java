package com.evbera.gb.sf.tools;

import com.evbera.gb.sf.frame.demand.server.ServerTaskFactory;
import com.evbera.gb.sf.frame.demand.servertask.ServerTask;
import com.evbera.gb.sf.util.GBSFLogger;

import java.util.List;

/**
 * 業務アダプタの定義情報をもとにバックグランドで起動するためのランナー
 */
public class TaskExecuteRunner implements Runnable {

	/** GBSFロガー */
	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();
	/** プログラム定義情報 */
	private ServerTaskDef _programDef;
	/** サーバタスク */
	private ServerTask _serverTask;
	/** パラメータ一覧 */
	private List _paramList;
	/** 処理結果 */
	private Object _returnObj;
	/** サーバタスク名 */
	private String _taskName;
	/** ID */
	private String _id;

	/**
	 * コンストラクタ
	 * @param programDef プログラム定義情報
	 * @param paramList パラメータ一覧
	 * @throws TaskExecuteException 処理に失敗した場合
	 */
	public TaskExecuteRunner(ServerTaskDef programDef, List paramList) throws TaskExecuteException {
		_programDef = programDef;
		_paramList = paramList;

		_taskName = _programDef.get_path();
		_id = _programDef.get_prog_id();

		// The task is created eagerly, so a bad path or ID fails this constructor with
		// TaskExecuteException instead of failing later in run.
		_serverTask = createServerTask(_taskName, _id);
	}

	/**
	 * プログラム定義情報からサーバタスクを作成する。
	 * @param programDef プログラム定義情報
	 * @return ServerTask サーバタスク
	 * @throws TaskExecuteException サーバタスクの作成に失敗した場合
	 */
	public static ServerTask createServerTask(ServerTaskDef programDef)
	throws TaskExecuteException {
		String taskName = programDef.get_path();
		String id = programDef.get_prog_id();

		return createServerTask(taskName, id);
	}

	/**
	 * サーバタスクを作成する。
	 * @param taskName サーバタスク名
	 * @param id プログラムID
	 * @return ServerTask サーバタスク
	 * @throws TaskExecuteException サーバタスクの作成に失敗した場合
	 */
	public static ServerTask createServerTask(String taskName, String id)
	throws TaskExecuteException {
		// サーバタスクインスタンス生成
		ServerTask serverTask = ServerTaskFactory.createServerTask(taskName, id);

		// A null from the factory becomes an exception, so callers never receive null.
		if (serverTask == null) {
			throw new TaskExecuteException(Messages.getString("TaskExecuteRunner.0") + Messages.getString("TaskExecuteRunner.1") //$NON-NLS-1$ //$NON-NLS-2$
					+ taskName + "] " + "ID=[" + id + "]" );  //$NON-NLS-1$ //$NON-NLS-2$
		}

		return serverTask;
	}


	/**
	 * サーバタスク名を取得する。
	 * @return サーバタスク名
	 */
	public String get_taskName() {
		return _taskName;
	}


	/**
	 * IDを取得する。
	 * @return ID
	 */
	public String get_id() {
		return _id;
	}

	/**
	 * サーバタスクの初期処理メソッドを実行する。
	 * @param serverTask サーバタスク
	 * @throws Throwable 処理に失敗した場合
	 */
	public static void runInit(ServerTask serverTask) throws Throwable {
		try {
			_logger.debug(serverTask.toString()
					+ ":" + Messages.getString("TaskExecuteRunner.6")); //$NON-NLS-1$
			serverTask.init();
		} catch (Throwable e) {
			_logger.error(serverTask.toString()
					+ Messages.getString("TaskExecuteRunner.7") //$NON-NLS-1$
					, e);
			// The error is logged here and rethrown unchanged, so the caller still decides how to
			// react.
			throw e;
		}
	}

	/**
	 * サーバタスクの実処理メソッドを実行する。
	 * @param serverTask サーバタスク
	 * @param paramList パラメータ一覧
	 * @return Object 処理結果（要求によっては存在しない）
	 * @throws Throwable 処理に失敗した場合
	 */
	public static Object runExecute(ServerTask serverTask, List paramList)
	throws Throwable {
		try {
			_logger.debug(serverTask.toString()
					+ ":" + Messages.getString("TaskExecuteRunner.9")); //$NON-NLS-1$
			// A null list is passed to execute unchanged; only the debug logging skips it.
			if (paramList != null) {
				for (int i = 0; i < paramList.size(); i++) {
					_logger.debug(serverTask.toString()
							+ ":" + "param[" + i + "]=" + paramList.get(i)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			return serverTask.execute(paramList);
		} catch (Throwable e) {
			_logger.error(serverTask.toString()
					+ Messages.getString("TaskExecuteRunner.13") //$NON-NLS-1$
					, e);
			throw e;
		}
	}

	/**
	 * サーバタスクの終了処理メソッドを実行する。
	 * @param serverTask サーバタスク
	 * @throws Throwable 処理に失敗した場合
	 */
	public static void runFinal(ServerTask serverTask) throws Throwable {
		try {
			_logger.debug(serverTask.toString()
					+ ":" + Messages.getString("TaskExecuteRunner.15")); //$NON-NLS-1$
			serverTask.finalMethod();
		} catch (Throwable e) {
			_logger.error(serverTask.toString()
					+ Messages.getString("TaskExecuteRunner.16") //$NON-NLS-1$
					, e);
			throw e;
		}
	}

	/**
	 * ThreadのRun（バックグラウンドで処理）
	 */
	public void run() {
		try {
			// The steps run in the order init, execute, final. A throw in any step skips the rest,
			// so finalMethod is not called after a failed init or execute.
			runInit(_serverTask);
			_returnObj = runExecute(_serverTask, _paramList);
			runFinal(_serverTask);
		} catch (Throwable e) {
			// Failures are already logged by the run methods. _returnObj then keeps its earlier
			// value, which is null if execute never returned.
			return;
		}

	}

	/**
	 * 業務アダプタの処理結果を取得する。
	 * @return Object 処理結果
	 */
	public Object getReturnObj() {
		// This is only meaningful after run has finished and stays null until execute returns.
		return _returnObj;
	}

}
