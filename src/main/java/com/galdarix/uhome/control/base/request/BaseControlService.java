/*
 * Shared base for one control module: it keeps the registered AbsControlDevice objects, turns
 * native device notifications into stored state and observer callbacks, and builds and sends read,
 * write, operation, connect and query requests. Notifications arrive through the listener this
 * class adds to ControlBaseNotifier. Each one is matched against the module name, may be remapped
 * from an element address to a device id, is looked up in deviceMap, and for most kinds is dropped
 * unless the device is registered and connected. Request methods follow one order: module started,
 * device registered, trace check, availability, request filling, send through BusinessCenter, then
 * channel release and error merging before the callback. Connect and disconnect run on the shared
 * executor keyed by device id, hold the raw device lock and block on a synchronous wait. A nested
 * OnlineChecker polls sub-devices that were reported online and marks them offline after ten
 * minutes without a new report.
 */
package com.galdarix.uhome.control.base.request;

import static com.galdarix.uhome.control.base.api.DeviceStatus.STATUS_CONNECTED;
import static com.galdarix.uhome.control.base.api.DeviceStatus.STATUS_READY;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.ERR_INTERNAL;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.ERR_MODULE_UNSTARTED;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.ERR_USDK_APPID_APPKEY_NULL;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.ERR_USDK_DEVICE_NOT_CONNECT;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.ERR_USDK_INVALID_COMMAND;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.ERR_USDK_INVALID_PARAM;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.ERR_USDK_NETWORK_IS_NONE;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.ERR_USDK_TIMEOUT;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.RET_USDK_OK;

import android.os.SystemClock;
import android.text.TextUtils;

import com.galdarix.library.common.function.Consumer;
import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.net.NetworkMonitor;
import com.galdarix.library.common.thread.ConcurrentExecutor;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.base.SubDeviceIds;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.BindInfoCallback;
import com.galdarix.uhome.control.base.api.DeviceAlarm;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.base.api.DeviceEvent;
import com.galdarix.uhome.control.base.api.DeviceEventListener;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.DeviceTokenInfoCallback;
import com.galdarix.uhome.control.base.api.NetQualityCallback;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.api.NetworkQualityInfoV2;
import com.galdarix.uhome.control.base.api.TokenCallback;
import com.galdarix.uhome.control.base.trace.OperationTrace;
import com.galdarix.uhome.control.base.handler.ControlBaseNotifier;
import com.galdarix.uhome.control.base.handler.ControlEventListener;
import com.galdarix.uhome.control.base.json.ControlBaseProtocol;
import com.galdarix.uhome.control.base.json.OperArgs;
import com.galdarix.uhome.control.base.json.RouterSsidPasswordEvent;
import com.galdarix.uhome.control.base.json.entity.DeviceBaseInfoEntity;
import com.galdarix.uhome.control.base.json.entity.DeviceBleAdvEpp;
import com.galdarix.uhome.control.base.json.req.BasicOpReq;
import com.galdarix.uhome.control.base.json.req.DeviceAttrReadReq;
import com.galdarix.uhome.control.base.json.req.DeviceAttrWriteReq;
import com.galdarix.uhome.control.base.json.req.DeviceGetUmeshSwitchReq;
import com.galdarix.uhome.control.base.json.req.DeviceOperReq;
import com.galdarix.uhome.control.base.json.req.DeviceSetUmeshSwitchReq;
import com.galdarix.uhome.control.base.json.req.DeviceStateReq;
import com.galdarix.uhome.control.base.json.req.NetworkQualityReq;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrReadResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrWriteResp;
import com.galdarix.uhome.control.base.json.resp.DeviceGetUmeshSwitchResp;
import com.galdarix.uhome.control.base.json.resp.DeviceOperResp;
import com.galdarix.uhome.control.base.json.resp.DeviceSetUmeshSwitchResp;
import com.galdarix.uhome.control.base.json.resp.DeviceUmeshSwitchResp;
import com.galdarix.uhome.control.base.json.resp.NetworkQualityResp;
import com.galdarix.uhome.control.base.json.resp.PayloadRsp;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.service.TraceService;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.AppProtocolType;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IResultCallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.json.req.UcomGenTTReq;
import com.galdarix.uhome.usdk.base.json.resp.UcomGenTTResp;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.service.SDKBaseService;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses must supply the module name, the started check and the public entry points that take
 * no native sender. They may override the no-op hooks, the request factories, the timeout, the
 * service type and the ignored error code to change how this base behaves.
 */
public abstract class BaseControlService extends SDKBaseService {


