package com.evbera.gb.sf.frame.scheduler;

/**
 * Paths and limits for the scheduler. The setters are package-private, so only this package writes
 * them.
 */
public final class SchedulerConstants {

	private SchedulerConstants() {
		super();
	}

	/**
	 * Job kind - Java task
	 */
	public static final int JAVA_TASK = 1;

	/**
	 * Job kind - Other task
	 */
	public static final int OTHER_TASK = 2;

	/**
	 * The max job number
	 */
	private static int maxJobNum;

	/**
	 * The max number of queued jobs to execute
	 */
	private static int maxExecJobQueueNum;

	/**
	 * The file name where scheduler status is stored.
	 */
	private static String schedulerStatusFile;
	
	/**
	 * The file name where scheduler logfile definition is stored.
	 */
	private static String schedulerLogDefineFile = SchedulerConstants.SCHEDULER_LOG_DEFINE_FILE;

	/**
	 * The filename flag which indicates scheduler definition is changed.
	 */
	private static final String SCHEDULER_DEFINITION_FLAG_FILE = "flag/schedulerDefinition.flg"; //$NON-NLS-1$

	/**
	 * The filename flag which requests the scheduler stop.
	 */
	private static final String STOP_FLAG_FILE = "flag/schedulerStop.flg"; //$NON-NLS-1$

	/**
	 * The filename flag which request the scheduler status output.
	 */
	private static final String SCHEDULER_STATUS_FLAG_FILE = "flag/schedulerStatus.flg"; //$NON-NLS-1$

	/**
	 * The filename where scheduler status is stored.
	 */
	private static final String SCHEDULER_STATUS_FILE = "status/schedulerStatus.txt"; //$NON-NLS-1$

	/**
	 * The number of scheduler event.
	 * 
	 * This value = 3 [scheduler definition change, scheduler status request,
	 * scheduler close]
	 */
	public static final int SCHEDULER_EVENT_NUM = 3;

	/**
	 * The default property File.
	 */
	public static final String SCHEDULER_SYSTEM_PROPERTY = "conf/Scheduler"; //$NON-NLS-1$
	
	/**
	 * The default logfile definition property File.
	 */
	public static final String SCHEDULER_LOG_DEFINE_FILE = "conf/SchedulerLog.properties"; //$NON-NLS-1$


	/**
	 * Returns 0 until Scheduler.init has run.
	 */
	public static int getMaxExecJobQueueNum() {
		return maxExecJobQueueNum;
	}

	public static int getMaxJobNum() {
		return maxJobNum;
	}

	public static String getSchedulerStatusFile() {
		return schedulerStatusFile;
	}
	
	/**
	 * Holds the relative default until Scheduler.init replaces it.
	 */
	public static String getSchedulerLogDefineFile() {
		return schedulerLogDefineFile;
	}

	static void setMaxExecJobQueueNum(int newMaxExecJobQueueNum) {
		maxExecJobQueueNum = newMaxExecJobQueueNum;
	}

	static void setMaxJobNum(int newMaxJobNum) {
		maxJobNum = newMaxJobNum;
	}

	static void setSchedulerStatusFile(String newSchedulerStatusFile) {
		schedulerStatusFile = newSchedulerStatusFile;
	}
	
	static void setSchedulerLogDefineFile(String fileName){
		schedulerLogDefineFile = fileName;
	}

	/**
	 * Resolved against sf.path when it is set, else against the working directory. With
	 * sf.path=/opt/sf this gives "/opt/sf/flag/schedulerDefinition.flg".
	 */
	public static String SCHEDULER_DEFINITION_FLAG_FILE() {
		String result = null;
		if (System.getProperty("sf.path") != null) { //$NON-NLS-1$
			result = System.getProperty("sf.path") + "/" + SCHEDULER_DEFINITION_FLAG_FILE; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			result = SCHEDULER_DEFINITION_FLAG_FILE;
		}
		return result;
	}

	public static String SCHEDULER_STATUS_FLAG_FILE() {
		String result = null;
		if (System.getProperty("sf.path") != null) { //$NON-NLS-1$
			result = System.getProperty("sf.path") + "/" + SCHEDULER_STATUS_FLAG_FILE; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			result = SCHEDULER_STATUS_FLAG_FILE;
		}
		return result;
	}

	public static String STOP_FLAG_FILE() {
		String result = null;
		if (System.getProperty("sf.path") != null) { //$NON-NLS-1$
			result = System.getProperty("sf.path") + "/" + STOP_FLAG_FILE; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			result = STOP_FLAG_FILE;
		}
		return result;
	}

	public static String SCHEDULER_STATUS_FILE() {
		String result = null;
		if (System.getProperty("sf.path") != null) { //$NON-NLS-1$
			result = System.getProperty("sf.path") + "/" + SCHEDULER_STATUS_FILE; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			result = SCHEDULER_STATUS_FILE;
		}
		return result;
	}
	
	/**
	 * Unlike the other path methods, this returns nothing. It stores the resolved path in
	 * schedulerLogDefineFile.
	 */
	public static void DEFAULT_SCHEDULER_LOG_DEFINE_FILE() {
		if (System.getProperty("sf.path") != null) { //$NON-NLS-1$
			schedulerLogDefineFile = System.getProperty("sf.path") + "/" + SCHEDULER_LOG_DEFINE_FILE; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			schedulerLogDefineFile = SCHEDULER_LOG_DEFINE_FILE;
		}
		
	}

}
