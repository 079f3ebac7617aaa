/*
 * Builds Retrofit service proxies for six backends (app server, international app server, open
 * API, international open API, push server and uws), each tied to its own OkHttpClient and its own
 * ResponseDecoratorList. One lazily created instance owns all clients, so every proxy for a
 * backend shares that client's interceptor objects and connection pool. On each client the backend
 * interceptor, which reads the shared ServerConfig, runs before a logger shared by all clients.
 * The two international clients also put a shared token verification interceptor first. Each
 * create method runs the base URL through onServer and wraps a converter factory with the
 * backend's decorators before Retrofit builds the proxy.
 */
package com.galdarix.uhome.upengine.network;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upengine.network.appserver.AppServerInterceptor;
import com.galdarix.uhome.upengine.network.appserver.IntlAppServerInterceptor;
import com.galdarix.uhome.upengine.network.config.ServerConfig;
import com.galdarix.uhome.upengine.network.config.ServerConfigImpl;
import com.galdarix.uhome.upengine.network.converter.DecorationConverterFactory;
import com.galdarix.uhome.upengine.network.converter.ResponseDecoratorList;
import com.galdarix.uhome.upengine.network.interceptor.OnTokenVerificationListener;
import com.galdarix.uhome.upengine.network.interceptor.TokenVerificationInterceptor;
import com.galdarix.uhome.upengine.network.openapi.IntlOpenApiInterceptor;
import com.galdarix.uhome.upengine.network.openapi.OpenApiInterceptor;
import com.galdarix.uhome.upengine.network.pushserver.PushServerInterceptor;
import com.galdarix.uhome.upengine.network.uws.UwsInterceptor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Deprecated
public class HttpRequestManager {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object, not one whose fields are still being set.
     */
    private static volatile HttpRequestManager instance;

    /**
     * Starts as a ServerConfigImpl built from the Context and is replaced only through
     * updateServerConfig, which skips null.
     */
    private ServerConfig serverConfig;

    /**
     * A single logger shared by every client, so a level set here changes logging for all backends
     * at once; it starts at BODY.
     */
    private HttpLoggingInterceptor loggingInterceptor;
    /**
     * Shared by the international app server and international open API clients, so one listener
     * set on it serves both.
     */
    private TokenVerificationInterceptor tokenVerificationInterceptor;

    private AppServerInterceptor appServerInterceptor;
    private OkHttpClient appServerHttpClient;
    private ResponseDecoratorList appServerRespDecorList;

    private IntlAppServerInterceptor intlAppServerInterceptor;
    private OkHttpClient intlAppServerHttpClient;
    private ResponseDecoratorList intlAppServerRespDecorList;

    private OpenApiInterceptor openApiInterceptor;
    private IntlOpenApiInterceptor intlOpenApiInterceptor;
    private OkHttpClient openApiHttpClient;
    private OkHttpClient intlOpenApiHttpClient;
    private ResponseDecoratorList openApiRespDecorList;
    private ResponseDecoratorList intlOpenApiRespDecorList;

    private PushServerInterceptor pushServerInterceptor;
    /**
     * The client that createPushServerApi builds proxies on.
     */
    private OkHttpClient umsHttpClient;
    private ResponseDecoratorList pushServerRespDecorList;

    private UwsInterceptor uwsInterceptor;
    private OkHttpClient uwsHttpClient;
    private ResponseDecoratorList uwsRespDecorList;

    /**
     * The Context is used only by the call that creates the instance; later calls ignore their
     * argument and return the existing object. The second null check inside the lock stops two
     * threads from each building an instance.
     */
    @Deprecated
    public static HttpRequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Writes the static fields of Language, so the new values are seen process-wide and not just
     * by this instance.
     */
    private void setLanguage(String language, String timezone) {
        Language.language = language;
        Language.timezone = timezone;
    }


