/*
 * Represents a notice that a configuration file is ready; it carries only the uplusId from JSON
 * and returns a new ConfigFileReadyHandler on each getNotifyHandler call.
 */
package com.galdarix.uhome.control.local.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.local.handler.ConfigFileReadyHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 功能描述：配置文件就绪通知
 **/
public class ConfigFileReadyNotify extends BasicNotify {
    /**
     * The m-prefixed field maps to the plain key uplusId, and its accessors drop the prefix.
     */
    @JSONField(name = "uplusId")
    private String mUplusId;

    public String getUplusId() {
        return mUplusId;
    }

    public void setUplusId(String uplusId) {
        this.mUplusId = uplusId;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new ConfigFileReadyHandler();
    }
}
