/*
 * Runs one JobList on its own thread, passing the queue into JobList.execute; the constructor
 * starts the thread itself.
 */
package com.evbera.gb.sf.frame.scheduler.job;

public class ExecJobThread extends Thread {
    private ExecJobListQueue _execJobListQueue;
    private JobList _jobList;

    public ExecJobThread(ExecJobListQueue execJobListQueue, JobList jobList) {
        _execJobListQueue = execJobListQueue;
        _jobList = jobList;
        start();
    }

    @Override
    public void run() {
        _jobList.execute(_execJobListQueue);
    }

}
