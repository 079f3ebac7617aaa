/*
 * Drives a device whose behaviour comes from a script engine. onPrepare asks a waiting engine to
 * create the device. onConnect hands the engine a status listener, a data callback and a query
 * proxy, then starts it, and onDisconnect stops it. The engine pushes attributes, alarms and
 * status back through the callback, which fills the locked attribute map and alarm list and fires
 * the inherited change and alarm callbacks. Raw data from the inherited analysis hooks is
 * forwarded to the engine, and commands run through it, but all of these need the ready flag that
 * the status listener sets when the engine reports WORKING.
 */
package com.galdarix.uhome.updevice.device.logic;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逻辑设备是使用javascript脚本驱动的一类设备<br>
 * 继承于基类设备<br>
 * <p>
 * 生命周期<br>
 * 预处理：onPrepare()<br>
 * 预连接：onConnect()<br>
 * 断开连接：onDisconnect()<br>
 */
public class UpLogicDevice extends UpLegacyDevice {

    /**
     * One engine per device; setEngineDebug, onPrepare, onConnect, onDisconnect and every command
     * method act on this instance.
     */
    private UpDeviceEngine engine = new JavaScriptDeviceEngine();

    /**
     * Written by the engine's status listener and read by every command and analysis method; the
     * atomic flag keeps a change made on one thread visible to the others. It starts false, so
     * commands are rejected until the engine first reports WORKING.
     */
    private final AtomicBoolean engineReady = new AtomicBoolean(false);

    /**
     * Attributes pushed by the engine, keyed by name; every read and write locks on the map
     * itself. Entries are merged and never removed, so a name once reported stays until a newer
     * value overwrites it.
     */
    private final Map<String, UpAttribute> logicAttrMap = new HashMap<>();

    /**
     * Latest alarm set pushed by the engine, replaced as a whole on each update and guarded by
     * locking on the list.
     */
    private final List<UpAlarm> logicAlarmList = new ArrayList<>();

    /**
     * Any status other than WORKING clears the ready flag but leaves the device status untouched;
     * only a WORKING report sets RUNNING and notifies change listeners.
     */
    private UpDeviceEngine.StatusListener statusListener = status -> {
        setEngineReady(status == UpDeviceEngine.Status.WORKING);
        if (isEngineReady()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
            invokeDeviceChangeCallback();
        }
    };

    /**
     * getLogicDevice() is used because inside this anonymous class a bare this would refer to the
     * callback object, not the device.
     */
    private UpDeviceEngine.DeviceCallback deviceCallback = new UpDeviceEngine.DeviceCallback() {

        @Override
        public void updateAttrList(List<UpAttribute> attrList) {
            // The map is merged before listeners are notified, so they read the new values.
            getLogicDevice().updateLogicAttrMap(attrList);
            triggerDeviceChange();
        }

        @Override
        public void updateAlarmList(List<UpAlarm> alarmList) {
            getLogicDevice().updateLogicAlarmList(alarmList);
            triggerDeviceAlarm();
        }

        @Override
        public void updateDeviceStatus(UpDeviceStatus deviceStatus) {
            // A status pushed by the script overwrites the current device status before listeners
            // are told.
            getLogicDevice().setDeviceStatus(deviceStatus);
            triggerDeviceChange();
        }

        @Override
        public void triggerDeviceChange() {
            getLogicDevice().invokeDeviceChangeCallback();
        }

        @Override
        public void triggerDeviceAlarm() {
            getLogicDevice().invokeDeviceAlarmCallback();
        }
    };

