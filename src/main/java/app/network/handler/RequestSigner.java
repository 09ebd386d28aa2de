/*
 * Adds authentication fields to a request param map and signs it. It checks for the path tag, adds
 * the app id, the method, a server-adjusted timestamp and a JSON flag map, then builds a string
 * from the sorted key-value pairs and signs it with the HmacSigner and the API key. It stores the
 * signature and finally removes the method and path-tag entries. BaseRequest.signRequest creates
 * one per call and supplies the path tag first.
 */
package app.network.handler;

import app.concurrent.ServiceContainer;
import app.support.core.SdkComponentProvider;
import app.support.core.Serializer;
import app.sdk.core.platform.http.HttpMethod;
import app.sdk.core.platform.http.SessionStore;
import app.crypto.HmacSigner;
import com.helpshift.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This signs params.
 */
public class RequestSigner {
    public final String secret;
    public final String appId;
    public final HmacSigner signer;
    public final SessionStore sessionStore;
    public final Serializer serializer;

    public RequestSigner(final ServiceContainer serviceRegistry,
                         final SdkComponentProvider argumentProvider,
                         final String path) {

        this.secret = argumentProvider.getApiKey();
        this.appId = argumentProvider.getAppId();
        this.signer = serviceRegistry.getHmacSigner();
        this.sessionStore = argumentProvider.getLocalStorage();
        this.serializer = argumentProvider.getSerializer();
    }

    /**
     * Signs params in place and returns the same map. Throws IllegalArgumentException when params
     * is null or when StringUtils.isBlank returns true for the value under the first key read.
     */
    public Map<String, String> signParams(final HttpMethod method,
                                          final Map<String, String> params)
            throws GeneralSecurityException {

        // BaseRequest.signRequest stores the path tag under this same key just before calling, so
        // this check fails only for callers that skip that step.
        if (params == null || StringUtils.isBlank(params.get(qkryt.w.a(12795)))) {
            throw new IllegalArgumentException(qkryt.w.a(12806));
        }

        params.put(qkryt.w.a(12796), appId);
        params.put(qkryt.w.a(12797), method.name());

        String timestamp = RequestParams.formatTimestamp(sessionStore);
        params.put(qkryt.w.a(12798), timestamp);

        String excludedKeys = serializer.toJsonString(RequestParams.defaultFlags());
        params.put(qkryt.w.a(12799), excludedKeys);

        // Sorting the keys makes the signed string independent of HashMap iteration order. The
        // three keys listed below are left out of it.
        List<String> sortedKeys = new ArrayList<>(params.keySet());
        Collections.sort(sortedKeys);
        List<String> data = new ArrayList<>();
        List<String> unsignedKeys = Arrays.asList(qkryt.w.a(12800), qkryt.w.a(12801), qkryt.w.a(12802));
        for (String key : sortedKeys) {
            if (!unsignedKeys.contains(key)) {
                // Each pair is the key, a separator and the value. The pairs are then joined with
                // a second separator before signing.
                data.add(key + qkryt.w.a(12803) + params.get(key));
            }
        }
        String signature = signer.sign(StringUtils.join(qkryt.w.a(12804), data), secret);
        params.put(qkryt.w.a(12805), signature);

        // Runs after the signature is computed, so the method and path-tag entries are not sent
        // with the request.
        params.remove(qkryt.w.a(12797));
        params.remove(qkryt.w.a(12795));
        return params;
    }
}
