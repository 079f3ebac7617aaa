/*
 * Fetches water device data for the bath as SceneWaterData for a string key, delegating to the
 * data source's bath query and returning its observable unchanged.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.WholeSceneDataSource;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;

import io.reactivex.Observable;

public class GetWaterBathDevice extends RxUseCase<String,SceneWaterData>{

    private WholeSceneDataSource dataSource;

    public GetWaterBathDevice(WholeSceneDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Same result type as the water card and kitchen use cases; only the data source method called
     * differs.
     */
    @Override
    protected Observable<SceneWaterData> buildUseCaseObservable(String s) {
        return dataSource.getWaterBathDevice(s);
    }

}
