/*
 * Base for int-returning tasks: subclasses supply execute, while init and finalMethod default to
 * doing nothing.
 */
package com.evbera.gb.sf.frame.demand.servertask_returnINT;

import java.util.List;

public abstract class AbstractServerTask_returnINT implements
		ServerTask_returnINT {

	public abstract int execute(List requestLine) throws Throwable;

	public void init() throws Throwable {

	}

	public void finalMethod() throws Throwable {

	}

}
