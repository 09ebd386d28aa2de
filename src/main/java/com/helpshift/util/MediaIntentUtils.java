/*
 * Builds Intents for picking attachments: images and videos go through createMediaIntent, other
 * files through createFileIntent. Each builder picks its action from intentType and the platform
 * level. createMediaIntent asks the PackageManager whether any activity can handle an intent
 * carrying data before falling back to one with only a type. File pickers get their MIME list
 * narrowed by filterMimeTypes.
 */
package com.helpshift.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.bridge.StringDecoder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaIntentUtils {

    public static Intent createPickerIntent(Context context, int attachmentSource, int intentType, List<String> mimeTypes) {
        // Source 1 selects images, 2 video and 3 files; any other value returns null, so callers
        // must handle a null intent.
        if (attachmentSource == 1)
            return createImageIntent(context, intentType);
        else if (attachmentSource == 2)
            return createVideoIntent(context, intentType);
        else if (attachmentSource == 3)
            return createFileIntent(intentType, mimeTypes);

        return null;
    }

    private static Intent createFileIntent(int intentType, List<String> mimeTypes) {
        String action;
        Intent intent;
        String extraKey = StringDecoder.decode(6842);
        String mimeType = StringDecoder.decode(6843);
        // intentType 2 takes effect only on KitKat or later, where the intent also grants read
        // access to the returned URI; on older versions the other action is used.
        if (intentType == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            action = StringDecoder.decode(6844);
            intent = new Intent(action);
            intent.setType(mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            action = StringDecoder.decode(6845);
            intent = new Intent(action);
            intent.setType(mimeType);
        }

        intent.putExtra(extraKey, true);

        Set<String> filteredMimeTypes = filterMimeTypes(mimeTypes);
        // KitKat and later receive the filtered types as an array extra; older versions get them
        // joined into one type string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] mimeTypesAsArray = new String[filteredMimeTypes.size()];
            int i = 0;
            for (String type : filteredMimeTypes) {
                mimeTypesAsArray[i] = type;
                i++;
            }
            intent.putExtra(StringDecoder.decode(6846), mimeTypesAsArray);
        } else {
            intent.setType(TextUtils.join(StringDecoder.decode(6847), filteredMimeTypes));
        }
        return intent;
    }

    private static Intent createImageIntent(Context context, int intentType) {

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        return createMediaIntent(context, StringDecoder.decode(6848), uri, intentType);
    }

    private static Intent createMediaIntent(Context context, String mimeType, Uri uri, int intentType) {
        String extraKey = StringDecoder.decode(6849);
        Intent intent;
        // As for files, intentType 2 is honoured only on KitKat or later, and that branch skips
        // the resolve check.
        if (intentType == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(StringDecoder.decode(6850));
            intent.setType(mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(extraKey, true);
            return intent;
        }

        intent = new Intent(StringDecoder.decode(6851), uri);
        intent.setDataAndType(uri, mimeType);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        }
        // Nothing handles the intent with data, so fall back to one with only a type.
        intent = new Intent(StringDecoder.decode(6852));
        intent.setType(mimeType);
        intent.putExtra(extraKey, true);
        return intent;
    }

    private static Intent createVideoIntent(Context context, int intentType) {

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        return createMediaIntent(context, StringDecoder.decode(6853), uri, intentType);
    }

    private static Set<String> filterMimeTypes(List<String> list) {

        Set<String> filteredMimeTypes = new HashSet<String>();

        // Drops types starting with either excluded prefix.
        for (String mimeType : list) {
            if (!mimeType.startsWith(StringDecoder.decode(6854)) &&
                    !mimeType.startsWith(StringDecoder.decode(6855))) {
                filteredMimeTypes.add(mimeType);
            }
        }
        // A fixed type is always added after filtering, so the set is never empty, even for an
        // empty input. Because it is a HashSet, duplicates collapse and the order is not kept.
        filteredMimeTypes.add(StringDecoder.decode(6856));
        return filteredMimeTypes;
    }
}
