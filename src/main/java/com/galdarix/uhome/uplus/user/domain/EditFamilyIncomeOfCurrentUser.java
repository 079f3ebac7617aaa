/*
 * Changes the current user's family income, skipping the request when the value would not change.
 * A null income fails at once with ERROR_EMPTY_FAMILY_INCOME, without the user being read.
 * Otherwise the income is zipped with the current user, converted into its sent string form
 * through UpdateUserRequest, and compared with the stored string. A match yields immediate
 * success. A difference yields the data source's update when connected, or an ERROR_BAD_NETWORK
 * failure when not.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.util.Pair;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.user.data.net.UpdateUserRequest;
import com.galdarix.uhome.uplus.user.domain.model.FamilyIncome;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Use Case: 编辑当前用户的家庭收入。
 */
public class EditFamilyIncomeOfCurrentUser extends RxUseCase<FamilyIncome,
        EditFamilyIncomeOfCurrentUser.ResponseValue> {

    private final UserDataSource userDataSource;

    private final NetStateDataSource netStateDataSource;

    public EditFamilyIncomeOfCurrentUser(UserDataSource userDataSource,
                                     NetStateDataSource netStateDataSource) {
        this.userDataSource = userDataSource;
        this.netStateDataSource = netStateDataSource;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(FamilyIncome requestValues) {
        // Handled before Observable.just, which in RxJava 2 throws a NullPointerException for a
        // null item, so null reaches callers as a normal failure response.
        if (requestValues == null) {
            return Observable.just(new ResponseValue(false,
                    ResponseValue.ERROR_EMPTY_FAMILY_INCOME, "ERROR_EMPTY_FAMILY_INCOME"));
        }
        // Zipping with a single-item just produces at most one pair, after getCurrentUser's first
        // emission. An empty user stream yields no result at all.
        return Observable.just(requestValues)
                .zipWith(userDataSource.getCurrentUser(), Pair::create)
                .flatMap(pair -> {
                    final FamilyIncome newFamilyIncome = pair.first;

                    if (newFamilyIncome == null) {
                        // 家庭收入为空
                        return Observable.just(new ResponseValue(false,
                                ResponseValue.ERROR_EMPTY_FAMILY_INCOME, "ERROR_EMPTY_FAMILY_INCOME"));
                    } else {
                        final User user = pair.second;
                        // Used only to get the string the income would be sent as, so it can be
                        // compared directly with the string user.getFamilyIncome() returns.
                        final UpdateUserRequest asSent = new UpdateUserRequest();
                        asSent.setFamilyIncome(newFamilyIncome);
                        // TextUtils.equals treats two nulls as equal and a null against a value as
                        // different.
                        if (android.text.TextUtils.equals(asSent.getFamilyIncomeValue(), user.getFamilyIncome())) {
                            // 家庭收入未修改则不做更改，直接显示成功。
                            return Observable.just(new ResponseValue(true,
                                    ResponseValue.ERROR_NONE, "ERROR_NONE"));
                        } else {
                            // Reached only for an actual change, so an unchanged income reports
                            // success even without a network.
                            if (netStateDataSource.isConnected()) {
                                // 网络可用：更新家庭收入
                                return userDataSource.updateFamilyIncomeOfCurrentUser(newFamilyIncome);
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
     * Failures built above are delivered as values, but errors from getCurrentUser or from the
     * update stream still propagate to onError.
     */
    public final static class ResponseValue {

        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        public static final int ERROR_EMPTY_FAMILY_INCOME = 2;
        public static final int ERROR_INVALID_FAMILY_INCOME = 3;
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
