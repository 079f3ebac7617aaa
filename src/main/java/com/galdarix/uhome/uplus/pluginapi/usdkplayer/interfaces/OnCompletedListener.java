package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

/**
 * player listener
 *
 */
public interface OnCompletedListener {

    /**
     * completed callback
     */
    void onCompleted(IPlayCloudPlayer player);
}
