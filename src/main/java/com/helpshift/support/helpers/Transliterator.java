/*
 * Replaces each non-ASCII char with a string from a TransliterationTable, which is loaded lazily
 * from a JSON asset; ASCII chars are kept as they are. All state is static: load fills table and
 * sets initialized once, and reset clears both so that the next use reloads.
 */
package com.helpshift.support.helpers;

import com.helpshift.util.Logger;
import com.helpshift.util.ResourceUtils;
import com.helpshift.util.SdkState;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.StringDecoder;

public class Transliterator {

    private static boolean initialized = false;
    private static TransliterationTable table;

    static {
        StringDecoder.initClass(Transliterator.class, 187);
    }

    public static void reset() {
        table = null;
        initialized = false;
    }

    /**
     * A JSONException leaves initialized false, so each later transliterate call tries the load
     * again.
     */
    public static void load() {
        if (!initialized) {
            try {
                String dbData = ResourceUtils.readAssetAsString(SdkState.getAppContext(), StringDecoder.decode(975));
                JSONObject jsonObject = new JSONObject(dbData);
                jsonObject = jsonObject.getJSONObject(StringDecoder.decode(976));
                if (jsonObject != null) {
                    table = new TransliterationTable(jsonObject);
                    initialized = true;
                }
            } catch (JSONException jsonEx) {
                Logger.logException(StringDecoder.decode(977), StringDecoder.decode(978), jsonEx);
            }
        }
    }

    public static boolean isLoaded() {
        return initialized;
    }

    /**
     * Null or empty input returns the decoded fallback string instead of the input.
     */
    public static String transliterate(String text) {
        if (!initialized) {
            load();
        }

        String unknown = StringDecoder.decode(979);
        if (text == null || text.length() == 0) {
            return unknown;
        }

        for (int i = 0; i < text.length() && text.charAt(i) <= 128; i++) {
            if (i >= text.length()) {
                return text;
            }
        }

        // Works on UTF-16 units, so each half of a surrogate pair is looked up on its own.
        char[] chars = text.toCharArray();
        StringBuilder buffer = new StringBuilder();
        for (char aChar : chars) {
            // Chars below 128 are copied through unchanged.
            if (aChar < 128) {
                buffer.append(aChar);
            } else {
                // The high byte picks the page and the low byte the cell. For example, é (0x00E9)
                // gives page "0", cell 233, and 0x4E2D gives page "78", cell 45.
                int page = aChar >> 8;
                int cell = aChar & 0xff;
                if (table != null && table.hasNonEmptyEntry(String.valueOf(page), cell)) {
                    String entry = table.getEntry(String.valueOf(page), cell);
                    buffer.append(entry);
                } else {
                    // With no table loaded, or an empty entry, the fallback string takes the
                    // character's place.
                    buffer.append(unknown);
                }
            }
        }
        return buffer.toString();
    }
}
