/*
 * Assembles one serialized report map from several sections: records from the data store, device
 * and user details, a batch of queued events, custom data, session details and a settings flag.
 * Custom data comes from the DataSupplier when one is set, is cleaned of blank entries and then
 * written to the data store; without a supplier the data stored earlier is used. drainEvents
 * empties the event queue, so each event reaches at most one report. buildPayload reads the
 * current session, which must exist before it is called.
 */
package report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.Set;

import app.bridge.StringDecoder;
import app.concurrent.ServiceContainer;
import app.settings.SettingsStore;
import app.store.model.Credentials;
import app.store.model.Row;
import app.store2.DataStore;
import app.support.core.DeviceInfo;
import app.support.core.SdkComponentProvider;
import app.support.core.Serializer;
import app.sdk.core.error.ApiException;
import com.helpshift.util.StringUtils;

public class ReportCollector {

    /**
     * Queue of events waiting for the next report; only drainEvents reads it, under the instance
     * lock.
     */
    private LinkedList<Row> pendingEvents;
    /**
     * When non-null, collectData calls it on every report and overwrites the stored custom data
     * with the result.
     */
    private DataSupplier callback;
    private DataStore cache;
    private ServiceContainer container;
    private final DeviceInfo deviceInfo;
    private final SettingsStore settings;
    private final Serializer serializer;

    /**
     * The data store, serializer and device info are fetched once from the provider and reused by
     * every section builder.
     */
    public ReportCollector(ServiceContainer container, SdkComponentProvider provider, SettingsStore settings) {
        this.pendingEvents = new LinkedList();
        this.container = container;
        this.settings = settings;
        this.cache = provider.getDataStore();
        this.serializer = provider.getSerializer();
        this.deviceInfo = provider.getDeviceInfo();
    }

    // replaces a String[] value by its trimmed, unique, non-empty entries; drops the key if none remain
    private Map<String, Serializable> trimArrayValue(Map<String, Serializable> map, String key) {
        String[] s_arr = new String[0];
        // The key is removed first, so a value that is not a String[], or whose entries are all
        // blank, is not put back. For example {" b", "b"} is stored again as {"b"}, while {" "}
        // leaves the key absent.
        Serializable not_s_arr_obj = map.remove(key);
        if (not_s_arr_obj instanceof String[]) {
            s_arr = ReportCollector.trimUnique((String[]) not_s_arr_obj);
        }
        if (s_arr.length > 0) {
            map.put(key, s_arr);
        }
        return map;
    }

    /**
     * A null array gives an empty result. Entries rejected by StringUtils.isBlank, or blank after trimming, are
     * skipped. Trimmed duplicates collapse into one, e.g. {" a", "a ", ""} gives {"a"}.
     */
    private static String[] trimUnique(String[] s_arr) {
        Set<String> hash_set = new HashSet<>();
        if (s_arr != null) {
            for (String each_arr : s_arr) {
                if (!(StringUtils.isBlank(each_arr) || each_arr.trim().length() <= 0)) {
                    hash_set.add(each_arr.trim());
                }
            }
        }
        return hash_set.toArray(new String[0]);
    }

    private Object buildAppInfo() {
        // Every record the store holds is serialized as the app section.
        return serializer.serializeMessages(cache.getRecords());
    }

    /**
     * Returns null when no callback is set or it returns null; otherwise a cleaned copy with one
     * array entry normalised by trimArrayValue.
     */
    private Map<String, Serializable> collectCallbackData() {
        Map map = null;
        if (callback != null) {
            map = callback.call();
            if (map != null) {
                map = removeBlankValues(map);
                // The return value is ignored because trimArrayValue edits the same map it
                // returns.
                trimArrayValue(map, StringDecoder.decode(0xADF));
            }
        }
        return map;
    }

