/*
 * Defines the two-way contract for registration. The presenter drives the screen through View:
 * error toasts, loading state, the SMS countdown, captcha display and navigation. The screen
 * forwards user actions through Presenter.
 */
package com.galdarix.uhome.uplus.account.presentation.register;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface RegisterContract {
    /**
     * setPresenter, inherited from BaseView, is how the view receives its presenter.
     */
    interface View extends BaseView<Presenter> {

        void showLoadingIndicator(boolean show);

        void showNonePhoneNumError();

        void showInvalidPhoneError();

        void showVerificationCodeError();

        void showPhoneHasRegistedError();

        void showVerificationCodeOverdueError();

        void showExceedMaxSmsCountError();

        void showRetryInfoTips();

        void showNoneVerificationCodeError();

        void showInvalidVerificationCodeError();

        void showNetworkUnconnectedError();

        void showInvalidPasswordError();

        void showNullPasswordError();

        void setVerificationCodeEnabled(Boolean enabled);

        void refreshCounter(int time);

        /**
         * isStarted selects between entering the countdown with the given seconds and restoring
         * the "get again" state.
         */
        void showCounterStart(boolean isStarted, int time);

        void clearSmsCodeInput();

        void showRegisterSuccess();

        void gotoTargetPage(String targetPageName);

        void goBack();

        void showNoneProtocolAgreeError();

        /**
         * Null means no image is available. Otherwise it is base64 JPEG data, optionally with a
         * data-URI prefix.
         */
        void showSmsCaptcha(String captchaImageData);

        void showCaptchaRequired();

        void showCaptchaError();

        void showInvalidCaptchaError();

        void clearCaptchaInput();

        void showLoadingCaptcha();

    }

    interface Presenter extends BasePresenter {
        void register(RegisterRequest request);

        /**
         * The screen asks this before enabling the SMS-code button or resetting its label.
         */
        boolean isCounting();

        /**
         * The captcha answer is sent along with the phone number.
         */
        void sendVerificationCode(String mobileNO, String captchaAnswer);

        void refreshCaptcha();

    }
}
