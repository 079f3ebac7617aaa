/*
 * Use case that fetches the districts of one city by passing its RequestValue, holding the city
 * name, unchanged to CityListDataSource.getDistrictList and returning that Observable as the
 * result.
 */
package com.galdarix.uhome.uplus.base.location.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.location.domain.CityListDataSource;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * 获取地区信息
 *
 */
public class GetDistrictList extends RxUseCase<GetDistrictList.RequestValue, List<CityInfo>> {

    public static final class RequestValue implements RxUseCase.RequestValues {

        /**
         * Final and set only by the constructor, so a request cannot change after it is built.
         */
        private final String cityName;

        public RequestValue(String name) {
            this.cityName = name;
        }

        public String getCityName() {
            return cityName;
        }
    }

    private CityListDataSource dataSource;

    public GetDistrictList(CityListDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<CityInfo>> buildUseCaseObservable(RequestValue requestValues) {
        // Returns the source's Observable without transforming it.
        return dataSource.getDistrictList(requestValues);
    }
}
