/*
 * Holds, in one lazily built instance, the state the sign request actions share: the provider the
 * app sets, through which the app id and common headers are read. Each method that takes a Context
 * falls back to AppContext's context when given null. Responses are cached as strings in a private
 * SharedPreferences file keyed by the full url, and a cached entry is only read or written when a
 * caller asks.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.BinaryHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shared parts of the sign request plugin: the app's provider, the signature's text form, the
 * response cache by url and the sending of calls.
 */
public class SignRequestManager {

    private static final String CACHE_NAME = "up_sign_request_cache";

    /**
     * Unset until setSignRequestProvider is called; until then getAppId answers an empty string
     * and getHeaders holds only the caller's headers.
     */
    private SignRequestProvider signRequestProvider;

    private SignRequestManager() {
    }

    /**
     * Holder class: the JVM builds the instance once, the first time getInstance reads it, with no
     * explicit locking.
     */
    private static final class Singleton {
        private static final SignRequestManager instance = new SignRequestManager();
    }

    public static SignRequestManager getInstance() {
        return Singleton.instance;
    }

    public void setSignRequestProvider(SignRequestProvider signRequestProvider) {
        this.signRequestProvider = signRequestProvider;
    }

    public Context getContext(Context context) {
        return context != null ? context : AppContext.getContext();
    }

    /**
     * Empty while no provider is set.
     */
    public String getAppId(Context context) {
        return signRequestProvider == null ? "" : signRequestProvider.getAppId(getContext(context));
    }

    /**
     * The digest as lowercase hex.
     */
    public String getSignResult(byte[] bytes) {
        return BinaryHelper.bytesToHexString(bytes);
    }

    /**
     * The provider's common headers with the caller's on top.
     */
    public Map<String, String> getHeaders(Map<String, String> headers) {
        // A new map on each call; the caller's entries go in last, so a key in both maps, such as
        // appId, keeps the caller's value.
        Map<String, String> all = new HashMap<>();
        if (signRequestProvider != null) {
            all.putAll(signRequestProvider.getCommonHeaders(getContext(null)));
        }
        if (headers != null) {
            all.putAll(headers);
        }
        return all;
    }

    public String getResponseContent(Response response) throws IOException {
        ResponseBody body = response.body();
        // A response without a body reads as the empty string; string() consumes the body, so it
        // can be read only once per response.
        return body == null ? "" : body.string();
    }

    public void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }

    public String getCacheResponseByUrl(String url) {
        return cache().getString(url, null);
    }

    public void setCacheResponseByUrl(String url, String response) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        cache().edit().putString(url, response).apply();
    }

    private SharedPreferences cache() {
        return getContext(null).getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }
}
