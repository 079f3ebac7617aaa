/*
 * Declares the BLE connect step. The presenter connects to a device identified by a string, and
 * the view, an IView, shows a failure or moves on to sending identification.
 */
package com.galdarix.uhome.uplus.upsecurity.contract;

import com.galdarix.uhome.uplus.common.mvp.IView;

public class NBLockConnectBleToothContract {

    public interface NBLockConnectBleToothView extends IView {

        void onShowConnectFailedView();

        void onShowSendIdentifyView(String device);

    }

    public interface NBLockConnectBleToothPresenter {

        void connectDevice(String device);
    }
}