    /**
     * A read for another device id, or one whose JSON conversion fails, logs and returns null,
     * while an operation for another id throws instead.
     */
    private UpDeviceEngine.DeviceProxy deviceProxy = new UpDeviceEngine.DeviceProxy() {
        @Override
        public JSONObject getDeviceInfo(String deviceId) {
            if (TextUtils.equals(getInformation().deviceId(), deviceId)) {
                try {
                    return UpJsonHelper.createJsonObject(getLogicDevice());
                } catch (JSONException e) {
                    UpDeviceLog.error(deviceId +" -> " + e.getMessage(), e);
                }
            }
            return null;
        }

        @Override
        public JSONObject getAttributeList(String deviceId) {
            if (TextUtils.equals(getInformation().deviceId(), deviceId)) {
                try {
                    return UpJsonHelper.createJsonObject(getLogicDevice().getAttributeList());
                } catch (JSONException e) {
                    UpDeviceLog.error(deviceId +" -> " + e.getMessage(), e);
                }
            }
            return null;
        }

        @Override
        public JSONArray getAlarmList(String deviceId) {
            if (TextUtils.equals(getInformation().deviceId(), deviceId)) {
                try {
                    return UpJsonHelper.createJsonArray(getLogicDevice().getAlarmList());
                } catch (JSONException e) {
                    UpDeviceLog.error(deviceId +" -> " + e.getMessage(), e);
                }
            }
            return null;
        }

        @Override
        public UpStringResult executeOperation(String deviceId, String cmd, Map<String, String> keyValue) {
            if (!TextUtils.equals(getInformation().deviceId(), deviceId)) {
                throw new RuntimeException("Device['" + deviceId + "'] Not Found!!!");
            }
            // Delegates to the inherited execDeviceOperation and returns its result to the script.
            return getLogicDevice().execDeviceOperation(cmd, keyValue);
        }
    };

    public UpLogicDevice(UpCloudDevice cloudDevice) {
        // Takes the toolkit from the shared UpDeviceCenter instance; the second constructor
        // receives it explicitly, as the factory does.
        this(cloudDevice, UpDeviceCenter.getInstance().getDeviceToolkit());
    }

