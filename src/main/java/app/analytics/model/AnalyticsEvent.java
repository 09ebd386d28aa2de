/*
 * Holds one analytics event with final fields: its UUID id, its type, optional data (null for
 * plain events) and a timestamp string in seconds. It is Serializable so it can be stored.
 */
package app.analytics.model;

import app.analytics.AnalyticsEventType;

import java.io.Serializable;
import java.util.Map;

public class AnalyticsEvent implements Serializable {
    public final String id;
    public final AnalyticsEventType type;
    public final Map<String, Object> data;
    public final String timestamp;

    public AnalyticsEvent(String uuid, AnalyticsEventType type, Map<String, Object> data, String timestamp) {
        this.id = uuid;
        this.type = type;
        this.data = data;
        this.timestamp = timestamp;
    }
}
