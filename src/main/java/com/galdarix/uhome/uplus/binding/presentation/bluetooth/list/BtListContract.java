/*
 * Ties the scanned-device list screen to its presenter: the view can show the list, report no
 * network, or open the bind page, and the presenter receives the user's bind request.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.list;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BDevice;

import java.util.List;

public interface BtListContract {

    interface View extends BaseView<Presenter> {

        void showNetworkUnavailable();

        void jumpToBtDeviceBindPage(BDevice device);

        void refreshBtDeviceList(List<BDevice> btDeviceList);

    }

    interface Presenter extends BasePresenter {

        void bind(BDevice device);

    }

}
