/*
 * Defines the contract between the home page view and its presenter. The presenter takes home page
 * data and requests to pick or refresh a family and the hiwifi state. The view exposes callbacks
 * to render content, load errors, the guide page, weather, family choice, hiwifi counts and device
 * list state. Because View extends BaseView parameterised by this Presenter, each view is typed to
 * this presenter.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.presentation;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.base.location.domain.model.Weather;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageData;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfo;
import com.galdarix.uhome.uplus.family.domain.model.Family;

import java.util.List;

public interface ServiceContract {

    interface View extends BaseView<Presenter> {

        void showContent(HomePageInfo pageInfo, int encourageType, boolean isFirst, boolean isRefresh);

        /**
         * 展示加载失败
         */
        void showNetError();

        /**
         * 展示引导页
         */
        void showGuidePage();

        /**
         * 刷新位置与天气信息
         */
        void refreshWeather(boolean result, double lat, double lon, Weather weather);

        void showChooseFamily(List<Family> families);

        void showFamily(Family family, boolean isAuthed);

        /**
         * Receives the size of the configurable device list, as sent by HiwifiOnlineReceiver.
         */
        void showHiwifiOnlineCounts(int counts);

        void refreshDeviceList();

        void resetDeviceList();
        void showHiwifiEntrance(boolean isShow);

    }

    interface Presenter extends BasePresenter {

        void loadData(HomePageData homePageData);

        void showChooseFamily();

        void refreshCurrentFamily(List<Family> families, int currentFamilyIndex);

        void refreshHiwifiState();

        void refreshCurrentFamily();

    }
}