    /**
     * Listener that receives every native notification for this service; it is added to the
     * ControlBaseNotifier singleton in the constructor. The status, attribute, state and event
     * callbacks filter on the module name first. The router credential, BLE advertisement, base
     * info, deleted and bind callbacks do no module check and act on whatever device id they
     * carry.
     */
    private ControlEventListener notifier = new ControlEventListener() {
        @Override
        public void onDeviceEventsChanged(String module, String deviceId, List<DeviceEvent> alarms) {
            // The notifier singleton can carry events for other modules, so a mismatched module
            // name ends the callback before any lookup.
            if (!isCurrentModule(module)) {
                return;
            }

            uSDKLogger.d("BaseControlService:%s <%s> notifyDevEventChange:%s", module, deviceId, alarms);
            // Events for an id with no registered device are logged and dropped. Events are
            // forwarded to the observer but are not stored on the device.
            AbsControlDevice rawDev = deviceMap.get(deviceId);
            if (rawDev == null) {
                uSDKLogger.d("No this <%s> device!!! lost device id = %s", getModuleName(), deviceId);
                return;
            }

            handleDeviceEvents(rawDev, alarms);

        }

        @Override
        public void onDeviceStatusChanged(String module, String deviceId, int netType, List<Integer> subDeviceList, List<DeviceAlarm> alarms, int errCode) {
            if (!isCurrentModule(module)) {
                return;
            }

            // The netType argument is passed to the element-address lookup. When the device
            // manager resolves it to an id, that id replaces the incoming deviceId. For example,
            // if element address 5 maps to "A1", every lookup below uses "A1" instead of the id
            // the notifier sent.
            String devId = getDevIdByElementAddr(netType);
            if (!TextUtils.isEmpty(devId)) {
                uSDKLogger.d("BaseControlService elementAddr %d to deviceId %s", netType, devId);
                deviceId = devId;
            }

            uSDKLogger.d("BaseControlService:%s <%s> notifyDevAlarmChange:%s subDeviceList:%s",  module, deviceId, alarms, subDeviceList==null?"":subDeviceList);
            AbsControlDevice rawDev = deviceMap.get(deviceId);
            if (rawDev == null) {
                uSDKLogger.d("No this <%s> device!!! lost device id = %s", getModuleName(), deviceId);
                return;
            }

            // The connected flag is read under the same raw-device lock that connectDevice and
            // disconnectDevice hold while they change it, so a report is never applied in the
            // middle of a connect or disconnect. Alarms for a device that is not connected are
            // discarded.
            synchronized (rawDev.getRawDevice()) {
                if (!rawDev.isConnected()) {
                    uSDKLogger.i("BaseControlService <%s> notifyDevAlarmChange:%s device is no onConnected so give up", deviceId, alarms);
                    return ;
                }
            }

            // Local-only devices get the raw alarm list and errCode passed straight to the
            // observer without storing them. Other devices have the alarms stored and time-stamped
            // by handleExtraAttributes.
            if(rawDev.isLocalOnly()){
                notifyExtraAttributes(rawDev, alarms, errCode);
            }else {
                handleExtraAttributes(rawDev, alarms);
            }

            // The sub-device indexes are first handed to addSubDevices, so the subclass hook can
            // register unknown ones. Each sub-device id is then built from the parent id and its
            // index. Every sub-device that is found is refreshed in the online checker and given
            // the parent's alarm list. Indexes that still have no device are logged and skipped.
            if(!ListUtil.isNullOrBlank(subDeviceList)){
                addSubDevices(deviceId, subDeviceList);
                for (Integer id : subDeviceList) {
                    AbsControlDevice subdevice = deviceMap.get(SubDeviceIds.formatSubDeviceId(deviceId, id));
                    if (subdevice == null) {
                        uSDKLogger.d("get sub dev fail deviceId<%s> subDevice<%s>", deviceId, id);
                        continue;
                    }
                    onlineChecker.addOnlineDevice(subdevice);
                    handleExtraAttributes(subdevice, alarms);
                }
            }

        }
        // Message building is skipped when the log level is above 1. A message of up to 1000
        // characters is logged as is. A longer one is cut into prefixed pieces: 2500 characters
        // give two 1000-character lines and one final 500-character line.
        void logAttributeChange(String module, String deviceId,  List<Integer> subDeviceList, List<DeviceAttribute> nAttributes)
        {
            // long messages are logged in chunks of 1000 characters
            if(uSDKLogger.getLogLevel() > 1)
                return;
            String traceInfo = String.format("BaseControlService:%s <%s> notifyDevAttrChange:%s, subDevice:%s", module, deviceId, nAttributes,subDeviceList==null?"":subDeviceList);
            if(traceInfo.length()<= 1000) {
                uSDKLogger.d(traceInfo);
            }else{
                while (traceInfo.length() > 1000) {
                    uSDKLogger.d("logAttrChange-" + traceInfo.substring(0, 1000));
                    traceInfo = traceInfo.substring(1000);
                }
                uSDKLogger.d("logAttrChange-" + traceInfo);
            }
        }
        @Override
        public void onDeviceAttributesChanged(String module, String deviceId, int netType, List<Integer> subDeviceList, List<DeviceAttribute> nAttributes, int errCode) {
            // Same module filter, address remapping, lookup and connected check as the status
            // callback, but for attribute reports.
            if (!isCurrentModule(module)) {
                return;
            }

            String devId = getDevIdByElementAddr(netType);
            if (!TextUtils.isEmpty(devId)) {
                uSDKLogger.d("BaseControlService elementAddr %d to deviceId %s", netType, devId);
                deviceId = devId;
            }
            logAttributeChange(module, deviceId, subDeviceList, nAttributes);
            AbsControlDevice rawDev = deviceMap.get(deviceId);
            if (rawDev == null) {
                uSDKLogger.d("No this <%s> device!!! lost device id = %s", getModuleName(), deviceId);
                return;
            }

            synchronized (rawDev.getRawDevice()) {
                if (!rawDev.isConnected()) {
                    uSDKLogger.i("BaseControlService <%s> notifyDevAttrChange:%s device is no onConnected so give up", deviceId, nAttributes);
                    return ;
                }
            }

            // Local-only devices get the raw attributes and errCode with no merge. Other devices
            // are merged through applyAttributeChanges, which receives netType as the element
            // address and passes it on to ControlBaseNotifier.
            if(rawDev.isLocalOnly()){
                notifyAttributesWithCode(rawDev, nAttributes, errCode);
            }else {
                applyAttributeChanges(netType, rawDev, nAttributes);
            }

            // Sub-devices go through updateAttributes, so their change notice carries element
            // address -1. Here the attributes are merged before addOnlineDevice runs, so a
            // sub-device that receives its first attributes in this report can be raised to READY
            // by the checker in the same pass.
            if(!ListUtil.isNullOrBlank(subDeviceList)){
                addSubDevices(deviceId, subDeviceList);
                for (Integer id : subDeviceList) {
                    AbsControlDevice subdevice = deviceMap.get(SubDeviceIds.formatSubDeviceId(deviceId, id));
                    if (subdevice == null) {
                        uSDKLogger.d("get sub dev fail deviceId<%s> subDevice<%s>", deviceId, id);
                        continue;
                    }

                    updateAttributes(subdevice, nAttributes);
                    onlineChecker.addOnlineDevice(subdevice);
                }
            }

        }

        @Override
        public void onDeviceStateChanged(String module, String deviceId, int netType, DeviceStatus status, int errCode) {
            // errCode 50014 from the "ble" module is handled before the module filter, so every
            // service's listener rewrites it to offline with ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE
            // and continues. errCode -318 from "ble" is rewritten only after the module name
            // matches.
            if(errCode == 50014 && "ble".equals(module)) {
                status = DeviceStatus.STATUS_OFFLINE;
                errCode = ErrorConst.ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE.getErrorId();
            }else {

                if (!isCurrentModule(module)) {
                    return;
                }

                if (errCode == -318 && "ble".equals(module)) {
                    status = DeviceStatus.STATUS_OFFLINE;
                    errCode = ErrorConst.ERR_USDK_DEVICE_DISCONNECT_FROM_US.getErrorId();
                }
            }
            String devId = getDevIdByElementAddr(netType);
            if (!TextUtils.isEmpty(devId)) {
                uSDKLogger.d("BaseControlService elementAddr %d to deviceId %s", netType, devId);
                deviceId = devId;
            }

            uSDKLogger.d("BaseControlService:%s <%s> notifyDevStateChange:%s, %d", module, deviceId, status, errCode);
            AbsControlDevice devInfo = deviceMap.get(deviceId);
            if (devInfo == null) {
                uSDKLogger.d("No this <%s> device!!! lost device id = %s", getModuleName(), deviceId);
                return;
            }

            uSDKLogger.d("BaseControlService device.isConnected = %s", "" + devInfo.isConnected());
            synchronized (devInfo.getRawDevice()) {
                // While the device is not connected, only an STATUS_UNCONNECT report gets through.
                // Any other status is dropped until connectDevice has set the flag.
                if (!devInfo.isConnected() && status != DeviceStatus.STATUS_UNCONNECT) {
                    uSDKLogger.i("BaseControlService <%s> notifyDevStateChange:%s device is no onConnected so give up", deviceId, status);
                    return ;
                }
            }

            // A report with the same status as the current one is ignored. This stops a repeated
            // STATUS_CONNECTED from running handleDeviceConnected and its sync request a second
            // time.
            if (devInfo.getDeviceStatus() == status) {
                uSDKLogger.e("device:%s does not change online status <%s>", deviceId, status);
                return;
            }

            devInfo.updateStatus(module, status, errCode);
            // Only a change to STATUS_CONNECTED starts the follow-up that fetches extended info or
            // marks a local-only device ready.
            if (status == DeviceStatus.STATUS_CONNECTED) {
                handleDeviceConnected(deviceId);
            }
        }

        @Override
        public void onRouterSsidPassword(RouterSsidPasswordEvent event) {
            // No module or connection check is made here; the event goes to the device's primary
            // observer if one is set.
            String deviceId = event.getDevId();
            AbsControlDevice rawDev = deviceMap.get(deviceId);
            if (rawDev == null) {
                uSDKLogger.d("No this <%s> device!!! lost device id = %s", getModuleName(), deviceId);
                return;
            }

            DeviceEventListener listener = rawDev.getPrimaryObserver();
            if (listener != null) {
                listener.onRouterSsidPassword(event);
            }

        }

        @Override
        public void onBleAdvEpp(DeviceBleAdvEpp ble) {
            // The BLE advertisement payload is applied only to devices whose channel is a BLE fat
            // scale. For those, the device info from the manager is updated even when the
            // AbsControlDevice is not registered or not connected.
            String deviceId = ble.getDevId();

            UHomeDeviceInfo deviceInfo = deviceManager.getInfoByDeviceId(deviceId);
            if (deviceInfo == null) {
                uSDKLogger.e("notifyBleAdvEpp getDeviceInfo ret null %s", deviceId);
                return;
            }

            DeviceInfo devBaseInfoTemp = deviceInfo.getDeviceInfo();
            if (!DeviceChannel.isBleFatScale(devBaseInfoTemp.getChannel())) {
                uSDKLogger.w("notifyBleAdvEpp epp not Ble Fat Scale");
                return;
            }

            String uplusId = ble.getUplusId();
            String bleId = ble.getBleDevId();
            // This runs before the deviceMap lookup below. The lookup can only succeed for a new
            // device if the onDeviceRegistered hook puts it into deviceMap.
            registerDeviceIfAbsent(deviceId, uplusId, bleId);

            devBaseInfoTemp.setProductCode(ble.getLongProduceCode());

            DeviceInfo.BleInfo bleInfo = devBaseInfoTemp.getBleInfo();
            if (bleInfo != null) {
                bleInfo.setBleDevId(ble.getBleDevId());
                bleInfo.setProtocol(ProtocolType.getInstance(ble.getProtocol()));
            }

            AbsControlDevice rawDev = deviceMap.get(deviceId);
            if (rawDev == null) {
                uSDKLogger.d("No this <%s> device!!! lost device id = %s", getModuleName(), deviceId);
                return;
            }

            synchronized (rawDev.getRawDevice()) {
                if (!rawDev.isConnected()) {
                    uSDKLogger.i("BaseControlService <%s> notifyBleAdvEpp:%s device is no onConnected so give up", deviceId, ble);
                    return ;
                }
            }

            // eppType 1 turns the values into attributes time-stamped with the current time and
            // merges them. eppType 2 turns them into alarms. Any other type is ignored. A failure
            // while converting is logged and leaves the device as it was.
            try {
                int type = ble.getEppType();
                if (type == 1) {
                    List<DeviceAttribute> attrs = ListUtil.transform(ble.getEppValue(),
                            it -> new DeviceAttribute(it.getName(), it.getValue(), ble.getUniqueId(), System.currentTimeMillis()));
                    updateAttributes(rawDev, attrs);
                } else if (type == 2) {
                    List<DeviceAlarm> alarms = ListUtil.transform(ble.getEppValue(), it -> new DeviceAlarm(it.getName(), it.getValue(), ble.getUniqueId()));
                    handleExtraAttributes(rawDev, alarms);
                }

            } catch (Exception e) {
                uSDKLogger.w("DeviceBleAdvEpp parse error", e);
            }

        }

        @Override
        public void onDeviceBaseInfo(DeviceBaseInfoEntity deviceBaseInfo) {
            String deviceId = deviceBaseInfo.getDevId();

            // The same id is passed for all three lookup arguments of getInfoById.
            UHomeDeviceInfo uHomeDevInfo = deviceManager.getInfoById(deviceId, deviceId, deviceId);
            if (uHomeDevInfo == null) {
                uSDKLogger.e("notifyDevBaseInfoChange getDeviceInfo ret null %s", deviceId);
                return;
            }

            ConfigurableDeviceInfo configurableInfo = uHomeDevInfo.getConfigurableInfo();
            DeviceInfo deviceInfo = uHomeDevInfo.getDeviceInfo();

            // HR3010 devices on software e_4.3.00 or e_4.2.10 need the uplusId when auth is required
            deviceInfo.setUplusId(deviceBaseInfo.getUplusId());
            // The uplusId is stored for every device. The flag for needing it is set only when
            // auth is required and the hardware and software match, and this callback never clears
            // a flag that was set earlier.
            if (configurableInfo.getIsNeedAuth() == 1) {
                if ("HR3010".equals(deviceBaseInfo.getHwType())
                        && ("e_4.3.00".equals(deviceBaseInfo.getSwVer()) || "e_4.2.10".equals(deviceBaseInfo.getSwVer()))) {
                    deviceInfo.setNeedUplusId(true);
                }
            }

        }
        @Override
        public void onDeviceDeleted(String tmpId) {
            // The device is found by its temporary id. Its control state is set to
            // CONTROLLABLE_AND_AUTHORIZED on the device info and also sent through
            // NotifyDispatcher.
            UHomeDeviceInfo uHomeDeviceInfo = deviceManager.getInfoByDeviceTmpId(tmpId);

            if (uHomeDeviceInfo == null) {
                uSDKLogger.e("notifyDevBaseInfoChange getDeviceInfo ret null %s", tmpId);
                return;
            }

            uHomeDeviceInfo.getQCDeviceInfo().setControlState(DeviceControlState.CONTROLLABLE_AND_AUTHORIZED).notifyInfoChanged();
            NotifyDispatcher.getInstance().notifyControlState(tmpId, DeviceControlState.CONTROLLABLE_AND_AUTHORIZED);
        }
        @Override
        public void onDeviceBindChanged(String deviceId, int qualityLevel) {
            // The given qualityLevel is stored on the manager's device info; no observer is
            // called.
            UHomeDeviceInfo deviceInfo = deviceManager.getInfoById(deviceId, deviceId, deviceId);
            if (deviceInfo == null) {
                uSDKLogger.e("notifyDevNetQualityLevelChange getDeviceInfo ret null %s", deviceId);
                return;
            }

            DeviceInfo devInfo = deviceInfo.getDeviceInfo();
            devInfo.setQualityLevel(qualityLevel);
        }
        // Exact, case-sensitive comparison with getModuleName(), which must not return null or
        // every filtered callback throws.
        private boolean isCurrentModule(String module) {
            if (!getModuleName().equals(module)) {
                uSDKLogger.d("ignore this module %s, %s", getModuleName(), module);
                return false;
            }
            return true;
        }
    };
    /**
     * Shared by all service instances. Connect and disconnect work is dispatched to it with the
     * device id as the key.
     */
    protected static final ConcurrentExecutor executor;
    /**
     * Keyed by device id. Sub-devices use the id built by SubDeviceIds from the parent id and
     * index. Single calls are synchronized by the wrapper.
     */
    protected Map<String,AbsControlDevice> deviceMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Reference count per device id. It is changed only inside the synchronized register and
     * unregister.
     */
    private final Map<String, Integer> refCounts = new HashMap<>();
    /**
     * One lock object per id, created lazily by getLock.
     */
    private final Map<String, Object> lockMap = new ConcurrentHashMap<>();
    private final UHomeDeviceManager deviceManager = UHomeDeviceManager.getInstance();
    /**
     * Besides 0, this code is treated as a successful connect response and sets the connected
     * flag.
     */
    private static final int CONNECT_OK_CODE = -23013;
    /**
     * Besides 0, this code is treated as a successful disconnect response and moves the device to
     * STATUS_UNCONNECT.
     */
    private static final int DISCONNECT_OK_CODE = -23018;
    public static final int ERR_CODE_NOT_ALLOWED = -23208;
    /**
     * Tracks sub-devices reported online and times them out.
     */
    private final OnlineChecker onlineChecker;

    static {
        // Runs once when the class is loaded, before any service instance exists.
        ControlBaseProtocol.register();

        executor = ConcurrentExecutor.getNewInstance(Math.max(8, 5));
    }

    public BaseControlService(){
        // The listener starts receiving notifications from this point on.
        ControlBaseNotifier.getInstance().addNotifier(notifier);
        onlineChecker = new OnlineChecker();
    }

