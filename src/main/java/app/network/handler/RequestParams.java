/*
 * Static helpers for assembling request parameters. They provide the null-filtering map copy used
 * before signing and encoding, the timestamp and flag map that RequestSigner adds to every signed
 * request, and builders that turn user and configuration data into param maps holding only
 * non-blank values.
 */
package app.network.handler;

import app.auth.storage.ConfigStorage;
import app.sdk.account.model.UserInfo;
import app.sdk.core.platform.http.SessionStore;
import com.helpshift.util.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Utility functions handling request params.
 */
@SuppressWarnings({"LocalSuppressions",
                   "PMD.TooManyMethods",
                   "PMD.AvoidUtilityClasses"})
public class RequestParams {

    // Returns a new HashMap with only the entries whose key and value are both non-null, for
    // example {a=1, b=null} gives {a=1}. The input is never modified but must not be null itself.
    // The request classes pass the result to signing and encoding, which mutate it freely.
    public static Map<String, String> copyNonNull(final Map<String, String> input) {
        final Map<String, String> output = new HashMap<>();
        for (String key : input.keySet()) {
            if (key != null) {
                String value = input.get(key);
                if (value != null) {
                    output.put(key, value);
                }
            }
        }

        return output;
    }

    // Seconds since the epoch, as a fraction, shifted by the server offset from the session store,
    // so the signed value follows server time rather than device time. Example: a local time of
    // 1000.25 s with an offset of -2.5 gives 997.75 before formatting.
    public static String formatTimestamp(final SessionStore sessionStore) {
        final float serverTimeDiff = sessionStore.getServerTimeOffset();
        // US symbols fix the decimal separator whatever the device locale is, so the signed
        // timestamp text does not vary between devices.
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        final String timestampFormat = qkryt.w.a(13120);
        final DecimalFormat timestampFormatter = new DecimalFormat(timestampFormat, symbols);
        final double localTime = System.currentTimeMillis() / 1000.0;

        final double finalTime = localTime + (double) serverTimeDiff;
        return timestampFormatter.format(finalTime);
    }

    // Six keys, each mapped to true. RequestSigner serializes this map to JSON and adds it to the
    // params before signing, so the signature covers it.
    public static Map<String, Object> defaultFlags() {
        final Map<String, Object> excludedKeys = new HashMap<>();
        excludedKeys.put(qkryt.w.a(13121), true);
        excludedKeys.put(qkryt.w.a(13122), true);
        excludedKeys.put(qkryt.w.a(13123), true);
        excludedKeys.put(qkryt.w.a(13124), true);
        excludedKeys.put(qkryt.w.a(13125), true);
        excludedKeys.put(qkryt.w.a(13126), true);
        return excludedKeys;
    }

    // Adds a field only when StringUtils.isBlank returns false for it. A null user gives an empty map.
    public static HashMap<String, String> buildUserParams(final UserInfo user) {
        final HashMap<String, String> userParams = new HashMap<>();
        if (user != null) {
            if (!StringUtils.isBlank(user.id)) {
                userParams.put(qkryt.w.a(13127), user.id);
            }
            if (!StringUtils.isBlank(user.name)) {
                userParams.put(qkryt.w.a(13128), user.name);
            }
            if (!StringUtils.isBlank(user.email)) {
                userParams.put(qkryt.w.a(13129), user.email);
            }
            if (!StringUtils.isBlank(user.token)) {
                userParams.put(qkryt.w.a(13130), user.token);
            }
        }
        return userParams;
    }

    // Adds a field only when StringUtils.isBlank returns false for it. A null config gives an empty map.
    public static HashMap<String, String> buildIssueParams(final ConfigStorage config) {
        final HashMap<String, String> params = new HashMap<>();
        if (config != null) {
            if (!StringUtils.isBlank(config.getTagsJson())) {
                params.put(qkryt.w.a(13131), config.getTagsJson());
            }
            if (!StringUtils.isBlank(config.getFieldsJson())) {
                params.put(qkryt.w.a(13132), config.getFieldsJson());
            }
            if (!StringUtils.isBlank(config.getMetadataJson())) {
                params.put(qkryt.w.a(13133), config.getMetadataJson());
            }
            if (!StringUtils.isBlank(config.getPrefillText())) {
                params.put(qkryt.w.a(13134), config.getPrefillText());
            }
        }
        return params;
    }
}
