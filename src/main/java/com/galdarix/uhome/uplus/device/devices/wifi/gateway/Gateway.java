/*
 * Keeps a gateway's status and scene mode in step with the device, and sends mode changes back to
 * it. The constructor subscribes to device events. Each event sets the status from the connection
 * state and re-reads the cached mode from the current-mode attribute. execMode maps a ModeEnum to
 * its scene key and sends it as a one-entry attribute group. The one-argument form then chains
 * into operate through setAttrCallback and operateCallback. The two-argument form hands the result
 * straight to the caller.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gateway;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.base.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits the constants from GatewayCommand, which is why the bare KEY_ and ATTR_ names below
 * resolve.
 */
public class Gateway extends UpLogicDevice implements GatewayCommand {

    private final static String TAG = "Gateway";

    /**
     * Stays null until syncAttributeData first finds the current-mode attribute.
     */
    private ModeEnum mode;

    public Gateway(UpCloudDevice upCloudDevice, UpDeviceToolkit toolkit) {
        super(upCloudDevice, toolkit);
        // Alarm and ordinary change events are handled the same way, so either one refreshes both
        // status and mode.
        subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceAlarm(UpLegacyDevice device) {
                updateCustomAttribute();
            }

            @Override
            public void onDeviceChange(UpLegacyDevice device) {
                updateCustomAttribute();
            }
        });
    }

    private void updateCustomAttribute() {
        Log.logger().info(TAG, "UPDATE_CUSTOM_ATTRIBUTE");
        syncDeviceStatus();
        syncAttributeData();
    }

    public void syncDeviceStatus() {
        Log.logger().info(TAG, "syncDeviceStatus");
        // Any connection state other than READY is reported as OFFLINE; this class sets no standby
        // or alarm status.
        if (this.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
            Log.logger().info(TAG, "syncDeviceStatus = offline");
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
            Log.logger().info(TAG, "syncDeviceStatus = running");
        }
    }

    /*
     * 设备数据同步：设备的实时数据
     */
    public void syncAttributeData() {
        UpAttribute upAttribute = getAttrByName(ATTR_CURRENT_MODE);
        // If the device has not reported the attribute, mode keeps its previous value instead of
        // being reset.
        if (upAttribute != null) {
            Log.logger().debug(TAG, "syncAttributeData name=" + upAttribute.name() + "; value=" + upAttribute.value());
            String value = upAttribute.value();
            // A null value is switched on as an empty string because switching on a null String
            // throws NullPointerException; it then falls to the default branch like any
            // unrecognised key and becomes OTHER.
            switch (value == null ? "" : value) {
                case KEY_GO_HOME:
                    mode = ModeEnum.GO_HOME;
                    break;
                case KEY_LEAVE_HOME:
                    mode = ModeEnum.LEAVE_HOME;
                    break;
                case KEY_WAKE_UP:
                    mode = ModeEnum.WAKE_UP;
                    break;
                case KEY_SLEEP:
                    mode = ModeEnum.SLEEP;
                    break;
                default:
                    mode = ModeEnum.OTHER;
            }
        }
    }

    /**
     * May return null before the first sync that finds the attribute.
     */
    public ModeEnum getMode() {
        return mode;
    }

    /**
     * The result goes to setAttrCallback, which then calls operate. modeEnum must not be null,
     * since switching on a null enum throws NullPointerException.
     */
    public void execMode(ModeEnum modeEnum) {
        String keyValue = null;
        switch (modeEnum) {
            case GO_HOME:
                keyValue = KEY_GO_HOME;
                break;
            case LEAVE_HOME:
                keyValue = KEY_LEAVE_HOME;
                break;
            case WAKE_UP:
                keyValue = KEY_WAKE_UP;
                break;
            case SLEEP:
                keyValue = KEY_SLEEP;
                break;
        }
        // OTHER has no scene key, so keyValue stays null and nothing is sent.
        if (keyValue != null) {
            UpAttribute upAttribute = new UpDeviceAttribute(KEY_EXECUTE_MODE, keyValue);
            List<UpAttribute> attributeList = new ArrayList<>();
            attributeList.add(upAttribute);
            // The execute-mode key serves both as the group name and as the name of the single
            // attribute.
            setGroupAttrList(KEY_EXECUTE_MODE, attributeList, setAttrCallback);
        }
    }

    /**
     * Same mapping as the one-argument form, but the caller's callback gets the set result
     * directly and operate is not called.
     */
    public void execMode(ModeEnum modeEnum, UpDeviceCallback<UpAttrAlarmResult> callback) {
        String keyValue = null;
        switch (modeEnum) {
            case GO_HOME:
                keyValue = KEY_GO_HOME;
                break;
            case LEAVE_HOME:
                keyValue = KEY_LEAVE_HOME;
                break;
            case WAKE_UP:
                keyValue = KEY_WAKE_UP;
                break;
            case SLEEP:
                keyValue = KEY_SLEEP;
                break;
        }
        if (keyValue != null) {
            UpAttribute upAttribute = new UpDeviceAttribute(KEY_EXECUTE_MODE, keyValue);
            List<UpAttribute> attributeList = new ArrayList<>();
            attributeList.add(upAttribute);
            setGroupAttrList(KEY_EXECUTE_MODE, attributeList, callback);
        }
    }

    /**
     * The Set attribute for mode callback.
     */
    private UpDeviceCallback<UpAttrAlarmResult> setAttrCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        // Second step of the one-argument execMode: once the group is set, whatever the result,
        // operate is issued with operateCallback.
        @Override
        public void invoke(UpAttrAlarmResult result) {
            Log.logger().info(TAG, "setAttrCallback: " + result);
            operate(operateCallback);
        }
    };

    /**
     * Last step of that chain; it only logs the operate result and passes nothing back to any
     * caller.
     */
    private UpDeviceCallback<UpAttrAlarmResult> operateCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        @Override
        public void invoke(UpAttrAlarmResult result) {
            Log.logger().info(TAG, "operateCallback: " + result);
        }
    };

    /**
     * OTHER only comes from reading an unknown or missing mode value; execMode sends nothing for
     * it.
     */
    public enum ModeEnum {
        GO_HOME,
        LEAVE_HOME,
        WAKE_UP,
        SLEEP,
        OTHER
    }
}
