/*
 * Pairs the view and presenter interfaces for the connecting step. The presenter sends lock
 * request data, sends a device bind request, or exits. The view reports a network configuration
 * failure or a bind success with a name.
 */
package com.galdarix.uhome.uplus.upsecurity.contract;

import com.galdarix.uhome.uplus.common.bean.DeviceBindRequest;

public class DeviceConnectingContract {

    public interface DeviceConnectingView {

        void configNetWorkFail();

        void showBindSuccessView(String name);

    }

    public interface DeviceConnectingPresenter {

        void exitBind();

        void sendLockRequest(String data);

        void sendDeviceBindRequest(DeviceBindRequest.DeviceBindInfosBean bean);

    }
}
