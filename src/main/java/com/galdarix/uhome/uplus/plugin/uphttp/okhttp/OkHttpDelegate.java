package com.galdarix.uhome.uplus.plugin.uphttp.okhttp;

import android.content.Context;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * How the HTTP plugin's actions get a DNS-enabled client and a call.
 */
public interface OkHttpDelegate {

    OkHttpClient dns(OkHttpClient okHttpClient, Context context);

    Call newCall(OkHttpClient okHttpClient, Request request);
}
