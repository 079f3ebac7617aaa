/*
 * Use case that returns the provinces from CityListDataSource as one list, emitted when the source
 * completes.
 */
package com.galdarix.uhome.uplus.base.location.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.location.domain.CityListDataSource;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * 获取省的信息
 *
 */
public class GetProvinceList extends RxUseCase<Void, List<CityInfo>> {

    private CityListDataSource dataSource;

    public GetProvinceList(CityListDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<CityInfo>> buildUseCaseObservable(Void requestValues) {
        // Flattening then toList merges all emissions: lists [A, B] then [C] give one list [A, B,
        // C], and a source that completes without emitting gives an empty list.
        return dataSource.getProvinceList()
                .flatMap(cityInfos -> Observable.fromIterable(cityInfos))
                .toList()
                .toObservable();
    }
}
