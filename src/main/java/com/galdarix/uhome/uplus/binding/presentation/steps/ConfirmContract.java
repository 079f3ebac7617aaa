/*
 * Declares the view and presenter for the confirmation page, where the user picks an ok or no
 * state and confirms, ending either back at the steps or on to configuration.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

/**
 * 配网确认页面协议
 */
public interface ConfirmContract {
    interface View extends BaseView<Presenter> {
        void showImage(String img);

        void showOkText(String text);

        void showNoText(String text);

        void showChooseState(boolean okChecked);

        void jumpStepsPage();

        void jumpConfigPage();
    }

    interface Presenter extends BasePresenter {

        void chooseOkState();

        void chooseNoState();

        void confirm();
    }
}
