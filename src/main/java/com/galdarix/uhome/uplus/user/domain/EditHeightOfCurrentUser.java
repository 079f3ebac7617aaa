/*
 * Changes the current user's height by pairing the requested integer with the current user and
 * comparing it with the stored height. An equal value returns success at once. A different value
 * first needs the network state to report a connection and is then sent through the data source,
 * whose observable becomes the result.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.util.Pair;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EditHeightOfCurrentUser
        extends RxUseCase<EditHeightOfCurrentUser.RequestValues, EditHeightOfCurrentUser.ResponseValue> {

  private final UserDataSource userDataSource;
  private final NetStateDataSource netStateDataSource;

  public EditHeightOfCurrentUser(UserDataSource userDataSource,
                                 NetStateDataSource netStateDataSource) {
    this.userDataSource = userDataSource;
    this.netStateDataSource = netStateDataSource;
  }

  @Override
  protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
    // Observable.just emits one item, so zipping yields at most one pair, built from the first
    // user getCurrentUser emits.
    return Observable.just(requestValues)
            .zipWith(userDataSource.getCurrentUser(), Pair::create)
            .flatMap(pair -> {
              // pair.first is the same RequestValues object that the update call at the end
              // receives as requestValues.
              int newHeight = pair.first.getHeight();

              User user = pair.second;
              // The stored height is kept as text and parsed here; a null stored height stays null
              // and can never match. Example: stored "170" with a request of 170 returns success
              // without any update call.
              Integer present = user.getHeight() == null ? null : Integer.valueOf(user.getHeight());
              // The null test comes first because == unboxes present.
              if (present != null && present == newHeight) {
                return Observable.just(new ResponseValue(true, ResponseValue.ERROR_NONE, "ERROR_NONE"));
              }

              // Runs only for a changed height, so an unchanged one succeeds offline.
              if (!netStateDataSource.isConnected()) {
                return Observable.just(new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
              }

              return userDataSource.updateHeightOfCurrentUser(requestValues);
            });
  }

  public static final class RequestValues {
    private final int height;

    public RequestValues(int height) {
      this.height = height;
    }

    public int getHeight() {
      return height;
    }
  }

  public static final class ResponseValue {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_UNKNOWN = 1;
    /**
     * Value 2 is specific to this class and differs from the same-named code in the family-size
     * use case.
     */
    public static final int ERROR_BAD_NETWORK = 2;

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
