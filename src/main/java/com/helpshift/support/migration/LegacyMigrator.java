package com.helpshift.support.migration;

import app.core.account.data.local.LocalStore;

import com.helpshift.util.SdkState;
import com.helpshift.util.Version;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the account data of the local store across a downgrade that wipes the other stores.
 */
public class LegacyMigrator {
    private Map<String, String> backup = new HashMap<>();

    public void backup(Version fromVersion) {
        backup = LocalStore.getInstance(SdkState.getAppContext()).getAll();
    }

    public void restore() {
        LocalStore.getInstance(SdkState.getAppContext()).putAll(backup);
    }
}
