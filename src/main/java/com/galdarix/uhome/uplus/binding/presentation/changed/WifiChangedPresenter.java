package com.galdarix.uhome.uplus.binding.presentation.changed;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.usecase.StopSoftApConfig;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper;

/**
 * Presenter of the Wi-Fi change page: in hotspot mode it shows the device's hotspot name (the
 * product's device Wi-Fi name) against the phone's current network, in router mode the phone's
 * current network; the main button goes to the page's settings step.
 */
class WifiChangedPresenter implements WifiChangedContract.Presenter {

    private final Context context;
    private final WifiChangedContract.View view;
    private final boolean isShowHotWifi;

    WifiChangedPresenter(Context context, WifiChangedContract.View view, boolean isShowHotWifi) {
        this.context = context;
        this.view = view;
        this.isShowHotWifi = isShowHotWifi;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        String ssid = getSsid();
        if (isShowHotWifi) {
            view.showRouterWifiView(DeviceBindDataCache.getInstance().getProductInfo().getDeviceWifiName(), ssid);
        }
        view.showDeviceWifiView(ssid);
    }

    @Override
    public void cancelBind() {
        new StopSoftApConfig().executeUseCase(null).subscribe();
    }

    @Override
    public void setWifi() {
        view.showSettingWifi();
    }

    @Override
    public String getSsid() {
        return WifiHelper.getSsid(context);
    }
}
