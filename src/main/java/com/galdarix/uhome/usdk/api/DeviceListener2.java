/*
 * Fans each device callback out to two kinds of receivers: one app-set IuSDKDeviceListener held in
 * appListener, and a list of added DeviceListener objects. Every override first tries appListener,
 * or logs when it is null or lacks the subtype that callback needs. It then logs the list size and
 * calls each added listener in the order it was added. Registration calls and callbacks share only
 * the listener list and appListener. The device passed to the constructor is read only to supply
 * the id in log messages.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListenerWithResource;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 将设备回调分发给应用设置的监听(appSet)和所有添加的监听(appAdd)。
 */
public class DeviceListener2 extends DeviceListener {

    /**
     * Added listeners. CopyOnWriteArrayList makes each for-each loop below walk a snapshot. A
     * listener that removes itself, or adds another, during a callback therefore causes no
     * ConcurrentModificationException. Such a change takes effect from the next callback, not the
     * current pass.
     */
    private final CopyOnWriteArrayList<DeviceListener> listeners;
    /**
     * Read only for log ids. It is needed by callbacks with no device parameter, such as
     * onUpdateFaultInformation, and it is also used by onUpdatePid and the later methods in place
     * of their parameter.
     */
    private final uSDKDevice device;
    /**
     * Package-private and single-valued: setAppListener replaces any earlier value, and null means
     * no app receiver. A null value does not stop delivery; each callback logs an "appSet fail"
     * line and still notifies the added listeners.
     */
    IuSDKDeviceListener appListener;

    /**
     * Compared by exact class name, so a subclass of that class is not counted by
     * countSceneServiceListeners.
     */
    public static final String LOCAL_SCENE_SERVICE_CLASS = "com.galdarix.uhome.scene.service.LocalSceneService";

