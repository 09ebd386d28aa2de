/*
 * Thin wrapper that compiles a regular expression with default flags.
 */
package com.helpshift.util;

import java.util.regex.Pattern;

public final class PatternCompiler {

    public static Pattern compile(String regex) {
        return Pattern.compile(regex);
    }
}