    /**
     * Synchronized on this instance so taking events and clearing the queue happen as one step.
     * With 5 queued events and a priority of 3, the first 3 are serialized and the other 2 are
     * dropped; a priority of 0 or less yields an empty list.
     */
    private synchronized Object drainEvents() {
        List<Row> tbl_row = new ArrayList<>();
        int tot_size = this.pendingEvents.size();
        int store_priority = this.settings.getPriority(StringDecoder.decode(0xAE0));
        // takes at most store_priority events, the rest are discarded
        for (int i = 0; i < tot_size && i < store_priority; i++) {
            try {
                tbl_row.add(this.pendingEvents.removeFirst());
            } catch (NoSuchElementException exception) {
                throw ApiException.wrap(exception);
            }
        }
        // Clearing after the loop drops whatever the cap left behind, so the queue is always empty
        // on return.
        this.pendingEvents.clear();
        return this.serializer.serializeSections(tbl_row);
    }

    private Object buildDeviceInfo() {
        Map<String, Object> device_map = new HashMap<>();
        String os_type = this.deviceInfo.getOsType();
        device_map.put(StringDecoder.decode(0xAE1), os_type);
        String os_ver = this.deviceInfo.getOsVersion();
        device_map.put(StringDecoder.decode(0xAE2), os_ver);
        String app_ver_name = this.deviceInfo.getAppVersionName();
        device_map.put(StringDecoder.decode(0xAE3), app_ver_name);
        String device_model = this.deviceInfo.getDeviceModel();
        device_map.put(StringDecoder.decode(0xAE4), device_model);

        try {
            // The settings value wins over the device language. The entry is left out when both
            // are rejected by StringUtils.isBlank or a MissingResourceException is thrown.
            String lang = this.settings.getDomainFor(StringDecoder.decode(0xAE5));
            if (StringUtils.isBlank(lang)) {
                lang = this.deviceInfo.getLanguage();
            }
            if (!StringUtils.isBlank(lang)) {
                device_map.put(StringDecoder.decode(0xAE6), lang);
            }
        } catch (MissingResourceException e) {
        }
        String brand_name = this.deviceInfo.getBrandName();
        device_map.put(StringDecoder.decode(0xAE7), brand_name);
        String screen_res = this.deviceInfo.getScreenResolution();
        device_map.put(StringDecoder.decode(0xAE8), screen_res);
        String carrier_name = this.deviceInfo.getCarrierName();
        // A blank carrier name is replaced by a decoded default, so this entry is always present.
        if (StringUtils.isBlank(carrier_name)) {
            carrier_name = StringDecoder.decode(0xAE9);
        }
        device_map.put(StringDecoder.decode(0xAEA), carrier_name);
        String mem_res = this.deviceInfo.getMemoryInfo();
        device_map.put(StringDecoder.decode(0xAEB), mem_res);
        Object user_info = buildUserInfo();
        device_map.put(StringDecoder.decode(0xAEC), user_info);
        // The two metric entries are added only when this raw flag is not set.
        if (!this.settings.hasRawFlag(StringDecoder.decode(0xAED))) {
            String metric_type = this.deviceInfo.getMetricType();
            device_map.put(StringDecoder.decode(0xAEE), metric_type);
            String metric_build = this.deviceInfo.getMetricBuild();
            device_map.put(StringDecoder.decode(0xAEF), metric_build);
        }
        String app_name_from_device = this.deviceInfo.getAppName();
        device_map.put(StringDecoder.decode(0xAF0), app_name_from_device);
        String app_icon = this.deviceInfo.getAppIcon();
        device_map.put(StringDecoder.decode(0xAF1), app_icon);
        String install_id = this.deviceInfo.getInstallId();
        device_map.put(StringDecoder.decode(0xAF2), install_id);

        return this.serializer.serializeMap(device_map);
    }

    private Object buildUserInfo() {
        // Null credentials give a serialized empty map rather than null, so the device section
        // always has a user entry.
        Credentials credentials = deviceInfo.getCredentials();
        Map<String, Object> user_info = new HashMap<>();
        if (credentials != null) {
            String user_credentials = credentials.user;
            user_info.put(StringDecoder.decode(0xAF3), user_credentials);
            String token_credentials = credentials.token;
            user_info.put(StringDecoder.decode(0xAF4), token_credentials);
        }
        return serializer.serializeMap(user_info);
    }

