/*
 * An immutable serializable pair of two strings. Equality compares both fields, and either field
 * may be null.
 */
package com.helpshift.support.cache;

import java.io.Serializable;

import app.bridge.StringDecoder;

public class StringPair implements Serializable {
    private static final long serialVersionUID = 0L;

    public final String first;
    public final String second;

    static {
        StringDecoder.init(StringPair.class, 114);
    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if(obj == null || !(obj instanceof StringPair)) {
            return false;
        }

        StringPair input = (StringPair)obj;
        // Each field counts as equal when both values are null or when equals holds, so (null,
        // "x") equals (null, "x"). Because of instanceof, a subclass instance can also compare
        // equal.
        boolean firstEquals = this.first != null ? this.first.equals(input.first) : (input.first == null);
        boolean secondEquals = this.second != null ? this.second.equals(input.second) : (input.second == null);

        return firstEquals && secondEquals;
    }
}
