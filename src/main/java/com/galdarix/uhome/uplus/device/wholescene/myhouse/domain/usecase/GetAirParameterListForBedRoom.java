/*
 * Fetches air list data for the bedroom for a string key, handing the call straight to the data
 * source so the caller receives its observable unchanged.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.WholeSceneDataSource;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.AirListData;

import io.reactivex.Observable;

/**
 * 卧室空气质量
 */
public class GetAirParameterListForBedRoom extends RxUseCase<String,AirListData>{

    private WholeSceneDataSource dataSource;

    public GetAirParameterListForBedRoom(WholeSceneDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The string is forwarded untouched, with no null or empty check before the call.
     */
    @Override
    protected Observable<AirListData> buildUseCaseObservable(String s) {
        return dataSource.getAirParameterForBedRoom(s);
    }

}
