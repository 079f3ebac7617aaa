/*
 * Use case that fetches recommended commodities. A Request carrying user, device, model, type and
 * home values goes straight to the injected QueryTasteDataSource, and its Observable of Response
 * is returned unchanged. The only override of RxUseCase is buildUseCaseObservable, and this class
 * adds no threading or error handling of its own.
 */
package com.galdarix.uhome.uplus.device.devicetaste.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.devicetaste.domain.QueryTasteDataSource;
import com.galdarix.uhome.uplus.device.devicetaste.domain.model.UplusCommodity;

import io.reactivex.Observable;

import java.util.List;

public class QueryTaste extends RxUseCase<QueryTaste.Request, QueryTaste.Response> {

    /**
     * Supplied by the constructor; DeviceTasteInjection passes a QueryTasteRepository here.
     */
    QueryTasteDataSource dataSource;

    public QueryTaste(QueryTasteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Response> buildUseCaseObservable(Request requestValues) {
        return dataSource.queryTaste(requestValues);
    }

    /**
     * Input values with no setters. An empty or null userId makes the repository call the device
     * endpoint instead of the home one.
     */
    public static final class Request implements RequestValues {
        String userId;
        String deviceId;
        String model;
        String typeId;
        /**
         * Kept as a string and sent unchanged in the network request body.
         */
        String isHome;

        public Request(String userId, String deviceId, String model, String typeId, String isHome) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.model = model;
            this.typeId = typeId;
            this.isHome = isHome;
        }

        public String getUserId() {
            return userId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getModel() {
            return model;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getIsHome() {
            return isHome;
        }
    }

    /**
     * Result handed to subscribers: commodityList holds the converted items, and moreLink holds
     * the link from the response data.
     */
    public static final class Response implements ResponseValue {

        private String moreLink;
        private List<UplusCommodity> commodityList;
        /**
         * The false initializer is always overwritten, because the only constructor assigns this
         * field.
         */
        private boolean isSuccess = false;

        public Response(String moreLink, List<UplusCommodity> commodityList, boolean isSuccess) {
            this.moreLink = moreLink;
            this.commodityList = commodityList;
            this.isSuccess = isSuccess;
        }

        public String getMoreLink() {
            return moreLink;
        }

        public List<UplusCommodity> getCommodityList() {
            return commodityList;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }
}
