/*
 * Implements the data source by wrapping plain arguments into request objects and delegating to a
 * Retrofit proxy of AppServerApi. The constructor takes the shared Retrofit and OkHttpClient that
 * UpCloud provides for UplusAppServer, derives a client with an extra logging interceptor, and
 * rebuilds Retrofit around it. Calls made here are therefore logged without changing the shared
 * client. The interceptor logs the URL, headers and body of each request, then the response body
 * and the elapsed time.
 */
package com.galdarix.uhome.uplus.binding.data.appserver;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.binding.data.appserver.request.SaveProductInfoNonNetDeviceRequest;
import com.galdarix.uhome.uplus.binding.data.appserver.request.SwicthRequest;
import com.galdarix.uhome.uplus.binding.data.appserver.request.VoiceCorpusRequest;
import com.galdarix.uhome.uplus.binding.data.appserver.response.SaveProductInfoNonNetDeviceResponse;
import com.galdarix.uhome.uplus.binding.data.appserver.response.SwitchResponse;
import com.galdarix.uhome.uplus.binding.data.appserver.response.VoiceCorpusResponse;
import com.galdarix.uhome.uplus.binding.util.Log;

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

    /**
     * Built once in the constructor and used by every method; the calls go through the client that
     * carries the logging interceptor.
     */
    private AppServerApi bindInfoApi;

    public AppServerRepository() {
        Retrofit retrofit = UpCloud.getInstance().createRetrofit(UplusAppServer.class, AppServerApi.BASE_URL);
        OkHttpClient uplusBindApiClient = UpCloud.getInstance().getOkHttpClient(UplusAppServer.class);
        // newBuilder starts from the shared client's configuration, so the interceptor is added
        // only to this copy and not to the client UpCloud hands out.
        OkHttpClient okHttpClient = uplusBindApiClient.newBuilder()
                .addInterceptor(new UplusAppBindApiServerInterceptor())
                .build();
        // The client must be swapped here; the original Retrofit instance would send calls through
        // the shared client without the logging interceptor.
        Retrofit bindRetrofit = retrofit.newBuilder().client(okHttpClient).build();
        bindInfoApi = bindRetrofit.create(AppServerApi.class);
    }

    @Override
    public Observable<VoiceCorpusResponse> getVoiceCorpus(String prodNO) {
        VoiceCorpusRequest corpusRequest = new VoiceCorpusRequest();
        corpusRequest.setProdNO(prodNO);
        return bindInfoApi.getVoiceCorpus(corpusRequest);
    }

    @Override
    public Observable<SwitchResponse> getSwitch(String switchType) {
        SwicthRequest switchRequest = new SwicthRequest();
        switchRequest.setSwitchType(switchType);
        return bindInfoApi.getSwitch(switchRequest);
    }

    @Override
    public Observable<SaveProductInfoNonNetDeviceResponse> saveProductInfoNonNetDevice(SaveProductInfoNonNetDeviceRequest saveProductInfoNonNetDeviceRequest) {
        // The caller builds the whole request; it is passed through unchanged.
        return bindInfoApi.saveProInfoNonNetDevice(saveProductInfoNonNetDeviceRequest);
    }

    /**
     * A non-static inner class, so intercept can call the outer body() helper to render the
     * request body.
     */
    private class UplusAppBindApiServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The start time is taken before the request is logged, so the measured duration
            // includes that logging as well as the network round trip.
            long startTime = System.nanoTime();
            Log.logger().debug("AppServer " + String.format("发送请求:%s%nHeaders:%n%sBody:%s", request.url(), request.headers(), body(request)));
            Response response = chain.proceed(request);
            long endTime = System.nanoTime();
            // peekBody copies at most 1048576 bytes (1024 × 1024, one MiB) without consuming the
            // real body, so the caller can still read the full response; larger bodies are cut off
            // in the log only.
            ResponseBody body = response.peekBody(1048576);
            // Converts nanoseconds to milliseconds with one decimal, for example 12,345,678 ns
            // becomes "12.3ms".
            Log.logger().debug("AppServer " + String.format("接收响应:%s%n返回:%s%.1fms%n%s", response.request().url(), body.string(), (endTime - startTime) / 1e6d, response.headers()));
            return response;
        }
    }

    /**
     * Serialises the request body into an Okio buffer and decodes it as UTF-8; returns an empty
     * string when the request has no body or writing it fails.
     */
    private String body(Request request) {
        String requestBody = "";
        try {
            final Request copy = request;
            final Buffer buffer = new Buffer();
            if (copy.body() != null) {
                copy.body().writeTo(buffer);
                requestBody = buffer.readString(Charset.forName("utf-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return requestBody;
    }
}
