package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import android.content.Context;

import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.OkHttpDns;

import okhttp3.OkHttpClient;

/**
 * OkHttp clients of the sign request plugin: the plain one is the HTTP plugin's request client
 * (one set-up for both plugins); the DNS one resolves through the HTTP plugin's DNS.
 */
public class UpHttpClientManager {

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
        return com.galdarix.uhome.uplus.plugin.uphttp.okhttp.UpHttpClientManager.getOkHttpClient(false);
    }

    public synchronized OkHttpClient getOkHttpClientDns(Context context) {
        if (okHttpClientDns == null) {
            okHttpClientDns = getOkHttpClient().newBuilder().dns(OkHttpDns.getInstance(context)).build();
        }
        return okHttpClientDns;
    }
}
