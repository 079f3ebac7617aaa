/*
 * Adapts a delegate layer over a device SDK to the toolkit interface. It turns each public call
 * into a named action run as an RxJava Observable, and it fans SDK callbacks out to registered
 * listeners. The constructor registers a fixed set of actions by name. Most public methods build a
 * parameter map, usually holding "usdk-device-id", and call execute. execute resolves the action
 * when subscribed and errors with UnknownActionException for a name that is not registered.
 * attachToolkit hands the manager-level listener objects to the attach action, while attachDevice
 * and its variants store a per-device report listener and pass the shared device listener down.
 * The callbacks convert SDK objects into toolkit entities and deliver them to the listeners kept
 * for that device id.
 */
package com.galdarix.uhome.updevice.toolkit.usdk;

import android.content.Context;

import com.galdarix.uhome.updevice.common.UpDeviceCarrier;
import com.galdarix.uhome.updevice.common.UpDeviceExecutable;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceTracker;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceNetType;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceBleHistoryInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetWorkQualityInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.entity.impl.DeviceOtaStatusInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceQCConnectTimeoutType;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.DeviceListOperateResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceDetectListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceReportListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitState;
import com.galdarix.uhome.updevice.toolkit.usdk.action.AddDevicesToGroup;
import com.galdarix.uhome.updevice.toolkit.usdk.action.AttachDevice;
import com.galdarix.uhome.updevice.toolkit.usdk.action.AttachDeviceSync;
import com.galdarix.uhome.updevice.toolkit.usdk.action.AttachDeviceWithoutConnect;
import com.galdarix.uhome.updevice.toolkit.usdk.action.AttachResource;
import com.galdarix.uhome.updevice.toolkit.usdk.action.AttachResourceWithDecode;
import com.galdarix.uhome.updevice.toolkit.usdk.action.AttachToolkit;
import com.galdarix.uhome.updevice.toolkit.usdk.action.BindDeviceWithoutWifi;
import com.galdarix.uhome.updevice.toolkit.usdk.action.CancelBLEHistoryData;
import com.galdarix.uhome.updevice.toolkit.usdk.action.CheckBoardFotaInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.action.ConnectDevice;
import com.galdarix.uhome.updevice.toolkit.usdk.action.ConnectRemoteDevices;
import com.galdarix.uhome.updevice.toolkit.usdk.action.CreateGroup;
import com.galdarix.uhome.updevice.toolkit.usdk.action.DeleteGroup;
import com.galdarix.uhome.updevice.toolkit.usdk.action.DetachDevice;
import com.galdarix.uhome.updevice.toolkit.usdk.action.DetachDeviceWithoutConnect;
import com.galdarix.uhome.updevice.toolkit.usdk.action.DetachResource;
import com.galdarix.uhome.updevice.toolkit.usdk.action.DetachToolkit;
import com.galdarix.uhome.updevice.toolkit.usdk.action.DisConnectDevice;
import com.galdarix.uhome.updevice.toolkit.usdk.action.DisconnectRemoteDevices;
import com.galdarix.uhome.updevice.toolkit.usdk.action.ExecuteCommand;
import com.galdarix.uhome.updevice.toolkit.usdk.action.ExecuteCommandWithTrace;
import com.galdarix.uhome.updevice.toolkit.usdk.action.FetchBLEHistoryData;
import com.galdarix.uhome.updevice.toolkit.usdk.action.FetchBoardFotaStatus;
import com.galdarix.uhome.updevice.toolkit.usdk.action.FetchGroupAbleDeviceList;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetBindInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetConfigRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceAttribute;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceAttributes;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceBleState;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceCautions;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceConnection;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceControl;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceList;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceOfflineCause;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceOfflineDays;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceOnlineStatus;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceOnlineStatusV2;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetDeviceSleepState;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetFaultInformationStateCode;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetGroupMemberList;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetNetType;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetNetWorkQuality;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetNetWorkQualityLevel;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetSmartLinkSoftwareVersion;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetSubDevList;
import com.galdarix.uhome.updevice.toolkit.usdk.action.GetSubDevListBySubDev;
import com.galdarix.uhome.updevice.toolkit.usdk.action.InFocus;
import com.galdarix.uhome.updevice.toolkit.usdk.action.IsBound;
import com.galdarix.uhome.updevice.toolkit.usdk.action.IsGroup;
import com.galdarix.uhome.updevice.toolkit.usdk.action.IsModuleNeedOta;
import com.galdarix.uhome.updevice.toolkit.usdk.action.ModuleOTA;
import com.galdarix.uhome.updevice.toolkit.usdk.action.OutFocus;
import com.galdarix.uhome.updevice.toolkit.usdk.action.QcConnectDevice;
import com.galdarix.uhome.updevice.toolkit.usdk.action.QcDisconnectDevice;
import com.galdarix.uhome.updevice.toolkit.usdk.action.RefreshUsdkDeviceList;
import com.galdarix.uhome.updevice.toolkit.usdk.action.RemoveDevicesFromGroup;
import com.galdarix.uhome.updevice.toolkit.usdk.action.StartBoardFota;
import com.galdarix.uhome.updevice.toolkit.usdk.action.StartWashFota;
import com.galdarix.uhome.updevice.toolkit.usdk.action.UpdateRouteSsId;
import com.galdarix.uhome.updevice.toolkit.usdk.action.WifiToolkitAction;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.DeviceListenerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.DeviceScannerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.FotaStatusInfoDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkDeviceManagerListenerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkManagerListenerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpConfigRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKCloudConnectionState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKDeviceOnlineState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKDeviceStatusConst;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdKFaultInformationDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAlarmDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAttributeDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.uSDKSystemCapabilityManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKAreaOptions;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKFeatureOptions;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.BindDeviceWithoutWifiProgressListener;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.QcConnectTimeoutListener;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.UpdateRouterSsIdProgressListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * State is split between two places. The action map is filled once in the constructor and only
 * read afterwards. The listener holders and the attached flag are written by attach and detach
 * calls and read by SDK callbacks, which is why the single listeners sit in atomic references.
 */
public class WifiDeviceToolkitImpl implements WifiDeviceToolkit {

    /**
     * Fixed trace code sent to the tracker, together with the device id, each time startBoardFota
     * or startWashFota is called.
     */
    private static final String FOTA_TRACE = "MB17697";
    /**
     * Used to initialise the manager and the log, to read the client id, and to look up the app
     * version name that connectRemoteDevices and moduleOTA send to their actions.
     */
    private final Context context;

