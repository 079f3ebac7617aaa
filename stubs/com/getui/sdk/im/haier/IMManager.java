// Stand-in for the push vendor's IM SDK (com.getui.sdk.im, not served by any registry).
package com.getui.sdk.im.haier;

import android.content.Context;
import android.util.Log;

import com.getui.sdk.im.haier.bean.TextMessage;

/**
 * Stand-in for the push vendor's IM SDK entry point (not served by any registry). It keeps what
 * initialize is given, but there is no IM service behind it: binding an alias and sending answer
 * false, so callers take their failure paths.
 */
public class IMManager {
    private static final String TAG = "IMManager";
    private static final IMManager INSTANCE = new IMManager();

    private Context context;
    private String appId;
    private String clientId;

    public static IMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the app's keys and the push client id; true once a context and app id are given.
     */
    public boolean initialize(Context context, String appId, String appVersion, String appKey,
                              String clientId, String accessToken) {
        this.context = context;
        this.appId = appId;
        this.clientId = clientId;
        Log.d(TAG, "initialize appId=" + appId + ", appVersion=" + appVersion + ", clientId=" + clientId);
        return context != null && appId != null && !appId.isEmpty();
    }

    /** No IM service: the alias is not bound. */
    public boolean bindAlias(String alias) {
        Log.d(TAG, "bindAlias " + alias + ": no IM service in this build");
        return false;
    }

    /** No IM service: nothing was bound. */
    public boolean unBindAlias(String alias) {
        Log.d(TAG, "unBindAlias " + alias + ": no IM service in this build");
        return false;
    }

    /** No IM service: the message is not sent. */
    public boolean sendMessage(TextMessage message, String taskId) {
        Log.d(TAG, "sendMessage " + taskId + " " + message + ": no IM service in this build");
        return false;
    }
}
