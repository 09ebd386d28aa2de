/*
 * Holds the profile options as nullable fields, so an option that was not given stays null and is
 * told apart from an explicit false or zero. The Builder fills one ProfileData from a map and
 * build hands back that same object.
 */
package app.support.settings.model;

import com.helpshift.util.MapUtils;

import java.util.Map;

import app.bridge.StringDecoder;

/**
 * Profile options given at init. SettingsStore saves all but the secret, which UserSettings keeps.
 */
public class ProfileData {
    public String firstName;
    public String familyName;
    public Boolean enabled;
    public Boolean visible;
    public Boolean required;
    public Boolean allowed;
    public Boolean hidden;
    public Boolean active;
    public Boolean locked;
    public Boolean muted;
    public Integer level;
    public Integer count;
    public Integer limit;
    public String title;
    public String subtitle;
    public String note;
    /**
     * Read under its own key, 11001, while the other fields use keys 7067 to 7082 in field order.
     */
    public String secret;

    /**
     * fromMap reads each option under the key the same field is saved under (SettingsStore, and
     * UserSettings for the secret); an absent option or one of another type stays null.
     */
    public static class Builder {
        /**
         * One instance per builder: build returns it without copying, so a later fromMap also
         * changes a profile already built.
         */
        private final ProfileData profile = new ProfileData();

        /**
         * Every field is assigned on each call, so a second fromMap resets to null any option its
         * map lacks instead of keeping the earlier value.
         */
        public Builder fromMap(Map<String, Object> map) {
            profile.firstName = MapUtils.getValue(map, StringDecoder.decode(7067), String.class, null);
            profile.familyName = MapUtils.getValue(map, StringDecoder.decode(7068), String.class, null);
            profile.enabled = MapUtils.getValue(map, StringDecoder.decode(7069), Boolean.class, null);
            profile.visible = MapUtils.getValue(map, StringDecoder.decode(7070), Boolean.class, null);
            profile.required = MapUtils.getValue(map, StringDecoder.decode(7071), Boolean.class, null);
            profile.allowed = MapUtils.getValue(map, StringDecoder.decode(7072), Boolean.class, null);
            profile.hidden = MapUtils.getValue(map, StringDecoder.decode(7073), Boolean.class, null);
            profile.active = MapUtils.getValue(map, StringDecoder.decode(7074), Boolean.class, null);
            profile.locked = MapUtils.getValue(map, StringDecoder.decode(7075), Boolean.class, null);
            profile.muted = MapUtils.getValue(map, StringDecoder.decode(7076), Boolean.class, null);
            profile.level = MapUtils.getValue(map, StringDecoder.decode(7077), Integer.class, null);
            profile.count = MapUtils.getValue(map, StringDecoder.decode(7078), Integer.class, null);
            profile.limit = MapUtils.getValue(map, StringDecoder.decode(7079), Integer.class, null);
            profile.title = MapUtils.getValue(map, StringDecoder.decode(7080), String.class, null);
            profile.subtitle = MapUtils.getValue(map, StringDecoder.decode(7081), String.class, null);
            profile.note = MapUtils.getValue(map, StringDecoder.decode(7082), String.class, null);
            profile.secret = MapUtils.getValue(map, StringDecoder.decode(11001), String.class, null);
            return this;
        }

        public ProfileData build() {
            return profile;
        }
    }
}
