package com.helpshift.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatter that can be shared between threads. A text that the pattern cannot parse is
 * parsed with the default pattern, when one is given.
 */
public class NumberFormatter {
    private final SimpleDateFormat format;
    private final SimpleDateFormat defaultFormat;

    public NumberFormatter(String pattern, Locale locale) {
        this(pattern, locale, null);
    }

    public NumberFormatter(String pattern, Locale locale, String defaultPattern) {
        format = new SimpleDateFormat(pattern, locale);
        defaultFormat = defaultPattern == null ? null : new SimpleDateFormat(defaultPattern, locale);
    }

    public NumberFormatter(String pattern, String defaultPattern) {
        this(pattern, Locale.getDefault(), defaultPattern);
    }

    public synchronized String format(Date date) {
        return format.format(date);
    }

    public synchronized Date parse(String text) throws ParseException {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            if (defaultFormat == null) throw e;
            return defaultFormat.parse(text);
        }
    }
}
