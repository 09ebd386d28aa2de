package com.helpshift.util;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class JsonUtils {

    public static List<String> toStringList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * A null list gives an empty array.
     */
    public static JSONArray toJsonArray(List<?> list) {
        return list == null ? new JSONArray() : new JSONArray(list);
    }

    /**
     * Null or text that is not an array of numbers gives an empty list.
     */
    public static List<Double> toDoubleList(String json) {
        List<Double> list = new ArrayList<>();
        if (json == null) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getDouble(i));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    /**
     * JSON array text to a list of strings. Null or text that is not an array gives an empty list.
     */
    public static ArrayList<String> jsonToList(String json) {
        ArrayList<String> list = new ArrayList<>();
        if (json == null) return list;
        try {
            list.addAll(toStringList(new JSONArray(json)));
        } catch (JSONException e) {
            // Not a JSON array: the list stays empty.
        }
        return list;
    }
}
