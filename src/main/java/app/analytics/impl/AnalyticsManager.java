/*
 * Collects analytics events in an in-memory queue and posts them together as one form batch. Each
 * event gets a random UUID and a timestamp in seconds. trackAppStart pulls stored events into an
 * empty queue and adds an app-start event. It then either flushes the queue or stores that event.
 * flushEvents copies and clears the queue under the lock, clears the store, and sends the events.
 * A failed send that is not NON_RETRIABLE saves the form fields under a UUID and schedules a retry
 * with the backoff manager. onError, called for the ANALYTICS event, resends every saved payload.
 */
package app.analytics.impl;

import app.analytics.AnalyticsEventType;
import app.analytics.AnalyticsStore;
import app.analytics.model.AnalyticsEvent;
import app.auth.storage.ConfigStorage;
import app.bridge.StringDecoder;
import app.error.ErrorCallback;
import app.error.ErrorReporter.LifecycleEvent;
import app.support.core.DeviceInfo;
import app.support.core.SdkComponentProvider;
import app.support.core.Serializer;
import app.sdk.core.platform.http.RequestBody;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.concurrent.ServiceContainer;
import app.network.handler.NonRetriableHandler;
import app.network.handler.PostFormRequest;
import app.network.handler.RequestHandler;
import app.network.handler.RequestParams;
import app.network.handler.UnhandledStatusHandler;
import app.settings.SettingsStore;

