/*
 * Changes the current user's married flag. The requested Boolean is zipped with the current user,
 * and a value equal to the stored flag returns success without any update call. A different value
 * needs a network connection and is then sent through the data source, whose observable becomes
 * the result. A null request fails with ERROR_EMPTY_IS_MARRIED.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.util.Pair;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EditIsMarriedOfCurrentUser
        extends RxUseCase<Boolean, EditIsMarriedOfCurrentUser.ResponseValue> {

  private final UserDataSource userDataSource;
  private final NetStateDataSource netStateDataSource;

  public EditIsMarriedOfCurrentUser(UserDataSource userDataSource,
                                    NetStateDataSource netStateDataSource) {
    this.userDataSource = userDataSource;
    this.netStateDataSource = netStateDataSource;
  }

  @Override
  protected Observable<ResponseValue> buildUseCaseObservable(Boolean requestValues) {
    if (requestValues == null) {
      // Answered before the current user is requested, so no lookup happens for a null flag.
      return Observable.just(new ResponseValue(false, ResponseValue.ERROR_EMPTY_IS_MARRIED, "ERROR_EMPTY_IS_MARRIED"));
    }
    // Only the first user emitted by getCurrentUser is paired with the single request item.
    return Observable.just(requestValues)
            .zipWith(userDataSource.getCurrentUser(), Pair::create)
            .flatMap(pair -> {
              Boolean isMarried = pair.first;
              if (isMarried == null) {
                return Observable.just(new ResponseValue(false, ResponseValue.ERROR_EMPTY_IS_MARRIED, "ERROR_EMPTY_IS_MARRIED"));
              }

              // The stored flag is text: "1" maps to true, any other non-null value to false, and
              // null stays null. Example: stored "0" with a request of false counts as unchanged.
              Boolean currentIsMarried = pair.second.isMarried() == null ? null : "1".equals(pair.second.isMarried());
              // isMarried is non-null here, so a null stored flag compares unequal and the update
              // goes ahead.
              if (isMarried.equals(currentIsMarried)) {
                return Observable.just(new ResponseValue(true, ResponseValue.ERROR_NONE, "ERROR_NONE"));
              }

              // Checked only after the equality test, so resending the current value succeeds
              // offline.
              if (!netStateDataSource.isConnected()) {
                return Observable.just(new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
              }

              return userDataSource.updateIsMarriedOfCurrentUser(isMarried);
            });
  }

  public static final class ResponseValue {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_UNKNOWN = 1;
    /**
     * These codes, 0 to 3 here, mean something only inside this use case.
     */
    public static final int ERROR_EMPTY_IS_MARRIED = 2;
    public static final int ERROR_BAD_NETWORK = 3;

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
