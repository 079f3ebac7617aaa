/*
 * Use case that records a creation-time string under a key in the data source. The write happens
 * synchronously while the observable is being built, and the returned Observable completes without
 * emitting any item.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.HomePageDataSource;

import io.reactivex.Observable;

public class SaveItemCreateTime extends RxUseCase<SaveItemCreateTime.RequestValues, com.galdarix.uhome.uplus.base.Void> {

    private HomePageDataSource dataSource;

    public SaveItemCreateTime(HomePageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<com.galdarix.uhome.uplus.base.Void> buildUseCaseObservable(RequestValues requestValues) {
        dataSource.saveItemCreateTime(requestValues.getKey(), requestValues.getTime());
        // Observable.empty() only signals completion, so subscribers get onComplete and never
        // onNext. An exception from the save is thrown out of this method rather than delivered
        // through the stream.
        return Observable.empty();
    }


    public static class RequestValues implements RxUseCase.RequestValues {
        private String key;
        private String time;

        public RequestValues(String key, String time) {
            this.key = key;
            this.time = time;
        }

        public String getKey() {
            return key;
        }

        public String getTime() {
            return time;
        }
    }
}