    /**
     * Maps each action's getName() to the action. A public method reaches an action only if the
     * string it passes to execute equals that name exactly, case included; for example
     * "DeleteGroup" and "deleteGroup" are different keys.
     */
    private final Map<String, UpDeviceExecutable> executableMap = new HashMap<>();

    /**
     * Becomes true only when an attachToolkit result reports success, and false only when a
     * detachToolkit result reports success. While it is true, a further attachToolkit returns a
     * success result without running the action again; while it is false, detachToolkit does the
     * same.
     */
    private final AtomicBoolean toolkitAttached = new AtomicBoolean();

    /**
     * Set by attachToolkit when a non-null listener is given, and cleared by detachToolkit.
     */
    private final AtomicReference<UpDeviceToolkitListener> toolkitListenerRef = new AtomicReference<>();

    /**
     * Read by the device-manager callbacks to report bind, unbind, add and remove events. Set by
     * attachToolkit and cleared by detachToolkit.
     */
    private final AtomicReference<UpDeviceDetectListener> detectListenerRef = new AtomicReference<>();

    /**
     * Holds report listeners grouped by device id. The attach methods add to it and the detach
     * methods clear one id. Every callback in deviceListener reads the group for the reporting
     * device's id.
     */
    private final UpDeviceCarrier<UpDeviceReportListener> reportListenerCarrier = new UpDeviceCarrier<>();

    /**
     * Receives session and business messages from managerListener; every listener in the carrier
     * is called for each message.
     */
    private final UpDeviceCarrier<MessageListener> messageListenerCarrier = new UpDeviceCarrier<>();

    /**
     * Receives bind, unbind and cloud connection changes from deviceManagerListener; every
     * listener in the carrier is called for each event.
     */
    private final UpDeviceCarrier<GatewayMessageListener> gatewayListenerCarrier = new UpDeviceCarrier<>();

    /**
     * This manager and the device manager below are handed to every action built in initActionMap,
     * so all actions share the same two delegates.
     */
    private final UsdkManagerDelegate manager;
    private final UsdkDeviceManagerDelegate deviceManager;
    /**
     * Optional; read only by the two fota start methods, which skip tracing while it is null.
     */
    private UpDeviceTracker tracker;

    /**
     * Passed to the attach action under "usdk-manager-listener"; its methods log at warn level and
     * forward the raw message string unchanged to every message listener.
     */
    private final IuSdkManagerListenerDelegate managerListener = new IuSdkManagerListenerDelegate() {
        @Override
        public void onSessionException(String message) {
            WifiDeviceToolkitLog.logger().warn("IuSDKManagerListener.onSessionException: {}", message);
            for (MessageListener l : messageListenerCarrier.get()) {
                l.onSessionException(message);
            }
        }

        @Override
        public void onBusinessMessage(String message) {
            WifiDeviceToolkitLog.logger().warn("IuSDKManagerListener.onBusinessMessage: {}", message);
            for (MessageListener l : messageListenerCarrier.get()) {
                l.onBusinessMessage(message);
            }
        }
    };

    /**
     * Passed to the attach action under "usdk-device-manager-listener". Bind and unbind events go
     * to the gateway listeners and also tell the detect listener that the device list changed. Add
     * and remove events go only to the detect listener.
     */
    private final IuSdkDeviceManagerListenerDelegate deviceManagerListener = new IuSdkDeviceManagerListenerDelegate() {
        @Override
        public void onDeviceBind(String gatewayId) {
            WifiDeviceToolkitLog.logger().info("IuSDKDeviceManagerListener.onDeviceBind: {}", gatewayId);
            // Gateway listeners are notified before the detect listener, so any of them sees the
            // bind before the device list change is reported.
            for (GatewayMessageListener l : gatewayListenerCarrier.get()) {
                l.onDeviceBound(gatewayId);
            }
            // Reads the reference once into a local, so the null check and the call use the same
            // listener even if detachToolkit clears the reference in between.
            UpDeviceDetectListener detectListener = detectListenerRef.get();
            if (detectListener != null) {
                WifiDeviceToolkitLog.logger().info("UpDeviceDetectListener.onDeviceListChanged: {}", gatewayId);
                // onDeviceListChanged carries no data, so the detect listener has to fetch the
                // list again itself; the gateway id only appears in the log.
                detectListener.onDeviceListChanged();
            }
        }

        @Override
        public void onDeviceUnBind(String gatewayId) {
            WifiDeviceToolkitLog.logger().info("IuSDKDeviceManagerListener.onDeviceUnBind: {}", gatewayId);
            for (GatewayMessageListener l : gatewayListenerCarrier.get()) {
                l.onDeviceUnbound(gatewayId);
            }
            // Same order as onDeviceBind: gateway listeners first, then the detect listener's
            // list-change signal.
            UpDeviceDetectListener detectListener = detectListenerRef.get();
            if (detectListener != null) {
                WifiDeviceToolkitLog.logger().info("UpDeviceDetectListener.onDeviceListChanged: {}", gatewayId);
                detectListener.onDeviceListChanged();
            }
        }

        @Override
        public void onDevicesAdd(List<UsdkDeviceDelegate> devices) {
            // The list is converted before the listener check so the log line always shows the
            // added devices, even when no detect listener is set.
            List<UpDeviceBaseInfo> infos = WifiDeviceHelper.createDeviceBaseInfoList(devices);
            WifiDeviceToolkitLog.logger().info("IuSDKDeviceManagerListener.onDevicesAdd: {}", infos);
            UpDeviceDetectListener detectListener = detectListenerRef.get();
            if (detectListener != null) {
                // Hands the converted list to onFind; removals below go to onLose, so the detect
                // listener can keep its own list in step.
                detectListener.onFind(infos);
            }
        }

        @Override
        public void onDevicesRemove(List<UsdkDeviceDelegate> devices) {
            List<UpDeviceBaseInfo> infos = WifiDeviceHelper.createDeviceBaseInfoList(devices);
            WifiDeviceToolkitLog.logger().info("IuSDKDeviceManagerListener.onDevicesRemove：{}", infos);
            UpDeviceDetectListener detectListener = detectListenerRef.get();
            if (detectListener != null) {
                detectListener.onLose(infos);
            }
        }

        @Override
        public void onCloudConnectionStateChange(UpuSDKCloudConnectionState gatewayConnectionState) {
            WifiDeviceToolkitLog.logger().info("IuSDKDeviceManagerListener.onCloudConnectionStateChange: {}", gatewayConnectionState);
            // The SDK state is parsed once and the same GatewayConnection object is given to every
            // gateway listener.
            GatewayConnection connection = WifiDeviceHelper.parseGatewayConnection(gatewayConnectionState);
            for (GatewayMessageListener l : gatewayListenerCarrier.get()) {
                l.onGatewayConnectionChange(connection);
            }
        }
    };

