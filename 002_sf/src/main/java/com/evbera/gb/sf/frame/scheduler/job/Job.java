/*
 * Abstract view of a schedulable job, exposing its id, kind, task, parameters, offset and next
 * execution time. createTaskParameter treats the offset as minutes: next time 10:05 with offset 5
 * gives a start of 10:00. toString shows the task name and next execution time.
 */
package com.evbera.gb.sf.frame.scheduler.job;

import com.evbera.gb.sf.frame.scheduler.task.TaskParameter;
import com.evbera.gb.sf.util.Messages;
import com.evbera.gb.util.DateUtil;

import java.util.Date;
import java.util.List;

public abstract class Job {

	public abstract String getJobId();
	public abstract int getJobKind();
	public abstract long getNextExecTime();
	public abstract String getTaskName();
	public abstract int getOffset();
	public abstract List getParameterList();
	TaskParameter createTaskParameter() {
		return new TaskParameter(
				getTaskName(), 
				getNextExecTime() - getOffset() * 60 * 1000, 
				getNextExecTime(), 
				getParameterList()
			 );
	}

    @Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Messages.getString("Job.0")); //$NON-NLS-1$
		strBuf.append(getTaskName());
		strBuf.append(Messages.getString("Job.1")); //$NON-NLS-1$
		strBuf.append(DateUtil.getNowYYYYMMDDhhmmss(new Date(getNextExecTime())));
		strBuf.append("]"); //$NON-NLS-1$
		return strBuf.toString();
	}
}
