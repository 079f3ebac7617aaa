/*
 * Attribute names shared by the speaker classes, compared case-insensitively against reported
 * names.
 */
package com.galdarix.uhome.updevice.device.voiceboxdot;

/**
 * 定义命令属性
 */
public interface VoiceBoxDotCommand {
    String ATTR_TOKEN = "token";

    String ATTR_CLIENTID = "ClientID";

    String ATTR_AUTHVERSION = "authVersion";
}
