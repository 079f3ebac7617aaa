package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import android.content.Context;

import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.OkHttpDns;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttp clients of the sign request plugin; the DNS one resolves through the HTTP plugin's DNS.
 */
public class UpHttpClientManager {

    private OkHttpClient okHttpClient;
    private OkHttpClient okHttpClientDns;

    private UpHttpClientManager() {
    }

    private static final class Singleton {
        private static final UpHttpClientManager instance = new UpHttpClientManager();
    }

    public static UpHttpClientManager getInstance() {
        return Singleton.instance;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public synchronized OkHttpClient getOkHttpClientDns(Context context) {
        if (okHttpClientDns == null) {
            okHttpClientDns = getOkHttpClient().newBuilder().dns(OkHttpDns.getInstance(context)).build();
        }
        return okHttpClientDns;
    }
}
