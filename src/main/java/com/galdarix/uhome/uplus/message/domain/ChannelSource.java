package com.galdarix.uhome.uplus.message.domain;

/**
 * The channel a message came through or was sent by.
 */
public enum ChannelSource {
    GETUI,
    MESSAGE_HUB
}
