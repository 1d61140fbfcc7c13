/*
 * Task contract: execute turns a request line into an Object, with init and finalMethod as setup
 * and teardown hooks.
 */
package com.evbera.gb.sf.frame.demand.servertask;

import java.util.List;

public interface ServerTask {

	public Object execute(List requestLine) throws Throwable;

	public void init() throws Throwable;

	public void finalMethod() throws Throwable;

}
