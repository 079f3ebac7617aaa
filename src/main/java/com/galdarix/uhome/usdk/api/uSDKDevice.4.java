package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.control.base.SubDeviceIds;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DataCache;
import com.galdarix.uhome.control.base.api.DeviceAlarm;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.base.api.DeviceEventListener;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalGatewayDevice;
import com.galdarix.uhome.control.noumenon.api.NoumenonDevice;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.api.interfaces.ControlInfoListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKReadAttributeCallback;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

public class uSDKDevice extends uSDKDeviceInfo implements Observer {
    private final DeviceListener2 listenerHolder = new DeviceListener2(this);
    private final BLEMeshDeviceBinder eventHolder = new BLEMeshDeviceBinder();
    private ConcurrentHashMap<String, DeviceAttribute> attributeCache;
    private List<DeviceAlarm> alarmCache;
    private DataCache<DeviceAttribute> attributeMerger;
    private DataCache<DeviceAlarm> alarmMerger;
    private uSDKDeviceSTDInfo stdInfo;
    private DeviceRegistry commandQueue;
    private AbsControlDevice topControlDevice;
    private LocalDevice localDevice;
    private CloudDevice cloudDevice;
    private LocalBleDevice2 bleDevice;
    private BleMeshDevice bleMeshDevice;
    private LocalGatewayDevice localGatewayDevice;
    private NoumenonDevice noumenonControlDevice;
    private ControlInfoListener deviceCallback;
    private uSDKBLEMeshChannel bleMeshChannel;
    private uSDKDeviceNetTypeConst netType;
    private DeviceEventListener groupDeviceHelper;
    private DeviceEventListener baseControl;
    private volatile int offlineReason;
    private Map<String, uSDKDevice> subDeviceMap;
    private String deviceTag;

    /**
     * Updates the net type from the type of the top control device.
     */
    private void refreshNetType() {
        // The field is read once so that every instanceof test and the log see the same object.
        // With no top device the previous type is kept, defaulting to NET_REMOTE. An unmatched
        // subclass also yields NET_REMOTE.
        AbsControlDevice tmpDevice = topControlDevice;
        uSDKDeviceNetTypeConst prevType = getNetType();
        uSDKDeviceNetTypeConst newType = uSDKDeviceNetTypeConst.NET_REMOTE;
        if (tmpDevice == null) {
            if (prevType == null)
                prevType = uSDKDeviceNetTypeConst.NET_REMOTE;
            newType = prevType;
            uSDKLogger.w("", "", "refresh device<%s> net type but control device list is null", getDeviceId());
        } else if (tmpDevice instanceof LocalDevice) {
            newType = uSDKDeviceNetTypeConst.NET_LOCAL;
        } else if (tmpDevice instanceof CloudDevice) {
            newType = uSDKDeviceNetTypeConst.NET_REMOTE;
        } else if (tmpDevice instanceof NoumenonDevice) {
            newType = uSDKDeviceNetTypeConst.NET_NOUMENON;
        } else if (tmpDevice instanceof LocalBleDevice2) {
            newType = uSDKDeviceNetTypeConst.NET_BLE;
        } else if (tmpDevice instanceof BleMeshDevice) {
            newType = uSDKDeviceNetTypeConst.NET_MESH;
        } else if (tmpDevice instanceof LocalGatewayDevice) {
            newType = uSDKDeviceNetTypeConst.NET_LOCAL_GATEWAY;
        }
        // The field is written and the change logged only when the type really differs. A null
        // field still reads as NET_REMOTE through getNetType.
        if (prevType != newType) {
            netType = newType;
            uSDKLogger.d("", "", "device<%s> net type<%s> change to <%s>", getDeviceId(), prevType + "", newType.toString());
        }
    }

