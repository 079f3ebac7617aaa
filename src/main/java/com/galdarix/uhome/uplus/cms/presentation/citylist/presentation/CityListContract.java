/*
 * Pairs the city picker's presenter and view interfaces. The view reports taps and returned
 * results to the presenter, and the presenter drives the indicators, the header text, the city
 * list and navigation back through the view.
 */
package com.galdarix.uhome.uplus.cms.presentation.citylist.presentation;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;

import java.util.List;

public interface CityListContract {
    interface Presenter extends BasePresenter {
        void autoLocation();
        void selectCountyBy(String cityName);
        void selectedCounty(CityInfo curCity,String countyName);
        void cancelRequest();
        void exit();
    }
    interface View extends BaseView<Presenter> {
        void showLoadingCityIndicator(Boolean isActive);
        void showLocatingIndicator(Boolean isActive);
        void showLocationError();
        void showCityListLoadError();
        void setLocationCity(String city);
        void setCurCity(String city);
        void showCityList(List<CityInfo> cityInfoList);
        /**
         * The Boolean tells the caller whether the city came from a location fix rather than from
         * a manual choice.
         */
        void showMainPage(CityInfo city, String countyName, Boolean isLocactionCity);
        void showCountyPage(String curCityName,String countyName);
    }
}
