package app.support.settings.model;

import com.helpshift.util.MapUtils;

import java.util.Map;

import app.bridge.StringDecoder;

/**
 * Session options of one support screen. Null fields are left out when SettingsStore saves them.
 */
public class SessionState {
    public String label;
    public String description;
    public Boolean enabled;
    public Boolean visible;
    public Boolean required;
    public Boolean allowed;
    public Boolean active;
    public Boolean hidden;
    public Boolean locked;
    public Boolean muted;
    public Boolean pinned;
    public RecordStatus recordStatus;

    /**
     * A stored status number; fromValue and getValue give back the number it was made from.
     */
    public static final class RecordStatus {
        private final int value;

        private RecordStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static RecordStatus fromValue(int value) {
            return new RecordStatus(value);
        }
    }

    /**
     * fromMap reads each option under the key SettingsStore saves the same field under; an absent
     * option or one of another type stays null.
     */
    public static class Builder {
        private final SessionState state = new SessionState();

        public Builder fromMap(Map<String, Object> map) {
            state.label = MapUtils.getValue(map, StringDecoder.decode(7054), String.class, null);
            state.description = MapUtils.getValue(map, StringDecoder.decode(7055), String.class, null);
            state.enabled = MapUtils.getValue(map, StringDecoder.decode(7056), Boolean.class, null);
            state.visible = MapUtils.getValue(map, StringDecoder.decode(7057), Boolean.class, null);
            state.required = MapUtils.getValue(map, StringDecoder.decode(7058), Boolean.class, null);
            state.allowed = MapUtils.getValue(map, StringDecoder.decode(7059), Boolean.class, null);
            state.active = MapUtils.getValue(map, StringDecoder.decode(7060), Boolean.class, null);
            state.hidden = MapUtils.getValue(map, StringDecoder.decode(7061), Boolean.class, null);
            state.locked = MapUtils.getValue(map, StringDecoder.decode(7062), Boolean.class, null);
            state.muted = MapUtils.getValue(map, StringDecoder.decode(7063), Boolean.class, null);
            Integer status = MapUtils.getValue(map, StringDecoder.decode(7064), Integer.class, null);
            state.recordStatus = status != null ? RecordStatus.fromValue(status) : null;
            state.pinned = MapUtils.getValue(map, StringDecoder.decode(7065), Boolean.class, null);
            return this;
        }

        public SessionState build() {
            return state;
        }
    }
}
