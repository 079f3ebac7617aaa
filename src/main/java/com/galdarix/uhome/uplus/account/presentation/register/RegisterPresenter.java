/*
 * Drives a phone-number registration screen. It loads an image captcha and keeps its token, sends
 * an SMS verification code, runs a once-per-second countdown that keeps the send button disabled,
 * and submits the registration form. Each use case runs on the io scheduler and reports back on
 * the Android main thread, where the view is updated. Server error codes are turned into view
 * messages by one mapping for SMS sends and another for registration, and the same number means
 * different things in the two.
 */
package com.galdarix.uhome.uplus.account.presentation.register;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.user.domain.GetCaptcha;
import com.galdarix.uhome.uplus.user.domain.Register;
import com.galdarix.uhome.uplus.user.domain.SendRegisterSmsCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class RegisterPresenter implements RegisterContract.Presenter {

    /**
     * Eleven digits starting with 1: "13800000000" matches, while a ten-digit number or one
     * starting with 2 does not. Used only to decide whether to re-enable the send button after a
     * failed send.
     */
    public static final String PHONE_REGEXP = "^1\\d{10}$";

    /**
     * Delay in milliseconds between countdown ticks, so one tick per second.
     */
    public static final int IDENTIFY_REFRESH_FREQUENCY_SECOND = 1000;// 倒计时刷新间隔 毫秒

    /**
     * Starting value of the countdown, replaced by the server timeout when a send succeeds.
     */
    public static final int IDENTIFY_COUNT_DOWN = 60; // 倒计时初始值 秒

    private String targetPageName = "";
    private Context mContext;

    private RegisterContract.View view;

    private Register register;
    private SendRegisterSmsCode sendRegisterSmsCode;
    private GetCaptcha getCaptcha;

    /**
     * Captcha token passed with each SMS request. It stays null until a captcha load succeeds, and
     * each later successful load replaces it.
     */
    private String smsCaptchaToken;

    public RegisterPresenter(RegisterContract.View view,
                             Context context,
                             String targetPageName,
                             Register register,
                             SendRegisterSmsCode sendRegisterSmsCode,
                             GetCaptcha getCaptcha) {

        this.view = view;
        this.mContext = context;
        this.targetPageName = targetPageName;
        this.register = register;
        this.sendRegisterSmsCode = sendRegisterSmsCode;
        this.getCaptcha = getCaptcha;

        // Hands this presenter to the view so the view can call back into it.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Loads a captcha at once, so a token is normally in place before the user asks for an SMS
        // code.
        loadSmsCaptcha();
    }

    // 获取图形验证码.
    private void loadSmsCaptcha() {
        view.showLoadingCaptcha();
        getCaptcha.executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseValue -> {
                            smsCaptchaToken = responseValue.getToken();
                            view.showSmsCaptcha(responseValue.getImageData());
                        }, throwable -> {
                            throwable.printStackTrace();
                            // On failure the earlier token, if any, is kept, and the view gets
                            // null image data.
                            view.showSmsCaptcha(null);

                        }
                );
    }

    @Override
    public void sendVerificationCode(String phoneNumber, String captchaAnswer) {
        doSendVerifyCode(phoneNumber, captchaAnswer);
    }

    @Override
    public void register(RegisterRequest requestInfo) {
        doRegister(requestInfo);
    }

    /**
     * Seconds left in the countdown. It is set on a successful send and decremented by task on
     * each tick.
     */
    private int time = IDENTIFY_COUNT_DOWN;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds it, so the presenter
     * must be constructed on a thread that has one, such as the main thread.
     */
    private final Handler handler = new Handler();

    /**
     * True from the moment a send is requested until the countdown ends or the send fails, so the
     * view can ask whether to keep the button disabled.
     */
    private boolean isCounting = false;

    @Override
    public boolean isCounting() {
        return isCounting;
    }

    /**
     * Runs once per second and reschedules itself until the countdown reaches zero.
     */
    private final Runnable task = new Runnable() {

        @Override
        public void run() {
            isCounting = true;
            //重复执行自身
            handler.postDelayed(this, IDENTIFY_REFRESH_FREQUENCY_SECOND);
            time--;
            if (time > 0) {
                view.refreshCounter(time);
            } else {
                isCounting = false;
                handler.removeCallbacks(task);//计时结束时移除任务
                view.showCounterStart(false, time);
                view.setVerificationCodeEnabled(true);
            }
        }
    };

    @Override
    public void refreshCaptcha() {
        // Clears the typed answer before loading the new image, so the old answer is not sent with
        // the new token.
        view.clearCaptchaInput();  //清除已输入的验证码.
        loadSmsCaptcha();
    }

    private void doSendVerifyCode(String phoneNumber, String captchaAnswer) {
        view.showLoadingIndicator(true);

        // The button is disabled before the request goes out, so a second send cannot start while
        // one is pending.
        isCounting = true;
        view.setVerificationCodeEnabled(false);

        SendRegisterSmsCode.RequestValues requestValues = new SendRegisterSmsCode.RequestValues(phoneNumber, smsCaptchaToken, captchaAnswer);
        // doFinally hides the loading indicator after either success or error.
        sendRegisterSmsCode.executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> view.showLoadingIndicator(false))
                .subscribe(
                        response -> {
                            Log.logger().info("RegisterPresenter.doSendVerifyCode(): response = {}", response);
                            if (response.isSuccess()) {
                                // The server timeout replaces the default of 60, and the first
                                // tick comes one second later.
                                time = response.getTimeout();
                                view.showCounterStart(true, time);
                                handler.postDelayed(task, IDENTIFY_REFRESH_FREQUENCY_SECOND);
                            } else {
                                isCounting = false;
                                // The button comes back only when the number is well formed, so a
                                // malformed number stays blocked.
                                view.setVerificationCodeEnabled(Pattern.matches(PHONE_REGEXP, phoneNumber));

                                showSendRegisterSmsCodeError(response.getErrorCode());
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            isCounting = false;
                            view.setVerificationCodeEnabled(phoneNumber != null && Pattern.matches(PHONE_REGEXP, phoneNumber));
                            view.showRetryInfoTips();
                        }
                );
    }

    // 展示获取验证码错误信息.
    private void showSendRegisterSmsCodeError(int errorCode) {
        // Codes in the SMS send mapping: 0 shows nothing and unlisted codes show the retry tip.
        switch (errorCode) {
            case 0:
                break;

            case 100: // 手机号为空
                view.showNonePhoneNumError();
                break;

            case 101:// 手机号格式错误
                view.showInvalidPhoneError();
                break;

            case 102:
                view.showCaptchaRequired();
                break;

            case 103:
                view.showInvalidCaptchaError();
                break;

            case 200: // 手机号已经注册
                view.showPhoneHasRegistedError();
                break;

            case 201:  // 验证码错误.
                view.showCaptchaError();
                view.clearCaptchaInput();  //清除已输入的验证码.

                // A wrong captcha answer needs a fresh image and token, or the next send would
                // reuse the rejected captcha.
                loadSmsCaptcha();  //刷新验证码.
                break;

            case 202: // 获取验证码的次数超过上限
                view.showExceedMaxSmsCountError();
                break;

            case 2:// 网络不给力
                view.showNetworkUnconnectedError();
                break;

            default:// 未知错误
                view.showRetryInfoTips();
                break;

        }
    }

    private void doRegister(RegisterRequest requestInfo) {

        String phoneNumber = requestInfo.getPhoneNumber();
        String password = requestInfo.getPassword();
        String verificationCode = requestInfo.getVerificationCode();
        String invitationCode = requestInfo.getInvitationCode();
        boolean isAgree = requestInfo.isAgree();
        String captchaAnswer = requestInfo.getCaptchaAnswe();

        view.showLoadingIndicator(true);

        // The invite event is logged before the request, whatever its outcome.
        if (!TextUtils.isEmpty(invitationCode)) {
            Analytics.onEvent(mContext, AnalyticsEvents.REGISTER_INPUT_INVITE);
        }
        register.executeUseCase(new Register.RequestValues(phoneNumber, password, verificationCode, invitationCode, isAgree, captchaAnswer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> view.showLoadingIndicator(false))
                .subscribe(
                        response -> {
                            Log.logger().info("RegisterPresenter.doRegister(): response = {}", response);
                            if (response.isSuccess()) {
                                Analytics.onEvent(mContext, AnalyticsEvents.REGISTER_SUCCESS);
                                view.showRegisterSuccess();
                                // Leaves the screen right after reporting success.
                                view.goBack();//注册成功后直接返回
                            } else {
                                showRegisterError(response.getErrorCode());
                                // The failure event is logged on both the error-code path and the
                                // exception path.
                                Analytics.onEvent(mContext, AnalyticsEvents.REGISTER_FAIL);
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            view.showRetryInfoTips();
                            Analytics.onEvent(mContext, AnalyticsEvents.REGISTER_FAIL);
                        }
                );
    }

    // 展示注册错误信息.
    private void showRegisterError(int errorCode) {

        // Tried in order: common codes 0 and 2, then input-check codes 100 to 109, then 200 and
        // 201. Anything else falls through to the retry tip; for example 101 matches none of them.
        if (showCommonErrorWhenRegister(errorCode)) return;

        if (showCheckErrorWhenRegister(errorCode)) return;

        if (showResponseErrorWhenRegister(errorCode)) return;

        view.showRetryInfoTips();   // 未知错误
    }

    /**
     * Here 200 and 201 refer to the SMS code, unlike the SMS-send mapping where they mean an
     * already registered number and a wrong captcha. Returns true when the code was handled.
     */
    private boolean showResponseErrorWhenRegister(int errorCode) {
        if (errorCode == 200) {// 验证码错误.
            view.showVerificationCodeError();
        } else if (errorCode == 201) { // 验证码过期
            view.showVerificationCodeOverdueError();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the code was handled. Both 100 and 102 show the invalid-phone message.
     */
    private boolean showCheckErrorWhenRegister(int errorCode) {
        if (errorCode == 100) {
            view.showInvalidPhoneError();
        } else if (errorCode == 102) {// 手机号格式错误
            view.showInvalidPhoneError();
        } else if (errorCode == 103) {
            view.showCaptchaRequired();
        } else if (errorCode == 104) {
            view.showCaptchaError();
        } else if (errorCode == 105) {// 验证码为空
            view.showNoneVerificationCodeError();
        } else if (errorCode == 106) {// 验证码格式错误
            view.showInvalidVerificationCodeError();
        } else if (errorCode == 107) {// 密码为空
            view.showNullPasswordError();
        } else if (errorCode == 108) {// 密码格式错误
            view.showInvalidPasswordError();
        } else if (errorCode == 109) {// 未同意协议
            view.showNoneProtocolAgreeError();
        } else {
            return false;
        }
        return true;
    }

    private boolean showCommonErrorWhenRegister(int errorCode) {
        // Code 0 counts as handled with no message, so a failed response carrying 0 shows nothing,
        // yet the failure event is still logged.
        if (errorCode == 0) {
            // no op
        } else if (errorCode == 2) {// 网络不给力
            view.showNetworkUnconnectedError();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Event identifiers passed to Analytics.onEvent for registration success, failure and an
     * entered invitation code.
     */
    static class AnalyticsEvents {
        public static final String REGISTER_SUCCESS = "1001003001";
        public static final String REGISTER_FAIL = "1001003002";
        public static final String REGISTER_INPUT_INVITE = "1001002003";
    }

}
