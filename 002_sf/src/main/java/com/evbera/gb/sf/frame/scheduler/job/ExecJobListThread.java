/*
 * Worker loop for ExecJobListQueue: it takes JobLists one at a time and starts a new ExecJobThread
 * for each, so it returns to waiting at once and the pool size does not bound how many lists run
 * together. shutdownRequest sets the volatile flag and interrupts the wait, and errors after that
 * are not logged.
 */
package com.evbera.gb.sf.frame.scheduler.job;

import com.evbera.gb.sf.util.GBSFLogger;

final class ExecJobListThread extends Thread {

    private static GBSFLogger _logger = GBSFLogger.getSFSchedulerLogger();

	private final ExecJobListQueue execJobListQueue;
    private volatile boolean shutdownRequested = false;

	ExecJobListThread(String name, ExecJobListQueue execJobListQueue) {
		super(name);
		this.execJobListQueue = execJobListQueue;
	}

	ExecJobListThread(ExecJobListQueue execJobListQueue) {
		this.execJobListQueue = execJobListQueue;
	}

    @Override
	public void run() {
        while (!shutdownRequested) {
            try {
				// スレッド停止要求が来るまで実行し続ける
				JobList jobList = execJobListQueue.get();
				if(jobList != null) {
					new ExecJobThread(execJobListQueue, jobList);
                }
            } catch (Throwable t) { // 停止要求後の割り込みによる例外はログに出さない
                if (!shutdownRequested) {
                    _logger.error(t);
				}
			}
		}

		_logger.debug(getName() + " shutdown"); //$NON-NLS-1$
	}

    public void shutdownRequest() {
        shutdownRequested = true;
        interrupt();
	}

}
