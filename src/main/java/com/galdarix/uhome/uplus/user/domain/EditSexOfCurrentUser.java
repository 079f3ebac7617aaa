/*
 * Changes the signed-in user's sex and reports the outcome only through the caller's
 * OnEditSexResult, while the returned stream is always empty. The order of checks is connectivity,
 * a null value, then equality with the current user's sex, and each check can end the call. When
 * the value differs, the profile is fetched through the get-user use case, and its callback sets
 * the gender text and submits the profile to the modify use case.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.UserUtils;
import com.galdarix.uhome.uplus.user.domain.model.Sex;
import com.galdarix.user.center.model.HaierStandardUserInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class EditSexOfCurrentUser extends RxUseCase<EditSexOfCurrentUser.RequestValues, Void> {

    private UserDataSource userDataSource;
    private NetStateDataSource netStateDataSource;

    public EditSexOfCurrentUser(UserDataSource userDataSource, NetStateDataSource netStateDataSource) {
        this.userDataSource = userDataSource;
        this.netStateDataSource = netStateDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues values) {
        Sex sex = values.getSex();
        OnEditSexResult result = values.getResult();
        // Checked before the null test, so an offline call with no sex reports ERROR_BAD_NETWORK.
        if (!netStateDataSource.isConnected()) {
            result.onFailed(OnEditSexResult.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK");
            return Observable.empty();
        }
        if (sex == null) {
            result.onFailed(OnEditSexResult.ERROR_EMPTY_SEX, "ERROR_EMPTY_SEX");
            return Observable.empty();
        }
        // blockingSingle blocks until the current user is emitted. If the stored sex is null,
        // equals returns false and the update proceeds.
        Sex currentSex = userDataSource.getCurrentUser().blockingSingle().getSex();
        if (sex.equals(currentSex)) {
            result.onSuccess();
            return Observable.empty();
        }
        GetUUserInfo.OnGetUserResult onGetUserResult = (haierStandardUserInfo) -> {
            HaierStandardUserInfo resetHaierUserInfo = UserUtils.resetHaierUser(haierStandardUserInfo);
            // Any value other than MALE is sent as "female".
            resetHaierUserInfo.setGender(sex == Sex.MALE ? "male" : "female");
            // The reply is handled on the main thread. A false reply or an error yields
            // ERROR_UNKNOWN with an empty message.
            UserInjection.provideModifyUUserInfo().executeUseCase(resetHaierUserInfo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            result.onSuccess();
                        } else {
                            result.onFailed(OnEditSexResult.ERROR_UNKNOWN, "");
                        }
                    }, throwable -> result.onFailed(OnEditSexResult.ERROR_UNKNOWN, ""));
        };
        UserInjection.provideGetUUserInfo().executeUseCase(new GetUUserInfo.RequestValues(onGetUserResult));
        return Observable.empty();
    }

    public static final class RequestValues {
        private final Sex sex;
        private final OnEditSexResult result;

        public RequestValues(Sex sex, OnEditSexResult result) {
            this.sex = sex;
            this.result = result;
        }

        public Sex getSex() {
            return sex;
        }

        public OnEditSexResult getResult() {
            return result;
        }
    }

    /**
     * The codes differ from the name editors: ERROR_BAD_NETWORK is 3 here, not 4.
     */
    public interface OnEditSexResult {
        public static final int ERROR_UNKNOWN = 1;

        public static final int ERROR_EMPTY_SEX = 2;

        public static final int ERROR_BAD_NETWORK = 3;

        void onSuccess();

        void onFailed(int code, String msg);
    }
}
