package com.helpshift.support.v;

/**
 * File names of the support component's databases, one per schema config.
 */
public class a_2 {

    /** AppMigrationConfig: the main database (version 11). */
    public static String b() {
        return "support_app.db";
    }

    /** FaqSection: the key-value store of DbRecoveringStore. */
    public static String c() {
        return "support_kv.db";
    }

    /** DatabaseSection: the legacy conversation database. */
    public static String d() {
        return "support_legacy.db";
    }

    /** ContactSection: the expiring-value records of ContactDatabase. */
    public static String e() {
        return "support_contact.db";
    }

    /** SearchSection: the search records and sections of StoreDb. */
    public static String g() {
        return "support_search.db";
    }

    /** IssuesSection. */
    public static String i() {
        return "support_issues.db";
    }
}
