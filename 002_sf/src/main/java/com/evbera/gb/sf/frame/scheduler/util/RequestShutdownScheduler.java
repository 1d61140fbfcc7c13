/*
 * A console entry point that runs ModifyFlagFile.execute on the path from STOP_FLAG_FILE(). It
 * prints a confirmation message only if no IOException occurs, and otherwise prints the stack
 * trace.
 */
package com.evbera.gb.sf.frame.scheduler.util;

import com.evbera.gb.sf.frame.scheduler.SchedulerConstants;
import com.evbera.gb.sf.util.Messages;
import com.evbera.gb.sf.util.ModifyFlagFile;

import java.io.IOException;

/**
 * スケジューラの停止要求を行う
 * 
 */
public class RequestShutdownScheduler {


	/**
	 * スケジューラの停止要求を行う。
	 * @param args
	 */
	public static void main(String[] args) {
		ModifyFlagFile mff = new ModifyFlagFile(SchedulerConstants.STOP_FLAG_FILE()); 
		try {
			mff.execute();
			System.out.println(Messages.getString("RequestShutdownScheduler.0"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
