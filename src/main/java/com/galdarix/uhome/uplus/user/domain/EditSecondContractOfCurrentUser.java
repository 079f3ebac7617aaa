/*
 * Validates a secondary contact for the signed-in user, which may be either a phone number or an
 * email, and sends it to the user service when it differs from the stored value. Results go only
 * to the caller's OnEditNameResult, and the returned stream is always empty. Checks run in order:
 * connectivity, blank input, format, then equality with the current second contact, and the first
 * failure stops the call. When all of them pass, the profile is fetched, and its callback writes
 * the value and submits the profile for modification.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.UserUtils;
import com.galdarix.user.center.model.HaierStandardUserInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.regex.Pattern;

public class EditSecondContractOfCurrentUser extends RxUseCase<EditSecondContractOfCurrentUser.RequestValues, Void> {
    /**
     * Matches a 1 followed by exactly ten digits, e.g. "13812345678" (eleven characters). A
     * twelve-digit value fails.
     */
    private static final String REGEX_PHONE = "^1\\d{10}$";
    /**
     * Word characters, optionally joined by -, + or ., then @, a domain with at least one dot
     * before a final word part.
     */
    private static final String REGEX_EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";


    private final UserDataSource userDataSource;
    private final NetStateDataSource netStateDataSource;

    public EditSecondContractOfCurrentUser(UserDataSource userDataSource, NetStateDataSource netStateDataSource) {
        this.userDataSource = userDataSource;
        this.netStateDataSource = netStateDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues values) {
        String name = values.getName();
        OnEditNameResult result = values.getResult();
        // The network check comes first, so offline callers get ERROR_BAD_NETWORK even with blank
        // input.
        if (!netStateDataSource.isConnected()) {
            result.onFailed(OnEditNameResult.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK");
            return Observable.empty();
        }
        if (name == null || name.trim().isEmpty()) {
            result.onFailed(OnEditNameResult.ERROR_EMPTY_CONTACT, "ERROR_EMPTY_CONTACT");
            return Observable.empty();
        }
        // Fitting either pattern is enough. "12345" fits neither and reports
        // ERROR_INVALID_EMAIL_OR_PHONE.
        if (!Pattern.matches(REGEX_EMAIL, name) && !Pattern.matches(REGEX_PHONE, name)) {
            result.onFailed(OnEditNameResult.ERROR_INVALID_EMAIL_OR_PHONE, "ERROR_INVALID_EMAIL_OR_PHONE");
            return Observable.empty();
        }
        // blockingSingle holds the calling thread until the current user is emitted. An identical
        // value reports success without a request.
        String secondContact = userDataSource.getCurrentUser().blockingSingle().getSecondContact();
        if (name.equals(secondContact)) {
            result.onSuccess();
            return Observable.empty();
        }

        GetUUserInfo.OnGetUserResult onGetUserResult = (haierStandardUserInfo) -> {
            HaierStandardUserInfo resetHaierUserInfo = UserUtils.resetHaierUser(haierStandardUserInfo);
            // Phone numbers and emails alike are stored through setExtraPhone.
            resetHaierUserInfo.setExtraPhone(name);
            // The reply is observed on the main thread. Only a true reply is success, and false or
            // an error report ERROR_UNKNOWN with an empty message.
            UserInjection.provideModifyUUserInfo().executeUseCase(resetHaierUserInfo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            result.onSuccess();
                        } else {
                            result.onFailed(OnEditNameResult.ERROR_UNKNOWN, "");
                        }
                    }, throwable -> result.onFailed(OnEditNameResult.ERROR_UNKNOWN, ""));
        };
        UserInjection.provideGetUUserInfo().executeUseCase(new GetUUserInfo.RequestValues(onGetUserResult));
        return Observable.empty();
    }

    public static final class RequestValues {
        private final String name;
        private final OnEditNameResult result;

        public RequestValues(String name, OnEditNameResult result) {
            this.name = name;
            this.result = result;
        }

        public String getName() {
            return name;
        }

        public OnEditNameResult getResult() {
            return result;
        }
    }

    public interface OnEditNameResult {
        public static final int ERROR_UNKNOWN = 1;

        public static final int ERROR_EMPTY_CONTACT = 2;

        public static final int ERROR_INVALID_EMAIL_OR_PHONE = 3;

        public static final int ERROR_BAD_NETWORK = 4;

        void onSuccess();

        void onFailed(int code, String msg);
    }
}
