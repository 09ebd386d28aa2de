/*
 * Reads the server's JSON responses into the search, config and user models. Each public method
 * first turns the body into a JSONObject and returns null if that fails. Config data is filled
 * field by field through reflection. Records, sections and node trees are built with defaults
 * wherever a key is absent.
 */
package app.support.core;

import app.sdk.core.platform.http.ApiSettings;
import app.search.history.record.Record;
import app.search.history.record.Section2;
import app.search.history.tree.TreeNode;
import app.support.settings.config.ConfigData;
import app.user.model.UserCredentials;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's JSON answers into the models, by the models' field names. A body that is not
 * JSON gives null.
 */
public class ApiSettingsImpl implements ApiSettings {

    @Override
    public String readErrorReason(String body) {
        JSONObject json = toJson(body);
        // A body without a "reason" key gives null, not an empty string.
        return json == null ? null : json.optString("reason", null);
    }

    @Override
    public ConfigData parse(String body) {
        JSONObject json = toJson(body);
        if (json == null) {
            return null;
        }
        ConfigData data = new ConfigData();
        // getFields lists only public fields, inherited ones included, and each is looked up under
        // the JSON key that matches its name.
        for (Field field : ConfigData.class.getFields()) {
            Object value = json.opt(field.getName());
            Class<?> type = field.getType();
            try {
                // A missing key or a JSON null leaves the field at its default value.
                if (value == null || value == JSONObject.NULL) {
                    continue;
                }
                if (type == String.class) {
                    // Any JSON value is stored as its text, so 5 becomes "5".
                    field.set(data, value.toString());
                } else if (type == Boolean.class || type == boolean.class) {
                    field.set(data, json.getBoolean(field.getName()));
                } else if (type == Integer.class) {
                    field.set(data, json.getInt(field.getName()));
                } else if (type == Long.class) {
                    field.set(data, json.getLong(field.getName()));
                }
            } catch (JSONException | IllegalAccessException e) {
                // A value of another type leaves the field unset.
            }
        }
        return data;
    }

    @Override
    public UserCredentials parseUserCredentials(String body) {
        JSONObject json = toJson(body);
        if (json == null) {
            return null;
        }
        // Each missing key gives null in the credentials.
        return new UserCredentials(json.optString("userId", null), json.optString("authToken", null));
    }

    @Override
    public Record parseRecord(String body) {
        JSONObject json = toJson(body);
        if (json == null) {
            return null;
        }
        // This map is never null, even when the body has no wordWeights. SearchResolver reads
        // weights from the repository only when it is null, so a parsed record always supplies its
        // own weights.
        Map<String, List<Double>> wordWeights = new HashMap<>();
        JSONObject weightsByWord = json.optJSONObject("wordWeights");
        if (weightsByWord != null) {
            Iterator<String> words = weightsByWord.keys();
            while (words.hasNext()) {
                String word = words.next();
                wordWeights.put(word, toDoubles(weightsByWord.optJSONArray(word)));
            }
        }
        // Defaults are version 0, threshold 0 and weight 1. With weight 1, SearchResolver's score
        // times weight equals the score. With threshold 0, any best score of 0 or more matches.
        return new Record(json.optInt("version"), json.optDouble("threshold", 0),
                json.optDouble("weight", 1), toStrings(json.optJSONArray("words")),
                toDoubles(json.optJSONArray("weights")), wordWeights);
    }

    @Override
    public Section2 parseSection(String body) {
        JSONObject json = toJson(body);
        if (json == null) {
            return null;
        }
        // A missing "exact" gives false and a missing "revision" gives 0. Missing tags or nodes
        // give empty lists.
        return new Section2(json.optString("id", null), json.optInt("revision"),
                json.optString("title", null), json.optString("subheading", null),
                json.optString("query", null), json.optString("heading", null),
                json.optString("label", null), json.optBoolean("exact"),
                toStrings(json.optJSONArray("tags")), toNodes(json.optJSONArray("nodes")));
    }

    private static List<TreeNode> toNodes(JSONArray array) {
        List<TreeNode> nodes = new ArrayList<>();
        // A null array gives an empty list. Entries that are not objects are skipped, so the list
        // can be shorter than the array.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject node = array.optJSONObject(i);
            if (node != null) {
                // Recurses into "children", so the nesting of the JSON is kept. A leaf gets an
                // empty list, never null.
                nodes.add(new TreeNode(node.optString("label", null), node.optString("nodeId", null),
                        node.optString("parentNodeId", null), toNodes(node.optJSONArray("children"))));
            }
        }
        return nodes;
    }

    private static ArrayList<String> toStrings(JSONArray array) {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }

    private static List<Double> toDoubles(JSONArray array) {
        List<Double> doubles = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // optDouble gives NaN for an element that is not a number, so ["a", 2] becomes [NaN,
            // 2.0].
            doubles.add(array.optDouble(i));
        }
        return doubles;
    }

    private static JSONObject toJson(String body) {
        if (body == null) {
            return null;
        }
        try {
            // The body must be a JSON object; a JSON array or malformed text throws and gives
            // null.
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
