/*
 * Shutdown watcher: on each flag-file change it calls shutdownRequested on every registered
 * listener, in the order they were added.
 */
package com.evbera.gb.sf.event;

import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import java.util.Iterator;

public final class CheckShutdownRequested extends CheckEventFired {

    public CheckShutdownRequested(String flagFileName, GBSFLogger logger) {
        super(flagFileName, logger);
    }

    @Override
    protected void fireEvent(SFEvent event) {
        Iterator it = getListeners().iterator();
        while (it.hasNext()) {
            SFEventListener l = (SFEventListener) it.next();
            // A throw from one listener is logged and does not stop the remaining listeners from
            // being called.
            try {
                l.shutdownRequested(event);
            } catch (Throwable e) {
                _logger.error(Messages.getString("CheckShutdownRequested.0"), e); //$NON-NLS-1$
            }
        }
    }

}
