/*
 * Plugin contract that adds one call returning a push id to the base plugin.
 */
package com.galdarix.uhome.uplus.pluginapi.uppush;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

/**
 * 推送插件
 */
public interface UpPushPlugin extends BasePlugin {

    String getPushId();
}
