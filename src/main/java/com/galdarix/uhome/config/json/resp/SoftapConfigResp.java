/*
 * Holds three ints from a softap configuration response. softapConfigMode keeps its key name,
 * while the snake_case keys last_err and last_match map to camelCase fields.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class SoftapConfigResp extends BasicResp {

    @JSONField(name = "softapConfigMode")
    private int softapConfigMode;

    @JSONField(name = "last_err")
    private int lastErr;

    /**
     * This setter sits above the lastMatch declaration. Java resolves fields regardless of where
     * they are declared, so the order has no effect.
     */
    public void setLastMatch(int lastMatch) {
        this.lastMatch = lastMatch;
    }

    public void setLastErr(int lastErr) {
        this.lastErr = lastErr;
    }

    @JSONField(name = "last_match")
    private int lastMatch;

    public int getLastMatch() {
        return lastMatch;
    }

    public int getLastErr() {
        return lastErr;
    }

    public int getSoftapConfigMode() {
        return softapConfigMode;
    }

    public void setSoftapConfigMode(int softapConfigMode) {
        this.softapConfigMode = softapConfigMode;
    }

    @Override
    public String toString() {
        // Prints only the three ints and leaves out sn and errNo from BasicResp.
        return "SoftapConfigResp{" +
                "softapConfigMode=" + softapConfigMode  +
                ", lastErr=" + lastErr +
                ", lastMatch=" + lastMatch +
                '}';
    }
}
