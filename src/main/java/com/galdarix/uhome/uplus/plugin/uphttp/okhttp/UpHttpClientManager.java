package com.galdarix.uhome.uplus.plugin.uphttp.okhttp;

import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The HTTP plugin's OkHttp clients: one for requests and one, with longer timeouts, for uploads.
 * Both share one logging interceptor, switched by enableHttpLogging.
 */
public class UpHttpClientManager {

    private static final HttpLoggingInterceptor LOGGING = new HttpLoggingInterceptor(
            message -> HttpPluginLogger.logger().info(message));
    private static OkHttpClient requestClient;
    private static OkHttpClient uploadClient;

    public static synchronized OkHttpClient getOkHttpClient(boolean upload) {
        if (upload) {
            if (uploadClient == null) {
                uploadClient = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .addInterceptor(LOGGING)
                        .build();
            }
            return uploadClient;
        }
        if (requestClient == null) {
            requestClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(LOGGING)
                    .build();
        }
        return requestClient;
    }

    /**
     * Upload bodies are not logged: they would be read a second time.
     */
    public static void enableHttpLogging(boolean enable) {
        LOGGING.setLevel(enable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }
}
