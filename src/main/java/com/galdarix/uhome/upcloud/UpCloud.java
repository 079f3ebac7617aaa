/*
 * Gives the app one shared entry point for HTTP access: it builds and caches an OkHttpClient per
 * API server class and a Retrofit per server class and base URL pair. The Initializer collects
 * settings and hands them to the single instance, which applies them once. Clients made by
 * createOkHttpClient share one connection pool, dispatcher, DNS resolver and the trace and
 * statistics repeaters, while each server shapes its own builders before and after those shared
 * settings. Lookups by URL go through ApiServerHolder, which may build preset servers on demand.
 * Dynamic-sign requests use a separate, lazily built client and an OmsAppApi proxy.
 */
package com.galdarix.uhome.upcloud;

import android.content.Context;
import android.util.Pair;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.common.ClientIdProvider;
import com.galdarix.uhome.upcloud.common.PingConfig;
import com.galdarix.uhome.upcloud.common.RequestFilter;
import com.galdarix.uhome.upcloud.common.RequestRepeater;
import com.galdarix.uhome.upcloud.dns.HttpDnsResolver;
import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequest;
import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequestExecutor;
import com.galdarix.uhome.upcloud.omsappapi.OmsAppApi;
import com.galdarix.uhome.upcloud.omsappapi.OmsAppApiServer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Reached through getInitializer().initialize(...) once, then through getInstance().
 */
public class UpCloud {

    /**
     * UpCloud初始化数据
     */
    public static class Initializer {

        /**
         * Held strongly here only until initialize, which stores it as a weak reference.
         */
        private Context context;
        
        /**
         * Presets are registered by default; turning this off means only servers registered
         * explicitly can be found.
         */
        private boolean isEnablePresetApiServers = true;

        private Interceptor traceInterceptor;

        private Interceptor statisticsInterceptor;

        private RequestFilter traceRequestFilter;

        private RequestFilter statisticsRequestFilter;

        /**
         * Set only by enableHttpDns, together with the resolver.
         */
        private boolean isEnableHttpDns = false;

        private Dns httpDns = null;

        private boolean enablePing = false;

        /**
         * Rejects null, so a true flag always comes with a resolver.
         */
        public Initializer enableHttpDns(Dns httpDns) {
            Objects.requireNonNull(httpDns, "HttpDns instance cannot be NULL.");
            this.isEnableHttpDns = true;
            this.httpDns = httpDns;
            return this;
        }

        /**
         * Throws if the singleton is already initialized or the Context is missing.
         */
        public UpCloud initialize(ClientIdProvider clientIdProvider) {
            return SingletonHolder.instance.initialize(this, clientIdProvider);
        }

        public boolean isEnablePing() {
            return enablePing;
        }

        public Initializer setContext(Context context) {
            this.context = context;
            return this;
        }

        public Initializer setEnablePing(boolean enablePing) {
            this.enablePing = enablePing;
            return this;
        }

        /**
         * With presets off, getOmsAppApi works only after an OmsAppApiServer has been registered
         * by hand.
         */
        public Initializer setIsEnablePresetApiServers(boolean isEnablePresetApiServers) {
            this.isEnablePresetApiServers = isEnablePresetApiServers;
            return this;
        }

        public Initializer setStatisticsInterceptor(Interceptor statisticsInterceptor) {
            this.statisticsInterceptor = statisticsInterceptor;
            return this;
        }

        public Initializer setStatisticsRequestFilter(RequestFilter statisticsRequestFilter) {
            this.statisticsRequestFilter = statisticsRequestFilter;
            return this;
        }

        public Initializer setTraceInterceptor(Interceptor traceInterceptor) {
            this.traceInterceptor = traceInterceptor;
            return this;
        }

        public Initializer setTraceRequestFilter(RequestFilter traceRequestFilter) {
            this.traceRequestFilter = traceRequestFilter;
            return this;
        }

        /**
         * Private, so instances come only from getInitializer.
         */
        private Initializer() {
        }
    }

    /**
     * ApiServer对应的OkHttpClient缓存表，key：ApiServer Class
     */
    private final Map<Class<? extends ApiServer>, OkHttpClient> okHttpClientMap = new ConcurrentHashMap<>();

