/*
 * Resolves message text by key from one resource bundle whose locale is chosen once, at class
 * load.
 */
package com.evbera.gb.sf.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.evbera.gb.sf.util.messages"; //$NON-NLS-1$
	private static Locale locale;
	static {
		ResourceBundle rb = ResourceBundle.getBundle("ex-messages-language");
		String specifiedLanguage = rb.getString("I18N_COUNTRY_LANGUAGE");
		if("ja_JP".equals(specifiedLanguage)) {
			locale = Locale.JAPAN;
		} else {
			locale = Locale.US;
		}
	}
	/**
	 * This must follow the static block: static initializers run in source order, so locale would
	 * otherwise be null.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
			ResourceBundle.getBundle(BUNDLE_NAME, locale);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key such as "title" comes back as "!title!" instead of throwing.
			return '!' + key + '!';
		}
	}
}
