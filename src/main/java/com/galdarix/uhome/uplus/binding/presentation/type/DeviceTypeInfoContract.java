/*
 * Pairs the device type screen's view and presenter. The view shows loading, errors and the type
 * list and performs navigation. The presenter loads data on start, handles back through cancel()
 * and handles a picked type through selectDeviceType().
 */
package com.galdarix.uhome.uplus.binding.presentation.type;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;

import java.util.List;

interface DeviceTypeInfoContract {

    interface View extends BaseView<Presenter> {

        void showLoadingIndicator(boolean active);

        void showOperationFailError();

        void showDeviceTypeList(List<DeviceTypeBrandItem> typeList);

        void showDeviceScanPage();

        void showDeviceBrandPage(String className);
    }

    interface Presenter extends BasePresenter {

        void cancel();

        /**
         * The chosen type name is passed straight on to showDeviceBrandPage().
         */
        void selectDeviceType(String className);
    }
}
