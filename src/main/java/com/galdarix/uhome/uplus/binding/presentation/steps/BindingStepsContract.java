/*
 * Defines the view and presenter roles for the binding-steps page: the presenter reads the scanned
 * devices and drives navigation, dialogs and the step display only through View methods, while the
 * view forwards back and next taps to the presenter.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import android.os.Bundle;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import java.util.Map;

/**
 * 描述：选择设备配置步骤契约类<br/>
 */
public interface BindingStepsContract {
    interface View extends BaseView<Presenter> {
        Map<String, UpLegacyDevice> getScanDeviceList();

        void showLoadingIndicator(boolean isShow);

        void showPreviousPage();

        void showNetworkError();

        void showNextStepPage(String action, Bundle extras);

        void showBindingSteps(ProductInfo productInfo);
    }

    interface Presenter extends BasePresenter {
        void goBack();

        void goToNextStep();
    }
}
