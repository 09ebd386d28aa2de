/*
 * Deletes a set of databases when the domain, app id and language no longer match what was
 * recorded in shared preferences, then records the new digest. checkAndResetDatabases reads two
 * preference entries, computes a digest of the three inputs with computeHash and chooses one of
 * three branches. deleteDatabases removes each named database and also any file in the database
 * directory whose name starts with that database name. saveHash writes the digest back. Any
 * exception during the check is logged and swallowed, so callers never see a failure.
 */
package com.helpshift.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class DatabaseResetHelper {

    /**
     * Only the values of databaseMap are used, as database names; its keys are ignored.
     */
    public static void checkAndResetDatabases(Context context, String sharedPrefsFile,
                                              String domain, String appId,
                                              String language, Map<String,String> databaseMap) {

        final String defaultValue = qkryt.w.a(5928);
        String logTag = qkryt.w.a(5929);
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefsFile,
            Context.MODE_PRIVATE);

        try {
            String valueSavedInPrefs = sharedPreferences.getString(qkryt.w.a(5930), defaultValue);
            String checksumInStore = sharedPreferences.getString(qkryt.w.a(5948), defaultValue);
            String checksumInfo = computeHash(domain, appId, language);

            // When the first preference entry is blank, nothing is deleted and only the digest is
            // stored.
            if (StringUtils.isBlank(valueSavedInPrefs)) {
                Log.d(logTag, qkryt.w.a(5932));
                saveHash(sharedPreferences, checksumInfo);
                return;
            } else if (StringUtils.isBlank(checksumInStore)) {
                if(!appId.endsWith(qkryt.w.a(5933))) {
                    Log.d(logTag, qkryt.w.a(5934) + appId);
                    deleteDatabases(context, databaseMap);
                }
                saveHash(sharedPreferences, checksumInfo);
                return;
            } else if (!checksumInfo.equals(checksumInStore)) {
                Log.d(logTag, qkryt.w.a(5935));
                deleteDatabases(context, databaseMap);
                saveHash(sharedPreferences, checksumInfo);
                return;
            }
        } catch (Exception e) {
            Log.e(logTag, qkryt.w.a(5936), e);
        }
    }

    private static void deleteDatabases(Context context, Map<String, String> databases) {
        String logTag = qkryt.w.a(5937);
        Log.d(logTag, qkryt.w.a(5938));
        // getDatabasePath only serves to find the database directory through its parent; that file
        // itself is not touched.
        File databaseFile = context.getDatabasePath(qkryt.w.a(5939));
        File databaseDir = databaseFile == null ? null : databaseFile.getParentFile();
        for (String dbName : databases.values()) {
            context.deleteDatabase(dbName);
            // After deleteDatabase, the prefix scan removes leftover files that begin with the
            // same name, including any unrelated file whose name happens to start with it.
            deleteFilesWithPrefix(databaseDir, dbName);
        }
    }

    private static void deleteFilesWithPrefix(File dir, String prefix) {
        // The method does nothing when the path is missing, is not a directory, or cannot be
        // listed; failed deletes are ignored.
        if (dir == null || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if(files == null) return;
        for (File file : files) {
            String fileName = file.getName();
            if (fileName != null && fileName.startsWith(prefix)) {
                file.delete();
            }
        }
    }

    private static String computeHash(String domain, String appId,
                                      String language) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String logTag = qkryt.w.a(5944);
        String separator = qkryt.w.a(5940);
        StringBuilder hString = new StringBuilder();
        try {
            // The three inputs are joined with a separator, encoded with a named charset and
            // digested, and each digest byte is then formatted with a pattern and appended.
            byte[] dataBytes = (domain + separator + appId + separator + language).getBytes(qkryt.w.a(5941));
            MessageDigest md = MessageDigest.getInstance(qkryt.w.a(5942));
            byte[] digestBytes = md.digest(dataBytes);

            for (byte digestByte : digestBytes) {
                hString.append(String.format(qkryt.w.a(5943), digestByte));
            }
        } catch (Exception e) {
            Log.e(logTag, qkryt.w.a(5945));
            // The exception is rethrown after logging, so the caller's catch handles it and no
            // digest is saved.
            throw e;
        }

        return hString.toString();
    }

    private static void saveHash(SharedPreferences sharedPreferences, String checksumInfo) {
        String logTag = qkryt.w.a(5946);
        Log.d(logTag, qkryt.w.a(5947));
        // commit() writes synchronously, so the digest is stored before this method returns.
        sharedPreferences.edit().putString(qkryt.w.a(5948), checksumInfo).commit();
    }
}
