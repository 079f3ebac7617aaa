package name.ilab.http;

import com.google.gson.Gson;

/**
 * Holds the HTTP client that the generated API requests are sent through, and their JSON
 * conversion.
 */
public class HttpApiHelper {

    private static final HttpApiHelper INSTANCE = new HttpApiHelper();
    private static final Gson GSON = new Gson();

    private volatile IHttpClient defaultHttpClient;

    public static HttpApiHelper getInstance() {
        return INSTANCE;
    }

    /** The client that requests without their own go through; the last one registered wins. */
    public void registerDefaultHttpClient(IHttpClient httpClient) {
        this.defaultHttpClient = httpClient;
    }

    public IHttpClient getDefaultHttpClient() {
        return defaultHttpClient;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
