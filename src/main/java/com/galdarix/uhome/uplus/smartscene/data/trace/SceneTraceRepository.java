/*
 * Sends trace records to the collector service through its own Retrofit client. That client is the
 * shared UpCloud OkHttp client, extended with an interceptor that adds the app id, a timestamp and
 * a signature to every request. It also sets fixed timeouts, turns off connection retry, logs
 * bodies in debug builds and uses the UpCloud HTTP DNS. startTrace wraps one record in a request
 * with a total of 1 and maps an unsuccessful response to SceneCommonException.
 */
package com.galdarix.uhome.uplus.smartscene.data.trace;

import android.content.Context;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.UpCloudLog;
import com.galdarix.uhome.uplus.smartscene.domain.exception.SceneCommonException;
import com.galdarix.uhome.uplus.smartscene.util.RetrofitSceneUtil;

import io.reactivex.Observable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SceneTraceRepository implements SceneTraceDataSource {

    /**
     * SimpleDateFormat is not thread-safe, so every use locks on it. The pattern yields 14 digits,
     * from year to second, in the device's time zone.
     */
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    private static SceneTraceRepository instance;

    private SceneTraceApiServer sceneTraceApiServer;

    private Context context;

    /**
     * An inner class rather than a static one, so it can read the outer context for the app id and
     * the signature.
     */
    private class UplusSceneApiServerInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request originalRequest = chain.request();

            String timestamp;
            synchronized (TIMESTAMP_FORMAT) {
                timestamp = TIMESTAMP_FORMAT.format(new Date());
            }

            // header replaces any existing value, so these four headers always carry the
            // interceptor's values. The one timestamp string feeds both the timestamp header and
            // the signature, which is why it is formatted only once.
            Request request = originalRequest
                    .newBuilder()
                    .header("Content-Type", "application/json")
                    .header("appId", AppUtils.getMetaDataByKey(SceneTraceRepository.this.context, "APP_ID"))
                    .header("timestamp", timestamp)
                    .header("sign", RetrofitSceneUtil.sign(SceneTraceRepository.this.context, timestamp))
                    .build();

            return chain.proceed(request);
        }
    }

    public SceneTraceRepository(Context context) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        // HttpLoggingInterceptor logs nothing at its default level, so bodies are logged only when
        // UpCloudLog reports debug.
        if (UpCloudLog.isDebug()) {
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        // With retryOnConnectionFailure(false), OkHttp does not retry a failed connection on its
        // own, and the error reaches startTrace's subscriber.
        OkHttpClient okHttpClient = UpCloud.getInstance()
                .getDefaultOkHttpClient()
                .newBuilder()
                .addInterceptor(new UplusSceneApiServerInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addNetworkInterceptor(interceptor)
                .dns(UpCloud.getInstance().getHttpDns())
                .build();

        sceneTraceApiServer = new Retrofit.Builder()
                .baseUrl(SceneTraceApiServer.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(SceneTraceApiServer.class);

        // Assigned after the client is built. The interceptor reads the context only while sending
        // a request, by which time it is set.
        this.context = context;
    }

    /**
     * Keeps the first instance; a context passed on later calls is ignored.
     */
    public static SceneTraceRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SceneTraceRepository(context);
        }
        return instance;
    }

    @Override
    public Observable<Void> startTrace(SceneTraceInfo traceInfo) {

        List<SceneTraceInfo> infoList = new ArrayList<>();
        infoList.add(traceInfo);

        SceneTraceDataRequest request = new SceneTraceDataRequest();
        // The total matches the single record in logData.
        request.setTotal(1);
        request.setLogData(infoList);

        // The header takes the record's own bId: op for trigger traces, common for interface
        // traces, or whatever an H5 record carries.
        return sceneTraceApiServer.traceData(request, traceInfo.getbId())
                .flatMap(response -> {
                    if (response.isSuccess()) {
                        return Observable.empty();
                    } else {
                        return Observable.error(new SceneCommonException(response.getRetCode(), response.getRetInfo()));
                    }
                });
    }
}
