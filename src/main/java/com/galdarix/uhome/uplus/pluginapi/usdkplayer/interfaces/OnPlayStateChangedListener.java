package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.PlayState;

/**
 * play monitor
 *
 */
public interface OnPlayStateChangedListener {

    /**
     * play state update
     * @param playState         PlayState
     */
    void onChanged(PlayState playState);

}
