/*
 * Variant of PostFormRequest whose form-encoded POST body holds the request params merged with a
 * fixed map given at construction. Unlike its parent, its encodeBody never calls signRequest, so
 * no path tag, timestamp or signature fields are added. The URL, headers and timeout come from the
 * inherited methods.
 */
package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.concurrent.ServiceContainer;
import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.HttpRequest;
import app.sdk.core.platform.http.PostRequest;
import app.sdk.core.platform.http.RequestBody;
import com.helpshift.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Form requests that add fixed parameters to the body, which is not signed.
 */

public class ParamsGetRequest extends PostFormRequest {

    /**
     * Fixed extra params merged into every body. Where a key also appears in the request params,
     * the fixed value replaces the request's value.
     */
    private Map<String, String> params;

    public ParamsGetRequest(final String path,
                            final ServiceContainer serviceRegistry,
                            final SdkComponentProvider argumentProvider,
                            final Map<String, String> params) {
        super(path, serviceRegistry, argumentProvider);
        this.params = params;
    }

    /**
     * Same request shape as the parent: a copy without null entries, the request id in the headers,
     * and a 5000 ms timeout.
     */
    @Override
    public HttpRequest createRequest(final RequestBody requestBody) {
        // copyNonNull produces a fresh map, so the merge in encodeBody never writes into
        // requestBody.params.
        final String body = encodeBody(RequestParams.copyNonNull(requestBody.params));
        return new PostRequest(getUrl(),
                               body,
                               buildAllHeaders(requestBody.getRequestId(), requestBody),
                               5000);
    }

    @Override
    public String encodeBody(final Map<String, String> body) {
        final String enc = qkryt.w.a(12705);
        // The merge runs before copyNonNull, so fixed params with null values are dropped as well.
        // Fixed values win over request values with the same key.
        body.putAll(params);
        Map<String, String> mutatedBody = RequestParams.copyNonNull(body);

        List<String> data = new ArrayList<>();
        for (Map.Entry<String, String> entry : mutatedBody.entrySet()) {
            try {
                // Key and value are both URL-encoded with the same encoding name and then joined
                // into one pair string.
                data.add(URLEncoder.encode(entry.getKey(), enc) + qkryt.w.a(12706) +
                         URLEncoder.encode(entry.getValue(), enc));
            } catch (UnsupportedEncodingException e) {
                throw ApiException.wrap(e, ErrorCode.UNSUPPORTED_ENCODING_EXCEPTION);
            }
        }

        // Pairs follow the iteration order of the HashMap copy, so their order in the body is not
        // fixed.
        return StringUtils.join(qkryt.w.a(12707), data);
    }
}
