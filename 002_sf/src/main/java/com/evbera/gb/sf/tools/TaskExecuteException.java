package com.evbera.gb.sf.tools;

/**
 * 同期タスク実行例外
 */
public class TaskExecuteException extends Exception {
	private String _errMsg = null;
	private Exception _e = null;

	/**
	 * コンストラクタ
	 * @param errMsg エラーメッセージ
	 */
	public TaskExecuteException(String errMsg) {
		// The message is not passed to Exception's constructor, so getMessage() returns null; read
		// it through getErrMsg.
		this(errMsg, null);
	}
	
	/**
	 * コンストラクタ
	 * @param errMsg エラーメッセージ
	 * @param e 例外
	 */
	public TaskExecuteException(String errMsg, Exception e) {
		_errMsg = errMsg;
		// The cause is kept in a field, so getCause() returns null; read it through getE.
		_e = e;
	}
	
	/**
	 * エラーメッセージ取得
	 * @return エラーメッセージ
	 */
	public String getErrMsg() {
		return _errMsg;
	}
	
	/**
	 * 例外情報取得
	 * @return 例外
	 */
	public Exception getE() {
		return _e;
	}
}
