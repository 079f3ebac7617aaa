/*
 * Validates a new real name for the signed-in user and, if it differs from the stored one, sends
 * it to the user service as the given name. Every outcome goes to the caller's OnEditNameResult,
 * and the returned stream is always empty. Checks run in order: connectivity, blank input, the
 * character pattern, then equality with the current real name. The first check that fails ends the
 * call. Only when all of them pass is the profile fetched, and its callback sets the name and
 * submits the profile to the modify use case.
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

public class EditRealNameOfCurrentUser extends RxUseCase<EditRealNameOfCurrentUser.RequestValues, Void> {
    /**
     * The whole name must consist of characters from these ranges, whitespace included, because
     * Pattern.matches tests the entire string.
     */
    private static final String REGEX_NAME = "[a-zA-Z0-9\\u4e00-\\u9fa5\\x21-\\x7e\\s\\u0391-\\uFFE5]+";

    private final UserDataSource userDataSource;
    private final NetStateDataSource netStateDataSource;

    public EditRealNameOfCurrentUser(UserDataSource userDataSource, NetStateDataSource netStateDataSource) {
        this.userDataSource = userDataSource;
        this.netStateDataSource = netStateDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues values) {
        String name = values.getName();
        OnEditNameResult result = values.getResult();
        // Offline is reported first, so a null name while disconnected yields ERROR_BAD_NETWORK.
        if (!netStateDataSource.isConnected()) {
            result.onFailed(OnEditNameResult.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK");
            return Observable.empty();
        }
        // Only the trimmed form is tested for emptiness: "  " fails here, but " Li " passes and is
        // compared and sent untrimmed.
        if (name == null || name.trim().isEmpty()) {
            result.onFailed(OnEditNameResult.ERROR_EMPTY_NAME, "ERROR_EMPTY_NAME");
            return Observable.empty();
        }
        if (!Pattern.matches(REGEX_NAME, name)) {
            result.onFailed(OnEditNameResult.ERROR_INVALID_NAME, "ERROR_INVALID_NAME");
            return Observable.empty();
        }
        // Compares against the current user's real name, not the account name. blockingSingle
        // waits on the calling thread and throws if no user is emitted.
        String realName = userDataSource.getCurrentUser().blockingSingle().getRealName();
        if (name.equals(realName)) {
            result.onSuccess();
            return Observable.empty();
        }
        // Invoked with the fetched profile. The modify reply is delivered on the main thread, and
        // a false reply or an error both give ERROR_UNKNOWN with an empty message.
        GetUUserInfo.OnGetUserResult onGetUserResult = (haierStandardUserInfo) -> {
            HaierStandardUserInfo resetHaierUserInfo = UserUtils.resetHaierUser(haierStandardUserInfo);
            resetHaierUserInfo.setGivenName(name);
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

        public static final int ERROR_EMPTY_NAME = 2;

        public static final int ERROR_INVALID_NAME = 3;

        public static final int ERROR_BAD_NETWORK = 4;

        void onSuccess();

        void onFailed(int code, String msg);
    }
}
