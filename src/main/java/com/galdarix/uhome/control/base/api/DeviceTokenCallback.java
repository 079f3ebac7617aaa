/*
 * Callback with two result paths, a single string result or an array of DeviceTokenInfo, each
 * paired with an error.
 */
package com.galdarix.uhome.control.base.api;

import com.galdarix.uhome.control.base.json.DeviceTokenInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;

public interface DeviceTokenCallback {

    void onDeviceStringResult(ErrorConst error, String result);

    void onDeviceTokenInfos(ErrorConst error, DeviceTokenInfo[] infos);
}
