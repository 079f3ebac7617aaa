/*
 * Binds a mobile number to a user. RequestValues, carrying the user id, mobile and verification
 * code, is passed whole to the data source. Its ResponseValue stream is returned with any error
 * folded into a failed ResponseValue, so callers read isSuccess and getErrorCode instead of
 * handling onError.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BindMobile extends RxUseCase<BindMobile.RequestValues, BindMobile.ResponseValue> {
    private UserDataSource dataSource;

    public BindMobile(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
        // onErrorReturn replaces any upstream error, not only network faults, with a failure
        // carrying ERROR_BAD_NETWORK (4) and the throwable's message, then completes. Any
        // exception from the data source therefore reaches the subscriber as code 4.
        return dataSource.bindMobile(requestValues)
                .onErrorReturn(e -> new ResponseValue(false,
                        ResponseValue.ERROR_BAD_NETWORK, e.getMessage()));
    }

    public static class RequestValues implements RxUseCase.RequestValues {
        private String userId, mobile, code;

        public RequestValues(String userId, String mobile, String code) {
            this.userId = userId;
            this.mobile = mobile;
            this.code = code;
        }

        public String getUserId() {
            return userId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCode() {
            return code;
        }
    }


    public static class ResponseValue implements RxUseCase.ResponseValue{

        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        public static final int ERROR_UNREGISTERED = 2;
        public static final int ERROR_BAD_PHONE = 3;
        public static final int ERROR_BAD_NETWORK = 4;
        public static final int ERROR_CODE_EXPIRE = 5;
        public static final int ERROR_CODE_WRONG = 6;

        /**
         * Has source retention, so it is dropped after compilation and cannot be inspected at run
         * time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorCode {}

        private final boolean isSuccess;
        private final int errorCode;
        private final String message;

        /**
         * No consistency between isSuccess and errorCode is enforced here; the caller supplies
         * both.
         */
        public ResponseValue(boolean isSuccess, int errorCode, String message) {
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