    /**
     * Each call adds one reference. The map entry is replaced with the given device even on a
     * repeat call, but onStart runs only when the id had no device before. For example, two calls
     * for "A" leave a count of 2, the second device object in the map, and onStart called once.
     */
    public synchronized void register(String devId, AbsControlDevice device) {
        Integer count = refCounts.get(devId);
        count = count != null ? count + 1 : 1;
        refCounts.put(devId, count);

        AbsControlDevice d = deviceMap.put(devId, device);
        if (d == null) {

            if (TextUtils.isEmpty(SubDeviceIds.extractMac(devId))) {
            }

            onStart();
        } else {
            uSDKLogger.i("multiple registration devId : " + devId);
        }
    }

    /**
     * An empty id is ignored. Each call removes one reference, and the mapping is kept while
     * references remain. Calling it for an id that was never registered gives a count of 0, so it
     * falls through to removal and logs the repeat-unregistration line.
     */
    public synchronized void unregister(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        Integer count = refCounts.get(devId);
        count = count != null ? count - 1 : 0;
        refCounts.put(devId, count);

        if (count > 0) {
            uSDKLogger.i("unRegistration devId:%s, but referenceCount:%d is not 0", devId, count);
            return;
        }

        // Reached only when the count is 0 or below. The count entry is dropped so a later
        // register starts again from 1.
        refCounts.remove(devId);

        AbsControlDevice d = deviceMap.remove(devId);
        if (d != null) {

            if (TextUtils.isEmpty(SubDeviceIds.extractMac(devId))) {
            }

            // The hook runs only when a device was actually removed from the map, and it runs
            // while holding the service lock.
            onDeviceRemoved();
        } else {
            uSDKLogger.i("multiple unRegistration devId : " + devId);
        }

        // For a sub-device id, the id is also removed from the parent's child list. The parent is
        // looked up by the id part that SubDeviceIds extracts.
        if (SubDeviceIds.isSubDeviceId(devId)) {
            AbsControlDevice parDev = getDevice(SubDeviceIds.extractMac(devId));
            if (parDev != null) {
                List<String> subIds = parDev.getChildDevIds();
                if (!ListUtil.isNullOrBlank(subIds)) {
                    subIds.remove(devId);
                }
            }

        }
    }

    /**
     * Returns whatever the device manager maps the address to. Callers treat an empty result as
     * "no remapping".
     */
    public String getDevIdByElementAddr(int elementAddr) {
        return deviceManager.getDevIdWithElementAddr(elementAddr);
    }

    /**
     * A null device or an empty event list is ignored. Events are handed to the primary observer
     * only and are not stored on the device.
     */
    public void handleDeviceEvents(AbsControlDevice absDevice, List<DeviceEvent> events) {

        if (absDevice == null) {

            return;
        }

        if (ListUtil.isNullOrBlank(events)) {

            return;
        }

        DeviceEventListener listener = absDevice.getPrimaryObserver();

        if (listener != null) {
            listener.onDeviceEvents(absDevice.getDevId(), events);
        }

    }

    /**
     * The new alarms are stored on the device first. The stored list is then copied, so the
     * observer gets a snapshot that later updates cannot change. The state time is set from every
     * non-null alarm in order, so the last alarm's unique id is the one that remains.
     */
    public void handleExtraAttributes(AbsControlDevice absDevice, List<DeviceAlarm> alarms) {

        if (absDevice == null) {

            return;
        }

        if (ListUtil.isNullOrBlank(alarms)) {

                        return;
        }

        DeviceEventListener listener = absDevice.getPrimaryObserver();

                absDevice.setDeviceAlarmList(alarms);

        List<DeviceAlarm> alms = absDevice.getDeviceAlarmList();
        ArrayList<DeviceAlarm> almList = new ArrayList<>(alms);

        if(!almList.isEmpty()){
            for(DeviceAlarm obj : almList){
                if(obj != null){
                    absDevice.setStateTime(obj.getUniqueId());
                }
            }
        }

        if (listener != null) {
            listener.onDeviceAlarms(absDevice.getDevId(), almList);
        }
    }

    /**
     * Local-only path: no null or empty check and no storage. The alarms and errCode go to the
     * observer as received.
     */
    private void notifyExtraAttributes(AbsControlDevice absDevice, List<DeviceAlarm> alarms, int errCode) {

        DeviceEventListener listener = absDevice.getPrimaryObserver();

        if (listener != null) {
            listener.onAlarmsChanged(alarms, errCode);
        }
    }

    /**
     * Used for sub-devices and BLE advertisements, which have no element address; -1 is passed on
     * in the change notice.
     */
    public void updateAttributes(AbsControlDevice absDevice, List<DeviceAttribute> nAttributes){

        applyAttributeChanges(-1, absDevice, nAttributes);

    }

    /**
     * Merges a report into the device's stored attributes and tells the primary observer and
     * ControlBaseNotifier what changed. A null device or an empty list does nothing, and readiness
     * is not re-checked in that case.
     */
    public void applyAttributeChanges(int elementAddr, AbsControlDevice absDevice, List<DeviceAttribute> nAttributes) {

        if (absDevice == null) {

            return;
        }

        if (ListUtil.isNullOrBlank(nAttributes)) {

                        return;
        }

        Map<String,DeviceAttribute> attrChangeMap = new HashMap<>();
        boolean attrIsChanged = false;
        Map<String, DeviceAttribute> devAttributes = absDevice.getAttributes();

        // BLE fat scale values overwrite the stored attributes with copies, and the report always
        // counts as a change, even when the values are the same. Every other channel goes through
        // mergeAttributes, which reports only real changes.
        if (DeviceChannel.isBleFatScale(absDevice.getChannel())) {
            for (DeviceAttribute it : nAttributes) {
                DeviceAttribute attribute = new DeviceAttribute(it.getName(), it.getValue(), it.getUniqueId(), it.getTimeStamp());
                attrChangeMap.put(attribute.getName(), attribute);

                devAttributes.put(attribute.getName(), attribute);
            }

            attrIsChanged = true;
        } else {

            attrIsChanged = mergeAttributes(absDevice, devAttributes, nAttributes, attrChangeMap, false);
        }

        uSDKLogger.d("BaseControlService dev<%s> module<%s> notifyDevAttrChange: device attr is changed:%s",absDevice.getDevId(), absDevice.getModule(), attrIsChanged);

        if (attrIsChanged) {

            // A copy of the changed map is handed out, so the observer cannot alter the map built
            // here. The state time comes from the first non-null entry in HashMap iteration order,
            // which is not the order of the report.
            HashMap<String, DeviceAttribute> tempMap = new HashMap<>(attrChangeMap);

            for(String strKey:tempMap.keySet()){
                DeviceAttribute tempValue = tempMap.get(strKey);
                if(tempValue != null){
                    absDevice.setStateTime(tempValue.getUniqueId());
                    break;
                }
            }

            DeviceEventListener listener = absDevice.getPrimaryObserver();

            if (listener != null) {
                listener.onDeviceAttributes(absDevice.getDevId(), tempMap);
            }

            // Group devices are not announced to ControlBaseNotifier. Only their primary observer
            // hears about the change.
            if (!absDevice.isGroup()){
                ControlBaseNotifier.getInstance().notifyDevAttrChange(getModuleName(), absDevice.getDevId(), elementAddr);
            }
        }

        // Readiness is re-checked after every non-empty report, whether or not anything changed.
        refreshReadyState(absDevice);
    }

    /**
     * shouldBecomeReady both decides and, when true, sets the status to READY. This method then
     * adds the registerIfNeeded step. Once a device is READY, the status check in
     * shouldBecomeReady fails unless errNo equals ERR_USDK_OFFLINE_DECLARE, so later reports do
     * not register it again in that case.
     */
    private void refreshReadyState(AbsControlDevice absDevice) {

        if (shouldBecomeReady(absDevice)) {

                        onReady(absDevice);
        }
    }

    /**
     * Local-only path: nothing is merged into the stored attributes. The observer gets the raw
     * list and errCode, and then readiness is checked.
     */
    private void notifyAttributesWithCode(AbsControlDevice absDevice, List<DeviceAttribute> nAttributes, int errCode) {

        DeviceEventListener listener = absDevice.getPrimaryObserver();

        if (listener != null) {
            listener.onAttributesChanged(nAttributes, errCode);
        }

        refreshReadyState(absDevice);
    }

    /**
     * Only indexes with no device in the map are passed to the hook. If every index already has a
     * device, the hook is not called. For example, with [1,2] and only sub-device 1 registered,
     * onSubDevicesAdded gets [2], while the log line prints the full list.
     */
    private void addSubDevices(String devId, List<Integer> subDevices) {
        List<Integer> newSubDeviceList = new ArrayList<>();
        for (Integer id : subDevices) {
            AbsControlDevice subdevice = deviceMap.get(SubDeviceIds.formatSubDeviceId(devId, id));
            if (subdevice == null) {
                newSubDeviceList.add(id);
            }
        }
        if (newSubDeviceList.isEmpty()) {
            return;
        }

        uSDKLogger.d("add sub dev deviceId<%s> subDevice<%s>", devId, subDevices);
        onSubDevicesAdded(devId, newSubDeviceList);
    }

    /**
     * Calls the registration hook only when the id is not in deviceMap yet.
     */
    private void registerDeviceIfAbsent(String deviceId, String uplusId, String bleId) {

        AbsControlDevice rawDev = deviceMap.get(deviceId);

        if (rawDev != null) {

            return;
        }

        onDeviceRegistered(deviceId, uplusId, bleId);
    }

    /**
     * Called from register when an id gets its first device, while the service lock is held.
     */
    protected void onStart() {

        // DO NOTHING
    }

    /**
     * Called from the BLE advertisement path for an unknown id. The advertisement is applied to
     * the AbsControlDevice only if this puts the device into deviceMap.
     */
    protected void onDeviceRegistered(String deviceId, String uplusId, String bleId) {

        // DO NOTHING
    }

    /**
     * Receives the parent id and the indexes that have no device yet. It is called before the
     * sub-device lookups that follow in the listener.
     */
    protected void onSubDevicesAdded(String devId, List<Integer> subDeviceList) {

        // DO NOTHING
    }

    protected void onSubDevicesRemoved(String devId, List<Integer> subDeviceList) {

        // DO NOTHING
    }

    /**
     * Called from unregister after the last reference to a device is removed. No device id is
     * passed.
     */
    protected void onDeviceRemoved() {

        // DO NOTHING
    }

    /**
     * Returns true, and as a side effect sets READY, when every check passes. The device must be
     * non-null, must not be a BLE fat scale, must be CONNECTED or have errNo equal to
     * ERR_USDK_OFFLINE_DECLARE, and must need properties. On top of that, a local-only device must
     * be primary-allowed, and any other device must already hold at least one attribute. For
     * example, a CONNECTED non-local device with an empty attribute map stays CONNECTED.
     */
    public boolean shouldBecomeReady(AbsControlDevice absDevice) {

        if (absDevice == null) {

            return false;
        }


        if (DeviceChannel.isBleFatScale(absDevice.getChannel())) {
            return false;
        }
        if (absDevice.getDeviceStatus() != DeviceStatus.STATUS_CONNECTED && absDevice.getErrNo() != ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId()) {
            return false;
        }

        if (!absDevice.getNeedProperties()) {
            return false;
        }

        if (absDevice.isLocalOnly()) {
            if (absDevice.isPrimaryAllowed()) {
                setReady(absDevice);
                return true;
            }

        } else {
            if (!absDevice.getAttributes().isEmpty()) {
                setReady(absDevice);
                return true;
            }
        }

        return false;
    }

