/*
 * Declares lookups for provinces, cities of a province and districts of a city, each returned as
 * an Observable list of CityInfo and consumed by the matching use case.
 */
package com.galdarix.uhome.uplus.base.location.domain;

import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetCityList;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetDistrictList;

import io.reactivex.Observable;

import java.util.List;

/**
 * 获取城市省份列表的数据源
 *
 */
public interface CityListDataSource {
    Observable<List<CityInfo>> getProvinceList();

    Observable<List<CityInfo>> getCityList(GetCityList.Request request);

    Observable<List<CityInfo>> getDistrictList(GetDistrictList.RequestValue value);
}
