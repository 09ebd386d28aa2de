package com.helpshift.support.meta;

import com.helpshift.support.v.a_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The support component's databases by schema, which a change of app credentials deletes.
 */
public final class VersionInfo {
    public static final Map<String, String> versions;

    static {
        Map<String, String> databases = new HashMap<>();
        databases.put("app", a_2.b());
        databases.put("faq", a_2.c());
        databases.put("legacy", a_2.d());
        databases.put("contact", a_2.e());
        databases.put("search", a_2.g());
        databases.put("issues", a_2.i());
        versions = Collections.unmodifiableMap(databases);
    }

    private VersionInfo() {
    }
}
