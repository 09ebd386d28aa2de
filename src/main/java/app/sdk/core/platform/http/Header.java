package app.sdk.core.platform.http;

/**
 * One header of a request or a response.
 */
public class Header {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