    /**
     * A single instance is passed to the action by every attachDevice variant, so it receives
     * events for all attached devices. Each callback routes an event by looking up the report
     * listeners stored under the reporting device's id.
     */
    private final DeviceListenerDelegate deviceListener = new DeviceListenerDelegate() {

        @Override
        public void onDeviceAlarm(UsdkDeviceDelegate dev, List<UsdkDeviceAlarmDelegate> alarmList) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onDeviceAlarm: {}, {}", dev.getDeviceId(), alarmList);
            // The device is converted to a base info object and the alarm list to cautions before
            // the lookup. Both happen even when no listener is registered for this id.
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            List<UpDeviceCaution> cautions = WifiDeviceHelper.parseDeviceCautionList(alarmList);
            // The carrier result is checked for null before iterating; each listener then gets the
            // same baseInfo and caution list objects.
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    l.onDeviceCaution(baseInfo, cautions);
                }
            }
        }

        @Override
        public void onDeviceAttributeChange(UsdkDeviceDelegate dev, List<UsdkDeviceAttributeDelegate> attrList) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onDeviceAttributeChange: {}, {}", dev.getDeviceId(), attrList);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            // The whole changed batch is parsed into one attribute list and delivered in a single
            // onAttributesChange call per listener.
            List<UpDeviceAttribute> attributes = WifiDeviceHelper.parseDeviceAttributeList(attrList);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    l.onAttributesChange(baseInfo, attributes);
                }
            }
        }

        @Override
        public void onDeviceOnlineStatusChange(UsdkDeviceDelegate dev, UpuSDKDeviceStatusConst status, int timeout) {
            // The timeout argument is only logged; listeners get just the base info and the
            // connection parsed from the status.
            WifiDeviceToolkitLog.logger().info("DeviceListener.onDeviceOnlineStatusChange: {},{},{}", dev.getDeviceId(), status, timeout);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            // Maps the SDK status constant to the toolkit's UpDeviceConnection through the helper;
            // onUpdateBleState below uses the same mapping for the BLE state.
            UpDeviceConnection connection = WifiDeviceHelper.parseDeviceConnection(status);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    l.onConnectionChange(baseInfo, connection);
                }
            }
        }

        @Override
        public void onDeviceBaseInfoChange(UsdkDeviceDelegate dev) {
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            WifiDeviceToolkitLog.logger()
                    .info("DeviceListener.onDeviceBaseInfoChange: dev.getDeviceId() = {}, baseInfo.deviceId() = {}, baseInfo.typeId() = {}, device.getDeviceControlState() = {}, device.getProductCode() = {}, device.getBleState() = {}."
                            , dev.getDeviceId(), baseInfo.deviceId(), baseInfo.typeId(), dev.getDeviceControlState(), dev.getProductCode(), dev.getBleState());
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    // Each listener gets the control state first and then the info change, both
                    // built from the same device snapshot. A listener that reacts to
                    // onDeviceInfoChange has therefore already seen the matching control state.
                    l.onControlState(baseInfo, dev.getDeviceControlState());
                    l.onDeviceInfoChange(baseInfo);
                }
            }
        }

        @Override
        public void onSubDeviceListChange(UsdkDeviceDelegate dev, ArrayList<UsdkDeviceDelegate> devList) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onSubDeviceListChange: {}, {}", dev.getDeviceId(), devList);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            // The gateway and its sub-devices are converted separately, and listeners registered
            // for the gateway's id receive the whole sub-device list.
            List<UpDeviceBaseInfo> subDevList = WifiDeviceHelper.createDeviceBaseInfoList(devList);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    l.onSubDevListChange(baseInfo, subDevList);
                }
            }
        }

        @Override
        public void onReceive(UsdkDeviceDelegate dev, String type, byte[] data) {
            // Logs only the payload length, with -1 standing for a null array; the array itself is
            // forwarded unchanged.
            WifiDeviceToolkitLog.logger().info("DeviceListener.onReceive: {}, {}, {}", dev.getDeviceId(), type, data == null ? -1 : data.length);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    l.onDeviceReceive(baseInfo, type, data);
                }
            }

        }

        /**
         * fota状态的回调
         * */
        @Override
        public void onBoardFotaStatusChange(UsdkDeviceDelegate dev, FotaStatusInfoDelegate fotaStatusInfo) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onBoardFOTAStatusChange: {}, FOTAStatusInfo = {} ", dev.getDeviceId(), fotaStatusInfo.toString());
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            // Builds the toolkit status from the SDK object. The error info is read twice, once
            // for its text through toString and once for its numeric code, so it must not be null
            // when this callback arrives.
            DeviceFotaStatusInfo deviceFotaStatusInfo = new DeviceFotaStatusInfo(fotaStatusInfo.getUpgradeStatus(), fotaStatusInfo.getUpgradeErrorInfo().toString(), fotaStatusInfo.getUpgradeErrorInfo().getCode());
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    l.onDeviceUpdateBoardFotaStatus(baseInfo, deviceFotaStatusInfo);
                }
            }
        }

        /**
         * 蓝牙实时数据回调
         */
        @Override
        public void onBLERealTimeData(UsdkDeviceDelegate dev, byte[] data) {
            WifiDeviceToolkitLog.logger().info("蓝牙实时数据上报 DeviceListener.onBLERealTimeData: {}, data = {} ", dev.getDeviceId(), data);
            DeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            // Looks listeners up by dev.getDeviceId() directly instead of baseInfo.deviceId() as
            // most other callbacks do.
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(dev.getDeviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    l.onBLERealTimeData(baseInfo, data);
                }
            }
        }

        /**
         *
         * 蓝牙历史数据回调
         */
        @Override
        public void onBLEHistoryData(UsdkDeviceDelegate dev, int curCount, int totalCount, byte[] data) {
            WifiDeviceToolkitLog.logger().info("蓝牙历史数据上报 DeviceListener.onBLEHistoryData: {}, curCount = {}, totalCount = {}, data = {}", dev.getDeviceId(), curCount, totalCount, data);
            DeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            // Packs the progress counters and this chunk of bytes into one object. For example,
            // the third of ten chunks arrives as curCount 3 and totalCount 10, and listeners
            // receive one call per chunk.
            DeviceBleHistoryInfo deviceBleHistoryInfo = new DeviceBleHistoryInfo(curCount, totalCount, data);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(dev.getDeviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    l.onBLEHistoryData(baseInfo, deviceBleHistoryInfo);
                }
            }
        }

        @Override
        public void onReceiveDecodeResource(UsdkDeviceDelegate dev, String type, String path) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onReceiveDecodeResource: {}, {}, {}", dev.getDeviceId(), type, path);
            // The type and path strings are forwarded as received; this class does not read the
            // resource at path.
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    l.onReceiveDecodeResource(baseInfo, type, path);
                }
            }
        }

        /**
         * 故障信息状态码回调
         */
        @Override
        public void onUpdateFaultInformation(UsdkDeviceDelegate dev, UsdKFaultInformationDelegate faultInformation) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onUpdateFaultInformation: {}, {}", dev.getDeviceId(), faultInformation.getStateCode());
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    // Only the integer state code is taken from the fault information object;
                    // nothing else in it reaches listeners.
                    l.onFaultInformationStateCode(baseInfo, faultInformation.getStateCode());
                }
            }
        }

        /**
         * 是否在线真实状态
         */
        @Override
        public void onDeviceRealOnlineStatusChange(UsdkDeviceDelegate dev, UpuSDKDeviceOnlineState realOnline) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onDeviceRealOnlineStatusChange: {},{}", dev.getDeviceId(), realOnline);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            // The first version of the real-online state is mapped through the helper, whereas the
            // V2 callback below forwards its already-converted value as is.
            UpDeviceRealOnline upDeviceRealOnline = WifiDeviceHelper.parseDeviceRealOnline(realOnline);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    l.onRealOnlineChange(baseInfo, upDeviceRealOnline);
                }
            }
        }

        /**
         * 是否在线真实状态
         */
        @Override
        public void onDeviceRealOnlineStatusChangeV2(UsdkDeviceDelegate dev, UpDeviceRealOnlineV2 realOnline) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onDeviceRealOnlineStatusV2Change: {},{}", dev.getDeviceId(), realOnline);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    // The V2 value is passed straight through, so listeners get the same object
                    // the SDK layer delivered.
                    l.onRealOnlineChangeV2(baseInfo, realOnline);
                }
            }
        }

        /**
         * 设备睡眠/唤醒时，回调设备的状态
         */
        @Override
        public void onDeviceSleepStatusChange(UsdkDeviceDelegate dev, UpDeviceSleepState sleepState) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onDeviceSleepStatusChange: {},{}", dev.getDeviceId(), sleepState);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    // The sleep state is already a toolkit type and is forwarded unchanged.
                    l.onSleepState(baseInfo, sleepState);
                }
            }
        }

        /**
         * 当设备网络质量发生变化时，回调设备的网络质量级别
         */
        @Override
        public void onDeviceNetworkQualityChange(UsdkDeviceDelegate dev, DeviceNetworkLevel deviceNetworkLevel) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onDeviceNetworkQualityChange: {},{}", dev.getDeviceId(), deviceNetworkLevel);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    // The network level is forwarded unchanged; the same type is returned by
                    // getNetworkQualityLevel, so pushed and fetched values can be compared
                    // directly.
                    l.onNetworkQuality(baseInfo, deviceNetworkLevel);
                }
            }
        }

        /**
         * 当QC直连该设备超时时，回调相关信息。
         */
        @Override
        public void onQCConnectTimeout(UsdkDeviceDelegate dev, DeviceQCConnectTimeoutType timeoutType) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onQCConnectTimeout: {},{}", dev.getDeviceId(), timeoutType);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    // Only listeners for this device id are told. The QcConnectTimeoutListener
                    // passed to qcConnectDevice travels separately in that action's parameters.
                    l.onQCConnectTimeout(baseInfo, timeoutType);
                }
            }
        }

        /**
         * 当设备的离线原因发生变化时回调。
         */
        @Override
        public void onDeviceOfflineCauseChange(UsdkDeviceDelegate dev, UpDeviceOfflineCause offlineCause) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onDeviceOfflineCauseChange: {},{}", dev.getDeviceId(), offlineCause);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    // Forwarded unchanged; getDeviceOfflineCause returns the same type when
                    // fetched.
                    l.onDeviceOfflineCauseChange(baseInfo, offlineCause);
                }
            }
        }

        /**
         * 当设备的离线天数发生变化时回调。
         */
        @Override
        public void onDeviceOfflineDaysChange(UsdkDeviceDelegate dev, int offlineDays) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.onDeviceOfflineDaysChange: {},{}", dev.getDeviceId(), offlineDays);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    // The day count is forwarded as received; this code does no range check.
                    l.onDeviceOfflineDaysChange(baseInfo, offlineDays);
                }
            }
        }

        @Override
        public void onUpdateBleState(UsdkDeviceDelegate dev, UpuSDKDeviceStatusConst status, int timeout) {
            // Unlike onDeviceOnlineStatusChange, the timeout here is neither logged nor forwarded.
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            UpDeviceConnection connection = WifiDeviceHelper.parseDeviceConnection(status);
            WifiDeviceToolkitLog.logger()
                    .info("DeviceListener.onUpdateBleState: dev.getDeviceId() = {}, device.getBleState() = {}. status ={}"
                            , dev.getDeviceId(), dev.getBleState(), connection);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    // This is the only callback that skips null entries in the listener list.
                    if (l != null) {
                        l.onBleState(baseInfo, connection);
                    }
                }
            }
        }

        /**
         * 设备是否只允许配置网络改变回调
         */
        @Override
        public void onUpdateOnlyConfigState(UsdkDeviceDelegate dev, UpDeviceOnlyConfigState status) {
            WifiDeviceToolkitLog.logger().info("DeviceListener.updateOnlyConfigState: {},{}", dev.getDeviceId(), status);
            UpDeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
            List<UpDeviceReportListener> reportListeners = reportListenerCarrier.get(baseInfo.deviceId());
            if (reportListeners != null) {
                for (UpDeviceReportListener l : reportListeners) {
                    // Forwards the only-config state unchanged; getDeviceOnlyConfigState returns
                    // the same type when fetched.
                    l.onDeviceOnlyConfigStateChange(baseInfo, status);
                }
            }
        }
    };

    /**
     * Boxed flags that stay null until the constructor sets them to false. Without that,
     * attachToolkit would put nulls into the attach parameters whenever setWifiDeviceToolkit had
     * not been called.
     */
    private Boolean enableBLEControllableSearch;
    private Boolean enableWifiSearch;

    /**
     * These stay null until setWifiDeviceToolkitAppId is called and are put into the attach
     * parameters as they are, null included.
     */
    private UPDeviceuSDKAreaOptions area;
    private UPDeviceuSDKFeatureOptions feature;

    /**
     * Exposes the same device manager delegate that every action was built with.
     */
    public UsdkDeviceManagerDelegate getUsdkDeviceManager() {
        return deviceManager;
    }

    /**
     * The action map is built first, and the log is initialised before the optional manager.init.
     * With autoInitialize false the caller has to initialise the manager itself.
     */
    public WifiDeviceToolkitImpl(Context context, UsdkManagerDelegate manager, UsdkDeviceManagerDelegate deviceManager,
                                 boolean autoInitialize) {
        this.context = context;
        this.manager = manager;
        this.deviceManager = deviceManager;
        // Needs manager and deviceManager already assigned, since every action is built with them.
        initActionMap();
        WifiDeviceToolkitLog.initialize(context);
        if (autoInitialize) {
            manager.init(context);
        }

        // Defaults both search options to off; setWifiDeviceToolkit can change them before
        // attachToolkit runs.
        enableBLEControllableSearch = false;
        enableWifiSearch = false;

    }

    /**
     * Same as the four-argument constructor with autoInitialize true, so the manager is
     * initialised with the given context.
     */
    public WifiDeviceToolkitImpl(Context context, UsdkManagerDelegate manager, UsdkDeviceManagerDelegate deviceManager) {
        this(context, manager, deviceManager, true);
    }

    /**
     * Each action is constructed once and keyed by its own getName(). Anything not listed here
     * fails with UnknownActionException when execute is called for it.
     */
    private void initActionMap() {
        addAction(new AttachToolkit(manager, deviceManager));
        addAction(new DetachToolkit(manager, deviceManager));
        addAction(new GetDeviceList(manager, deviceManager));
        addAction(new AttachDevice(manager, deviceManager));
        addAction(new AttachDeviceSync(manager, deviceManager));
        addAction(new DetachDevice(manager, deviceManager));
        addAction(new GetDeviceInfo(manager, deviceManager));
        addAction(new GetDeviceConnection(manager, deviceManager));
        addAction(new GetSubDevList(manager, deviceManager));
        addAction(new GetSubDevListBySubDev(manager, deviceManager));
        addAction(new GetDeviceAttributes(manager, deviceManager));
        addAction(new GetDeviceAttribute(manager, deviceManager));
        addAction(new GetDeviceCautions(manager, deviceManager));
        addAction(new ExecuteCommand(manager, deviceManager));
        addAction(new ExecuteCommandWithTrace(manager, deviceManager));
        addAction(new GetBindInfo(manager, deviceManager));
        addAction(new ConnectRemoteDevices(manager, deviceManager));
        addAction(new DisconnectRemoteDevices(manager, deviceManager));
        addAction(new AttachResource(manager, deviceManager));
        addAction(new DetachResource(manager, deviceManager));
        addAction(new StartBoardFota(manager, deviceManager));
        addAction(new CheckBoardFotaInfo(manager, deviceManager));
        addAction(new FetchBoardFotaStatus(manager, deviceManager));
        addAction(new IsModuleNeedOta(manager, deviceManager));
        addAction(new ModuleOTA(manager, deviceManager));
        addAction(new FetchBLEHistoryData(manager, deviceManager));
        addAction(new CancelBLEHistoryData(manager, deviceManager));
        addAction(new RefreshUsdkDeviceList(manager, deviceManager));
        addAction(new IsBound(manager, deviceManager));
        addAction(new IsGroup(manager, deviceManager));
        addAction(new GetSmartLinkSoftwareVersion(manager, deviceManager));
        addAction(new InFocus(manager, deviceManager));
        addAction(new OutFocus(manager, deviceManager));
        addAction(new GetNetWorkQuality(manager, deviceManager));
        addAction(new GetNetType(manager, deviceManager));
        addAction(new AddDevicesToGroup(manager, deviceManager));
        addAction(new CreateGroup(manager, deviceManager));
        addAction(new DeleteGroup(manager, deviceManager));
        addAction(new FetchGroupAbleDeviceList(manager, deviceManager));
        addAction(new GetGroupMemberList(manager, deviceManager));
        addAction(new RemoveDevicesFromGroup(manager, deviceManager));
        addAction(new AttachResourceWithDecode(manager, deviceManager));
        addAction(new StartWashFota(manager, deviceManager));
        addAction(new AttachDeviceWithoutConnect(manager, deviceManager));
        addAction(new DetachDeviceWithoutConnect(manager, deviceManager));
        addAction(new GetDeviceControl(manager, deviceManager));
        addAction(new GetFaultInformationStateCode(manager, deviceManager));
        addAction(new ConnectDevice(manager, deviceManager));
        addAction(new DisConnectDevice(manager, deviceManager));
        addAction(new GetConfigRouterInfo(manager, deviceManager));
        addAction(new UpdateRouteSsId(manager, deviceManager));
        addAction(new BindDeviceWithoutWifi(manager, deviceManager));
        addAction(new GetDeviceOnlineStatus(manager, deviceManager));
        addAction(new GetDeviceOnlineStatusV2(manager, deviceManager));
        addAction(new GetNetWorkQualityLevel(manager, deviceManager));
        addAction(new QcConnectDevice(manager, deviceManager));
        addAction(new QcDisconnectDevice(manager, deviceManager));
        addAction(new GetDeviceBleState(manager, deviceManager));
        addAction(new GetDeviceSleepState(manager, deviceManager));
        addAction(new GetDeviceOfflineCause(manager, deviceManager));
        addAction(new GetDeviceOfflineDays(manager, deviceManager));
        addAction(new GetDeviceOnlyConfigState(manager, deviceManager));
    }

    private void addAction(WifiToolkitAction action) {
        // HashMap.put replaces an existing entry, so if two actions reported the same name, only
        // the one registered later could be reached.
        executableMap.put(action.getName(), action);
    }

    /**
     * The lookup runs inside Observable.create, so it happens at subscription, not at call time.
     * An unknown name reaches the subscriber as onError, because RxJava turns an exception thrown
     * in the create body into an error event.
     */
    private Observable<UpDeviceExecutable> findByAction(String action) {
        return Observable.create(
                emitter -> {
                    UpDeviceExecutable executable = executableMap.get(action);
                    if (executable == null) {
                        throw new UpDeviceException.UnknownActionException(action);
                    }
                    // Emits exactly one executable and completes, so the flatMap in execute
                    // subscribes to a single action run.
                    emitter.onNext(executable);
                    emitter.onComplete();
                }
        );
    }

    @Override
    public String getClientId() {
        // The client id comes from the manager for this class's context; no caching is done here.
        return manager.getClientId(context);
    }

    @Override
    public void setWifiDeviceToolkitAppId(UPDeviceuSDKAreaOptions uPDeviceuSDKAreaOptions, UPDeviceuSDKFeatureOptions feature) {
        this.area = uPDeviceuSDKAreaOptions;
        this.feature = feature;
    }

    @Override
    public void setWifiDeviceToolkit(boolean enableBLEControllableSearch, boolean enableWifiSearch) {
        WifiDeviceToolkitLog.logger().info("setWifiDeviceToolkitWith enableBLEControllableSearch:{} " +
                "enableWifiSearch:{}", enableBLEControllableSearch, enableWifiSearch);
        this.enableBLEControllableSearch = enableBLEControllableSearch;
        this.enableWifiSearch = enableWifiSearch;
    }

    @Override
    public String getToolkitVersion() {
        return manager.getuSDKVersion();
    }

    @Override
    public UpDeviceToolkitState getToolkitState() {
        // Asks the manager for its current SDK state each time and maps it through the helper.
        return WifiDeviceHelper.parseState(manager.getSDKState());
    }

    @Override
    public Observable<UpDeviceResult<String>> attachToolkit(UpDeviceToolkitListener listener,
                                                            UpDeviceDetectListener detectListener) {
        WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.attachToolkit start. ");
        // A null argument leaves the earlier listener in place. An already-attached call still
        // replaces any non-null listeners, so a second caller can take over callbacks without a
        // reattach.
        if (listener != null) {
            toolkitListenerRef.set(listener);
        }
        if (detectListener != null) {
            detectListenerRef.set(detectListener);
        }
        // Early success path: the attach action is not run again and the flag is unchanged.
        if (toolkitAttached.get()) {
            UpDeviceResult<String> result = new UpStringResult.UpSuccessResult("WifiDeviceToolkit has been already attached.");
            WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.attachToolkit end, result = WifiDeviceToolkit has been already attached");
            return Observable.just(result);
        }
        // Six entries are put under fixed keys that the attach action reads; the two listener
        // objects are how SDK callbacks get back into this class.
        Map<String, Object> paramMap = new HashMap<>(2);
        paramMap.put("usdk-manager-listener", managerListener);
        paramMap.put("usdk-device-manager-listener", deviceManagerListener);
        paramMap.put("usdk-area-key", area);
        paramMap.put("usdk-features-key", feature);
        paramMap.put("usdk-enable-ble-control-key", enableBLEControllableSearch);
        paramMap.put("usdk-enable-wifi-search-key", enableWifiSearch);

        // doAfterNext runs after the subscriber has received the result, so it sees the result
        // before toolkitAttached turns true. Nothing runs, and the flag never changes, unless
        // someone subscribes.
        return this.<String>execute("attachToolkit", paramMap)
                .doAfterNext((UpDeviceResult<String> result) -> {
                    WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.attachToolkit end, attachToolkit status = {}", result.isSuccessful());
                    if (result.isSuccessful()) {
                        toolkitAttached.set(true);
                    }
                });
    }

    @Override
    public Observable<UpDeviceResult<String>> detachToolkit() {
        toolkitListenerRef.set(null);
        detectListenerRef.set(null);
        WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.detachToolkit start. ");
        // The detach action only runs while attached; the flag is cleared only by a successful
        // result, after the subscriber has received it.
        if (toolkitAttached.get()) {
            return this.<String>execute("detachToolkit", null)
                    .doAfterNext((UpDeviceResult<String> result) -> {
                        WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.detachToolkit end, detachToolkit status = {}", result.isSuccessful());
                        if (result.isSuccessful()) {
                            toolkitAttached.set(false);
                        }
                    });
        }
        // When not attached, a success result is returned without calling any action, mirroring
        // the early return in attachToolkit.
        UpDeviceResult<String> result = new UpStringResult.UpSuccessResult("WifiDeviceToolkit has been already detached.");
        WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.detachToolkit end, result = WifiDeviceToolkit has been already detached.");
        return Observable.just(result);
    }

    @Override
    public Observable<UpDeviceResult<String>> connectRemoteDevices(List<UpDeviceBaseInfo> devicesInfo,
                                                                   Map<String, ? super Object> extraParams) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        // The version name is read from the context on every call.
        extraParams.put("app-version", WifiDeviceHelper.getVersionName(context));
        return execute("connectRemoteDevices", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<String>> disconnectRemoteDevices() {
        return execute("disconnectRemoteDevices", null);
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getDeviceBaseInfoList() {
        return execute("getDeviceList", null);
    }

    @Override
    public Observable<UpDeviceResult<String>> attachDevice(String deviceId, UpDeviceReportListener l) {

        WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.attachDevice start, deviceId = {} ", deviceId);
        // The listener is stored at call time, before subscription, and is not removed if the
        // attach action fails. A blank id or a null listener skips registration, but the action is
        // still executed.
        if (UpDeviceHelper.isNotBlank(deviceId) && l != null) {
            reportListenerCarrier.put(deviceId, l);
        }
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        // Every device shares the one deviceListener. Routing to the right caller depends on the
        // id the listener was stored under in reportListenerCarrier.
        extraParams.put("usdk-device-listener", deviceListener);
        return this.<String>execute("attachDevice", extraParams)
                .doAfterNext((UpDeviceResult<String> result) -> {
                    WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.attachDevice end, deviceId = {}, result = {} ", deviceId, result.toString());
                });
    }

    @Override
    public Observable<UpDeviceResult<String>> attachDeviceSync(String deviceId, UpDeviceReportListener l) {
        WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.attachDeviceSync start, deviceId = {} ", deviceId);
        if (UpDeviceHelper.isNotBlank(deviceId) && l != null) {
            reportListenerCarrier.put(deviceId, l);
        }
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("usdk-device-listener", deviceListener);
        return this.<String>execute("AttachDeviceSync", extraParams)
                .doAfterNext((UpDeviceResult<String> result) -> {
                    WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.attachDeviceSync end, deviceId = {}, result = {} ", deviceId, result.toString());
                });
    }

    @Override
    public Observable<UpDeviceResult<String>> attachDeviceWithoutConnect(String deviceId, UpDeviceReportListener l) {
        WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.attachDeviceWithoutConnect start, deviceId = {} ", deviceId);
        if (UpDeviceHelper.isNotBlank(deviceId) && l != null) {
            reportListenerCarrier.put(deviceId, l);
        }
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("usdk-device-listener", deviceListener);
        return this.<String>execute("attachDeviceWithoutConnect", extraParams)
                .doAfterNext((UpDeviceResult<String> result) -> {
                    WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.attachDeviceWithoutConnect end, deviceId = {}, result = {} ", deviceId, result.toString());
                });
    }

    @Override
    public Observable<UpDeviceResult<String>> detachDevice(String deviceId) {

        WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.detachDevice start, deviceId = {}", deviceId);
        if (UpDeviceHelper.isNotBlank(deviceId)) {
            reportListenerCarrier.clear(deviceId);
        }
        return this.<String>execute("detachDevice", paramsOfDeviceId(deviceId))
                .doAfterNext((UpDeviceResult<String> result) ->
                        WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.detachDevice end, deviceId = {}, result = {}", deviceId, result.toString()));
    }

    @Override
    public Observable<UpDeviceResult<String>> detachDeviceWithoutConnect(String deviceId) {
        WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.detachDeviceWithoutConnect start, deviceId = {}", deviceId);
        if (UpDeviceHelper.isNotBlank(deviceId)) {
            reportListenerCarrier.clear(deviceId);
        }
        return this.<String>execute("detachDeviceWithoutConnect", paramsOfDeviceId(deviceId))
                .doAfterNext((UpDeviceResult<String> result) ->
                        WifiDeviceToolkitLog.logger().info("WifiDeviceToolkitImpl.detachDeviceWithoutConnect end, deviceId = {}, result = {}", deviceId, result.toString()));
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceBaseInfo>> getDeviceBaseInfo(String deviceId) {
        return execute("getDeviceInfo", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceConnection>> getDeviceConnection(String deviceId) {
        return execute("getDeviceConnection", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getSubDevBaseInfoList(String deviceId) {
        return execute("getSubDevList", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getSubDevBaseInfoListBySubDev(String subDeviceId) {
        return execute("GetSubDevListBySubDev", paramsOfDeviceId(subDeviceId));
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceAttribute>>> getDeviceAttributeList(String deviceId) {
        // Returns all attributes, while getDeviceAttributeByName below fetches one by name with a
        // timeout.
        return execute("getDeviceAttributeList", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceCaution>>> getDeviceCautionList(String deviceId) {
        return execute("getDeviceCautionList", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceAttribute>> getDeviceAttributeByName(String deviceId, String attrName, int timeout) {
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("usdk-device-attr-name", attrName);
        extraParams.put("usdk-timeout", timeout);
        return execute("getDeviceAttribute", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<String>> executeDeviceCommand(String deviceId, UpDeviceCommand command, int timeout) {
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("usdk-device-command", command);
        extraParams.put("usdk-timeout", timeout);
        return execute("executeDeviceCommand", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<String>> executeDeviceCommandWithTrace(String deviceId, UpDeviceCommand command, int timeout) {
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("usdk-device-command", command);
        extraParams.put("usdk-timeout", timeout);
        return execute("executeDeviceCommandWithTrace", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<String>> attachResource(String deviceId, String resourcePath) {
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("usdk-resource-name", resourcePath);
        return execute("attachResource", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<String>> detachResource(String deviceId, String resourcePath) {
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("usdk-resource-name", resourcePath);
        return execute("detachResource", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> fetchGroupAbleDeviceList(String deviceId) {
        return execute("fetchGroupAbleDeviceList", paramsOfDeviceId(deviceId));
    }


    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getGroupMemberList(String groupId) {
        return execute("getGroupMemberList", paramsOfDeviceId(groupId));
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceBaseInfo>> createGroup(String deviceId) {
        // Runs "createGroup" with the device id under the usual key and returns the base info the
        // action produces.
        return execute("createGroup", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<String>> deleteGroup(String groupId) {
        // Runs "DeleteGroup", with a capital D, with the group id under the device id key.
        return execute("DeleteGroup", paramsOfDeviceId(groupId));
    }

    @Override
    public Observable<UpDeviceResult<DeviceListOperateResult>> addDevicesToGroup(String groupId, String[] deviceIds) {
        // The id array is put in as is under "usdk-device-id-list", next to the group id under
        // "usdk-device-id"; removeDevicesFromGroup below uses the same layout.
        Map<String, Object> extraParams = paramsOfDeviceId(groupId);
        extraParams.put("usdk-device-id-list", deviceIds);
        return execute("AddDevicesToGroup", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<DeviceListOperateResult>> removeDevicesFromGroup(String groupId, String[] deviceIds) {
        Map<String, Object> extraParams = paramsOfDeviceId(groupId);
        extraParams.put("usdk-device-id-list", deviceIds);
        return execute("RemoveDevicesFromGroup", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<String>> attachDecodeResource(String deviceId, String resourcePath) {
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("usdk-resource-name", resourcePath);
        return execute("attachResourceWithDecode", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<String>> bindDeviceWithoutWifi(String deviceId, BindDeviceWithoutWifiProgressListener l) {
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("bind-without-wifi-listener", l);
        return execute("bindDeviceWithoutWifi", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<UpConfigRouterInfo>> getConfigRouterInfo() {
        return execute("getConfigRouterInfo", null);
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceControlState>> getDeviceControlState(String deviceId) {
        // Runs "getDeviceControl"; the same state is pushed to report listeners through
        // onControlState.
        return execute("getDeviceControl", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<Integer>> getFaultInformationStateCode(String deviceId) {
        return execute("getFaultInformationStateCode", paramsOfDeviceId(deviceId));
    }

    @Override
    public void setTracker(UpDeviceTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public Observable<UpDeviceResult<String>> updateRouterSsId(String deviceId, UpRouterInfo UpRouterInfo, UpdateRouterSsIdProgressListener l) {
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("device_router_info", UpRouterInfo);
        extraParams.put("update-ssid-listener", l);
        return execute("updateRouteSsId", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<String>> connectDevice(String deviceId) {
        return execute("connectDevice", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<String>> disconnectDevice(String deviceId) {
        // Runs "disConnectDevice", with a capital C, which is the key under which the action is
        // registered.
        return execute("disConnectDevice", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<String>> qcConnectDevice(String deviceId, QcConnectTimeoutListener l) {
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("qcconnect-timeout-listener", l);
        return execute("QcConnectDevice", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<String>> qcDisconnectDevice(String deviceId) {
        return execute("QcDisconnectDevice", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceConnection>> getDeviceBleState(String deviceId) {
        return execute("getDeviceBleState", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceRealOnline>> getDeviceOnlineStatus(String deviceId) {
        return execute("getDeviceOnlineStatus", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceRealOnlineV2>> getDeviceOnlineV2Status(String deviceId) {
        return execute("getDeviceOnlineStatusV2", paramsOfDeviceId(deviceId));
    }

    @Override
    public <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(String action, Map<String, ?> extraParams) {
        return findByAction(action).flatMap(executable -> executable.execute(action, extraParams));
    }

    private Map<String, Object> paramsOfDeviceId(String deviceId) {
        // A new mutable map on each call lets callers add their own entries. A null or blank id is
        // still stored; rejecting it is left to the action.
        Map<String, Object> params = new HashMap<>(2);
        params.put("usdk-device-id", deviceId);
        return params;
    }

    @Override
    public Observable<UpDeviceResult<String>> startBoardFota(String deviceId) {
        // Copies the field into a local so the null check and the trace call use the same tracker
        // if setTracker runs concurrently. Tracing happens at call time, even if the result is
        // never subscribed.
        UpDeviceTracker tracker = this.tracker;
        if (tracker != null) {
            tracker.trace(FOTA_TRACE, deviceId);
        }
        // Runs "startBoardFota"; progress comes back through onBoardFotaStatusChange and can also
        // be fetched with fetchBoardFotaStatusSuccess.
        return execute("startBoardFota", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<String>> startWashFota(String traceId, String traceText, String deviceId) {
        // Traces with the same fixed code and device id as startBoardFota; traceId and traceText
        // are not sent to the tracker.
        UpDeviceTracker tracker = this.tracker;
        if (tracker != null) {
            tracker.trace(FOTA_TRACE, deviceId);
        }
        Map<String, Object> params = paramsOfDeviceId(deviceId);
        params.put("trace-id", traceId);
        // traceText is sent under the "firm-ware-id" key, next to traceId under "trace-id".
        params.put("firm-ware-id", traceText);
        return execute("StartWashFota", params);
    }

    @Override
    public Observable<UpDeviceResult<DeviceFotaInfo>> checkBoardFotaInfoSuccess(String deviceId) {
        // Runs "CheckBoardFotaInfo" and returns the fota info built by the action.
        return execute("CheckBoardFotaInfo", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<DeviceFotaStatusInfo>> fetchBoardFotaStatusSuccess(String deviceId) {
        return execute("FetchBoardFotaStatus", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> isModuleNeedOta(String deviceId) {
        return execute("IsModuleNeedOta", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<DeviceOtaStatusInfo>> moduleOTA(String deviceId) {
        // Like connectRemoteDevices, adds the app version name from the context before running the
        // action.
        Map<String, Object> extraParams = paramsOfDeviceId(deviceId);
        extraParams.put("app-version", WifiDeviceHelper.getVersionName(context));
        return execute("moduleOTA", extraParams);
    }

    @Override
    public Observable<UpDeviceResult<String>> fetchBLEHistoryData(String deviceId) {
        return execute("FetchBLEHistoryData", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<String>> cancelFetchBLEHistoryData(String deviceId) {
        return execute("CancelBLEHistoryData", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> isBound(String gatewayId) {
        // The gateway id is sent under "usdk-device-id", as are all gateway-level queries below.
        return execute("IsBound", paramsOfDeviceId(gatewayId));
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> isGroup(String gatewayId) {
        return execute("IsGroup", paramsOfDeviceId(gatewayId));
    }

    @Override
    public Observable<UpDeviceResult<String>> getDeviceBindInfo(String deviceId, Map<String, ?
            super Object> extraParams) {
        // The device id goes in first and putAll runs after it, so an "usdk-device-id" entry in
        // extraParams replaces it. For example, a deviceId of "A" plus extras holding
        // usdk-device-id "B" sends "B". A null extras map adds nothing.
        Map<String, Object> params = paramsOfDeviceId(deviceId);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        return execute("getBindInfo", params);
    }

    @Override
    public Observable<UpDeviceResult<String>> getSmartLinkSoftwareVersion(String gatewayId) {
        return execute("getSmartLinkSoftwareVersion", paramsOfDeviceId(gatewayId));
    }

    @Override
    public Observable<UpDeviceResult<String>> refreshUsdkDeviceList() {
        // Takes no parameters; the action gets null.
        return execute("refreshUsdkDeviceList", null);
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> inFocus(String gatewayId) {
        // Runs "InFocus" for the gateway id, and outFocus runs "OutFocus" the same way; each
        // returns a Boolean result.
        return execute("InFocus", paramsOfDeviceId(gatewayId));
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> outFocus(String gatewayId) {
        return execute("OutFocus", paramsOfDeviceId(gatewayId));
    }

    @Override
    public Observable<UpDeviceResult<DeviceNetWorkQualityInfo>> getNetworkQuality(String gatewayId) {
        // Returns the detailed quality info, while getNetworkQualityLevel runs a separate action
        // for the coarser level that onDeviceNetworkQualityChange also pushes.
        return execute("GetNetWorkQuality", paramsOfDeviceId(gatewayId));
    }

    @Override
    public Observable<UpDeviceResult<DeviceNetworkLevel>> getNetworkQualityLevel(String gatewayId) {
        return execute("GetNetWorkQualityLevel", paramsOfDeviceId(gatewayId));
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceNetType>> getNetType(String deviceId) {
        return execute("GetNetType", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceSleepState>> getDeviceSleepState(String deviceId) {
        return execute("getDeviceSleepState", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceOfflineCause>> getDeviceOfflineCause(String deviceId) {
        return execute("getDeviceOfflineCause", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<Integer>> getDeviceOfflineDays(String deviceId) {
        return execute("getDeviceOfflineDays", paramsOfDeviceId(deviceId));
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceOnlyConfigState>> getDeviceOnlyConfigState(String deviceId) {
        return execute("getDeviceOnlyConfigState", paramsOfDeviceId(deviceId));
    }

    /**
     * Only stored and returned through the getter and setter below; the actions in the map are
     * built without it.
     */
    private uSDKSystemCapabilityManagerDelegate systemCapabilityManager;

    /**
     * Held the same way as the capability manager, through a plain getter and setter.
     */
    private DeviceScannerDelegate deviceScanner;

    public uSDKSystemCapabilityManagerDelegate getSystemCapabilityManager() {
        return systemCapabilityManager;
    }

    public void setSystemCapabilityManager(uSDKSystemCapabilityManagerDelegate systemCapabilityManager) {
        this.systemCapabilityManager = systemCapabilityManager;
    }

    public DeviceScannerDelegate getDeviceScanner() {
        return deviceScanner;
    }

    public void setDeviceScanner(DeviceScannerDelegate deviceScanner) {
        this.deviceScanner = deviceScanner;
    }

    @Override
    public String getSupportProtocol() {
        return "haier-usdk";
    }
}
