package cn.xiaoneng.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the Xiaoneng customer-service SDK's network helper (cn.xiaoneng.net.NetUtil); the
 * SDK and its service addresses are not in the tree and no registry serves it. The help, product
 * and order screens look their service urls up by name in getUrlMap: the map holds only what the
 * system property "xiaoneng.urls" names ("name=url,name=url"), so without it every url is null.
 * requestGetHttp asks the url with the parameters on a worker thread and answers on the main
 * thread: failure for no url, a network error or a status other than 200, empty for an empty body.
 */
public class NetUtil {

    public static Map<String, String> getUrlMap(Context context) {
        Map<String, String> urls = new HashMap<String, String>();
        String configured = System.getProperty("xiaoneng.urls");
        if (!TextUtils.isEmpty(configured)) {
            for (String entry : configured.split(",")) {
                int eq = entry.indexOf('=');
                if (eq > 0) {
                    urls.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
                }
            }
        }
        return urls;
    }

    public static void requestGetHttp(final GetRequest request) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    request.onResponseFailed();
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    body = get(url, request.getParamsMap());
                } catch (IOException e) {
                    body = null;
                }
                final String result = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            request.onResponseFailed();
                        } else if (result.trim().isEmpty()) {
                            request.onResponseEmpty(result);
                        } else {
                            request.onResponseData(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String get(String url, Map<String, String> params) throws IOException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
