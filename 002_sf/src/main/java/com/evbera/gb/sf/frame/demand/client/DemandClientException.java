/*
 * Checked exception that the demand client classes throw, either empty or wrapping another
 * exception as its cause.
 */
package com.evbera.gb.sf.frame.demand.client;

public class DemandClientException extends Exception{

	public DemandClientException() {
		super();
	}

	public DemandClientException(Exception e) {
		super(e);
	}


}
