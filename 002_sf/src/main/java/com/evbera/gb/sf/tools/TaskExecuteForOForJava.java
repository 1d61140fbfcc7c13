/*
 * Runs a definition as a Java task: after checking EXEC_KIND it hands the definition and
 * parameters to a TaskExecuteRunner on a new thread and waits for that thread to finish.
 */
package com.evbera.gb.sf.tools;

import com.evbera.gb.sf.util.GBSFLogger;

import java.util.List;

/**
 * 同期業務プログラム(Java実行向け)用クラス
 */
public class TaskExecuteForOForJava extends TaskExecuteForO {

	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

	/**
	 * コンストラクタ
	 * @param programDef タスク定義
	 */
	public TaskExecuteForOForJava(ServerTaskDef programDef) {
		super(programDef);
	}
	
	/**
	 * プロセス実行共通処理
	 * @param execKindNum 実行種別
	 * @param param パラメータリスト
	 * @return 実行結果
	 */
	protected Object commonTaskExecute(int execKindNum, List param) {

		Object ret = null;
		ServerTaskDef programDef = getProgramDef();
		String execKind = programDef.get_exec_kind();
		// A definition whose EXEC_KIND does not apply to this request type returns null without
		// creating a runner.
		if (!ServerTaskDefDAI.isExecProgram(
						execKindNum, execKind)) {
			return null;
		}

		TaskExecuteRunner runner = null;
		try {
			runner = new TaskExecuteRunner(programDef, param);
		} catch (TaskExecuteException e) {
			// A runner that cannot be built is logged as an error and null is returned, the same
			// result as a skipped definition.
			_logger.error(Messages.getString("TaskExecuteForOForJava.0"), e); //$NON-NLS-1$
			return null;
		}
		Thread taskThread = new Thread(runner);
		_logger.debug(Messages.getString("TaskExecuteForOForJava.1") + runner.get_id() + "] " + Messages.getString("TaskExecuteForOForJava.3") + runner.get_taskName() + "]"); //$NON-NLS-1$
		if (param != null) {
			for (int i = 0 ; i < param.size(); i++) {
				_logger.debug(Messages.getString("TaskExecuteForOForJava.5") + runner.get_id() + "] " + "param[" + i + "]=" +param.get(i)); //$NON-NLS-1$
			}
		}
		taskThread.start();
		try {
			// Joining straight after start makes the call synchronous; the runner's result is read
			// only after its thread has ended.
			taskThread.join();
			ret = runner.getReturnObj();
			_logger.debug(Messages.getString("TaskExecuteForOForJava.9") + runner.get_id() + "] " + Messages.getString("TaskExecuteForOForJava.11") + ret + "]"); //$NON-NLS-1$
		} catch (InterruptedException e) {
			// An interrupted wait returns null; the warning is logged only for requests other than
			// the final one.
			if (execKindNum != ServerTaskDefDAI._EXEC_KIND_NUM_FINAL) {
				// shutdown処理時でない場合のみOut
				_logger.warn(Messages.getString("TaskExecuteForOForJava.13") + "ID=[" + runner.get_id() + "] " + Messages.getString("TaskExecuteForOForJava.16") + runner.get_taskName() + "]"); //$NON-NLS-1$
			}
			ret = null;
		}
		return ret;
	}
}
