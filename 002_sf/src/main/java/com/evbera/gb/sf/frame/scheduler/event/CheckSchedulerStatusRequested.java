/*
 * Delivers a status-requested notification by overriding CheckEventFired's fireEvent to call
 * schedulerStatusRequested on each registered listener; it is built from a flag file name and the
 * shared scheduler logger.
 */
package com.evbera.gb.sf.frame.scheduler.event;

import com.evbera.gb.sf.event.CheckEventFired;
import com.evbera.gb.sf.event.SFEvent;
import com.evbera.gb.sf.util.GBSFLogger;

import java.util.Iterator;

public class CheckSchedulerStatusRequested extends CheckEventFired {

	private static GBSFLogger _logger = GBSFLogger.getSFSchedulerLogger();

	/**
	 * Constructor
	 *
	 * @param flagFileName
	 *            File name.
	 */
	public CheckSchedulerStatusRequested(String flagFileName) {
        super(flagFileName, _logger);
	}

    @Override
	protected void fireEvent(SFEvent event) {
		Iterator iter = getListeners().iterator();
		while (iter.hasNext()) {
            // The cast sits outside the try, so a listener that is not a SchedulerEventListener
            // ends the loop with a ClassCastException.
            SchedulerEventListener listener = (SchedulerEventListener) iter.next();
			try {
                listener.schedulerStatusRequested(event);
			} catch (Throwable t) {
				_logger.error(t);
			}
		}
	}

}
