/*
 * Fetches the safety card data for a string key by delegating to the whole-scene data source and
 * returning its observable unchanged.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.WholeSceneDataSource;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;

import io.reactivex.Observable;

public class GetSafeCardData extends RxUseCase<String,SceneSafeData>{

    private WholeSceneDataSource dataSource;

    public GetSafeCardData(WholeSceneDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The string is passed on as given, with no mapping or error handling added.
     */
    @Override
    protected Observable<SceneSafeData> buildUseCaseObservable(String s) {
        return dataSource.getSafeCardData(s);
    }

}
