/*
 * Implements the app-server data source over Retrofit, reusing UpCloud's configuration for the app
 * server. The constructor builds the API proxy once and keeps it, so instances should be created
 * before any call. Each call wraps its string in an MD5Request and returns the lazy Observable. An
 * extra OkHttp interceptor logs every request and response at debug level.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.appserver;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.request.MD5Request;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.DeviceCategoryInfoResponse;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.GetApInfoByApNameResponse;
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

public class AppServerRepository implements AppServerDataSource {

    private AppServerApi bindInfoApi;

    public AppServerRepository() {
        Retrofit apiServerRetrofit = UpCloud.getInstance().createRetrofit(UplusAppServer.class, AppServerApi.BASE_URL);
        // newBuilder gives a separate client sharing UpCloud's settings, so adding the logging
        // interceptor leaves the shared client unchanged.
        OkHttpClient okHttpClient = UpCloud.getInstance().getOkHttpClient(UplusAppServer.class).newBuilder()
                .addInterceptor(new UplusAppBindApiServerInterceptor()).build();
        // Swapping in the derived client is what puts the interceptor on these calls. Without it,
        // the requests would go out unlogged.
        bindInfoApi = apiServerRetrofit.newBuilder().client(okHttpClient).build().create(AppServerApi.class);
    }

    @Override
    public Observable<DeviceCategoryInfoResponse> getDeviceCategoryInfo(String params) {
        return bindInfoApi.getDeviceCategoryInfo(new MD5Request(params));
    }

    @Override
    public Observable<GetApInfoByApNameResponse> getApInfoByApName(String params) {
        return bindInfoApi.getApInfoByApName(new MD5Request(params));
    }

    private class UplusAppBindApiServerInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // nanoTime differences divided by 1e6 give milliseconds, e.g. 2,500,000 ns is logged
            // as 2.5ms.
            long t1 = System.nanoTime();//请求发起的时间
            Log.INSTANCE.logger().debug("AppServer " + String.format("发送请求:%s%nHeaders:%n%sBody:%s", request.url(), request.headers(), body(request)));
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();//收到响应的时间
            // peekBody copies at most 1 MiB (1024 * 1024 bytes), so logging does not consume the
            // body the caller will read. Longer bodies are cut short only in the log.
            ResponseBody responseBody = response.peekBody(1024 * 1024);
            Log.INSTANCE.logger().debug("AppServer " + String.format("接收响应:%s%n返回:%s%.1fms%n%s",
                    response.request().url(), responseBody.string(), (t2 - t1) / 1e6d, response.headers()));
            return response;
        }
    }

    /**
     * Writes the request body into a buffer and decodes it as UTF-8. A missing body or an
     * IOException gives an empty string, so logging never fails the request.
     */
    private String body(Request request) {
        try {
            Buffer buffer = new Buffer();
            if (request.body() != null) {
                request.body().writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readString(Charset.forName("utf-8"));
        } catch (final IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
