package com.evbera.gb.sf.frame.scheduler.job;

import com.evbera.gb.sf.frame.scheduler.task.Task;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of jobs to be executed together
 */
public final class JobList {

	/** GBSFLogger */
	private static GBSFLogger _logger = GBSFLogger.getSFSchedulerLogger();

	/** jobList */
	private List jobList;

	/**
	 * Creates an empty JobList
	 */
	public JobList() {
		jobList = new ArrayList();
	}
	
	/**
	 * Adds a Job
	 * @param job Job
	 * @return result of adding to the list
	 */
	public boolean add(Job job) {
		return jobList.add(job);
	}

	/**
	 * Executes every job in the list
	 * @param execJobListQueue ExecJobListQueue
	 */
	public void execute(ExecJobListQueue execJobListQueue) {
		Iterator it = jobList.listIterator();
		while (it.hasNext()) {
			Job job = (Job) it.next();
			Task task = TaskFactory.createTask(job.getJobKind(), job.getTaskName());
			
			if (task != null) {
				
				try {
					_logger.info(Messages.getString("JobList.0") + job); //$NON-NLS-1$
					// Decrement happens only when the task returns normally; a throwing task is
					// logged and not decremented.
					task.execute(job.createTaskParameter());
					execJobListQueue.decrement(job.getJobId());					
				} catch (Throwable e) {
					_logger.error(Messages.getString("JobList.1") + job, e); //$NON-NLS-1$
				}
				
			} else {
				// No task for this kind and name: the job is skipped, not decremented.
				_logger.error(Messages.getString("JobList.2") + job); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Returns the jobs separated by spaces
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		StringBuffer strBuf = new StringBuffer();
		Iterator it = jobList.listIterator();
		while (it.hasNext()) {
			Job job = (Job) it.next();
			strBuf.append(job);
			// Every job gets a trailing space, including the last.
			strBuf.append(" ");
		}
		return strBuf.toString();
	}
}
