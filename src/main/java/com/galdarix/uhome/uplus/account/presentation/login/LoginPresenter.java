/*
 * Drives a login screen with two modes, password and SMS code, by running injected use cases on
 * the io scheduler and handing results to the view on the main thread. start loads the saved
 * config and login history together, plus a captcha for the SMS form. Captcha tokens, history,
 * config and the mode flag are kept in fields that later calls read. A successful SMS send starts
 * a Handler countdown that ticks once a second until the send button is re-enabled. Failed
 * responses are routed by numeric error code through chains of helpers, and a successful login
 * ends in one of three navigations depending on the account's phone.
 */
package com.galdarix.uhome.uplus.account.presentation.login;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.user.domain.GetCaptcha;
import com.galdarix.uhome.uplus.user.domain.GetLoginConfig;
import com.galdarix.uhome.uplus.user.domain.GetLoginHistory;
import com.galdarix.uhome.uplus.user.domain.Login;
import com.galdarix.uhome.uplus.user.domain.RemoveLoginHistoryItem;
import com.galdarix.uhome.uplus.user.domain.SendLoginSmsCode;
import com.galdarix.uhome.uplus.user.domain.SmsLogin;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.LoginConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.regex.Pattern;

/**
 * @brief 登录组界面实现
 */
public class LoginPresenter implements LoginContract.Presenter {
    /*
     * 手机号正则表达式
     */
    public static final String PHONE_REGEXP = "^1\\d{10}$";

    /** 手机号验证码重新获取倒计时（秒） */
    public static final int IDENTIFY_COUNT_DOWN = 60;

    /** 获取验证码刷新频率（毫秒） */
    public static final int IDENTIFY_REFRESH_FREQUENCY_SECOND = 1000;

    private Login login;

    private LoginContract.View view;

    /**
     * Set only by initAccountInfo; requestAccout reads it to decide whether to prefill the saved
     * password, so it stays null until the zipped load in start succeeds.
     */
    private LoginConfig loginConfig;

    /**
     * Starts true and is replaced by the stored config once it loads, then by setAutoLoginFlag;
     * the current value is sent with every password login request.
     */
    private boolean isAutoLogin = true;

    /**
     * Holds both history lists; requestAccountList reads it, and reloadLoginHistory replaces it
     * after an item is removed.
     */
    private GetLoginHistory.ResponseValue loginHistory;

    /**
     * Token of the captcha image currently shown on the password form, sent with the password
     * login. A response with error code 202 or 203 also replaces it, so the typed answer is
     * checked against the image on screen.
     */
    private String pwdCaptchaToken;
    /**
     * Token of the last captcha loaded for the SMS form, sent with each request for an SMS code.
     */
    private String smsCaptchaToken;

    private Context mContext;

    /**
     * Chooses the branch in dologin; quickLogin, login and requestAccountList all overwrite it.
     */
    private boolean mIsLoginQuickly = false; // 是否快速登陆(短信验证登陆)

    private boolean mIsCounting = false; // 是否正在倒计时

    /**
     * Seconds left; replaced with the server's timeout on each successful send and decremented by
     * mTimeTask.
     */
    private int mTime = IDENTIFY_COUNT_DOWN; // 显示的倒计时时间

    /*
     * 更新发送验证码的定时器
     */
    private final Handler mHandler = new Handler();

    /**
     * Each run reschedules itself one second later before checking mTime, so the countdown
     * continues without extra posts. When mTime reaches zero, removeCallbacks cancels the run just
     * scheduled, which is why it must come after postDelayed. With a timeout of 3, the runs show 2
     * and then 1, and the third run hits 0, stops the timer and re-enables the send button.
     */
    private final Runnable mTimeTask = new Runnable() {
        @Override
        public void run() {
            // Set on every tick so isCounting stays true for the whole countdown.
            mIsCounting = true;
            mHandler.postDelayed(this, IDENTIFY_REFRESH_FREQUENCY_SECOND);
            mTime -= 1;
            if (mTime > 0) {
                // 定时器刷新验证码重发倒计时
                view.refreshCounterWhenLoginBySmsCode(mTime);
            } else {
                mIsCounting = false;
                // 定时器停止
                mHandler.removeCallbacks(LoginPresenter.this.mTimeTask);
                view.showCounterStartWhenLoginBySmsCode(false, mTime);
                view.enableSendSmsCodeWhenLoginBySmsCode(true);
            }
        }
    };