    /**
     * serverConfig must be set first because every interceptor built below takes it in its
     * constructor.
     */
    private HttpRequestManager(Context context) {
        serverConfig = new ServerConfigImpl(context);
        loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        tokenVerificationInterceptor = new TokenVerificationInterceptor(serverConfig);

        // OkHttp runs application interceptors in the order they are added, so the backend
        // interceptor changes the request before the logger records it.
        appServerInterceptor = new AppServerInterceptor(serverConfig);
        appServerHttpClient = new OkHttpClient.Builder()
                .addInterceptor(appServerInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
        appServerRespDecorList = new ResponseDecoratorList();

        intlAppServerInterceptor = new IntlAppServerInterceptor(serverConfig);
        // The token interceptor is added first, so it sees each request before the backend
        // interceptor and sees each response last.
        intlAppServerHttpClient = new OkHttpClient.Builder()
                .addInterceptor(tokenVerificationInterceptor)
                .addInterceptor(intlAppServerInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
        intlAppServerRespDecorList = new ResponseDecoratorList();


        intlOpenApiInterceptor = new IntlOpenApiInterceptor(serverConfig);
        intlOpenApiHttpClient = new OkHttpClient.Builder()
                .addInterceptor(tokenVerificationInterceptor)
                .addInterceptor(intlOpenApiInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
        intlOpenApiRespDecorList = new ResponseDecoratorList();


        openApiInterceptor = new OpenApiInterceptor(serverConfig);
        openApiHttpClient = new OkHttpClient.Builder()
                .addInterceptor(openApiInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
        openApiRespDecorList = new ResponseDecoratorList();

        pushServerInterceptor = new PushServerInterceptor(serverConfig);
        umsHttpClient = new OkHttpClient.Builder()
                .addInterceptor(pushServerInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
        pushServerRespDecorList = new ResponseDecoratorList();

        uwsInterceptor = new UwsInterceptor(serverConfig);
        uwsHttpClient = new OkHttpClient.Builder()
                .addInterceptor(uwsInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
        uwsRespDecorList = new ResponseDecoratorList();
    }

    /**
     * Forwards the listener to the shared token interceptor, so it applies to both international
     * clients.
     */
    private void setOnTokenVerificationListener(OnTokenVerificationListener onTokenVerificationListener) {
        tokenVerificationInterceptor.setOnTokenVerificationListener(onTokenVerificationListener);
    }

    @Deprecated
    public <T> T createAppServerApi(Class<T> tClass, String baseUrl) {
        // Uses a fresh Gson converter factory as the default.
        return createAppServerApi(tClass, baseUrl, GsonConverterFactory.create());
    }

    @Deprecated
    private <T> T createAppServerApi(Class<T> tClass, String baseUrl, Converter.Factory factory) {
        // A new Retrofit is built on every call, but all proxies for this backend reuse the same
        // client; the decorators come from list() at build time and wrap the given factory.
        return new Retrofit.Builder()
                .client(getAppServerHttpClient())
                .baseUrl(onServer(baseUrl))
                .addConverterFactory(new DecorationConverterFactory(factory, appServerRespDecorList.list()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(tClass);
    }

    @Deprecated
    private <T> T createIntlAppServerApi(Class<T> tClass, String baseUrl) {
        return createIntlAppServerApi(tClass, baseUrl, GsonConverterFactory.create());
    }

    @Deprecated
    private <T> T createIntlAppServerApi(Class<T> tClass, String baseUrl, Converter.Factory factory) {
        return new Retrofit.Builder()
                .client(getIntlAppServerHttpClient())
                .baseUrl(onServer(baseUrl))
                .addConverterFactory(new DecorationConverterFactory(factory, intlAppServerRespDecorList.list()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(tClass);
    }

    @Deprecated
    public <T> T createOpenApi(Class<T> tClass, String baseUrl) {
        return createOpenApi(tClass, baseUrl, GsonConverterFactory.create());
    }

    @Deprecated
    private <T> T createOpenApi(Class<T> tClass, String baseUrl, Converter.Factory factory) {
        return new Retrofit.Builder()
                .client(getOpenApiHttpClient())
                .baseUrl(onServer(baseUrl))
                .addConverterFactory(new DecorationConverterFactory(factory, openApiRespDecorList.list()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(tClass);
    }

    @Deprecated
    private <T> T createIntlOpenApi(Class<T> tClass, String baseUrl) {
        return createIntlOpenApi(tClass, baseUrl, GsonConverterFactory.create());
    }

    @Deprecated
    private <T> T createIntlOpenApi(Class<T> tClass, String baseUrl, Converter.Factory factory) {
        return new Retrofit.Builder()
                .client(getIntlOpenApiHttpClient())
                .baseUrl(onServer(baseUrl))
                .addConverterFactory(new DecorationConverterFactory(factory, intlOpenApiRespDecorList.list()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(tClass);
    }

    @Deprecated
    public <T> T createPushServerApi(Class<T> tClass, String baseUrl) {
        return createPushServerApi(tClass, baseUrl, GsonConverterFactory.create());
    }

    @Deprecated
    private <T> T createPushServerApi(Class<T> tClass, String baseUrl, Converter.Factory factory) {
        return new Retrofit.Builder()
                .client(getUmsHttpClient())
                .baseUrl(onServer(baseUrl))
                .addConverterFactory(new DecorationConverterFactory(factory, pushServerRespDecorList.list()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(tClass);
    }

    @Deprecated
    private <T> T createUwsApi(Class<T> tClass, String baseUrl, Converter.Factory factory) {
        return new Retrofit.Builder()
                .client(getUwsHttpClient())
                .baseUrl(onServer(baseUrl))
                .addConverterFactory(new DecorationConverterFactory(factory, uwsRespDecorList.list()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(tClass);
    }

    @Deprecated
    public <T> T createUwsApi(Class<T> tClass, String baseUrl) {
        return createUwsApi(tClass, baseUrl, GsonConverterFactory.create());
    }

    /**
     * The base URL on the scheme, host and port of the system property upcloud.server (a stand-in
     * server on this machine) when it is set, as the other cloud clients do; the path stays.
     */
    private static String onServer(String baseUrl) {
        // The property name comes from ApiServer, so this lookup matches the property the other
        // cloud clients read.
        String localServer = System.getProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        // An empty value is treated the same as an unset one, and the base URL is returned
        // unchanged.
        if (localServer == null || localServer.isEmpty()) {
            return baseUrl;
        }
        // Both strings must parse as http or https URLs, or HttpUrl.get throws
        // IllegalArgumentException. For example, if the property names a host on port 8080 and the
        // base URL path is /v1/, the result is that host and port with the path /v1/.
        return HttpUrl.get(localServer).newBuilder().encodedPath(HttpUrl.get(baseUrl).encodedPath()).build().toString();
    }

    /**
     * Null is ignored. Otherwise the new config is stored and passed to the app server, open API,
     * international open API and push server interceptors; the existing clients keep those same
     * interceptor objects.
     */
    @Deprecated
    public void updateServerConfig(ServerConfig serverConfig) {
        if (serverConfig != null) {
            setServerConfig(serverConfig);

            appServerInterceptor.setConfig(serverConfig);
            openApiInterceptor.setConfig(serverConfig);
            intlOpenApiInterceptor.setConfig(serverConfig);
            pushServerInterceptor.setConfig(serverConfig);
        }
    }

    /**
     * Changes the level on the one logger that all six clients share.
     */
    @Deprecated
    public void setHttpLoggingInterceptorLevel(HttpLoggingInterceptor.Level level) {
        loggingInterceptor.setLevel(level);
    }

    @Deprecated
    public HttpLoggingInterceptor.Level getHttpLoggingInterceptorLevel() {
        return loggingInterceptor.getLevel();
    }

    @Deprecated
    private OkHttpClient getAppServerHttpClient() {
        return appServerHttpClient;
    }

    @Deprecated
    private OkHttpClient getIntlAppServerHttpClient() {
        return intlAppServerHttpClient;
    }

    /**
     * Returns the same list object that each createAppServerApi call reads through list() when it
     * builds a proxy.
     */
    @Deprecated
    public ResponseDecoratorList getAppServerRespDecorList() {
        return appServerRespDecorList;
    }

    @Deprecated
    private OkHttpClient getOpenApiHttpClient() {
        return openApiHttpClient;
    }

    @Deprecated
    private OkHttpClient getIntlOpenApiHttpClient() {
        return intlOpenApiHttpClient;
    }

    @Deprecated
    public ResponseDecoratorList getOpenApiRespDecorList() {
        return openApiRespDecorList;
    }

    @Deprecated
    private OkHttpClient getUmsHttpClient() {
        return umsHttpClient;
    }

    @Deprecated
    private ResponseDecoratorList getPushServerRespDecorList() {
        return pushServerRespDecorList;
    }

    @Deprecated
    private OkHttpClient getUwsHttpClient() {
        return uwsHttpClient;
    }

    /**
     * Delegates to the open API interceptor that openApiHttpClient uses, passing the timestamp
     * through unchanged.
     */
    @Deprecated
    public String getOpenApiSequenceId(long timestamp) {
        return openApiInterceptor.generateNextSequenceId(timestamp);
    }

    @Deprecated
    private String getIntlOpenApiSequenceId(long timestamp) {
        return intlOpenApiInterceptor.generateNextSequenceId(timestamp);
    }

    /**
     * Returns the config last given to updateServerConfig, or else the one built from the Context
     * in the constructor.
     */
    @Deprecated
    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * Called only by updateServerConfig, after that method's null check.
     */
    private void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }
}
