/*
 * Changes the current user's family size in one reactive pass. The requested FamilySize is zipped
 * with the current user and then either answered at once with a ResponseValue or handed to the
 * data source's update call. A null request or an unchanged value gets an answer without any
 * connectivity check. Only a real change asks the network state and then calls the data source.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.util.Pair;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.user.data.net.UpdateUserRequest;
import com.galdarix.uhome.uplus.user.domain.model.FamilySize;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EditFamilySizeOfCurrentUser
        extends RxUseCase<FamilySize, EditFamilySizeOfCurrentUser.ResponseValue> {

  private final UserDataSource userDataSource;
  private final NetStateDataSource netStateDataSource;

  public EditFamilySizeOfCurrentUser(UserDataSource userDataSource,
                                     NetStateDataSource netStateDataSource) {
    this.userDataSource = userDataSource;
    this.netStateDataSource = netStateDataSource;
  }

  @Override
  protected Observable<ResponseValue> buildUseCaseObservable(FamilySize requestValues) {
    // The null request is rejected before the current user is subscribed to, so it causes no user
    // lookup.
    if (requestValues == null) {
      return Observable.just(new ResponseValue(false, EditFamilySizeOfCurrentUser.ResponseValue.ERROR_EMPTY_FAMILY_SIZE, "ERROR_EMPTY_FAMILY_SIZE"));
    }
    // zipWith pairs the single request item with the first emitted user; if getCurrentUser
    // completes without emitting, no ResponseValue is produced, and its error passes straight
    // through.
    return Observable.just(requestValues)
            .zipWith(userDataSource.getCurrentUser(), Pair::create)
            .flatMap(pair -> {
              FamilySize familySize = pair.first;
              if (familySize == null) {
                return Observable.just(new ResponseValue(false, EditFamilySizeOfCurrentUser.ResponseValue.ERROR_EMPTY_FAMILY_SIZE, "ERROR_EMPTY_FAMILY_SIZE"));
              }

              // The request object is used only to turn the FamilySize into the value that is
              // compared against the user's stored family size.
              UpdateUserRequest asSent = new UpdateUserRequest();
              asSent.setFamilySize(familySize);
              // TextUtils.equals also treats two nulls as equal, so a missing converted value
              // against a missing stored value counts as unchanged and returns success.
              if (android.text.TextUtils.equals(asSent.getFamilyPeopleCountValue(), pair.second.getFamilySize())) {
                return Observable.just(new ResponseValue(true, EditFamilySizeOfCurrentUser.ResponseValue.ERROR_NONE, "ERROR_NONE"));
              }

              // This comes after the equality test, so saving an unchanged family size succeeds
              // even while offline.
              if (!netStateDataSource.isConnected()) {
                return Observable.just(new ResponseValue(false, EditFamilySizeOfCurrentUser.ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
              }

              return userDataSource.updateFamilySizeOfCurrentUser(familySize);
            });
  }

  /**
   * Codes here are local to this use case; ERROR_BAD_NETWORK is 4 here but 2 or 3 in the other
   * edit use cases.
   */
  public static final class ResponseValue {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_EMPTY_FAMILY_SIZE = 2;
    public static final int ERROR_INVALID_FAMILY_SIZE = 3;
    public static final int ERROR_BAD_NETWORK = 4;

    /**
     * SOURCE retention means this tag on error-code ints is dropped from compiled classes and has
     * no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
    }


    private final boolean isSuccess;
    private final int errorCode;
    private final String message;

    public ResponseValue(boolean isSuccess, @ErrorCode int errorCode, String message) {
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

    public @ErrorCode
    int getErrorCode() {
      return errorCode;
    }
  }
}
