/*
 * Uploads a login record for a user id and token. It delegates to the data source and returns that
 * source's observable, whose result carries a success flag and an ErrorCode.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

/**
 * 上传登录记录
 *
 */
public class UploadLoginRecord extends RxUseCase<UploadLoginRecord.RequestValues, UploadLoginRecord.ResponseValues> {

    /**
     * There are only two outcomes: SUCCESS, and UNBIND_PHONE for a phone-related case.
     */
    public enum ErrorCode {
        SUCCESS,
        UNBIND_PHONE,
    }

    private UserDataSource dataSource;

    public UploadLoginRecord(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<ResponseValues> buildUseCaseObservable(RequestValues values) {
        // Both values go to the data source as given, with no null or empty check here.
        return dataSource.uploadLoginRecord(values.getUserId(), values.getToken());
    }

    public static final class ResponseValues implements ResponseValue {

        /**
         * A boxed Boolean, so getSuccess can return null if the data source builds the result that
         * way.
         */
        private final Boolean isSuccess;
        private final ErrorCode errorCode;

        public ResponseValues(Boolean isSuccess, ErrorCode errorCode) {
            this.isSuccess = isSuccess;
            this.errorCode = errorCode;
        }

        public Boolean getSuccess() {
            return isSuccess;
        }

        public ErrorCode getErrorCode() {
            return errorCode;
        }
    }

    /**
     * An immutable holder; both values are fixed when it is constructed.
     */
    public static final class RequestValues implements com.galdarix.uhome.uplus.base.RxUseCase.RequestValues {

        private final String userId;

        private final String token;

        public RequestValues(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

    }
}
