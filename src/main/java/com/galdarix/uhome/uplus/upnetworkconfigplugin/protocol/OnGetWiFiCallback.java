/*
 * Callback that delivers a list of Wi-Fi entries on success, or two error strings on failure.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;

import java.util.List;

public interface OnGetWiFiCallback {

    public void onSuccess(List<WiFiInfo> wiFiInfoList);

    public void onFailure(String errorMsg, String msg);
}
