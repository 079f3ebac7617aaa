/*
 * Carries a single int, written to JSON under the key logLevel. protocol() gives REQ_SET_LOG_LEVEL
 * as its protocol name. A level that was never set is sent as 0.
 */
package com.galdarix.uhome.usdk.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.ProtocolConst;

/**
 * Sets the log level of the native core.
 */
public class SetLogLevelReq extends BasicReq {

    @JSONField(name = "logLevel")
    private int logLevel;

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public String toString() {
        // Shows only the level. The protocol name is not part of the text.
        return "SetLogLevelReq{" +
                "logLevel=" + logLevel +
                '}';
    }

    @Override
    public String protocol() {
        return ProtocolConst.REQ_SET_LOG_LEVEL;
    }
}
