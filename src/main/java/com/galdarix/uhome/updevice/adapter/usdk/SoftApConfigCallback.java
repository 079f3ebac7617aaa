package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.UpDeviceResult;

/**
 * 野生软件-ap设备控制结果回调
 */
public interface SoftApConfigCallback extends UpCommonCallback<String> {

    /**
     * Smartlink结果回调
     */
    void onConfigured(UpDeviceResult<WifiDeviceBaseInfo> result);

}
