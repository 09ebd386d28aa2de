/*
 * Builds a signed GET. The request params, with nulls removed, are signed as GET, encoded as a
 * query string and appended to getUrl after a separator. The default and request headers are
 * attached, and the timeout is 5000 ms.
 */
package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.concurrent.ServiceContainer;
import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.GetRequest;
import app.sdk.core.platform.http.HttpMethod;
import app.sdk.core.platform.http.HttpRequest;
import app.sdk.core.platform.http.RequestBody;
import com.helpshift.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GET requests that rely on parameters in query format.
 */
public class QueryGetRequest extends BaseRequest {

    public QueryGetRequest(final String path,
                           final ServiceContainer serviceRegistry,
                           final SdkComponentProvider argumentProvider) {
        super(path, serviceRegistry, argumentProvider);
    }

    private String encodeQuery(final Map<String, String> body) {
        // Signs the given map in place first, so the encoded query carries the signature fields
        // and lacks the entries the signer removes.
        signRequest(HttpMethod.GET, body);
        final String enc = qkryt.w.a(13214);

        List<String> data = new ArrayList<>();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            try {
                // Only the value is URL-encoded; the key is used as it is, so every key must
                // already be valid inside a query string.
                data.add(entry.getKey() + qkryt.w.a(13213) +
                         URLEncoder.encode(entry.getValue(), enc));
            } catch (UnsupportedEncodingException e) {
                throw ApiException.wrap(e, ErrorCode.UNSUPPORTED_ENCODING_EXCEPTION);
            }
        }

        return StringUtils.join(qkryt.w.a(13215), data);
    }

    @Override
    public HttpRequest createRequest(final RequestBody requestBody) {
        // copyNonNull gives signing its own map, so requestBody.params is not changed.
        String url =
                getUrl() + qkryt.w.a(13216) + encodeQuery(RequestParams.copyNonNull(requestBody.params));
        return new GetRequest(url,
                              buildAllHeaders(requestBody.getRequestId(), requestBody),
                              5000);
    }
}