    /**
     * Moves the device to READY with error code 0 under this module's name.
     */
    private void setReady(AbsControlDevice absDevice) {
        uSDKLogger.d("dev<%s> status<%s> AttributeMap is not empty so to ready", absDevice.getDevId(), absDevice.getDeviceStatus());
        absDevice.updateStatus(getModuleName(), DeviceStatus.STATUS_READY, 0);
    }

    private void onReady(AbsControlDevice absDevice) {

        absDevice.registerIfNeeded();
    }

    /**
     * Used to filter notifications and to fill the module field of requests. It must match the
     * module strings sent by the notifier.
     */
    public abstract String getModuleName();

    public abstract void sendRequest4(String deviceId, int timeout, Trace trace, ICallback<NetworkQualityInfo> callback);

    /**
     * Passes the request straight to CloudDeviceManager's net quality request with the app
     * context. No module, credential or device checks are made here.
     */
    public void getDeviceToken(String parentDevId, String subDevId, NetQualityCallback callback) {

        CloudDeviceManager.getInstance().requestDeviceNetQuality(SDKRuntime.getInstance().getContext(), parentDevId, subDevId, callback);
    }

    /**
     * Like getDeviceToken, but uses the V2 net quality request and an ICallback result.
     */
    public void getDeviceTokenInfo(String parentDevId, String subDevId, ICallback<NetworkQualityInfoV2> callback) {
        CloudDeviceManager.getInstance().requestDeviceNetQualityV2(SDKRuntime.getInstance().getContext(), parentDevId, subDevId, callback);
    }

    /**
     * Checks run in this order: module started, app credentials, sub device id, registration,
     * connection state, parent id. An empty sub id or an unknown device is reported through the
     * callback as an error.
     */
    public void getDeviceTokenCallback(String parentDevId, String subDevId, TokenCallback callback) {
        if (!isModuleStarted()) {
            notifyTokenError(ErrorConst.ERR_MODULE_UNSTARTED, callback);
            return;
        }

        if (!hasAppCredentials()) {
            notifyTokenError(ERR_USDK_APPID_APPKEY_NULL, callback);
            return;
        }

        // An empty subDevId or an unknown device is reported as an error
        if (TextUtils.isEmpty(subDevId)) {
            notifyTokenError(ERR_USDK_INVALID_PARAM, callback);
            return;
        }

        AbsControlDevice absDev = deviceMap.get(subDevId);
        if (absDev == null) {
            notifyTokenError(ERR_USDK_DEVICE_NOT_FOUND, callback);
            return;
        }

        // READY also counts as connected here, so a device that has reached READY can still get a
        // token.
        if (absDev.getDeviceStatus() != STATUS_CONNECTED
                && absDev.getDeviceStatus() != STATUS_READY) {
            notifyTokenError(ERR_USDK_DEVICE_NOT_CONNECTED, callback);
            return ;
        }

        if (TextUtils.isEmpty(parentDevId)) {
            notifyTokenError(ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST, callback);
            return;
        }

        // All checks passed; the token request goes to CloudDeviceManager with the app context.
        CloudDeviceManager.getInstance().requestDeviceToken(SDKRuntime.getInstance().getContext(), parentDevId, subDevId, callback);
    }

