package app.sdk.core.platform.http;

import java.util.List;
import java.util.Map;

/**
 * A multipart POST: the form fields, then the file they name, sent with contentType.
 */
public class MultipartRequest extends HttpRequest {
    public final Map<String, String> formFields;
    public final String contentType;

    public MultipartRequest(String url, Map<String, String> formFields, String contentType,
                            List<Header> headers, int timeout) {
        super(HttpMethod.POST, url, headers, timeout);
        this.formFields = formFields;
        this.contentType = contentType;
    }
}
