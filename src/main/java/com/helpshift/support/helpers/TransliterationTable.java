/*
 * Holds a lookup table read from a JSON object: each key names a page and maps to a list of
 * strings indexed by cell. Transliterator uses it to find the replacement text for a character.
 */
package com.helpshift.support.helpers;

import com.helpshift.util.JsonUtils;
import com.helpshift.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.StringDecoder;

public class TransliterationTable {
    private static final String logTag = null;
    private Map<String, List<String>> entries;

    static {
        StringDecoder.initClass(TransliterationTable.class, 82);
    }

    /**
     * Each key must hold a JSON array. The first key that does not stops the loop with a logged
     * warning, and the entries added before it are kept.
     */
    public TransliterationTable(JSONObject cells) {
        try {
            entries = new HashMap<>();
            Iterator<String> iterator = cells.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                entries.put(key, JsonUtils.toStringList(cells.getJSONArray(key)));
            }
        } catch (JSONException e) {
            Logger.warn(logTag, StringDecoder.decode(953) + e.getMessage());
        }
    }

    public boolean hasNonEmptyEntry(String page, int cell) {
        List<String> strings = entries.get(page);
        // True only when the page exists, cell falls inside its list and the string there is
        // non-empty. cell must not be negative.
        return strings != null && cell < strings.size() && strings.get(cell).length() > 0;
    }

    /**
     * An unknown line gives a decoded fallback string. cell is not range-checked here, so
     * Transliterator calls hasNonEmptyEntry first.
     */
    public String getEntry(String line, int cell) {
        List<String> strings = entries.get(line);
        return strings == null ? StringDecoder.decode(954) : strings.get(cell);
    }
}
