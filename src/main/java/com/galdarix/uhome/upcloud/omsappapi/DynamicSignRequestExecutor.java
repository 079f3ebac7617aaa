/*
 * Turns a DynamicSignRequest into an HTTP call. Calls go through the OmsAppApi Retrofit proxy when
 * the URL starts with the gateway prefix, and through the plain OkHttpClient otherwise. Both paths
 * use signedHeaders and, for POST, body(), then map the outcome to an UpBaseResult whose data is
 * the raw response text. execute blocks and throws IOException on transport failure. enqueue
 * reports results and transport errors through the callback instead.
 */
package com.galdarix.uhome.upcloud.omsappapi;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.CloudUtil;
import com.galdarix.uhome.upcloud.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 执行动态签名请求：签名为地址路径、内容和timestamp相连后的SHA-256，放在signKey指定的请求头，
 * 同时带timestamp头。动态签名网关上的地址经OmsAppApi发送，其他地址用通用OkHttpClient发送。
 * 应答体作为结果的数据，HTTP失败为FAILURE。
 */
public class DynamicSignRequestExecutor {
    /**
     * Used on both paths whenever the request sets no content type.
     */
    private static final MediaType DEFAULT_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final OmsAppApi proxy;

    private final OkHttpClient client;

    private final DynamicSignRequest request;

    public DynamicSignRequestExecutor(OmsAppApi proxy, OkHttpClient client, DynamicSignRequest request) {
        this.proxy = proxy;
        this.client = client;
        this.request = request;
    }

    private Map<String, String> signedHeaders() {
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // Taken on each call, so every execute or enqueue gets a fresh timestamp and signature.
        String timestamp = Long.toString(System.currentTimeMillis());
        HttpUrl url = HttpUrl.parse(request.getUrl());
        String path = url == null ? request.getUrl() : url.encodedPath();
        String content = request.getContent() == null ? "" : request.getContent();
        // Written after the caller's headers, so it replaces any caller header named timestamp and
        // always matches the value that was signed.
        headers.put("timestamp", timestamp);
        if (request.getSignKey() != null) {
            headers.put(request.getSignKey(), CloudUtil.openApiSign(path + content + timestamp));
        }
        return headers;
    }

    private RequestBody body() {
        MediaType type = request.getContentType() != null ? request.getContentType() : DEFAULT_TYPE;
        // Null content is sent as an empty body, matching the empty string used in the signature.
        return RequestBody.create(request.getContent() == null ? "" : request.getContent(), type);
    }

    private boolean isGatewayUrl() {
        // A plain prefix match: every other URL, including other paths on the same host, goes
        // through the OkHttpClient.
        return request.getUrl().startsWith("https://oms-gateway.example/omsappapi/");
    }

    private Call<ResponseBody> proxyCall() {
        Map<String, String> headers = signedHeaders();
        // Any method other than POST is sent as GET.
        return DynamicSignRequest.METHOD_POST.equals(request.getMethod())
                ? proxy.post(request.getUrl(), headers, body())
                : proxy.get(request.getUrl(), headers);
    }

    private okhttp3.Call clientCall() {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : signedHeaders().entrySet()) {
            // header() replaces instead of appending, so each signed name is sent exactly once.
            builder.header(header.getKey(), header.getValue());
        }
        // With no post body set, the OkHttp builder sends GET.
        if (DynamicSignRequest.METHOD_POST.equals(request.getMethod())) {
            builder.post(body());
        }
        return client.newCall(builder.build());
    }

    public UpBaseResult<String> execute() throws IOException {
        if (isGatewayUrl()) {
            // Retrofit returns an HTTP error as a response with an error body rather than
            // throwing, so both outcomes reach toResult.
            return toResult(proxyCall().execute());
        }
        // try-with-resources closes the response once its body has been read as a string.
        try (okhttp3.Response response = clientCall().execute()) {
            ResponseBody body = response.body();
            return toResult(response.isSuccessful(), response.code(), body == null ? null : body.string());
        }
    }

    public void enqueue(UpBaseCallback<String> callback) {
        if (isGatewayUrl()) {
            proxyCall().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        callback.onResult(toResult(response));
                    } catch (IOException e) {
                        // Reading the body can still fail after a response has arrived; that
                        // becomes a failure result instead of an exception escaping the callback.
                        callback.onResult(failure(e));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    callback.onResult(failure(t));
                }
            });
            return;
        }
        clientCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onResult(failure(e));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // OkHttp hands the response to the callback open, so this block is what closes it.
                try (okhttp3.Response closing = response) {
                    ResponseBody body = closing.body();
                    callback.onResult(toResult(closing.isSuccessful(), closing.code(), body == null ? null : body.string()));
                }
            }
        });
    }

    private static UpBaseResult<String> toResult(Response<ResponseBody> response) throws IOException {
        // A non-2xx Retrofit response keeps its text in errorBody, so data holds the server's text
        // in both cases.
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        return toResult(response.isSuccessful(), response.code(), body == null ? null : body.string());
    }

    private static UpBaseResult<String> toResult(boolean successful, int code, String body) {
        Log.logger().info("DynamicSignRequestExecutor result: code = {}", code);
        // A 404 gives FAILURE, the error body as data, code "404" and message "HTTP 404"; a 200
        // gives SUCCESS with an empty message.
        return new UpBaseResult<>(successful ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, body, String.valueOf(code), successful ? "" : "HTTP " + code);
    }

    private static UpBaseResult<String> failure(Throwable t) {
        Log.logger().error("DynamicSignRequestExecutor failed", t);
        // "-1" marks a call that produced no HTTP status at all; the message is the throwable's
        // own and may be null.
        return new UpBaseResult<>(UpBaseCode.FAILURE, null, "-1", t.getMessage());
    }
}
