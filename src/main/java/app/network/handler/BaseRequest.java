/*
 * Terminal link of a request chain: instead of delegating, it turns a RequestBody into a platform
 * HttpRequest through the subclass's createRequest and runs it on the network client created at
 * construction. It also supplies the pieces the subclasses combine: the URL built from
 * ApiConfig.baseUrl, the domain and a path tag; signing, which first stores the path tag in the
 * params because RequestSigner rejects params without it; and header lists made of five default
 * headers followed by the request's own header params.
 */
package app.network.handler;

import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.concurrent.ServiceContainer;
import app.support.core.DeviceInfo;
import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.Header;
import app.sdk.core.platform.http.HttpMethod;
import app.sdk.core.platform.http.HttpRequest;
import app.sdk.core.platform.http.NetworkClient;
import app.sdk.core.platform.http.RequestBody;
import app.tracker.impl.AnalyticsTracker;
import com.helpshift.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *  Implements some basic functionality common to all other request subtypes.
 *  For example, signing params is common to POST and GET requests.
 */

public abstract class BaseRequest implements RequestHandler {

    /**
     * Relative endpoint path. It ends every URL through buildPathTag and becomes the error route
     * when signing fails.
     */
    public final String path;
    /**
     * Kept so that each signRequest call can build a new RequestSigner from it.
     */
    private final ServiceContainer env;
    private final SdkComponentProvider config;
    private final DeviceInfo deviceInfo;
    private final NetworkClient networkClient;
    private final AnalyticsTracker analyticsTracker;
    private final String domain;

    public BaseRequest(final String path,
                       final ServiceContainer serviceRegistry,
                       final SdkComponentProvider argumentProvider) {
        this.path = path;
        this.config = argumentProvider;
        this.env = serviceRegistry;

        this.analyticsTracker = env.getAnalyticsTracker();
        env.getHmacSigner();
        argumentProvider.getLocalStorage();
        // Created once here and reused for every handle call on this instance.
        this.networkClient = argumentProvider.createNetworkClient();

        argumentProvider.getApiKey();
        // Read once and stored in a final field, so getUrl always uses the value current at
        // construction.
        this.domain = argumentProvider.getDomain();
        argumentProvider.getAppId();
        this.deviceInfo = argumentProvider.getDeviceInfo();
        argumentProvider.getSerializer();
    }

    /**
     * Converts the request's header params to Header objects in map iteration order. A null map
     * yields an empty list instead of failing.
     */
    private List<Header> toHeaders(final RequestBody request) {
        final List<Header> headers = new ArrayList<>();
        final Map<String, String> requestParams = request.getHeaderParams();
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                headers.add(new Header(entry.getKey(), entry.getValue()));
            }
        }

        return headers;
    }

    private String buildPathTag() {
        return qkryt.w.a(12739) + path;
    }

    @Override
    public ApiResponse handle(final RequestBody requestBody) {
        // There is no next handler, so this can only be the innermost link. Exceptions from
        // createRequest, such as signing or encoding failures, propagate to the wrapping handlers.
        return networkClient.execute(createRequest(requestBody));
    }

    /**
     * Mutates and returns the given map. The path tag goes in under the key that
     * RequestSigner.signParams checks; signParams then adds its own fields and a signature and
     * removes the path tag again.
     */
    public Map<String, String> signRequest(final HttpMethod method,
                                           final Map<String, String> params) {
        final RequestSigner requestSigner = new RequestSigner(env, config, this.path);
        final String pathTag = buildPathTag();
        params.put(qkryt.w.a(12795), pathTag);
        try {
            requestSigner.signParams(method, params);
        } catch (GeneralSecurityException e) {
            // A GeneralSecurityException from signing becomes an ApiException with
            // UNABLE_TO_GENERATE_SIGNATURE, this path as its route and the original exception as
            // cause.
            ErrorCode errorCode = ErrorCode.UNABLE_TO_GENERATE_SIGNATURE;
            errorCode.route = path;
            throw ApiException.wrapWithMessage(e, errorCode, qkryt.w.a(12741));
        }
        return params;
    }

    /**
     * Five headers, always in this order. The request id is sent as given, in the last one.
     * Locale.ENGLISH keeps the formatting independent of the device locale.
     */
    public List<Header> buildDefaultHeaders(final String requestId) {
        // Fills the user agent pattern with getPlatform, getVersion and getOsVersion, in that
        // order.
        final String xSdkUserAgent = String.format(Locale.ENGLISH,
                                                   qkryt.w.a(12742),
                                                   this.deviceInfo.getPlatform(),
                                                   this.deviceInfo.getVersion(),
                                                   this.deviceInfo.getOsVersion());

        final String extraIdentifier = this.analyticsTracker.getExtraIdentifier();
        String clientHeader = this.analyticsTracker.getIdentifier();
        // The client header takes one of two formats. With a non-blank extra identifier, both
        // identifiers are formatted, extra first; otherwise only getIdentifier is formatted.
        if (!StringUtils.isBlank(extraIdentifier)) {
            clientHeader =
                    String.format(Locale.ENGLISH, qkryt.w.a(12743), extraIdentifier, clientHeader);
        } else {
            clientHeader =
                    String.format(Locale.ENGLISH, qkryt.w.a(12744), clientHeader);
        }

        final String accept =
                String.format(Locale.ENGLISH, qkryt.w.a(12745), this.deviceInfo.getPlatform(), this.deviceInfo.getVersion());

        List<Header> headers = new ArrayList<>();
        headers.add(new Header(qkryt.w.a(12746), xSdkUserAgent));
        headers.add(new Header(qkryt.w.a(12747), clientHeader));
        headers.add(new Header(qkryt.w.a(12748), qkryt.w.a(12749)));
        headers.add(new Header(qkryt.w.a(12750), accept));
        headers.add(new Header(qkryt.w.a(12751), requestId));
        return headers;
    }

    /**
     * Defaults come first and the request's header params are appended after them. A request
     * header with the same name as a default one becomes a second list entry rather than replacing
     * it.
     */
    public List<Header> buildAllHeaders(final String requestId,
                                       final RequestBody requestBody) {
        final List<Header> headers = buildDefaultHeaders(requestId);
        headers.addAll(toHeaders(requestBody));

        return headers;
    }

    /**
     * Subclasses decide the method, URL, body and timeout; handle passes the result straight to
     * the network client.
     */
    public abstract HttpRequest createRequest(final RequestBody request);

    /**
     * The base URL, then the value of getDomain, then the path tag. baseUrl comes from the static
     * initializer of ApiConfig.
     */
    public String getUrl() {
        return ApiConfig.baseUrl + domain + buildPathTag();
    }
}
