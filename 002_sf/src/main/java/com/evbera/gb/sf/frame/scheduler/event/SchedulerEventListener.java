/*
 * Callback contract that both scheduler flag-file checkers invoke; each method may throw anything.
 */
package com.evbera.gb.sf.frame.scheduler.event;

import com.evbera.gb.sf.event.SFEvent;
import com.evbera.gb.sf.event.SFEventListener;

public interface SchedulerEventListener extends SFEventListener {

    void schedulerDefinitionChanged(SFEvent e)
		throws Throwable;

    void schedulerStatusRequested(SFEvent e)
		throws Throwable;

}
