/*
 * Use case that registers a new account after validating the request on the client. When the
 * returned observable is subscribed, the request runs through checkRequestValuesPartOne and then
 * checkRequestValuesPartTwo. The first failing check yields a single ResponseValue with isSuccess
 * false and its code, and the data source is never called. Only a request that passes every check,
 * including a live network check, reaches dataSource.register. Errors from that call are turned
 * into an ERROR_BAD_NETWORK response, so subscribers get outcomes as values rather than through
 * onError.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

public class Register extends RxUseCase<Register.RequestValues, Register.ResponseValue> {
    /**
     * 短信验证码正则
     */
    public static final String SMS_CODE_REGEXP = "^\\d{6}$";

    /**
     * 手机号正则
     */
    public static final String PHONE_REGEXP = "^1\\d{10}$";

    /**
     * 验证码正则
     */
    public static final String CAPTCHA_REGEXP = "^[a-zA-Z0-9]{5}$";
    /**
     * Both sources are required: dataSource performs the registration, and netStateDataSource
     * answers the connectivity check that runs last.
     */
    private final UserDataSource dataSource;
    private final NetStateDataSource netStateDataSource;

    public Register(UserDataSource dataSource, NetStateDataSource netStateDataSource) {
        this.dataSource = dataSource;
        this.netStateDataSource = netStateDataSource;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
        // Wrapping the request in just and flatMap defers every check, including the network
        // query, until subscription. An exception thrown by a check is then delivered through
        // onError instead of escaping this method.
        return Observable.just(requestValues).flatMap(requestValues1 -> {
            ObservableSource<? extends ResponseValue> errorObservable = checkRequestValuesPartOne(requestValues1);
            if (errorObservable != null) {
                return errorObservable;
            }

            errorObservable = checkRequestValuesPartTwo(requestValues1);
            if (errorObservable != null) {
                return errorObservable;
            }

            // requestValues and requestValues1 are the same object here. Any failure of the
            // registration call, not only a connectivity one, becomes ERROR_BAD_NETWORK with the
            // throwable's message; for example, a timeout exception yields isSuccess false, code 2
            // and that exception's text.
            return dataSource.register(requestValues).onErrorReturn(throwable -> new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, throwable.getMessage()));
        });
    }

    /**
     * Returns null when phone, captcha and SMS-code presence all pass, otherwise a one-item
     * observable for the first failure. Each null check runs before its matching pattern check
     * because Pattern.matches throws on a null input.
     */
    @Nullable
    private ObservableSource<? extends ResponseValue> checkRequestValuesPartOne(RequestValues requestValues) {


        //是否有空的手机号
        if (checkNullPhone(requestValues)) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_PHONE, "ERROR_NULL_PHONE"));
        }

        //是否是非法手机号
        if (checkInvalidPhone(requestValues)) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_INVALID_PHONE, "ERROR_INVALID_PHONE"));
        }

        //是否有空的验证码
        if (checkNullCaptcha(requestValues)) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_CAPTCHA, "ERROR_NULL_CAPTCHA"));
        }

        //是否是非法验证码
        if (checkInvalidCaptcha(requestValues)) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_INVALID_CAPTCHA, "ERROR_INVALID_CAPTCHA"));
        }

        //是否有空的短信验证码
        if (checkNullSmsCode(requestValues)) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_SMS_CODE, "ERROR_NULL_SMS_CODE"));
        }
        return null;
    }

    /**
     * Continues where part one stopped: SMS format, password presence and format, protocol
     * agreement, then connectivity. Because connectivity is checked last, an offline device with a
     * malformed phone still gets ERROR_INVALID_PHONE rather than ERROR_BAD_NETWORK.
     */
    @Nullable
    private ObservableSource<? extends ResponseValue> checkRequestValuesPartTwo(RequestValues requestValues) {
        //是否是非法短信验证码
        if (checkInvalidSmsCode(requestValues)) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_INVALID_SMS_CODE, "ERROR_INVALID_SMS_CODE"));
        }

        //是否是空密码
        if (checkNullPassword(requestValues)) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_NULL_PASSWORD, "ERROR_NULL_PASSWORD"));
        }

        //是否是非法密码格式
        if (checkInvalidPassword(requestValues)) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_INVALID_PASSWORD, "ERROR_INVALID_PASSWORD"));
        }

        //是否同意协议
        if (checkProtocol(requestValues)) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_DISAGREE_PROTOCOL, "ERROR_DISAGREE_PROTOCOL"));
        }

        //网络不可用
        if (checkBadNetwork()) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
        }
        return null;
    }

    private boolean checkBadNetwork() {
        return !netStateDataSource.isConnected();
    }

    private boolean checkInvalidPassword(RequestValues requestValues) {
        String password = requestValues.getPassword();
        // Must run after checkNullPassword, since length() throws on null; the 6 to 20 length
        // bound is tested before the character-set pattern.
        if (password.length() < 6 || password.length() > 20) {
            return true;
        }
        // The whole string must match the bracketed character class, again with the 6 to 20 bound,
        // or the password is rejected.
        if (!password.matches("[\\da-zA-Z!@#$%^&*()_+-={},.;:'\"?`]{6,20}")) {
            return true;
        }
        // Counts how many of three classes occur at least once: digits, letters, and the symbol
        // set below. replaceFirst changes the string only when a character of that class is
        // present, and each class found adds one. Fewer than two classes marks the password
        // invalid; for example, abcdefg counts 1 and fails, abc123 counts 2 and passes, and abc12!
        // counts 3.
        int isPassCondition = 0;
        boolean isOnlyNumType = password.replaceFirst("\\d", "").equals(password);
        if (!isOnlyNumType) {
            isPassCondition++;
        }
        boolean isOnlyCharType = password.replaceFirst("[a-zA-Z]", "").equals(password);
        if (!isOnlyCharType) {
            isPassCondition++;
        }
        boolean isOnlySpecialCharType = password.replaceFirst("[!@#$%^&*()_+\\-={},.;:'\"?`/<]", "").equals(password);
        if (!isOnlySpecialCharType) {
            isPassCondition++;
        }
        return isPassCondition < 2;
    }

    private boolean checkNullPassword(RequestValues requestValues) {
        // trim makes whitespace-only input count as empty, so three spaces give
        // ERROR_NULL_PASSWORD rather than a format error.
        return requestValues.getPassword() == null || requestValues.getPassword().trim().isEmpty();
    }

    private boolean checkInvalidSmsCode(RequestValues requestValues) {
        // Requires exactly six digits; for example, 123456 passes, while 12345 or 12345a fail.
        return !Pattern.matches(SMS_CODE_REGEXP, requestValues.getSmsCode());
    }

    private boolean checkNullSmsCode(RequestValues requestValues) {
        return requestValues.getSmsCode() == null || requestValues.getSmsCode().trim().isEmpty();
    }

    private boolean checkInvalidCaptcha(RequestValues requestValues) {
        // Requires exactly five letters or digits; for example, aB3x9 passes, while aB3x or aB3x!
        // fail.
        return !Pattern.matches(CAPTCHA_REGEXP, requestValues.getCaptchaAnswer());
    }

    private boolean checkNullCaptcha(RequestValues requestValues) {
        // Unlike the other null checks, this one does not trim, so five spaces pass here and are
        // then rejected by checkInvalidCaptcha as ERROR_INVALID_CAPTCHA.
        return requestValues.getCaptchaAnswer() == null || requestValues.getCaptchaAnswer().isEmpty();
    }

    private boolean checkInvalidPhone(RequestValues requestValues) {
        // Requires a 1 followed by ten more digits; for example, 12345678901 passes, while
        // 22345678901 or a ten-digit number fails.
        return !Pattern.matches(PHONE_REGEXP, requestValues.getPhone());
    }

    private boolean checkNullPhone(RequestValues requestValues) {
        // Whitespace-only phone input is reported as ERROR_NULL_PHONE, since trim runs before
        // isEmpty.
        return requestValues.getPhone() == null || requestValues.getPhone().trim().isEmpty();
    }

    private boolean checkProtocol(RequestValues requestValues) {
        return !requestValues.isAgreeProtocol();
    }

    /**
     * Immutable input; invitationCode is carried to the data source, but no check here reads it.
     */
    public static final class RequestValues implements com.galdarix.uhome.uplus.base.RxUseCase.RequestValues {
        private final String phone;
        private final String password;
        private final String smsCode;
        private final String invitationCode;
        private final boolean isAgreeProtocol;
        private final String captchaAnswer;

        public RequestValues(String phone, String password, String smsCode, String invitationCode, boolean isAgreeProtocol, String captchaAnswer) {
            this.phone = phone;
            this.password = password;
            this.smsCode = smsCode;
            this.invitationCode = invitationCode;
            this.isAgreeProtocol = isAgreeProtocol;
            this.captchaAnswer = captchaAnswer;
        }

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }

        public String getSmsCode() {
            return smsCode;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public boolean isAgreeProtocol() {
            return isAgreeProtocol;
        }

        public String getCaptchaAnswer() {
            return captchaAnswer;
        }
    }

    /**
     * Codes 100 to 109 are produced by the client-side checks above. ERROR_BAD_NETWORK (2) comes
     * from both the offline check and a failed register call, and the remaining codes are not set
     * in this file.
     */
    public static final class ResponseValue implements com.galdarix.uhome.uplus.base.RxUseCase.ResponseValue {
        /**
         * 手机号不能为空
         */
        public static final int ERROR_NULL_PHONE = 100;

        /**
         * 未知错误
         */
        public static final int ERROR_UNKNOWN = 1;

        /**
         * 网络不可用错误，注册暂时不可用
         */
        public static final int ERROR_BAD_NETWORK = 2;

        /**
         * 手机号格式错误（不是’1’开头的11位数字
         */
        public static final int ERROR_INVALID_PHONE = 102;

        /**
         * 验证码不能为空
         */
        public static final int ERROR_NULL_CAPTCHA = 103;

        /**
         * 验证码格式错误（5位数字或字母
         */
        public static final int ERROR_INVALID_CAPTCHA = 104;

        /**
         * 同意成功
         */
        public static final int ERROR_NONE = 0;

        /**
         * 短信验证码为空
         */
        public static final int ERROR_NULL_SMS_CODE = 105;

        /**
         * 短信验证码错误（非法验证码）
         */
        public static final int ERROR_INVALID_SMS_CODE = 106;

        /**
         * 错误的短信验证码，需重新获取短信验证码重试
         */
        public static final int ERROR_WRONG_SMS_CODE = 200;

        /**
         * 短信验证码已过期，需重新获取短信验证码重试
         */
        public static final int ERROR_SMS_CODE_OVERDUE = 201;

        /**
         * 密码不能为空
         */
        public static final int ERROR_NULL_PASSWORD = 107;
        /**
         * 密码格式错误
         */
        public static final int ERROR_INVALID_PASSWORD = 108;

        /**
         * 不同意协议
         */
        public static final int ERROR_DISAGREE_PROTOCOL = 109;

        /**
         * 是否成功注册
         */
        private final boolean isSuccess;

        /**
         * 注册返回的错误码
         *
         * @see ErrorCode
         */
        private final int errorCode;

        /**
         * 错误信息
         */
        private final String message;

        /**
         * Lint-only constraint: source retention leaves nothing at runtime, so an unlisted int
         * passed to the constructor is still accepted.
         */
        @IntDef({ERROR_NONE, ERROR_UNKNOWN, ERROR_NULL_PHONE, ERROR_NULL_CAPTCHA, ERROR_NULL_SMS_CODE,
                ERROR_INVALID_PHONE, ERROR_INVALID_CAPTCHA, ERROR_INVALID_SMS_CODE,ERROR_BAD_NETWORK, ERROR_DISAGREE_PROTOCOL,
                ERROR_NULL_PASSWORD, ERROR_INVALID_PASSWORD, ERROR_WRONG_SMS_CODE, ERROR_SMS_CODE_OVERDUE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorCode {
        }

        public ResponseValue(boolean isSuccess, @ErrorCode int errorCode, String message) {
            this.isSuccess = isSuccess;
            this.errorCode = errorCode;
            this.message = message;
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

        @Override
        public String toString() {
            // Lists errorCode, isSuccess and the quoted message, e.g. ResponseValue{errorCode=100,
            // isSuccess=false, message='ERROR_NULL_PHONE'}.
            return "ResponseValue{" +
                    "errorCode=" + errorCode +
                    ", isSuccess=" + isSuccess +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}