import com.helpshift.util.ListUtils;
import com.helpshift.util.TimestampUtils;
import com.helpshift.util.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AnalyticsManager implements ErrorCallback {
    // Formats event timestamps given in seconds; used only under this manager's lock
    private final DecimalFormat timeFormat = new DecimalFormat(StringDecoder.decode(1967), new DecimalFormatSymbols(Locale.US));

    private final SdkComponentProvider session;
    private final ServiceContainer sdk;
    private SettingsStore settings;
    private final Serializer serializer;
    private final AnalyticsStore analyticsStore;
    /**
     * Events recorded but not yet sent; the synchronized methods below read and change it under
     * this instance's lock.
     */
    private List<AnalyticsEvent> pendingEvents;

    public AnalyticsManager(ServiceContainer sdk, SdkComponentProvider session) {
        this.sdk = sdk;
        this.session = session;
        this.serializer = this.session.getSerializer();
        this.analyticsStore = this.session.getAnalytics();
        this.settings = this.sdk.getSettings();
        // Registers this instance as the ErrorCallback for ANALYTICS, the event passed to
        // scheduleRetry in sendBatch and the only one onError acts on.
        sdk.getBackoffManager().register(LifecycleEvent.ANALYTICS, this);
        pendingEvents = new ArrayList<>();
    }

    /**
     * Also called from synchronized methods; the monitor is reentrant, so nesting does not block.
     */
    private synchronized void queueEvent(AnalyticsEvent event) {
        pendingEvents.add(event);
    }

    private synchronized void queueEvents(List<AnalyticsEvent> events) {
        pendingEvents.addAll(events);
    }

    /**
     * Builds the form fields for one batch. Optional fields are put only when StringUtils.isBlank returns false
     * for their value.
     */
    private HashMap<String, String> buildParams(String analyticsEvents, ConfigStorage configStorage) {
        // Starts from the issue params derived from configStorage; each put below replaces any
        // entry already under the same key.
        HashMap<String, String> params = RequestParams.buildIssueParams(configStorage);

        String url = resolveUrl(configStorage);
        params.put(StringDecoder.decode(1968), url);
        params.put(StringDecoder.decode(1969), analyticsEvents);

        DeviceInfo deviceInfo = this.session.getDeviceInfo();
        final String orientation = deviceInfo.getOrientation();
        params.put(StringDecoder.decode(1970), orientation);


        final String osVersion = deviceInfo.getOsVersion();
        params.put(StringDecoder.decode(1971), osVersion);
        String anonymousId = deviceInfo.getAnonymousId();
        params.put(StringDecoder.decode(1972), anonymousId);
        String identifiedby = deviceInfo.getIdentifiedBy();
        params.put(StringDecoder.decode(1973), identifiedby);
        // Domains are looked up in settings by name; this one is put even when blank, unlike the
        // two that follow.
        String profileAPIDomain = settings.getDomainFor(StringDecoder.decode(1974));
        params.put(StringDecoder.decode(1975), profileAPIDomain);
        String profileImageDomain = settings.getDomainFor(StringDecoder.decode(1976));
        String userTrackDomain = settings.getDomainFor(StringDecoder.decode(1977));
        if (!StringUtils.isBlank(profileImageDomain)) {
            params.put(StringDecoder.decode(1978), profileImageDomain);
        }
        if (!StringUtils.isBlank(userTrackDomain)) {
            params.put(StringDecoder.decode(1979), userTrackDomain);
        }
        final String device = deviceInfo.getDevice();
        params.put( StringDecoder.decode(1980), device);

        String isTablet = deviceInfo.getTabletInfo();
        if (!StringUtils.isBlank(isTablet)) {
            params.put(StringDecoder.decode(1981), isTablet);
        }
        String sdkLanguage = deviceInfo.getLanguage();
        params.put(StringDecoder.decode(1982), sdkLanguage);

        // The conversation id comes from the analytics tracker, not the device info, and is left
        // out when blank.
        String conversationId = this.sdk.getAnalyticsTracker().getConversationId();
        if(!StringUtils.isBlank(conversationId)) {
            params.put(StringDecoder.decode(1983), conversationId);
        }

        String profileId = deviceInfo.getProfileId();
        params.put(StringDecoder.decode(1984), profileId);

        return params;
    }

    private String resolveUrl(ConfigStorage configStorage) {
        UrlResolver urlResolver = new UrlResolver(this.session);
        String url = urlResolver.getUrl(configStorage);
        // The resolved url wins. configStorage's default url is used whenever StringUtils.isBlank(url) holds.
        return StringUtils.isBlank(url) ? configStorage.getDefaultUrl() : url;
    }

    /**
     * handle is called on the outermost wrapper, UnhandledStatusHandler, which wraps
     * NonRetriableHandler, which wraps the form POST; a new chain is built per call.
     */
    private RequestHandler createSender() {
        PostFormRequest requestHandler = new PostFormRequest(StringDecoder.decode(1985), this.sdk, this.session);
        NonRetriableHandler nonRetriableHandler = new NonRetriableHandler(requestHandler);
        return new UnhandledStatusHandler(nonRetriableHandler);
    }

    private void sendBatch(List<AnalyticsEvent> events, ConfigStorage configStorage) {
        if(!ListUtils.isEmpty(events)) {
            // All events become a single form field, so the whole batch travels in one request.
            String serializedEvents = serializer.serializeAttachments(events);
            HashMap<String, String> params = buildParams(serializedEvents, configStorage);
            try {
                RequestBody requestBody = new RequestBody(params);
                RequestHandler requestHandler = createSender();
                requestHandler.handle(requestBody);
                // Reached only when handle returns without throwing; trackAppStart measures the
                // sync interval from this time.
                settings.recordSyncTimeMillis();
            } catch (ApiException e) {
                // A NON_RETRIABLE failure is swallowed and the batch is lost, because flushEvents
                // already cleared both the queue and the store.
                if(e.details != ErrorCode.NON_RETRIABLE) {
                    // Keep the batch so it can be sent again on retry
                    String uuid = UUID.randomUUID().toString();
                    // The full form params are saved, not the events, so a retry resends the same
                    // url and device fields captured now.
                    analyticsStore.saveData(uuid, params);
                    sdk.getBackoffManager().scheduleRetry(LifecycleEvent.ANALYTICS, e.getStatusCode());
                    // Rethrown after saving, so the caller of flushEvents or trackAppStart still
                    // sees the failure.
                    throw e;
                }
            }
        }
    }

    @Override
    public void onError(LifecycleEvent event) {
        // Callbacks for any other lifecycle event are ignored.
        if (event != LifecycleEvent.ANALYTICS) {
            return;
        }
        Map<String, HashMap<String, String>> allEvents = analyticsStore.loadAll();
        if (allEvents != null && allEvents.size() > 0) {
            // One handler chain is reused for every saved payload.
            RequestHandler requestHandler = createSender();
            for (String uuid : allEvents.keySet()) {
                try {
                    HashMap<String, String> params = allEvents.get(uuid);
                    RequestBody requestBody = new RequestBody(params);
                    requestHandler.handle(requestBody);
                    // A payload is removed after a successful send or a NON_RETRIABLE failure. Any
                    // other ApiException is rethrown, ending the loop with that payload and the
                    // rest still stored.
                    analyticsStore.removeEvent(uuid);
                } catch (ApiException e) {
                    if (e.details != ErrorCode.NON_RETRIABLE) {
                        throw e;
                    }
                    analyticsStore.removeEvent(uuid);
                }
            }
        }
    }

    public synchronized void clearEvents() {
        if(pendingEvents != null) {
            pendingEvents.clear();
        }
    }

    public synchronized List<AnalyticsEvent> getPendingEvents() {
        List<AnalyticsEvent> events = new ArrayList<>();
        if(pendingEvents != null) {
            events.addAll(pendingEvents);
        }
        return events;
    }

    /**
     * Records an event with null data.
     */
    public synchronized void addEvent(AnalyticsEventType type) {
        recordEvent(type, null);
    }

    public synchronized void addEventWithMessage(AnalyticsEventType type, String val) {
        HashMap<String, Object> data = new HashMap<>();
        // The message is the only entry in data, under one fixed key.
        data.put(StringDecoder.decode(1986), val);
        recordEvent(type, data);
    }

    public synchronized void recordEvent(AnalyticsEventType type, Map<String, Object> data) {
        // Milliseconds are divided by 1000.0 before formatting, e.g. 5123 ms becomes 5.123
        // seconds, then rendered with timeFormat's pattern.
        String timestamp = timeFormat.format(System.currentTimeMillis() / 1000.0);
        String uuid = UUID.randomUUID().toString();
        AnalyticsEvent event = new AnalyticsEvent(uuid, type, data, timestamp);
        queueEvent(event);
    }

    /**
     * Nothing is recorded or sent when settings.hasRawFlag returns true for the decoded flag name.
     */
    public void trackAppStart(ConfigStorage configStorage) {
        if(settings.hasRawFlag(StringDecoder.decode(1987))) {
            return;
        }

        // Events stored by earlier calls are merged into the queue only when ListUtils.isEmpty(pendingEvents)
        // holds.
        if(ListUtils.isEmpty(pendingEvents)) {
            // In this class, events reach the store only through the add call at the end of this
            // method.
            List<AnalyticsEvent> storedEvents = analyticsStore.getEvents();
            queueEvents(storedEvents);
        }

        String uuid = UUID.randomUUID().toString();
        String timestamp;
        // DecimalFormat is not thread-safe, so formatting takes the same lock recordEvent holds.
        synchronized (this) {
            timestamp = timeFormat.format(System.currentTimeMillis() / 1000.0);
        }
        AnalyticsEvent appStart = new AnalyticsEvent(uuid, AnalyticsEventType.APP_START, null, timestamp);
        queueEvent(appStart);

        // Math.abs also counts a last-sync time in the future. Example: last sync at 1000 ms, now
        // 61000 ms and a retry delay of 60000 ms give 60000 >= 60000, so it is time to sync.
        boolean isTimeToSync = Math.abs(System.currentTimeMillis() - settings.getLastSyncTime()) >= settings.getRetryDelay();
        boolean isInitialSync = !TimestampUtils.isSet(settings.getLastSyncTime());

        // Any one condition flushes the whole queue, stored events included. Otherwise only the
        // app-start event is persisted, and it also stays queued in memory.
        if(settings.isAnalyticsEnabled() || isTimeToSync || isInitialSync) {
            flushEvents(configStorage);
        } else {
            analyticsStore.add(appStart);
        }
    }

    public void flushEvents(ConfigStorage configStorage) {
        List<AnalyticsEvent> events;
        synchronized (this) {
            // Copy and clear share one lock, so an event recorded at the same time lands either in
            // this batch or in the next.
            events = getPendingEvents();
            clearEvents();
        }
        // The store is cleared before sending; on a retriable failure sendBatch saves the params
        // separately, so the events survive as a retry payload.
        analyticsStore.clear();
        sendBatch(events, configStorage);
    }
}
