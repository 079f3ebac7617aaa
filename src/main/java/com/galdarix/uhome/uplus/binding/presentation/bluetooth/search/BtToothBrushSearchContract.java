/*
 * Defines the contract between the toothbrush search screen and its presenter. The view receives
 * the found device, and beyond BasePresenter the presenter adds Bluetooth enabling, pause handling
 * and retry.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.domain.model.ScaleInfo;

public interface BtToothBrushSearchContract {

    interface View extends BaseView<Presenter> {

        void setBluetoothData(ScaleInfo scaleInfo);

    }


    interface Presenter extends BasePresenter {
        void openBluetooth();

        void onActivityPause();

        void retryScan();
    }


}
