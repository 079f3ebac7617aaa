package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.control.local.api.uSDKOTAStatusInfo;

/**
 * Module OTA: progress reports while the upgrade runs, then the result through onCallback.
 */
public interface IuSDKOTACallback extends IuSDKCallback {

    void progressNotify(uSDKOTAStatusInfo statusInfo);
}
