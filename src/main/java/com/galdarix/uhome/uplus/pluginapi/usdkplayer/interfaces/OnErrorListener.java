/*
 * Registered through IPlayCloudPlayer.setOnPlayFailedListener, it receives the failing player and
 * two integer codes.
 */
package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

/**
 * Error callback
 *
 */
public interface OnErrorListener {
    boolean onError(IPlayCloudPlayer player, int what, int extra);
}
