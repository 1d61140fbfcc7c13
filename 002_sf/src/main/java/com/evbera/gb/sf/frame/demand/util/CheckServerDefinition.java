/*
 * Command-line check that initializes Demand, then parses the server definition file and prints a
 * success message, the parse error, or the stack trace of any other failure.
 */
package com.evbera.gb.sf.frame.demand.util;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.frame.demand.Demand;
import com.evbera.gb.sf.frame.demand.server.ServerDefinitionParser;
import com.evbera.gb.sf.util.Messages;

public class CheckServerDefinition {

	public CheckServerDefinition() {
	}

	public static void main(String[] args) {
		try {
			// A NumberFormatException from init is only printed, so parsing still runs.
			Demand.init();
		} catch (NumberFormatException e) {
			System.out.println(e);
		}
		ServerDefinitionParser parser = new ServerDefinitionParser();
		try {
			parser.parseForFile();
			System.out.println(Messages.getString("CheckServerDefinition.0")); //$NON-NLS-1$
		} catch (GBDefinitionParseException e) {
			System.out.println(e);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
