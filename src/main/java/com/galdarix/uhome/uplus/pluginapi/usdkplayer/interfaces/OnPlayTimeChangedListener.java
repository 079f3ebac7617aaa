package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

/**
 * Play time update
 *
 */
public interface OnPlayTimeChangedListener {

    /**
     * Play time update
     * @param player         player
     * @param millis         millis
     * @param duration       duration
     */
    void onChanged(IPlayCloudPlayer player, long millis, long duration);
}
