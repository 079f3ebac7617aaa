/*
 * Network implementation of QueryTasteDataSource. It builds a Retrofit QueryTasteApi through
 * UpCloud, posts the request fields to one of two recommendation endpoints on the io scheduler,
 * and maps the reply into a QueryTaste.Response. Only whether userId is empty decides the
 * endpoint. Both paths convert the reply the same way, copying five fields of each Commodity into
 * a UplusCommodity.
 */
package com.galdarix.uhome.uplus.device.devicetaste.data.remote;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.device.devicetaste.domain.QueryTasteDataSource;
import com.galdarix.uhome.uplus.device.devicetaste.domain.model.UplusCommodity;
import com.galdarix.uhome.uplus.device.devicetaste.domain.usecase.QueryTaste;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class QueryTasteRepository implements QueryTasteDataSource {

    QueryTasteApi queryTasteApi;

    public QueryTasteRepository() {

        // init upcloud
        UpCloud.getInstance();

        // Created once per repository instance, so every DeviceTasteInjection.provideQueryTaste
        // call also builds a new API proxy.
        queryTasteApi = UpCloud.getInstance().
                createRetrofitApi(UplusAppServer.class, QueryTasteApi.BASE_URL, QueryTasteApi.class);
    }

    @Override
    public Observable<QueryTaste.Response> queryTaste(QueryTaste.Request request) {
        // A null or empty userId selects the device endpoint, and any other value selects the home
        // endpoint; for example, userId "" calls getDeviceTaste. All five request values are sent
        // either way, and the request runs on the io scheduler.
        if (TextUtils.isEmpty(request.getUserId())) {
            return queryTasteApi.getDeviceTaste(new QueryTasteNetRequest(
                    request.getUserId(), request.getDeviceId(),
                    request.getModel(), request.getTypeId(),
                    request.getIsHome()))
                    .subscribeOn(Schedulers.io())
                    .map(netResponse -> toQueryTasteResponseForDevice(netResponse));
        } else {
            return queryTasteApi.getHomeTaste(new QueryTasteNetRequest(
                    request.getUserId(), request.getDeviceId(),
                    request.getModel(), request.getTypeId(),
                    request.getIsHome()))
                    .subscribeOn(Schedulers.io())
                    .map(netResponse -> toQueryTasteResponseForHome(netResponse));
        }
    }

    /**
     * Throws NullPointerException when the response has no data, which map turns into onError on
     * the returned Observable. The success value comes from CommonResponse.isSuccess.
     */
    QueryTaste.Response toQueryTasteResponseForDevice(QueryTasteNetResponse queryTasteNetResponse) throws Exception {
        return new QueryTaste.Response(
                queryTasteNetResponse.getData().getMoreLink(),
                convertCommodity(queryTasteNetResponse.getData().getCommodity()),
                queryTasteNetResponse.isSuccess());
    }

    QueryTaste.Response toQueryTasteResponseForHome(QueryTasteNetResponse queryTasteNetResponse) throws Exception {
        return new QueryTaste.Response(
                queryTasteNetResponse.getData().getMoreLink(),
                convertCommodity(queryTasteNetResponse.getData().getCommodity()),
                queryTasteNetResponse.isSuccess());
    }

    /**
     * A null list throws, and an empty list yields an empty result. Only name, image, price, link
     * and description are copied; commId, source and the share flag are left behind.
     */
    private List<UplusCommodity> convertCommodity(List<Commodity> list) {
        List<UplusCommodity> commodityList = new ArrayList<>();

        for (Commodity commodity : list) {
            commodityList.add(new UplusCommodity(commodity.getCommName(),
                    commodity.getImageUrl(),
                    commodity.getPrice(),
                    commodity.getLinkAddr(),
                    commodity.getDesc()
            ));
        }

        return commodityList;
    }

}
