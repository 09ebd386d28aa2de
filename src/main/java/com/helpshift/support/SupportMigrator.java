/*
 * Compares the stored library version with the current one and, when they differ, reshapes stored
 * support data before recording the current version. An upgrade from below one threshold version
 * backs up data through two migrators, clears the stores, restores the backups and deletes files
 * with fixed names. A smaller upgrade only looks for duplicate message ids and resends rejected
 * messages. A downgrade backs up through a legacy migrator, clears the stores and restores.
 * migrate is the only public entry point, and each private helper checks the old version itself.
 */
package com.helpshift.support;

import android.content.Context;
import android.os.Environment;

import app.core.account.data.local.LocalStore;
import app.auth.storage.ConfigStorage;
import app.issue.message.Message;
import app.core.conversation.state.DeliveryState;
import app.issue.store.IssueStore;
import app.concurrent.ServiceContainer;
import app.network.handler.ApiConfig;
import app.support.core.SdkComponentProvider;

import com.helpshift.support.migration.DataStoreMigrator;
import com.helpshift.support.migration.IssueStorageMigrator;
import com.helpshift.support.migration.LegacyMigrator;
import com.helpshift.util.ListUtils;
import com.helpshift.util.Logger;
import com.helpshift.util.SdkState;
import com.helpshift.util.StringUtils;
import com.helpshift.util.Version;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import app.bridge.StringDecoder;

/**
 * Migrates stored support data when the stored library version differs from the current one.
 */
public class SupportMigrator {

    /**
     * Removes two entries under the app's files directory and two files in a public external
     * directory named after the package. Internal entries are removed only if they exist, external
     * ones only if writable, and delete results are ignored. Any exception is logged and
     * swallowed, so a failure here never stops migrate.
     */
    private static void deleteLegacyFiles(Context context) {
        try {
            String filePath = context.getFilesDir() + File.separator + StringDecoder.decode(1867);
            File aDir = new File(filePath);
            if (aDir.exists()) {
                aDir.delete();
            }

            filePath = context.getFilesDir() + File.separator + StringDecoder.decode(1868);
            aDir = new File(filePath);
            if (aDir.exists()) {
                aDir.delete();
            }

            String folderName = StringDecoder.decode(1869) + context.getPackageName() + StringDecoder.decode(1870);
            File externalDirectory = Environment.getExternalStoragePublicDirectory(folderName);

            // The null and canWrite checks skip the external step when that directory is
            // unavailable or not writable.
            if (externalDirectory != null && externalDirectory.canWrite()) {
                File aFile = new File(externalDirectory, StringDecoder.decode(1871));
                if(aFile.canWrite()) {
                    aFile.delete();
                }
                aFile = new File(externalDirectory, StringDecoder.decode(1872));
                if(aFile.canWrite()) {
                    aFile.delete();
                }
            }
        } catch (Exception e) {
            Logger.log(StringDecoder.decode(1874), StringDecoder.decode(1873) + e);
        }
    }

    // Clears the stored conversations once if two messages share a local or server id.
    private static void clearDuplicateIds(final SdkComponentProvider componentProvider,
                                          final ServiceContainer serviceContainer,
                                          Version oldVersion) {

        // Versions below this bound never run the scan; migrate calls this only on the
        // smaller-upgrade path.
        if (oldVersion.isAtLeast(new Version(StringDecoder.decode(1875)))) {
            List<ConfigStorage> configStorages = serviceContainer.getStorageProvider().getConfigStorages();
            IssueStore issueStore = componentProvider.getIssueStore();

            // Both sets span every storage, so an id repeated in two different storages counts as
            // a duplicate, not only one repeated within a storage.
            HashSet<String> foundPreviousServerIds = new HashSet<>();
            HashSet<String> foundPreviousSdkIds = new HashSet<>();
            boolean foundDuplicates = false;

            for (ConfigStorage configStorage : configStorages) {
                // Storages whose token is null are skipped, so their messages are neither checked
                // nor recorded.
                if(serviceContainer.getSearchIndexer().getAuthTokenInfo(configStorage).getToken() == null) {
                    continue;
                }

                List<Message> messages = issueStore.getMessages(configStorage.getLocalId()).getData();

                if (ListUtils.isEmpty(messages)) {
                    continue;
                }

                for (Message message : messages) {
                    // Blank ids are never matched or recorded. For example, messages (a, "") and
                    // (b, "") are not duplicates, but a later (a, x) is, because local id a was
                    // already seen.
                    boolean hasSeenSdkId = !StringUtils.isBlank(message.localId) && foundPreviousSdkIds.contains(message.localId);
                    boolean hasSeenServerId = !StringUtils.isBlank(message.serverId) && foundPreviousServerIds.contains(message.serverId);

                    if (hasSeenSdkId || hasSeenServerId) {
                        foundDuplicates = true;
                        // The first duplicate ends the inner loop; the check after it ends the
                        // outer loop too.
                        break;
                    }

                    if (!StringUtils.isBlank(message.localId)) {
                        foundPreviousSdkIds.add(message.localId);
                    }

                    if (!StringUtils.isBlank(message.serverId)) {
                        foundPreviousServerIds.add(message.serverId);
                    }
                }

                if (foundDuplicates) {
                    break;
                }
            }

            if (foundDuplicates) {
                issueStore.clearAll();
                SdkState.getSdk().resetState();
            }
        }
    }

