/*
 * Builds and posts the form on a cached-executor thread, so send returns at once and the handler
 * is called later from that thread, not the caller's. The rows become JSON text through the
 * provider's serializer and go as form fields with the other five values to route through a
 * PostFormRequest. Each call reports one outcome: onSuccess with the response, or onFailure.
 */
package app.support.core;

import app.concurrent.ServiceContainer;
import app.concurrent.Task;
import app.network.handler.PostFormRequest;
import app.sdk.core.error.ApiException;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;

import com.helpshift.util.ResultHandler;

import model.CacheRow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the cached log rows with the device's details in one signed form POST, off the caller's
 * thread.
 */
public class LogRowSender {
    private final SdkComponentProvider platform;
    private final ServiceContainer container;

    public LogRowSender(SdkComponentProvider platform, ServiceContainer container) {
        this.platform = platform;
        this.container = container;
    }

    public void send(final ResultHandler<ApiResponse, Void> handler, final List<CacheRow> rows,
                     final String deviceId, final String route, final String source,
                     final String model, final String token, final String osVersion) {
        container.runOnCachedExecutor(new Task() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                // The serializer returns a JSONArray; String.valueOf turns it into its JSON text
                // for the form field.
                params.put("rows", String.valueOf(platform.getSerializer().serializeEvents(rows)));
                params.put("deviceId", deviceId);
                params.put("source", source);
                params.put("model", model);
                params.put("token", token);
                params.put("osVersion", osVersion);
                ApiResponse response;
                try {
                    response = new PostFormRequest(route, container, platform).handle(new RequestBody(params));
                } catch (ApiException e) {
                    // The ApiException is not passed on, so the handler learns only that the
                    // request failed.
                    handler.onFailure(null);
                    return;
                }
                handler.onSuccess(response);
            }
        });
    }
}
