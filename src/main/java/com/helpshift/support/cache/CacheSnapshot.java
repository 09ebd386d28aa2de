/*
 * A serializable holder for a map from string keys to lists of string pairs; the constructor
 * stores the given map itself without copying it.
 */
package com.helpshift.support.cache;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import app.bridge.StringDecoder;

public class CacheSnapshot implements Serializable {
    private static final long serialVersionUID = 0L;

    public final Map<String, List<StringPair>> sections;

    static {
        StringDecoder.init(CacheSnapshot.class, 113);
    }

    public CacheSnapshot(Map<String, List<StringPair>> sections) {
        this.sections = sections;
    }
}
