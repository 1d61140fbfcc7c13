package com.evbera.gb.sf.frame.scheduler.task;

import java.util.List;

/**
 * タスクのパラメータです。
 */
public class TaskParameter {

	/**
	 * All four values are set only in the constructor and have no setters. The list is kept as the
	 * reference the caller passed, so later changes to it show through getParameterList.
	 */
	private String taskName;
	private long scheTime;
	private long execTime;
	private List parameterList;

	/**
	 * コンストラクタです。
	 * 
	 * @param	taskName	タスク名称
	 * @param	scheTime	スケジュール時刻
	 * @param	execTime	実行時刻
	 * @param	parameterList	パラメータ
	 */
	public TaskParameter(String taskName, long scheTime, long execTime, List parameterList) {
		this.taskName = taskName;
		this.scheTime = scheTime;
		this.execTime = execTime;
		this.parameterList = parameterList;
	}

	/**
	 * 実行時刻(long型値)を取得します。
	 * 
	 * @return  実行時刻(そのタスクを実行する時刻)
	 */
	public long getExecTime() {
		return execTime;
	}

	/**
	 * タスク処理に必要なパラメータを格納しているList（パラメータクラスのリスト）を取得します。
	 * 
	 * @return	パラメータ
	 */
	public List getParameterList() {
		return parameterList;
	}

	/** 
	 * スケジュール時刻(long型値)を取得します。
	 * 
	 * @return  スケジュール時刻(開始時刻)
	 */
	public long getScheTime() {
		return scheTime;
	}

	/**
	 * タスク名称を返します。
	 *
	 * @return  タスク名称を返します.
	 */
	public String getTaskName() {
		return taskName;
	}

}
