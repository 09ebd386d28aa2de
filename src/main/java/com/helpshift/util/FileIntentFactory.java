/*
 * Builds an Intent that exposes a local file through FileProvider as a content URI with the given
 * MIME type, and grants the receiving app read access to that URI.
 */
package com.helpshift.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileIntentFactory {

    public static Intent createFileIntent(@NonNull Context context, @NonNull File file, @NonNull String mimeType) {
        Intent intent = new Intent(qkryt.w.a(9036));

        // The authority is the application package name plus a fixed suffix, and it must match a
        // FileProvider declared for the app for getUriForFile to succeed.
        String authority = context.getApplicationContext().getPackageName() + qkryt.w.a(9037);
        Uri contentUri = FileProvider.getUriForFile(context, authority, file);

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(contentUri, mimeType);

        return intent;
    }

}
