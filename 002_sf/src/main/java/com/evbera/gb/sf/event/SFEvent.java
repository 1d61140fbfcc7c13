/*
 * Plain event whose source is the watcher thread that detected the change.
 */
package com.evbera.gb.sf.event;

import java.util.EventObject;

public class SFEvent extends EventObject {

    public SFEvent(Object source) {
        super(source);
    }

}
