/*
 * Builds a signed, form-encoded POST. The request params, with null keys and values removed, are
 * signed in place; each key and value is then URL-encoded and the pairs are joined into the body.
 * The headers are the parent's list plus one extra header, and the request times out after 5000
 * ms.
 */
package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.concurrent.ServiceContainer;
import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.Header;
import app.sdk.core.platform.http.HttpMethod;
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
 * POST form requests.
 * To be used only with POST requests, this handler also
 * signs requests.
 */

public class PostFormRequest extends BaseRequest implements RequestHandler {

    public PostFormRequest(final String path,
                           final ServiceContainer serviceRegistry,
                           final SdkComponentProvider argumentProvider) {
        super(path, serviceRegistry, argumentProvider);
    }

    @Override
    public List<Header> buildAllHeaders(final String requestId,
                                       final RequestBody requestBody) {
        final List<Header> headers = super.buildAllHeaders(requestId, requestBody);
        // Appended after the default and request headers, so it is always the last entry.
        headers.add(new Header(qkryt.w.a(13065), qkryt.w.a(13066)));
        return headers;
    }

    @Override
    public HttpRequest createRequest(final RequestBody requestBody) {
        // copyNonNull returns a new map, so signing, which both adds and removes entries, leaves
        // requestBody.params untouched.
        final String body = encodeBody(RequestParams.copyNonNull(requestBody.params));
        return new PostRequest(getUrl(), body, buildAllHeaders(requestBody.getRequestId(), requestBody), 5000);
    }

    public String encodeBody(final Map<String, String> body) {
        final String enc = qkryt.w.a(13067);
        // Signing must run before encoding. That way the added fields and the signature are in the
        // body, and the method and path-tag entries the signer removes are not.
        signRequest(HttpMethod.POST, body);

        List<String> data = new ArrayList<>();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            try {
                data.add(URLEncoder.encode(entry.getKey(), enc) + qkryt.w.a(13068) +
                         URLEncoder.encode(entry.getValue(), enc));
            } catch (UnsupportedEncodingException e) {
                throw ApiException.wrap(e, ErrorCode.UNSUPPORTED_ENCODING_EXCEPTION);
            }
        }
        return StringUtils.join(qkryt.w.a(13069), data);
    }
}
