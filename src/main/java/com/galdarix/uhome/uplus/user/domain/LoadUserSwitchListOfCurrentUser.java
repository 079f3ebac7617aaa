/*
 * Loads the current user's list of on/off switches, each a name and a state, after checking
 * connectivity. Offline, it emits a failed ResponseValue with ERROR_BAD_NETWORK and no list
 * instead of an error. Online, the data source's Observable is passed through unchanged and
 * carries whatever that source emits.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.support.annotation.IntDef;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class LoadUserSwitchListOfCurrentUser extends RxUseCase<Void, LoadUserSwitchListOfCurrentUser.ResponseValue> {

    private final UserDataSource userDataSource;
    private final NetStateDataSource netStateDataSource;

    public LoadUserSwitchListOfCurrentUser(UserDataSource userDataSource, NetStateDataSource netStateDataSource) {
        this.userDataSource = userDataSource;
        this.netStateDataSource = netStateDataSource;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(Void requestValues) {
        // Starting from just(1) and flatMap defers the connectivity check to subscription time, so
        // the network is checked again on every subscription rather than once when the observable
        // is built.
        return Observable.just(1)
            .flatMap(v -> {
                if (!netStateDataSource.isConnected()) {
                    return Observable.just(new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
                } else {
                    return userDataSource.loadUserSwitchListOfCurrentUser();
                }
            });

    }

    /**
     * 开关
     */
    public static class Switch {
        private final String name;
        private final boolean isTurnedOn;

        public Switch(String name, boolean isTurnedOn) {
            this.name = name;
            this.isTurnedOn = isTurnedOn;
        }

        public String getName() {
            return name;
        }

        public boolean isTurnedOn() {
            return isTurnedOn;
        }
    }

    /**
     * 响应
     */
    public static class ResponseValue {
        /**
         * The codes are 0, 1 and 3, and the ErrorCode IntDef lists the same three, so lint flags a
         * constructor argument outside them.
         */
        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        public static final int ERROR_BAD_NETWORK = 3;
        private final int errorCode;
        private final boolean isSuccess;
        private final String message;
        private final List<Switch> switchList;

        /**
         * Leaves switchList null, as on the offline path, so callers must check it before
         * iterating.
         */
        public ResponseValue(boolean isSuccess, @ErrorCode int errorCode, String message) {
            this(isSuccess, errorCode, message, null);
        }


        public ResponseValue(boolean isSuccess, @ErrorCode int errorCode, String message, List<Switch> switchList) {
            this.errorCode = errorCode;
            this.isSuccess = isSuccess;
            this.message = message;
            this.switchList = switchList;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getMessage() {
            return message;
        }

        public List<Switch> getSwitchList() {
            return switchList;
        }

        /**
         * Source retention: the annotation exists only for compile-time checks and is absent at
         * runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                ERROR_NONE,
                ERROR_UNKNOWN,
                ERROR_BAD_NETWORK,
        })
        public @interface ErrorCode {
        }
    }
}
