/*
 * Static locator that keeps a weakly held Context and builds the city-list use cases around the
 * shared repository. injectContext must be called before any provide method, or the reference is
 * still null and provideContext throws a NullPointerException. Each use-case provider returns a
 * new object, but all of them wrap the same repository instance.
 */
package com.galdarix.uhome.uplus.base.location;

import android.content.Context;

import com.galdarix.uhome.uplus.base.location.data.CityListRepository;
import com.galdarix.uhome.uplus.base.location.domain.CityListDataSource;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetCityList;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetDistrictList;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetProvinceList;

import java.lang.ref.WeakReference;

public class CityListInjection {


    /**
     * Weak, so this holder does not keep the Context alive; get() returns null once the Context
     * has been collected.
     */
    private static WeakReference<Context> contextWeakReference;

    public static void injectContext(Context ctx) {
        contextWeakReference = new WeakReference<>(ctx);
    }

    public static Context provideContext(){
        return contextWeakReference.get();
    }

    /**
     * Only the Context from the first call builds the repository; later calls get the same
     * instance and their Context is ignored.
     */
    public static CityListDataSource provideCityListDataSource(){
        return CityListRepository.getInstance(provideContext());
    }

    public static GetProvinceList provideGetProvinceList(){
        return new GetProvinceList(provideCityListDataSource());
    }

    public static GetCityList provideGetCitylist(){
        return new GetCityList(provideCityListDataSource());
    }

    public static GetDistrictList provideGetDistricList(){
        return new GetDistrictList(provideCityListDataSource());
    }

}
