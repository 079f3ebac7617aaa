/*
 * Builds and caches OkHttp clients keyed by timeout, custom DNS use, timeout kind and callback
 * thread, and turns URLs, headers and bodies into GET, POST and DELETE requests. Asynchronous
 * methods enqueue the call and route the outcome through a NetworkCallback. Its parse step runs on
 * OkHttp's callback thread, and onResponse or onError then runs there or is posted to the main
 * looper. Synchronous methods block and return the raw Response, or null after an I/O error, and
 * the caller must close it. Every instance shares one static dispatcher and connection pool, so
 * request scheduling and idle connections are common to all cached clients.
 */
package com.galdarix.library.okhttp.api;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.galdarix.library.okhttp.httpdns.HttpDns;
import com.galdarix.library.okhttp.httpdns.HttpDnsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NetworkManager {

    /**
     * The pool keeps at most five idle connections, each for one second, since the pool is built
     * with TimeUnit.SECONDS.
     */
    private static final int OKHTTP_MAX_IDLE_CONNECTIONS = 5;
    private static final long OKHTTP_KEEP_ALIVE_DURATION = 1;

    private final OkHttpClient mOkHttpClient;
    /**
     * Main-looper handler, created for every instance but used for delivery only when
     * isPostMainThread is true.
     */
    private final Handler mDelivery;
    private final boolean isPostMainThread;
    /**
     * Media type of the bodies built by postJson and deleteJson.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every instance, so the dispatcher's limits on concurrent calls apply to all cached
     * clients together.
     */
    private static final Dispatcher sHttpDispatcher = new Dispatcher();
    /**
     * Also shared, so idle connections are pooled across all instances instead of per client.
     */
    private static final ConnectionPool sConnectionPool =
            new ConnectionPool(OKHTTP_MAX_IDLE_CONNECTIONS,
                    OKHTTP_KEEP_ALIVE_DURATION, TimeUnit.SECONDS);

    private NetworkManager(long timeout, TimeUnit timeUnit, boolean hasDNS, boolean isCallTimeout,
                           boolean isPostMainThread) {
        // Only one timeout is set: with isCallTimeout it bounds the whole call, otherwise only
        // connecting; the other timeouts keep the builder's defaults.
        final OkHttpClient.Builder builder =
                isCallTimeout ? new OkHttpClient.Builder().callTimeout(timeout, timeUnit) :
                        new OkHttpClient.Builder().connectTimeout(timeout, timeUnit);

        // With hasDNS, host names are resolved through HttpDns instead of the default resolver.
        if (hasDNS) {
            //设置自定义dns
            builder.dns(new HttpDns());
        }

        builder.dispatcher(sHttpDispatcher);
        builder.connectionPool(sConnectionPool);
        // The system property upcloud.server (a stand-in server on this machine, as the app's
        // cloud clients read it) takes the requests of the device cloud's hosts, read per request.
        builder.addInterceptor(chain -> {
            // The property is read on every request, so setting or clearing it takes effect
            // without rebuilding the cached clients.
            String localServer = System.getProperty("upcloud.server");
            // An unset, empty or unparsable value leaves the request unchanged.
            HttpUrl server = localServer == null || localServer.isEmpty() ? null : HttpUrl.parse(localServer);
            // Only scheme, host and port are replaced; path, query, headers and body are kept, so
            // a request for /a?b=1 keeps that path and query and takes the property's scheme, host
            // and port.
            return chain.proceed(server == null ? chain.request() : chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build())
                    .build());
        });

        mOkHttpClient = builder.build();
        mDelivery = new Handler(Looper.getMainLooper());
        this.isPostMainThread = isPostMainThread;

        uSDKLogger.d("NetworkManager: create new instance %d, timeout = %s, httpdns = %s, isCallTimeout = %s, " +
                        "isMainThread",
                hashCode(), timeout, hasDNS, isCallTimeout, isPostMainThread);
    }


    /**
     * Defaults to custom DNS on, a connect-only timeout and callbacks posted to the main thread.
     */
    public static NetworkManager getNewClient(long timeout, TimeUnit timeUnit) {
        return getNewClient(timeout, timeUnit, true);
    }


    public static NetworkManager getNewClient(long timeout, TimeUnit timeUnit, boolean hasdns) {
        // Connect-only timeout; callbacks still go to the main thread.
        return getNewClient(timeout, timeUnit, hasdns, false);
    }

    @SuppressWarnings({"SameParameterValue", "WeakerAccess"})
    public static NetworkManager getNewClient(long timeout, TimeUnit timeUnit,
                                              boolean hasDns, boolean isCallTimeout) {
        // Callbacks are posted to the main thread.
        return getNewClient(timeout, timeUnit, hasDns, isCallTimeout, true);
    }

    /**
     * 获取同一超时和DNS的okhttpclient实例
     * <p>
     * 注意,相同参数的实例会被缓存复用
     *
     * @param timeout        超时时间
     * @param timeUnit       时间单位
     * @param hasDNS         是否使用httpdns
     * @param isCallTimeout  指定超时时间的含义,true指整个http call请求时间,false指的是连接时间
     * @param isPostMainThread 指定 callback 是否提交到 main 线程
     * @return NetworkManager实例
     */
    public static NetworkManager getNewClient(long timeout, TimeUnit timeUnit,
                                              boolean hasDNS, boolean isCallTimeout, boolean isPostMainThread) {

        // The timeout is normalised to milliseconds, so 30 SECONDS and 30000 MILLISECONDS share
        // one instance. Finer units truncate: 500 MICROSECONDS keys as 0 and reuses whichever
        // zero-key instance was created first.
        final String cacheKey = createCacheKey(timeUnit.toMillis(timeout), hasDNS, isCallTimeout, isPostMainThread);
        // Lookup and insert run under the map's lock, so concurrent callers get one instance per
        // key. Entries are never removed, so each distinct key keeps its client while the class is
        // loaded.
        synchronized (cacheInstances) {
            NetworkManager instance = cacheInstances.get(cacheKey);
            if (instance == null) {
                instance = new NetworkManager(timeout, timeUnit, hasDNS, isCallTimeout, isPostMainThread);
                cacheInstances.put(cacheKey, instance);
            }
            return instance;
        }
    }

    public OkHttpClient getClient() {
        return mOkHttpClient;
    }

    public Handler getHandler() {
        return mDelivery;
    }

    /**
     * Guarded by synchronizing on the map itself in getNewClient.
     */
    private static final Map<String, NetworkManager> cacheInstances = new HashMap<>();

    private static String createCacheKey(long timeoutMilliseconds, boolean hasDns, boolean isCallTimeout, boolean isMainThread) {
        // Example: 15 seconds with DNS on, a connect timeout and main-thread delivery gives
        // "15000:1:0:1". Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        return String.format(Locale.ENGLISH, "%d:%d:%d:%d", timeoutMilliseconds, hasDns ? 1 : 0, isCallTimeout ? 1 : 0, isMainThread ? 1 : 0);
    }


    /**
     * get 请求的处理
     */
    public void get(String url, Map<String, String> headerPairs, NetworkCallback<?> resultCallback) {
        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        // A null or empty map sends no custom headers; Headers.of replaces whatever headers the
        // builder held.
        if (headerPairs != null && !headerPairs.isEmpty()) {
            builder.headers(Headers.of(headerPairs));
        }
        final Request request = builder.build();
        handRequest(resultCallback, request);
    }

    /**
     * post 请求的处理
     */
    public void postJson(String targetUrl, Map<String, String> headerPairs, String jsonContent,
                         NetworkCallback<?> resultCallback) {
        handRequest(resultCallback, buildJsonRequest(targetUrl, headerPairs, jsonContent));
    }

    /**
     * Blocking variant that returns the raw response, or null after an I/O error. The caller must
     * close it.
     */
    public Response postJson(String targetUrl, Map<String, String> headerPairs, String jsonContent) {
        return handRequest(buildJsonRequest(targetUrl, headerPairs, jsonContent));
    }

    private Request buildJsonRequest(String targetUrl, Map<String, String> headerPairs, String jsonContent) {
        final Request.Builder builder = new Request.Builder().url(targetUrl);
        if (headerPairs != null && !headerPairs.isEmpty()) {
            builder.headers(Headers.of(headerPairs));
        }
        // With a null jsonContent no body is set, so the request goes out as a GET.
        if (jsonContent != null) {
            final RequestBody requestBody = RequestBody.create(JSON, jsonContent);
            builder.post(requestBody);
        }
        return builder.build();
    }

    public Response post(String targetUrl, Map<String, String> headerPairs, Map<String, String> bodyPairs) {
        // Blocking form post: returns null after an I/O error, and the caller closes the response.
        return handRequest(buildFromRequest(targetUrl, headerPairs, bodyPairs));
    }

    public void post(String targetUrl, Map<String, String>
            headerPairs, Map<String, String> bodyPairs, NetworkCallback<?> networkCallback) {
        final Request build = buildFromRequest(targetUrl, headerPairs, bodyPairs);
        handRequest(networkCallback, build);
    }

    private Request buildFromRequest(String targetUrl, Map<String, String> headerPairs, Map<String, String> bodyPairs) {
        final Request.Builder builder = new Request.Builder();
        builder.url(targetUrl);
        if (headerPairs != null && !headerPairs.isEmpty()) {
            builder.headers(Headers.of(headerPairs));
        }
        // A non-null map, even an empty one, makes a POST with a form-encoded body whose fields
        // follow the map's iteration order. A null map leaves a GET.
        if (bodyPairs != null) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> bodyEntry : bodyPairs.entrySet()) {
                bodyBuilder.add(bodyEntry.getKey(), bodyEntry.getValue());
            }
            builder.post(bodyBuilder.build());
        }

        return builder.build();
    }


    /**
     * 发送 protocol buffer 请求
     */
    public void postProtobuffer(String targetUrl, Map<String, String> headerPairs, byte[] protobufContent,
                                MediaType mediaType, NetworkCallback resultCallback) {

        final Request.Builder builder = new Request.Builder();
        builder.url(targetUrl);
        if (headerPairs != null && !headerPairs.isEmpty()) {
            builder.headers(Headers.of(headerPairs));
        }
        // The caller's media type labels the raw bytes; null content leaves a GET.
        if (protobufContent != null) {
            final RequestBody requestBody = RequestBody.create(mediaType, protobufContent);
            builder.post(requestBody);
        }
        handRequest(resultCallback, builder.build());
    }

    public Response postProtobuffer(String targetUrl, Map<String, String> headerPairs, byte[] protobufContent,
                                    MediaType mediaType) {
        final Request.Builder builder = new Request.Builder();
        builder.url(targetUrl);
        if (headerPairs != null && !headerPairs.isEmpty()) {
            builder.headers(Headers.of(headerPairs));
        }
        if (protobufContent != null) {
            final RequestBody requestBody = RequestBody.create(mediaType, protobufContent);
            builder.post(requestBody);
        }
        return handRequest(builder.build());
    }

    public Response postFile(String targetUrl, Map<String, String> headerPairs, String mfileInfo, File mfile,
                             MediaType mediaType) {
        final Request.Builder builder = new Request.Builder();
        builder.url(targetUrl);
        if (headerPairs != null && !headerPairs.isEmpty()) {
            builder.headers(Headers.of(headerPairs));
        }
        // The file part is added only when mfileInfo is non-null, and then mfile must also be
        // non-null. The file goes in form field "file" under its own name, next to a text field
        // "fileInfo".
        if (mfileInfo != null) {
            final RequestBody requestFile =
                    RequestBody.create(mediaType, mfile);
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", mfile.getName(), requestFile)
                    .addFormDataPart("fileInfo", mfileInfo)
                    .build();
            builder.post(requestBody);
        }
        return handRequest(builder.build());
    }


    /**
     * 发送 protocol buffer 请求
     */
    public void postProtobuffer(String targetUrl, Map<String, String> headerPairs, byte[] protobufContent,
                                MediaType mediaType, Callback callback) {

        final Request.Builder builder = new Request.Builder().url(targetUrl);

        if (headerPairs != null && headerPairs.size() > 0) {
            builder.headers(Headers.of(headerPairs));
        }
        // Here null or empty content sends nothing, and the callback is never invoked; only an
        // error is logged.
        if (protobufContent != null && protobufContent.length != 0) {
            final RequestBody requestBody = RequestBody.create(mediaType, protobufContent);
            builder.post(requestBody);
            final Request request = builder.build();
            // The raw Callback runs on OkHttp's thread with no main-thread posting, and it is
            // responsible for closing the response.
            mOkHttpClient.newCall(request).enqueue(callback);
        } else {
            uSDKLogger.e("Post proto buffer data empty!");
        }
    }


    public void deleteJson(String targetUrl, Map<String, String> headerPairs, String jsonContent,
                           NetworkCallback resultCallback) {
        final Request.Builder builder = new Request.Builder();
        builder.url(targetUrl);
        if (headerPairs != null && !headerPairs.isEmpty()) {
            builder.headers(Headers.of(headerPairs));
        }
        // Without jsonContent neither a body nor the DELETE method is set, so the builder's
        // default GET is sent.
        if (jsonContent != null) {
            final RequestBody requestBody = RequestBody.create(JSON, jsonContent);
            builder.delete(requestBody);
        }
        handRequest(resultCallback, builder.build());
    }

    public void delete(String targetUrl, Map<String, String> headerPairs, Map<String, String> bodyPairs,
                       NetworkCallback resultCallback) {
        final Request.Builder builder = new Request.Builder();
        builder.url(targetUrl);
        if (headerPairs != null && !headerPairs.isEmpty()) {
            builder.headers(Headers.of(headerPairs));
        }
        if (bodyPairs != null) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> bodyEntry : bodyPairs.entrySet()) {
                bodyBuilder.add(bodyEntry.getKey(), bodyEntry.getValue());
            }
            builder.delete(bodyBuilder.build());
        }
        handRequest(resultCallback, builder.build());
    }

    public Response getIpByHost(String host) {
        // Asks the HTTP DNS service at HttpDnsHelper.wsDomain over HTTPS for host's addresses,
        // requesting a JSON reply. Returns null after an I/O error.
        final HttpUrl httpUrl = new HttpUrl.Builder().scheme("https")
                .host(HttpDnsHelper.wsDomain)
                .addQueryParameter("ws_domain", host)
                .addQueryParameter("ws_ret_type", "json")
                .build();
        uSDKLogger.d("HttpDns httpUrl<%s>", httpUrl);
        return handRequest(new Request.Builder().url(httpUrl).get().build());
    }

    public Response getIpByHost(String host, String wsIp) {
        // Same query, but over plain HTTP to a service addressed by the given IP instead of by
        // name.
        final HttpUrl httpUrl = new HttpUrl.Builder().scheme("http")
                .host(wsIp)
                .addQueryParameter("ws_domain", host)
                .addQueryParameter("ws_ret_type", "json")
                .build();
        uSDKLogger.d("HttpDns httpUrl wsIp <%s>", httpUrl);
        return handRequest(new Request.Builder().url(httpUrl).get().build());
    }


    /**
     * Enqueues the request and reports exactly one outcome below to resultCallback, on OkHttp's
     * callback thread unless posted to the main thread.
     */
    private void handRequest(final NetworkCallback resultCallback, final Request request) {
        final Callback okHttpCallback = new Callback() {
            @Override
            public final void onFailure(Call call, final IOException e) {
                //失败回调
                uSDKLogger.d("handRequest IOException<%s>", e.getMessage());
                // Network failures reach onError with a null response.
                sendFailResultCallback(null, e, resultCallback);
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                uSDKLogger.d("handRequest onResponse<%s>", response);
                try {
                    // A call canceled after its response arrived is reported as an error and not
                    // parsed.
                    if (call.isCanceled()) {
                        sendFailResultCallback(response, new Exception("request canceled"), resultCallback);
                        return;
                    }

                    // Codes outside 200-299 are errors; for example, 404 yields the message ending
                    // in "error code is 404".
                    if (!response.isSuccessful()) {
                        int code = response.code();
                        sendFailResultCallback(response,
                                new Exception("request failed,error code is " + code), resultCallback);
                        return;
                    }

                    // With no callback, the response is only closed by the finally block.
                    if (resultCallback == null) {
                        return;
                    }
                    // Parsing runs here on OkHttp's thread. Any exception it throws goes to
                    // onError together with the response.
                    final Object result = resultCallback.parseNetworkResponse(response);
                    sendSuccessResultCallback(response, result, resultCallback);
                } catch (Exception e) {
                    sendFailResultCallback(response, e, resultCallback);
                } finally {
                    // Runs on every path through onResponse, so the body can only be read inside
                    // parseNetworkResponse. A callback posted to the main thread may run after
                    // this close.
                    response.close();
                }
            }
        };

        uSDKLogger.d("handRequest <%s>", request.toString());
        mOkHttpClient.newCall(request).enqueue(okHttpCallback);
    }

    /**
     * Blocks on the caller's thread. I/O errors are logged and turned into null, and the caller
     * owns any returned response and must close it.
     */
    private Response handRequest(Request request) {
        try {
            return mOkHttpClient.newCall(request).execute();
        } catch (IOException e) {
            uSDKLogger.e("HttpDns exception<%s>", e.toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return null if failed
     */
    public File download(final String url, String filePath, String fileName) throws Exception {
        Request request = new Request.Builder().url(url).build();
        // Blocks on the caller's thread; an IOException from execute propagates because the method
        // declares throws.
        Response response = mOkHttpClient.newCall(request).execute();
        // For a non-2xx reply the response is closed and null is returned. So null means an HTTP
        // failure, while network and file errors throw.
        if (!response.isSuccessful()) {
            response.close();
            return null;
        }

        // The target file is created or truncated. If the directory is missing, FileOutputStream
        // throws.
        File file = new File(filePath, fileName);
        try {
            InputStream inputStream = response.body().byteStream();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // The body is copied in 8 KiB chunks, with a flush after each write.
                byte[] buff = new byte[8 * 1024];
                int len;
                while ((len = inputStream.read(buff)) != -1) {
                    fileOutputStream.write(buff, 0, len);
                    fileOutputStream.flush();
                }
            } finally {
                fileOutputStream.close();
            }
        } finally {
            // The body is closed even when reading or writing fails, after the output stream is
            // closed.
            response.body().close();
        }
        return file;
    }


    private void sendFailResultCallback(final Response response, final Exception e,
                                        final NetworkCallback callback) {
        // A null callback is skipped. With isPostMainThread the call is queued on the main looper;
        // otherwise it runs at once on the calling OkHttp thread.
        if (callback == null) return;
        if (isPostMainThread) {
            mDelivery.post(() -> callback.onError(response, e));
        } else {
            callback.onError(response, e);
        }
    }

    private void sendSuccessResultCallback(final Response response, final Object object,
                                           final NetworkCallback callback) {
        // Same delivery rule as the failure path.
        if (callback == null) return;
        if (isPostMainThread) {
            mDelivery.post(() -> callback.onResponse(response, object));
        } else {
            callback.onResponse(response, object);
        }
    }
}
