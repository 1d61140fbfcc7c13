/*
 * A console tool that loads scheduler settings, parses the scheduler definition file and prints
 * the outcome. On success it prints a fixed message, a GBDefinitionParseException is printed as
 * text, and any other error prints its stack trace.
 */
package com.evbera.gb.sf.frame.scheduler.util;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.frame.scheduler.Scheduler;
import com.evbera.gb.sf.frame.scheduler.job.SchedulerDefinitionParser;
import com.evbera.gb.sf.util.Messages;

/**
 * スケジューラ定義ファイルに記載された内容のチェックツール。
 * 
 */
public class CheckSchedulerDefinition {

	public CheckSchedulerDefinition() {
		super();
	}

	public static void main(String[] args) {
		
		try {
			Scheduler.init();
		} catch (NumberFormatException e) {
			// A NumberFormatException from init is only printed, and the definition check still
			// runs afterwards.
			System.out.println(e);
		}


		// スケジューラ定義ファイルを読み込み、チェック結果をコンソールに出力する。
		SchedulerDefinitionParser parser = new SchedulerDefinitionParser();
		try {
			parser.parseForFile();
			System.out.println(Messages.getString("CheckSchedulerDefinition.0"));
		} catch (GBDefinitionParseException e) {
			System.out.println(e);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
