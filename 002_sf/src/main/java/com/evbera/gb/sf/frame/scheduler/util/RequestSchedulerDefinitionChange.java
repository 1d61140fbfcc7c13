/*
 * Issues a definition-change request by running ModifyFlagFile.execute on the path from
 * SCHEDULER_DEFINITION_FLAG_FILE(). main reports success or prints the IOException trace. The
 * static execute lets other code make the same request and hands the IOException to its caller.
 */
package com.evbera.gb.sf.frame.scheduler.util;

import com.evbera.gb.sf.frame.scheduler.SchedulerConstants;
import com.evbera.gb.sf.util.Messages;
import com.evbera.gb.sf.util.ModifyFlagFile;

import java.io.IOException;

/**
 * スケジューラの定義変更要求を行う
 * 
 */
public class RequestSchedulerDefinitionChange {

	public RequestSchedulerDefinitionChange() {
		super();
	}

	/**
	 * スケジューラの定義変更要求を行う。
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		ModifyFlagFile mff = new ModifyFlagFile(SchedulerConstants
				.SCHEDULER_DEFINITION_FLAG_FILE());
		try {
			mff.execute();
			System.out.println(Messages.getString("RequestSchedulerDefinitionChange.0"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}  

	/**
	 * スケジューラの定義変更要求を行う。
	 * 
	 * @throws IOException
	 */
	public static synchronized void execute() throws IOException {
		ModifyFlagFile mff = new ModifyFlagFile(SchedulerConstants
				.SCHEDULER_DEFINITION_FLAG_FILE());
		mff.execute();
	}

}
