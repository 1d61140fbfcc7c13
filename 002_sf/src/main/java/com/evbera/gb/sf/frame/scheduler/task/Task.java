package com.evbera.gb.sf.frame.scheduler.task;

/** 
 * タスク実行用バッチのインタフェースです。
 * <p>
 * タスクを実装するクラスは、Taskインターフェースを implement する必要があります。
 */
public interface Task {

	/**
	 * タスク処理の実装メソッドです。
	 *
	 * @param	para		タスク実行に必要なデータを含むTaskParameterオブジェクト
	 * @return	タスク処理の実行結果となります。
	 * @throws Throwable
	 */
	public abstract int execute(TaskParameter para) throws Throwable;
}
