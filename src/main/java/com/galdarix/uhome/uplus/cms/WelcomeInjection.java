/*
 * Builds the welcome-screen use cases, the advert list and the guide check. Each comes from a
 * fresh WelcomeRepository made with the context passed to that call, and the class keeps no state.
 */
package com.galdarix.uhome.uplus.cms;

import android.content.Context;

import com.galdarix.uhome.uplus.cms.data.WelcomeRepository;
import com.galdarix.uhome.uplus.cms.domain.WelcomeDataSource;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetAdvertisementList;
import com.galdarix.uhome.uplus.cms.domain.usecase.IsShowGuide;

public class WelcomeInjection {

    public WelcomeDataSource provideDataSource(Context ctx) {
        return new WelcomeRepository(ctx);
    }

    public GetAdvertisementList provideGetAdvertList(Context ctx) {
        return new GetAdvertisementList(provideDataSource(ctx));
    }

    public IsShowGuide provideIsShowGuide(Context ctx) {
        return new IsShowGuide(provideDataSource(ctx));
    }
}
