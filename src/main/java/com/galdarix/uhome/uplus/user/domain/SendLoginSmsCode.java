/*
 * Turns a phone number and captcha answer into a single ResponseValue saying whether a login SMS
 * code request went out. buildUseCaseObservable runs local checks in a fixed order (phone present,
 * phone format, captcha present, captcha format, network connected) and emits a failure response
 * for the first check that fails. Only when every check passes does it delegate to
 * UserDataSource.sendLoginSmsCode. Errors raised by that call are folded into an ERROR_BAD_NETWORK
 * response, so data-source failures reach subscribers as values rather than as onError.
 * RequestValues and ResponseValue carry the input and the result and cannot be changed after
 * construction.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.support.annotation.IntDef;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

/**
 * 发送登录验证码
 */
public class SendLoginSmsCode extends RxUseCase<SendLoginSmsCode.RequestValues, SendLoginSmsCode.ResponseValue> {

    /**
     * Matches the whole string as 11 digits starting with 1: "13812345678" passes, while
     * "23812345678" or the 10-digit "1381234567" fails.
     */
    private static final String PHONE_REGEXP = "^1\\d{10}$";
    /**
     * Matches exactly five ASCII letters or digits: "a1B2c" passes, while "a1B2" or "a1-2c" fails.
     */
    public static final String CAPTCHA_REGEXP = "^[a-zA-Z0-9]{5}$";

    private UserDataSource dataSource;
    private NetStateDataSource netStateDataSource;

    public SendLoginSmsCode(UserDataSource dataSource, NetStateDataSource netStateDataSource) {
        this.dataSource = dataSource;
        this.netStateDataSource = netStateDataSource;
    }

    /**
     * Wrapping the request in Observable.just and doing the work in flatMap delays every check
     * until subscription. Any exception thrown inside the lambda surfaces as onError on the
     * returned stream.
     */
    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
        return Observable.just(requestValues)
                .flatMap(values -> {
                    // The missing-value checks must run before the format checks, because
                    // Pattern.matches throws NullPointerException on a null input.
                    if(checkNullPhone(values)) {
                        return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_PHONE, "ERROR_NULL_PHONE"));
                    }
                    if(checkInvalidPhone(values)) {
                        return Observable.just(new ResponseValue(false, ResponseValue.ERROR_INVALID_PHONE, "ERROR_INVALID_PHONE"));
                    }
                    if(checkNullCaptcha(values)) {
                        return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_CAPTCHA, "ERROR_NULL_CAPTCHA"));
                    }
                    if(checkInvalidCaptcha(values)) {
                        return Observable.just(new ResponseValue(false, ResponseValue.ERROR_INVALID_CAPTCHA, "ERROR_INVALID_CAPTCHA"));
                    }
                    // Connectivity is checked only after input validation, so a malformed phone or
                    // captcha is reported even while offline.
                    if(checkBadNetwork()) {
                        return Observable.just(new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
                    }
                    // Any error from the data source becomes an ERROR_BAD_NETWORK failure that
                    // carries the throwable's message, which can itself be null.
                    return dataSource.sendLoginSmsCode(values).onErrorReturn(throwable -> {
                        return new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, throwable.getMessage());
                    });
                });
    }

    private boolean checkInvalidCaptcha(RequestValues values) {
        // No trimming happens here: a captcha of five spaces passes the missing-value check and
        // then fails this pattern.
        return !Pattern.matches(CAPTCHA_REGEXP, values.getCaptchaAnswer());
    }

    private boolean checkNullCaptcha(RequestValues values) {
        return values.getCaptchaAnswer() == null || values.getCaptchaAnswer().isEmpty();
    }

    private boolean checkInvalidPhone(RequestValues values) {
        return !Pattern.matches(PHONE_REGEXP, values.getPhone());
    }

    private boolean checkNullPhone(RequestValues request) {
        // Trimming makes a whitespace-only phone count as missing. The format check does not trim,
        // so " 13812345678" passes this check and is then reported as ERROR_INVALID_PHONE.
        return request.getPhone() == null || request.getPhone().trim().isEmpty();
    }

    private boolean checkBadNetwork() {
        return !netStateDataSource.isConnected();
    }

    /**
     * None of the checks read captchaToken; it reaches the data source inside the same request
     * object.
     */
    public static class RequestValues implements com.galdarix.uhome.uplus.base.RxUseCase.RequestValues {
        private final String phone;
        private final String captchaToken;
        private final String captchaAnswer;

        public RequestValues(String phone, String captchaToken, String captchaAnswer) {
            this.phone = phone;
            this.captchaToken = captchaToken;
            this.captchaAnswer = captchaAnswer;
        }

        public String getPhone() {
            return phone;
        }

        public String getCaptchaToken() {
            return captchaToken;
        }

        public String getCaptchaAnswer() {
            return captchaAnswer;
        }
    }

    public static class ResponseValue implements com.galdarix.uhome.uplus.base.RxUseCase.ResponseValue {

        /**
         * Codes 100 to 103 come from local validation, and 2 comes from the connectivity check or
         * a failed data-source call. This class never sets the other codes, so a response carrying
         * one of them arrives through the data source.
         */
        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        public static final int ERROR_BAD_NETWORK = 2;
        public static final int ERROR_UNREGISTERED = 200;
        public static final int ERROR_WRONG_CAPTCHA = 201;
        public static final int ERROR_REACH_TODAY_LIMIT = 202;
        public static final int ERROR_SMS_TOO_OFTEN = 204;
        public static final int ERROR_NULL_PHONE = 100;
        public static final int ERROR_INVALID_PHONE = 101;
        public static final int ERROR_NULL_CAPTCHA = 102;
        public static final int ERROR_INVALID_CAPTCHA = 103;

        /**
         * Lists the permitted error codes for Android lint. It has source retention only and has
         * no effect at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({ERROR_NONE, ERROR_BAD_NETWORK, ERROR_UNKNOWN
                , ERROR_UNREGISTERED, ERROR_SMS_TOO_OFTEN
                , ERROR_REACH_TODAY_LIMIT, ERROR_WRONG_CAPTCHA, ERROR_NULL_PHONE
        , ERROR_INVALID_PHONE, ERROR_NULL_CAPTCHA, ERROR_INVALID_CAPTCHA})
        public @interface ErrorCode {

        }

        private final String message;
        /**
         * The three-argument constructor, used for every response built in this class, sets this
         * to -1.
         */
        private final int timeout;
        private final boolean isSuccess;
        private final int errorCode;

        //timeout -1表示无效
        public ResponseValue(boolean isSuccess, int errorCode, String message) {
            this(isSuccess, errorCode, message, -1);
        }

        public ResponseValue(boolean isSuccess, int errorCode, String message, int timeout) {
            this.isSuccess = isSuccess;
            this.errorCode = errorCode;
            this.message = message;
            this.timeout = timeout;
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

        public int getTimeout() {
            return timeout;
        }

        @Override
        public String toString() {
            return "ResponseValue{" +
                    "errorCode=" + errorCode +
                    ", isSuccess=" + isSuccess +
                    ", message='" + message + '\'' +
                    ", timeout=" + timeout +
                    '}';
        }
    }
}
