/*
 * Pairs the brand screen's view operations with the presenter's user actions, so the fragment and
 * presenter talk only through these two interfaces.
 */
package com.galdarix.uhome.uplus.binding.presentation.brand;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;

import java.util.List;

/**
 * Specifies the contract between the view and the presenter.
 */
public class DeviceBrandInfoContract {

    interface View extends BaseView<Presenter> {

        void showLoadingIndicator(boolean isActive);

        void showDeviceBrandList(List<DeviceTypeBrandItem> deviceTypeBeaList);

        void showOperationFailError();

        void showDeviceTypePage();

        /**
         * deviceCode receives the class name the screen was opened for.
         */
        void showDeviceModelPage(String deviceCode, String brandCode);

    }

    interface Presenter extends BasePresenter {

        void cancel();

        /**
         * Called with the tapped cell's displayed name.
         */
        void selectDeviceBrand(String brandCode);

    }

}
