package com.galdarix.uhome.uplus.kit.upluskit.api;

/**
 * UPlusKit 整体初始化参数.
 */
public class InitKitParam {
    /**
     * 资源更新检查间隔(毫秒), 小于0表示不定时检查.
     */
    private long upResourceUpdateInterval;

    public long getUpResourceUpdateInterval() {
        return upResourceUpdateInterval;
    }

    public void setUpResourceUpdateInterval(long upResourceUpdateInterval) {
        this.upResourceUpdateInterval = upResourceUpdateInterval;
    }
}
