/*
 * Base for server tasks that keeps an id, fixed by its first non-null value, and a request kind
 * that each call replaces; init and finalMethod do nothing unless overridden.
 */
package com.evbera.gb.sf.frame.demand.servertask;

public abstract class AbstractServerTask implements ServerTask {

	private String _id = null;

	// The id is only set once; later calls are ignored.
	public final void set_id(String id) {
		if (this._id == null) {
			this._id = id;
		}
	}

	private String _reqKind = null;

	public final void set_reqKind(String reqKind) {
		this._reqKind = reqKind;
	}

	public AbstractServerTask() {
	}

	public final String get_id() {
		return _id;
	}

	public final String get_reqKind() {
		return _reqKind;
	}

	public void init() throws Throwable {

	}

	public void finalMethod() throws Throwable {

	}

}
