/*
 * Holds two shared NumberFormatter instances, built once in a static initializer from fixed
 * patterns.
 */
package com.helpshift.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class NumberFormats {
    public static final NumberFormatter primaryFormatter;
    public static final NumberFormatter secondaryFormatter;

    static {
        String firstPattern = qkryt.w.a(6622);
        new NumberFormatter(firstPattern, Locale.getDefault());
        String secondPattern = qkryt.w.a(6623);
        new NumberFormatter(firstPattern, Locale.getDefault(), secondPattern);
        // The default locale is read once, at class load, so later locale changes do not affect
        // primaryFormatter.
        primaryFormatter = new NumberFormatter(qkryt.w.a(6624), Locale.getDefault());
        new DecimalFormat(qkryt.w.a(6625), new DecimalFormatSymbols(Locale.US));
        secondaryFormatter = new NumberFormatter(qkryt.w.a(6626), secondPattern);
    }
}
