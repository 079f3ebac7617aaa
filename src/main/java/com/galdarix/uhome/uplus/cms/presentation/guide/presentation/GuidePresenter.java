/*
 * Connects the guide screen to the ShowGuide use case. start does nothing, and a skip first tells
 * the view to open the home page and then runs the use case.
 */
package com.galdarix.uhome.uplus.cms.presentation.guide.presentation;

import android.content.Context;

import com.galdarix.uhome.uplus.cms.domain.usecase.ShowGuide;

public class GuidePresenter implements GuideContract.Presenter {
    private Context context;
    private GuideContract.View view;
    private ShowGuide showGuideUseCase;

    public GuidePresenter(Context context,
                          GuideContract.View view,
                          ShowGuide showGuideUseCase) {
        this.context = context.getApplicationContext();
        this.view = view;
        this.showGuideUseCase = showGuideUseCase;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void skipGuidePage() {
        view.jumpToHomePage();
        // This runs after jumpToHomePage has already started the next screen and finished the
        // guide.
        showGuideUseCase.executeUseCase();
    }

}
