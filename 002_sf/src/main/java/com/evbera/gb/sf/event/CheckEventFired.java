/*
 * Background thread that polls a flag file once a second. Whenever the file's modification time
 * differs from the last one seen, it hands an event to the subclass's fireEvent. Listeners are
 * collected here and reach subclasses through getListeners(). shutdownRequest() stops the thread
 * by setting the volatile flag and interrupting the sleep, after which the loop exits with a debug
 * log.
 */
package com.evbera.gb.sf.event;

import com.evbera.gb.sf.thread.ShutdownRequest;
import com.evbera.gb.sf.util.GBSFLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class CheckEventFired extends Thread implements ShutdownRequest {

    private File _file;

    private long _lastTime;

    private List _listeners = new ArrayList();

    protected GBSFLogger _logger;

    private volatile boolean _shutdownRequested = false;

    public CheckEventFired(String flagFileName, GBSFLogger logger) {
        _file = new File(flagFileName);
        // The baseline is taken at construction, so a file that already exists does not fire;
        // File.lastModified() gives 0 for a missing file, so creating or deleting the file later
        // both count as a change.
        _lastTime = _file.lastModified();
        _logger = logger;
    }

    public void addEventListener(SFEventListener listener) {
        _listeners.add(listener);
    }

    private SFEvent eventFired() {
        long lastTime = _file.lastModified();
        if (_lastTime == lastTime) {
            return null;
        } else {
            _lastTime = lastTime;
            return new SFEvent(this);
        }
    }

    protected abstract void fireEvent(SFEvent event);

    protected List getListeners() {
        return _listeners;
    }

    @Override
    public void run() {
        try {
            while (_shutdownRequested == false) {
                SFEvent event = eventFired();
                if (event != null) {
                    fireEvent(event);
                }
                sleep(1000);
            }
        } catch (InterruptedException e) {
            // interrupted by shutdownRequest(); the shutdown is logged below
        } finally {
            _logger.debug(getClass().getName() + " shutdown"); //$NON-NLS-1$
        }
    }

    @Override
    public void shutdownRequest() {
        _shutdownRequested = true;
        interrupt();
    }

}
