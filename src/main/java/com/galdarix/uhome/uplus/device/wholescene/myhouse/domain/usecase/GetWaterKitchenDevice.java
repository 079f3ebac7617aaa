/*
 * Fetches water device data for the kitchen as SceneWaterData for a string key, delegating to the
 * data source's kitchen query and returning its observable unchanged.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.WholeSceneDataSource;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;

import io.reactivex.Observable;

public class GetWaterKitchenDevice extends RxUseCase<String,SceneWaterData>{

    private WholeSceneDataSource dataSource;

    public GetWaterKitchenDevice(WholeSceneDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Differs from the bath use case only in which data source method it calls.
     */
    @Override
    protected Observable<SceneWaterData> buildUseCaseObservable(String s) {
        return dataSource.getWaterKitchenDevice(s);
    }

}
