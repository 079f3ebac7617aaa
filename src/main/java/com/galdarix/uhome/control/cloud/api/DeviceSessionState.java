/*
 * Holds one control session's connection fields plus a per-tag subscription count. retain and
 * release come in pairs: each retain raises a tag's count and each release lowers it, and the tag
 * is dropped when the count reaches zero. isHeld, isIdle and getHeldKeys read the same map under
 * the object's lock. sendRequest passes the stored ownerId and the event to the cloud service's
 * unsubscribe call.
 */
package com.galdarix.uhome.control.cloud.api;

import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备控制会话的相关状态数据
 */
public class DeviceSessionState {

    public static final int TYPE_MESH = 1;
    public static final int TYPE_SDK = 2;

    private String ownerId;
    private String serverAddress;
    private int sessionType;
    private String accessToken;
    private String sessionId;
    /**
     * Guarded by this object's monitor: every method that touches it is synchronized, while the
     * plain fields are not.
     */
    private final Map<String, Integer> holdCounts = new HashMap<>();
    private long startTime;
    private int status;

    /**
     * 发送请求，退订频道。
     *
     * @param event
     * @param callback 请求回调
     */
    public void sendRequest(String event, ISimpleCallback callback) {

        CloudControlService.getInstance().unsubscribeResource(ownerId, event,callback);
    }

    /**
     * 添加订阅。
     *
     * @param tag
     * @return tag被订阅的计数
     */
    synchronized public int retain(String tag) {
        Integer countObj = holdCounts.get(tag);
        // Example: the first retain of a tag stores 1, and a second retain stores and returns 2.
        int count = countObj == null ? 1 : countObj + 1;
        holdCounts.put(tag, count);
        return count;
    }

    /**
     * 删除指定订阅。
     *
     * @param tag
     * @return true: 此tag未被订阅 false: 此tag被订阅
     */
    synchronized public boolean release(String tag) {
        // Releasing an unknown tag returns true and changes nothing. From a count of 2, release
        // stores 1 and returns false. From 1, it removes the tag and returns true.
        Integer countObj = holdCounts.get(tag);
        if (countObj == null) {
            return true;
        }

        int count = countObj - 1;
        holdCounts.put(tag, count);
        if (count <= 0) {
            holdCounts.remove(tag);
            return true;
        }

        return false;
    }

    synchronized public boolean isHeld(String tag) {
        return holdCounts.containsKey(tag);
    }

    /**
     * 是否处于空闲状态，即没有被订阅的频道。
     *
     * @return true: 是，false，否。
     */
    synchronized public boolean isIdle() {
        return holdCounts.isEmpty();
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns a copy, so callers can iterate after the lock is released.
     */
    synchronized public ArrayList<String> getHeldKeys() {
        return new ArrayList<>(holdCounts.keySet());
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