    /**
     * ApiServer对应的Retrofit缓存表，key: Pair&lt;ApiServer Class, baseUrl&gt;
     */
    private final Map<Pair<Class<? extends ApiServer>, String>, Retrofit> retrofitMap = new ConcurrentHashMap<>();

    /** ApiServer管理器 */
    private final ApiServerHolder apiServerHolder = new ApiServerHolder();
    
    /** Context弱引用 */
    private WeakReference<Context> contextWeakReference;

    /** 动态签名OkHttpClient */
    private final AtomicReference<OkHttpClient> okHttpClientRef = new AtomicReference<>();
    /** 动态签名 */
    private final AtomicReference<OmsAppApi> omsAppApiRef = new AtomicReference<>();
    /** 按通用配置生成同一个OkHttpClient，慎用 ！*/
    private final OkHttpClient okHttpclient = new OkHttpClient();
    /** 共享连接池 */
    private final ConnectionPool connectionPool = new ConnectionPool(32, 5, TimeUnit.MINUTES);
    /** 共享线程池 */
    private final Dispatcher dispatcher = new Dispatcher();

    /** trace接口请求拦截器 */
    private final RequestRepeater traceRepeater = new RequestRepeater();
    /** statistics接口 请求拦截器 */
    private final RequestRepeater statisticsRepeater = new RequestRepeater();
    /** HttpDns解析器 */
    private final HttpDnsResolver httpDns = new HttpDnsResolver();
    /** ClientId Provider */
    private final AtomicReference<ClientIdProvider> clientIdProviderRef = new AtomicReference<>();

    /**
     * getApiServer returns null for a class that is neither built nor pending, which becomes this
     * exception.
     */
    private static void checkNotNullApiServer(ApiServer            apiServer,      Class<? extends ApiServer> apiServerClass) {
        if (apiServer == null) {
            throw new IllegalArgumentException("ERROR! Can not find ApiServer: " + apiServerClass);
        }
    }

    private static void checkNotNullApiServerClass(Class<? extends ApiServer> apiServerClass, String url) {
        if (apiServerClass == null) {
            throw new IllegalArgumentException("ERROR! Can not find ApiServer by url: " + url);
        }
    }
    
    /**
     * Synchronized so that only one client is created; it is built by the factory from the shared
     * resolver, not through createOkHttpClient.
     */
    private synchronized OkHttpClient getCommonOkHttpClient() {
        OkHttpClient client = okHttpClientRef.get();
        if (client == null) {
            client = CommonOkHttpClientFactory.create(httpDns);
            okHttpClientRef.set(client);
        }
        return client;
    }

    /**
     * 获取UpCloud初始化器
     */
    public static Initializer getInitializer() {
        // Each call gives a fresh builder; nothing changes until initialize runs.
        return new Initializer();
    }

    /**
     * 获取已初始化的全局唯一UpCloud
     */
    public static UpCloud getInstance() {
        // The flag is set only at the end of initialize, so this throws while initialization is
        // still running.
        if (!SingletonHolder.isInitialized.get()) {
            throw new IllegalStateException("ERROR! Not initialized!");
        }
        return SingletonHolder.instance;
    }
    
    /**
     * Built lazily with a fixed base URL and cached through getRetrofit under that pair; throws
     * IllegalArgumentException if OmsAppApiServer cannot be obtained.
     */
    private synchronized OmsAppApi getOmsAppApi() {
        OmsAppApi omsAppApi = omsAppApiRef.get();
        if (omsAppApi == null) {
            omsAppApi = createRetrofitApi(OmsAppApiServer.class, "https://oms-gateway.example/omsappapi/", OmsAppApi.class);
            omsAppApiRef.set(omsAppApi);
        }
        return omsAppApi;
    }

