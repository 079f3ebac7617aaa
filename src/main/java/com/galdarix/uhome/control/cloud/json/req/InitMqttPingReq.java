/*
 * Builds the request that configures the MQTT ping schedule for a module. It holds a normal
 * interval, a quicker interval, a timeout for each PINGRESP, and the count of missed replies that
 * switches pinging to the quicker interval. It extends BasicReq rather than BasicDeviceReq, so it
 * carries no device fields and names itself init_mqtt_ping_req.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 初始化MQTT Ping参数请求（json）
 *
 */
public class InitMqttPingReq extends BasicReq {

    /**
     * module has no default, so it stays null unless setModule is called.
     */
    @JSONField(name = "module")
    private String module;

    /**
     * PING间隔
     */
    @JSONField(name = "normalTimeInterval")
    private int normalTimeInterval;

    /**
     * PING快速间隔
     */
    @JSONField(name = "quickTimeInterval")
    private int quickTimeInterval;

    /**
     * 收到PINGRESP超时时间
     */
    @JSONField(name = "recvTimeout")
    private int recvTimeout;

    /**
     * 收不到PINGRESP的心跳包触发快速间隔值
     */
    @JSONField(name = "triggerCount")
    private int triggerCount;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * All four numbers default to 0 and are sent as given. Nothing here keeps quickTimeInterval
     * below normalTimeInterval or checks that any value is positive, so the caller must keep them
     * consistent.
     */
    public int getNormalTimeInterval() {
        return normalTimeInterval;
    }

    public void setNormalTimeInterval(int normalTimeInterval) {
        this.normalTimeInterval = normalTimeInterval;
    }

    public int getQuickTimeInterval() {
        return quickTimeInterval;
    }

    public void setQuickTimeInterval(int quickTimeInterval) {
        this.quickTimeInterval = quickTimeInterval;
    }

    public int getRecvTimeout() {
        return recvTimeout;
    }

    public void setRecvTimeout(int recvTimeout) {
        this.recvTimeout = recvTimeout;
    }

    /**
     * For example, with triggerCount 3, three heartbeats without a PINGRESP are what trigger the
     * quick interval.
     */
    public int getTriggerCount() {
        return triggerCount;
    }

    public void setTriggerCount(int triggerCount) {
        this.triggerCount = triggerCount;
    }

    /**
     * Lists module and all four timing values, for logging.
     */
    @Override
    public String toString() {
        return "InitMqttPingReq{" +
                "module='" + module + '\'' +
                ", normalTimeInterval=" + normalTimeInterval +
                ", quickTimeInterval=" + quickTimeInterval +
                ", recvTimeout=" + recvTimeout +
                ", triggerCount=" + triggerCount +
                '}';
    }

    /**
     * Must stay exactly as written, since this name picks the request type.
     */
    @Override
    public String protocol() {
        return "init_mqtt_ping_req";
    }
}
