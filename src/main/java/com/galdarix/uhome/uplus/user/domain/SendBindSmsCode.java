/*
 * Use case that asks the data source to send an SMS code for binding a phone to a user, given a
 * user id, a phone and an int type. buildUseCaseObservable returns the data source's observable
 * with any upstream error replaced by a single failed ResponseValue, so that error reaches the
 * subscriber as a value rather than through onError. ResponseValue carries a success flag, one of
 * five ErrorCode ints and a message.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.support.annotation.IntDef;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SendBindSmsCode extends RxUseCase<SendBindSmsCode.RequestValues, SendBindSmsCode.ResponseValue> {

    private UserDataSource dataSource;

    public SendBindSmsCode(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
        // Every error maps to code 4 with the fixed message ERROR_BAD_NETWORK, and the throwable
        // is dropped, so the caller sees the same code and text whatever caused the error.
        return dataSource.sendBindSmsCode(requestValues).onErrorReturn(throwable -> new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
    }

    /**
     * type is passed through as a plain int; nothing here restricts its values.
     */
    public static class RequestValues implements com.galdarix.uhome.uplus.base.RxUseCase.RequestValues {
        private String userId;
        private String phone;
        private int type;

        public RequestValues(String userId, String phone, int type) {
            this.userId = userId;
            this.phone = phone;
            this.type = type;
        }

        public String getUserId() {
            return userId;
        }

        public String getPhone() {
            return phone;
        }

        public int getType() {
            return type;
        }
    }


    /**
     * Codes run from 0 to 4, and only ERROR_BAD_NETWORK is created in this file.
     */
    public static class ResponseValue implements com.galdarix.uhome.uplus.base.RxUseCase.ResponseValue {
        /**
         * 网络不可用
         */
        public static final int ERROR_BAD_NETWORK = 4;

        /**
         * 用户未注册
         */
        public static final int ERROR_UNREGISTERED = 2;
        /**
         * 未知错误
         */
        public static final int ERROR_UNKNOWN = 1;
        /**
         * 手机号错误
         */
        public static final int ERROR_BAD_PHONE = 3;
        /**
         * 成功，没有错误
         */
        public static final int ERROR_NONE = 0;

        private final boolean isSuccess;

        private  final int errorCode;

        private final String message;

        /**
         * Source retention, so only lint checks values against this list.
         */
        @IntDef({ERROR_BAD_NETWORK, ERROR_UNREGISTERED,ERROR_UNKNOWN,ERROR_BAD_PHONE,ERROR_NONE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorCode {}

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


    }

}
