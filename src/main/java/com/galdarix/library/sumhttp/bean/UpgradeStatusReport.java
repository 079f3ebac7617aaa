/*
 * Carries one upgrade status report through public fields read and written directly, with no
 * accessors. Module holds an id and a type, and deviceId is the only field annotated with
 * serialize = false.
 */
package com.galdarix.library.sumhttp.bean;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 升级状态上报
 */
public class UpgradeStatusReport {
    public Module module;
    public String resCode;
    public String fwId;
    public String timeout;
    public String status;
    public long tsStart;
    public long tsCurrent;
    public String traceId;
    @JSONField(serialize = false)
    public String deviceId;
    public String upgradeType;

    /**
     * 当前升级固件归属的子模组
     */
    public static class Module {
        public String id;
        public String type;
    }
}
