/*
 * Starts the scheduler process. init reads the Scheduler property set, resolves the log definition
 * file, configures logging and stores the job limit, queue limit and status file in
 * SchedulerConstants. main then builds the three flag-file event checks and hands them to
 * SchedulerEventReceiver. init must come first because it configures the logging that the later
 * steps use.
 */
package com.evbera.gb.sf.frame.scheduler;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.event.CheckEventFired;
import com.evbera.gb.sf.event.CheckShutdownRequested;
import com.evbera.gb.sf.frame.scheduler.event.CheckSchedulerDefinitionChanged;
import com.evbera.gb.sf.frame.scheduler.event.CheckSchedulerStatusRequested;
import com.evbera.gb.sf.frame.scheduler.receiver.SchedulerEventReceiver;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;
import com.evbera.gb.util.PropertyLoader;

import java.util.Properties;

public final class Scheduler {

	private static GBSFLogger _logger = GBSFLogger.getSFSchedulerLogger();

	public static void init() throws NumberFormatException {

		Properties prop = PropertyLoader.execute(SchedulerConstants.SCHEDULER_SYSTEM_PROPERTY);
		String scheLogDefineFile = prop.getProperty("SCHE_LOG_FILE");
		// An empty or missing SCHE_LOG_FILE falls back to the default path under sf.path, which
		// then becomes mandatory.
		if(scheLogDefineFile != null && scheLogDefineFile.length() != 0)
			SchedulerConstants.setSchedulerLogDefineFile(scheLogDefineFile);
		else
			if(System.getProperty("sf.path") == null){
				throw new RuntimeException("The JVM parameter 'sf.path' is not specified.");
			}else
				SchedulerConstants.DEFAULT_SCHEDULER_LOG_DEFINE_FILE();
		
		GBSFLogger.init(SchedulerConstants.getSchedulerLogDefineFile());

		int maxJobNum = 0;
		int maxQueueNum = 0;
		try {
			// A missing MAX_JOB_NUM yields null, which parseInt rejects with
			// NumberFormatException; the catch logs it and rethrows it so main exits with 1.
			maxJobNum = Integer.parseInt(prop.getProperty("MAX_JOB_NUM"));
			// GBDefinitionParseException is not declared here, so it is unchecked; it passes
			// through this catch and is logged by main.
			if (maxJobNum <= 0) {
				throw new GBDefinitionParseException(Messages.getString("Scheduler.4") //$NON-NLS-1$
						+ "(MAX_JOB_NUM=" + maxJobNum + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			maxQueueNum = Integer.parseInt(prop.getProperty("MAX_QUEUE_NUM"));
			if (maxQueueNum <= 0) {
				throw new GBDefinitionParseException(Messages.getString("Scheduler.8") //$NON-NLS-1$
						+ "(MAX_QUEUE_NUM=" + maxQueueNum + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (NumberFormatException e) {
			_logger.error(Messages.getString("Scheduler.11"), e); //$NON-NLS-1$
			throw e;
		}

		SchedulerConstants.setMaxJobNum(maxJobNum);
		SchedulerConstants.setMaxExecJobQueueNum(maxQueueNum);

		String schedulerStatusFile = prop.getProperty("SCHEDULER_STATUS_FILE");
		// Without a SCHEDULER_STATUS_FILE property, the default status path is used, prefixed with
		// sf.path when that property is set.
		if (schedulerStatusFile == null) {
			schedulerStatusFile = SchedulerConstants.SCHEDULER_STATUS_FILE();
		}

		SchedulerConstants.setSchedulerStatusFile(schedulerStatusFile);
	}

	public static void main(String[] args) {

		try {
			init();
		} catch (NumberFormatException e1) {
			// init has already logged the number error, so only the exit code is set here.
			System.exit(1);
		} catch (GBDefinitionParseException e) {
			_logger.error(e.getMessage());
			System.exit(1);
		}

		// The array has SCHEDULER_EVENT_NUM (3) slots, one for each check filled in below, so
		// adding a check means raising that constant.
		CheckEventFired[] cef = new CheckEventFired[SchedulerConstants.SCHEDULER_EVENT_NUM];
		int i = 0;
		cef[i] = new CheckSchedulerDefinitionChanged(SchedulerConstants.SCHEDULER_DEFINITION_FLAG_FILE());
		i++;
		cef[i] = new CheckSchedulerStatusRequested(SchedulerConstants.SCHEDULER_STATUS_FLAG_FILE());
		i++;
		cef[i] = new CheckShutdownRequested(SchedulerConstants.STOP_FLAG_FILE(), _logger);

		SchedulerEventReceiver receiver = new SchedulerEventReceiver(cef);

		try {
			// A failure here is logged, and the scheduler exits with 1.
			receiver.init();
		} catch (Throwable e) {
			_logger.error(Messages.getString("Scheduler.13"), e); //$NON-NLS-1$
			System.exit(1);
		}

	}

}