    /**
     * Errors are posted to the UI thread with an empty token. With a null callback nothing is
     * posted.
     */
    private void notifyTokenError(ErrorConst errorConst, TokenCallback callback) {

        if (callback == null) {
            return;
        }

        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {

                if(callback == null){
                    return;
                }
                callback.onDeviceTokenGet(errorConst, "");
            }
        });
    }
    /**
     * Both the app id and the app key must be non-empty.
     */
    private boolean hasAppCredentials() {
        return !TextUtils.isEmpty(SDKRuntime.getInstance().getAppId())
                && !TextUtils.isEmpty(SDKRuntime.getInstance().getAppKey());
    }

    /**
     * Unlike getDeviceTokenCallback, the sub-device id and the registration are not checked.
     * subDevId is passed on to the invalidate request as it is.
     */
    public void getDeviceTokenSimple(String parentDevId, String subDevId, ISimpleCallback callback) {
        if (!isModuleStarted()) {
            CallbackCaller.simpleCallback(callback, ERR_MODULE_UNSTARTED);
            return;
        }

        if (!hasAppCredentials()) {
            CallbackCaller.simpleCallback(callback, ERR_USDK_APPID_APPKEY_NULL);
            return;
        }

        if (TextUtils.isEmpty(parentDevId)) {
            CallbackCaller.simpleCallback(callback, ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST);
            return;
        }

        CloudDeviceManager.getInstance().requestInvalidateDeviceToken(SDKRuntime.getInstance().getContext(), parentDevId, subDevId, callback);
    }


    /**
     * Same gate order as the other token calls: module started, credentials, parent id. Then the
     * list request goes to CloudDeviceManager.
     */
    public void getDeviceTokenInfoList(String parentDevId, DeviceTokenInfoCallback callback) {
        if (!isModuleStarted()) {
            notifyTokenInfoError(ERR_MODULE_UNSTARTED, callback);
            return;
        }

        if (!hasAppCredentials()) {
            notifyTokenInfoError(ERR_USDK_APPID_APPKEY_NULL, callback);
            return;
        }

        if (TextUtils.isEmpty(parentDevId)) {
            notifyTokenInfoError(ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST, callback);
            return;
        }

        CloudDeviceManager.getInstance().requestDeviceTokenInfoList(SDKRuntime.getInstance().getContext(), parentDevId, callback);
    }

    /**
     * Errors are posted to the UI thread with a null list. With a null callback nothing is posted.
     */
    private void notifyTokenInfoError(ErrorConst errorConst, DeviceTokenInfoCallback callback) {

        if (callback == null) {
            return;
        }

        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {

                if(callback == null){
                    return;
                }

                callback.onDeviceTokenInfoList(errorConst, null);

            }
        });
    }

    /**
     * Checked first by every request path, so a stopped module fails before any device lookup.
     */
    protected abstract boolean isModuleStarted();

    /**
     * A null id returns null without touching the map.
     */
    public AbsControlDevice getDevice(String id) {

        if (id == null) {

            return null;
        }

        return deviceMap.get(id);
    }

    /**
     * Returns a new list. Changes to it do not affect the registered devices.
     */
    public synchronized List<String> getDeviceIds() {

        return new ArrayList<>(deviceMap.keySet());
    }

    /**
     * Snapshot list of the registered devices; the objects inside are the live instances.
     */
    public synchronized List<AbsControlDevice> getDevices() {

        return new ArrayList<>(deviceMap.values());
    }

    /**
     * Sends getAllProperty with no arguments and a timeout of 15, on a new trace built from the
     * device's trace id. On failure, a device that supports binding is left alone. Any other
     * device keeps its current status but takes the failure's error code.
     */
    public void fetchAllProperty(final AbsControlDevice rawDev) {
        uSDKLogger.d("getAllProperty exec device = %s, module = %s", rawDev.getDevId(), getModuleName());

        List<DeviceArgument> args = new ArrayList<>();

        rawDev.sendCommand("getAllProperty", args, 15,
                Trace.createDITrace(rawDev.getTraceId()), "getAllProperty", new ICallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {

                        uSDKLogger.d("DeviceOperResp getAllProperty: onSuccess ");
                    }

                    @Override
                    public void onFailure(uSDKError error) {

                        uSDKLogger.d("DeviceOperResp getAllProperty: onFailure %s ", error);

                        if(rawDev.isBindSupported()) {
                            return;
                        }
                        rawDev.updateStatus(getModuleName(), rawDev.getDeviceStatus(), error.getCode());
                    }
                });

    }

    /**
     * Runs when the status changes to CONNECTED. It stops if the device is gone, does not need
     * properties, or is excluded by shouldGetExtInfo. A local-only, primary-allowed device goes
     * straight to the readiness check without a sync. Everything else, including a local-only
     * device that is not primary-allowed, falls through to fetchExtInfo.
     */
    public void handleDeviceConnected(String devId) {
        AbsControlDevice absDevice = getDevice(devId);
        if (absDevice == null) {
            uSDKLogger.e("handleDeviceConnected:%s device is null", devId);
            return;
        }

        if (!absDevice.getNeedProperties()) {
            uSDKLogger.e("handleDeviceConnected:%s device is false", devId);
            return;
        }

        if (!shouldGetExtInfo(absDevice)) {
            uSDKLogger.e("handleDeviceConnected:%s shouldGetExtInfo is false", devId);
            return;
        }

        if (absDevice.isLocalOnly()) {
            if (absDevice.isPrimaryAllowed()) {

                refreshReadyState(absDevice);
                return;
            }
        }

        uSDKLogger.d("BaseControlService handleDeviceConnected devId = %s", devId);
        fetchExtInfo(absDevice);
    }

    /**
     * Subclasses can override this. By default only BLE fat scales skip the extended info fetch.
     */
    protected boolean shouldGetExtInfo(AbsControlDevice rawDev) {
        return !DeviceChannel.isBleFatScale(rawDev.getChannel());
    }

    /**
     * A null device is ignored. Otherwise the device's own requestSync is started, and its result
     * is not observed here.
     */
    public void fetchExtInfo(AbsControlDevice rawDev) {

        if(rawDev == null) {

            return ;
        }

        rawDev.requestSync();

    }

    /**
     * Sends getAllAlarm with no arguments, a timeout of 15 and a null callback, so the outcome is
     * not reported to any caller.
     */
    public void fetchAllAlarm(final AbsControlDevice rawDev) {

        if (rawDev == null) {

            return;
        }

        List<DeviceArgument> args = new ArrayList<>();

        rawDev.sendCommand("getAllAlarm", args, 15,
                Trace.createDITrace(rawDev.getTraceId()), "getAllAlarm", null);

    }

    /**
     * Applies new attributes into oldAttributes in place and copies the changed ones into
     * changedAttributes. It returns whether anything changed. Null entries and entries without a
     * name are skipped. subDeviceList is skipped only when ignoreSubDevice is true, and the only
     * call here passes false.
     */
    private boolean mergeAttributes(AbsControlDevice dev, Map<String, DeviceAttribute> oldAttributes,
                                    List<DeviceAttribute> newAttributes, Map<String, DeviceAttribute> changedAttributes, boolean ignoreSubDevice) {
        boolean res = false;
        if (newAttributes == null) {
            return res;
        }

        for (DeviceAttribute nAttr : newAttributes) {

            if (nAttr == null) {
                uSDKLogger.w("compareAttrMap error nAttr = %s", nAttr);
                continue;
            }

            String attrName = nAttr.getName();
            if (attrName == null) {
                uSDKLogger.w("compareAttrMap error nAttr = %s", nAttr);
                continue;
            }

            if (ignoreSubDevice && attrName.equalsIgnoreCase("subDeviceList")) {

                continue;
            }

            boolean applying = false;
            try {

                DeviceAttribute attrCache = new DeviceAttribute(nAttr.getName(), nAttr.getValue(), nAttr.getUniqueId(), nAttr.getTimeStamp());
                DeviceAttribute oldAttribute = oldAttributes.get(attrName);
                // An existing entry is updated in place, so the stored object keeps its identity.
                // A value change counts, and so does a new unique id on a channel with adv
                // ability. For example, stored power=on with unique id 3 and new power=on with id
                // 4 counts as a change on an adv channel and as no change elsewhere.
                if (oldAttribute != null) {

                    if (!oldAttribute.getValue().equals(attrCache.getValue())
                            || needsAdvUpdate(dev, oldAttribute, attrCache)) {

                        applying = true;
                        changedAttributes.put(attrName, attrCache);
                        oldAttribute.setValue(attrCache.getValue());
                        oldAttribute.setUniqueId(attrCache.getUniqueId());
                        oldAttribute.setTimeStamp(attrCache.getTimeStamp());
                        res = true;
                    }

                } else {
                    //new attribute
                    applying = true;
                    // For a new name the same copy goes into both maps, so the attribute object
                    // the listener receives is the one kept on the device.
                    oldAttributes.put(attrName, attrCache);
                    changedAttributes.put(attrName, attrCache);
                    res = true;
                }

            } catch (Exception e) {

                uSDKLogger.w("Attr set error", e);
                // a failure while comparing does not count as a change
                if (applying) {
                    res = true;
                }
            }

        }

        return res;
    }

    /**
     * A different unique id counts as a change only when the device's channel has adv ability.
     */
    private boolean needsAdvUpdate(AbsControlDevice dev, DeviceAttribute oldAttribute, DeviceAttribute attrCache) {
        return DeviceChannel.isHasAdvAbility(dev.getChannel())
                && oldAttribute.getUniqueId() != attrCache.getUniqueId();
    }

    /**
     * The failure is posted to the UI thread. A null callback is logged and nothing is posted.
     */
    protected void callbackWithError(ErrorConst errorConst, IResultCallback callback) {
        if (callback == null) {
            uSDKLogger.w("callbackWithError callback is null,so give up callback");
            return;
        }
        UIPoster.getInstance().post(() -> callback.onFail(errorConst));
    }

    /**
     * Blocks the calling thread until the response arrives or timeoutSeconds pass. The result
     * starts as ERR_USDK_TIMEOUT and is replaced only if the response handler runs in time, so no
     * response within 15 seconds returns the timeout error. The one-element array lets the lambda
     * write the result. If the thread is interrupted, the interrupt flag is set again and whatever
     * result is held at that moment is returned.
     */
    private uSDKError syncSendRequest(BasicReq req, int timeoutSeconds) {

        final CountDownLatch signal = new CountDownLatch(1);

        final uSDKError[] finalError = {ERR_USDK_TIMEOUT.toError()};

        BusinessCenter callCenter = BusinessCenter.newInstance();
        callCenter.sendRequest(req, timeoutSeconds, (BasicResp resp) -> {

            finalError[0] = ErrorUtil.resp2Error(resp);

            signal.countDown();
        });

        try {
            boolean await = signal.await(timeoutSeconds, TimeUnit.SECONDS);
            uSDKLogger.d("syncSendReq await count reached zero ? %s", await);
        } catch (InterruptedException e) {
            uSDKLogger.e("get excp %s !", e);
            Thread.currentThread().interrupt();
        }

        return finalError[0];
    }

    /**
     * 0 selects the "local" protocol name in getProtocolName. Subclasses return 1 or 2 for the
     * other names.
     */
    public int getServiceType() {

        return 0;
    }

    /**
     * Fast path: a device that is not connected and not busy reports OK at once, without queueing.
     * Otherwise the work is queued on the executor under the device id, re-checked there, and done
     * under the raw device lock with the busy flag set. A device that was replaced in or removed
     * from deviceMap meanwhile gets ERR_INTERNAL.
     */
    protected void disconnectDevice(final AbsControlDevice rawDev, BasicReq req, final ISimpleCallback callback) {

        if (rawDev == null) {

            CallbackCaller.simpleCallback(callback, ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }

        final AtomicBoolean busy = rawDev.getBusy();
        if (!rawDev.isConnected() && !busy.get()) {
            uSDKLogger.d("disconnect disconnected device id : %s, unSyn return ok", rawDev.getDevId());
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);

            return;
        }

        executor.dispatchToThread(rawDev.getDevId(), () -> {

            if (!rawDev.isConnected() && !busy.get()) {
                uSDKLogger.d("disconnect disconnected device id : %s, unSyn return ok", rawDev.getDevId());
                CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
                return;
            }

            synchronized (rawDev.getRawDevice()) {

                busy.set(true);

                AbsControlDevice device = getDevice(rawDev.getDevId());
                if (rawDev != device) {
                    CallbackCaller.simpleCallback(callback, ERR_INTERNAL);
                    return;
                }

                if (!rawDev.isConnected()) {

                    uSDKLogger.d("disconnect disconnected device id : %s, return ok", rawDev.getDevId());

                    CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
                    return;
                }

                long milliseconds = System.currentTimeMillis();


                // Blocks this executor thread for up to 15 seconds regardless of
                // getRequestTimeout.
                final uSDKError resp = syncSendRequest(req, 15);


                uSDKLogger.d("do disconnect end device id:%s-cost%d-request:%s-result:%s", rawDev.getDevId(), System.currentTimeMillis() - milliseconds, "" + req, resp.getCode());

                // The device's own disconnect runs and the callback is called with the mapped
                // result, whatever the result code is. Only a 0 or DISCONNECT_OK_CODE result then
                // clears the connected flag and sets STATUS_UNCONNECT, after the callback has been
                // called.
                rawDev.disconnect(callback);

                CallbackCaller.simpleCallback(callback, ErrorConst.getErrorConstById(resp.getCode()));

                if (resp.getCode() == 0 || resp.getCode() == DISCONNECT_OK_CODE) {
                    rawDev.setConnected(false);
                    rawDev.updateStatus(getModuleName(),DeviceStatus.STATUS_UNCONNECT,0);
                }

                busy.set(false);
            }

        });
    }

    /**
     * Mirror of disconnectDevice. A device that is connected and not busy reports OK at once.
     * Otherwise the work is queued per device id, re-checked under the raw device lock, and sent
     * synchronously with getRequestTimeout().
     */
    protected void connectDevice(final AbsControlDevice rawDev, BasicReq req, final ISimpleCallback callback) {

        if (rawDev == null) {
            CallbackCaller.simpleCallback(callback, ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }

        final AtomicBoolean busy = rawDev.getBusy();
        if (rawDev.isConnected() && !busy.get()) {
            uSDKLogger.d("connect connected device id : %s, unSyn return ok", rawDev.getDevId());
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);

            return;
        }

        executor.dispatchToThread(rawDev.getDevId(), () -> {

            if (rawDev.isConnected() && !busy.get()) {
                uSDKLogger.d("connect connected device id : %s, unSyn return ok", rawDev.getDevId());
                CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
                return;
            }

            synchronized (rawDev.getRawDevice()) {

                busy.set(true);

                AbsControlDevice device = getDevice(rawDev.getDevId());
                if (rawDev != device) {
                    CallbackCaller.simpleCallback(callback, ERR_INTERNAL);
                    return;
                }

                if (rawDev.isConnected()) {

                    uSDKLogger.d("connect connected device id : %s, return ok", rawDev.getDevId());

                    CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
                    return;
                }

                long milliseconds = System.currentTimeMillis();


                final uSDKError resp = syncSendRequest(req, getRequestTimeout());

                uSDKLogger.d("do connect device id:%s-cost%d-request:%s-result:%s", rawDev.getDevId(), System.currentTimeMillis() - milliseconds, "" + req, resp.getCode());

                // The device's connect runs whatever the result code is. A 0 or CONNECT_OK_CODE
                // result sets the connected flag before the callback. The status itself is not
                // changed here; it arrives later through onDeviceStateChanged, which accepts
                // non-UNCONNECT reports only once this flag is set.
                rawDev.connect(callback);

                if (resp.getCode() == 0 || resp.getCode() == CONNECT_OK_CODE) {
                    rawDev.setConnected(true);
                }


                CallbackCaller.simpleCallback(callback, ErrorConst.getErrorConstById(resp.getCode()));

                busy.set(false);
            }

        });
    }

    /**
     * Timeout in seconds for the synchronous connect wait. Subclasses can override it.
     */
    protected int getRequestTimeout() {

        return 15;
    }

    /**
     * Factory that subclasses can override to supply a request subclass.
     */
    protected DeviceAttrReadReq createAttrReadReq() {
        return new DeviceAttrReadReq();
    }

    /**
     * Reads one attribute. The checks run in order: module started, device registered, trace
     * present when DI tracing is on, device available, base request filled. Any exception while
     * filling the request is reported as ERR_USDK_INVALID_PARAM. After fillBaseRequest, the
     * module, device id and parent id are overwritten with this service's name and the given
     * arguments.
     */
    protected void readDeviceAttribute(INativeSender nativeSender, String devId, String parentDevId,
                                       List<Integer> subDeviceList, String name, int timeout, Trace trace,
                                       final ICallback<String> callback) {
        if (!isModuleStarted()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        AbsControlDevice absDevice = deviceMap.get(devId);
        if (absDevice == null) {
            uSDKLogger.e("readDeviceAttribute device not found in deviceMap ");
            CallbackCaller.failure(callback, ERR_USDK_DEVICE_NOT_FOUND.toError());
            return;
        }

        //使能，但是opTrace为null，或者traceId为null
            if(TraceService.getInstance().isDITraceEnable()) {
                boolean opTraceInvalid = (trace == null || TextUtils.isEmpty(trace.getTraceId()));
                if(opTraceInvalid){
                    uSDKLogger.e("enable ditrace,but ditrace is null or traceId is null");
                    CallbackCaller.failure(callback,ERR_USDK_INVALID_PARAM.toError());
                    return;
                }
            }

        final OperationTrace myTrace =  new OperationTrace(trace, "read", absDevice, System.currentTimeMillis());
        myTrace.putAttribute("name" , name);

        DeviceAttrReadReq req = createAttrReadReq();

        try {
            uSDKError error = checkDeviceAvailable(absDevice);
            if (error.sameAs(ErrorConst.RET_USDK_OK)) {

                error = fillBaseRequest(absDevice, req);

            }
            if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
                myTrace.recordResult(error, System.currentTimeMillis());
                CallbackCaller.failure(callback, error);
                return;
            }
            req.setModule(this.getModuleName());
            req.setDevId(devId);
            req.setParentDevId(parentDevId);
            req.setSubdeviceList(subDeviceList);
            req.setName(name);
            req.setTimeout(timeout);
            req.setTraceId(trace == null ? null : trace.getTraceId());
            req.setNativeSender(nativeSender);
        } catch (Exception e) {
            uSDKLogger.e("tryReadDeviceAttr Error = %s", e.getMessage());
            myTrace.recordResult(ErrorConst.ERR_USDK_INVALID_PARAM.toError(), System.currentTimeMillis());
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        // The channel is opened before sending and released in the response handler, which returns
        // the channel's own error.
        AbsControlDevice.ChannelHealth channelHealth = absDevice.openChannel(timeout);
        BusinessCenter callCenter = BusinessCenter.newInstance();
        callCenter.sendRequest(req, timeout, (BasicResp resp) -> {

            uSDKError secondError = channelHealth.release();
            DeviceAttrReadResp msg = (DeviceAttrReadResp) resp;
            uSDKError error1 = ErrorUtil.resp2Error(resp);
            if(msg != null && error1 != null){
                error1.setFailureReason(msg.getInvalidCode());
            }

            // The channel error is kept only when the channel is not OK and the response is a
            // timeout or the ignored code; in every other case the response error is used. For
            // example, a channel error X with a timed-out response reports X, while a channel
            // error X with an OK response reports OK.
            if (!error1.sameAs(ERR_USDK_TIMEOUT) && error1.getCode() != getIgnoredErrorCode()
                    || secondError.sameAs(ErrorConst.RET_USDK_OK)) {
                secondError = error1;
            }

            // The response's code and span go to the DI trace. The result goes to the operation
            // trace with the end time.
            addTraceNode(trace, "read", absDevice, msg.getCode(), msg.getSpan(), msg.getBoardSpan());

            myTrace.recordResult(secondError, System.currentTimeMillis());

            if (secondError.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.success(callback, msg.getValue());
            } else {
                CallbackCaller.failure(callback, secondError);
            }
        });
    }

    /**
     * Factory that subclasses can override for write requests.
     */
    protected DeviceAttrWriteReq createAttrWriteReq() {
        return new DeviceAttrWriteReq();
    }

    /**
     * Nothing is recorded without a trace, a return code or a span. The node is built later
     * through lazyTrace after a random delay in seconds, so the protocol and network type are read
     * when it runs, not when the response arrived.
     */
    private void addTraceNode(Trace trace, String op, AbsControlDevice device, String retCode, String span, int bspan) {
        if (trace == null) {
            return;
        }

        if (TextUtils.isEmpty(retCode) || TextUtils.isEmpty(span)) {
            return;
        }

        TraceUtils.lazyTrace(() -> {
            DITraceNode node = new DITraceNode("opack", op, device.getDevId(), retCode, VersionManager.getInstance().getSDKVersion());
            node.add("span", span);
            node.add("sys", TraceNodeSystem.MODULE.name());
            node.add("prot", getProtocolName(device));
            node.add("bspan", String.valueOf(bspan));
            node.add("ntype", getNetworkType());

            trace.addDITraceNode(node);
        }, TraceUtils.getRandomDelaySeconds(), TimeUnit.SECONDS);
    }

    //write
    protected void writeDeviceAttribute(INativeSender sender, String deviceId, String parentDevId, List<Integer> subDeviceList,
                                        String name, String value, int timeout, Trace trace, final ICallback<Void> callback) {
        // Same as the full overload with an empty group device id.
        writeDeviceAttribute(sender, deviceId,  parentDevId,subDeviceList,name, value, timeout, "", trace, callback);
    }

    /**
     * Writes one attribute with the same validation order as the read path. Here the module,
     * device id and parent id come only from fillBaseRequest, and the group device id is added.
     */
    protected void writeDeviceAttribute(INativeSender sender, String deviceId, String parentDevId, List<Integer> subDeviceList,
                                        String name, String value, int timeout, String groupDeviceId, Trace trace, final ICallback<Void> callback) {

        if (!isModuleStarted()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        AbsControlDevice absDevice = deviceMap.get(deviceId);
        if (absDevice == null) {
            uSDKLogger.e("writeDeviceAttribute device not found in deviceMap ");
            CallbackCaller.failure(callback, ERR_USDK_DEVICE_NOT_FOUND.toError());
            return;
        }

        //使能，但是opTrace为null，或者traceId为null
            if(TraceService.getInstance().isDITraceEnable()) {
                boolean opTraceInvalid = (trace == null || TextUtils.isEmpty(trace.getTraceId()));
                if(opTraceInvalid){
                    uSDKLogger.e("enable ditrace,but ditrace is null or traceId is null");
                    CallbackCaller.failure(callback,ERR_USDK_INVALID_PARAM.toError());
                    return;
                }
            }

        final OperationTrace opTrace =  new OperationTrace(trace, "write", absDevice);
        opTrace.putAttribute("name" , name);
        opTrace.putAttribute("value" , value);

        DeviceAttrWriteReq req = createAttrWriteReq();

        try {
            uSDKError error = checkDeviceAvailable(absDevice);
            if (error.sameAs(ErrorConst.RET_USDK_OK)) {

                error = fillBaseRequest(absDevice, req);

            }
            if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
                opTrace.recordResult(error, System.currentTimeMillis());
                CallbackCaller.failure(callback, error);
                return;
            }

            req.setSubdeviceList(subDeviceList);
            req.setName(name);
            req.setValue(value);
            req.setTimeout(timeout);
            req.setTraceId(trace == null ? null : trace.getTraceId());
            req.setGroupDevId(groupDeviceId);
            req.setNativeSender(sender);
        } catch (Exception e) {
            uSDKLogger.e("writeDeviceAttribute Error = %s", e.getMessage());
            opTrace.recordResult(ErrorConst.ERR_USDK_INVALID_PARAM.toError(), System.currentTimeMillis());
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        AbsControlDevice.ChannelHealth channelHealth = absDevice.openChannel(timeout);
        BusinessCenter callCenter = BusinessCenter.newInstance();
        // Response handling is moved to uSDKAsyncTask, so the callback is called from that task
        // rather than from the thread that delivered the response. An invalid-command error also
        // takes the response's reason as its failure reason. Error merging is the same as for
        // reads.
        callCenter.sendRequest(req, timeout, (BasicResp resp) -> {
            uSDKAsyncTask.execute((() -> {
                uSDKError secondError = channelHealth.release();
                DeviceAttrWriteResp msg = (DeviceAttrWriteResp) resp;
                uSDKError error = ErrorUtil.resp2Error(resp);
                if(msg != null && error != null)
                {
                    error.setFailureReason(msg.getInvalidCode());
                }
                if (error.sameAs(ERR_USDK_INVALID_COMMAND)) {
                    error.setFailureReason(String.valueOf(msg.getReason()));
                }
                if (!error.sameAs(ERR_USDK_TIMEOUT) && error.getCode() != getIgnoredErrorCode()
                        || secondError.sameAs(ErrorConst.RET_USDK_OK)) {
                    secondError = error;
                }

                long startTime = System.currentTimeMillis();
                addTraceNode(trace, "write", absDevice, msg.getCode(), msg.getSpan(), msg.getBoardSpan());

                 opTrace.recordResult(secondError, startTime);

                if (secondError.sameAs(ErrorConst.RET_USDK_OK)) {
                    CallbackCaller.success(callback, null);
                } else {
                    CallbackCaller.failure(callback, secondError);
                }
            }));
        });
    }

    /**
     * The device id falls back to the temporary id when it is empty, and the BLE device id is
     * taken from the device's extra info. The base version reports OK every time; subclasses can
     * override it to fail, which ends the caller before sending.
     */
    protected uSDKError fillBaseRequest(AbsControlDevice absDevice, BasicOpReq req) {
        req.setModule(getModuleName());
        req.setDevId(TextUtils.isEmpty(absDevice.getDevId()) ? absDevice.getDeviceTmpId() : absDevice.getDevId());
        req.setParentDevId(absDevice.getParentDevId());
        req.setIsGroup(absDevice.isGroup());
        req.setBleDevId(absDevice.getExtraInfo());
        return ErrorConst.RET_USDK_OK.toError();
    }

    /**
     * Asks the parent device for its network quality. The device must be registered, have its
     * connected flag set, and be READY or CONNECTED; the two checks give different errors. A
     * missing trace is only logged here. A null sender fails with ERR_USDK_INVALID_PARAM. The
     * module is fixed to "local", and no channel health is opened.
     */
    public void getNetworkQuality(INativeSender sender, String parentDevId, int timeout, Trace trace, ICallback<NetworkQualityInfo> callback) {
        if (!isModuleStarted()) {
            CallbackCaller.failure(callback, ERR_MODULE_UNSTARTED.toError());
            return;
        }

        AbsControlDevice absDevice = deviceMap.get(parentDevId);
        if (absDevice == null) {
            uSDKLogger.e("getNetworkQuality device not found in deviceMap ");
            CallbackCaller.failure(callback, ERR_USDK_DEVICE_NOT_FOUND.toError());
            return;
        }

        if (!absDevice.isConnected()) {
            uSDKLogger.d("getNetworkQuality device not connected");
            CallbackCaller.failure(callback, ERR_USDK_DEVICE_NOT_CONNECT.toError());
            return;
        }

        if(absDevice.getDeviceStatus()!= STATUS_READY && absDevice.getDeviceStatus() != STATUS_CONNECTED){
                                    CallbackCaller.failure(callback, ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        //使能，但是opTrace为null，或者traceId为null
        if(TraceService.getInstance().isDITraceEnable()) {
            boolean opTraceInvalid = (trace == null || TextUtils.isEmpty(trace.getTraceId()));
            if(opTraceInvalid){
                uSDKLogger.d("enable ditrace,but ditrace is null or traceId is null");
            }
        }

        if (sender == null) {
            uSDKLogger.e("getNetworkQuality with null sender");
            CallbackCaller.failure(callback, ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        NetworkQualityReq networkQualityReq = new NetworkQualityReq();
        networkQualityReq.setTimeout(timeout);
        networkQualityReq.setTraceId(trace == null ? "" : trace.getTraceId());
        networkQualityReq.setNativeSender(sender);
        networkQualityReq.setDevId(parentDevId);
        networkQualityReq.setModule("local");

        BusinessCenter callCenter = BusinessCenter.newInstance();
        // A nonzero errNo becomes the failure. Otherwise strength and the local and remote loss
        // rates and round-trip times are copied into a new NetworkQualityInfo.
        callCenter.sendRequest(networkQualityReq, timeout, (resp) -> {
            NetworkQualityResp qualityResp = (NetworkQualityResp) resp;
            if (qualityResp.getErrNo() != 0) {
                CallbackCaller.failure(callback, ErrorUtil.resp2Error(qualityResp));
                return;
            }

            NetworkQualityInfo info = new NetworkQualityInfo();
            info.setStrength(qualityResp.getStrength());
            info.setLocalPacketLossRate(qualityResp.getLplr());
            info.setLocalRoundTripTime(qualityResp.getLrtt());
            info.setRemotePacketLossRate(qualityResp.getRplr());
            info.setRemoteRoundTripTime(qualityResp.getRrtt());
            CallbackCaller.success(callback, info);
        });

    }

    /**
     * Sender-less form that subclasses implement.
     */
    protected abstract void getDeviceState(String deviceId, ISimpleCallback callback);

    /**
     * Queries the device state through BusinessCenter with no timeout argument. The callback gets
     * the error constant that matches the response's mapped code.
     */
    public void getDeviceState(INativeSender nativeSender, String devId, ISimpleCallback callback) {

        if (!isModuleStarted()) {
            CallbackCaller.simpleCallback(callback, ERR_MODULE_UNSTARTED);
            return;
        }

        AbsControlDevice absDevice = deviceMap.get(devId);
        if (absDevice == null) {
            uSDKLogger.e("getDeviceState device not found in deviceMap ");
            CallbackCaller.simpleCallback(callback, ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }

        DeviceStateReq req = new DeviceStateReq();

        try {

            req.setNativeSender(nativeSender);
            req.setDevId(devId);
            req.setModule(getModuleName());
        } catch (Exception e) {
            uSDKLogger.e("getDeviceState Error = %s", e.getMessage());
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }

        BusinessCenter callCenter = BusinessCenter.newInstance();
        callCenter.sendRequest(req, (BasicResp resp) -> {
            uSDKLogger.d("getDeviceState ret %d", resp.getErrNo());
            CallbackCaller.simpleCallback(callback, ErrorConst.getErrorConstById(ErrorUtil.resp2Error(resp).getCode()));
        });
    }

    /**
     * Checks run in order: null device gives ERR_INTERNAL, no network gives
     * ERR_USDK_NETWORK_IS_NONE, and a status other than READY or CONNECTED gives
     * ERR_USDK_DEVICE_NOT_CONNECTED. Only then is OK returned.
     */
    protected uSDKError checkDeviceAvailable(AbsControlDevice device) {

        if (device == null) {

            return ERR_INTERNAL.toError();
        }

        if (!NetworkMonitor
                .getSingleInstance()
                .isNetworkAvailable(SDKRuntime.getInstance().getContext())) {

            return ERR_USDK_NETWORK_IS_NONE.toError();
        }

        if (device.getDeviceStatus() != STATUS_READY
                && device.getDeviceStatus() != STATUS_CONNECTED) {

            return ERR_USDK_DEVICE_NOT_CONNECTED.toError();
        }

        return ErrorConst.RET_USDK_OK.toError();
    }

    /**
     * Factory that subclasses can override for operation requests.
     */
    protected DeviceOperReq createDeviceOperReq() {
        return new DeviceOperReq();
    }

    /**
     * Same as the full overload with an empty group device id.
     */
    public void execDeviceOperation(INativeSender sender, String deviceId, String parentDevId, List<Integer> subDeviceList, String op, List<? extends DeviceArgument> args, int timeout, Trace trace,
                                    String action, final ICallback<Void> callback) {
        execDeviceOperation(sender, deviceId, parentDevId, subDeviceList, op, args, timeout, "", trace, action, callback);
    }

    /**
     * Runs a named operation with arguments. A null argument list fails early. An empty action
     * becomes the trace name "op". Each DeviceArgument is copied into an OperArgs by name and
     * value. The response handling matches the read path, plus the reason for an invalid command.
     */
    public void execDeviceOperation(INativeSender sender, String deviceId, String parentDevId, List<Integer> subDeviceList, String op, List<? extends DeviceArgument> args, int timeout, String groupDeviceId, Trace trace,
                                    String action, final ICallback<Void> callback) {

        if (!isModuleStarted()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }

        AbsControlDevice absDevice = deviceMap.get(deviceId);
        if (absDevice == null) {
            uSDKLogger.e("execDeviceOperation device not found in deviceMap ");
            CallbackCaller.failure(callback, ERR_USDK_DEVICE_NOT_FOUND.toError());
            return;
        }

        if(args == null){
            uSDKLogger.e("execDeviceOperation args is null ");
            CallbackCaller.failure(callback, ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        //使能，但是opTrace为null，或者traceId为null
            if(TraceService.getInstance().isDITraceEnable()) {
                boolean opTraceInvalid = (trace == null || TextUtils.isEmpty(trace.getTraceId()));
                if(opTraceInvalid){
                    uSDKLogger.e("enable ditrace,but ditrace is null or traceId is null");
                    CallbackCaller.failure(callback,ERR_USDK_INVALID_PARAM.toError());
                    return;
                }
            }

        final String name = StringUtil.isNullOrBlank(action) ? "op" : action;
        final OperationTrace opTrace =  new OperationTrace(trace, name, absDevice);
        opTrace.putAttribute("name" , op);

        DeviceOperReq req = createDeviceOperReq();

        try {
            uSDKError error = checkDeviceAvailable(absDevice);
            if (error.sameAs(ErrorConst.RET_USDK_OK)) {

                error = fillBaseRequest(absDevice, req);

            }
            if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
                opTrace.recordResult(error, System.currentTimeMillis());
                CallbackCaller.failure(callback, error);
                return;
            }

            req.setSubdeviceList(subDeviceList);
            req.setOp(op);
            List<OperArgs> tArgs = new ArrayList<>(args.size());
            for (DeviceArgument arg : args) {
                tArgs.add(new OperArgs(arg.getName(), arg.getValue()));
            }

            req.setArgs(tArgs);
            req.setTimeout(timeout);
            req.setGroupDevId(groupDeviceId);
            req.setTraceId(trace == null ? null : trace.getTraceId());
            req.setNativeSender(sender);
        } catch (Exception e) {
            uSDKLogger.e("execDeviceOperation Error = %s", e.getMessage());
            opTrace.recordResult(ErrorConst.ERR_USDK_INVALID_PARAM.toError(), System.currentTimeMillis());
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        AbsControlDevice.ChannelHealth channelHealth = absDevice.openChannel(timeout);
        BusinessCenter callCenter = BusinessCenter.newInstance();
        callCenter.sendRequest(req, timeout, (BasicResp resp) -> {
            uSDKError secondError = channelHealth.release();
            DeviceOperResp msg = (DeviceOperResp) resp;
            uSDKError error = ErrorUtil.resp2Error(resp);
            if(msg != null && error != null)
            {
                error.setFailureReason(msg.getInvalidCode());
            }
            if (error.sameAs(ERR_USDK_INVALID_COMMAND)) {
                error.setFailureReason(String.valueOf(msg.getReason()));
            }
            if (!error.sameAs(ERR_USDK_TIMEOUT) && error.getCode() != getIgnoredErrorCode()
                    || secondError.sameAs(ErrorConst.RET_USDK_OK)) {
                secondError = error;
            }

            addTraceNode(trace, name, absDevice, msg.getCode(), msg.getSpan(), msg.getBoardSpan());

            opTrace.recordResult(secondError, System.currentTimeMillis());

            if (secondError.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, secondError);
            }
        });
    }

    /**
     * Like execDeviceOperation, but the callback is called directly, so it must not be null. The
     * response is mapped with resp2ErrorNew, the group id is always empty, and a success delivers
     * the response's extended TLV info string.
     */
    protected void executeOperationWithCommand(INativeSender sender, String deviceId, String parentDevId, List<Integer> subDeviceList,
            String op, List<? extends DeviceArgument> args, int timeout, Trace trace, String action, final ICallback<String> callback) {
        if (!isModuleStarted()) {
            callback.onFailure(ERR_MODULE_UNSTARTED.toError());
            return;
        }

        AbsControlDevice absDevice = deviceMap.get(deviceId);
        if (absDevice == null) {
            uSDKLogger.e("device<%s> executeOperationWithCommand device not found in deviceMap", deviceId);
            callback.onFailure(ERR_USDK_DEVICE_NOT_FOUND.toError());
            return;
        }

        if (args == null) {
            uSDKLogger.e("device<%s> executeOperationWithCommand args is null", deviceId);
            callback.onFailure(ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        if (TraceService.getInstance().isDITraceEnable()
                && (trace == null || TextUtils.isEmpty(trace.getTraceId()))) {
            uSDKLogger.e("device<%s> executeOperationWithCommand enable ditrace, but ditrace is null or traceId is null", deviceId);
            callback.onFailure(ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        final String name = StringUtil.isNullOrBlank(action) ? "op" : action;
        final OperationTrace opTrace =  new OperationTrace(trace, name, absDevice);
        opTrace.putAttribute("name" , op);

        DeviceOperReq req = createDeviceOperReq();

        try {
            uSDKError error = checkDeviceAvailable(absDevice);
            if (error.sameAs(RET_USDK_OK)) {
                error = fillBaseRequest(absDevice, req);
            }
            if (!error.sameAs(RET_USDK_OK)) {
                opTrace.recordResult(error, System.currentTimeMillis());
                callback.onFailure(error);
                return;
            }

            req.setSubdeviceList(subDeviceList);
            req.setOp(op);
            List<OperArgs> tArgs = new ArrayList<>(args.size());
            for (DeviceArgument arg : args) {
                tArgs.add(new OperArgs(arg.getName(), arg.getValue()));
            }

            req.setArgs(tArgs);
            req.setTimeout(timeout);
            req.setGroupDevId("");
            req.setTraceId(trace == null ? null : trace.getTraceId());
            req.setNativeSender(sender);
        } catch (Exception e) {
            uSDKLogger.e("device<%s> executeOperationWithCommand Error = %s", deviceId, e.getMessage());
            opTrace.recordResult(ERR_USDK_INVALID_PARAM.toError(), System.currentTimeMillis());
            callback.onFailure(ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        AbsControlDevice.ChannelHealth channelHealth = absDevice.openChannel(timeout);
        BusinessCenter callCenter = BusinessCenter.newInstance();
        callCenter.sendRequest(req, timeout, (BasicResp resp) -> {
            uSDKError secondError = channelHealth.release();
            DeviceOperResp operResp = (DeviceOperResp) resp;
            uSDKError error = ErrorUtil.resp2ErrorNew(resp);
            if(operResp != null)
            {
                error.setFailureReason(operResp.getInvalidCode());
            }
            if (error.sameAs(ERR_USDK_INVALID_COMMAND)) {
                error.setFailureReason(String.valueOf(operResp.getReason()));
            }
            if (!error.sameAs(ERR_USDK_TIMEOUT) && error.getCode() != getIgnoredErrorCode()
                    || secondError.sameAs(RET_USDK_OK)) {
                secondError = error;
            }

            addTraceNode(trace, name, absDevice, operResp.getCode(), operResp.getSpan(), operResp.getBoardSpan());

            opTrace.recordResult(secondError, System.currentTimeMillis());

            if (secondError.sameAs(RET_USDK_OK)) {
                callback.onSuccess(operResp.getExtendTLVInfo());
            } else {
                callback.onFailure(secondError);
            }
        });
    }

    public void getDeviceBindInfo(String devId, String token, int timeout, String param, String extra,
                                  ProtocolType protocolType, boolean flag, TraceNode traceNode, String traceId,
                                  BindInfoCallback callback) {
        // not supported by the base service
        UIPoster.getInstance().post(() -> {
            if (callback != null) {
                callback.onDeviceBindInfoGet(ErrorConst.ERR_USDK_NOT_SUPPORT, null);
            } else {
                uSDKLogger.w("getDeviceBindInfo callback is null,so give up callback");
            }
        });
    }

    /**
     * Protocol label for trace nodes. Service type 1 gives "mqtt". Type 2 gives "coap" for
     * APP_PROT_STD and "uwt" for anything else. Any other type gives "local".
     */
    public String getProtocolName(AbsControlDevice device) {

        if (1 == getServiceType()) {

            return "mqtt";

        } else if (2 == getServiceType()) {

            return device.getProtocolType2() == AppProtocolType.APP_PROT_STD ? "coap" : "uwt";

        } else {

            return "local";
        }

    }

    /**
     * Maps NetUtil's type number to a trace label: 0 and 4 give "2", 1 and 9 give "1", 7 gives
     * "3", and everything else gives "0".
     */
    public String getNetworkType() {

        int type = NetUtil.getType(SDKRuntime.getInstance().getContext());
        switch (type) {
            case 0:
                return "2";
            case 1:
            case 9:
                return "1";
            case 4:
                return "2";
            case 7:
                return "3";
            default:
                return "0";
        }
    }

    /**
     * A response with this code, like a timeout, lets a failing channel error take its place. -1
     * is the default; subclasses can override it.
     */
    protected int getIgnoredErrorCode() {

        return -1;
    }

    /**
     * The caller's lock makes the check-and-create atomic, so the same id gets the same object
     * while lockMap holds it. Nothing in this class removes entries.
     */
    public Object getLock(Object lock, String id) {

        synchronized (lock) {

            Object l = lockMap.get(id);
            if (l != null) {
                return l;
            }

            Object n = new Object();

            lockMap.put(id, n);

            return n;
        }
    }

    /**
     * Tag string that subclasses can override.
     */
    public String getOpListTag() {

        return "OPLST";
    }

    public String getAckListTag() {

        return "ACKLST";
    }

    /**
     * Sends a transparent-data request, with the data Base64-encoded, "from" set to 1 and version
     * 0, through MessageCommunication with a timeout of 5 and the shared native service as sender.
     * The raw response is passed to callBack, which must not be null, with no error mapping.
     */
    public void sendGenTTRequest(final String deviceId, String traceId, int broadcast, int ttbizType,
                                 byte[] ttData, final Consumer<UcomGenTTResp> callBack) {
        UcomGenTTReq req = new UcomGenTTReq();
        req.setDevId(deviceId);
        req.setModule(getModuleName());
        req.setTraceId(traceId);
        req.setBroadcast(broadcast);
        req.setNativeSender(SDKBaseNativeService.getInstance());
        req.setFrom(1);
        req.setTt_version(0);
        req.setTt_bizType(ttbizType);
        req.setTt_data(StringUtil.encodeByBase64(ttData));
        MessageCommunication.newInstance().sendRequest(req, 5, (resp)->{
            UcomGenTTResp ret = (UcomGenTTResp)resp;
            callBack.accept(ret);
        });
    }

    /**
     * Default sender used by the umesh switch requests; subclasses can override it.
     */
    protected INativeSender getNativeSender() {
        INativeSender nativeSender = SDKBaseNativeService.getInstance();
        return nativeSender;
    }

    /**
     * Reads the umesh switch. A value of 1 is true and anything else is false. Success is decided
     * by identity with uSDKError.RET_USDK_OK. On failure the cloud proxy details are added to the
     * error before the callback.
     */
    public void getUmeshSwitch(String deviceId, int timeout, final ICallback<Boolean> callback) {
        DeviceGetUmeshSwitchReq req = new DeviceGetUmeshSwitchReq();
        req.setDevId(deviceId);
        req.setModule(getModuleName());
        req.setTimeout(timeout);
        req.setNativeSender(getNativeSender());

        MessageCommunication.newInstance().sendRequest(req, timeout, (resp)-> {
            DeviceGetUmeshSwitchResp rsp = (DeviceGetUmeshSwitchResp)resp;
            uSDKError err = ErrorUtil.ret2Error(rsp.getErrNo());
            if (err == uSDKError.RET_USDK_OK) {
                //成功
                if (rsp.getUmeshSwitch() == 1) {
                    callback.onSuccess(true);
                } else {
                    callback.onSuccess(false);
                }
            } else {
                fillUmeshError(rsp, err);
                CallbackCaller.failure(callback, err);
            }
        });
    }

    /**
     * The cloud proxy code and info become the failure reason and the description. Each payload
     * entry with a non-null key and value is added as a string. A missing payload or missing
     * content adds nothing more.
     */
    private void fillUmeshError(DeviceUmeshSwitchResp rsp, uSDKError err) {
        err.setFailureReason(rsp.getCloProxyRetCode());
        err.setDescription(rsp.getCloProxyRetInfo());
        PayloadRsp p = rsp.getPayload();
        if (p == null) {
            return;
        }

        if (p.content == null) {
            return;
        }

        Iterator<Map.Entry<String, Object>> iter = p.content.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            String k = entry.getKey();
            Object v = entry.getValue();
            if (k != null && v != null) {
                err.put(k, v.toString());
            }
        }
    }

    /**
     * Writes the umesh switch value. The callback is called directly in both branches, so it must
     * not be null.
     */
    public void setUmeshSwitch(String deviceId, int umeshSwitch, int timeout, final ICallback<Void> callback) {
        DeviceSetUmeshSwitchReq req = new DeviceSetUmeshSwitchReq();
        req.setDevId(deviceId);
        req.setModule(getModuleName());
        req.setTimeout(timeout);
        req.setUmeshSwitch(umeshSwitch);
        req.setNativeSender(getNativeSender());

        MessageCommunication.newInstance().sendRequest(req, timeout, (resp)-> {
            DeviceSetUmeshSwitchResp rsp = (DeviceSetUmeshSwitchResp)resp;
            uSDKError err = ErrorUtil.ret2Error(rsp.getErrNo());
            if (err == uSDKError.RET_USDK_OK) {
                //成功
                callback.onSuccess(null);
            } else {
                fillUmeshError(rsp, err);
                callback.onFailure(err);
            }
        });
    }

    /**
     * Public read entry point without a native sender, implemented by subclasses.
     */
    public abstract void readDeviceAttribute(String deviceId, String parentDevId, List<Integer> subDeviceList,
                                          String name, int timeout, Trace trace, ICallback<String> callback);

    public abstract void writeDeviceAttribute(String deviceId, String parentDevId, List<Integer> subDeviceList,
                                           String name, String value, int timeout, Trace trace, ICallback<Void> callback);

    public abstract void execDeviceOperation(String deviceId, String parentDevId, List<Integer> subDeviceList,
                                          String op, List<? extends DeviceArgument> args, int timeout, Trace trace,
                                          String action, ICallback<Void> callback);

    public abstract void executeOperationWithCommand(String deviceId, String parentDevId, List<Integer> subDeviceList,
                                                     String op, List<? extends DeviceArgument> args, int timeout, Trace trace,
                                                     String action, ICallback<String> callback);

    /**
     * Keeps sub-devices that were reported online and moves a device to OFFLINE when ten minutes
     * pass without a new report. At most one background loop runs; it stops when no devices are
     * left.
     */
    protected class OnlineChecker {
        /**
         * 600,000 ms without a report before a device is marked offline.
         */
        private static final long OFFLINE_TIMEOUT_MS = 1000 * 60 * 10; // 10분
        /**
         * Pause between full passes over the tracked devices.
         */
        private static final long CHECK_INTERVAL_MS = 30000;
        /**
         * Pause after each device that is still online, within a pass.
         */
        private static final long LOOP_SLEEP_MS = 50;
        /**
         * Tracked devices keyed by device id. Concurrent, because the listener adds to it while
         * the loop iterates and removes.
         */
        private ConcurrentHashMap<String, AbsControlDevice> devices = new ConcurrentHashMap<>();
        /**
         * True while a loop task is running; it guards startCheck.
         */
        private AtomicBoolean checking = new AtomicBoolean(false);

        OnlineChecker() {
        }

        /**
         * Each report refreshes the last online time and sets the status again. READY is used when
         * the device has attributes and needs properties, otherwise CONNECTED. registerIfNeeded
         * runs only on a change into READY. A device with an empty id gets the status update but
         * is not tracked.
         */
        public void addOnlineDevice(AbsControlDevice nDev) {
            if (nDev == null) {
                return;
            }

            nDev.updateLastOnlineTime();
            DeviceStatus oldStatus = nDev.getDeviceStatus();
            if (nDev.getAttributes() != null && !nDev.getAttributes().isEmpty() && nDev.getNeedProperties()) {
                nDev.updateStatus(getModuleName(), DeviceStatus.STATUS_READY, 0);
            } else {
                nDev.updateStatus(getModuleName(), DeviceStatus.STATUS_CONNECTED, 0);
            }

            if (nDev.getDeviceStatus() == DeviceStatus.STATUS_READY && oldStatus != DeviceStatus.STATUS_READY) {
                nDev.registerIfNeeded();
            }

            String deviceId = nDev.getDevId();

            if (!TextUtils.isEmpty(deviceId)) {
                devices.put(deviceId, nDev);
                startCheck();
            }
        }

        private void removeDevice(AbsControlDevice nDev) {
            String deviceId = nDev.getDevId();
            if (!TextUtils.isEmpty(deviceId)) {
                devices.remove(deviceId);
            }
        }

        /**
         * Synchronized together with the flag, so two threads cannot start two loops. The flag is
         * cleared inside doInBackground before onPostExecute runs. onPostExecute then starts a new
         * loop if devices were added after the loop saw an empty map.
         */
        private synchronized void startCheck() {

            if (checking.get()) {

                return;
            }
            checking.set(true);

            new uSDKAsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    uSDKLogger.d("checkOnLine start");
                    checkLoop();
                    uSDKLogger.d("checkOnLine end");
                    checking.set(false);
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {

                    // 在检查过程中，新加设备
                    if (devices.size() > 0) {
                        startCheck();
                    }
                }
            }.execute();
        }

        /**
         * Each pass works on a snapshot and ends the loop when nothing is tracked. Devices already
         * marked dirty are skipped. Offline devices are dropped from tracking. With three online
         * devices, a pass takes about 150 ms of pauses followed by a 30-second sleep.
         */
        private void checkLoop() {

            for (; ; ) {
                uSDKLogger.d("checkOnLine loop...");

                ArrayList<AbsControlDevice> devs = new ArrayList<>(devices.values());
                if (devs.isEmpty()) {
                    // 没有设备，结束检查
                    break;
                }

                for (AbsControlDevice dev : devs) {

                    if (dev == null) {
                        continue;
                    }

                    if (dev.getDirty()) { // 已经在进行检查
                        continue;
                    }

                    dev.setDirty(true);

                    if (!checkDeviceOnline(dev)) {
                        dev.setDirty(false);
                        removeDevice(dev);
                        continue;
                    }

                    dev.setDirty(false);

                    try {
                        Thread.sleep(LOOP_SLEEP_MS);
                    } catch (InterruptedException e) {
                        uSDKLogger.d("checkOnLine InterruptedException");
                        Thread.currentThread().interrupt();
                    }
                }

                SystemClock.sleep(CHECK_INTERVAL_MS);
            }
        }

        /**
         * A device already OFFLINE is dropped without another status change. Otherwise it goes
         * OFFLINE once the time since its last report reaches the limit. For example, a last
         * online time of 1,000,000 and now at 1,600,000 gives 600,000, which marks the device
         * offline.
         */
        private boolean checkDeviceOnline(AbsControlDevice device) {

            if (device.getDeviceStatus() == DeviceStatus.STATUS_OFFLINE) {

                return false;
            }

            long lastOnlineTime = device.getLastOnlineTime();
            long now = System.currentTimeMillis();
            uSDKLogger.i("checkOnline <%s> <%s>,now is %d, lastOnLineTime: %d.",getClass().getName(), device.getDevId(), now, lastOnlineTime);

            if (now - lastOnlineTime >= OFFLINE_TIMEOUT_MS) {
                uSDKLogger.i("checkOnline OFFLINE <%s>", device.getDevId());
                device.updateStatus(getModuleName(), DeviceStatus.STATUS_OFFLINE, 0);
                return false;
            }

            return true;
        }
    }

}
