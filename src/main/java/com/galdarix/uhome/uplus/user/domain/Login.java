/*
 * Runs one of two login flows, chosen by which RequestValues constructor was used. The
 * intent-based flow sends a start broadcast, configures the user center's redirect settings,
 * rebuilds an Intent from the one that led here and hands it to UserCenterApi.authorize. The
 * password flow validates input locally and calls the data source. It then saves history and login
 * config, reloads the current user and announces the outcome through local start and result
 * broadcasts.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.LoginConfig;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.openapi.UserCenterApi;

import io.reactivex.Observable;

public class Login extends RxUseCase<Login.RequestValues, Login.ResponseValue> {
    /**
     * These actions go through LocalBroadcastManager, so only receivers registered in this process
     * get them.
     */
    public static final String INTENT_ACTION_LOGIN_START = "com.galdarix.uhome.uplus.intent.action.login.start";
    public static final String INTENT_ACTION_LOGIN_SUCCESS = "com.galdarix.uhome.uplus.intent.action.login.success";
    public static final String INTENT_ACTION_LOGIN_FAIL = "com.galdarix.uhome.uplus.intent.action.login.fail";

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues values) {
        // passwordLogin is set only by the five-argument RequestValues constructor; anything built
        // with the Intent constructor takes the authorize path below.
        if (values.isPasswordLogin()) {
            return loginByPassword(values);
        }
        // In this flow the start broadcast goes out immediately, before authorize, and this method
        // sends no result broadcast.
        sendLoginStartBroadcast(values.getmContext());
        UserCenterConfig.getInstance().setMasterScheme("https://rp.com/user/me");
        UserCenterConfig.getInstance().setRediredct_url("exampleclient://oauth");
        Intent originalIntent = values.getOriginalIntent();// 获取重定向到此的Intent;
        // The new Intent carries only the action, extras and data of the original; flags,
        // component and other fields are not copied. With a null original, authorize receives an
        // empty Intent.
        Intent intent = new Intent();
        if (originalIntent != null) { // 将原Intent的action、extras和data回设
            intent.setAction(originalIntent.getAction());
            if (originalIntent.getExtras() != null) {
                intent.putExtras(originalIntent.getExtras());
            }
            if (originalIntent.getData() != null) {
                intent.setData(originalIntent.getData());
            }
        }

        UserCenterApi.authorize(values.getmContext(), intent);

        // Subscribers only see completion; the outcome of authorization is not delivered through
        // this Observable.
        return Observable.empty();
    }

    /**
     * Password login (the login page): checks the input and the network first, then asks the
     * user center; failures come back as a ResponseValue with isSuccess false, never as an error.
     * On success the history, the login config (auto-login account) and the current user are
     * updated and the result broadcast goes out, as for SMS login.
     */
    private Observable<ResponseValue> loginByPassword(RequestValues values) {
        // Checks run in a fixed order and the first failure wins: login id, password, captcha
        // answer, then network. A username of only spaces fails because it is trimmed, but the
        // password is not trimmed, so a password of spaces passes. None of these early returns
        // sends a broadcast.
        if (values.getUsername() == null || values.getUsername().trim().isEmpty()) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_LOGIN_ID, "ERROR_NULL_LOGIN_ID"));
        }
        if (values.getPassword() == null || values.getPassword().isEmpty()) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_PASSWORD, "ERROR_NULL_PASSWORD"));
        }
        // A captcha token means the server asked for a captcha: its answer must be given.
        if (values.getCaptchaToken() != null
                && (values.getCaptchaAnswer() == null || values.getCaptchaAnswer().trim().isEmpty())) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_CAPTCHA, "ERROR_NULL_CAPTCHA"));
        }
        // Connectivity is checked after the input, so an offline user with an empty field sees the
        // input error first.
        if (!BaseInjection.provideNetStateDataSource().isConnected()) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
        }
        UserDataSource userDataSource = UserInjection.provideUserDataSource();
        Context context = UserInjection.provideContext();
        // This onErrorReturn sits before flatMap, so it turns only errors of the login call itself
        // into ERROR_BAD_NETWORK with the throwable's message. Errors while reloading the user are
        // handled inside flatMap. The start broadcast fires on subscription, and doOnNext sends
        // the result broadcast for every value, success or failure.
        return userDataSource.loginByPassword(values)
                .onErrorReturn(throwable -> new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, throwable.getMessage()))
                .doOnSubscribe(disposable -> sendLoginStartBroadcast(context))
                .flatMap(responseValue -> {
                    // Failed logins, including converted errors, skip all saving and go straight
                    // to the result broadcast.
                    if (!responseValue.isSuccess()) {
                        return Observable.just(responseValue);
                    }
                    // Runs only after the server accepted the credentials, and updates the history
                    // with the entered username before the config is touched.
                    userDataSource.updateLoginHistory(values.getUsername(), false);
                    // A missing config is replaced by a new one. The last account is always
                    // overwritten, and turning auto-login off clears the stored account and
                    // password to null.
                    LoginConfig config = userDataSource.getLoginConfig();
                    if (config == null) {
                        config = new LoginConfig();
                    }
                    config.setLastAccount(values.getUsername());
                    config.setAutoLogin(values.isAutoLogin());
                    config.setAutoLoginAccount(values.isAutoLogin() ? values.getUsername() : null);
                    config.setAutoLoginPassword(values.isAutoLogin() ? values.getPassword() : null);
                    // After saving, the current user is reloaded. If its account is null, the
                    // login's own response is kept; otherwise a fresh success carries the account.
                    // A reload error makes the result an ERROR_UNKNOWN failure even though the
                    // config was already saved.
                    userDataSource.setLoginConfig(config);
                    // The loaded user's account carries the phone the page checks next.
                    return userDataSource.loadCurrentUser()
                            .map(user -> user.getAccount() == null ? responseValue : new ResponseValue(true,
                                    ResponseValue.ERROR_NONE, "ERROR_NONE", user.getAccount()))
                            .onErrorReturn(throwable -> new ResponseValue(false,
                                    ResponseValue.ERROR_UNKNOWN, throwable.getMessage()));
                })
                .doOnNext(responseValue -> sendLoginResultBroadcast(context, responseValue.isSuccess()));
    }

    /**
     * Holds the inputs for both flows; the fields of the flow not in use stay at their defaults.
     */
    public static final class RequestValues implements RxUseCase.RequestValues {
        private final Intent originalIntent;
        private final Context mContext;
        private boolean autoLogin;
        private String username;
        private String password;
        private String captchaToken;
        private String captchaAnswer;
        private boolean passwordLogin;

        public RequestValues(Intent originalIntent, Context context) {
            this.originalIntent = originalIntent;
            mContext = context;
        }

        /**
         * Password login; captchaToken and captchaAnswer stay null until the server asks for a
         * captcha.
         */
        public RequestValues(boolean autoLogin, String username, String password, String captchaToken,
                             String captchaAnswer) {
            // Chaining to the Intent constructor leaves originalIntent and mContext null, which is
            // why the password path takes its Context from UserInjection instead.
            this(null, null);
            this.autoLogin = autoLogin;
            this.username = username;
            this.password = password;
            this.captchaToken = captchaToken;
            this.captchaAnswer = captchaAnswer;
            this.passwordLogin = true;
        }

        /**
         * Package-private flag that picks the flow in buildUseCaseObservable.
         */
        boolean isPasswordLogin() {
            return passwordLogin;
        }

        public boolean isAutoLogin() {
            return autoLogin;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getCaptchaToken() {
            return captchaToken;
        }

        public String getCaptchaAnswer() {
            return captchaAnswer;
        }

        public Intent getOriginalIntent() {
            return originalIntent;
        }

        /**
         * Private, but the enclosing Login can still call it because members of a nested class are
         * accessible within the outer class.
         */
        private Context getmContext() {
            return mContext;
        }
    }

    /**
     * Within this class, codes 100 to 102 come from the local input checks in loginByPassword.
     * ERROR_NONE comes from a successful user reload, ERROR_UNKNOWN from a reload error, and
     * ERROR_BAD_NETWORK from the offline check or a converted login error.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {
        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        public static final int ERROR_BAD_NETWORK = 2;
        public static final int ERROR_NULL_LOGIN_ID = 100;
        public static final int ERROR_NULL_PASSWORD = 101;
        public static final int ERROR_NULL_CAPTCHA = 102;
        public static final int ERROR_WRONG_PASSWORD = 200;
        public static final int ERROR_UNREGISTERED = 201;
        public static final int ERROR_CAPTCHA_REQUIRED = 202;
        public static final int ERROR_WRONG_CAPTCHA = 203;
        public static final int ERROR_ACCOUNT_LOCKED = 204;

        private final boolean isSuccess;
        private final int errorCode;
        private final String message;
        private final Account account;
        /**
         * Not final because withCaptcha sets them after construction; both stay null otherwise.
         */
        private String captchaToken;
        private String captchaImageData;

        public ResponseValue(boolean isSuccess, int errorCode, String message) {
            this(isSuccess, errorCode, message, null);
        }

        public ResponseValue(boolean isSuccess, int errorCode, String message, Account account) {
            this.isSuccess = isSuccess;
            this.errorCode = errorCode;
            this.message = message;
            this.account = account;
        }

        /** For ERROR_CAPTCHA_REQUIRED and ERROR_WRONG_CAPTCHA: the new captcha the server sent. */
        public ResponseValue withCaptcha(String captchaToken, String captchaImageData) {
            // Changes this instance and returns it, so the call can be chained straight after the
            // constructor.
            this.captchaToken = captchaToken;
            this.captchaImageData = captchaImageData;
            return this;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }

        public Account getAccount() {
            return account;
        }

        public String getCaptchaToken() {
            return captchaToken;
        }

        public String getCaptchaImageData() {
            return captchaImageData;
        }

        /**
         * Leaves out the account and captcha fields, so a logged result shows no token or image
         * data.
         */
        @Override
        public String toString() {
            return "ResponseValue{isSuccess=" + isSuccess + ", errorCode=" + errorCode + ", message='" + message + "'}";
        }
    }

    /**
     * Static and needing only a Context, so it can be called without a Login instance.
     */
    public static void sendLoginStartBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(INTENT_ACTION_LOGIN_START));
    }

    /**
     * Maps the flag to the success or fail action; the Intent carries no extras.
     */
    public static void sendLoginResultBroadcast(Context context, boolean isSuccess) {
        String action;
        if (isSuccess) {
            action = INTENT_ACTION_LOGIN_SUCCESS;
        } else {
            action = INTENT_ACTION_LOGIN_FAIL;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
