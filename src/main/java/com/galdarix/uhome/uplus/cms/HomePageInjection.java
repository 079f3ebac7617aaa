package com.galdarix.uhome.uplus.cms;

import android.content.Context;

import com.galdarix.uhome.uplus.cms.data.HomePageRepository;
import com.galdarix.uhome.uplus.cms.domain.usecase.AdvertUseCase;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetHomePageInfo;

public class HomePageInjection {

    /**
     * Kept for the life of this object and handed to every repository it builds.
     */
    private Context context;

    public HomePageInjection(Context context) {
        this.context = context;
    }

    /**
     * Called once per use case, so each one gets its own repository and cache setup.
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

}
