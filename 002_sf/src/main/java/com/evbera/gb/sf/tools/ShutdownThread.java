/*
 * Watches the process of a TaskExecuteForSForProc on its own thread, polling every 100 ms until
 * the process exits or another thread calls notifyTimeout, which makes it destroy the process.
 * Afterwards it closes the process streams and destroys it.
 */
package com.evbera.gb.sf.tools;

import java.io.IOException;

/**
 * SF(プロセス実行)シャットダウン用スレッドクラス
 */
public class ShutdownThread extends Thread {
	final static long _INTERVAL_TIME = 100L;	// 100milliSec

	/**
	 * Volatile so the flag set by notifyTimeout from another thread is seen by the polling loop.
	 */
	private volatile boolean _isTimeout = false;
	TaskExecuteForSForProc _taskExecute = null;

	/**
	 * コンストラクタ。
	 * @param taskExecute SF(プロセス実行)のクラス
	 */
	public ShutdownThread(TaskExecuteForSForProc taskExecute) {
		_taskExecute = taskExecute;
	}

	/**
	 * スレッド実行メソッド。
	 * 対象プロセスが停止するか、タイムアウト通知を待つ。
	 * タイムアウト通知を受け取った場合、
	 * 対象プロセスを強制停止する。
	 */
	public void run() {

		if (_taskExecute == null) {
			return;
		}

		try {
			while (true) {
				if (_isTimeout) {
					_taskExecute.getProcess().destroy();
					break;
				}
				// プロセス生存確認
				try {
					// exitValue throws IllegalThreadStateException while the process still runs;
					// catching it keeps the loop polling.
					_taskExecute.getProcess().exitValue();
					System.out.println(Messages.getString("ShutdownThread.0")); //$NON-NLS-1$
					break;
				} catch (IllegalThreadStateException e) {
				}
				sleep(_INTERVAL_TIME);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (_taskExecute.getProcess() != null) {
				try {
					_taskExecute.getProcess().getErrorStream().close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					_taskExecute.getProcess().getInputStream().close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				try {
					_taskExecute.getProcess().getOutputStream().close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
				_taskExecute.getProcess().destroy();
			}
		}
	}
	
	/**
	 * タイムアウトを通知する。
	 */
	public void notifyTimeout() {
		_isTimeout = true;
	}
}
