/*
 * Logs a user in by phone number and SMS code as an RxJava use case, and on a login-success local
 * broadcast fetches that user's do-not-disturb setting. buildUseCaseObservable validates the
 * request, calls the data source, records login history, reloads the current user, stores the last
 * phone in the login config and broadcasts the result. The one receiver field is registered at the
 * start of each build. It is unregistered when the do-not-disturb fetch ends or when the login
 * result is a failure.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.IntDef;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.LoginConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SmsLogin extends RxUseCase<SmsLogin.RequestValues, SmsLogin.ResponseValue> {

    private UserDataSource userDataSource;
    private Context context;
    private NetStateDataSource netStateDataSource;

    public SmsLogin(UserDataSource userDataSource, NetStateDataSource netStateDataSource, Context context) {
        this.userDataSource = userDataSource;
        this.netStateDataSource = netStateDataSource;
        this.context = context;
    }

    /**
     * 注册登录成功广播，收到后获取登录用户免打扰
     */
    public void registerReceiver() {
        // Only the login-success action is filtered, and onReceive checks the same action string
        // again before acting.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdarix.uhome.uplus.intent.action.login.success");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private GetUserNoDisturb noDisturb;

    /**
     * The same instance must be passed to register and unregister, because LocalBroadcastManager
     * matches receivers by object.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.galdarix.uhome.uplus.intent.action.login.success")) {
                getUserNoDisturb();
            }
        }
    };

    /**
     * 获取登录用户免打扰
     */
    public void getUserNoDisturb() {
        // A new GetUserNoDisturb is created on each call and kept in the field; the request runs
        // on the io scheduler and its callbacks on the main thread.
        noDisturb = new GetUserNoDisturb(userDataSource);
        noDisturb.executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        userNoDisturb -> { // 获取成功
                            // Success and failure both unregister the receiver, so it stops
                            // listening once a fetch has finished.
                            unRegisterReceiver();
                        },
                        throwable -> { // 获取失败
                            unRegisterReceiver();
                            throwable.printStackTrace();
                        }
                );
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
        // Unregistering before registering keeps repeated builds from adding the same receiver
        // twice.
        unRegisterReceiver();
        registerReceiver();

        // Checks run in order: phone, then SMS code, then network. The first failing check returns
        // a failed ResponseValue and no login call is made. Example: phone "  " trims to empty and
        // gives ERROR_NULL_PHONE even if the code is also empty.
        return Observable.just(requestValues)
                .flatMap(
                        request -> {
                            if (checkNullPhone(request)) {
                                return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_PHONE, "ERROR_NULL_PHONE"));
                            }

                            if (checkNullSmsCode(request)) {
                                return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_SMS_CODE, "ERROR_NULL_SMS_CODE"));
                            }

                            if (checkBadNetwork()) {
                                return Observable.just(new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
                            }

                            // Any error from the login call becomes a failed ERROR_BAD_NETWORK
                            // response carrying the exception message, so the stream emits a value
                            // instead of an error.
                            return userDataSource.loginBySmsCode(requestValues)
                                    .onErrorReturn(throwable -> new ResponseValue(false,
                                            ResponseValue.ERROR_BAD_NETWORK, throwable.getMessage()))
                                    .doOnSubscribe(disposable -> Login.sendLoginStartBroadcast(context))
                                    .doOnNext(responseValue -> {
                                        // History is recorded only on success, and before the
                                        // current user is loaded.
                                        if (responseValue.isSuccess()) {
                                            userDataSource.updateLoginHistory(requestValues.getPhone(), true);
                                        }
                                    })
                                    .flatMap(responseValue -> {
                                        if (!responseValue.isSuccess()) {
                                            return Observable.just(responseValue);
                                        }
                                        // The loaded user is discarded and the original response
                                        // passes through. A load error turns it into a failed
                                        // ERROR_UNKNOWN response.
                                        return userDataSource.loadCurrentUser()
                                                .map(user -> responseValue)
                                                .onErrorReturn(throwable -> new ResponseValue(false,
                                                        ResponseValue.ERROR_UNKNOWN, throwable.getMessage()));
                                    })
                                    .doOnNext(responseValue -> {
                                        // These run on the final result, so a user-load failure
                                        // after a successful login still broadcasts failure and
                                        // leaves the login config unchanged.
                                        updateLoginConfig(requestValues, responseValue);
                                        proLoginBroadcast(responseValue);
                                    });
                        }
                )
                .doOnNext(responseValue -> {
                    // Covers validation failures too, so the receiver registered at the start does
                    // not stay active after a failed attempt.
                    if (!responseValue.isSuccess()) {
                        unRegisterReceiver();
                    }
                });
    }

    private boolean checkBadNetwork() {
        return !netStateDataSource.isConnected();
    }

    private boolean checkNullPhone(RequestValues requestValues) {
        // Null or whitespace-only input counts as missing; the SMS code check below uses the same
        // rule.
        return requestValues.getPhone() == null || requestValues.getPhone().trim().isEmpty();
    }

    private boolean checkNullSmsCode(RequestValues requestValues) {
        return requestValues.getSmsCode() == null || requestValues.getSmsCode().trim().isEmpty();
    }

    private void proLoginBroadcast(ResponseValue responseValue) {
        if (responseValue.isSuccess()) {
            // A success whose account has an empty phone sends no result broadcast, while the
            // failure branch sends false.
            if (!TextUtils.isEmpty(responseValue.getAccount().getPhone())) {
                Login.sendLoginResultBroadcast(context, true);
            }
        } else {
            Login.sendLoginResultBroadcast(context, false);
        }
    }

    private void updateLoginConfig(RequestValues requestValues, ResponseValue responseValue) {
        // Only success writes the config; if none is stored, a new one is created so the last
        // phone is still saved.
        if (responseValue.isSuccess()) {
            LoginConfig config = userDataSource.getLoginConfig();
            if (config == null) {
                config = new LoginConfig();
            }
            config.setLastPhone(requestValues.getPhone());
            userDataSource.setLoginConfig(config);
        }
    }

    /**
     * Immutable input whose values are stored untrimmed; trimming happens only inside the null
     * checks.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private final String phone;
        private final String smsCode;

        public RequestValues(String phone, String smsCode) {
            this.phone = phone;
            this.smsCode = smsCode;
        }

        public String getPhone() {
            return phone;
        }

        public String getSmsCode() {
            return smsCode;
        }
    }

    public static class ResponseValue implements RxUseCase.ResponseValue {

        /**
         * This class itself sets 1 and 2 for call and user-load errors and 100 and 101 for
         * validation failures.
         */
        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        public static final int ERROR_BAD_NETWORK = 2;
        public static final int ERROR_NULL_PHONE = 100;
        public static final int ERROR_NULL_SMS_CODE = 101;
        public static final int ERROR_WRONG_SMS_CODE = 200;

        /**
         * Source-retained IntDef lets lint check that an annotated int is one of these six codes.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({ERROR_NONE, ERROR_UNKNOWN, ERROR_BAD_NETWORK,
                ERROR_NULL_PHONE, ERROR_NULL_SMS_CODE, ERROR_WRONG_SMS_CODE})
        public @interface ErrorCode {
        }

        private final boolean isSuccess;
        private final String message;
        private final int errorCode;
        private final Account account;

        /**
         * Builds a response with a null account, which is the form every failure path in this
         * class uses.
         */
        public ResponseValue(boolean isSuccess, int errorCode, String message) {
            this(isSuccess, errorCode, message, null);
        }

        public ResponseValue(boolean isSuccess, int errorCode, String message, Account account) {
            this.isSuccess = isSuccess;
            this.message = message;
            this.account = account;
            this.errorCode = errorCode;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getMessage() {
            return message;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public Account getAccount() {
            return account;
        }

        @Override
        public String toString() {
            return "ResponseValue{" +
                    "isSuccess=" + isSuccess +
                    ", message='" + message + '\'' +
                    ", account=" + account +
                    ", errorCode=" + errorCode +
                    '}';
        }
    }
}
