/*
 * Holds mutable parameters for UPlusKitResourceInit, which reads env for injection, interval as
 * the resource update interval, and tracker for the settings.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upresource;

import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;

public class UPlusKitResourceParam {
    private UpResourceEnv env;// 环境
    /**
     * Stays 0 when never set and is forwarded unchanged.
     */
    private long interval;// 更新频率
    private UpResourceTracker tracker;

    public UpResourceEnv getEnv() {
        return env;
    }

    public void setEnv(UpResourceEnv env) {
        this.env = env;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public UpResourceTracker getTracker() {
        return tracker;
    }

    public void setTracker(UpResourceTracker tracker) {
        this.tracker = tracker;
    }
}
