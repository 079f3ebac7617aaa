package com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity;

/**
 * One page of a camera's recording list, as MonitorPlaybackPlayer.getPlaybackList hands it to its
 * listener. The player implementation subclasses it with the entries it found.
 */
public class MonitorPlaybackMessage {
}
