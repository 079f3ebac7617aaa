/*
 * Callback that delivers router Wi-Fi info on success, or two error strings on failure.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;

public interface OnGetRouterInfoCallback {

    public void onSuccess(WiFiInfo wiFiInfo);

    public void onFailure(String errorMsg, String msg);
}
