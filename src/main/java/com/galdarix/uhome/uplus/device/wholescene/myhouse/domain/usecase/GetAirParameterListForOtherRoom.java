/*
 * Fetches air list data through the data source's other-room air query for a string key, returning
 * that observable unchanged to the caller.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.WholeSceneDataSource;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.AirListData;

import io.reactivex.Observable;

/**
 * 其他房间空气质量
 */
public class GetAirParameterListForOtherRoom extends RxUseCase<String,AirListData>{

    private WholeSceneDataSource dataSource;

    public GetAirParameterListForOtherRoom(WholeSceneDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * No null or empty check on the string and no mapping of the result happen here.
     */
    @Override
    protected Observable<AirListData> buildUseCaseObservable(String s) {
        return dataSource.getAirParameterForOther(s);
    }

}