    private SmsLogin smsLogin;

    private SendLoginSmsCode sendLoginSmsCode;

    private GetLoginConfig getLoginConfig;

    private GetLoginHistory getLoginHistory;

    private RemoveLoginHistoryItem removeLoginHistoryItem;

    private GetCaptcha getCaptcha;

    /**
     * Stores the collaborators and registers itself with the view; no data is loaded until start
     * is called.
     */
    public LoginPresenter(LoginContract.View view, Context context, Login login, SmsLogin smsLogin,
                          SendLoginSmsCode sendLoginSmsCode, GetLoginConfig getLoginConfig, GetLoginHistory getLoginHistory,
                          RemoveLoginHistoryItem removeLoginHistoryItem, GetCaptcha getCaptcha) {
        this.view = view;
        this.mContext = context;

        this.login = login;

        this.smsLogin = smsLogin;

        this.sendLoginSmsCode = sendLoginSmsCode;

        this.getLoginConfig = getLoginConfig;

        this.getLoginHistory = getLoginHistory;

        this.removeLoginHistoryItem = removeLoginHistoryItem;

        this.getCaptcha = getCaptcha;

        view.setPresenter(this);
    }

    /**
     * Starts the account info load and the SMS captcha load side by side; the password captcha is
     * loaded only through refreshCaptchaWhenLoginByPassword.
     */
    @Override
    public void start() {
        Analytics.onEvent(mContext, AnalyticsEvents.ENTER_LOGIN);
        // 初始化登录信息
        initAccountInfo();
        // 加载短信验证码
        loadSmsCaptcha();
    }

