package com.galdarix.uhome.uplus.plugin.uphttp.okhttp;

import android.content.Context;

import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds the DNS-enabled client from the given one with the manager's DNS delegate, or with the
 * plugin's DNS for the context while the manager has none yet.
 */
public class OkHttpDelegateImpl implements OkHttpDelegate {

    @Override
    public OkHttpClient dns(OkHttpClient okHttpClient, Context context) {
        DnsDelegate dns = UpHttpPluginManager.getInstance().getDnsDelegate();
        if (dns == null) {
            dns = OkHttpDns.getInstance(context);
        }
        return okHttpClient.newBuilder().dns(dns).build();
    }

    @Override
    public Call newCall(OkHttpClient okHttpClient, Request request) {
        return okHttpClient.newCall(request);
    }
}
