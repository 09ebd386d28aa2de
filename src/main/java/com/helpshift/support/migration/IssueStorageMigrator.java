package com.helpshift.support.migration;

import com.helpshift.support.SupportStorage;
import com.helpshift.util.Version;

/**
 * Keeps the support storage's pending value across the wipe of its preferences.
 */
public class IssueStorageMigrator {
    private final SupportStorage storage;

    public IssueStorageMigrator(SupportStorage storage) {
        this.storage = storage;
    }

    public void backup(Version fromVersion) {
        storage.cachePendingValue();
    }

    public void restore() {
        storage.flushPendingValues();
    }
}