    /**
     * Holds one slot per channel in a fixed order: cloud, local, noumenon, BLE, mesh, gateway.
     * Each field is copied to a local first so the null test and the add see the same object.
     */
    private List<AbsControlDevice> getControlDeviceList() {
        List<AbsControlDevice> list = new ArrayList<>(6);
        CloudDevice clDevice = cloudDevice;
        if (null != clDevice) {
            list.add(clDevice);
        }
        LocalDevice cameraDevice = localDevice;
        if (null != cameraDevice) {
            list.add(cameraDevice);
        }
        NoumenonDevice nouDevice = noumenonControlDevice;
        if (null != nouDevice) {
            list.add(nouDevice);
        }
        // ble(蓝牙直连) 缓冲
        LocalBleDevice2 bleDevice = this.bleDevice;
        // A BLE device in mesh mode is left out here and in isNetTypeContain. Only the non-mesh
        // BLE device counts as the NET_BLE channel.
        if (bleDevice != null && !bleDevice.isMesh()) {
            list.add(bleDevice);
        }
        // mesh(蓝牙子设备模式) 缓冲
        BleMeshDevice meshDevice = this.bleMeshDevice;
        if (null != meshDevice) {
            list.add(meshDevice);
        }

        LocalGatewayDevice gateWayDevice = this.localGatewayDevice;
        if (null != gateWayDevice) {
            list.add(gateWayDevice);
        }

        return list;
    }

    /**
     * 获取设备属性集合
     *
     * @return 返回Map属性值，该属性值由通道缓存生成, 结构为<String, uSDKDeviceAttribute>
     */
    public HashMap<String, uSDKDeviceAttribute> getAttributeMap() {
        // The live attribute cache wins when non-empty, otherwise the merger snapshot is used. The
        // returned map is a new one built from a copy.
        final Map<String, DeviceAttribute> tmp = attributeCache.isEmpty() ? attributeMerger.snapshot() : new HashMap<>(attributeCache);
        return ListUtil.transform(tmp, uSDKDeviceAttribute::new);
    }

