/*
 * Pairs each server id with its ServerTask and its RequestQueue, kept in two Hashtables that put
 * and remove keep in step.
 */
package com.evbera.gb.sf.frame.demand.server;

import com.evbera.gb.sf.frame.demand.servertask.ServerTask;
import com.evbera.gb.sf.util.GBSFLogger;

import java.util.Hashtable;
import java.util.Iterator;

public class TableForExecServer {
	private Hashtable requestQueueTable = new Hashtable();
	private Hashtable serverTaskTable = new Hashtable();
	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();
	
	public RequestQueue getRequestQueue(String id) {
		return (RequestQueue)requestQueueTable.get(id);
	}
	
	public ServerTask getServerTask(String id) {
		return (ServerTask)serverTaskTable.get(id);
	}
	
	public void put(String id, ServerTask serverTask, RequestQueue queue) {
		serverTaskTable.put(id, serverTask);
		requestQueueTable.put(id, queue);
	}
	
	public Iterator serverTaskIterator() {
		return serverTaskTable.values().iterator();
	}
		
	public Object remove(String id) {
		// The queue is removed only when a task was present. The returned value is the removed
		// queue, not the task, or null for an unknown id.
		Object ret = this.serverTaskTable.remove(id);
		if(ret == null)
			return null;
		ret = this.requestQueueTable.remove(id);
		return ret;
	}
}
