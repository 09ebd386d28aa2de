package app.network.handler;

/**
 * Configuration for the API.
 */
@SuppressWarnings("SpellCheckingInspection")
public class ApiConfig {

    /**
     * Read by BaseRequest.getUrl. The static block below sets it when the class loads.
     */
    public static String baseUrl;
    public static String sdkVersion;

    // Initializes the static fields above.
    static {
        qkryt.w.a(ApiConfig.class, 171);
    }
}
