package com.helpshift.support.v;

/**
 * File names of the support component's databases, one per schema config.
 */
public class DatabaseNames {

    /** AppMigrationConfig: the main database (version 11). */
    public static String app() {
        return "support_app.db";
    }

    /** FaqSection: the key-value store of DbRecoveringStore. */
    public static String faq() {
        return "support_kv.db";
    }

    /** DatabaseSection: the legacy conversation database. */
    public static String legacy() {
        return "support_legacy.db";
    }

    /** ContactSection: the expiring-value records of ContactDatabase. */
    public static String contact() {
        return "support_contact.db";
    }

    /** SearchSection: the search records and sections of StoreDb. */
    public static String search() {
        return "support_search.db";
    }

    /** IssuesSection. */
    public static String issues() {
        return "support_issues.db";
    }
}
