/*
 * Uploads a new avatar image for the logged-in account and reports the resulting resource URL. The
 * checks run in a fixed order (account, then path, then network), and the first one that fails
 * decides the outcome before any upload starts. A missing account surfaces as an Observable error.
 * An empty path or no network comes back as an ordinary failed ResponseValue carrying an error
 * code.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.support.annotation.IntDef;

import com.galdarix.uhome.upcloud.helper.UpResourceUploader;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.Observable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EditAvatarOfCurrentUser
        extends RxUseCase<EditAvatarOfCurrentUser.RequestValues, EditAvatarOfCurrentUser.ResponseValue> {

    private final UserDataSource     userDataSource;

    private final NetStateDataSource netStateDataSource;

    public EditAvatarOfCurrentUser(UserDataSource userDataSource, NetStateDataSource netStateDataSource) {
        this.userDataSource     = userDataSource;
        this.netStateDataSource = netStateDataSource;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(final RequestValues requestValues) {
        // blockingSingle blocks the calling thread until the account source emits, so building
        // this use case waits on that source. It throws if the source completes empty or emits
        // more than one item.
        Account currentAccount = userDataSource.getCurrentAccount().blockingSingle();
        if (currentAccount == null) {
            return Observable.error(new NullPointerException("The currentAccount is null !"));
        }

        if (requestValues.getAvatarPath() == null) {
            // Example: a null path with the network off yields ERROR_EMPTY_AVATAR, not
            // ERROR_BAD_NETWORK, because the path is checked first.
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_EMPTY_AVATAR, null, null));
        }

        if (!netStateDataSource.isConnected()) {
            return Observable.just(new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, null, null));
        }

        File              file = new File(requestValues.getAvatarPath());
        UpResourceUploader uploader = new UpResourceUploader();
        // The account id is sent to the uploader along with the file. On success, the server's
        // resource URL is returned in the avatarPath field, and upload errors pass through
        // unchanged as Observable errors.
        return uploader.uploadImageFile(currentAccount.getId(), file)
                       .map(response -> new ResponseValue(true, ResponseValue.ERROR_NONE, null, response.getResourceUrl()));
    }

    public static final class RequestValues {
        private final String avatarPath;

        public RequestValues(String avatarPath) {
            this.avatarPath = avatarPath;
        }

        public String getAvatarPath() {
            return avatarPath;
        }

    }

    public static final class ResponseValue {
        public static final int ERROR_NONE        = 0;
        public static final int ERROR_UNKNOWN     = 1;
        public static final int ERROR_EMPTY_AVATAR= 2;
        public static final int ERROR_BAD_NETWORK = 3;

        /**
         * SOURCE retention keeps this annotation out of the compiled class. It only lets lint
         * check that an int is one of the four codes.
         */
        @IntDef({ERROR_NONE, ERROR_UNKNOWN, ERROR_EMPTY_AVATAR, ERROR_BAD_NETWORK})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorCode {
        }

        private final boolean isSuccess;
        private final int     errorCode;
        private final String  message;
        private final String  avatarPath;

        public ResponseValue(boolean isSuccess, int errorCode, String message, String avatarPath) {
            this.isSuccess  = isSuccess;
            this.errorCode  = errorCode;
            this.message    = message;
            this.avatarPath = avatarPath;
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

        public String getAvatarPath() {
            return avatarPath;
        }

    }

}
