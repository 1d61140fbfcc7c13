/*
 * Builds and drives the scheduler's worker threads, reacting to events from the CheckEventFired
 * sources. init parses the definition file and creates one JobQueue and one timing-check thread
 * per slot, up to getMaxJobNum. It then loads the parsed job lists into those queues, and only
 * then registers itself with the event sources and starts them. The three listener callbacks reuse
 * the arrays and the shared ExecJobListQueue that init created, so init must run first.
 */
package com.evbera.gb.sf.frame.scheduler.receiver;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.event.CheckEventFired;
import com.evbera.gb.sf.event.SFEvent;
import com.evbera.gb.sf.frame.scheduler.SchedulerConstants;
import com.evbera.gb.sf.frame.scheduler.event.SchedulerEventListener;
import com.evbera.gb.sf.frame.scheduler.job.CheckExecTimingThread;
import com.evbera.gb.sf.frame.scheduler.job.ExecJobListQueue;
import com.evbera.gb.sf.frame.scheduler.job.JobQueue;
import com.evbera.gb.sf.frame.scheduler.job.SchedulerDefinitionParser;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * SchedulerEventQueue に対する検知イベントを処理するクラス。<br>
 * スケジューラ定義ファイルの変更通知処理、状態表示要求処理、停止通知処理を行う。
 * 
 */
public final class SchedulerEventReceiver implements SchedulerEventListener {

	private static GBSFLogger _logger = GBSFLogger.getSFSchedulerLogger();

	private Thread[] eventThreads;
	
	private CheckEventFired[] events;

	private CheckExecTimingThread[] checkExecTimingThreads;

	private JobQueue[] jobQueues;

	private ExecJobListQueue execJobListQueue;

	public SchedulerEventReceiver(CheckEventFired[] events) {
		super();
		this.events = events;
	}

	public void init() throws Throwable {
		int eventIndex;

		// スケジューラ定義ファイルを読み込む。
		SchedulerDefinitionParser parser = new SchedulerDefinitionParser();
		try {
			// A parse failure is logged and rethrown before any queue or thread exists, so a bad
			// definition leaves nothing started.
			parser.parseForFile();
		} catch (GBDefinitionParseException e) {
			_logger.error(e);
			// エラーがあった時点で、SCHEDULE起動は中止。
			throw e;
		}

		// 処理タイミングチェックスレッドが処理する処理チェックキューを作成する。
		execJobListQueue = new ExecJobListQueue(SchedulerConstants
				.getMaxExecJobQueueNum()
				/ 10 + 1);
		// 実行ジョブキューのワーカースレッドを起動する。
		execJobListQueue.startWorkers();

		// ジョブキューを作成し、それぞれに対する処理タイミングチェックスレッドを起動する。
		int maxJobNum = SchedulerConstants.getMaxJobNum();
		// The ExecJobListQueue above receives getMaxExecJobQueueNum() / 10 + 1 by integer
		// division: a value of 100 gives 11, and any value below 10 gives 1.
		jobQueues = new JobQueue[maxJobNum];
		checkExecTimingThreads = new CheckExecTimingThread[maxJobNum];
		for (int i = 0; i < maxJobNum; i++) {
			jobQueues[i] = new JobQueue();
			checkExecTimingThreads[i] = new CheckExecTimingThread(
					"CheckExecTimingThread-" + i, jobQueues[i], execJobListQueue);
			// Each timing thread gets its own JobQueue but shares the single execJobListQueue with
			// all the others.
			checkExecTimingThreads[i].start();
		}

		// 定義ファイルから読み込んだジョブリストをジョブキューへ登録する。
		List jobList;
		Iterator it = parser.jobListIterator();
		int i = 0;
		while (it.hasNext()) {
			jobList = (List) it.next();
			// The i-th list from the parser goes into the i-th queue, so the parser's list count
			// must stay within getMaxJobNum(). Queues past the last list stay empty.
			jobQueues[i].batchLoad(jobList);
			i++;
		}

		// イベントスレッドを起動する
		eventThreads = new Thread[events.length];
		for (eventIndex = 0; eventIndex < events.length; eventIndex++) {
			// The listener is registered before start, so no event from this source can be
			// dispatched before this receiver is attached.
			events[eventIndex].addEventListener(this);
			events[eventIndex].start();
		}
	}

