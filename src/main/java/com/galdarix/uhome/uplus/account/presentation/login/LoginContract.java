/*
 * Defines the contract between a login presenter and its view for two login modes, password and
 * SMS verification code. The presenter receives user actions such as sending a code, logging in,
 * picking or removing a saved account and refreshing a captcha. The view exposes one method per
 * on-screen outcome, mostly in parallel pairs suffixed WhenLoginByPassword and WhenLoginBySmsCode,
 * so each mode's inputs and errors are handled separately. The view is tied to its presenter type
 * through BaseView<Presenter>.
 */
package com.galdarix.uhome.uplus.account.presentation.login;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

import java.util.List;

/**
 * 登录契约层
 */

public interface LoginContract {

    /**
     * Called by the view on user actions; outcomes come back only through the View methods below.
     */
    interface Presenter extends BasePresenter {

        /**
         * Takes the image captcha text along with the phone number, which is why the SMS mode has
         * its own null, invalid and wrong captcha outlets in the view.
         */
        void sendVerificationCode(String phone, String captcha);

        /**
         * 快速登录
         */
        void quickLogin(String phone, String verificationCode, String captcha);

        /**
         * 使用账号密码登录
         */
        void login(String account, String password, String captcha);

        //设置自动登录
        void setAutoLoginFlag(Boolean autoLoginFlag);

        /**
         * 请求本地存储用户名列表
         * @param isFilter 是否过滤掉无效账号
         */
        List<UserNameData> requestAccountList(Boolean isFilter);

        /**
         * 请求本地选中的账号
         */
        void requestAccout(int position, UserNameData itemData);

        /**
         * 根据item信息删除历史账号
         */
        void removeAccout(int position, UserNameData itemData);

        /**
         * 验证码错误需要刷新验证码
         */
        void refreshCaptchaWhenLoginByPassword();

        /**
         * SMS-mode counterpart of refreshCaptchaWhenLoginByPassword; the view shows SMS-mode
         * captcha images through showLoadingCaptchaWhenLoginBySmsCode and
         * showCaptchaWhenLoginBySmsCode.
         */
        void refreshCaptchaWhenLoginBySmsCode();

        /**
         * 发送验证码的时候是否在倒计时中
         */
        boolean isCounting();

        void confirmPhoneLoginTips();
    }

    /**
     * Almost every outlet belongs to exactly one mode, so an error must be routed to the method
     * whose suffix matches the active mode.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 显示绑定手机页面
         * @param phone  手机号码
         */
        void showBindMobile(String phone);

        //是否显示加载的菊花框
        void showLoadingIndicator(boolean show);

        //登录过程中是否可以触摸屏幕
        void showLoginProgressIndicator(boolean show);

        void showCanUsePhoneLoginTips(String phone);

        /** 短信验证码登录 */
        //设置登录账号为用户输入的账号
        void setAccountWhenLoginBySmsCode(String account);

        //设置短信倒计时显示为incomingComputdown
        void refreshCounterWhenLoginBySmsCode(int incomingComputdown);

        /** 密码登录 */
        //设置登录账号为用户输入的账号
        void setAccountWhenLoginByPassword(String account);

        //设置密码为pass
        void setPasswordWhenLoginByPassword(String pass);

        //设置是否可以发送验证码
        void enableSendSmsCodeWhenLoginBySmsCode(Boolean enable);

        //登录成功后需要跳转的主页面
        void gotoTargetPage();

        //显示用户未注册信息
        void showUnregisteredErrorWhenLoginByPassword();

        //显示用户名为空信息
        void showNullLoginIdErrorWhenLoginByPassword();

        //显示密码为空信息
        void showNullPasswordErrorWhenLoginByPassword();

        //显示验证码输入异常信息
        void showNullCaptchaErrorWhenLoginByPassword();

        //显示验证码无效信息
        void showInvalidCaptchaErrorWhenLoginByPassword();

        /**
         * 用户填写验证码异常
         */
        void showCaptchaErrorWhenLoginByPassword();

        //提示需要输入验证码
        void showCaptchaRequiredWhenLoginByPassword();

        /**
         * Only the password mode has a locked-account outlet; the SMS mode has none.
         */
        void showAccountLockedWhenLoginByPassword();

        /**
         * 用户填写密码异常
         */
        void showPasswordErrorWhenLoginByPassword();

        //显示验证码图片
        void showCaptchaWhenLoginByPassword(String imageValue);

        /**
         * 显示提示信息：加载验证码中
         */
        void showLoadingCaptchaWhenLoginByPassword();

        //显示手机号码为空信息
        void showNullPhoneErrorWhenLoginBySmsCode();

        //显示用户未注册信息
        void showUnregisterErrorWhenLoginBySmsCode();

        //显示手机号码无效信息
        void showInvalidPhoneErrorWhenLoginBySmsCode();

        //显示验证码输入框异常
        void showNullSmsCodeErrorWhenLoginBySmsCode();

        /**
         * The SMS mode has two rate-limit outlets: this one takes no value, while
         * showGetSmsTooOften receives an int from the caller.
         */
        void showExceedMaxSmsCountErrorWhenLoginBySmsCode();

        void showGetSmsTooOften(int errBody);

        //显示验证码异常信息
        void showSmsCodeErrorWhenLoginBySmsCode();

        void showNullCaptchaWhenLoginBySmsCode();

        void showInvalidCaptchaErrorWhenLoginBySmsCode();

        void showCaptchaErrorWhenLoginBySmsCode();

        void showCaptchaWhenLoginBySmsCode(String imageValue);

        void showLoadingCaptchaWhenLoginBySmsCode();

        /**
         * The captcha and SMS code inputs are cleared separately, so one can be reset while the
         * other is kept.
         */
        void clearCaptchaInputWhenLoginBySmsCode();

        void clearSmsCodeInputWhenLoginBySmsCode();

        void clearCaptchaInputWhenLoginByPassword();

        /**
         * Takes a show flag and a starting time, whereas refreshCounterWhenLoginBySmsCode only
         * updates the countdown value.
         */
        void showCounterStartWhenLoginBySmsCode(boolean show, int time);

        void showAutoLoginIndicator(boolean on);

        //弹出历史列表
        void showAccountListIndicatorWhenLoginBySmsCode( Boolean needDismiss);

        /**
         * Password-mode twin of the SMS-mode history list outlet; both take a Boolean needDismiss.
         */
        void showAccountListIndicatorWhenLoginByPassword( Boolean needDismiss);

        /**
         * This method and the two error outlets below take no mode suffix and serve both login
         * modes.
         */
        void dismissAccountList();

        void showBadNetworkError();

        void showUnknownError();
    }
}