    /**
     * 获取设备告警属性集合
     *
     * @return uSDKDeviceAlarm的集合
     */
    public ArrayList<uSDKDeviceAlarm> getAlarmList() {
        // The live cache is used when it has entries, otherwise the merger snapshot. Either way a
        // copy is transformed, so the result does not share the cache.
        ArrayList<DeviceAlarm> tmpList = new ArrayList<>(alarmCache.isEmpty() ?
                alarmMerger.snapshot().values() : alarmCache);

        try {
            return ListUtil.transform(tmpList, uSDKDeviceAlarm::new);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Null here, unlike an empty list, means the transform rejected an alarm.
        return null;
    }

    /**
     * The cache is cleared first, so a null list leaves it empty and getAlarmList falls back to
     * the merger snapshot. Null entries are skipped. An exception is swallowed, keeping whatever
     * entries were added before it.
     */
    private void updateAlarmList(List<DeviceAlarm> list) {
        alarmCache.clear();
        try {
            if (list != null) {
                for (DeviceAlarm deviceAlarm : list) {
                    if (null == deviceAlarm)
                        continue;
                    alarmCache.add(copyAlarm(deviceAlarm));
                }
            }

        } catch (Exception ex) {}

    }

    /**
     * 获取当前控制设备的通道类型，参阅 uSDKDeviceNetTypeConst
     * @return 返回当前控制设备的通道类型
     */
    public uSDKDeviceNetTypeConst getNetType() {
        // Never null. An unset type reads as NET_REMOTE.
        return (netType == null) ? uSDKDeviceNetTypeConst.NET_REMOTE : netType;
    }

    /**
     * Reports whether a channel object exists for the type, not whether that channel is online. A
     * null type returns false.
     */
    public boolean isNetTypeContain(uSDKDeviceNetTypeConst checkType) {
        /* 没通道 */
        if (checkType == null) {
            uSDKLogger.i("call isNetTypeContain with null param");
            return false;
        }

        AbsControlDevice temp = null;
        switch (checkType) {
            case NET_REMOTE:
                temp = cloudDevice;
                break;
            case NET_LOCAL:
                temp = localDevice;
                break;
            case NET_BLE:
                if (bleDevice != null && !bleDevice.isMesh()) {
                    temp = bleDevice;
                }

                break;
            case NET_MESH:
                temp = bleMeshDevice;
                break;
            case NET_LOCAL_GATEWAY:
                temp = localGatewayDevice;
                break;
            case NET_NOUMENON:
                temp = noumenonControlDevice;
                break;
            default:
                uSDKLogger.w("isNetTypeContain netType <%s> Illegal", checkType);
        }

        return temp != null;
    }

    /**
     * True only when exactly one channel is present and it is of the given type. For example,
     * cloud plus local with NET_LOCAL gives false.
     */
    private boolean isSoleNetType(uSDKDeviceNetTypeConst netType) {
        List<AbsControlDevice> deviceList = getControlDeviceList();
        int count = deviceList.size();
        if (count == 1 && isNetTypeContain(netType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 如果当前控制设备支持局域网，则获取局域网IP值
     * @return 返回控制设备的局域网地址
     */
    public String getIp() {
        // Null when no channel is selected. getPort gives 0 and getSoftwareType gives an empty
        // string in that case.
        AbsControlDevice tmpDevice = topControlDevice;
        if (tmpDevice == null) {
            uSDKLogger.w("getIp with null mTopControlDevice");
            return null;
        }
        return tmpDevice.getIp();
    }

    protected int getPort() {
        AbsControlDevice tmpDevice = topControlDevice;
        if (tmpDevice == null) {
            uSDKLogger.w("getPort with null mTopControlDevice");
            return 0;
        }
        return tmpDevice.getPort();
    }

    @Override
    public String getSoftwareType() {
        AbsControlDevice tmpDevice = topControlDevice;
        if (tmpDevice != null) {
            return tmpDevice.getSoftwareType();
        } else {
            return "";
        }
    }

    /**
     * 获取App侧设置（add）的设备监听接口
     * @return 返回App侧设置的设备接口监听接口对象
     */
    public IuSDKDeviceListener getDeviceListener() {
        return listenerHolder.getAppListener();
    }

    public DeviceListener2 getListenerHolder() {
        return listenerHolder;
    }

    /**
     * 设置App对设备监听接口
     * @param listener 为App设置的设备接口监听
     */
    @Deprecated
    public void setDeviceListener(IuSDKDeviceListener listener) {
        uSDKLogger.d("device<%s> setDeviceListener to %s", getDeviceId(),
                (null == listener ? "null" : listener.getClass().getName()));
        listenerHolder.setAppListener(listener);
    }

    public void setDeviceListener(DeviceListener listener) {
        uSDKLogger.d("device<%s> setDeviceListener to %s", getDeviceId(),
                (null == listener ? "null" : listener.getClass().getName()));
        listenerHolder.setAppListener(listener);
    }

    /**
     * 添加App对设备监听接口
     * @param listener 为App添加的设备接口监听
     */
    public void addDeviceListener(DeviceListener listener) {
        uSDKLogger.d("device<%s> addDeviceListener to %s", getDeviceId(), (null == listener ? "null" : listener.getClass().getName()));
        listenerHolder.addListener(listener);
        onListenersChanged();
    }

    public boolean containsDeviceListener(DeviceListener listener) {
        return listenerHolder.containsListener(listener);
    }

    public void removeDeviceListener(DeviceListener listener) {
        uSDKLogger.d("device<%s> removeDeviceListener to %s", getDeviceId(), (null == listener ? "null" : listener.getClass().getName()));
        listenerHolder.removeListener(listener);
        onListenersChanged();
        uSDKLogger.d("device<%s> removeDeviceListener size %s", getDeviceId(), listenerHolder.getListenerCount());
    }

    /**
     * The top channel gets baseControl and every other present channel gets groupDeviceHelper. Run
     * this again after topControlDevice changes so that only one channel feeds baseControl.
     */
    private void setControlListeners() {
        AbsControlDevice control = this.topControlDevice;
        if (null == control) {
            uSDKLogger.e("<%s>no mTopControlDevice to set listener", getDeviceId());
            return;
        }

        List<AbsControlDevice> deviceList = this.getControlDeviceList();
        for (AbsControlDevice item : deviceList) {
            if (null != item && item != control) {
                item.setEventListener(this.groupDeviceHelper);
            }
        }
        control.setEventListener(this.baseControl);
    }

    /**
     * Clears only the four channels setOfflineReason knows about. Mesh and gateway channels have
     * no offline reason slot here.
     */
    private void resetOfflineReasons() {
        setOfflineReason(uSDKDeviceNetTypeConst.NET_LOCAL, 0);
        setOfflineReason(uSDKDeviceNetTypeConst.NET_REMOTE, 0);
        setOfflineReason(uSDKDeviceNetTypeConst.NET_NOUMENON, 0);
        setOfflineReason(uSDKDeviceNetTypeConst.NET_BLE, 0);
        this.offlineReason = 0;
    }

    int getOfflineReason() {
        return this.offlineReason;
    }

    /**
     * 返回指定设备，指定通道的离线原因值
     */
    protected int getNetControlValue(uSDKDeviceNetTypeConst netType) {
        int value = 0;
        switch (netType) {
            case NET_REMOTE:
                if (null != cloudDevice) {
                    value = cloudDevice.getOfflineReason();
                }
                break;
            case NET_LOCAL:
                if (null != localDevice) {
                    value = localDevice.getOfflineReason();
                }
                break;
            case NET_NOUMENON:
                NoumenonDevice nouDevice = noumenonControlDevice;
                if (null != nouDevice) {
                    value = nouDevice.getOfflineReason();
                }
                break;
            case NET_BLE:
                if (null != bleDevice) {
                    value = bleDevice.getOfflineReason();
                }
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 设置指定设备值指定通道上的离线原因.
     * @param netType 设备控制通道
     * @param value 离线原因值
     */
    protected void setOfflineReason(uSDKDeviceNetTypeConst netType, int value) {
        // netType must not be null, because a switch on a null enum throws NullPointerException.
        // The same holds for getNetControlValue.
        switch (netType) {
            case NET_REMOTE:
                if (null != cloudDevice) {
                    // On the cloud channel a reason of 2 is stored as the declared-offline error
                    // id rather than the raw value. Any other value is stored as given.
                    if (value == 2) {
                        cloudDevice.setOfflineReason(ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId());
                    } else {
                        cloudDevice.setOfflineReason(value);
                    }
                }
                break;
            case NET_LOCAL:
                if (null != localDevice) {
                    // On the local channel both 2 and 8 are stored as the declared-offline error
                    // id. A mesh or gateway type matches no case, so only the device-level field
                    // can change.
                    if (value == 2 || value == 8) {
                        localDevice.setOfflineReason(ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId());
                    } else {
                        localDevice.setOfflineReason(value);
                    }
                }
                break;
            case NET_NOUMENON:
                if (null != noumenonControlDevice) {
                    noumenonControlDevice.setOfflineReason(value);
                }
                break;
            case NET_BLE:
                if (null != bleDevice) {
                    bleDevice.setOfflineReason(value);
                }
                break;
            default:
                break;
        }

        // A local reason of 8 is still written to the local channel above, but it leaves the
        // device-level offlineReason unchanged; every other channel and value overwrites it.
        if (netType == uSDKDeviceNetTypeConst.NET_LOCAL && value == 8) {
            uSDKLogger.d("Device[%s] local offline reason[%d], so return", getDeviceId(), value);
        } else {
            this.offlineReason = value;
        }
    }

    /**
     * APP层调用该接口获取父设备对象
     *
     * @return 返回父设备uSDKDevice对象
     */
    public uSDKDevice getParentDevice() {
        // deviceTag is the key the manager uses to find the parent. It is null on a main device,
        // so a main device gets whatever getDevice returns for null.
        return uSDKDeviceManager.getSingleInstance().getDevice(this.deviceTag);
    }

    /**
     * 获取子设备对象的集合
     * <br>对于非复杂设备或子设备 返回null
     *
     * @return 返回uSDKDevice对象集合
     */
    public ArrayList<uSDKDevice> getSubDeviceList() {
        // Returns null for a device of unknown model, for a sub device (deviceTag set), and before
        // the map exists. Otherwise it returns a new list of the values.
        if (!isComplexDevice()) {
            return null;
        }
        if (this.deviceTag != null) {
            return null;
        }
        Map<String, uSDKDevice> tempMap = this.subDeviceMap;
        if (tempMap == null) {
            uSDKLogger.i("getSubDeviceList return null");
            return null;
        }

        return new ArrayList<>(tempMap.values());
    }

    /**
     * 通过子设备ID获取子设备控件对象.
     */
    @Deprecated
    public uSDKDevice getSubDeviceById(int id) {
        if (!SubDeviceIds.isKnownModel(this.getUplusId())) {
            uSDKLogger.i("call getSubDeviceByKey with a device not main");
            return null;
        }
        Map<String, uSDKDevice> tempMap = this.subDeviceMap;
        if (tempMap == null) {
            return null;
        }
        if (tempMap.size() == 0) {
            return null;
        }
        // Sub devices are keyed by the decimal string of the id, so 3 looks up "3". An empty map
        // behaves like a missing key.
        return tempMap.get(String.valueOf(id));
    }

    @Deprecated
    public int getSubDeviceId() {
        // A main device has no deviceTag and reports 0.
        if (deviceTag == null) {
            return 0;
        }
        return SubDeviceIds.parseSubNo(getDeviceId());
    }

    boolean isMainDevice() {
        // A main device is a known model with no deviceTag. isComplexDevice checks only the model,
        // so it is also true for sub devices.
        return SubDeviceIds.isKnownModel(this.getUplusId()) && deviceTag == null;
    }

    /**
     * 判断当前uSDKDevice的控制对象是否支持子设备
     *
     * @return 支持类型为true，否则返回false
     */
    @Deprecated
    public boolean isComplexDevice() {
        return SubDeviceIds.isKnownModel(this.getUplusId());
    }

    /**
     * 用于APP控制设备
     *
     * @param cmdName  为执行命令
     * @param argList  为约定的结构化控制命令参数列表
     * @param callback 为控制的结果通知回调
     */
    @Deprecated
    public void execOperation(String cmdName, List<uSDKArgument> argList, IuSDKCallback callback) {
        // Overloads without a timeout use 15. Those without a trace create a new DI trace.
        this.execOperation(cmdName, argList, 15, callback);
    }

    @Deprecated
    public void execOperation(String cmdName, List<uSDKArgument> argList, ICallback<Void> callback) {
        this.execOperation(cmdName, argList, 15, callback);
    }

    @Deprecated
    public void execOperation(String cmdName, List<uSDKArgument> argList, int timeout, IuSDKCallback callback) {
        this.execOperation(cmdName, argList, timeout, Trace.createDITrace(), callback);
    }

    @Deprecated
    public void execOperation(String cmdName, List<uSDKArgument> argList, int timeout, ICallback<Void> callback) {
        this.execOperation(cmdName, argList, timeout, Trace.createDITrace(), callback);
    }

    @Deprecated
    public void execOperation(String cmdName, List<uSDKArgument> argList, int timeout, Trace trace, IuSDKCallback callback) {
        this.execOperation(cmdName, argList, timeout, trace, new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.RET_USDK_OK);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null) {
                    // Maps the uSDKError code back to the legacy constant for the old callback
                    // type.
                    callback.onCallback(uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())));
                }
            }
        });
    }

