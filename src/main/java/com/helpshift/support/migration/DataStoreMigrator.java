package com.helpshift.support.migration;

import app.core.account.data.local.LocalStore;
import app.migration.MigrationStore;
import app.migration.Uploader;
import app.storage.ConfigStore;
import app.support.SupportSdk;
import app.support.core.KeyValueStore;

import com.helpshift.support.SupportStorage;
import com.helpshift.util.Version;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the account data of the local store across an upgrade that wipes every store: backup
 * reads it, clear empties the store, restore writes the backup back.
 */
public class DataStoreMigrator {
    private final LocalStore localStore;
    private Map<String, String> backup = new HashMap<>();

    public DataStoreMigrator(SupportSdk sdk, SupportStorage supportStorage, KeyValueStore keyValueStore,
                             LocalStore localStore, ConfigStore configStore,
                             MigrationStore migrationStore, Uploader uploader, Version fromVersion) {
        this.localStore = localStore;
    }

    public void backup(Version version) {
        backup = localStore.getAll();
    }

    public void clear() {
        localStore.clear();
    }

    public void restore() {
        localStore.putAll(backup);
    }
}
