/*
 * Holds one network configuration strategy as a JSON-mapped bean whose short keys "nc" and "to"
 * map to readable field names. It is nested in CloudStrategyDTO.strategy.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 网络配置策略
 */
public class StrategyDto {

    /**
     * Mapped from the short JSON key "nc".
     */
    @JSONField(name = "nc")
    private String netConfig;

    /**
     * Mapped from the JSON key "to". It reads 0 when unset, and no unit is fixed here.
     */
    @JSONField(name = "to")
    private int timeout;

    /**
     * A boxed Boolean under the JSON key "showDialogs", so it can be null. The accessors drop the
     * "is" prefix.
     */
    @JSONField(name = "showDialogs")
    private Boolean isShowDialogs;

    public String getNetConfig() {
        return netConfig;
    }

    public void setNetConfig(String netConfig) {
        this.netConfig = netConfig;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * May return null, so avoid unboxing it straight into a boolean.
     */
    public Boolean getShowDialogs() {
        return isShowDialogs;
    }

    public void setShowDialogs(Boolean showDialogs) {
        isShowDialogs = showDialogs;
    }

    @Override
    public String toString() {
        return "StrategyDto{" +
                "netConfig='" + netConfig + '\'' +
                ", timeout=" + timeout +
                ", isShowDialogs=" + isShowDialogs +
                '}';
    }
}
