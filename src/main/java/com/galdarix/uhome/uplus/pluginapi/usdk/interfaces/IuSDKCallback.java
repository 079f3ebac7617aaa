package com.galdarix.uhome.uplus.pluginapi.usdk.interfaces;

import com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKErrorConst;

/**
 * success or failure callback
 *
 */
public interface IuSDKCallback {

    /**
     * result
     */
    void onCallback(uSDKErrorConst errorConst);
}
