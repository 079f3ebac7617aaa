/*
 * Carries one acknowledgment from the smart configuration step, with devId, ip, uplusId, seed,
 * secVer, configMode and realDevId filled from the keys in their annotations. getNotifyHandler
 * supplies the handler that acts on it, and the rest are plain accessors with no checks.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.search.notify.SmartConfigAckHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class SmartConfigAckNotify extends BasicNotify {
    @JSONField(name = "devId")
    private String devId;
    @JSONField(name = "ip")
    private String ip;
    @JSONField(name = "uplusId")
    private String uplusId;
    /**
     * seed, secVer and configMode are ints that stay 0 until set, so a sent 0 looks the same as an
     * absent key.
     */
    @JSONField(name = "seed")
    private int seed;
    @JSONField(name = "secVer")
    private int secVer;
    @JSONField(name = "configMode")
    private int configMode;
    /**
     * realDevId comes from its own key, separate from devId; this class does not relate the two.
     */
    @JSONField(name = "realDevId")
    private String realDevId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public int getSeed() {
        return seed;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public int getSecVer() {
        return secVer;
    }

    public void setSecVer(int secVer) {
        this.secVer = secVer;
    }

    public int getConfigMode() {
        return configMode;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    public String getRealDevId() {
        return realDevId;
    }

    public void setRealDevId(String realDevId) {
        this.realDevId = realDevId;
    }

    /**
     * Constructs a new SmartConfigAckHandler on every call rather than returning a shared
     * instance.
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        return new SmartConfigAckHandler();
    }

    /**
     * Wraps string fields in single quotes, so a null devId prints as devId='null'; the parent's
     * toString is not included.
     */
    @Override
    public String toString() {
        return "SmartConfigAckNotify{" +
                "devId='" + devId + '\'' +
                ", ip='" + ip + '\'' +
                ", uplusId='" + uplusId + '\'' +
                ", seed=" + seed +
                ", secVer=" + secVer +
                ", configMode=" + configMode +
                ", realDevId='" + realDevId + '\'' +
                '}';
    }
}
