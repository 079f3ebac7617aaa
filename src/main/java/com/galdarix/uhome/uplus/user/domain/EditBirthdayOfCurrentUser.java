/*
 * Changes the current user's birthday only when it differs and the network is up. The requested
 * birthday is zipped with the current user from the data source, and the two dates are compared.
 * There are three outcomes: an immediate success when the value is unchanged, the data source's
 * update stream, or an immediate ERROR_BAD_NETWORK failure. Connectivity is read when the user
 * arrives, not when the observable is built.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.util.Pair;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

/**
 * Use Case: 编辑当前用户的生日。
 */
public class EditBirthdayOfCurrentUser extends RxUseCase<EditBirthdayOfCurrentUser.RequestValues,
        EditBirthdayOfCurrentUser.ResponseValue> {

    private final UserDataSource userDataSource;

    private final NetStateDataSource netStateDataSource;

    public EditBirthdayOfCurrentUser(UserDataSource userDataSource,
                                     NetStateDataSource netStateDataSource) {
        this.userDataSource = userDataSource;
        this.netStateDataSource = netStateDataSource;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
        // Zipping with a single-item just emits at most one pair, and only after getCurrentUser
        // emits its first user. If that source completes empty, nothing is emitted and no update
        // is attempted.
        return Observable.just(requestValues)
                .zipWith(userDataSource.getCurrentUser(), Pair::create)
                .flatMap(pair -> {
                    final EditBirthdayOfCurrentUser.RequestValues requestValues1 = pair.first;

                    final Date birthday = requestValues1.getBirthday();

                    final User user = pair.second;

                    final Date currentBirthday = user.getBirthday();

                    // Date.equals compares millisecond instants, so the same day with a different
                    // time counts as changed. For example, getTime() values of 1000 and 1000
                    // short-circuit to success, while 1000 and 2000 go on to the update. A null
                    // stored birthday always takes the update path, even when the new birthday is
                    // null too.
                    if (currentBirthday != null && currentBirthday.equals(birthday)) {
                        // 生日和当前值一样则不做更改，直接显示成功。
                        return Observable.just(new ResponseValue(true,
                                ResponseValue.ERROR_NONE, "ERROR_NONE"));
                    } else {
                        // Reached only when the birthday differs, so an unchanged value reports
                        // success even while offline. The update receives the outer requestValues,
                        // which is the same object as pair.first.
                        if (netStateDataSource.isConnected()) {
                            // 网络可用：更新生日
                            return userDataSource.updateBirthdayOfCurrentUser(requestValues);
                        } else {
                            // 网络不可用
                            return Observable.just(new ResponseValue(false,
                                    ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
                        }
                    }
                });
    }

    public static final class RequestValues {

        private final Date birthday;

        public RequestValues(Date birthday) {
            this.birthday = birthday;
        }

        public Date getBirthday() {
            return birthday;
        }
    }

    /**
     * Failures built here arrive as values, but errors raised by getCurrentUser or by the update
     * stream are not caught and still reach onError.
     */
    public final static class ResponseValue {

        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        public static final int ERROR_BAD_NETWORK = 2;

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