    /**
     * 初始化工程化公共库
     *
     * @param initializer 工程化公共库初始化数据
     * @return UpCloud本身
     */
    private synchronized UpCloud initialize(Initializer initializer, ClientIdProvider clientIdProvider) {
        // The flag is set only after setup has finished, so a call that fails on a null Context
        // can be retried.
        if (SingletonHolder.isInitialized.get()) {
            throw new IllegalStateException("ERROR! UpCloud has already been initialized !");
        }

        Context context = initializer.context;
        // The Context is checked before UpCloudLog.initialize, which throws on a second call, so a
        // retry after a missing Context does not fail on the logger.
        if (context == null) {
            throw new IllegalArgumentException("ERROR! The Context is null !");
        }

        // 首先初始化日志
        UpCloudLog.initialize();

        // Later builders receive the current referent, which is null if the Context has been
        // collected.
        contextWeakReference = new WeakReference<>(context);

        // Stored in a static flag, so it applies process-wide.
        PingConfig.enablePing = initializer.enablePing;

        // 注册预置ApiServer，延迟生成
        if (initializer.isEnablePresetApiServers) {
            apiServerHolder.registerPresetApiServers();
        }

        // 设置trace拦截器
        if (initializer.traceInterceptor != null) {
            // A null interceptor is skipped, while both filters are set even when null.
            setTraceInterceptor(initializer.traceInterceptor);
        }
        // 设置trace请求过滤器
        setTraceRequestFilter(initializer.traceRequestFilter);
        // 设置statistics拦截器
        if (initializer.statisticsInterceptor != null) {
            setStatisticsInterceptor(initializer.statisticsInterceptor);
        }
        // 设置statistics请求过滤器
        setStatisticsRequestFilter(initializer.statisticsRequestFilter);

        // 应用HttpDns
        setHttpDns(initializer.httpDns);
        // 切换HttpDns, 放在setHttpDns()之后
        setHttpDnsEnabled(initializer.isEnableHttpDns);

        // Stored as given; null is accepted.
        setClientIdProvider(clientIdProvider);

        SingletonHolder.isInitialized.set(true);
        return this;
    }

    private synchronized void setClientIdProvider(ClientIdProvider clientIdProvider) {
        UpCloudLog.logger().info("[ClientId] setClientIdProvider method call. clientIdProvider is {}.", clientIdProvider);
        clientIdProviderRef.set(clientIdProvider);
    }

    /**
     * 生成ApiServer对应的OkHttpClient对象
     *
     * @param apiServerClass ApiServer对应的Class
     * @return ApiServer对应的OkHttpClient对象
     */
    public OkHttpClient createOkHttpClient(Class<? extends ApiServer> apiServerClass) {
        // The server builds the first builder, the shared settings are added, and the server's
        // hook then finishes it.
        UpCloudLog.logger().info("UpCloud.createOkHttpClient() called with: apiServerClass = [{}]", apiServerClass);
        ApiServer apiServer = getApiServer(apiServerClass);
        checkNotNullApiServer(apiServer, apiServerClass);
        Context context = contextWeakReference.get();
        // 1. 初步使用ApiServer构建OkHttpClient
        OkHttpClient.Builder builder = apiServer.createOkHttpBuilder(context);
        // A null builder gives no client; getOkHttpClient does not cache that, so the next call
        // tries again.
        if (builder == null) {
            return null;
        }
        // 添加哪些通用拦截器
        builder.addInterceptor(traceRepeater);          // trace拦截器
        // Trace is added before statistics, so it runs first among these application interceptors;
        // the same repeater objects go into every client built here.
        builder.addInterceptor(statisticsRepeater);     // 统计拦截器

        // 应用HttpDns
        builder.dns(httpDns);

        // 共享彼此的连接池
        builder.connectionPool(connectionPool);

        // 共享彼此的线程池
        builder.dispatcher(dispatcher);
        // By now the builder uses the shared resolver, the pool of at most 32 idle connections
        // kept 5 minutes, and one dispatcher, whose limits apply to all these clients together.
        UpCloudLog.logger().info("UpCloud.createOkHttpClient() share dispatcher called with: apiServerClass = [{}]", apiServerClass);

        // 2. ApiServer最后完成OkHttpClient
        return apiServer.onOkHttpBuilderCreated(builder, context).build();
    }

