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

    public final String path;
    private final ServiceContainer env;
    private final SdkComponentProvider config;
    private final DeviceInfo session;
    private final NetworkClient handler;
    private final AnalyticsTracker crypto;
    private final String userAgent;

    public BaseRequest(final String path,
                       final ServiceContainer serviceRegistry,
                       final SdkComponentProvider argumentProvider) {
        this.path = path;
        this.config = argumentProvider;
        this.env = serviceRegistry;

        this.crypto = env.getAnalyticsManager();
        env.getHmacSigner();
        argumentProvider.getLocalStorage();
        this.handler = argumentProvider.createRequestBuilder();

        argumentProvider.getAppId();
        this.userAgent = argumentProvider.getApiKey();
        argumentProvider.getSdkVersion();
        this.session = argumentProvider.getSessionManager();
        argumentProvider.getSerializer();
    }

    /**
     * Turns each request param into a Header. A null param map gives an empty list.
     */
    private List<Header> toParams(final RequestBody request) {
        final List<Header> extraParams = new ArrayList<>();
        final Map<String, String> requestParams = request.getParams();
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                extraParams.add(new Header(entry.getKey(), entry.getValue()));
            }
        }

        return extraParams;
    }

    /**
     * A fixed prefix followed by path. It is used both in the URL and as a signed param.
     */
    private String buildPathTag() {
        return qkryt.w.a(12739) + path;
    }

    /**
     * Builds the request through the subclass and executes it. It calls no further RequestHandler,
     * so it ends a chain.
     */
    @Override
    public ApiResponse handle(final RequestBody requestBody) {
        HttpRequest requestToFuture = createRequest(requestBody);
        return handler.execute(requestToFuture);
    }

    /**
     * The path tag is added before signing, so the signature covers it. This mutates and returns
     * params. A GeneralSecurityException becomes an ApiException that carries this path.
     */
    public Map<String, String> signRequest(final HttpMethod method,
                                           final Map<String, String> params) {
        final RequestSigner requestSigner = new RequestSigner(env, config, this.path);
        final String pathTag = buildPathTag();
        params.put(qkryt.w.a(12795), pathTag);
        try {
            requestSigner.signParams(method, params);
        } catch (GeneralSecurityException mse) {
            ErrorCode errorCode = ErrorCode.UNABLE_TO_GENERATE_SIGNATURE;
            errorCode.route = path;
            throw ApiException.wrapWithMessage(mse, errorCode, qkryt.w.a(12741));
        }
        return params;
    }

    /**
     * Five headers, always in this order. Callers pass the request id as appPackage, and it is
     * sent as given. Locale.ENGLISH keeps the formatting independent of the device locale.
     */
    public List<Header> buildDefaultParams(final String appPackage) {
        final String xSdkUserAgent = String.format(Locale.ENGLISH,
                                                   qkryt.w.a(12742),
                                                   this.session.getPlatform(),
                                                   this.session.getVersion(),
                                                   this.session.getOsVersion());

        final String extraIdentifier = this.crypto.getExtraIdentifier();
        String clientHeader = this.crypto.getIdentifier();
        // The client header format depends on whether an extra identifier is present.
        if (!StringUtils.isBlank(extraIdentifier)) {
            clientHeader =
                    String.format(Locale.ENGLISH, qkryt.w.a(12743), extraIdentifier, clientHeader);
        } else {
            clientHeader =
                    String.format(Locale.ENGLISH, qkryt.w.a(12744), clientHeader);
        }

        final String accept =
                String.format(Locale.ENGLISH, qkryt.w.a(12745), this.session.getPlatform(), this.session.getVersion());

        List<Header> mandatoryParams = new ArrayList<>();
        mandatoryParams.add(new Header(qkryt.w.a(12746), xSdkUserAgent));
        mandatoryParams.add(new Header(qkryt.w.a(12747), clientHeader));
        mandatoryParams.add(new Header(qkryt.w.a(12748), qkryt.w.a(12749)));
        mandatoryParams.add(new Header(qkryt.w.a(12750), accept));
        mandatoryParams.add(new Header(qkryt.w.a(12751), appPackage));
        return mandatoryParams;
    }

    /**
     * The default headers come first, followed by one header for each request param.
     */
    public List<Header> buildAllParams(final String appPackage,
                                       final RequestBody requestBody) {
        final List<Header> allParams = buildDefaultParams(appPackage);
        allParams.addAll(toParams(requestBody));

        return allParams;
    }

    /**
     * Subclasses choose the method, body, headers and timeout.
     */
    public abstract HttpRequest createRequest(final RequestBody request);

    /**
     * The base URL, then the value of getApiKey, then the path tag. baseUrl comes from the static
     * initializer of ApiConfig.
     */
    public String getUrl() {
        return ApiConfig.baseUrl + userAgent + buildPathTag();
    }
}
