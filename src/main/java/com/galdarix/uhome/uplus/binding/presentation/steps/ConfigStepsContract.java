/*
 * Declares the view and presenter pair for a step-by-step configuration guide: the presenter walks
 * an ordered list of steps and pushes each step's image, text, position and button state to the
 * view, then asks it to change page.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

/**
 * 配置步骤页面协议
 */
public interface ConfigStepsContract {
    interface View extends BaseView<Presenter> {
        void showImage(String img);

        void showPosition(int position);

        void showText(String text);

        void showActionText(String actionText);

        void showActionEnabled(boolean enabled);

        void showLastView(int position);

        void showNextView(int position);

        void showFirstView();

        void jumpConfigPage();

        void jumpConfirmPage();

        void jumpBindScannerPage();

        void showStepsView(int stepNumber);

        void dismissStepsView();
    }

    /**
     * createSteps must run before start, because start reads the step list that createSteps
     * prepares.
     */
    interface Presenter extends BasePresenter {

        void createSteps();

        void executeNextStep();

        void executeLastStep();

        void confirm(boolean isConfigState);
    }
}
