package app.sdk.core.platform.http;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The fields a request sends (params) and, apart from them, the extra params sent as headers
 * (getHeaderParams/setHeaderParams, null until set). Each body gets a fresh request id.
 */
public class RequestBody {
    public final Map<String, String> params;
    private Map<String, String> headerParams;
    private String requestId;

    public RequestBody(Map<String, String> params) {
        this.params = params;
        this.requestId = UUID.randomUUID().toString();
    }

    public RequestBody(RequestBody other) {
        this.params = new HashMap<>(other.params);
        this.headerParams = other.headerParams == null ? null : new HashMap<>(other.headerParams);
        this.requestId = other.requestId;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public void setHeaderParams(Map<String, String> headerParams) {
        this.headerParams = headerParams;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
