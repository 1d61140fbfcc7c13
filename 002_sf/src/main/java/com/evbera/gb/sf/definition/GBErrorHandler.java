/*
 * Receives SAX parse problems, prints each one to standard output and to the logger with its line
 * and column, and records that the document failed. The valid flag starts true and is never reset,
 * so isValid() reports on every problem seen since construction, and one instance serves one
 * parse.
 */
package com.evbera.gb.sf.definition;

import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class GBErrorHandler implements ErrorHandler {

    private GBSFLogger _logger;

    private boolean valid = true;

    public GBErrorHandler(GBSFLogger logger) {
        _logger = logger;
    }

    /**
     * Builds "(line<separator>column)message", where the separator text comes from the message
     * bundle.
     */
    private String createMessage(SAXParseException ex) {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("(");
        strBuf.append(ex.getLineNumber());
        strBuf.append(Messages.getString("GBErrorHandler.1")); //$NON-NLS-1$
        strBuf.append(ex.getColumnNumber());
        strBuf.append(")");
        strBuf.append(ex.getMessage());
        return strBuf.toString();
    }

    @Override
    public void error(SAXParseException ex) throws SAXException {
        // None of the callbacks rethrows, so whether parsing goes on after a problem is left to
        // the parser.
        String message = Messages.getString("GBErrorHandler.3") + createMessage(ex); //$NON-NLS-1$
        System.out.println(message);
        _logger.error(message);
        valid = false;
    }

    @Override
    public void fatalError(SAXParseException ex) throws SAXException {
        String message = Messages.getString("GBErrorHandler.4") + createMessage(ex); //$NON-NLS-1$
        System.out.println(message);
        _logger.error(message);
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public void warning(SAXParseException ex) throws SAXException {
        String message = Messages.getString("GBErrorHandler.5") + createMessage(ex); //$NON-NLS-1$
        System.out.println(message);
        _logger.warn(message);
        // A warning also marks the document invalid, the same as error and fatalError.
        valid = false;
    }

}
