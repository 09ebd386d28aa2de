/*
 * An immutable serializable pair of a text label and an integer count. toString joins two fixed
 * decoded strings with the label and the count.
 */
package com.helpshift.support.cache;

import java.io.Serializable;

import app.bridge.StringDecoder;

public class LabelCount implements Serializable {
    private static final long serialVersionUID = 0L;

    public final String label;
    public final int count;

    static {
        StringDecoder.init(LabelCount.class, 115);
    }

    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(2084));
        builder.append(label);
        builder.append(StringDecoder.decode(2085));
        builder.append(count);
        return builder.toString();
    }
}
