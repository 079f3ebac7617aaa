/*
 * Loads the districts of one city and turns a chosen district into a result intent for the view.
 * Each start disposes of any earlier subscription, runs the GetDistrictList use case on an io
 * thread and delivers the list to the view on the main thread. destroy disposes of the same
 * subscription, so a view that has gone receives no late refresh.
 */
package com.galdarix.uhome.uplus.cms.presentation.county;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetDistrictList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CountyListPresenter implements CountyListContract.Presenter {
    private GetDistrictList getDistrictList;
    private CountyListContract.View view;
    private String cityName;
    /**
     * Tracks the single in-flight load so that it can be cancelled by a later start or by destroy.
     */
    private Disposable countyListDisposable;

    public CountyListPresenter(Context context, GetDistrictList getDistrictList, CountyListContract.View view, String cityName) {
        this.view = view;
        this.cityName = cityName;
        this.getDistrictList = getDistrictList;

        // Registering with the view here means the view has a presenter as soon as construction
        // returns.
        view.setPresenter(this);
    }

    private void loadCountyList() {
        // Disposing of the previous load prevents two results from racing to refresh the list when
        // start runs again.
        if (countyListDisposable != null) {
            countyListDisposable.dispose();
        }
        // Results are observed on the main thread because refreshCountyList updates the adapter.
        // Errors are only printed, leaving the current list unchanged.
        countyListDisposable = getDistrictList.executeUseCase(new GetDistrictList.RequestValue(cityName)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(value -> view.refreshCountyList(value), throwable -> throwable.printStackTrace());
    }

    @Override
    public void start() {
        loadCountyList();
    }

    @Override
    public void destroy() {
        if (countyListDisposable != null) {
            countyListDisposable.dispose();
        }
    }

    @Override
    public void selectCounty(CityInfo cityInfo) {
        Intent intent = new Intent();
        // cityName echoes the city this presenter was built with; the other extras come from the
        // tapped entry.
        intent.putExtra("cityName", cityName);
        intent.putExtra("districtName", cityInfo.getCityName());
        intent.putExtra("lng", cityInfo.getLng());
        intent.putExtra("lat", cityInfo.getLat());
        intent.putExtra("cityCode", cityInfo.getCityCode());
        Log.logger().info("name=" + cityInfo.getCityName() + "lng=" + cityInfo.getLng() + "lat=" + cityInfo.getLat() + "cityCode=" + cityInfo.getCityCode());
        view.exitWithResult(intent);
    }
}
