/*
 * Builds the cloud heartbeat request, named new_mqtt_ping_req. It sends a module, the interval
 * between heartbeats, the timeout for a server reply and the highest number of successive
 * heartbeat starts. It extends BasicReq, so no device fields are added.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 云端心跳设置请求（json）
 *
 */
public class NewMqttPingReq extends BasicReq {

    /**
     * module stays null unless setModule is called.
     */
    @JSONField(name = "module")
    private String module;

    /**
     * 往云端发送心跳包间隔
     */
    @JSONField(name = "timeInterval")
    private int timeInterval;

    /**
     * 收到服务器回复超时时间
     */
    @JSONField(name = "recvTimeout")
    private int recvTimeout;

    /**
     * 连续启动心跳最大次数
     */
    @JSONField(name = "retryCount")
    private int retryCount;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * timeInterval, recvTimeout and retryCount all default to 0 and are sent unchecked, so the
     * caller picks values the receiver accepts.
     */
    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getRecvTimeout() {
        return recvTimeout;
    }

    public void setRecvTimeout(int recvTimeout) {
        this.recvTimeout = recvTimeout;
    }

    /**
     * A retryCount of 0 is sent as is; it is not replaced by a default here.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Lists every field, for logging.
     */
    @Override
    public String toString() {
        return "NewMqttPingReq{" +
                "module='" + module + '\'' +
                ", timeInterval=" + timeInterval +
                ", recvTimeout=" + recvTimeout +
                ", retryCount=" + retryCount +
                '}';
    }

    /**
     * Must stay exactly as written, since this name picks the request type.
     */
    @Override
    public String protocol() {
        return "new_mqtt_ping_req";
    }

}
