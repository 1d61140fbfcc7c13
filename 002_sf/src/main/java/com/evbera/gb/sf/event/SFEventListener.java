/*
 * Callback for flag-file events; an implementation may throw anything, and the caller logs it.
 */
package com.evbera.gb.sf.event;

import java.util.EventListener;

public interface SFEventListener extends EventListener {

    public void shutdownRequested(SFEvent event) throws Throwable;
}
