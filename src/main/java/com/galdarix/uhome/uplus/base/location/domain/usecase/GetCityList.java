/*
 * Use case that fetches the cities of one province by handing its Request, which carries the
 * province name, unchanged to a CityListDataSource and returning that source's Observable.
 */
package com.galdarix.uhome.uplus.base.location.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.location.domain.CityListDataSource;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * 获取城市信息
 *
 */
public class GetCityList extends RxUseCase<GetCityList.Request, List<CityInfo>> {

    /**
     * Has no setter, so the province is fixed at construction; a null province is passed on as is.
     */
    public static final class Request implements RxUseCase.RequestValues {

        private String province;

        public Request(String province) {
            this.province = province;
        }

        public String getProvince() {
            return province;
        }
    }

    private CityListDataSource dataSource;

    public GetCityList(CityListDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<CityInfo>> buildUseCaseObservable(Request requestValue) {
        // No filtering or mapping; emissions and errors come straight from the data source.
        return dataSource.getCityList(requestValue);
    }
}
