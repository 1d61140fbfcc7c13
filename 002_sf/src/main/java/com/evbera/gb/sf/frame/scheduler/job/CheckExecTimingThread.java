/*
 * Polling thread that finds due jobs in the JobQueue and hands them to ExecJobListQueue. Each pass
 * runs about every 100 ms. It tests every queued job, updates each due job in the queue, and
 * groups clones of those jobs by their pre-update due time into JobLists.
 * ExecJobListQueue.increment caps how many runs of one job may be pending. shutdownRequest sets a
 * volatile flag and interrupts the sleep to end the loop.
 */
package com.evbera.gb.sf.frame.scheduler.job;

import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public final class CheckExecTimingThread extends Thread {

    private static GBSFLogger _logger = GBSFLogger.getSFSchedulerLogger();
	
	private final JobQueue jobQueue;
	private final ExecJobListQueue execJobListQueue;
    private volatile boolean shutdownRequested = false;

    /**
     * Five minutes, 300,000 ms: a runnable job overdue by more than this is logged and skipped
     * instead of run.
     */
    private static final long DELAY_TIME = 5L * 60L * 1000L; // ms

	public CheckExecTimingThread(String name, JobQueue jobQueue, ExecJobListQueue execJobListQueue) {
		super(name);
		this.jobQueue = jobQueue;
		this.execJobListQueue = execJobListQueue;
	}

	public CheckExecTimingThread(JobQueue jobQueue, ExecJobListQueue execJobListQueue) {
		this.jobQueue = jobQueue;
		this.execJobListQueue = execJobListQueue;
	}

	/**
	 * Tests run in order: paused, not yet due, overdue, non-MONTHLY, then the zero next-time
	 * check. Example: due 10:00, now 10:06 is six minutes late, over five, so the job is warned
	 * about, updated in the queue and skipped.
	 */
	private boolean isEnableJobExecution(JobForScheduler job, Date now) {

		//Jobが休止の場合はfalse
		if(job.isService() == false) {
			return false;
		}

		//次回実行時間を迎えていない場合はfalse
		if(job.getNextExecTime() > now.getTime()) {
			return false;
		}

		//DELAY_TIMEを超えて実行されていない実行可のジョブは警告をLOGに出力し、
		//キューを更新して実行対象外とする
		if((now.getTime() - job.getNextExecTime() > DELAY_TIME)
			&& job.isEnableExecution()) {
			_logger.warn(
					Messages.getString("CheckExecTimingThread.0") //$NON-NLS-1$
					+ DELAY_TIME / 1000 / 60
					+ Messages.getString("CheckExecTimingThread.1") //$NON-NLS-1$
					+ job);
			jobQueue.updateQueue(job);
			return false;
		}

		//SystemDate対象ではない場合はtrue
		if(job.IsSystemDate() == false) {
			return true;
		}

		//実行不可の場合はfalse
		if(job.isEnableExecution() == false) {
			return false;
		}

		return true;
	}

    @Override
	public void run() {

		try {
            while (!shutdownRequested) {
				Iterator it = jobQueue.iterator();

				Hashtable jobListTable = new Hashtable();
				JobList jobList = null;
				Date now = new Date();

                JOB:
				while(it.hasNext()) {
					JobForScheduler job = (JobForScheduler)it.next();
					if(!isEnableJobExecution(job, now)) {
						continue JOB;
					}

					//更新前の次回実行時間を保持するためにCloneする
					JobForScheduler cloneJob = (JobForScheduler)job.clone();
					// The clone is taken first so that its due time and parameter list are the
					// ones from before updateQueue touches the queued job.
					jobQueue.updateQueue(job);

					Long nextExecTime = new Long(cloneJob.getNextExecTime());
					// A refusal ends the whole pass; jobs after this one wait for the next pass,
					// while this job has already been updated in the queue.
					if(!execJobListQueue.increment(cloneJob)) {
						break JOB;
					}

					// Jobs due at the same millisecond share one JobList: two jobs due at 10:00
					// form one list, a job due at 10:01 gets its own.
					jobList = (JobList)jobListTable.get(nextExecTime);
					if(jobList == null) {
						jobList = new JobList();
					}

					jobList.add(cloneJob);
					jobListTable.put(nextExecTime, jobList);
				}

                // Hashtable order is unspecified, so lists with different due times are queued in
                // no fixed order.
                Iterator jobListIt = jobListTable.values().iterator();
                while (jobListIt.hasNext()) {
                    jobList = (JobList)jobListIt.next();
                    execJobListQueue.add(jobList);
				}

				sleep(100);
			}
        } catch (InterruptedException e) {
            // スレッド停止時はこの例外で抜ける
		}
	}

    public void shutdownRequest() {
        shutdownRequested = true;
        interrupt();
	}

}
