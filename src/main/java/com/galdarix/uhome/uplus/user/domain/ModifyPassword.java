/*
 * Use case for changing the signed-in user's password. buildUseCaseObservable hands the three
 * passwords to the data source's updatePassword unchanged and returns its observable, so every
 * check happens there, including whether the new and confirmation passwords match. The result is a
 * ResponseValue pairing a success flag with one of the ErrorCode integers. Nothing here catches
 * errors, so any error the data source signals reaches the subscriber as is.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.support.annotation.IntDef;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModifyPassword extends RxUseCase<ModifyPassword.RequestValues,
        ModifyPassword.ResponseValue> {

    private UserDataSource dataSource;

    public ModifyPassword(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
        // There is no onErrorReturn here, unlike the register and bind-SMS use cases, so a failed
        // update reaches the subscriber through onError rather than as a ResponseValue.
        return dataSource.updatePassword(requestValues);
    }

    /**
     * Old, new and confirmation passwords are kept as given; null or blank values are not rejected
     * at this layer.
     */
    public static class RequestValues implements com.galdarix.uhome.uplus.base.RxUseCase.RequestValues {
        private final String oldPassword;
        private final String newPassword;
        private final String ensurePassword;

        public RequestValues(String oldPassword, String newPassword, String ensurePassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
            this.ensurePassword = ensurePassword;
        }

        public String getOldPassword() {
            return oldPassword;
        }

        public String getNewPassword() {
            return newPassword;
        }

        public String getEnsurePassword() {
            return ensurePassword;
        }
    }

    /**
     * isSuccess and errorCode are set independently: the constructor does not require ERROR_NONE
     * to go with isSuccess true, and both are stored exactly as passed.
     */
    public static class ResponseValue implements com.galdarix.uhome.uplus.base.RxUseCase.ResponseValue {

        @IntDef({ERROR_NONE, ERROR_UNKNOWN, ERROR_INVALID_PASSWORD, ERROR_INVALID_CLIENT,
                ERROR_UNAUTHORIZED, ERROR_INVALID_TOKEN, ERROR_USER_NOT_EXISTS,
                ERROR_INVALID_OLD_PASSWORD, ERROR_INVALID_NEW_PASSWORD,
                ERROR_INVALID_CONFIRM_PASSWORD, ERROR_CONFIRM_PASSWORD_NOT_MATCH,
                ERROR_OLD_PASSWORD_NOT_MATCH, ERROR_PASSWORD_OLD_NEW_SAME, ERROR_IDS_CHANGE_PASSWORD, ERROR_SERVER})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorCode {
        }

        /**
         * 同意成功
         */
        public static final int ERROR_NONE = 0;

        /**
         * 未知错误
         */
        public static final int ERROR_UNKNOWN = 1;

        /**
         * 密码格式错误
         */
        public static final int ERROR_INVALID_PASSWORD = 2;

        /**
         * 不存在的调用方
         */
        public static final int ERROR_INVALID_CLIENT = 3;

        /***
         * 未经授权的调用
         */
        public static final int ERROR_UNAUTHORIZED = 4;

        /***
         * 非法的token
         */
        public static final int ERROR_INVALID_TOKEN = 5;

        /**
         * 用户不存在
         */
        public static final int ERROR_USER_NOT_EXISTS = 6;

        /**
         * Codes 7 to 14 continue the sequence after 6. Like 0 to 6, they are only listed in
         * ErrorCode, and nothing in this file produces them.
         */
        public static final int ERROR_INVALID_OLD_PASSWORD = 7;

        public static final int ERROR_INVALID_NEW_PASSWORD = 8;

        public static final int ERROR_INVALID_CONFIRM_PASSWORD = 9;

        public static final int ERROR_CONFIRM_PASSWORD_NOT_MATCH = 10;

        public static final int ERROR_OLD_PASSWORD_NOT_MATCH = 11;

        public static final int ERROR_PASSWORD_OLD_NEW_SAME = 12;

        public static final int ERROR_IDS_CHANGE_PASSWORD = 13;

        public static final int ERROR_SERVER = 14;

        private final boolean isSuccess;

        private final int errorCode;

        /**
         * The success flag comes first, then the code; an int passed as errorCode is not
         * range-checked at runtime.
         */
        public ResponseValue(boolean isSuccess, @ErrorCode int errorCode) {
            this.errorCode = errorCode;
            this.isSuccess = isSuccess;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public int getErrorCode() {
            return errorCode;
        }

    }

    /**
     * Checked exception holding only a message. The three exception classes here differ only by
     * type, so a catch block can tell them apart by class alone.
     */
    public static class NullVerificationCodeException extends Exception{
        public NullVerificationCodeException(String msg){
            super(msg);
        }
    }

    public static class WrongVerificationCodeException extends Exception{
        public WrongVerificationCodeException(String msg){
            super(msg);
        }
    }

    public static class OverdueVerificationCodeException extends Exception{

        public OverdueVerificationCodeException(String msg){
            super(msg);
        }
    }



}
