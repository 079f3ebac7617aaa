/*
 * Supplies the home-page use cases, each built around its own new HomePageRepository made from the
 * stored context. getInstance keeps one shared instance, while the public constructor still allows
 * separate instances with whatever context they are given.
 */
package com.galdarix.uhome.uplus.cms;

import android.content.Context;

import com.galdarix.uhome.uplus.cms.data.HomePageRepository;
import com.galdarix.uhome.uplus.cms.domain.usecase.AdvertUseCase;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetDailySignSpData;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetHomePageInfo;
import com.galdarix.uhome.uplus.cms.domain.usecase.SaveDailySignSpData;

public class HomePageInjection {

    private Context context;

    /**
     * Set on the first getInstance call. Later calls return it and ignore their context argument.
     */
    private static HomePageInjection instance;

    public HomePageInjection(Context context) {
        this.context = context;
    }

    /**
     * One shared injection, holding the application context so that no screen is kept alive.
     */
    public static synchronized HomePageInjection getInstance(Context context) {
        if (instance == null) {
            instance = new HomePageInjection(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns a new repository on every call, so every use case gets its own cache object over the
     * same cache directory.
     */
    private HomePageRepository provideHomePageRepository() {
        return new HomePageRepository(context);
    }

    public AdvertUseCase provideAdvert() {
        return new AdvertUseCase(provideHomePageRepository());
    }

    public GetHomePageInfo provideGetHomePageInfo() {
        return new GetHomePageInfo(provideHomePageRepository());
    }

    public GetDailySignSpData provideGetDailySignSpData() {
        return new GetDailySignSpData(provideHomePageRepository());
    }

    public SaveDailySignSpData provideSaveDailySignSpData() {
        return new SaveDailySignSpData(provideHomePageRepository());
    }

}
