/*
 * Changes the current user's weight using the same steps as the height use case. The requested
 * integer is zipped with the current user and compared with the stored weight. It is sent through
 * the data source only when it differs and a network connection is reported; otherwise a
 * ResponseValue is emitted at once.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.util.Pair;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EditWeightOfCurrentUser
        extends RxUseCase<EditWeightOfCurrentUser.RequestValues, EditWeightOfCurrentUser.ResponseValue> {

  private final UserDataSource userDataSource;
  private final NetStateDataSource netStateDataSource;

  public EditWeightOfCurrentUser(UserDataSource userDataSource,
                                 NetStateDataSource netStateDataSource) {
    this.userDataSource = userDataSource;
    this.netStateDataSource = netStateDataSource;
  }

  @Override
  protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
    // The just/zipWith pair emits at most once, using the first user getCurrentUser produces.
    return Observable.just(requestValues)
            .zipWith(userDataSource.getCurrentUser(), Pair::create)
            .flatMap(pair -> {
              int newWeight = pair.first.getWeight();

              User user = pair.second;
              // The stored weight is text; null stays null and never matches. Example: stored "65"
              // with a request of 65 is reported as success without calling the data source.
              Integer presentWeight = user.getWeight() == null ? null : Integer.valueOf(user.getWeight());
              // The null test guards the unboxing that == performs on presentWeight.
              if (presentWeight != null && presentWeight == newWeight) {
                return Observable.just(new ResponseValue(true, ResponseValue.ERROR_NONE, "ERROR_NONE"));
              }

              if (!netStateDataSource.isConnected()) {
                return Observable.just(new ResponseValue(false, ResponseValue.ERROR_BAD_NETWORK, "ERROR_BAD_NETWORK"));
              }

              // requestValues is the same object as pair.first and is passed on whole to the data
              // source.
              return userDataSource.updateWeightOfCurrentUser(requestValues);
            });
  }

  public static final class RequestValues {
    private final int weight;

    public RequestValues(int weight) {
      this.weight = weight;
    }

    public int getWeight() {
      return weight;
    }
  }

  public static final class ResponseValue {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_UNKNOWN = 1;
    /**
     * Value 2 here differs from ERROR_BAD_NETWORK in the family-size and married use cases.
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
