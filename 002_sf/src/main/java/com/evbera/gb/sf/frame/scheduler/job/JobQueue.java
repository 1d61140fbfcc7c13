package com.evbera.gb.sf.frame.scheduler.job;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Queue of jobs
 *
 */
public final class JobQueue {

	/** queue */
	private List queue;

	/**
	 * Creates an empty JobQueue
	 */
	public JobQueue() {
		queue = new ArrayList();
	}

	/**
	 * Adds the given jobs and wakes waiting threads
	 * @param jobList jobs to add
	 */
	public synchronized void batchLoad(List jobList) {
		if (jobList != null) {
			queue.addAll(jobList);
			// Wakes threads blocked in iterator(); a null list adds nothing and wakes no one.
			notifyAll();
		}
	}

	/**
	 * Returns the number of queued jobs
	 * @return number of queued jobs
	 */
	public synchronized int getSize() {
		return queue.size();
	}

	/**
	 * Waits until the queue is not empty and returns an Iterator over it
	 * @return Iterator
	 * @throws InterruptedException InterruptedException
	 */
	public synchronized Iterator iterator() throws InterruptedException {
		while (queue.size() <= 0) {
			// Looping rechecks the size after each wakeup, since wait can return before batchLoad
			// adds anything.
			wait();
		}
		return queue.listIterator();
	}

	/**
	 * Removes all jobs
	 */
	public synchronized void removeAll() {
		queue.clear();
	}
	
	/**
	 * Recalculates the next execution time of the job
	 * @param job Job
	 */
	public synchronized void updateQueue(JobForScheduler job) {
		// Runs under the queue lock.
		job.calcNextExecTime();
	}	
}