    /**
     * 生成ApiServer对应的Retrofit对象
     *
     * @param apiServerClass ApiServer对应的Class
     * @param baseUrl 使用哪个baseUrl
     * @return ApiServer对应的Retrofit对象
     */
    public Retrofit createRetrofit(Class<? extends ApiServer> apiServerClass, String baseUrl) {
        UpCloudLog.logger().debug("UpCloud.createRetrofit() called with: apiServerClass = [{}], baseUrl = [{}]", apiServerClass, baseUrl);
        ApiServer apiServer = getApiServer(apiServerClass);
        checkNotNullApiServer(apiServer, apiServerClass);
        Context context = contextWeakReference.get();
        // 1. 初步构造
        Retrofit.Builder builder = apiServer.createRetrofitBuilder(context);
        // A null builder gives null, and createRetrofitApi then returns null as well.
        if (builder == null) {
            return null;
        }
        // 设置ApiServer对应的OkHttpClient
        OkHttpClient okHttpClient = getOkHttpClient(apiServerClass);
        // With no client, the call factory set by the server's own builder is kept.
        if (okHttpClient != null) {
            builder.callFactory(okHttpClient);
        }
        // 设置使用哪个baseUrl
        if (baseUrl != null) {
            // A null base URL leaves whatever the server's builder set; Retrofit's build needs one
            // by then.
            builder.baseUrl(baseUrl);
        }
        // 2. ApiServer最后完成Retrofit
        return apiServer.onRetrofitBuilderCreated(builder, context).build();
    }

    /**
     * 生成ApiServer对应的Retrofit API对象
     *
     * @param baseUrl Retrofit API baseUrl
     * @param apiClass 想创建的Retrofit API Class
     * @return ApiServer对应的Retrofit API对象，T
     */
    public <T> T createRetrofitApi(String baseUrl, Class<T> apiClass) {
        // Matched exactly first, then by longest registered prefix; no match throws
        // IllegalArgumentException.
        Class<? extends ApiServer> apiServerClass = getApiServerClass(baseUrl);
        UpCloudLog.logger().info("UpCloud.createRetrofitApi(): baseUrl: {} -> {}", baseUrl, apiServerClass);
        checkNotNullApiServerClass(apiServerClass, baseUrl);
        // The given URL, not the matched registered one, becomes the Retrofit base URL and cache
        // key.
        return createRetrofitApi(apiServerClass, baseUrl, apiClass);
    }

    /**
     * 将baseUrl与ApiServer Class映射表打印出来
     */
    public void dumpApiServerList() {
        apiServerHolder.dumpApiServerList();
    }

    /**
     * 动态签名GET
     *
     * @param url 域名路径
     * @param signKey HEADER SIGN KEY
     * @param headers HEADERs
     * @param ct MediaType
     * @param content 参数
     * @return Result<String>
     */
    public UpBaseResult<String> dynamicSignGet(String url, String signKey, Map<String, String> headers, MediaType ct, String content) throws IOException {
        // Runs synchronously on the calling thread and may throw IOException.
        DynamicSignRequest signRequest = new DynamicSignRequest.Builder()
                .methodGet()
                .setUrl(url)
                .setHeaders(headers)
                .setContentType(ct)
                .setContent(content)
                .setSignKey(signKey)
                .build();
        // Both the proxy and the client are built on first use and reused after that.
        OmsAppApi proxy = getOmsAppApi();
        OkHttpClient client = getCommonOkHttpClient();
        DynamicSignRequestExecutor executor = new DynamicSignRequestExecutor(proxy, client, signRequest);
        return executor.execute();
    }

    /**
     * 动态签名POST
     *
     * @param url 域名路径
     * @param signKey HEADER SIGN KEY
     * @param headers HEADERs
     * @param ct MediaType
     * @param content 参数
     * @return Result<String>
     */
    public UpBaseResult<String> dynamicSignPost(String url, String signKey, Map<String, String> headers, MediaType ct, String content) throws IOException {
        DynamicSignRequest signRequest = new DynamicSignRequest.Builder()
                .methodPost()
                .setUrl(url)
                .setHeaders(headers)
                .setContentType(ct)
                .setContent(content)
                .setSignKey(signKey)
                .build();
        OmsAppApi proxy = getOmsAppApi();
        OkHttpClient client = getCommonOkHttpClient();
        DynamicSignRequestExecutor executor = new DynamicSignRequestExecutor(proxy, client, signRequest);
        return executor.execute();
    }