    /*
     * 加载短信验证码，用在短信登录和发送短信验证码时
     */
    private void loadSmsCaptcha() {
        // The view shows a loading state first. On failure it receives null image data, and
        // smsCaptchaToken keeps its previous value.
        view.showLoadingCaptchaWhenLoginBySmsCode();

        getCaptcha.executeUseCase().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                getCaptchaResponse -> {
                    // Stored so the next doSendVerificationCode sends the token of the image just
                    // shown.
                    smsCaptchaToken = getCaptchaResponse.getToken();
                    view.showCaptchaWhenLoginBySmsCode(getCaptchaResponse.getImageData());
                },
                throwable -> {
                    throwable.printStackTrace();
                    view.showCaptchaWhenLoginBySmsCode(null);
                }
        );
    }

    /*
     * @see com.galdarix.uhome.uplus.account.presentation.login.LoginContract.Presenter#refreshCaptchaWhenLoginBySmsCode()
     */
    @Override
    public void refreshCaptchaWhenLoginBySmsCode() {
        // Clears the old answer before the new image arrives, so a stale answer is not left beside
        // the new image.
        view.clearCaptchaInputWhenLoginBySmsCode();
        loadSmsCaptcha();
    }

    /*
     * @see com.galdarix.uhome.uplus.account.presentation.login.LoginContract.Presenter#refreshCaptchaWhenLoginByPassword()
     */
    @Override
    public void refreshCaptchaWhenLoginByPassword() {
        view.clearCaptchaInputWhenLoginByPassword();
        loadPasswordCaptcha();
    }

    /*
     * 加载密码验证码，用在密码登录和点击登录时
     */
    private void loadPasswordCaptcha() {
        view.showLoadingCaptchaWhenLoginByPassword();

        getCaptcha.executeUseCase().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            pwdCaptchaToken = response.getToken();
                            view.showCaptchaWhenLoginByPassword(response.getImageData());
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            view.showCaptchaWhenLoginByPassword(null);
                        }
                );
    }


    @Override
    public void sendVerificationCode(String phoneNumber, String captchaAnswer) {
        doSendVerificationCode(phoneNumber, captchaAnswer);
    }

    /**
     * Marks SMS mode and passes verificationCode in the password position; the SMS branch of
     * dologin does not use captchaAnswer.
     */
    @Override
    public void quickLogin(String phone, String verificationCode, String captchaAnswer) {
        Analytics.onEvent(mContext, AnalyticsEvents.CLICK_LOGIN);

        mIsLoginQuickly = true;

        Analytics.onEvent(mContext, AnalyticsEvents.ENTER_QUICK_LOGIN);

        dologin(phone, verificationCode, captchaAnswer);
    }

    @Override
    public void login(String account, String password, String captchaAnswer) {
        Analytics.onEvent(mContext, AnalyticsEvents.CLICK_LOGIN);

        mIsLoginQuickly = false;

        dologin(account, password, captchaAnswer);
    }

    /**
     * Also switches the mode flag to the requested list. Each history item becomes a UserNameData
     * tagged "quick" or "normal", the tag that requestAccout and removeAccout later compare
     * against, and blockingGet collects the mapped items into a list. Relies on loginHistory
     * having been filled by initAccountInfo or reloadLoginHistory.
     */
    @Override
    public List<UserNameData> requestAccountList(Boolean isQuickLogin) {
        mIsLoginQuickly = isQuickLogin;

        String accountType = isQuickLogin? "quick" : "normal";

        List<GetLoginHistory.Item> historyList = isQuickLogin ? loginHistory.getSmsCodeLoginHistoryList() : loginHistory.getPasswordLoginHistoryList();

        return Observable.fromIterable(historyList)
                .map( item -> new UserNameData(item.getName(), accountType, item.getLastLoginTime()))
                .toList().blockingGet();
    }

    /**
     * The type tag chooses which form gets the name. On the password form, the saved auto login
     * password is filled in only when auto login is on and the chosen name equals the saved
     * account. Any other choice clears the field, so a password from another account is not left
     * in place.
     */
    @Override
    public void requestAccout(int position, UserNameData userNameData) {
        // 切换到指定账号

        boolean isQuickLogin = "quick".equals(userNameData.getType());

        if (isQuickLogin) {
            view.setAccountWhenLoginBySmsCode(userNameData.getName());
        } else {
            view.setAccountWhenLoginByPassword(userNameData.getName());
        }

        if (!isQuickLogin) { // ignore if quick login

            if (loginConfig.isAutoLogin() && loginConfig.getAutoLoginAccount().equals(userNameData.getName())) {
                view.setPasswordWhenLoginByPassword(loginConfig.getAutoLoginPassword());
            } else {
                view.setPasswordWhenLoginByPassword("");
            }
        }
    }

    @Override
    public boolean isCounting() {
        return mIsCounting;
    }

    /**
     * Removes the entry from the matching list and reloads history only on completion; on error
     * nothing is reloaded and the view stays as it was.
     */
    @Override
    public void removeAccout(int position, UserNameData userNameData) {
        boolean isQuickLogin = "quick".equals(userNameData.getType());

        RemoveLoginHistoryItem.RequestValues requestValue = new RemoveLoginHistoryItem.RequestValues(userNameData.getName(), isQuickLogin);

        removeLoginHistoryItem.executeUseCase(requestValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    throwable.printStackTrace();
                }, () -> reloadLoginHistory(isQuickLogin));
    }

    /**
     * Replaces the cached history and updates the indicator for the given mode only. It closes the
     * account list once that list has become empty.
     */
    private void reloadLoginHistory(boolean isQuickLogin) {
        getLoginHistory.executeUseCase().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    loginHistory = response;

                    List<GetLoginHistory.Item> historyList;
                    if (isQuickLogin) {
                        historyList = loginHistory.getSmsCodeLoginHistoryList();
                        view.showAccountListIndicatorWhenLoginBySmsCode(!historyList.isEmpty());
                    } else {
                        historyList = loginHistory.getPasswordLoginHistoryList();
                        view.showAccountListIndicatorWhenLoginByPassword(!historyList.isEmpty());
                    }

                    if (historyList.isEmpty()) {
                        view.dismissAccountList();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * The flag is used by the next password login; the event is recorded only when the flag is
     * switched on.
     */
    @Override
    public void setAutoLoginFlag(Boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;

        if (isAutoLogin) {
            Analytics.onEvent(mContext, AnalyticsEvents.AUTO_LOGIN);
        }
    }

    @Override
    public void confirmPhoneLoginTips() {
        view.gotoTargetPage();
    }

    /**
     * zip emits once both config and history have arrived, so the view is filled from a matching
     * pair. If either load fails, the error is only printed, and loginConfig and loginHistory stay
     * unset.
     */
    private void initAccountInfo() {
        Observable.zip(getLoginConfig.executeUseCase(), getLoginHistory.executeUseCase(),
                (getLoginConfigResponse, getLoginHistoryResponse) -> Pair.create(getLoginConfigResponse, getLoginHistoryResponse)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> initAccountInfo(pair.first, pair.second),
                        throwable -> {
                            throwable.printStackTrace();
                        });
    }

    /**
     * Prefills the password form with the auto login account when auto login is on, otherwise with
     * the last account if there is one. The SMS form gets the last phone and an enabled send
     * button only when a last phone exists. The indicators show whether each history list has
     * entries.
     */
    private void initAccountInfo(LoginConfig loginConfig, GetLoginHistory.ResponseValue loginHistory) {
        this.loginConfig = loginConfig;

        this.isAutoLogin = loginConfig.isAutoLogin();

        view.showAutoLoginIndicator(isAutoLogin);

        if (isAutoLogin) {
            view.setAccountWhenLoginByPassword(loginConfig.getAutoLoginAccount());
        } else if (loginConfig.getLastAccount() != null) {
            view.setAccountWhenLoginByPassword(loginConfig.getLastAccount());
        }

        if (loginConfig.getLastPhone() != null) {
            view.setAccountWhenLoginBySmsCode(loginConfig.getLastPhone());
            view.enableSendSmsCodeWhenLoginBySmsCode(true);
        } else {
            view.enableSendSmsCodeWhenLoginBySmsCode(false);
        }

        this.loginHistory = loginHistory;

        view.showAccountListIndicatorWhenLoginBySmsCode(!loginHistory.getSmsCodeLoginHistoryList().isEmpty());
        view.showAccountListIndicatorWhenLoginByPassword(!loginHistory.getPasswordLoginHistoryList().isEmpty());
    }

    /**
     * Shows loading and disables the send button, then sends the phone, smsCaptchaToken and
     * answer. On success the server timeout seeds mTime. On an unsuccessful response or a failure,
     * the button comes back only if the phone matches PHONE_REGEXP, which needs a 1 followed by
     * ten digits: an eleven-digit number starting with 1 passes, a ten-digit one does not.
     */
    private void doSendVerificationCode(String phoneNumber, String captchaAnswer) {
        view.showLoadingIndicator(true);

        // The flag is raised before the request, so isCounting() reports true while the send is
        // still in flight. It is cleared again only on an unsuccessful response, a failed request
        // or when the countdown ends.
        mIsCounting = true;
        // 发送短信验证码后，验证码按钮失效
        view.enableSendSmsCodeWhenLoginBySmsCode(false);

        SendLoginSmsCode.RequestValues requestValue = new SendLoginSmsCode.RequestValues(phoneNumber, smsCaptchaToken, captchaAnswer);

        sendLoginSmsCode.executeUseCase(requestValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.showLoadingIndicator(false);

                    Log.logger().info("LoginPresenter.doSendVerificationCode(): response = {}", response);

                    if (response.isSuccess()) {
                        mTime = response.getTimeout();

                        //启动定时任务
                        view.showCounterStartWhenLoginBySmsCode(true, mTime);
                        // The first decrement happens one second after this post, so the view
                        // first shows the full timeout and then counts down from timeout minus
                        // one.
                        mHandler.postDelayed(mTimeTask, IDENTIFY_REFRESH_FREQUENCY_SECOND);
                    } else {
                        mIsCounting = false;

                        boolean enable = Pattern.matches(PHONE_REGEXP, phoneNumber); // 如果手机号无效，按钮禁用
                        view.enableSendSmsCodeWhenLoginBySmsCode(enable);

                        int errorCode = response.getErrorCode();
                        showSendSmsCodeError(errorCode, response);
                    }
                            }, throwable -> {
                            throwable.printStackTrace();

                            mIsCounting = false;
                            view.enableSendSmsCodeWhenLoginBySmsCode(Pattern.matches(PHONE_REGEXP, phoneNumber));

                            view.showUnknownError();
                        }
                );
    }

    /**
     * Tries the common, check and response helpers in that order and stops at the first that
     * recognises the code; the short-circuit || keeps a code from being shown twice. Code 0 counts
     * as handled by the common helper and shows nothing. A code that none of them knows falls back
     * to the unknown error.
     */
    private void showSendSmsCodeError(int errorCode, SendLoginSmsCode.ResponseValue responseValue) {
        if (showSendSmsCommonError(errorCode) ||
                showSendSmsCheckError(errorCode) ||
                showSendSmsResponseError(errorCode, responseValue)) {
            // done nothing
        } else {
            view.showUnknownError();
        }
    }

    /**
     * Like the other helpers, it returns false only when the code matches none of its branches,
     * which lets the caller try the next one. Code 201 also loads a fresh captcha so the next send
     * uses a new image and token, and 204 passes the server's timeout to the view.
     */
    private boolean showSendSmsResponseError(int errorCode, SendLoginSmsCode.ResponseValue responseValue) {
        boolean isPartHandled = true;
        if (errorCode == 200) {
            view.showUnregisterErrorWhenLoginBySmsCode();
        } else if (errorCode == 201) { // 图片验证码
            // 刷新验证码
            loadSmsCaptcha();
            view.showCaptchaErrorWhenLoginBySmsCode();
            view.clearCaptchaInputWhenLoginBySmsCode();
        } else if (errorCode == 202) {
            view.showExceedMaxSmsCountErrorWhenLoginBySmsCode();
        } else if (errorCode == 204) {
            view.showGetSmsTooOften(responseValue.getTimeout());
        } else {
            isPartHandled = false;
        }

        return isPartHandled;
    }

    private boolean showSendSmsCheckError(int errorCode) {
        boolean isPartHandled = true;

        if (errorCode == 100) {
            view.showNullPhoneErrorWhenLoginBySmsCode();
        } else if (errorCode == 101) {
            view.showInvalidPhoneErrorWhenLoginBySmsCode();
        } else if (errorCode == 102) {
            view.showNullCaptchaWhenLoginBySmsCode();
        } else if (errorCode == 103) {
            view.showInvalidCaptchaErrorWhenLoginBySmsCode();
        } else {
            isPartHandled = false;
        }

        return isPartHandled;
    }

    private boolean showSendSmsCommonError(int errorCode) {
        boolean isPartHandled = true;

        if (errorCode == 0) {
            // no error
        } else if (errorCode == 1) {
            view.showUnknownError();
        } else if (errorCode == 2) {
            view.showBadNetworkError();
        } else {
            isPartHandled = false;
        }

        return isPartHandled;
    }

    /**
     * Dispatches on mIsLoginQuickly rather than on which public method was called, so the mode set
     * last by quickLogin, login or requestAccountList decides the path.
     */
    private void dologin(String username, String password, String captchaAnswer) {
        if (mIsLoginQuickly) {
            loginBySmsCode(username, password);
        } else {
            loginByPassword(username, password, captchaAnswer);
        }
    }

    /**
     * Sends the current isAutoLogin flag and pwdCaptchaToken with the credentials. doFinally hides
     * the progress indicator after a success, an error response or a failure alike.
     */
    private void loginByPassword(String username, String password, String captchaAnswer) {
        view.showLoginProgressIndicator(true);

        Login.RequestValues requestValue = new Login.RequestValues(isAutoLogin, username, password, pwdCaptchaToken, captchaAnswer);
        login.executeUseCase(requestValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    view.showLoginProgressIndicator(false);
                })
                .subscribe(loginResponse -> {
                    Log.logger().info("LoginPresenter.loginByPassword(): response = {}", loginResponse);

                    if (loginResponse.isSuccess()) {
                        onLoginSuccess(username, loginResponse.getAccount());
                    } else {
                        showPasswordLoginError(loginResponse);
                    }
                }, throwable -> {
                    throwable.printStackTrace();

                    view.showUnknownError();
                });
    }

    /**
     * Uses the same ordered fallback as the SMS send errors: common codes, then check codes, then
     * response codes, and the unknown error last.
     */
    private void showPasswordLoginError(Login.ResponseValue responseValue) {
        int errorCode = responseValue.getErrorCode();

        if (showCommonErrorWhenLoginByPassword(errorCode) ||
                showCheckErrorWhenLoginByPassword(errorCode) ||
                showResponseErrorWhenLoginByPassword(responseValue, errorCode)) {
            // done nothing
        } else {
            view.showUnknownError();
        }
    }

    private boolean showResponseErrorWhenLoginByPassword(Login.ResponseValue responseValue, int errorCode) {
        boolean isPartHandled = true;

        if (errorCode == 200) {
            view.showPasswordErrorWhenLoginByPassword();
        } else if (errorCode == 201) {
            view.showUnregisteredErrorWhenLoginByPassword();
        } else if (errorCode == 202) {
            // Codes 202 and 203 carry a new captcha in the response itself, so the token and image
            // are taken from there instead of being loaded again; 203 also clears the wrong
            // answer.
            pwdCaptchaToken = responseValue.getCaptchaToken();
            view.showCaptchaRequiredWhenLoginByPassword();
            view.showCaptchaWhenLoginByPassword(responseValue.getCaptchaImageData());
        } else if (errorCode == 203) {
            pwdCaptchaToken = responseValue.getCaptchaToken();
            view.showCaptchaErrorWhenLoginByPassword();
            view.clearCaptchaInputWhenLoginByPassword();
            view.showCaptchaWhenLoginByPassword(responseValue.getCaptchaImageData());
        } else if (errorCode == 204) { // 用户锁定
            view.showAccountLockedWhenLoginByPassword();
        } else {
            isPartHandled = false;
        }

        return isPartHandled;
    }

    private boolean showCheckErrorWhenLoginByPassword(int errorCode) {
        boolean isPartHandled = true;

        if (errorCode == 100) {
            view.showNullLoginIdErrorWhenLoginByPassword();
        } else if (errorCode == 101) {
            view.showNullPasswordErrorWhenLoginByPassword();
        } else if (errorCode == 102) {
            view.showNullCaptchaErrorWhenLoginByPassword();
        } else if (errorCode == 103) {
            view.showInvalidCaptchaErrorWhenLoginByPassword();
        } else {
            isPartHandled = false;
        }

        return isPartHandled;
    }

    private boolean showCommonErrorWhenLoginByPassword(int errorCode) {
        boolean isPartHandled = true;

        if (errorCode == 0) {
            // no error
        } else if (errorCode == 1) {
            view.showUnknownError();
        } else if (errorCode == 2) {
            view.showBadNetworkError();
        } else {
            isPartHandled = false;
        }

        return isPartHandled;
    }

    /**
     * No captcha token is sent here, and the SMS code travels in the password slot.
     */
    private void loginBySmsCode(String username, String smsCode) {
        view.showLoginProgressIndicator(true);

        SmsLogin.RequestValues requestValue = new SmsLogin.RequestValues(username, smsCode);
        smsLogin.executeUseCase(requestValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    view.showLoginProgressIndicator(false);
                })
                .subscribe(loginResponse -> {
                    Log.logger().info("LoginPresenter.loginBySmsCode(): response = {}", loginResponse);

                    if (loginResponse.isSuccess()) {
                        onLoginSuccess(username, loginResponse.getAccount());
                    } else {
                        showSmsCodeLoginError(loginResponse);
                    }
                }, throwable -> {
                    throwable.printStackTrace();

                    view.showUnknownError();
                });
    }

    /**
     * Handles all its codes in one chain; code 0 shows nothing, and any code not listed shows the
     * unknown error.
     */
    private void showSmsCodeLoginError(SmsLogin.ResponseValue responseValue) {
        int errorCode = responseValue.getErrorCode();

        if (errorCode == 0) {
            // no error
        } else if (errorCode == 1) {
            view.showUnknownError();
        } else if (errorCode == 2) {
            view.showBadNetworkError();
        } else if (errorCode == 100) {
            view.showNullPhoneErrorWhenLoginBySmsCode();
        } else if (errorCode == 101) {
            view.showNullSmsCodeErrorWhenLoginBySmsCode();
        } else if (errorCode == 200) {
            view.showSmsCodeErrorWhenLoginBySmsCode();
        } else {
            view.showUnknownError();
        }
    }

    /**
     * With no account or an empty phone, the view is sent to the phone binding screen, named by
     * class. If a phone exists but differs from the name used to log in, the view shows tips
     * naming the phone, and confirmPhoneLoginTips later continues to the target page. Logging in
     * with the phone itself goes straight there.
     */
    private void onLoginSuccess(String userName, Account account) {
        String phoneNumber = account == null ? null : account.getPhone();

        if (phoneNumber == null || phoneNumber.isEmpty()) {
            view.showBindMobile("com.galdarix.uhome.uplus.account.presentation.bindphone.BindMobileActivity");
        } else {
            if (!userName.equals(phoneNumber)) {
                view.showCanUsePhoneLoginTips(phoneNumber);
            } else {
                view.gotoTargetPage();
            }
        }
    }

    /**
     * Event identifiers passed to Analytics.onEvent on entering the screen, clicking login,
     * entering SMS mode and turning on auto login.
     */
    static class AnalyticsEvents {
        // 进入登录页面
        public static final String ENTER_LOGIN = "1001001000";

        // 点击登录按钮
        public static final String CLICK_LOGIN = "1001002000";

        // 自动登录
        public static final String AUTO_LOGIN = "1001004000";

        // 进入快速登录界面(短信验证登陆)
        public static final String ENTER_QUICK_LOGIN = "1001002004";
    }
}
