/*
 * Fetches the water card data as SceneWaterData for a string key by delegating to the data source
 * and returning its observable unchanged.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.WholeSceneDataSource;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;

import io.reactivex.Observable;

public class GetWaterCardData extends RxUseCase<String,SceneWaterData>{

    private WholeSceneDataSource dataSource;

    public GetWaterCardData(WholeSceneDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The string is forwarded as given, with no check or transformation in between.
     */
    @Override
    protected Observable<SceneWaterData> buildUseCaseObservable(String s) {
        return dataSource.getWaterCardData(s);
    }

}
