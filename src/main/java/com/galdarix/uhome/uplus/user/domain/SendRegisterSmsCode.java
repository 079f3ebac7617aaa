/*
 * Validates a phone number and captcha answer, then asks UserDataSource to send a registration SMS
 * code, emitting one ResponseValue as the outcome. Inside flatMap, checks run in order (phone
 * missing, phone format, captcha missing, captcha format, network down). The first failing check
 * short-circuits with its error code and no request is made. When all checks pass, the data-source
 * call is returned, with any error it raises converted into an ERROR_BAD_NETWORK response so
 * subscribers get a value instead of onError. The nested classes carry the request fields and the
 * result.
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
 * 发送注册验证码
 */
public class SendRegisterSmsCode extends RxUseCase<SendRegisterSmsCode.RequestValues, SendRegisterSmsCode.ResponseValue>{

    private UserDataSource dataSource;
    private NetStateDataSource netStateDataSource;
    /**
     * Same rule as the login use case: exactly 11 digits with a leading 1, so "13812345678" passes
     * and "1381234567" fails.
     */
    public static final String PHONE_REGEXP = "^1\\d{10}$";
    /**
     * Exactly five letters or digits: "Xy7z9" passes and "Xy7z" fails.
     */
    public static final String CAPTCHA_REGEXP = "^[a-zA-Z0-9]{5}$";

    public SendRegisterSmsCode(UserDataSource dataSource, NetStateDataSource netStateDataSource) {
        this.dataSource = dataSource;
        this.netStateDataSource = netStateDataSource;
    }

    /**
     * Work happens in flatMap after subscription, so checks see the request only when a subscriber
     * attaches, and a thrown exception becomes onError.
     */
    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
        return Observable.just(requestValues)
                .flatMap(request -> {
                    // Null and blank phones must be rejected before the format check, since
                    // Pattern.matches throws NullPointerException on null input.
                    if(checkNullPhone(request)) {
                        return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_PHONE, "ERROR_NULL_PHONE"));
                    }
                    if(checkInvalidPhone(request)) {
                        return Observable.just(new ResponseValue(false, ResponseValue.ERROR_INVALID_PHONE, "ERROR_INVALID_PHONE"));
                    }
                    // requestValues is the same object that Observable.just emitted as request, so
                    // using either name checks the same values.
                    if(checkNullCaptcha(requestValues)) {
                        return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_CAPTCHA, "ERROR_NULL_CAPTCHA"));
                    }
                    if(checkInvalidCaptcha(requestValues)) {
                        return Observable.just(new ResponseValue(false, ResponseValue.ERROR_INVALID_CAPTCHA, "ERROR_INVALID_CAPTCHA"));
                    }
                    // Connectivity is checked last, so input errors are reported even without a
                    // connection.
                    if(checkBadNetwork()) {
                        return Observable.just(new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
                    }

                    // onErrorReturn maps every data-source failure to ERROR_BAD_NETWORK with the
                    // throwable's message, whatever the cause of the failure.
                    return dataSource.sendRegisterSmsCode(requestValues)
                            .onErrorReturn(throwable -> {
                                return new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, throwable.getMessage());
                            });
                });
    }

    private boolean checkBadNetwork() {
        return !netStateDataSource.isConnected();
    }

    private boolean checkInvalidCaptcha(RequestValues requestValues) {
        // The answer is not trimmed, so "ab12 " (with a trailing space) fails here even though the
        // missing-value check passed.
        return !Pattern.matches(CAPTCHA_REGEXP, requestValues.getCaptchaAnswer());
    }

    private boolean checkNullCaptcha(RequestValues requestValues) {
        return requestValues.getCaptchaAnswer() == null || requestValues.getCaptchaAnswer().isEmpty();
    }

    private boolean checkInvalidPhone(RequestValues request) {
        return !Pattern.matches(PHONE_REGEXP, request.getPhone());
    }

    private boolean checkNullPhone(RequestValues request) {
        // Whitespace-only input counts as missing, but the format check does not trim, so "
        // 13812345678" is reported as ERROR_INVALID_PHONE.
        return request.getPhone() == null || request.getPhone().trim().isEmpty();
    }

    /**
     * captchaToken is not examined by any check in this class; it is passed to the data source
     * with the other fields.
     */
    public static final class RequestValues implements com.galdarix.uhome.uplus.base.RxUseCase.RequestValues {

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

    public static final class ResponseValue implements com.galdarix.uhome.uplus.base.RxUseCase.ResponseValue {

        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        /**
         * Code 200 means already registered here, while the login use case uses 200 for an
         * unregistered phone; interpret a code only together with the use case that produced it.
         */
        public static final int ERROR_ALREADY_REGISTERED = 200;
        public static final int ERROR_WRONG_CAPTCHA = 201;
        public static final int ERROR_REACH_TODAY_LIMIT = 202;
        public static final int ERROR_BAD_NETWORK = 2;
        public static final int ERROR_NULL_PHONE = 100;
        public static final int ERROR_INVALID_PHONE = 101;
        public static final int ERROR_NULL_CAPTCHA = 102;
        public static final int ERROR_INVALID_CAPTCHA = 103;

        /**
         * Source-only list of permitted codes for Android lint, with no runtime effect.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({ERROR_NONE, ERROR_UNKNOWN, ERROR_ALREADY_REGISTERED, ERROR_WRONG_CAPTCHA, ERROR_REACH_TODAY_LIMIT, ERROR_BAD_NETWORK
                , ERROR_NULL_PHONE, ERROR_INVALID_PHONE, ERROR_NULL_CAPTCHA, ERROR_INVALID_CAPTCHA})
        public @interface ErrorCode {

        }
        private final int errorCode;

        private final boolean isSuccess;
        private final String message;
        /**
         * Every response built in this class uses the three-argument constructor, which stores -1
         * here.
         */
        private final int timeout;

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
