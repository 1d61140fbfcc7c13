package com.evbera.gb.sf.tools;

/**
 * JAVAアプリケーション実行スレッド
 */
public class ExecThread extends Thread {
	/** メンバ変数：スレッドにより実行させるTaskExecuteインスタンス */
	private TaskExecute taskExecute;
	/**
	 * コンストラクタ
	 * @param name 　　　　スレッド名称
	 * @param taskExecute  スレッドにより実行させるTaskExecuteインスタンス
	 */
	public ExecThread(String name, TaskExecute taskExecute){
		super(name);
		this.taskExecute = taskExecute;
	}
	/**
	 * 当スレッドタスク
	 */
	public void run(){
		// The start time is taken when the thread runs, not when it is constructed. startup
		// receives null parameters.
		long stupTime = System.currentTimeMillis();
		this.taskExecute.startup(null, stupTime);
	}
}
