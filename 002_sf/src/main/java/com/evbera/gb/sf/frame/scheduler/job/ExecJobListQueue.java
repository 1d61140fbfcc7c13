/*
 * Holds the FIFO of JobLists between the timing thread, which adds them, and a fixed pool of
 * ExecJobListThread workers, which take them. It also keeps a per-job-id count of pending runs,
 * limited by SchedulerConstants.getMaxExecJobQueueNum(), that increment raises and decrement
 * lowers. startWorkers fills the pool slots, which are null until then, so it has to run before
 * shutdownRequest. Queue access goes through _lockObj, while the count table uses the instance
 * monitor.
 */
package com.evbera.gb.sf.frame.scheduler.job;

import com.evbera.gb.sf.frame.scheduler.SchedulerConstants;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

public final class ExecJobListQueue {

    private static GBSFLogger _logger = GBSFLogger.getSFSchedulerLogger();

	private final LinkedList queue;
	private final ExecJobListThread[] threadPool;
	private Hashtable _jobTable = null;
    private Object _lockObj = new Object();

    private static final String _EXECDEMAND_CLASS = "com.evbera.gb.sf.tools.ExecDemand"; //$NON-NLS-1$

	public ExecJobListQueue(int threads) {
		queue = new LinkedList();
		threadPool = new ExecJobListThread[threads];
		_jobTable = new Hashtable(0);
	}

	public void add(JobList jobList) {
		synchronized(_lockObj) {
			queue.addLast(jobList);
		}
	}

	/**
	 * Polls every 10 ms until something is queued and then takes the head under the lock. It can
	 * return null when another worker took the last item first. An interrupt during the sleep
	 * surfaces as InterruptedException, which lets a stopping worker leave the wait.
	 */
	public JobList get()
		throws InterruptedException {

		while(queue.size() <= 0) {
			Thread.sleep(10);
		}

        synchronized (_lockObj) {
            if (queue.size() > 0) {
                return (JobList)queue.removeFirst();
            } else {
                return null;
            }
        }
    }

	public synchronized Iterator iterator() {
		return queue.listIterator();
	}

    public void shutdownRequest() {
        for (int i = 0; i < threadPool.length; i++) {
            threadPool[i].shutdownRequest();
		}
	}

    public void startWorkers() {
        for (int i = 0; i < threadPool.length; i++) {
            threadPool[i] = new ExecJobListThread("ExecJobListThread-" + i, this); //$NON-NLS-1$
            threadPool[i].start();
		}
	}

	/**
	 * The first call for an id stores 1. Later calls add one until the count reaches the limit.
	 * Example with a limit of 3: calls yield 1, 2 and 3, and the fourth is refused with a warning,
	 * leaving the count at 3.
	 */
	public synchronized boolean increment(JobForScheduler job) {
		boolean isIncrement = true;
		String id = job.getJobId();
		String taskName = job.getTaskName();
		Integer objCount = (Integer)_jobTable.get(id);
		if(objCount == null) {
			_jobTable.put(id, new Integer(1));
		} else {
			int count = (objCount).intValue();
			if(count >= SchedulerConstants.getMaxExecJobQueueNum()) {
				// For the demand-execution task, the log names the job by its first parameter as
				// "DemandID = ...", or by a fixed message when no parameter is given.
				if(taskName.equals(_EXECDEMAND_CLASS)) {
					if(job.getParameterList().size() > 0) {
						taskName = "DemandID = " + (String)job.getParameterList().get(0);
					} else {
						taskName = Messages.getString("ExecJobListQueue.3"); //$NON-NLS-1$
					}
				}
				_logger.warn(Messages.getString("ExecJobListQueue.4") + taskName + Messages.getString("ExecJobListQueue.5") + count); //$NON-NLS-1$ //$NON-NLS-2$
				isIncrement = false;
			} else {
				count++;
				_jobTable.put(id, new Integer(count));
			}
		}
		return isIncrement;
	}

	/**
	 * Unknown ids are ignored, and no floor at zero is applied.
	 */
	public synchronized void decrement(String jobId) {
		Integer objCount = (Integer)_jobTable.get(jobId);
		if(objCount == null) {
			return;
		}
		int count = (objCount).intValue();
		count--;
		_jobTable.put(jobId, new Integer(count));
	}

	/**
	 * Replaces the table, dropping every job's pending count at once.
	 */
	public synchronized void clearJobTable() {
		_jobTable = new Hashtable(0);
	}

}