    public UpLogicDevice(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    public void setEngineDebug(boolean isDebug) {
        this.engine.setDebug(isDebug);
    }

    public List<UpDeviceAlarm> getLogicAlarmList() {
        // A fresh list is built under the lock so callers can iterate it without holding the lock;
        // each entry is cast, so every stored alarm must be an UpDeviceAlarm or a
        // ClassCastException is thrown.
        List<UpDeviceAlarm> resultList = new ArrayList<>();
        synchronized (logicAlarmList) {
            for (UpAlarm alarm : logicAlarmList) {
                resultList.add((UpDeviceAlarm) alarm);
            }
            return resultList;
        }
    }

    public UpDeviceAttribute getAttrByName(String name) {
        synchronized (logicAttrMap) {
            // Returns null when no attribute with that name has been reported yet.
            return (UpDeviceAttribute) logicAttrMap.get(name);
        }
    }

    public List<UpDeviceAttribute> getAttrList() {
        // Snapshot of the map's values in HashMap order, which is unspecified; the same cast rule
        // as the alarm list applies.
        List<UpDeviceAttribute> resultList = new ArrayList<>();
        synchronized (logicAttrMap) {
            for (UpAttribute attribute : logicAttrMap.values()) {
                resultList.add((UpDeviceAttribute) attribute);
            }
            return resultList;
        }
    }

    public void setAttr(UpAttribute attribute, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // When the engine is not ready, the callback gets an INVALID result at once and nothing
        // reaches the engine; a null callback makes the rejection silent.
        if (!isEngineReady()) {
            // 引擎未就绪
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, "The Engine['" + deviceId() + "'] is not ready. Abort."));
            }

        } else {
            // 执行
            engine.setAttr(callback, attribute);
        }
    }

    public void setGroupAttrList(String groupName, List<UpAttribute> attrList, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // attrList must be non-null when the engine is ready, because it is copied into an array
        // sized by attrList.size(), so three attributes become a three-element array.
        if (!isEngineReady()) {
            // 引擎未就绪
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, "The Engine['" + deviceId() + "'] is not ready. Abort."));
            }

        } else {
            // 执行
            engine.setGroupAttrList(callback, groupName, attrList.toArray(new UpAttribute[attrList.size()]));
        }
    }

    public void operate(UpDeviceCallback<UpAttrAlarmResult> callback) {
        if (!isEngineReady()) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, "The Engine['" + deviceId() + "'] is not ready. Abort."));
            }
        } else {
            engine.operate(callback);
        }
    }

    public void calculate(boolean isVisible, final UpDeviceCallback<UpCommandResult> callback) {
        // Unlike the attribute methods, a rejection here carries INVALID with a null payload and
        // no message.
        if (!isEngineReady()) {
            if (callback != null) {
                callback.invoke(new UpCommandResult(UpDeviceError.INVALID, null));
            }
        } else {
            engine.calculate(callback, isVisible);
        }
    }

    private boolean isEngineReady() {
        // False when there is no engine, when the engine has not yet reported WORKING, or when it
        // has reported any other status since.
        return engine != null && engineReady.get();
    }

    private void setEngineReady(boolean isReady) {
        engineReady.set(isReady);
    }

    @Override
    protected UpDeviceConnectionStatus getRequiredConnectionStatus() {
        return UpDeviceConnectionStatus.READY;
    }

    /**
     * Attributes and alarms reach this device through the engine's callback rather than by
     * querying, so the query and disarm hooks have no work to do.
     */
    @Override
    public void queryDeviceAttributes() {
        // do nothing.
    }

    @Override
    public void queryDeviceAlarms() {
        // do nothing.
    }

    @Override
    public void disarmCurrentAlarm() {
        // do nothing.
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // Null or empty data, and data arriving while the engine is not ready, is dropped; nothing
        // is buffered for later.
        if (engine != null && isEngineReady() && alarmData != null && !alarmData.isEmpty()) {
            engine.analysisAlarmList(alarmData);
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (engine != null && isEngineReady() && attributeData != null && !attributeData.isEmpty()) {
            engine.analysisAttributeList(attributeData);
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        // Without a ready engine the device is marked OFFLINE here; with one, the engine is asked
        // to analyse the connection status.
        if (engine != null && isEngineReady()) {
            engine.analysisConnectionStatus();
        } else {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        }

    }

    /**
     * 预连接<br>
     * 配置并启动脚本引擎<br>
     */
    @Override
    public void onConnect() {
        // setup must come before start so the listener, callback and proxy are in place before the
        // engine can report anything.
        if (engine != null) {
            // 配置初始化参数
            engine.setup(getLogicDevice(), statusListener, deviceCallback, deviceProxy);
            // 启动引擎
            engine.start();
        }
    }

    /**
     * 断开连接<br>
     * 停止脚本引擎<br>
     */
    @Override
    public void onDisconnect() {
        if (engine != null) {
            // Stopping does not clear the ready flag here; it drops only when the engine reports a
            // non-WORKING status through the listener.
            engine.stop();
        }
    }

    /**
     * 预处理<br>
     * 引擎处于等待状态时创建设备<br>
     */
    @Override
    protected void onPrepare(UpDeviceCallback<Boolean> callback) {
        UpDeviceLog.info("onPrepareDevice: " + deviceId());
        // If the engine is in any status other than WAITING, this method returns without invoking
        // the callback.
        if (engine != null && engine.status() == UpDeviceEngine.Status.WAITING) {
            engine.createDevice(callback);
        }
    }

    @Override
    protected boolean isNotifyDeviceChange() {
        return false;
    }

    private void updateLogicAttrMap(List<UpAttribute> attrList) {
        // Null or empty lists change nothing.
        if (attrList == null || attrList.isEmpty()) {
            return;
        }
        // The merged values are built outside the lock so the critical section is a single putAll.
        // A later entry with a repeated name wins: existing {a, b} updated with [b2 named b, c]
        // becomes {a, b2, c}.
        Map<String, UpAttribute> tempMap = new HashMap<>();
        for (UpAttribute attribute : attrList) {
            tempMap.put(attribute.name(), attribute);
        }
        synchronized (logicAttrMap) {
            logicAttrMap.putAll(tempMap);
        }
    }

    private void updateLogicAlarmList(List<UpAlarm> alarmList) {
        // The whole list is replaced, so an empty list clears all alarms, while null leaves the
        // current ones in place.
        if (alarmList == null) {
            return;
        }
        synchronized (logicAlarmList) {
            logicAlarmList.clear();
            logicAlarmList.addAll(alarmList);
        }
    }

    private UpLogicDevice getLogicDevice() {
        // Returns the device itself for use inside the anonymous listener, callback and proxy.
        return this;
    }
}
