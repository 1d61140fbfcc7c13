/*
 * Task contract like ServerTask, except that execute yields an int result instead of an Object.
 */
package com.evbera.gb.sf.frame.demand.servertask_returnINT;

import java.util.List;

public interface ServerTask_returnINT {

	/***
	 * Execute the process.
	 */
	public int execute(List requestLine) throws Throwable;

	public void init() throws Throwable;

	public void finalMethod() throws Throwable;

}
