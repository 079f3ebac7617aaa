/*
 * Enforces single-client login from push messages sent as local broadcasts. onReceive filters on
 * the action, parses the MESSAGE extra, and continues only for UPLUS_USER_CHANGE_PWD messages that
 * carry params. Those params hold a clientId. When it differs from this device's id while the user
 * is logging in or logged in, the user is logged out and ForceLogoutActivity is opened.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uppush.model.UpPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class KickedReceiver extends BroadcastReceiver {
    public static final String DATA_EXTDATA_CLIENT_ID = "clientId";
    private static final String TAG = "KickedReceiver";
    public static final String UPLUS_USER_CHANGE_PWD = "UPLUS_USER_CHANGE_PWD";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.equals(intent.getAction(), "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE")) {
            return;
        }
        try {
            // Any exception from parsing or the getter chain is caught below and logged, so a
            // malformed message is dropped.
            UpPushMessage upPushMessage = UpPushMessage.build(intent.getStringExtra("MESSAGE"));
            if (isMultiLoginMessage(upPushMessage)) {
                // isMultiLoginMessage already null-checked each link up to getApi, so only params
                // needs checking here.
                if (upPushMessage.getBody().getExtData().getApi().getParams() != null) {
                    dealMultiLoginMessage(context, upPushMessage);
                }
            }
        } catch (Exception e) {
            UPlusKitLog.logger().warn("error: " + e);
        }
    }

    private void dealMultiLoginMessage(Context context, UpPushMessage upPushMessage) {
        String apiParam = upPushMessage.getBody().getExtData().getApi().getParams();
        try {
            JSONObject object = new JSONObject(apiParam);
            // optString returns an empty string for a missing key instead of throwing, so only
            // malformed JSON reaches the catch below.
            String clientId = object.optString(DATA_EXTDATA_CLIENT_ID);
            String nativeClientId = ClientId.getInstance().get();
            boolean isLogin = isLoginState();
            UPlusKitLog.logger().warn("Multi checkUserLogin, native clientId is " + nativeClientId + ", receiving clientId=" + clientId + ", isLogin=" + isLogin);
            // The ids are compared ignoring case. A local abc1 with a received ABC1 keeps the
            // session, while a received xyz9 in state LOGGED_IN logs the user out. A null local id
            // throws here and is caught by onReceive.
            if (isLogin && !nativeClientId.equalsIgnoreCase(clientId)) {
                userLogoutToLoginPage(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UPlusKitLog.logger().warn("error: " + e);
        }
    }

    private boolean isLoginState() {
        UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
        UpUserLoginState loginState = domain.getLoginState();
        // LOGGING_IN counts too, so a login still in progress is ended by a foreign clientId.
        return loginState.equals(UpUserLoginState.LOGGING_IN) || loginState.equals(UpUserLoginState.LOGGED_IN);
    }

    private void userLogoutToLoginPage(Context context) {
        UpUserDomainInjection.provideUserDomain().logOut(new UpBaseCallback.StringCallback() {
            @Override
            public void onResult(UpBaseResult<String> result) {
                if (result.isSuccessful()) {
                    //加个单点登录延时
                    Thread thread = new Thread(() -> {
                        try {
                            // The wait runs on a new thread so the logout callback returns at
                            // once; the catch also covers an interrupted sleep.
                            Thread.sleep(300);
                            Intent intentInflowForceLogout = new Intent(context, ForceLogoutActivity.class);
                            // This flag is required to start an activity from a context that is
                            // not an Activity, as a receiver's context can be.
                            intentInflowForceLogout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentInflowForceLogout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, "main-" + TAG);
                    thread.start();
                }
            }
        });
    }

    private boolean isMultiLoginMessage(UpPushMessage upPushMessage) {
        if (upPushMessage == null || upPushMessage.getBody() == null
                || upPushMessage.getBody().getExtData() == null || upPushMessage.getBody().getExtData().getApi() == null) {
            return false;
        }
        return TextUtils.equals(upPushMessage.getBody().getExtData().getApi().getApiType(), UPLUS_USER_CHANGE_PWD);
    }
}
