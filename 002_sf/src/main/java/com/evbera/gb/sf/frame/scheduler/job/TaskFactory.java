/*
 * Creates the Task object that runs a scheduled job, choosing the construction by job kind. A Java
 * task is built by loading the named class and calling its no-argument constructor, while an other
 * task is always a new OtherTask that ignores the name. Failures and unknown kinds produce null
 * instead of an exception.
 */
package com.evbera.gb.sf.frame.scheduler.job;

import com.evbera.gb.sf.frame.scheduler.SchedulerConstants;
import com.evbera.gb.sf.frame.scheduler.task.Task;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

/**
 *<b>
 *	<code>TaskFactory</code> class.<br>
 *</b>
 */
public final class TaskFactory {

	/**
	 * <code>_logger</code>
	 *
	 */
	private static GBSFLogger _logger = GBSFLogger.getSFSchedulerLogger();

	/*///////////////////////////////////////////////////////////////////////
	// OPERATION
	///////////////////////////////////////////////////////////////////////*/
	/**
	 * Constructor of <code>TaskFactory</code>.
	 */
	private TaskFactory() {
		super();
	}

	/*///////////////////////////////////////////////////////////////////////
	// PRIVATE
	///////////////////////////////////////////////////////////////////////*/

	/**
	 * JavaTaskの生成
	 *
	 * @param taskName Java(クラス)TaskName
	 * @return javaTask
	 */
	private static Task createJavaTask(String taskName) {
		
		Task task = null;
		Class taskClass = null;
		
		try {
			try {
				// A missing class is logged and reported as null rather than thrown, so callers of
				// createTask must check for null.
				taskClass = Class.forName(taskName);
			} catch (ClassNotFoundException e) {
				_logger.error(Messages.getString("TaskFactory.0") +
				Messages.getString("TaskFactory.1") + taskName);
				return null;
			}
			// newInstance needs an accessible no-argument constructor; an instantiation or access
			// failure is logged and returns null. A class that is not a Task fails on this cast
			// with a ClassCastException, which is not caught here.
			task = (Task)taskClass.newInstance();
		} catch (InstantiationException e) { 
			_logger.error(Messages.getString("TaskFactory.2") +
			Messages.getString("TaskFactory.3") + taskName);
			return null;
		} catch (IllegalAccessException e) {
			_logger.error(Messages.getString("TaskFactory.4") +
			Messages.getString("TaskFactory.5") + taskName);
			return null;
		}

		return task;
	}

	/**
	 * OtherTaskの生成
	 *
	 * @return otherTask
	 */
	private static Task createOtherTask() {
		return new OtherTask();
	}


	/*///////////////////////////////////////////////////////////////////////
	// PUBLIC
	///////////////////////////////////////////////////////////////////////*/
	/** 
	 * Task生成
	 * @param jobKind	Task種別 (1: Java task, 2: other task)
	 * @param taskName TaskName
	 * @return Task
	 * (the specified kind is invalid, null is returned)
	 */
	public static Task createTask(int jobKind, String taskName) {
		
		Task task = null;
		
		// Kinds other than JAVA_TASK and OTHER_TASK match neither branch, so null is returned.
		if (jobKind == SchedulerConstants.JAVA_TASK) {
			task =  createJavaTask(taskName);
		} else if (jobKind == SchedulerConstants.OTHER_TASK) {
			task =  createOtherTask();
		}
		
		return task;
		
	}
}

/* End Of File */
