package com.helpshift.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.Nullable;

import app.bridge.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Collection of util methods for dealing with resources.
 */
public class ResourceUtils {
    private static final String LOG_TAG = null;

    static {
        StringDecoder.initClass(ResourceUtils.class, 170);
    }

    /**
     * Returns the URI for the application's resource
     */
    @Nullable
    public static Uri getResourceUri(Context context, Integer resId) {
        // Built from the package name and the numeric id. A null id gives null.
        if (resId != null) {
            return Uri.parse(StringDecoder.decode(6830) + context.getPackageName() + StringDecoder.decode(6831) + resId);
        } else {
            return null;
        }
    }

    /**
     * Reads an asset file into a single string, dropping line breaks.
     */
    public static String readAssetAsString(Context context, String filename) {
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = context.getAssets().open(filename);
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String str;
            // readLine strips line terminators, so lines are joined directly: "a\nb" becomes "ab".
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }

            return sb.toString();
        } catch (IOException e) {
            // A missing or unreadable asset is logged at info level, and the method returns null.
            Logger.info(LOG_TAG, StringDecoder.decode(6832) + e.getMessage());
        } finally {
            // br wraps is, so closing both is redundant but harmless.
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(br);
        }
        return null;
    }

    /**
     * Checks whether the supplied resourceId is valid, or not.
     *
     * @param context A {@link Context}.
     * @param resourceId Suspect resource id.
     * @return True, if valid resource id. False, otherwise.
     */
    @Nullable
    public static boolean isValidResourceId(Context context, Integer resourceId) {
        boolean isValidResourceId = false;
        // A null context or id gives false without any lookup.
        if (context != null && resourceId != null) {
            try {
                // Unknown ids throw NotFoundException, which leaves the result false.
                if (context.getResources().getResourceName(resourceId) != null) {
                    isValidResourceId = true;
                }
            } catch (Resources.NotFoundException e) {
                // Leave false
            }
        }

        return isValidResourceId;
    }
}
