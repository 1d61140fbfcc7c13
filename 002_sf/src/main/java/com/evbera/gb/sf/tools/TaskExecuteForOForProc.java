/*
 * Runs a definition as an external process: the PATH value and the parameters form the command
 * line, the call waits for the process to exit, and the exit code is returned as a string. A
 * skipped EXEC_KIND gives "0", while a start failure or an interrupted wait gives "-1".
 */
package com.evbera.gb.sf.tools;

import com.evbera.gb.sf.util.GBSFLogger;

import java.io.IOException;
import java.util.List;

/**
 * 同期業務プログラム(プロセス実行向け)用クラス
 */
public class TaskExecuteForOForProc extends TaskExecuteForO {

	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

	/**
	 * コンストラクタ
	 * @param programDef タスク定義
	 */
	public TaskExecuteForOForProc(ServerTaskDef programDef) {
		super(programDef);
	}
	
	/**
	 * プロセス実行共通処理
	 * @param execKindNum 実行種別
	 * @param param パラメータリスト
	 * @return 実行結果
	 */
	protected Object commonTaskExecute(int execKindNum, List param) {

		// 戻り値初期化
		int ret = _NORMAL_END;
		ServerTaskDef programDef = getProgramDef();
		String execKind = programDef.get_exec_kind();
		if (!ServerTaskDefDAI.isExecProgram(
								execKindNum, execKind)) {
			return Integer.toString(ret);
		}
		String path = programDef.get_path();
		// For example PATH /opt/bin/job with parameters [a, b] gives the command {/opt/bin/job, a,
		// b}.
		String cmnd[] = new String[1 + param.size()];
		cmnd[0] = path;
		for (int i=0; i < param.size(); i++) {
			cmnd[i+1] = (String)param.get(i);
		}
		Process process = null;
		try {
			// The output is discarded, since nothing reads it and a full pipe would block the
			// program.
			process = new ProcessBuilder(cmnd).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			_logger.debug(Messages.getString("TaskExecuteForOForProc.0") + cmnd[0]); //$NON-NLS-1$
			for (int i=1; i < cmnd.length; i++) {
				_logger.debug("param[" + (i-1) + "]=" + cmnd[i]); //$NON-NLS-1$
			}
			try {
				// Blocks the calling thread until the process ends; its exit code becomes the
				// result, so a nonzero code from the program is passed back unchanged.
				ret = process.waitFor();
				_logger.debug(Messages.getString("TaskExecuteForOForProc.3") + ret + "]:" + cmnd[0]); //$NON-NLS-1$
			} catch (InterruptedException ie) {
				_logger.warn(Messages.getString("TaskExecuteForOForProc.5") + cmnd[0]); //$NON-NLS-1$
				ret = _ERROR_END;
			}
		} catch (Exception e) {
			_logger.error(e.getMessage() + Messages.getString("TaskExecuteForOForProc.6")); //$NON-NLS-1$
			for (int i=0; i < cmnd.length; i++) {
				_logger.debug("param[" + i + "]=" + cmnd[i]); //$NON-NLS-1$
			}
			ret = _ERROR_END;
		} finally {
			// Streams are closed and the process destroyed whether it ended, failed or the wait
			// was interrupted; process is null only when starting it failed.
			if (process != null) {
				try {
					process.getErrorStream().close();
				} catch (IOException e1) {
					_logger.warn("", e1);
				}
				try {
					process.getInputStream().close();
				} catch (IOException e2) {
					_logger.warn("", e2);
				}
				try {
					process.getOutputStream().close();
				} catch (IOException e3) {
					_logger.warn("", e3);
				}
				process.destroy();
			}
		}
		return Integer.toString(ret);
	}
}