    private Object buildSessionInfo(String sess_cookie) {
        Map<String, Object> session_map = new HashMap<>();
        String app_key = deviceInfo.getAppKey();
        session_map.put(StringDecoder.decode(0xAF5), app_key);
        String os_ver = deviceInfo.getOsVersion();
        session_map.put(StringDecoder.decode(0xAF6), os_ver);
        // The cookie entry is omitted when StringUtils.isBlank rejects it.
        if (!StringUtils.isBlank(sess_cookie)) {
            session_map.put(StringDecoder.decode(0xAF7), sess_cookie);
        }
        return serializer.serializeMap(session_map);
    }

    // drops entries with an empty key or an empty String value
    private Map<String, Serializable> removeBlankValues(Map<String, Serializable> map) {
        // Entries are removed from a copy while the original is iterated, which avoids a
        // ConcurrentModificationException. Non-String values stay unless their key is blank, e.g.
        // {"a": 5} is kept whole.
        Map<String, Serializable> cleanMap = new HashMap(map);
        for (Map.Entry<String, Serializable> iterator : map.entrySet()) {
            String key = iterator.getKey();
            Serializable value = iterator.getValue();
            if (StringUtils.isBlank(key) || ((value instanceof String) && StringUtils.isBlank((String) value))) {
                cleanMap.remove(key);
            }
        }
        return cleanMap;
    }

    private void saveMap(Map<String, Serializable> map) {
        HashMap<String, Serializable> hash_map = null;
        if (map != null) {
            // A copy is stored, so later edits to the caller's map don't change what was saved; a
            // null map stores null, the same as reset.
            hash_map = new HashMap(map);
        }
        cache.setData(hash_map);
    }

    public void reset() {
        // Stores null as the custom data, which collectData reads back whenever no callback is
        // set.
        cache.setData(null);
    }

    // uses the callback's data when a callback is set, otherwise the stored data
    public Object collectData() {
        Map<String, Serializable> data_map = null;
        if (callback != null) {
            data_map = collectCallbackData();
            // Runs even when the callback gave null, which replaces any earlier stored data with
            // null.
            saveMap(data_map);
        } else {
            // Without a callback the map comes from the store, so the key removal below acts on
            // that returned map.
            data_map = cache.getData();
        }
        Object custom_data = null;
        if (data_map != null) {
            if (settings.hasRawFlag(StringDecoder.decode(0xAF8))) {
                // When this raw flag is set, one key is left out of the custom data section.
                data_map.remove(StringDecoder.decode(0xAF9));
            }
            custom_data = serializer.serializeSettings(data_map);
        }
        return custom_data;
    }

    /**
     * Builds the full report map. Each call drains the event queue and, with a callback set,
     * rewrites the stored custom data, so two calls in a row give different event sections.
     */
    public Object buildPayload() {
        Map<String, Object> payload_map = new HashMap<>();
        Object section;

        section = buildAppInfo();
        payload_map.put(StringDecoder.decode(0xAFA), section);

        section = buildDeviceInfo();
        payload_map.put(StringDecoder.decode(0xAFB), section);

        section = drainEvents();
        payload_map.put(StringDecoder.decode(0xAFC), section);
        section = collectData();
        // The custom data section is left out entirely when no data is available.
        if (section != null) {
            payload_map.put(StringDecoder.decode(0xAFD), section);
        }
        // SessionHolder.getSession() must be non-null here, or this call throws.
        section = buildSessionInfo(app.session.SessionHolder.getSession().getSessionToken());
        payload_map.put(StringDecoder.decode(0xAFE), section);
        // The settings section holds a single boolean entry taken from a raw flag.
        Map<String, Object> settings_map = new HashMap();
        Boolean settings_flag = settings.hasRawFlag(StringDecoder.decode(0xAFF));
        settings_map.put(StringDecoder.decode(0xB00), settings_flag);
        Object settings_section = serializer.serializeMap(settings_map);
        payload_map.put(StringDecoder.decode(0xB01), settings_section);
        return serializer.serializeMap(payload_map);
    }   

    /**
     * Passing null turns the callback off, so collectData falls back to stored data.
     */
    public void setCallback(DataSupplier dataSupplier) {
        this.callback = dataSupplier;
    }
}
