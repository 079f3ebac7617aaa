/*
 * Requests a captcha from the user data source and passes its observable straight through.
 * ResponseValue holds the two results: a token string and image data as a string.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

public class GetCaptcha extends RxUseCase<Void, GetCaptcha.ResponseValue> {

    private final UserDataSource userDataSource;

    public GetCaptcha(UserDataSource userDataSource) {
        this.userDataSource = userDataSource;
    }

    @Override
    protected Observable<GetCaptcha.ResponseValue> buildUseCaseObservable(Void requestValues) {
        // The request value is ignored.
        return userDataSource.getCaptcha();
    }

    public static class ResponseValue {
        private String token;
        private String imageData;

        /**
         * Leaves both token and imageData null.
         */
        public ResponseValue() {
            //no-op
        }

        public ResponseValue(String token, String imageData) {
            this.token = token;
            this.imageData = imageData;
        }

        public String getToken() {
            return token;
        }

        public String getImageData() {
            return imageData;
        }
    }
}
