package com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity;

/**
 * A point of a camera's recorded timeline that a {@link
 * com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces.MonitorPlaybackPlayer} plays from (with
 * setDataResource) or seeks to (with seekToTime), together with a time. The player implementation
 * subclasses it with what it needs to find the recording.
 */
public class MessagePlaybackNode {
}