	/**
	 * スーケジューラ定義変更イベントを受信したときの処理。 <br>
	 * スケジューラ定義ファイルを再度読み込んで、各ジョブキューの設定を再設定する。
	 * 
	 * @see com.evbera.gb.sf.frame.scheduler.event.SchedulerEventListener#schedulerDefinitionChanged(com.evbera.gb.sf.event.SFEvent)
	 */
	@Override
	public void schedulerDefinitionChanged(SFEvent event) throws Throwable {

		// スケジューラ定義ファイルを再度読み込む
		SchedulerDefinitionParser parser = new SchedulerDefinitionParser();
		// Parsing happens before anything is cleared, so a failing parse throws with the old
		// queues and job table still in place.
		parser.parseForFile();

		// ジョブキューと処理チェックキューをクリアする。
		for (int i = 0; i < SchedulerConstants.getMaxJobNum(); i++) {
			// Every queue is emptied, not only those that held jobs, so slots that the new
			// definition does not fill end up empty.
			jobQueues[i].removeAll();
		}
		execJobListQueue.clearJobTable();

		// スケジューラ定義ファイルから読み込んだ実行タイミングリストを、
		// ジョブキューへ追加。
		List jobList;
		Iterator it = parser.jobListIterator();
		int i = 0;
		while (it.hasNext()) {
			jobList = (List) it.next();
			// Uses the same list-to-queue mapping as init: the i-th parsed list goes into the i-th
			// queue.
			jobQueues[i].batchLoad(jobList);
			i++;
		}
	}

	/**
	 * スケジューラ状態表示イベントを受信したときの処理。 <br>
	 * 処理タイミングチェック待機キューと各ジョブキューの状態を、
	 * スケジューラステータスファイルに書き出す。
	 * 
	 * @see com.evbera.gb.sf.frame.scheduler.event.SchedulerEventListener#schedulerStatusRequested(com.evbera.gb.sf.event.SFEvent)
	 */
	@Override
	public void schedulerStatusRequested(SFEvent event) throws Throwable {
		// FileOutputStream opens without append, so each request overwrites the previous status
		// file. The resources close in reverse order, which flushes the PrintWriter through to the
		// file.
		try (
			FileOutputStream fos = new FileOutputStream(SchedulerConstants.getSchedulerStatusFile());
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8"); 
			BufferedWriter bw = new BufferedWriter(osw);
			PrintWriter writer = new PrintWriter(bw);
		){
			// 処理タイミングチェック待機キューの状態を表示。
			writer.println(Messages.getString("SchedulerEventReceiver.1"));
			for (Iterator it = execJobListQueue.iterator(); it.hasNext();) {
				writer.println(it.next());
			}
			writer.println("==================================================");

			// ジョブキューの状態を表示。
			writer.println(Messages.getString("SchedulerEventReceiver.3"));
			int grpCnt = 0;
			for (int i = 0; i < jobQueues.length; i++) {
				// Only non-empty queues are printed, and they are numbered consecutively. If
				// queues 0 and 3 hold jobs, they print as groups 1 and 2.
				if (jobQueues[i].getSize() != 0) {
					++grpCnt;
					writer.println(Messages.getString("SchedulerEventReceiver.4")
							+ grpCnt + "]");
					for (Iterator it = jobQueues[i].iterator(); it.hasNext();) {
						writer.println(it.next());
					}
				}
			}
		}
		catch (Throwable t) {
			// The trace goes to standard error, and the same exception is rethrown to the caller.
			t.printStackTrace();
			throw t;
		}
	}

	/**
	 * シャットダウンイベントを受信したときの処理。 <br>
	 * 各イベント検知処理、各タイミングチェック処理に対して停止要求を行う。
	 * 
	 * @see com.evbera.gb.sf.frame.scheduler.event.SchedulerEventListener#shutdownRequested(com.evbera.gb.sf.event.SFEvent)
	 */
	@Override
	public void shutdownRequested(SFEvent event) throws Throwable {

		// 処理タイミングチェックスレッドを終わらせる
		for (int i = 0; i < checkExecTimingThreads.length; i++) {
			// Timing threads are asked to stop first, then the exec queue they share, and the
			// event sources last.
			checkExecTimingThreads[i].shutdownRequest();
		}
		execJobListQueue.shutdownRequest();

		// イベント検知スレッドを終わらせる
		for (int i = 0; i < eventThreads.length; i++) {
			// init sized eventThreads to events.length, so this loop visits every event source.
			events[i].shutdownRequest();
		}
	}
}
