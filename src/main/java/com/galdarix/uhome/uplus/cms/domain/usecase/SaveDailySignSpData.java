/*
 * Use case that stores daily sign data for a user. Callers wrap the user id and the data in
 * RequestValues, and building the observable passes both to the data source's put method.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.HomePageDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSpData;

import io.reactivex.Observable;

public class SaveDailySignSpData extends RxUseCase<SaveDailySignSpData.RequestValues, Void> {

    private HomePageDataSource dataSource;

    public SaveDailySignSpData(HomePageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        // requestValues must not be null, because both getters are called on it here; the
        // resulting Observable comes from the data source as is.
        return dataSource.putDailySignSpData(requestValues.getUserId(), requestValues.getSignSpData());
    }

    /**
     * Pair of user id and data, set only in the constructor; neither value is checked for null.
     */
    public static class RequestValues implements RxUseCase.RequestValues {
        private String userId;
        private DailySignSpData signSpData;

        public RequestValues(String userId, DailySignSpData signSpData) {
            this.userId = userId;
            this.signSpData = signSpData;
        }

        public String getUserId() {
            return userId;
        }

        public DailySignSpData getSignSpData() {
            return signSpData;
        }
    }
}
