/*
 * Signs the current user out. When the device is offline it emits a single failure response with
 * ERROR_BAD_NETWORK and never contacts the server. Otherwise, on subscription, it calls the
 * user-center logout. In that call's callback it clears the token manager, WebView cookies and the
 * stored user, sends a local success broadcast, and then emits a success response and completes.
 * ResponseValue carries the success flag, an error code limited to the ErrorCode values and an
 * optional message.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntDef;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.user.center.OAuth.AuthActivity;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.service.AccessTokenManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 注销
 *
 */
public class Logout extends RxUseCase<Void, Logout.ResponseValue> {

    /**
     * Action strings for in-process broadcasts. Receivers must register for them through
     * LocalBroadcastManager, since that is how they are sent.
     */
    public static final String INTENT_ACTION_LOGOUT_START = "com.galdarix.uhome.uplus.intent.action.logout.start";
    public static final String INTENT_ACTION_LOGOUT_FAIL = "com.galdarix.uhome.uplus.intent.action.logout.fail";
    public static final String INTENT_ACTION_LOGOUT_SUCCESS = "com.galdarix.uhome.uplus.intent.action.logout.success";

    private static void sendLogoutStartBroadcast(Context context) {
        LocalBroadcastManager
            .getInstance(context)
            .sendBroadcast(new Intent(INTENT_ACTION_LOGOUT_START));
    }

    /**
     * Sends the SUCCESS action. Only receivers inside this app process that registered with
     * LocalBroadcastManager get it.
     */
    private static void sendLogoutResultBroadcast(Context context) {
        LocalBroadcastManager
            .getInstance(context)
            .sendBroadcast(new Intent(INTENT_ACTION_LOGOUT_SUCCESS));
    }

    private UserDataSource userDataSource;
    private NetStateDataSource netStateDataSource;
    private Context context;

    public Logout(UserDataSource userDataSource, NetStateDataSource netStateDataSource, Context context) {
        this.userDataSource = userDataSource;
        this.netStateDataSource = netStateDataSource;
        this.context = context;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(Void requestValues) {
        // Connectivity is checked when this method builds the observable, not when it is
        // subscribed.
        if (!netStateDataSource.isConnected()) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
        } else {
            // Observable.create defers the server call until subscription, so each subscription
            // triggers its own logout. The stream completes only when the callback fires.
            return Observable.create((ObservableOnSubscribe<ResponseValue>) e -> UserCenterApi.logout(context, (aBoolean, o, baseError) -> {
                // The cleanup runs and a success response follows whatever flag or error the
                // callback reports.
                AccessTokenManager.getInstance().logout();
                // Clears every WebView cookie held by the platform CookieManager.
                CookieManager.getInstance().removeAllCookie(); // 注销后清除cookie
                AuthActivity.removeCookie(context); // 清除cookie

                //清除当前保存的账号
                userDataSource.setUser(null);
                userDataSource.setUser(null);

                // The user is cleared before this broadcast, so receivers already see no stored
                // user.
                sendLogoutResultBroadcast(context);

                // The error code is ERROR_NONE and the message is null on this path.
                e.onNext(new ResponseValue(true, ResponseValue.ERROR_NONE, null));
                e.onComplete();
            }));
        }
    }

    public static final class ResponseValue {

        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        public static final int ERROR_BAD_NETWORK = 6;

        /**
         * The annotation has SOURCE retention, so only lint checks the constructor argument; at
         * runtime any int is accepted.
         */
        @IntDef({ERROR_NONE, ERROR_UNKNOWN, ERROR_BAD_NETWORK})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorCode {
        }

        private final boolean isSuccess;
        private final int errorCode;
        private final String message;

        public ResponseValue(boolean isSuccess, @ErrorCode int errorCode, String message) {
            this.errorCode = errorCode;
            this.isSuccess = isSuccess;
            this.message = message;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getMessage() {
            return message;
        }
    }

}