    @Deprecated
    public void execOperation(String cmdName, List<? extends DeviceArgument> argList, int timeout, Trace trace, ICallback<Void> callback) {
        // Uses whichever device is top at call time. A later change does not redirect this
        // command.
        doExecOperation(topControlDevice, cmdName, argList, timeout, trace, callback);
    }

    private void doExecOperation(AbsControlDevice control, String cmdName, List<? extends DeviceArgument> argList, int timeout, Trace trace, ICallback<Void> callback) {
        // Checks run in a fixed order and each failing one reports a single failure and returns.
        // The sleep and subscribe checks receive the callback, and a true result from either ends
        // the call here without a further failure from this method.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        if (control == null) {
            uSDKLogger.e("[doExecOperation] Control device is null.");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        if (TextUtils.isEmpty(control.getUplusId())) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        //睡眠生效 直接返回
        if (checkSleepState(callback)) {
            return;
        }

        if (checkSubscribeState(control, callback)) { //如果没配通
            return;
        }


        // The control passed in, not topControlDevice, receives the result, so it is credited to
        // the channel that sent the command even if the top device changes meanwhile.
        control.sendCommand(cmdName, argList, timeout, trace, null, new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The caller is answered before the connection result is recorded. An unauthorized
                // failure is also reported to BusinessNotifier, after the caller's callback.
                CallbackCaller.success(callback, null);
                handleConnectResult(control, ErrorConst.RET_USDK_OK.toError());
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
                handleConnectResult(control, error);
                if (error.sameAs(ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED)) {
                    BusinessNotifier.getInstance().onConnectError(uSDKDevice.this, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED);
                }
            }
        });
    }

    @Deprecated
    public void readAttribute(String attrName, IuSDKReadAttributeCallback callback) {
        readAttribute(attrName, 15, callback);
    }

    public void readAttribute(String attrName, ICallback<String> callback) {
        readAttribute(attrName, 15, callback);
    }

    @Deprecated
    public void readAttribute(String attrName, int timeout, IuSDKReadAttributeCallback callback) {
        readAttribute(attrName, timeout, Trace.createDITrace(), callback);
    }

    public void readAttribute(String attrName, int timeout, ICallback<String> callback) {
        readAttribute(attrName, timeout, Trace.createDITrace(), callback);
    }

    @Deprecated
    public void readAttribute(String attrName, int timeout, Trace trace, IuSDKReadAttributeCallback callback) {
        readAttribute(attrName, timeout, trace, new ICallback<String>() {
            @Override
            public void onSuccess(String value) {
                if (callback != null) {
                    callback.onAttributeRead(uSDKErrorConst.RET_USDK_OK, value);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null) {
                    callback.onAttributeRead(uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())), null);
                }
            }
        });
    }

    public void readAttribute(String attrName, int timeout, Trace trace, ICallback<String> callback) {
        doReadAttribute(topControlDevice, attrName, timeout, trace, callback);
    }

    /**
     * Mirrors doExecOperation's checks and their order, but reads through requestToken. The value
     * reaches the caller before the connection result is recorded.
     */
    public void doReadAttribute(AbsControlDevice device, String attrName, int timeout, Trace trace, ICallback<String> callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        if (device == null) {
            uSDKLogger.e("[doReadAttribute] Control device is null.");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        if (TextUtils.isEmpty(device.getUplusId())) {
            uSDKLogger.e("[doReadAttribute] error, UplusId is null, devId[%s].", this.getDeviceId());
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        //睡眠生效 直接返回
        if (checkSleepState(callback)) {
            uSDKLogger.e("[doReadAttribute] error, SleepStateInvalid, devId[%s].", this.getDeviceId());
            return;
        }
        if (checkSubscribeState(device, callback)) { //如果没配通
            uSDKLogger.e("[doReadAttribute] error, DeviceSubscribeInvalid, devId[%s].", this.getDeviceId());
            return;
        }

        device.requestToken(attrName, timeout, trace, new ICallback<String>() {
            @Override
            public void onSuccess(String value) {
                CallbackCaller.success(callback, value);
                handleConnectResult(device, ErrorConst.RET_USDK_OK.toError());
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
                handleConnectResult(device, error);
                if (error.sameAs(ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED)) {
                    BusinessNotifier.getInstance().onConnectError(uSDKDevice.this, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED);
                }
            }
        });
    }

    @Deprecated
    public void writeAttribute(String attrName, String attrValue, IuSDKCallback callback) {
        this.writeAttribute(attrName, attrValue, 15, callback);
    }

}
