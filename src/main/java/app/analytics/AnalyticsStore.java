/*
 * Declares the storage AnalyticsManager uses for two things: unsent events, and retry payloads of
 * form fields kept under a UUID string.
 */
package app.analytics;

import app.analytics.model.AnalyticsEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface AnalyticsStore {
    void clear();
    void add(AnalyticsEvent event);
    List<AnalyticsEvent> getEvents();
    Map<String, HashMap<String, String>> loadAll();
    void saveData(String UUID, HashMap<String, String> analyticsEventPayload);
    void removeEvent(String UUID);
}
