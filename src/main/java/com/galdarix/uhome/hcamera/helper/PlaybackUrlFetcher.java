/*
 * Builds request URLs for a device's playback playlist, frame playlist and segment list, and
 * fetches the segment list over HTTP with OkHttp. fetchSegments assembles the query, and
 * enqueueGet runs it asynchronously on OkHttp's threads. Each outcome is posted through
 * mainHandler, so every SegmentCallback method runs on the main thread. The single shared instance
 * lives in SingletonHolder and is created the first time that nested class is used.
 */
package com.galdarix.uhome.hcamera.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 回放地址获取
 */
public final class PlaybackUrlFetcher {

  /**
   * Posts work to the main looper, where the SegmentCallback methods are delivered.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Shared client: 10 s connect and write timeouts, a 30 s read timeout, and retry on connection
   * failure.
   */
  private OkHttpClient httpClient =
      new OkHttpClient.Builder()
          .connectTimeout(10, TimeUnit.SECONDS)
          .writeTimeout(10, TimeUnit.SECONDS)
          .readTimeout(30, TimeUnit.SECONDS)
          .retryOnConnectionFailure(true)
          .build();

  /**
   * Private, so the only instance is the one held in SingletonHolder.
   */
  private PlaybackUrlFetcher() {}

  /**
   * The token and times are joined without encoding; token "t" with 100 and 200 gives
   * "...playback.m3u8?dtoken=t&start=100&end=200".
   */
  public static String buildPlaybackUrl(String token, long startTime, long endTime) {
    return "https://linking.qiniuapi.com/v1/device/resource/playback.m3u8"
        + "?dtoken="
        + token
        + "&start="
        + startTime
        + "&end="
        + endTime;
  }

  /**
   * A network failure goes to onFailure, a 2xx reply to onSuccess with its body, and any other
   * status to onError with its body.
   */
  private void enqueueGet(String urlAddress, final SegmentCallback callback) {
    Request request = new Request.Builder().url(urlAddress).build();
    httpClient
        .newCall(request)
        .enqueue(
            new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
                mainHandler.post(
                    new Runnable() {
                      @Override
                      public void run() {
                        callback.onFailure();
                      }
                    });
              }

              @Override
              public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                  // string() reads the whole body on the OkHttp thread, so the main thread
                  // receives only the finished String.
                  final String body = response.body().string();
                  mainHandler.post(
                      new Runnable() {
                        @Override
                        public void run() {
                          callback.onSuccess(body);
                        }
                      });
                } else {
                  final int code = response.code();
                  final String body = response.body().string();
                  mainHandler.post(
                      new Runnable() {
                        @Override
                        public void run() {
                          callback.onError(body);
                        }
                      });
                }
              }
            });
  }

  /**
   * Same query as buildPlaybackUrl, with "&frame=true" added at the end.
   */
  public static String buildFrameUrl(String token, long startTime, long endTime) {
    return "https://linking.qiniuapi.com/v1/device/resource/playback.m3u8"
        + "?dtoken="
        + token
        + "&start="
        + startTime
        + "&end="
        + endTime
        + "&frame=true";
  }

  /**
   * Appends order=1, then the marker only when it is non-null, then limit=1000, and sends the URL
   * through enqueueGet.
   */
  public void fetchSegments(
      String token, long startTime, long endTime, String marker, final SegmentCallback callback) {
    StringBuilder builder = new StringBuilder();
    builder.append(
        "https://linking.qiniuapi.com/v1/device/resource/segments"
            + "?dtoken="
            + token
            + "&start="
            + startTime
            + "&end="
            + endTime);
    builder.append("&order=1");

    if (marker != null) {
      builder.append("&marker=" + marker);
    }

    builder.append("&limit=1000");

    enqueueGet(builder.toString(), callback);
  }

  /**
   * All three methods are called on the main thread; onError receives the body of a non-2xx reply.
   */
  public interface SegmentCallback {

    void onFailure();

    void onSuccess(String body);

    void onError(String body);
  }

  /**
   * The nested class holds the instance, so it is created only when getInstance is first called.
   */
  public static final class SingletonHolder {
    private static final PlaybackUrlFetcher instance = new PlaybackUrlFetcher();

    public static PlaybackUrlFetcher getInstance() {
      return instance;
    }
  }

}
