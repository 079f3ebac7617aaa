/*
 * Pushes the token and client id to the speaker every time the base class lets a send round start,
 * with no extra conditions, and records the token and ClientID values the device reports.
 */
package com.galdarix.uhome.updevice.device.voiceboxdot;

import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.device.compat.UpCompatDeviceLog;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;

import java.util.List;

/**
 * 音箱处理方式：设备就绪时直接发送token和clientId
 */
public class VoiceBoxDot extends VoiceBoxDotBase {

    public VoiceBoxDot(String deviceId, UpDeviceInfo info, UpDeviceBroker broker, UpDeviceFactory factory,
                       UpDeviceScheduler scheduler) {
        super(deviceId, info, broker, factory, scheduler);
    }

    /**
     * Both sends start at once and run on their own, so one failing does not hold back or cancel
     * the other.
     */
    @Override
    void execTokenAndClientId() {
        //发送token到设备
        sendToken();

        //发送clientid
        sendClientId();
    }

    @Override
    public void analysisAttributeData(List<UpDeviceAttribute> properties) {
        // A null list is ignored, so the cached token and client id stay as they were.
        if (properties == null) {
            return;
        }

        for (UpDeviceAttribute property : properties) {
            String key = property.name();
            String value = property.value();
            // Only the token value is masked in this log line, and the key is matched without
            // regard to case; the client id is logged as it is.
            UpCompatDeviceLog.logger().info("dot key={},value={}", key,
                    ATTR_TOKEN.equalsIgnoreCase(key) ? maskSecret(value) : value);
            setTokenStatues(key, value);
            setClientIDStatues(key, value);

        }
    }
}