    /**
     * 动态签名
     *
     * @param signRequest 签名请求对象
     * @param callback 完成回调
     */
    public void dynamicSignRequest(DynamicSignRequest signRequest, UpBaseCallback<String> callback) {
        // Asynchronous; the result arrives through the callback.
        OmsAppApi proxy = getOmsAppApi();
        OkHttpClient client = getCommonOkHttpClient();
        DynamicSignRequestExecutor executor = new DynamicSignRequestExecutor(proxy, client, signRequest);
        executor.enqueue(callback);
    }
    
    /**
     * 根据ApiServer Class获取ApiServer实例对象，未生成时直接生成
     *
     * @param apiServerClass ApiServer Class
     * @return ApiServer实例对象，T，没找到返回null
     */
    public <AS extends ApiServer> AS getApiServer(Class<AS> apiServerClass) {
        // Builds a pending preset on first request; null if the class is unknown.
        return apiServerHolder.obtainApiServer(apiServerClass);
    }

    /**
     * 根据URL分析出对应的ApiServer Class
     *
     * @param url 匹配用的URL字符串
     * @return ApiServer对应的Class对象
     */
    public Class<? extends ApiServer> getApiServerClass(String url) {
        // May build pending presets while searching.
        return apiServerHolder.getApiServerClass(url);
    }

    public ClientIdProvider getClientIdProvider() {
        return clientIdProviderRef.get();
    }

    /**
     * 获取通用OkHttpClient
     *
     * @return OkHttpClient
     */
    public OkHttpClient getDefaultOkHttpClient() {
        // A plain default client that shares none of the pool, dispatcher, DNS or repeaters used
        // by createOkHttpClient.
        return okHttpclient;
    }

    /**
     * 获取HttpDns解析器
     */
    public Dns getHttpDns() {
        return httpDns;
    }

    /**
     * 获取URL对应的OkHttpClient对象
     *
     * @param url     接入点
     * @return 此URL对应的OkHttpClient对象
     */
    public OkHttpClient getOkHttpClient(String url) {
        Class<? extends ApiServer> apiServerClass = getApiServerClass(url);
        UpCloudLog.logger().debug("UpCloud.getOkHttpClient(): url: {} -> {}", url, apiServerClass);
        // Unlike getApiServer(String), an unmatched URL throws instead of returning null.
        checkNotNullApiServerClass(apiServerClass, url);
        return getOkHttpClient(apiServerClass);
    }

    /**
     * 获取ApiServer对应的Retrofit对象
     * N.B. 主要用于获取为Retrofit编写的API
     *
     * @param apiServerClass ApiServer对应的Class
     * @param baseUrl 用哪个baseUrl
     * @return ApiServer对应的Retrofit对象
     */
    public Retrofit getRetrofit(Class<? extends ApiServer> apiServerClass, String baseUrl) {
        // Pair equality compares both the class and the base URL, so the same server with two base
        // URLs gets two Retrofits.
        Pair<Class<? extends ApiServer>, String> pair = Pair.create(apiServerClass, baseUrl);
        Retrofit retrofit = retrofitMap.get(pair);
        if (retrofit == null) {
            retrofit = createRetrofit(apiServerClass, baseUrl);
        }
        // A null result is not cached; a cache hit is simply stored again.
        if (retrofit != null) {
            retrofitMap.put(pair, retrofit);
            UpCloudLog.logger().debug("UpCloud.getRetrofit(): retrofitMap put: {} -> {}", pair, retrofit);
        }
        return retrofit;
    }

    /**
     * 注册新ApiServer
     *
     * @param apiServer ApiServer
     */
    public void registerApiServer(ApiServer apiServer) {
        // Throws IllegalArgumentException for a class already registered, a base URL already
        // taken, or an unparseable URL.
        apiServerHolder.registerApiServer(apiServer);
    }

    /**
     * 配置HttpDns解析器
     */
    public void setHttpDns(Dns httpDns) {
        // Changes the resolver held by the shared HttpDnsResolver, which every client from
        // createOkHttpClient uses.
        this.httpDns.setHttpDns(httpDns);
    }

    /**
     * 开启或关闭HttpDns
     */
    public void setHttpDnsEnabled(boolean enable) {
        this.httpDns.setHttpDnsEnabled(enable);
    }

