package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDeviceNetQuality;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Network quality of a device; the quality is null when the query failed.
 */
public interface IuSDKGetDeviceNetQualityCallback {

    void onDeviceNetQualityGet(uSDKErrorConst error, uSDKDeviceNetQuality netQuality, int position);
}
