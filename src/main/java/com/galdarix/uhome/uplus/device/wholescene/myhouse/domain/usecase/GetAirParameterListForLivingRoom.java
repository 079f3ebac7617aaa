/*
 * Fetches air list data for the living room for a string key; the call goes directly to the data
 * source and its observable is returned as is.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.WholeSceneDataSource;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.AirListData;

import io.reactivex.Observable;

/**
 * 客厅空气质量
 */
public class GetAirParameterListForLivingRoom extends RxUseCase<String,AirListData>{

    private WholeSceneDataSource dataSource;

    public GetAirParameterListForLivingRoom(WholeSceneDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The string is forwarded untouched, with no null or empty check before the call.
     */
    @Override
    protected Observable<AirListData> buildUseCaseObservable(String s) {
        return dataSource.getAirParameterForLivingRoom(s);
    }

}
