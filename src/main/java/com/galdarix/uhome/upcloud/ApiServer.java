/*
 * Base for one cloud service. Subclasses give the base URLs and an ordered list of initializers.
 * createOkHttpBuilder and createRetrofitBuilder pass a single builder through each initializer of
 * the matching kind, in list order. Config lookups try this instance's map first, then the
 * process-wide defaults; both are concurrent maps, and setting a key to null removes it. When the
 * local-server system property parses as a URL, the OkHttp builder also gets an interceptor that
 * rewrites each request to that server.
 */
package com.galdarix.uhome.upcloud;

import android.content.Context;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;

/**
 * 一类云端服务：它的baseUrl列表、构建OkHttpClient和Retrofit的初始化器，以及配置项。
 * 配置项先查本服务的值，没有时取所有服务共用的默认值。
 *
 * 系统属性upcloud.server（如http://127.0.0.1:8080）设置时，所有请求的scheme、主机和端口
 * 改为它，路径不变：测试和本机运行由此连到本机的替身服务器。
 */
public abstract class ApiServer {
    public static final String PROPERTY_LOCAL_SERVER = "upcloud.server";

    /**
     * These defaults are shared by every ApiServer instance and are read whenever an instance has
     * no value of its own for a key.
     */
    private static final Map<String, String> DEFAULT_CONFIG = new ConcurrentHashMap<>();

    /**
     * Holds this instance's overrides. A concurrent map lets interceptors read it on network
     * threads while other threads call setConfig.
     */
    private final Map<String, String> config = new ConcurrentHashMap<>();

    public abstract List<String> getBaseUrlList();

    public abstract List<Initer> getIniterList();

    public static void setDefaultConfig(String key, String value) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap rejects null values, so a null value means remove the key.
        if (value == null) {
            DEFAULT_CONFIG.remove(key);
        } else {
            DEFAULT_CONFIG.put(key, value);
        }
    }

    public static String getDefaultConfig(String key) {
        return key == null ? null : DEFAULT_CONFIG.get(key);
    }

    /**
     * 客户端ID：UpCloud的ClientIdProvider给出的值，没有时取默认配置uuid。
     */
    public static String getClientId() {
        // getInstance may throw IllegalStateException before UpCloud is set up. That case falls
        // through to the uuid default instead of failing.
        try {
            com.galdarix.uhome.upcloud.common.ClientIdProvider provider = UpCloud.getInstance().getClientIdProvider();
            if (provider != null && provider.getClientId() != null) {
                return provider.getClientId();
            }
        } catch (IllegalStateException e) {
            Log.logger().debug("ApiServer.getClientId() : UpCloud not initialized");
        }
        // May be null when no default uuid has been set.
        return getDefaultConfig("uuid");
    }

    public void setConfig(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            config.remove(key);
        } else {
            config.put(key, value);
        }
    }

    /**
     * A null key gives null, because ConcurrentHashMap.get would throw on it.
     */
    public String getConfig(String key) {
        if (key == null) {
            return null;
        }
        String value = config.get(key);
        // For example, after setDefaultConfig("appId","B") and setConfig("appId","A") on one
        // server, that server gets A and every other server gets B.
        return value != null ? value : DEFAULT_CONFIG.get(key);
    }

    public OkHttpClient.Builder createOkHttpBuilder(Context context) {
        OkHttpClient.Builder builder = null;
        List<Initer> initers = getIniterList();
        if (initers != null) {
            // Each OkHttpIniter receives the builder the previous one returned; the first receives
            // null and must create one. Initers of other kinds are skipped, and list order sets
            // the order in which interceptors are added.
            for (Initer initer : initers) {
                if (initer instanceof OkHttpIniter) {
                    builder = ((OkHttpIniter) initer).initialize(builder, this, context);
                }
            }
        }
        // When no initer produced a builder, a plain default builder is used, so callers never get
        // null.
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        HttpUrl localServer = localServer();
        // The rewrite interceptor is added after all initers have run. It is therefore the last
        // application interceptor, and the interceptors added by initers see the original host.
        if (localServer != null) {
            builder.addInterceptor(new LocalServerInterceptor(localServer));
        }
        return builder;
    }

    public Retrofit.Builder createRetrofitBuilder(Context context) {
        Retrofit.Builder builder = null;
        List<Initer> initers = getIniterList();
        if (initers != null) {
            for (Initer initer : initers) {
                if (initer instanceof RetrofitIniter) {
                    builder = ((RetrofitIniter) initer).initialize(builder, this, context);
                }
            }
        }
        // Same chaining as for OkHttp; with no RetrofitIniter the result is an empty Retrofit
        // builder.
        return builder != null ? builder : new Retrofit.Builder();
    }

    /**
     * 子类可在OkHttpClient构建前做最后的调整
     */
    public OkHttpClient.Builder onOkHttpBuilderCreated(OkHttpClient.Builder builder, Context context) {
        return builder;
    }

    /**
     * 子类可在Retrofit构建前做最后的调整
     */
    public Retrofit.Builder onRetrofitBuilderCreated(Retrofit.Builder builder, Context context) {
        return builder;
    }

    public static HttpUrl localServer() {
        String value = System.getProperty(PROPERTY_LOCAL_SERVER);
        return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + getBaseUrlList();
    }

    /**
     * 把请求改发到本机替身服务器
     */
    private static class LocalServerInterceptor implements Interceptor {
        private final HttpUrl server;

        LocalServerInterceptor(HttpUrl server) {
            this.server = server;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The property is read again on every request, so a changed value applies to clients
            // already built. The URL captured when the client was built is used only after the
            // property is cleared.
            HttpUrl server = localServer() != null ? localServer() : this.server;
            HttpUrl url = request.url().newBuilder()
                    .scheme(server.scheme())
                    .host(server.host())
                    .port(server.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
