/*
 * Unchecked exception for bad definition or setting values; the message constructor puts a
 * localized lead-in before the given text.
 */
package com.evbera.gb.sf.definition;

import com.evbera.gb.sf.util.Messages;

public class GBDefinitionParseException extends RuntimeException {

    public GBDefinitionParseException() {
        super();
    }

    public GBDefinitionParseException(String message) {
        super(Messages.getString("GBDefinitionParseException.0") + message); //$NON-NLS-1$
    }

}