    /**
     * The listener list starts empty and appListener starts null until setAppListener is called.
     */
    public DeviceListener2(uSDKDevice device) {
        this.device = device;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Does not touch the added-listener list. The same object can be both appListener and an added
     * listener, in which case it is called twice per event.
     */
    public void setAppListener(IuSDKDeviceListener appListener) {
        this.appListener = appListener;
    }

    public IuSDKDeviceListener getAppListener() {
        return appListener;
    }

    /**
     * Duplicates are detected with equals through contains. A second add of an equal object is
     * logged and ignored, so each distinct listener gets each callback once.
     */
    public void addListener(DeviceListener listener) {
        if(containsListener(listener)) {
            uSDKLogger.d("The same object is added only once");
        } else {
            listeners.add(listener);
        }
    }

    /**
     * Removes the first equal element, and does nothing if none is present. appListener is never
     * affected.
     */
    public void removeListener(DeviceListener listener){
        listeners.remove(listener);
    }

    public boolean containsListener(DeviceListener listener) {
        return listeners.contains(listener);
    }

    /**
     * Counts added listeners only; appListener is not included.
     */
    public int getListenerCount() {
        return listeners.size();
    }

    /**
     * 统计LocalSceneService监听的数量
     */
    public int countSceneServiceListeners() {
        // The iterator reads a snapshot, so a concurrent add or remove does not disturb the count.
        // Example: two LocalSceneService instances plus one other listener gives 2.
        int result = 0;
        Iterator<DeviceListener> it = listeners.iterator();
        while(it.hasNext()) {
            DeviceListener listener = it.next();
            if (LOCAL_SCENE_SERVICE_CLASS.equals(listener.getClass().getName())) {
                result ++;
            }
        }
        return result;
    }

    /**
     * Template used by every callback below: appListener first, then each added listener in
     * insertion order. An exception thrown by any receiver leaves the method, so receivers after
     * it are not called for that event.
     */
    @Override
    public void onDeviceEvent(uSDKDevice device, List<uSDKDeviceEvent> events) {
        if(this.appListener != null) {
            this.appListener.onDeviceEvent(device, events);
        } else {
            // A null device is logged with an empty id instead of being dereferenced.
            uSDKLogger.d("device<%s> notify to appSet fail", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onDeviceEvent to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        // Runs even when appListener is null, and does nothing when the list is empty.
        for (DeviceListener l: listeners) {
            l.onDeviceEvent(device, events);
        }
    }

    /**
     * The same app-then-added order applies; this callback needs only the base IuSDKDeviceListener
     * for the app receiver.
     */
    @Override
    public void onDeviceAlarm(uSDKDevice device,
                              List<uSDKDeviceAlarm> alarms) {
        if(this.appListener != null) {
            this.appListener.onDeviceAlarm(device, alarms);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onDeviceAlarm to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onDeviceAlarm(device, alarms);
        }
    }

    @Override
    public void onDeviceAttributeChange(uSDKDevice device,List<uSDKDeviceAttribute> attributes) {
        if(this.appListener != null) {
            this.appListener.onDeviceAttributeChange(device, attributes);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onDeviceAttributeChange to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onDeviceAttributeChange(device, attributes);
        }
    }

    /**
     * status and reason are passed through unchanged to both kinds of receivers.
     */
    @Override
    public void onDeviceOnlineStatusChange(uSDKDevice device,uSDKDeviceStatusConst status, int reason) {
        if(this.appListener != null) {
            this.appListener.onDeviceOnlineStatusChange(device, status, reason);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onDeviceOnlineStatusChange to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onDeviceOnlineStatusChange(device, status, reason);
        }
    }

    @Override
    public void onDeviceBaseInfoChange(uSDKDevice device) {
        if(this.appListener != null) {
            this.appListener.onDeviceBaseInfoChange(device);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onDeviceBaseInfoChange to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onDeviceBaseInfoChange(device);
        }
    }

    /**
     * Here the device argument is the gateway, so the log id comes from gateWay. The subDevices
     * list object is handed to every receiver.
     */
    @Override
    public void onSubDeviceListChange(uSDKDevice gateWay,
                                      ArrayList<uSDKDevice> subDevices) {
        if(this.appListener != null) {
            this.appListener.onSubDeviceListChange(gateWay, subDevices);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", gateWay == null ? "" : gateWay.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onSubDeviceListChange to appAdd listSize %d", gateWay == null ? "" : gateWay.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onSubDeviceListChange(gateWay, subDevices);
        }
    }

    @Override
    public void onDeviceSleepStateChange(uSDKDevice device, DeviceSleepState state) {
        // The id is computed once and reused by both log lines.
        String deviceId = device == null ? "" : device.getDeviceId();

        if(this.appListener != null) {
            this.appListener.onDeviceSleepStateChange(device, state);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail with onDeviceSleepStateChange", deviceId);
        }

        // state is formatted with %s, so its toString appears in the log.
        uSDKLogger.d("device<%s> notify onDeviceSleepStateChange(%s) to appAdd listSize %d", deviceId, state, listeners.size());

        for (DeviceListener l: listeners) {
            l.onDeviceSleepStateChange(device, state);
        }
    }

    @Override
    public void onReceive(uSDKDevice device, String resource, byte[] bytes) {
        // The app receiver is called only if it also implements IuSDKDeviceListenerWithResource.
        // instanceof is false for null, so a null listener and a plain IuSDKDeviceListener both
        // reach the "appSet fail" log.
        if (this.appListener != null && this.appListener instanceof IuSDKDeviceListenerWithResource) {
            IuSDKDeviceListenerWithResource listener = (IuSDKDeviceListenerWithResource) this.appListener;
            listener.onReceive(device, resource, bytes);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onReceive to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        // Added listeners are DeviceListener instances, so they need no type check. They receive
        // the same bytes array reference.
        for (DeviceListener l: listeners) {
            l.onReceive(device, resource, bytes);
        }
    }

    @Override
    public void onBoardFOTAStatusChange(uSDKDevice device, FOTAStatusInfo status) {
        String deviceId = device == null ? "" : device.getDeviceId();

        // FOTA callbacks reach the app receiver only when it is a DeviceListener subclass; a bare
        // interface implementation is skipped with a log.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onBoardFOTAStatusChange(device, status);
        } else {
             uSDKLogger.d("device<%s> notify to appSet fail", deviceId);
        }

        // status and status.getUpgradeErrorInfo() are dereferenced here, so both must be non-null.
        // Otherwise the exception is thrown after the app receiver was called and before any added
        // listener is.
        uSDKLogger.d("device<%s> notify onBoardFOTAStatusChange(%d, %d) to appAdd listSize %d", deviceId, status.getUpgradeStatus(), status.getUpgradeErrorInfo().getCode(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onBoardFOTAStatusChange(device, status);
        }
    }

    @Override
    public void onUpdateFOTAStatus(uSDKDevice device, FOTAStatusInfo status) {
        String deviceId = device == null ? "" : device.getDeviceId();

        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdateFOTAStatus(device, status);
        } else {
            uSDKLogger.d("device<%s> notify onUpdateFOTAStatus to appSet fail", deviceId);
        }

        // The same non-null requirement on status and its error info holds here, before the added
        // listeners are notified.
        uSDKLogger.d("device<%s> notify onUpdateFOTAStatus(%d, %d) to appAdd listSize %d", deviceId, status.getUpgradeStatus(), status.getUpgradeErrorInfo().getCode(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onUpdateFOTAStatus(device, status);
        }
    }

    @Override
    public void onBLERealTimeData(uSDKDevice device, byte[] p) {
        // page and offset in onBLEHistoryData follow the same DeviceListener-only rule, and the
        // byte array is passed as is.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onBLERealTimeData(device, p);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onBLERealTimeData to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onBLERealTimeData(device, p);
        }
    }

    @Override
    public void onBLEHistoryData(uSDKDevice device, int page, int offset, byte[] p) {
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onBLEHistoryData(device, page, offset, p);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onBLEHistoryData to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onBLEHistoryData(device, page, offset, p);
        }
    }

    @Override
    public void onReceiveDecodeResource(uSDKDevice device, String resource, String jsonString) {
        // Like onReceive, the app receiver needs IuSDKDeviceListenerWithResource. The decoded JSON
        // string is passed unchanged.
        if (this.appListener != null && this.appListener instanceof IuSDKDeviceListenerWithResource) {
            ((IuSDKDeviceListenerWithResource)this.appListener).onReceiveDecodeResource(device, resource, jsonString);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onReceiveDecodeResource to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onReceiveDecodeResource(device, resource, jsonString);
        }
    }

    @Override
    public void onUpdateFaultInformation(uSDKFaultInformation info) {
        // There is no device parameter, so both log lines read the device field given at
        // construction.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdateFaultInformation(info);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onUpdateFaultInformation to appAdd listSize %d", device.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onUpdateFaultInformation(info);
        }
    }

    @Override
    public void onUpdateOnlineState(uSDKDeviceOnlineState state) {
        // Only a non-null check is needed here, because the call goes through the base interface.
        // By contrast, onUpdateOnlineStateV2 requires a DeviceListener.
        if (this.appListener != null ) {
            this.appListener.onUpdateOnlineState(state);
        } else {
            uSDKLogger.d("device<%s> notify onUpdateOnlineState to appSet fail", device.getDeviceId());
        }

        // state is formatted with %s, so its toString appears in the log.
        uSDKLogger.d("device<%s> notify onUpdateOnlineState to listener size %d, state = %s", device.getDeviceId(), listeners.size(), state);

        for (DeviceListener l: listeners) {
            l.onUpdateOnlineState(state);
        }
    }

    @Override
    public void onUpdateOnlineStateV2(uSDKDeviceOnlineStateV2 state) {
        // The V2 state reaches the app receiver only if it extends DeviceListener; the added
        // listeners get it either way.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdateOnlineStateV2(state);
        } else {
            uSDKLogger.d("device<%s> notify onUpdateOnlineState v2 to appSet fail", device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onUpdateOnlineState v2 to listener size %d, state = %s", device.getDeviceId(), listeners.size(), state);

        for (DeviceListener l: listeners) {
            l.onUpdateOnlineStateV2(state);
        }
    }

    @Override
    public void onUpdateNetQualityLevel(uSDKDevice device,uSDKDeviceNetQualityLevel level) {
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdateNetQualityLevel(device, level);
        } else {
            // This branch logs at warn level rather than debug, recommending addDeviceListener
            // when the app receiver is not a DeviceListener.
            uSDKLogger.w("device<%s> IuSDKDeviceListener is obsolete and is no longer supported. Use addDeviceListener instead!", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onNetworkQualityNotify to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onUpdateNetQualityLevel(device, level);
        }
    }

    @Override
    public void onQCConnectTimeout(QCConnectTimeoutType type) {
        // No device is involved. Apart from the warning when the app receiver is not a
        // DeviceListener, nothing is logged, not even the listener count.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onQCConnectTimeout(type);
        } else {
            uSDKLogger.w("device IuSDKDeviceListener is obsolete and is no longer supported. Use addDeviceListener instead!");
        }

        for (DeviceListener l: listeners) {
            l.onQCConnectTimeout(type);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////                     STD                           ////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 设备状态（STD）的消息回调
     * @param device 设备信息
     * @param attrs STD属性
     */
    @Override
    public void onUpdateSTDAttribute(uSDKDevice device, List<uSDKDeviceSTDAttribute> attrs) {
        // STD attributes follow the DeviceListener-only rule for the app receiver, and the attrs
        // list reference is shared by all receivers.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdateSTDAttribute(device, attrs);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onUpdateSTDAttribute to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onUpdateSTDAttribute(device, attrs);
        }
    }
    /**
     * 设备上报的告警信息（STD）
     * @param device 设备信息
     * @param alarms STD告警
     */
    @Override
    public void onReceiveSTDAlarms(uSDKDevice device, List<uSDKDeviceSTDAlarm> alarms) {
        // STD alarms are delivered the same way as STD attributes.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onReceiveSTDAlarms(device, alarms);
        } else {
            uSDKLogger.d("device<%s> notify to appSet fail", device == null ? "" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onReceiveSTDAlarms to appAdd listSize %d", device == null ? "" : device.getDeviceId(), listeners.size());

        for (DeviceListener l: listeners) {
            l.onReceiveSTDAlarms(device, alarms);
        }
    }
    /**
     * 设备本地连接状态变更消息回调.
     *
     * @param device 设备信息
     * @param state  本地连接状态
     * @param error  错误信息
     */
    @Override
    public void onUpdateLocalState(uSDKDevice device, uSDKDeviceStatusConst state, uSDKError error) {
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdateLocalState(device, state, error);
        } else {
            // "Nal" replaces a null device id in the local, BLE and remote state logs.
            uSDKLogger.d("device<%s> notify onUpdateLocalState to appSet fail", device == null ? "Nal" : device.getDeviceId());
        }

        // error is optional: a null error is logged as "Nal" and is still passed to every receiver
        // as null.
        uSDKLogger.d("device<%s> notify onUpdateLocalState to listener size %d, state = %s, error=%s", device == null ? "Nal" : device.getDeviceId(), listeners.size(), state, error != null ? error.toString() : "Nal");

        for (DeviceListener l: listeners) {
            l.onUpdateLocalState(device, state, error);
        }
    }
    /**
     * 设备蓝牙连接状态变更消息回调.
     *
     * @param device 设备信息
     * @param state  蓝牙连接状态
     * @param error  错误信息
     */
    @Override
    public void onUpdateBleState(uSDKDevice device, uSDKDeviceStatusConst state, uSDKError error) {
        // Same shape as onUpdateLocalState, for the Bluetooth link.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdateBleState(device, state, error);
        } else {
            uSDKLogger.d("device<%s> notify onUpdateBleState to appSet fail", device == null ? "Nal" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onUpdateBleState to listener size %d, state = %s, error=%s", device == null ? "Nal" : device.getDeviceId(), listeners.size(), state, error != null ? error.toString() : "Nal");

        for (DeviceListener l: listeners) {
            l.onUpdateBleState(device, state, error);
        }
    }
    /**
     * 设备远程连接状态变更消息回调.
     *
     * @param device 设备信息
     * @param state  远程连接状态
     * @param error  错误信息
     */
    @Override
    public void onUpdateRemoteState(uSDKDevice device, uSDKDeviceStatusConst state, uSDKError error) {
        // Same shape as onUpdateLocalState, for the remote link.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdateRemoteState(device, state, error);
        } else {
            uSDKLogger.d("device<%s> notify onUpdateRemoteState to appSet fail", device == null ? "Nal" : device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onUpdateRemoteState to listener size %d, state = %s, error=%s", device == null ? "Nal" : device.getDeviceId(), listeners.size(), state, error != null ? error.toString() : "Nal");

        for (DeviceListener l: listeners) {
            l.onUpdateRemoteState(device, state, error);
        }
    }

    @Override
    public void onDeviceActiveOfflineCauseChange(uSDKDevice device, DeviceActiveOfflineCause cause) {
        String deviceId = device == null ? "" : device.getDeviceId();

        // The branches are written in the reverse order, but the effect matches the other
        // callbacks: log if null, otherwise deliver through the base interface.
        if(this.appListener == null) {
            uSDKLogger.d("device<%s> notify to appSet fail with onDeviceActiveOfflineCauseChange", deviceId);
        } else {
            this.appListener.onDeviceActiveOfflineCauseChange(device, cause);
        }

        uSDKLogger.d("device<%s> notify onDeviceActiveOfflineCauseChange(%s) to appAdd listSize %d", deviceId, cause, listeners.size());

        for (DeviceListener l: listeners) {
            l.onDeviceActiveOfflineCauseChange(device, cause);
        }
    }

    /**
     * 设备pid更新
     * @param device 设备信息
     * @param pid 新的pid
     */
    @Override
    public void onUpdatePid(uSDKDevice device, String pid){
        // The app receiver must be a DeviceListener. The logs use the id of this.device rather
        // than the device parameter, so they show the construction-time device even if a different
        // one is passed.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdatePid(device, pid);
        } else {
            uSDKLogger.d("device<%s> notify onUpdatePid to appSet fail", this.device.getDeviceId());
        }

        // pid is logged as given; a null pid prints as "null".
        uSDKLogger.d("device<%s> notify onUpdatePid listener size %d, pid = %s", this.device.getDeviceId(), listeners.size(), pid);

        for (DeviceListener l: listeners) {
            l.onUpdatePid(device, pid);
        }
    }

    /**
     * 设备离线天数更新
     * @param device 设备信息
     * @param offlineDays 离线天数
     */
    @Override
    public void onUpdateOfflineDays(uSDKDevice device, int offlineDays){
        // offlineDays is passed as is, with no range check, and the log prints it as an integer.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdateOfflineDays(device, offlineDays);
        } else {
            uSDKLogger.d("device<%s> notify onUpdateOfflineDays to appSet fail", this.device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onUpdateOfflineDays listener size %d, offlineDays = %d", this.device.getDeviceId(), listeners.size(), offlineDays);

        for (DeviceListener l: listeners) {
            l.onUpdateOfflineDays(device, offlineDays);
        }
    }

    /**
     * 设备OnlyConfig状态更新
     * @param device 设备信息
     * @param state for more detail information, please see : {@link OnlyConfigState }
     */
    @Override
    public void onUpdateOnlyConfigState(uSDKDevice device, OnlyConfigState state){
        // Same DeviceListener-only rule; state is logged through its toString.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdateOnlyConfigState(device, state);
        } else {
            uSDKLogger.d("device<%s> notify onUpdateOnlyConfigState to appSet fail", this.device.getDeviceId());
        }

        uSDKLogger.d("device<%s> notify onUpdateOnlyConfigState listener size %d, state = %s", this.device.getDeviceId(), listeners.size(), state);

        for (DeviceListener l: listeners) {
            l.onUpdateOnlyConfigState(device, state);
        }
    }

    @Override
    public void onUpdateUMeshPairState(uSDKDevice device, int state) {
        // The int state is passed to every receiver unchanged; formatting it with %s prints its
        // decimal value.
        if (this.appListener != null && this.appListener instanceof DeviceListener) {
            ((DeviceListener)this.appListener).onUpdateUMeshPairState(device, state);
        } else {
            uSDKLogger.d("umesh pair: device<%s> notify deviceDidUpdateUMeshPairState to appSet fail", this.device.getDeviceId());
        }

        uSDKLogger.d("umesh pair: device<%s> notify onUpdateOnlyConfigState listener size %d, state = %s", this.device.getDeviceId(), listeners.size(), state);

        for (DeviceListener l: listeners) {
            l.onUpdateUMeshPairState(device, state);
        }
    }
}
