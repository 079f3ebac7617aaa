/*
 * Builds the guide use case: each provideShowGuide call creates a fresh GuideRepository from the
 * given context and wraps it in ShowGuide.
 */
package com.galdarix.uhome.uplus.cms;

import android.content.Context;

import com.galdarix.uhome.uplus.cms.data.GuideRepository;
import com.galdarix.uhome.uplus.cms.domain.GuideDataSource;
import com.galdarix.uhome.uplus.cms.domain.usecase.ShowGuide;

public class GuideInjection {
    public GuideDataSource provideDataSource(Context ctx) {
        return new GuideRepository(ctx);
    }

    public ShowGuide provideShowGuide(Context ctx) {
        return new ShowGuide(provideDataSource(ctx));
    }
}
