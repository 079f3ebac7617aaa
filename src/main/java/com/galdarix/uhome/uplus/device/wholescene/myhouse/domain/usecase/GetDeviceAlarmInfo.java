/*
 * Fetches a list of device alarm records by passing a request, which holds a codes string and a
 * type id, whole to the data source and returning its observable unchanged.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.WholeSceneDataSource;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.DeviceAlarmInfo;

import io.reactivex.Observable;

import java.util.List;

public class GetDeviceAlarmInfo extends RxUseCase<GetDeviceAlarmInfo.Request, List<DeviceAlarmInfo>> {

    private WholeSceneDataSource dataSource;

    public GetDeviceAlarmInfo(WholeSceneDataSource wholeSceneDataSource) {
        this.dataSource = wholeSceneDataSource;
    }

    /**
     * The data source receives the Request object itself rather than its separate fields.
     */
    @Override
    protected Observable<List<DeviceAlarmInfo>> buildUseCaseObservable(Request request) {
        return dataSource.getDeviceAlarmInfo(request);
    }

    /**
     * Both values are set only through the constructor and neither is checked, so null codes or
     * typeId are accepted as given.
     */
    public static class Request implements RequestValues {
        private String codes;
        private String typeId;

        public Request(String codes, String typeId) {
            this.codes = codes;
            this.typeId = typeId;
        }
    }
}
