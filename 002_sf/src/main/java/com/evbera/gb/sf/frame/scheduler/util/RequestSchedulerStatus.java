/*
 * A console entry point that runs ModifyFlagFile.execute on the path from
 * SCHEDULER_STATUS_FLAG_FILE(). It prints a confirmation message on success, or the stack trace if
 * an IOException occurs.
 */
package com.evbera.gb.sf.frame.scheduler.util;

import com.evbera.gb.sf.frame.scheduler.SchedulerConstants;
import com.evbera.gb.sf.util.Messages;
import com.evbera.gb.sf.util.ModifyFlagFile;

import java.io.IOException;

/**
 * スケジューラのステータス要求を行う
 * 
 */
public class RequestSchedulerStatus {

	public RequestSchedulerStatus() {
		super();
	}

	/**
	 * スケジューラの状態要求を行う。
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		ModifyFlagFile mff = new ModifyFlagFile(SchedulerConstants
				.SCHEDULER_STATUS_FLAG_FILE());
		try {
			mff.execute();
			System.out.println(Messages.getString("RequestSchedulerStatus.0"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
