/*
 * Wraps a gateway logic device that turns its reported scene attribute into a ModeEnum and can
 * request a scene. The constructor subscribes to device changes and alarms, and both route to
 * updateCustomAttribute, which refreshes status and then mode. execMode maps an enum value to the
 * same scene key that syncAttributeData reads, and writes it as the "exeCuteScene" group
 * attribute. The one-argument overload chains two callbacks: once the attribute is set, operate is
 * called, and its result is only logged.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.GatewayCommand;

import java.util.ArrayList;
import java.util.List;

public class Gateway extends UpLogicDevice implements GatewayCommand {
    private static final String TAG = "Gateway";
    /**
     * Null until syncAttributeData first finds the scene attribute; a value not in the table
     * becomes OTHER.
     */
    private ModeEnum mode;

    public Gateway(UpCloudDevice cloudDevice) {
        super(cloudDevice);

        //绑定设备变化，调整为自己的属性
        subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceChange(UpLegacyDevice defaultDevice) {
                updateCustomAttribute();
            }

            @Override
            public void onDeviceAlarm(UpLegacyDevice defaultDevice) {
                updateCustomAttribute();
            }
        });
    }


    private void updateCustomAttribute() {
        Log.i(TAG, "UPDATE_CUSTOM_ATTRIBUTE");
        syncDeviceStatus();
        syncAttributeData();
    }

    public void syncDeviceStatus() {
        Log.i(TAG, "syncDeviceStatus");
        // Only READY counts as online. Every other connection state gives OFFLINE, and this device
        // never reports alarm or standby.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
            Log.i(TAG, "syncDeviceStatus = offline");
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
            Log.i(TAG, "syncDeviceStatus = running");
        }
    }

    public void syncAttributeData() {
        UpAttribute attr = getAttrByName("NowexeCuteScene");
        // When the attribute is absent, mode keeps its previous value instead of becoming OTHER.
        if (attr != null) {
            Log.d(TAG, "syncAttributeData name=" + attr.name() + "; value=" + attr.value());

            // These four keys are the ones execMode writes, so requesting SLEEP and later reading
            // back the same reported value gives SLEEP.
            switch (attr.value()) {
                case "978cf06878de694a9c321cb56a35ba02":
                    mode = ModeEnum.GO_HOME;
                    break;
                case "978cf06878de694a9c321cb56a35ba05":
                    mode = ModeEnum.LEAVE_HOME;
                    break;
                case "978cf06878de694a9c321cb56a35ba04":
                    mode = ModeEnum.WAKE_UP;
                    break;
                case "978cf06878de694a9c321cb56a35ba03":
                    mode = ModeEnum.SLEEP;
                    break;
                default:
                    mode = ModeEnum.OTHER;
                    break;
            }
        }
    }

    /**
     * OTHER is only produced when reading; execMode sends nothing for it.
     */
    public enum ModeEnum {
        GO_HOME, LEAVE_HOME, WAKE_UP, SLEEP, OTHER
    }

    public ModeEnum getMode() {
        return mode;
    }


    /**
     * Used only by the one-argument execMode: whatever the set result, it goes on to call operate
     * with operateCallback.
     */
    private UpDeviceCallback<UpAttrAlarmResult> setAttrCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        @Override
        public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
            Log.i(TAG, "setAttrCallback: " + upAttrAlarmResult);
            operate(operateCallback);
        }
    };

    /**
     * End of the chain; the operate result is only logged.
     */
    private UpDeviceCallback<UpAttrAlarmResult> operateCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        @Override
        public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
            Log.i(TAG, "operateCallback: " + upAttrAlarmResult);
        }
    };


    /**
     * 设置场景模式接口
     */
    public void execMode(ModeEnum mode) {
        // modeKey stays null for OTHER, so nothing is sent and no callback runs. A null mode
        // throws NullPointerException in the switch.
        String modeKey = null;
        switch (mode) {
            case GO_HOME:
                modeKey = "978cf06878de694a9c321cb56a35ba02";
                break;
            case LEAVE_HOME:
                modeKey = "978cf06878de694a9c321cb56a35ba05";
                break;
            case WAKE_UP:
                modeKey = "978cf06878de694a9c321cb56a35ba04";
                break;
            case SLEEP:
                modeKey = "978cf06878de694a9c321cb56a35ba03";
                break;
            default:
                break;
        }
        if (modeKey != null) {
            // The list holds a single attribute named "exeCuteScene", matching the group name
            // passed below.
            UpAttribute attr = new UpDeviceAttribute("exeCuteScene", modeKey);
            List<UpAttribute> attrList = new ArrayList<>();
            attrList.add(attr);
            setGroupAttrList("exeCuteScene", attrList, setAttrCallback);
        }
    }

    /**
     * Same mapping, but the caller's callback goes straight to setGroupAttrList, so operate is not
     * called afterward, unlike the one-argument overload.
     */
    public void execMode(ModeEnum mode, UpDeviceCallback<UpAttrAlarmResult> callback) {
        String modeKey = null;
        switch (mode) {
            case GO_HOME:
                modeKey = "978cf06878de694a9c321cb56a35ba02";
                break;
            case LEAVE_HOME:
                modeKey = "978cf06878de694a9c321cb56a35ba05";
                break;
            case WAKE_UP:
                modeKey = "978cf06878de694a9c321cb56a35ba04";
                break;
            case SLEEP:
                modeKey = "978cf06878de694a9c321cb56a35ba03";
                break;
            default:
                break;
        }
        if (modeKey != null) {
            UpAttribute attr = new UpDeviceAttribute("exeCuteScene", modeKey);
            List<UpAttribute> attrList = new ArrayList<>();
            attrList.add(attr);
            setGroupAttrList("exeCuteScene", attrList, callback);
        }
    }

}
