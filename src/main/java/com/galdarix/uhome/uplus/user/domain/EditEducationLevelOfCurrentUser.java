/*
 * Changes the current user's education level, skipping the request when the value would not
 * change. A null level fails at once with ERROR_EMPTY_EDUCATION_LEVEL, without the user being
 * read. Otherwise the level is paired with the current user, turned into its sent string form
 * through UpdateUserRequest, and compared with the stored string. Equal values give immediate
 * success. Different values go to the data source's update when connected, and to an
 * ERROR_BAD_NETWORK failure when not.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.util.Pair;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.user.data.net.UpdateUserRequest;
import com.galdarix.uhome.uplus.user.domain.model.EducationLevel;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Use Case: 编辑当前用户的文化程度。
 */
public class EditEducationLevelOfCurrentUser extends RxUseCase<EducationLevel,
        EditEducationLevelOfCurrentUser.ResponseValue> {

    private final UserDataSource userDataSource;

    private final NetStateDataSource netStateDataSource;

    public EditEducationLevelOfCurrentUser(UserDataSource userDataSource,
                                     NetStateDataSource netStateDataSource) {
        this.userDataSource = userDataSource;
        this.netStateDataSource = netStateDataSource;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(EducationLevel requestValues) {
        // Returns before Observable.just, which in RxJava 2 rejects a null item with a
        // NullPointerException, so a null level reaches callers as an ordinary failure response.
        if (requestValues == null) {
            return Observable.just(new ResponseValue(false,
                    ResponseValue.ERROR_EMPTY_EDUCATION_LEVEL, "ERROR_EMPTY_EDUCATION_LEVEL"));
        }
        return Observable.just(requestValues)
                .zipWith(userDataSource.getCurrentUser(), Pair::create)
                .flatMap(pair -> {
                    final EducationLevel newEducationLevel = pair.first;

                    if (newEducationLevel == null) {
                        // 文化程度为空
                        return Observable.just(new ResponseValue(false,
                                ResponseValue.ERROR_EMPTY_EDUCATION_LEVEL, "ERROR_EMPTY_EDUCATION_LEVEL"));
                    } else {
                        final User user = pair.second;
                        // The request object is built only to obtain the string the level would be
                        // sent as, so the check compares strings of the same form as
                        // user.getEducationLevel().
                        final UpdateUserRequest asSent = new UpdateUserRequest();
                        asSent.setEducationLevel(newEducationLevel);
                        // TextUtils.equals is null-safe: two nulls count as equal, and a null
                        // against a value counts as different.
                        if (android.text.TextUtils.equals(asSent.getEducationLevelValue(), user.getEducationLevel())) {
                            // 文化程度未修改则不做更改，直接显示成功。
                            return Observable.just(new ResponseValue(true,
                                    ResponseValue.ERROR_NONE, "ERROR_NONE"));
                        } else {
                            // Connectivity is consulted only for a real change, so an unchanged
                            // level succeeds even offline.
                            if (netStateDataSource.isConnected()) {
                                // 网络可用：更新文化程度
                                return userDataSource.updateEducationLevelOfCurrentUser(newEducationLevel);
                            } else {
                                // 网络不可用
                                return Observable.just(new ResponseValue(false,
                                        ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
                            }
                        }
                    }
                });
    }

    /**
     * Failures built above arrive as values, but errors from getCurrentUser or from the update
     * stream are not caught and still reach onError.
     */
    public final static class ResponseValue {

        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        public static final int ERROR_EMPTY_EDUCATION_LEVEL = 2;
        public static final int ERROR_INVALID_EDUCATION_LEVEL = 3;
        public static final int ERROR_BAD_NETWORK = 4;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorCode {}

        private final boolean isSuccess;
        private final int errorCode;
        private final String message;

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
