/*
 * Use case that fetches scene air data for a string key by delegating straight to the shared
 * whole-scene data source and passing its observable on unchanged.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.WholeSceneDataSource;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;

import io.reactivex.Observable;

public class GetAirParameterList extends RxUseCase<String,SceneAirData>{

    private WholeSceneDataSource dataSource;

    public GetAirParameterList(WholeSceneDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Adds no mapping, scheduling or error handling of its own.
     */
    @Override
    protected Observable<SceneAirData> buildUseCaseObservable(String s) {
        return dataSource.getAirParameter(s);
    }

}
