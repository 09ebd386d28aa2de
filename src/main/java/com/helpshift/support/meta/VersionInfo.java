/*
 * Builds a read-only map from schema key to database file name once, when the class loads, taking
 * each name from DatabaseNames.
 */
package com.helpshift.support.meta;

import com.helpshift.support.v.DatabaseNames;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The support component's databases by schema, which a change of app credentials deletes.
 */
public final class VersionInfo {
    /**
     * Six fixed keys; the unmodifiable wrapper makes put or remove throw
     * UnsupportedOperationException.
     */
    public static final Map<String, String> versions;

    static {
        Map<String, String> databases = new HashMap<>();
        databases.put("app", DatabaseNames.app());
        databases.put("faq", DatabaseNames.faq());
        databases.put("legacy", DatabaseNames.legacy());
        databases.put("contact", DatabaseNames.contact());
        databases.put("search", DatabaseNames.search());
        databases.put("issues", DatabaseNames.issues());
        versions = Collections.unmodifiableMap(databases);
    }

    /**
     * No instances; the map is reached only statically.
     */
    private VersionInfo() {
    }
}
