/*
 * Pushes the token and client id to the speaker only when two checks pass at the time the base
 * class starts a send round. The stored owner must match the gateway's current user id, and the
 * authVersion last reported by the device must be "1". Reported attributes update the cached
 * token, client id and authVersion that these checks and the base class's skip logic read.
 */
package com.galdarix.uhome.updevice.device.voiceboxdot;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.device.compat.UpCompatDeviceLog;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;

import java.util.List;

/**
 * 音箱处理方式：仅设备归属当前用户且authVersion为1时发送token和clientId
 */
public class VoiceBoxDot2 extends VoiceBoxDotBase {

    private static final String AUTH_VERSION = "1";

    /**
     * Stays null until the device reports an authVersion attribute, and while it is null no send
     * round does anything.
     */
    private String authVersion;

    public VoiceBoxDot2(String deviceId, UpDeviceInfo info, UpDeviceBroker broker, UpDeviceFactory factory,
                        UpDeviceScheduler scheduler) {
        super(deviceId, info, broker, factory, scheduler);
    }

    @Override
    public void analysisAttributeData(List<UpDeviceAttribute> properties) {
        if (properties == null) {
            return;
        }

        for (UpDeviceAttribute property : properties) {
            String key = property.name();
            String value = property.value();
            UpCompatDeviceLog.logger().info("dot2 key={},value={}", key,
                    ATTR_TOKEN.equalsIgnoreCase(key) ? maskSecret(value) : value);
            setTokenStatues(key, value);
            setClientIDStatues(key, value);
            // All three setters see every property and each acts only on its own key, so one
            // report can update several cached values.
            setAuthVersion(key, value);
        }
    }

    private void setAuthVersion(String key, String value) {
        // The key must not be null, since equalsIgnoreCase is called on it.
        if (key.equalsIgnoreCase(ATTR_AUTHVERSION)) {
            UpCompatDeviceLog.logger().info("dot2 设备上报的AuthVersion状态，authVersion={}", value);
            setAuthVersion(value);
        }
    }

    public void setAuthVersion(String authVersion) {
        this.authVersion = authVersion;
    }

    public String getAuthVersion() {
        return authVersion;
    }

    @Override
    void execTokenAndClientId() {
        UpCompatDeviceLog.logger().info("dot2 音箱发送token，changeToken()");

        // If the device info carries no owner id, the ownership check is skipped entirely and only
        // the authVersion check applies.
        Object ownerId = getInfo().getExtra("DI-Relation.ownerId");

        UpCompatDeviceLog.logger().info("dot2 音箱发送token，ownerId=" + ownerId);

        if (ownerId != null) {
            String ownId = (String) ownerId;

            String userId = (String) getBroker().getGatewayParams().get("usdk-user-id");

            UpCompatDeviceLog.logger().info("dot2 音箱发送token，userId=" + userId);


            // TextUtils.equals treats two nulls as equal, so a null owner and a null user id pass,
            // but a set owner with a missing user id returns here with nothing sent.
            if (!TextUtils.equals(ownId, userId)) {
                return;
            }
        }

        // The comparison ignores case and is safe on null: a null authVersion simply fails it, for
        // example when no authVersion has been reported yet.
        if (AUTH_VERSION.equalsIgnoreCase(getAuthVersion())) {
            sendToken();
            sendClientId();
        } else {
            UpCompatDeviceLog.logger().info("dot2 设备当前已经认证，不需要发送token，AuthVersion={}", getAuthVersion());
        }
    }
}
