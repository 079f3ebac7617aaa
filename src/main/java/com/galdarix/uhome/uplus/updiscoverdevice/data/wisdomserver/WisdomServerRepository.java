/*
 * Implements WisdomServerDataSource with a Retrofit client for WisdomServerApi, built from
 * UpCloud's shared Retrofit and OkHttp setup plus one interceptor that logs each exchange.
 * getProductInfo hands back the API's Observable unchanged, so errors and threading are left to
 * the subscriber. The interceptor logs the URL, headers and body of each request, then the
 * response body, elapsed time and headers.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.wisdomapi.WisdomApiServer;
import com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.request.GetProductInfoRequest;
import com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.response.GetProductInfoResponse;
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log;

import io.reactivex.Observable;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;

public class WisdomServerRepository implements WisdomServerDataSource {

    private WisdomServerApi wisdomServerApi;

    public WisdomServerRepository() {
        // The Retrofit from UpCloud is rebuilt with a copy of UpCloud's OkHttp client that adds
        // the logging interceptor; OkHttp's newBuilder leaves the shared client itself unchanged.
        Retrofit retrofit = UpCloud.getInstance().createRetrofit(WisdomApiServer.class, WisdomServerApi.BASE_URL);
        OkHttpClient okHttpClient = UpCloud.getInstance().getOkHttpClient(WisdomApiServer.class).newBuilder().addInterceptor(new WisdomServerInterceptor()).build();
        wisdomServerApi = retrofit.newBuilder().client(okHttpClient).build().create(WisdomServerApi.class);
    }

    @Override
    public Observable<GetProductInfoResponse> getProductInfo(GetProductInfoRequest request) {
        return wisdomServerApi.getProductInfo(request);
    }

    private class WisdomServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The timer spans chain.proceed, so it covers the network call and any later
            // interceptors.
            long t1 = System.nanoTime();
            Log.INSTANCE.logger().debug("WisdomServer " + String.format("发送请求:%s%nHeaders:%n%sBody:%s", request.url(), request.headers(), body(request)));
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            // peekBody copies at most 1 MiB (1024 * 1024 bytes) without consuming the stream, so
            // Retrofit still reads the full body; longer bodies are cut short only in the log.
            ResponseBody responseBody = response.peekBody(1024 * 1024);
            // Nanoseconds become milliseconds by dividing by 1e6, e.g. 12,345,678 ns is logged as
            // 12.3ms.
            Log.INSTANCE.logger().debug("WisdomServer " + String.format("接收响应:%s%n返回:%s%.1fms%n%s", response.request().url(), responseBody.string(), (t2 - t1) / 1e6d, response.headers()));
            return response;
        }
    }

    /**
     * Writes the request body into a buffer and reads it as UTF-8; a request without a body, or a
     * failed write, gives "".
     */
    private String body(Request request) {
        String body = "";
        try {
            Buffer requestBuffer = new Buffer();
            if (request.body() != null) {
                request.body().writeTo(requestBuffer);
                body = requestBuffer.readString(Charset.forName("utf-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }
}
