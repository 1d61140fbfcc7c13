/*
 * Looks up localized messages. Loading the class first reads I18N_COUNTRY_LANGUAGE from the
 * ex-messages-language bundle and chooses Japanese for "ja_JP" and US English for any other value.
 * It then opens the messages bundle in that locale.
 */
package com.evbera.gb.sf.tools;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * i18nメッセージファイルから対応メッセージを取得します。
 * 
 */
public class Messages {
    
    private static final String BUNDLE_NAME = "com.evbera.gb.sf.tools.messages";
    private static Locale locale;

    static {
        // This block comes before RESOURCE_BUNDLE, so locale is set before getBundle reads it.
        ResourceBundle configRB = ResourceBundle.getBundle("ex-messages-language");
        String specifiedLanguage = configRB.getString("I18N_COUNTRY_LANGUAGE");
        if ("ja_JP".equals(specifiedLanguage)) {
            locale = Locale.JAPAN;
        } else {
            locale = Locale.US;
        }
    };
    private static final ResourceBundle RESOURCE_BUNDLE = 
        ResourceBundle.getBundle(BUNDLE_NAME, locale);

    private Messages() {
    }

    /**
     * 指定したキーのメッセージを取得します。
     * 
     * @param key　キー文字列
     * @return 対応したメッセージ
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key wrapped in '!', e.g. "!ExecDemand.1!", instead of an
            // exception.
            return '!' + key + '!';
        }
    }
}
