/*
 * An immutable value holding a page name, an integer version and a map from integer keys to double
 * scores.
 */
package com.helpshift.support.store;

import java.util.Map;

public class PageRecord {
    public final String name;
    public final int version;
    public final Map<Integer, Double> scores;

    public PageRecord(String name, int version, Map<Integer, Double> scores) {
        this.name = name;
        this.version = version;
        this.scores = scores;
    }
}
