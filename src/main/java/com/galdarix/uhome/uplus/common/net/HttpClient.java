/*
 * Makes the Retrofit service for the security cloud, with Gson bodies and RxJava 2 Observables as
 * call results. An OkHttp interceptor runs every outgoing request through prepare, which swaps in
 * the chosen server's scheme, host and port and adds the identity headers, reading DataManager
 * afresh each time.
 */
package com.galdarix.uhome.uplus.common.net;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uplus.common.utils.DataManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the security cloud service. The host follows DataManager's environment at each request
 * (HSecurity.init may set it after the service is made); the system property upcloud.server
 * points every request at a local server instead. App and user identity go in the headers.
 */
public class HttpClient {

    /**
     * The pre-production base is chosen only when the environment is exactly PRE_PRODUCTION; any
     * other value, null included, gets production.
     */
    static final String BASE_URL_PRODUCTION = "https://security.example/";
    static final String BASE_URL_PRE_PRODUCTION = "https://security-pre.example/";

    private HttpClient() {
    }

    public static HttpService getHttpService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(prepare(chain.request())))
                .build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL_PRODUCTION)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpService.class);
    }

    static Request prepare(Request request) {
        DataManager data = DataManager.getInstance();
        String base = System.getProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        if (base == null || base.isEmpty()) {
            base = data.getmCurEnv() == HSecurityEnvironment.PRE_PRODUCTION
                    ? BASE_URL_PRE_PRODUCTION : BASE_URL_PRODUCTION;
        }
        // Only scheme, host and port are taken from the base, so a path in the property is
        // dropped: a property naming port 8080 and path /api/ sends security/v1/lock/bind to that
        // host on 8080 as /security/v1/lock/bind. A property that is not an http or https URL
        // makes HttpUrl.get throw inside the interceptor.
        HttpUrl target = HttpUrl.get(base);
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        Request.Builder builder = request.newBuilder().url(url);
        header(builder, "appId", data.getAppId());
        header(builder, "appVersion", data.getAppVersion());
        header(builder, "clientId", data.getClientId());
        header(builder, "accessToken", data.getUhomeToken());
        return builder.build();
    }

    /**
     * Skips null values, so an unset identity value sends no header instead of an empty one;
     * builder.header replaces any earlier value of that name.
     */
    private static void header(Request.Builder builder, String name, String value) {
        if (value != null) {
            builder.header(name, value);
        }
    }
}