    /**
     * A blank stored version, as on a first run, skips all migration and only records the current
     * version below. Branch order matters: backups come first, then clears, then restores, so
     * restored data survives the clears.
     */
    public static void migrate(Context context,
                               SdkComponentProvider componentProvider,
                               ServiceContainer serviceContainer,
                               FaqManager faqManager,
                               SupportStorage supportStorage) {

        String storedLibraryVersion = supportStorage.getStoredLibraryVersion();
        String libraryVersion = StringDecoder.decode(1876);
        if (!StringUtils.isBlank(storedLibraryVersion) && !libraryVersion.equals(storedLibraryVersion)) {
            // Falls back to a fixed version when the stored string cannot be parsed.
            Version oldVersion = parseVersion(storedLibraryVersion);
            Version newVersion = new Version(libraryVersion);

            if (oldVersion.isLessThan(newVersion)) {
                if (oldVersion.isLessThan(new Version(StringDecoder.decode(1877)))) {
                    DataStoreMigrator dataStoreMigrator = new DataStoreMigrator(SdkState.getSdk(),
                                                                    supportStorage,
                                                                    componentProvider.getKeyValueStore(),
                                                                    LocalStore.getInstance(context),
                                                                    componentProvider.getConfigStore(),
                                                                    componentProvider.getMigrationStore(),
                                                                    componentProvider.getUploader(),
                                                                    oldVersion);

                    IssueStorageMigrator issueStorageMigrator
                            = new IssueStorageMigrator(supportStorage);

                    // Backups must be taken before any clear below, or the data they copy is gone.
                    dataStoreMigrator.backup(oldVersion);
                    issueStorageMigrator.backup(oldVersion);

                    supportStorage.reset();
                    faqManager.clearData();

                    supportStorage.clearPreferences();

                    dataStoreMigrator.clear();
                    componentProvider.getIssueStore().clearAll();
                    SdkState.getSdk().resetState();
                    componentProvider.getKeyValueStore().clear();

                    // Restores run only after every clear so the restored data is not wiped again.
                    dataStoreMigrator.restore();

                    issueStorageMigrator.restore();

                    supportStorage.clearIndexSaved();

                    serviceContainer
                            .getStorageProvider()
                            .getConfigStorages()
                            .clear();

                    supportStorage.deleteCachedFile();
                    deleteLegacyFiles(context);
                } else {
                    // The duplicate check runs first, so the resend step reads the issue store as
                    // that check left it.
                    clearDuplicateIds(componentProvider, serviceContainer, oldVersion);
                    resendRejectedMessages(componentProvider, serviceContainer, oldVersion);
                }

                // Runs for both upgrade paths but not for a downgrade.
                enableFeatureIfNeeded(componentProvider, oldVersion);
            } else if (oldVersion.isGreaterThan(newVersion)) {
                LegacyMigrator legacyMigrator = new LegacyMigrator();
                legacyMigrator.backup(oldVersion);

                componentProvider.getKeyValueStore().clear();

                faqManager.clearData();
                supportStorage.clearPreferences();
                componentProvider.getIssueStore().clearAll();
                componentProvider.getUserStore().clearAll();
                legacyMigrator.restore();
            }

        }

        // Also true on a first run and after a downgrade, so the current version is recorded in
        // every case where it differs.
        if (!libraryVersion.equals(storedLibraryVersion)) {
            supportStorage.setLibraryVersion(libraryVersion);
        }
    }

    /**
     * Only NumberFormatException falls back to the fixed version; any other exception from Version
     * propagates to migrate.
     */
    private static Version parseVersion(String version) {
        Version parsedVersion = new Version(StringDecoder.decode(1878));

        try {
            parsedVersion = new Version(version);
        } catch (NumberFormatException nfe) {
            Logger.log(StringDecoder.decode(1880), StringDecoder.decode(1879) + nfe);
        }

        return parsedVersion;
    }

    /**
     * Adds ApiConfig.sdkVersion to local storage when the old version is below a fixed bound.
     */
    private static void enableFeatureIfNeeded(SdkComponentProvider componentProvider, Version oldVersion) {
        if (oldVersion.isLessThan(new Version(StringDecoder.decode(1881)))) {
            componentProvider.getLocalStorage().addKey(ApiConfig.sdkVersion);
        }
    }

    private static void resendRejectedMessages(SdkComponentProvider componentProvider,
                                               ServiceContainer serviceContainer,
                                               Version oldVersion) {
        // Both bounds are inclusive; versions outside that range return at once.
        if (!oldVersion.isAtLeast(new Version(StringDecoder.decode(1882)))
                || !oldVersion.isAtMost(new Version(StringDecoder.decode(1883)))) {
            return;
        }

        IssueStore issueStore = componentProvider.getIssueStore();
        List<ConfigStorage> configStorages = serviceContainer.getStorageProvider().getConfigStorages();
        if (ListUtils.isEmpty(configStorages)) {
            return;
        }

        for (ConfigStorage configStorage : configStorages) {
            // Unlike clearDuplicateIds, storages are not skipped here for a missing token.
            List<Message> messages = issueStore.getMessages(configStorage.getLocalId()).getData();
            if (ListUtils.isEmpty(messages)) {
                continue;
            }

            for (Message message : messages) {
                // Only rejected messages not yet handled are resent. ownerId is set to the
                // storage's local id first so the resend is tied to that storage.
                if (message.deliveryState == DeliveryState.REJECTED && !message.handled) {
                    message.ownerId = configStorage.getLocalId();
                    serviceContainer
                            .getSearchIndexer()
                            .getAuthTokenInfo(configStorage)
                            .handler
                            .resend(message, true, true);
                }
            }
        }
    }
}
