/*
 * View and presenter interfaces for the Wi-Fi change screen; the view renders hotspot or router
 * state, and the presenter supplies the SSID, cancels binding and handles the button.
 */
package com.galdarix.uhome.uplus.binding.presentation.changed;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

/**
 * Description: wifi改变接口
 */

interface WifiChangedContract {

    interface View extends BaseView<Presenter> {
        void showRouterWifiView(String wifiName, String deviceName);
        void showDeviceWifiView(String deviceName);
        /**
         * Called when the user acts on the Wi-Fi button.
         */
        void showSettingWifi();
    }

    interface Presenter extends BasePresenter {
        void cancelBind();
        void setWifi();
        String getSsid();
    }
}
