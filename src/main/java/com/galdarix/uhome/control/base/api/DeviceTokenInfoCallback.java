/*
 * Callback that delivers a DeviceTokenInfo array together with an error result.
 */
package com.galdarix.uhome.control.base.api;

import com.galdarix.uhome.control.base.json.DeviceTokenInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;

public interface DeviceTokenInfoCallback {

    void onDeviceTokenInfoList(ErrorConst error, DeviceTokenInfo[] infos);
}