    /**
     * 设置statistics接口的请求拦截器
     * N.B. 可在初始化后变动
     *
     * @param interceptor statistics接口的请求拦截器
     */
    public void setStatisticsInterceptor(Interceptor interceptor) {
        // Changes the interceptor held by the shared repeater rather than rebuilding any client.
        statisticsRepeater.getInterceptorHolder().setInterceptor(interceptor);
    }

    /**
     * 设置statistics接口的请求过滤器
     *
     * @param statisticsRequestFilter statistics接口的请求过滤器
     */
    public void setStatisticsRequestFilter(RequestFilter statisticsRequestFilter) {
        statisticsRepeater.setRequestFilter(statisticsRequestFilter);
    }

    /**
     * 设置trace接口的请求拦截器
     * N.B. 可在初始化后变动
     *
     * @param interceptor trace接口的请求拦截器
     */
    public void setTraceInterceptor(Interceptor interceptor) {
        traceRepeater.getInterceptorHolder().setInterceptor(interceptor);
    }

    /**
     * 设置trace接口的请求过滤器
     *
     * @param traceRequestFilter trace接口的请求过滤器
     */
    public void setTraceRequestFilter(RequestFilter traceRequestFilter) {
        traceRepeater.setRequestFilter(traceRequestFilter);

    }

    /**
     * 注销ApiServer
     *
     * @param apiServerClass ApiServer Class
     */
    public void unregisterApiServer(Class<? extends ApiServer> apiServerClass) {
        // Removes only the server's URL mappings; unbuilt presets are ignored.
        apiServerHolder.unregisterApiServer(apiServerClass);
    }
    
    public ApiServer getApiServer(String baseUrl) {
        // Returns null rather than throwing when no server matches.
        Class<? extends ApiServer> apiServerClass = getApiServerClass(baseUrl);
        if (apiServerClass == null) {
            return null;
        }
        return getApiServer(apiServerClass);
    }

    /**
     * 生成ApiServer对应的Retrofit API对象
     *
     * @param apiServerClass ApiServer对应的Class
     * @param baseUrl Retrofit API baseUrl
     * @param apiClass 想创建的Retrofit API Class
     * @return ApiServer对应的Retrofit API对象，T
     */
    public <T> T createRetrofitApi(Class<? extends ApiServer> apiServerClass, String baseUrl, Class<T> apiClass) {
        Retrofit retrofit = getRetrofit(apiServerClass, baseUrl);
        if (retrofit == null) {
            return null;
        }
        return retrofit.create(apiClass);
    }

    /**
     * 获取ApiServer对应的OkHttpClient对象
     *
     * @param apiServerClass apiServerClass ApiServer对应的Class
     * @return ApiServer对应的OkHttpClient对象
     */
    public OkHttpClient getOkHttpClient(Class<? extends ApiServer> apiServerClass) {
        // The get and create steps are not done under one lock, so concurrent first calls may each
        // build a client and the last put wins.
        OkHttpClient okHttpClient = okHttpClientMap.get(apiServerClass);
        if (okHttpClient == null) {
            okHttpClient = createOkHttpClient(apiServerClass);
        }
        if (okHttpClient != null) {
            okHttpClientMap.put(apiServerClass, okHttpClient);
            UpCloudLog.logger().debug("UpCloud.getOkHttpClient(): okHttpClientMap put:  {} -> {}", apiServerClass, okHttpClient);
        }
        return okHttpClient;
    }

    /**
     * Uses the first URL in the server's list as the base URL; an empty or null list throws.
     */
    public <T> T createRetrofitApi(Class<? extends ApiServer> apiServerClass, Class<T> apiClass) {
        ApiServer apiServer = getApiServer(apiServerClass);
        checkNotNullApiServer(apiServer, apiServerClass);
        List<String> baseUrlList = apiServer.getBaseUrlList();
        if (baseUrlList != null  &&  !baseUrlList.isEmpty()) {
            return createRetrofitApi(apiServerClass, baseUrlList.get(0), apiClass);
        }
        throw new IllegalArgumentException("ERROR! Can not find default base url by ApiServer: " + apiServerClass);
    }

    // 静态内部类实现单例
    private static class SingletonHolder {
        /**
         * Kept apart from the instance, which exists from the first access to this holder class
         * even before initialization.
         */
        static AtomicBoolean isInitialized = new AtomicBoolean(false);
        static UpCloud instance = new UpCloud();
    }

}
