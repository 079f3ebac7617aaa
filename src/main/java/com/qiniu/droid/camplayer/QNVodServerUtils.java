/*
 * Builds device-resource URLs on one fixed API host and sends asynchronous GET requests for
 * status, frame, history, segment and VOD listings. OkHttp answers on its own threads, and every
 * result is posted through one shared main-looper Handler. The URL-only methods return playlist or
 * fMP4 addresses for a player to open and fetch nothing themselves.
 */
package com.qiniu.droid.camplayer;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class QNVodServerUtils {
    private final static String APP_SERVER = "https://linking.qiniuapi.com";
    private final static long TIME_OUT = 10;
    private OkHttpClient mClient;
    private Handler mHandler;

    private QNVodServerUtils() {
        // Connect and write timeouts are 10 seconds and reads are 30 (TIME_OUT * 3). OkHttp may
        // also retry a failed connection.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT * 3, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        // Bound to the main looper, so every RequestCallback method runs on the Android main
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static QNVodServerUtils getInstance() {
        // The holder class is initialized on the first call. JVM class initialization therefore
        // builds the client lazily and only once, even across threads.
        return InstanceHolder.instance;
    }

    private void callbackError(final RequestCallback callback, final int code, final String body) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, body);
            }
        });
    }

    private void callbackFailure(final RequestCallback callback, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    private void callbackSuccess(final RequestCallback callback, final String body) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(body);
            }
        });
    }

    private void doGetRequest(String url, final RequestCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once. The response arrives on an OkHttp thread and is re-posted
        // through mHandler.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callbackFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A 2xx status goes to onSuccess with the body text. Any other status goes to
                    // onError with its code and body; for example, a 404 gives onError(404, body).
                    // If reading the body throws an IOException, it goes to onFailure instead.
                    if (response.isSuccessful()) {
                        callbackSuccess(callback, response.body().string());
                    } else {
                        callbackError(callback, response.code(), response.body().string());
                    }
                } catch (IOException e) {
                    callbackFailure(callback, e);
                }
            }
        });
    }

    public void getDeviceInfo(String token, RequestCallback callback) {
        String url = APP_SERVER + "/v1/device/resource/status?dtoken=" + token;
        doGetRequest(url, callback);
    }

    public void getFrames(String token, long start, long end, String marker, int limit, RequestCallback callback) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(APP_SERVER + "/v1/device/resource/frames?dtoken=" + token +
                "&start=" + start + "&end=" + end);
        // A null marker still sends an empty marker parameter. For example, start 100, end 200 and
        // limit 20 end the URL with &start=100&end=200&marker=&limit=20.
        if (marker != null) {
            urlBuilder.append("&marker=" + marker + "&limit=" + limit);
        } else {
            urlBuilder.append("&marker=&limit=" + limit);
        }

        String url = urlBuilder.toString();
        doGetRequest(url, callback);
    }

    public void getHistory(String token, long start, long end, String marker, int limit, RequestCallback callback) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(APP_SERVER + "/v1/device/resource/historyactivity?dtoken=" + token +
                "&start=" + start + "&end=" + end);
        // Paging works as in getFrames: a null marker sends an empty marker before the limit.
        if (marker != null) {
            urlBuilder.append("&marker=" + marker + "&limit=" + limit);
        } else {
            urlBuilder.append("&marker=&limit=" + limit);
        }

        String url = urlBuilder.toString();
        doGetRequest(url, callback);
    }

    public String getHlsUrl(String token, long start) {
        return APP_SERVER + "/v1/device/resource/hls.m3u8?dtoken=" + token + "&start=" + start;
    }

    public String getPlaybackUrl(String token, long start, long end) {
        return APP_SERVER + "/v1/device/resource/playback.m3u8?dtoken=" + token +
                "&start=" + start + "&end=" + end;
    }

    public void getSegments(String token, long start, long end, String marker, int limit, boolean asc, RequestCallback callback) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(APP_SERVER + "/v1/device/resource/segments?dtoken=" + token +
                "&start=" + start + "&end=" + end);
        // Unlike getFrames, order=1 is added only when ascending, and a null marker is left out
        // entirely. The limit is always sent. For example, asc false, marker null and limit 10 end
        // with &end=E&limit=10.
        if (asc) {
            urlBuilder.append("&order=1");
        }
        if (marker != null) {
            urlBuilder.append("&marker=" + marker);
        }
        urlBuilder.append("&limit=" + limit);

        String url = urlBuilder.toString();
        doGetRequest(url, callback);
    }

    public String getSpeedUrl(String token, long start, long end, int speed) {
        // The speed gets an x suffix, so 4 becomes &speed=4x.
        return APP_SERVER + "/v1/device/resource/fastfwd.fmp4?dtoken=" + token +
                "&start=" + start + "&end=" + end + "&speed=" + speed + "x";
    }

    public String getSpeedUrl2(String token, long start, long end) {
        // Same playlist path as getPlaybackUrl, with frame=true appended.
        return APP_SERVER + "/v1/device/resource/playback.m3u8?dtoken=" + token +
                "&start=" + start + "&end=" + end + "&frame=true";
    }

    public void getVods(String token, long start, long end, RequestCallback callback) {
        String url = APP_SERVER + "/v1/device/resource/vods?dtoken=" + token +
                "&start=" + start + "&end=" + end;

        doGetRequest(url, callback);
    }

    private static class InstanceHolder {
        private static final QNVodServerUtils instance = new QNVodServerUtils();
    }

    /**
     * onSuccess gets a 2xx body, onError a non-2xx code and body, and onFailure a network or
     * body-reading exception.
     */
    public interface RequestCallback {
        void onError(int code, String errorMsg);

        void onFailure(Exception e);

        void onSuccess(String msg);
    }
}
