/*
 * Pairs the presenter and view of the sub-device list screen. The presenter supplies the device,
 * the owner flag and the host name; the view draws the list and sends taps back through
 * jumpIntoDetail.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.detail;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public class MultiLineChildListContract {

    interface Presenter extends BasePresenter {


        void parseSubIntent();

        String getHostName();

        void jumpIntoDetail(int position, String subDeviceId, UpLegacyDevice upDevice, boolean isOwner);
    }

    interface View extends BaseView<MultiLineChildListContract.Presenter> {
        void showSubList(UpLegacyDevice upDevice, boolean isOwner);

        void setSubTitle();
    }
}
