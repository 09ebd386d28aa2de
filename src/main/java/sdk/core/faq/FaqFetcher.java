/*
 * Fetches FAQ sections and single FAQs on the dispatcher's single background thread and reports
 * through the given ResultHandler. Both fetches build the same GET through get() and parse the
 * body with org.json. An ApiException or a JSON error becomes a failure callback. Callbacks
 * therefore run on the dispatcher thread, not on the caller's. A fetched FAQ is mapped to FaqData,
 * with defaults for fields the server left out.
 */
package sdk.core.faq;

import app.concurrent.ServiceContainer;
import app.network.handler.ContentUnchangedHandler;
import app.network.handler.QueryGetRequest;
import app.network.handler.RequestHandler;
import app.network.handler.UnhandledStatusHandler;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.error.ErrorType;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;
import app.support.core.SdkComponentProvider;

import com.helpshift.util.JsonUtils;
import com.helpshift.util.ResultHandler;
import com.helpshift.util.threading.Dispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches the FAQ sections and single FAQs from the server, off the calling thread. An unchanged
 * answer (304) reports ErrorCode.CONTENT_UNCHANGED; a failed FAQ fetch reports its HTTP status.
 */
public class FaqFetcher {
    private static final String SECTIONS_ROUTE = "/sections/";
    private static final String FAQ_ROUTE = "/faq/";
    private static final int STATUS_DONE = 1;
    private static final int STATUS_UPDATED = 2;

    private final SdkComponentProvider platform;
    private final ServiceContainer sdk;

    public FaqFetcher(SdkComponentProvider platform, ServiceContainer sdk) {
        this.platform = platform;
        this.sdk = sdk;
    }

    private ApiResponse get(String route) {
        // The request is wrapped by ContentUnchangedHandler and then by UnhandledStatusHandler, so
        // handle() enters the outer wrapper first. An empty map is passed as the body's data.
        RequestHandler handler = new UnhandledStatusHandler(new ContentUnchangedHandler(new QueryGetRequest(route, sdk, platform)));
        return handler.handle(new RequestBody(new HashMap<String, String>()));
    }

    /**
     * Success carries the sections as a JSONArray: status 2 when there are any, 1 when the list is
     * empty.
     */
    public void fetchSections(final ResultHandler<FaqSyncResult, ErrorType> handler) {
        Dispatcher.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray sections = new JSONArray(get(SECTIONS_ROUTE).body);
                    handler.onSuccess(new FaqSyncResult(sections.length() > 0 ? STATUS_UPDATED : STATUS_DONE, sections));
                } catch (ApiException e) {
                    handler.onFailure(e.details);
                } catch (JSONException e) {
                    // A malformed body has no error type of its own, so it is reported as
                    // ErrorCode.GENERIC.
                    handler.onFailure(ErrorCode.GENERIC);
                }
            }
        });
    }

    public void fetchFaq(final ResultHandler<FaqData, Integer> handler, final String faqId, final String sectionId, final boolean useFaqCache) {
        Dispatcher.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // faqId is appended as given, so "42" requests /faq/42. sectionId serves only
                    // as a fallback for the parsed FAQ.
                    JSONObject json = new JSONObject(get(FAQ_ROUTE + faqId).body);
                    handler.onSuccess(toFaqData(json, sectionId));
                } catch (ApiException e) {
                    // Only an ErrorCode carries an HTTP status. Any other ErrorType, and a JSON
                    // error, gives null, so the handler must accept a null status.
                    handler.onFailure(e.details instanceof ErrorCode ? ((ErrorCode) e.details).statusCode : null);
                } catch (JSONException e) {
                    handler.onFailure(null);
                }
            }
        });
    }

    /**
     * optJSONArray gives null for an absent or non-array field, and that becomes an empty list
     * rather than null.
     */
    private static List<String> toList(JSONArray array) throws JSONException {
        return array == null ? new ArrayList<String>() : JsonUtils.toStringList(array);
    }

    /**
     * id, title and body are required: getString throws when one is missing, which fails the whole
     * fetch. language and summary fall back to "". sectionId falls back to the caller's value; for
     * example, no sectionId key with "s1" passed in gives "s1".
     */
    private static FaqData toFaqData(JSONObject json, String sectionId) throws JSONException {
        FaqData faq = new FaqData();
        faq.id = json.getString("id");
        faq.title = json.getString("title");
        faq.body = json.getString("body");
        faq.language = json.optString("language");
        faq.summary = json.optString("summary");
        faq.sectionId = json.optString("sectionId", sectionId);
        faq.position = 0;
        faq.published = Boolean.TRUE;
        faq.tags = toList(json.optJSONArray("tags"));
        faq.keywords = toList(json.optJSONArray("keywords"));
        return faq;
    }
}
