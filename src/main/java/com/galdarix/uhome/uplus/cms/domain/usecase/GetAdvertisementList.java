/*
 * Loads the welcome advertisement list from a data source and stamps each returned item with the
 * channel from the request. RequestValues carries a channel and an approach; the whole request
 * object is passed to the data source, while only the channel is copied back onto the results.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.WelcomeDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.Advertisement;

import io.reactivex.Observable;

import java.util.List;

public class GetAdvertisementList extends RxUseCase<GetAdvertisementList.RequestValues, List<Advertisement>> {
    private WelcomeDataSource dataSource;

    public GetAdvertisementList(WelcomeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<Advertisement>> buildUseCaseObservable(GetAdvertisementList.RequestValues requestValues) {
        // The map changes the Advertisement objects in place and emits the same list instance it
        // received; an empty list passes through untouched, and every item ends up with the same
        // channel.
        return dataSource.getAdvertisementList(requestValues).map(advertisementList -> {
            for (Advertisement advert : advertisementList) {
                advert.setChannel(requestValues.getChannel());
            }

            return advertisementList;
        });
    }

    /**
     * Data passed to a request.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        /**
         * 渠道
         */
        private String channel;

        private String approach;

        public RequestValues(String approach, String channel) {
            this.approach = approach;
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }

        public String getApproach() {
            return approach;
        }
    }
}
