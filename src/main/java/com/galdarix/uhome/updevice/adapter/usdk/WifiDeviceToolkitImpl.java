/*
 * Adapts the singleton uSDK manager and device manager to the WifiDeviceToolkit interface. Each
 * request looks up the SDK device by id, calls the SDK, and wraps the SDK error code and any data
 * into an UpDeviceResult for the caller's callback. SDK events come back through three long-lived
 * listener fields. These keep two id-keyed base-info caches up to date, one for top-level devices
 * and one for sub-devices, and pass events on to the detect listener, the per-device report
 * listeners, and the registered message and gateway listeners. The shared maps and lists are
 * guarded by synchronizing on the collection itself.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.UpDeviceCommand;
import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;
import com.galdarix.uhome.updevice.adapter.UpDeviceDetectListener;
import com.galdarix.uhome.updevice.adapter.UpDeviceReportListener;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkitState;
import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;
import com.galdarix.uhome.updevice.adapter.UpOriginalCaution;
import com.galdarix.uhome.updevice.trace.UpTraceNode;
import com.galdarix.uhome.usdk.api.ConfigurableDevice;
import com.galdarix.uhome.usdk.api.DeviceActiveOfflineCause;
import com.galdarix.uhome.usdk.api.DeviceListener;
import com.galdarix.uhome.usdk.api.DeviceSleepState;
import com.galdarix.uhome.usdk.api.interfaces.IDeviceScanListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKManagerListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApCallback;
import com.galdarix.uhome.usdk.api.uSDKArgument;
import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceOnlineState;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKState;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 实现类
 */
public class WifiDeviceToolkitImpl implements WifiDeviceToolkit {

    private static final String TAG = WifiDeviceToolkitImpl.class.getSimpleName();
    /**
     * Logging pattern whose two placeholders are filled with TAG and the name of the operation
     * being called.
     */
    private static final String LOG_FUNC = "{}.{} is called.";

    /**
     * Filled by String.format with the requested device id and used as the failure description
     * whenever getTargetDevice returns null.
     */
    private static final String MSG_CANNOT_FIND_DEVICE = "Cannot find device by ID='%s'.";
    private static final String EMPTY_STRING = "";

    /**
     * Static, so every toolkit instance in the process draws from one counter; the blocking
     * executeOperation takes 0, 1, 2 and so on, one value per call.
     */
    private static final AtomicInteger CMD_SERIAL_NUMBER = new AtomicInteger();

    private final Context context;
    /**
     * Set by attachDeviceToolkit and cleared by detachDeviceToolkit; read from SDK manager
     * callbacks, which is why an atomic reference holds it rather than a plain field.
     */
    private final AtomicReference<UpDeviceDetectListener> deviceDetectListenerRef;
    /**
     * Device id to report listener, filled by attachDevice and emptied by detachDevice; the shared
     * device listener looks up the target here for every event.
     */
    private final Map<String, UpDeviceReportListener> deviceReportListenerMap;
    /**
     * Guarded by synchronizing on the list itself; callbacks iterate over a copy made by
     * cloneGatewayMessageListenerList.
     */
    private final List<GatewayMessageListener> gatewayMessageListenerList;
    private final List<MessageListener> messageListenerList;
    /**
     * Cache of top-level device base info keyed by SDK device id; entries are created or refreshed
     * by getBaseInfo and dropped in onDevicesRemove.
     */
    private final Map<String, WifiDeviceBaseInfo> baseInfoMap;
    /**
     * Cache for sub-devices, keyed by the id WifiDeviceHelper.getSubDevId builds, so sub-devices
     * never mix with top-level entries.
     */
    private final Map<String, WifiDeviceBaseInfo> subDevBaseInfoMap;

    public WifiDeviceToolkitImpl(Context context) {
        this.context = context;
        deviceDetectListenerRef = new AtomicReference<>();
        deviceReportListenerMap = new HashMap<>();
        gatewayMessageListenerList = new ArrayList<>(1);
        messageListenerList = new ArrayList<>(1);
        baseInfoMap = new HashMap<>();
        subDevBaseInfoMap = new HashMap<>();

        // The SDK is initialised as soon as the toolkit is built; a failing init is only logged
        // and does not stop construction.
        final uSDKErrorConst originError = uSDKManager.getSingleInstance().init(context);
        UpDeviceLog.logger().info("uSDKManager.init result = " + WifiDeviceHelper.formatError(originError));
    }

    @Override
    public void registerMessageListener(MessageListener listener) {
        if (listener != null) {
            synchronized (messageListenerList) {
                // Duplicates are rejected by equals, so registering the same listener twice still
                // gives it one notification per event; null listeners are ignored.
                if (!messageListenerList.contains(listener)) {
                    messageListenerList.add(listener);
                }
            }
        }
    }

    @Override
    public void unregisterMessageListener(MessageListener listener) {
        // Removing a listener that was never registered does nothing.
        if (listener != null) {
            synchronized (messageListenerList) {
                messageListenerList.remove(listener);
            }
        }
    }

    @Override
    public void registerGatewayMessageListener(GatewayMessageListener listener) {
        if (listener != null) {
            synchronized (gatewayMessageListenerList) {
                if (!gatewayMessageListenerList.contains(listener)) {
                    gatewayMessageListenerList.add(listener);
                }
            }
        }
    }

    @Override
    public void unregisterGatewayMessageListener(GatewayMessageListener listener) {
        if (listener != null) {
            synchronized (gatewayMessageListenerList) {
                gatewayMessageListenerList.remove(listener);
            }
        }
    }

    @Override
    public String getClientId() {
        // Asks the SDK on each call; no value is kept here.
        return uSDKManager.getSingleInstance().getClientId(context);
    }

    @Override
    public void setLogLevel(WifiDeviceLogLevel level, UpCommonCallback<String> callback) {
        // A null level is answered with INVALID at once and the SDK is not called.
        if (level == null) {
            invokeCallback(callback, UpDeviceError.INVALID, "WifiDeviceLogLevel is NULL.");
        } else {
            uSDKManager.getSingleInstance().initLog(level.getOriginalLogLevel(), false, error -> {
                UpDeviceLog.logger().info("uSDKManager.initLog result = " + UpDeviceError.formatError(error));
                invokeCallback(callback, error);
            });
        }
    }

    @Override
    public void setTraceEnabled(boolean enabled) {
        // Enabling selects only the trace feature; disabling passes the no-feature flag.
        uSDKManager.getSingleInstance().enableFeatures(enabled ? uSDKManager.SDK_FEATURE_TRACE : uSDKManager.SDK_FEATURE_NONE);
    }

    @Override
    public String getDeviceToolkitVersion() {
        return uSDKManager.getSingleInstance().getuSDKVersion();
    }

    @Override
    public UpDeviceToolkitState getDeviceToolkitState() {
        // Converted through WifiDeviceHelper so callers see UpDeviceToolkitState rather than the
        // SDK state type.
        final uSDKState originalState = uSDKManager.getSingleInstance().getSDKState();
        return WifiDeviceHelper.convertState(originalState);
    }

    @Override
    public void attachDeviceToolkit(UpDeviceDetectListener listener, UpCommonCallback<String> callback) {
        // start actual sdk
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "startProtocol");
        // The detect listener and both SDK listeners are stored before startSDK, so they are in
        // place by the time the SDK begins reporting devices.
        deviceDetectListenerRef.set(listener);
        uSDKDeviceManager.getSingleInstance().setDeviceManagerListener(originDeviceManagerListener);
        uSDKManager.getSingleInstance().setManagerListener(managerListener);

        // The callback is answered from the SDK's own completion callback, not when this method
        // returns.
        uSDKManager.getSingleInstance().startSDK(originalError -> {
            UpDeviceLog.logger().info("uSDKManager.startSDK: " + WifiDeviceHelper.formatError(originalError));
            invokeCallback(callback, originalError);
        });
    }

    @Override
    public void detachDeviceToolkit(UpCommonCallback<String> callback) {
        // stop actual sdk
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "stopProtocol");
        // Only the detect listener is cleared; the SDK manager listeners stay set, and later
        // device add or remove events find a null reference and are not forwarded.
        deviceDetectListenerRef.set(null);

        uSDKManager.getSingleInstance().stopSDK(originalError -> {
            UpDeviceLog.logger().info("uSDKManager.stopSDK: " + WifiDeviceHelper.formatError(originalError));
            invokeCallback(callback, originalError);
        });
    }

    @Override
    public UpDeviceBaseInfo getDeviceBaseInfo(String deviceSn) {
        UpDeviceBaseInfo baseInfo;

        // Reads only the cache, so a device appears here only after getBaseInfo has cached it; an
        // empty or null id gives null.
        if (TextUtils.isEmpty(deviceSn)) {
            baseInfo = null;
        } else {
            synchronized (baseInfoMap) {
                baseInfo = baseInfoMap.get(deviceSn);
            }
        }

        return baseInfo;
    }

    @Override
    public List<UpDeviceBaseInfo> getDeviceBaseInfoList() {
        // Copied into a new list because a List of WifiDeviceBaseInfo cannot be returned as a List
        // of UpDeviceBaseInfo directly.
        return new ArrayList<>(getWifiDeviceBaseInfoList());
    }

    @Override
    public List<WifiDeviceBaseInfo> getWifiDeviceBaseInfoList() {
        final List<WifiDeviceBaseInfo> baseInfoList = new ArrayList<>();

        // Returns a snapshot taken under the lock; later cache changes do not show in it, while
        // the entries are the same objects the cache holds.
        synchronized (baseInfoMap) {
            baseInfoList.addAll(baseInfoMap.values());
            return baseInfoList;
        }
    }

    @Override
    public void attachDevice(String deviceSn, UpDeviceReportListener listener, UpCommonCallback<String> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "connectDevice");
        // Sub-device ids are resolved through their parent; see getTargetDevice.
        final uSDKDevice originalDevice = getTargetDevice(deviceSn);

        if (originalDevice == null) {
            invokeCallback(callback, UpDeviceError.FAILURE, String.format(MSG_CANNOT_FIND_DEVICE, deviceSn));
        } else {
            // The report listener is stored before the SDK connect starts, so events raised while
            // connecting can already be routed to it; a second attach for the same id replaces the
            // earlier listener.
            synchronized (deviceReportListenerMap) {
                deviceReportListenerMap.put(deviceSn, listener);
            }
            // All devices share one SDK listener, which sends each event on through
            // deviceReportListenerMap. It is added, so the current layer's app listener leaves it.
            originalDevice.addDeviceListener(originDeviceListener);
            originalDevice.connectNeedProperties(originalError -> {
                UpDeviceLog.logger().info("uSDKDevice.connectNeedProperties: " + WifiDeviceHelper.formatError(originalError));
                invokeCallback(callback, originalError);
            });
        }
    }

    @Override
    public void detachDevice(String deviceSn, UpCommonCallback<String> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "disconnectDevice");
        // Mirror of attachDevice: an unknown id fails at once without touching the listener map.
        final uSDKDevice originalDevice = getTargetDevice(deviceSn);

        if (originalDevice == null) {
            invokeCallback(callback, UpDeviceError.FAILURE, String.format(MSG_CANNOT_FIND_DEVICE, deviceSn));
        } else {
            // Removed before the SDK disconnect, so no further events for this id reach the old
            // listener even if the disconnect fails.
            synchronized (deviceReportListenerMap) {
                deviceReportListenerMap.remove(deviceSn);
            }
            // Drops the shared listener from this device only; other attached devices keep it.
            originalDevice.removeDeviceListener(originDeviceListener);
            originalDevice.disconnect(originalError -> {
                UpDeviceLog.logger().info("uSDKDevice.disconnect: " + WifiDeviceHelper.formatError(originalError));
                invokeCallback(callback, originalError);
            });
        }
    }

    @Override
    public void getConnectionState(String deviceSn, UpCommonCallback<UpDeviceConnection> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "getConnectionState");
        // The lookup runs inside the Observable, so decorateObservable moves it onto an io thread
        // and the callback arrives on the main thread.
        final Observable<UpDeviceConnection> observable = Observable.create(subscriber -> {
            final uSDKDevice originalDevice = getTargetDevice(deviceSn);
            // getBaseInfo also creates a cache entry when none exists, so asking for the
            // connection of a known device adds it to baseInfoMap.
            final WifiDeviceBaseInfo baseInfo = getBaseInfo(originalDevice);

            if (baseInfo != null) {
                subscriber.onNext(baseInfo.connection());
                subscriber.onComplete();
            } else {
                subscriber.onError(new RuntimeException(String.format(MSG_CANNOT_FIND_DEVICE, deviceSn)));
            }
        });

        // The success path uses the generic invokeCallback, which reports SUCCESS because the
        // connection is non-null.
        decorateObservable(observable).subscribe(
                connection -> invokeCallback(callback, connection),
                error -> {
                    UpDeviceLog.logger().error("Oops! There is something wrong when calling 'getConnectionState'.", error);
                    // The cast picks the generic overload; passing null there makes it report
                    // FAILURE with no data.
                    invokeCallback(callback, (UpDeviceConnection) null);
                });
    }

    @Override
    public void getCautionList(String deviceSn, UpCommonCallback<List<UpOriginalCaution>> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "getCautionList");
        final Observable<List<UpOriginalCaution>> observable = Observable.create(subscriber -> {
            final uSDKDevice originalDevice = getTargetDevice(deviceSn);

            if (originalDevice != null) {
                final List<UpOriginalCaution> cautionList = new ArrayList<>();
                final ArrayList<uSDKDeviceAlarm> originalAlarmList = originalDevice.getAlarmList();

                // A null alarm list from the SDK yields an empty list, and alarms the helper
                // cannot convert are skipped.
                if (originalAlarmList != null) {
                    for (uSDKDeviceAlarm originalAlarm : originalAlarmList) {
                        final WifiDeviceCaution caution = WifiDeviceHelper.createDeviceCaution(originalAlarm);
                        if (caution != null) {
                            cautionList.add(caution);
                        }
                    }
                }

                // An empty list is still non-null, so the callback reports SUCCESS with no
                // cautions; only an unknown device reports FAILURE.
                subscriber.onNext(cautionList);
                subscriber.onComplete();
            } else {
                subscriber.onError(new RuntimeException(String.format(MSG_CANNOT_FIND_DEVICE, deviceSn)));
            }
        });

        decorateObservable(observable).subscribe(
                cautionList -> invokeCallback(callback, cautionList),
                error -> {
                    UpDeviceLog.logger().error("Oops! There is something wrong when calling 'getCautionList'.", error);
                    invokeCallback(callback, (List<UpOriginalCaution>) null);
                });
    }

    @Override
    public void getAttributeList(String deviceSn, UpCommonCallback<List<UpOriginalAttribute>> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "getAttributes");
        final Observable<List<UpOriginalAttribute>> observable = Observable.create(subscriber -> {
            final uSDKDevice originalDevice = getTargetDevice(deviceSn);
            if (originalDevice != null) {
                final List<UpOriginalAttribute> attributeList = new ArrayList<>();
                // Only the map's values are used, and their order follows the HashMap, not any
                // device order.
                final HashMap<String, uSDKDeviceAttribute> originalAttributeList = originalDevice.getAttributeMap();

                if (originalAttributeList != null) {
                    for (uSDKDeviceAttribute originalAttribute : originalAttributeList.values()) {
                        final WifiDeviceAttribute attribute = WifiDeviceHelper.createDeviceAttribute(originalAttribute);
                        if (attribute != null) {
                            attributeList.add(attribute);
                        }
                    }
                }

                subscriber.onNext(attributeList);
                subscriber.onComplete();
            } else {
                subscriber.onError(new RuntimeException(String.format(MSG_CANNOT_FIND_DEVICE, deviceSn)));
            }
        });

        decorateObservable(observable).subscribe(
                attributeList -> invokeCallback(callback, attributeList),
                error -> {
                    UpDeviceLog.logger().error("Oops! There is something wrong when calling 'getAttributeList'.", error);
                    invokeCallback(callback, (List<UpOriginalAttribute>) null);
                });
    }

    @Override
    public void getAttribute(String deviceSn, String name, int timeout, UpCommonCallback<UpOriginalAttribute> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "getAttribute");
        final uSDKDevice originalDevice = getTargetDevice(deviceSn);

        // An empty name or unknown device gives the generic overload a null attribute, which it
        // reports as FAILURE without calling the SDK.
        if (TextUtils.isEmpty(name) || originalDevice == null) {
            invokeCallback(callback, (UpOriginalAttribute) null);
        } else {
            originalDevice.readAttribute(name, timeout, (originalError, value) -> {
                UpDeviceLog.logger().info("uSDKDevice.readAttribute: " + WifiDeviceHelper.formatError(originalError) + ", value='" + value + "'");
                UpOriginalAttribute attribute = null;

                // The attribute is built only on RET_USDK_OK; on any other error the callback
                // carries the SDK error code and a null attribute.
                if (originalError == uSDKErrorConst.RET_USDK_OK) {
                    attribute = new WifiDeviceAttribute(name, value);
                }

                invokeCallback(callback, originalError, attribute);
            });
        }
    }

    @Override
    public void setAttribute(String deviceSn, String name, String value, int timeout, UpCommonCallback<String> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "setAttribute");

        // The name is checked before the device lookup, so an empty name gives INVALID even for an
        // unknown device.
        if (TextUtils.isEmpty(name)) {
            invokeCallback(callback, UpDeviceError.INVALID, "Invalid Attribute=('" + name + "', '" + value + "')");
        } else {
            final uSDKDevice originalDevice = getTargetDevice(deviceSn);

            if (originalDevice == null) {
                invokeCallback(callback, UpDeviceError.FAILURE, String.format(MSG_CANNOT_FIND_DEVICE, deviceSn));
            } else {
                originalDevice.writeAttribute(name, value, timeout, originalError -> {
                    UpDeviceLog.logger().info("uSDKDevice.writeAttribute: " + WifiDeviceHelper.formatError(originalError));
                    invokeCallback(callback, originalError);
                });
            }
        }
    }

    @Override
    public void executeOperation(String deviceSn, UpDeviceCommand command, int timeout, UpCommonCallback<String> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "executeOperation async");
        final uSDKDevice originalDevice = getTargetDevice(deviceSn);

        if (originalDevice == null) {
            invokeCallback(callback, UpDeviceError.FAILURE, String.format(MSG_CANNOT_FIND_DEVICE, deviceSn));
        } else if (TextUtils.isEmpty(command.getGroupName()) && command.getAttributes() != null && !command.getAttributes().isEmpty()) {
            // The SDK takes no operation without a group: each attribute is written, as its blocking
            // form does. The callback gets the last failure, else success, once all are answered.
            final AtomicInteger writesLeft = new AtomicInteger(command.getAttributes().size());
            // Starts at OK and is overwritten by each failing write, so the last failure to arrive
            // wins. Example with attributes a and b: writesLeft starts at 2; if a fails with error
            // E, result becomes E and writesLeft 1; b then succeeds, writesLeft reaches 0 and the
            // callback gets E.
            final AtomicReference<uSDKErrorConst> result = new AtomicReference<>(uSDKErrorConst.RET_USDK_OK);
            for (Map.Entry<String, String> entry : command.getAttributes().entrySet()) {
                originalDevice.writeAttribute(entry.getKey(), entry.getValue(), timeout, originalError -> {
                    UpDeviceLog.logger().info("uSDKDevice.writeAttribute: " + WifiDeviceHelper.formatError(originalError));
                    if (originalError != uSDKErrorConst.RET_USDK_OK) {
                        result.set(originalError);
                    }
                    // Only the callback that takes the counter to zero answers the caller, so the
                    // callback fires exactly once however the writes interleave.
                    if (writesLeft.decrementAndGet() == 0) {
                        invokeCallback(callback, result.get());
                    }
                });
            }
        } else {
            // Reached when a group name is given, or when both the group name and the attributes
            // are empty.
            String groupName = command.getGroupName();
            List<uSDKArgument> argumentList = null;
            final Map<String, String> attributes = command.getAttributes();

            // A null group name (with no attributes) is passed on as an empty string, which the SDK refuses.
            if (TextUtils.isEmpty(groupName)) {
                groupName = EMPTY_STRING;
            }
            // Built from the attribute map as it stands, with no check here for null or empty;
            // that handling belongs to WifiDeviceHelper.createArgumentList.
            argumentList = WifiDeviceHelper.createArgumentList(attributes);
            originalDevice.execOperation(groupName, argumentList, timeout, originalError -> {
                UpDeviceLog.logger().info("uSDKDevice.execOperation: " + WifiDeviceHelper.formatError(originalError));
                invokeCallback(callback, originalError);
            });
        }
    }

    @Override
    public UpDeviceResult<String> executeOperation(String deviceSn, UpDeviceCommand command) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "executeOperation sync");
        UpDeviceResult<String> result;
        final uSDKDevice originalDevice = getTargetDevice(deviceSn);

        if (originalDevice == null) {
            result = new SimpleDeviceResult(UpDeviceError.FAILURE, String.format(MSG_CANNOT_FIND_DEVICE, deviceSn));
        } else {
            // Blocking form: an empty group name is sent as an empty string, unlike the async
            // form, which writes attributes one by one in that case.
            String groupName = command.getGroupName();
            if (TextUtils.isEmpty(groupName)) {
                groupName = EMPTY_STRING;
            }

            final List<uSDKDeviceAttribute> originalAttributeList = new ArrayList<>();
            final Map<String, String> attributes = command.getAttributes();

            // Entries with an empty key are skipped; null values are passed on as they are.
            if (attributes != null) {
                for (Map.Entry<String, String> entry : attributes.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        originalAttributeList.add(new uSDKDeviceAttribute(entry.getKey(), entry.getValue()));
                    }
                }
            }

            // Runs on the caller's thread and waits for the SDK result; each call takes the next
            // serial number from the shared counter.
            final uSDKErrorConst originalError = originalDevice.execDeviceOperation(originalAttributeList, CMD_SERIAL_NUMBER.getAndIncrement(), groupName);

            UpDeviceLog.logger().info("uSDKDevice.execDeviceOperation: " + WifiDeviceHelper.formatError(originalError));
            result = new SimpleDeviceResult(originalError);
        }

        return result;
    }

    @Override
    public void getDeviceBindInfo(String deviceSn, String jwt, UpCommonCallback<String> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "getDeviceBindInfo");

        // The token is checked before the device lookup, so an empty token gives INVALID even when
        // the device is unknown.
        if (TextUtils.isEmpty(jwt)) {
            invokeCallback(callback, UpDeviceError.INVALID, "Invalid AccessToken='" + jwt + "'");
        } else {
            final uSDKDevice originalDevice = getTargetDevice(deviceSn);

            if (originalDevice == null) {
                invokeCallback(callback, UpDeviceError.FAILURE, String.format(MSG_CANNOT_FIND_DEVICE, deviceSn));
            } else {
                originalDevice.getDeviceBindInfo(jwt, (originalError, bindInfo) -> {
                    UpDeviceLog.logger().info("uSDKDevice.getDeviceBindInfo: " + WifiDeviceHelper.formatError(originalError) + ", bindInfo='" + bindInfo + "'");
                    invokeCallback(callback, originalError, bindInfo);
                });
            }
        }
    }

    @Override
    public void getDeviceBindInfo(String deviceSn, String jwt, UpTraceNode csNode, UpCommonCallback<String> callback) {
        // Uses a default timeout of 15, which lies inside the 5 to 60 range the traced overload
        // clamps to.
        getDeviceBindInfo(deviceSn, jwt, 15, csNode, callback);
    }

    @Override
    public void getDeviceBindInfo(String deviceSn, String jwt, int timeout, UpTraceNode csNode, UpCommonCallback<String> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "getDeviceBindInfo --trace");

        if (TextUtils.isEmpty(jwt)) {
            invokeCallback(callback, UpDeviceError.INVALID, "Invalid AccessToken='" + jwt + "'");
        } else {
            final uSDKDevice originalDevice = getTargetDevice(deviceSn);

            if (originalDevice == null) {
                invokeCallback(callback, UpDeviceError.FAILURE, String.format(MSG_CANNOT_FIND_DEVICE, deviceSn));
            } else {
                // The timeout is clamped to 5..60: 100 becomes 60, 2 becomes 5 and 15 stays 15.
                // csNode is dereferenced directly, so callers pass a non-null trace node.
                originalDevice.getDeviceBindInfo(jwt, Math.max(5, Math.min(60, timeout)), csNode.getTraceNode(), (originalError, bindInfo) -> {
                    UpDeviceLog.logger().info("uSDKDevice.getDeviceBindInfo: " + WifiDeviceHelper.formatError(originalError) + ", bindInfo='" + bindInfo + "'");
                    invokeCallback(callback, originalError, bindInfo);
                });
            }
        }
    }

    @Override
    public void connectToGateway(String jwt, String host, int port, List<RemoteDeviceInfo> remoteDeviceList,
                                 UpCommonCallback<String> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "connectToGateway");

        // Checks run in order: token, then host, then port, and the first failure is the one
        // reported.
        if (TextUtils.isEmpty(jwt)) {
            invokeCallback(callback, UpDeviceError.INVALID, "Invalid AccessToken='" + jwt + "'");
        } else if (TextUtils.isEmpty(host)) {
            invokeCallback(callback, UpDeviceError.INVALID, "Invalid Host='" + host + "'");
        } else if ((port < 0) || (port > 65535)) {
            invokeCallback(callback, UpDeviceError.INVALID, "Invalid Port='" + port + "'");
        } else {
            final List<uSDKDeviceInfo> infoList = new ArrayList<>();

            if ((remoteDeviceList != null) && !remoteDeviceList.isEmpty()) {
                for (RemoteDeviceInfo remoteDeviceInfo : remoteDeviceList) {
                    final String id = remoteDeviceInfo.getDeviceId();
                    final String typeId = remoteDeviceInfo.getTypeId();
                    final boolean online = remoteDeviceInfo.isOnline();

                    // Remote devices missing an id or a type id are dropped without notice; a null
                    // or empty list sends an empty info list to the SDK.
                    if ((!TextUtils.isEmpty(id)) && (!TextUtils.isEmpty(typeId))) {
                        final uSDKDeviceInfo deviceInfo = new uSDKDeviceInfo(id, typeId, online);
                        infoList.add(deviceInfo);
                    }
                }
            }

            // Passes the filtered list; the callback carries only the SDK error for the connect
            // attempt.
            uSDKDeviceManager.getSingleInstance().connectToGateway(jwt, host, port, infoList, originalError -> {
                UpDeviceLog.logger().info("uSDKDeviceManager.connectToGateway: " + WifiDeviceHelper.formatError(originalError));
                invokeCallback(callback, originalError);
            });
        }
    }

    @Override
    public void disconnectFromGateway(UpCommonCallback<String> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "disconnectFromGateway");
        uSDKDeviceManager.getSingleInstance().disconnectToGateway(originalError -> {
            UpDeviceLog.logger().info("uSDKDeviceManager.disconnectToGateway: " + WifiDeviceHelper.formatError(originalError));
            invokeCallback(callback, originalError);
        });
    }

    @Override
    public void configDeviceBySmartLink(String ssid, String password, int timeout, UpCommonCallback<WifiDeviceBaseInfo> callback) {
        // Delegates with security off, and without a device id or type id unless
        // SmartLinkConfigInfo supplies them.
        final SmartLinkConfigInfo configInfo = new SmartLinkConfigInfo(ssid, password);
        configDeviceBySmartLink(configInfo, false, timeout, callback);
    }

    @Override
    public void configDeviceBySmartLink(SmartLinkConfigInfo configInfo, boolean security, int timeout, UpCommonCallback<WifiDeviceBaseInfo> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "configDeviceBySmartLink");
        // The SDK answers with the configured device, which getBaseInfo turns into a cached
        // base-info entry; a null device leaves the callback with null data.
        uSDKDeviceManager.getSingleInstance().configDeviceBySmartLink(configInfo.getWifiName(), configInfo.getPassword(),
                configInfo.getDeviceId(), configInfo.getTypeId(), security, timeout, (originalDevice, originalError) -> {
                    UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceBySmartLink: " + UpDeviceError.formatError(originalError) + ", uDevice= " + originalDevice);
                    final WifiDeviceBaseInfo deviceBaseInfo = getBaseInfo(originalDevice);
                    invokeCallback(callback, originalError, deviceBaseInfo);
                });
    }

    @Override
    public void configDeviceBySmartLink(SmartLinkConfigInfo configInfo, boolean security, int timeout, ArrayList<String> typeIds, UpCommonCallback<WifiDeviceBaseInfo> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "configDeviceBySmartLink");
        uSDKDeviceManager.getSingleInstance().configDeviceBySmartLink(configInfo.getWifiName(), configInfo.getPassword(),
                configInfo.getDeviceId(), security, typeIds, timeout, (originalDevice, originalError) -> {
                    UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceBySmartLink: " + UpDeviceError.formatError(originalError) + ", uDevice= " + originalDevice);
                    final WifiDeviceBaseInfo deviceBaseInfo = getBaseInfo(originalDevice);
                    invokeCallback(callback, originalError, deviceBaseInfo);
                });
    }

    @Override
    public void configDeviceBySmartLink(SmartLinkConfigInfo configInfo, ArrayList<String> typeIds, UpTraceNode csNode, UpCommonCallback<WifiDeviceBaseInfo> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "configDeviceBySmartLink --trace");
        // Security and timeout come from configInfo here instead of from parameters, and csNode
        // must be non-null.
        uSDKDeviceManager.getSingleInstance().configDeviceBySmartLink(configInfo.getWifiName(), configInfo.getPassword(),
                configInfo.getDeviceId(), configInfo.isSecurity(), typeIds, configInfo.getTimeout(), csNode.getTraceNode(), (originalDevice, originalError) -> {
                    UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceBySmartLink: " + UpDeviceError.formatError(originalError) + ", uDevice= " + originalDevice);
                    final WifiDeviceBaseInfo deviceBaseInfo = getBaseInfo(originalDevice);
                    invokeCallback(callback, originalError, deviceBaseInfo);
                });
    }

    @Override
    public void getSmartLinkConfigErrorInfo(UpCommonCallback<Integer> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "getSmartLinkConfigErrorInfo");
        uSDKDeviceManager.getSingleInstance().getSmartLinkConfigErrorInfo(originalError -> {
            UpDeviceLog.logger().info("uSDKDeviceManager.getSmartLinkConfigErrorInfo: " + WifiDeviceHelper.formatError(originalError));
            if (callback != null) {
                // The data is the SDK error's second error id, while the result code comes from
                // the converted main error.
                callback.invoke(new UpDeviceResult<>(WifiDeviceHelper.convertError(originalError), originalError.getSecondErrorId()));
            }
        });
    }

    @Override
    public void cancelSmartLinkConfig(UpCommonCallback<String> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "cancelSmartLinkConfig");
        uSDKDeviceManager.getSingleInstance().stopSmartLinkConfig(originalError -> {
            UpDeviceLog.logger().info("uSDKDeviceManager.stopSmartLinkConfig: " + WifiDeviceHelper.formatError(originalError));
            invokeCallback(callback, originalError);
        });
    }

    @Override
    public void configDeviceBySoftAP(SoftAccessPointConfigInfo configInfo, boolean security, int timeout, SoftApConfigCallback callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "configDeviceBySoftAP");

        // A null config or an empty Wi-Fi name is rejected at once through the String overload of
        // invokeCallback.
        if ((configInfo == null) || TextUtils.isEmpty(configInfo.getWifiName())) {
            invokeCallback(callback, UpDeviceError.INVALID, "Invalid SoftAccessPointConfigInfo='" + configInfo + "'");
        } else {
            // The Wi-Fi name and password are written onto the SDK config object obtained from
            // configInfo before it is handed to the SDK.
            final uSDKDeviceConfigInfo originalConfigInfo = configInfo.getOriginalConfigInfo();
            originalConfigInfo.setApSid(configInfo.getWifiName());
            originalConfigInfo.setApPassword(configInfo.getPassword());

            // Two kinds of answer come back: sendConfigInfoSuccess is sent as an interim String
            // result through invoke, and onSoftApConfigCallback brings the final result with the
            // device through onConfigured.
            uSDKDeviceManager.getSingleInstance().configDeviceBySoftAp(originalConfigInfo, security, timeout, new IuSDKSoftApCallback() {
                @Override
                public void onSoftApConfigCallback(uSDKDevice originalDevice, uSDKErrorConst originalError) {
                    UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceBySoftAp: " + WifiDeviceHelper.formatError(originalError));
                    final WifiDeviceBaseInfo deviceBaseInfo = getBaseInfo(originalDevice);
                    if (callback != null) {
                        // The result holds the converted error, the numeric SDK error id as a
                        // decimal string, the formatted description and the device base info,
                        // which is null if the SDK gave no device.
                        callback.onConfigured(new UpDeviceResult<>(WifiDeviceHelper.convertError(originalError),
                                String.format(Locale.US, "%d", originalError.getErrorId()),
                                UpDeviceError.formatError(originalError), deviceBaseInfo));
                    }
                }

                @Override
                public void sendConfigInfoSuccess() {
                    UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceBySoftAp: sendConfigInfoSuccess");
                    invokeCallback(callback, UpDeviceError.SUCCESS, "发送SoftAP配置信息成功");
                }
            });
        }
    }

    @Override
    public void configDeviceBySoftAP(SoftAccessPointConfigInfo configInfo, UpTraceNode csNode, SoftApConfigCallback callback) {
        // Uses security off and a timeout of 60, which falls inside the 30 to 120 range the traced
        // overload clamps to.
        configDeviceBySoftAP(configInfo, false, 60, csNode, callback);
    }

    @Override
    public void configDeviceBySoftAP(SoftAccessPointConfigInfo configInfo, boolean security, int timeout, UpTraceNode csNode, SoftApConfigCallback callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "configDeviceBySoftAP --trace");

        if ((configInfo == null) || TextUtils.isEmpty(configInfo.getWifiName())) {
            invokeCallback(callback, UpDeviceError.INVALID, "Invalid SoftAccessPointConfigInfo='" + configInfo + "'");
        } else {
            final uSDKDeviceConfigInfo originalConfigInfo = configInfo.getOriginalConfigInfo();
            originalConfigInfo.setApSid(configInfo.getWifiName());
            originalConfigInfo.setApPassword(configInfo.getPassword());

            // Clamped to 30..120: 10 becomes 30, 200 becomes 120 and 60 is kept. The untraced
            // overload above passes its timeout unchanged.
            final int max = Math.max(30, Math.min(120, timeout));
            uSDKDeviceManager.getSingleInstance().configDeviceBySoftAp(originalConfigInfo, security, max, csNode.getTraceNode(), new IuSDKSoftApCallback() {
                @Override
                public void onSoftApConfigCallback(uSDKDevice originalDevice, uSDKErrorConst originalError) {
                    UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceBySoftAp: " + WifiDeviceHelper.formatError(originalError));
                    final WifiDeviceBaseInfo deviceBaseInfo = getBaseInfo(originalDevice);
                    if (callback != null) {
                        callback.onConfigured(new UpDeviceResult<>(WifiDeviceHelper.convertError(originalError),
                                String.format(Locale.US, "%d", originalError.getErrorId()),
                                UpDeviceError.formatError(originalError), deviceBaseInfo));
                    }
                }

                @Override
                public void sendConfigInfoSuccess() {
                    UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceBySoftAp: sendConfigInfoSuccess");
                    invokeCallback(callback, UpDeviceError.SUCCESS, "发送SoftAP配置信息成功");
                }
            });
        }
    }

    @Override
    public void cancelSoftApConfig() {
        // Does nothing but log at error level; no SDK call is made and no callback is taken.
        UpDeviceLog.logger().error(LOG_FUNC, TAG, "cancelSoftApConfig: 从2.6.0，uSDK4.5.01起不再支持此方法。");
    }

    @Override
    public void getSoftApConfigInfo(UpCommonCallback<SoftAccessPointConfigInfo> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "getSoftApConfigInfo");
        uSDKDeviceManager.getSingleInstance().getSoftApDeviceConfigInfo((originalError, originalConfigInfo) -> {
            UpDeviceLog.logger().warn("uSDKDeviceManager.getSoftApDeviceConfigInfo: " + UpDeviceError.formatError(originalError) + ", configInfo= " + originalConfigInfo);
            // The helper converts whatever the SDK returned; the callback carries the SDK error
            // together with the converted info.
            final SoftAccessPointConfigInfo configInfo = WifiDeviceHelper.createSoftApConfigInfo(originalConfigInfo);
            invokeCallback(callback, originalError, configInfo);
        });
    }

    @Override
    public void getSoftApConfigInfo(UpTraceNode csNode, UpCommonCallback<SoftAccessPointConfigInfo> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "getSoftApConfigInfo --trace");
        uSDKDeviceManager.getSingleInstance().getSoftApDeviceConfigInfo(csNode.getTraceNode(), (originalError, originalConfigInfo) -> {
            UpDeviceLog.logger().warn("uSDKDeviceManager.getSoftApDeviceConfigInfo: " + UpDeviceError.formatError(originalError) + ", configInfo= " + originalConfigInfo);
            final SoftAccessPointConfigInfo configInfo = WifiDeviceHelper.createSoftApConfigInfo(originalConfigInfo);
            invokeCallback(callback, originalError, configInfo);
        });
    }

    @Override
    public void simplyConfigDeviceBySoftAP(SimpleSoftApConfigInfo configInfo, SoftApConfigCallback callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "simplyConfigDeviceBySoftAP");
        // configInfo is used without a null check, and its create method builds the SDK config;
        // the SDK takes no timeout or security flag here.
        uSDKDeviceManager.getSingleInstance().configDeviceBySoftAp(configInfo.create(), new IuSDKSoftApCallback() {
            @Override
            public void onSoftApConfigCallback(uSDKDevice originalDevice, uSDKErrorConst originalError) {
                UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceBySoftAp: " + WifiDeviceHelper.formatError(originalError));
                final WifiDeviceBaseInfo deviceBaseInfo = getBaseInfo(originalDevice);
                if (callback != null) {
                    callback.onConfigured(new UpDeviceResult<>(WifiDeviceHelper.convertError(originalError),
                            String.format(Locale.US, "%d", originalError.getErrorId()),
                            UpDeviceError.formatError(originalError), deviceBaseInfo));
                }
            }

            @Override
            public void sendConfigInfoSuccess() {
                UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceBySoftAp: sendConfigInfoSuccess");
                invokeCallback(callback, UpDeviceError.SUCCESS, "发送SoftAP配置信息成功");
            }
        });
    }

    @Override
    public void simplyConfigDeviceBySoftAP(SimpleSoftApConfigInfo configInfo, UpTraceNode csNode, SoftApConfigCallback callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "simplyConfigDeviceBySoftAP --trace");
        uSDKDeviceManager.getSingleInstance().configDeviceBySoftAp(configInfo.create(), csNode.getTraceNode(), new IuSDKSoftApCallback() {
            @Override
            public void onSoftApConfigCallback(uSDKDevice originalDevice, uSDKErrorConst originalError) {
                UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceBySoftAp: " + WifiDeviceHelper.formatError(originalError));
                final WifiDeviceBaseInfo deviceBaseInfo = getBaseInfo(originalDevice);
                if (callback != null) {
                    callback.onConfigured(new UpDeviceResult<>(WifiDeviceHelper.convertError(originalError),
                            String.format(Locale.US, "%d", originalError.getErrorId()),
                            UpDeviceError.formatError(originalError), deviceBaseInfo));
                }
            }

            @Override
            public void sendConfigInfoSuccess() {
                UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceBySoftAp: sendConfigInfoSuccess");
                invokeCallback(callback, UpDeviceError.SUCCESS, "发送SoftAP配置信息成功");
            }
        });
    }

    @Override
    public void configDeviceWithoutPassword(String deviceId, int timeout, UpCommonCallback<WifiDeviceBaseInfo> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "configDeviceWithoutPassword");
        // Clamped to 30..120 the same way as the traced SoftAP setup; for example 5 becomes 30.
        final int max = Math.max(30, Math.min(120, timeout));
        uSDKDeviceManager.getSingleInstance().configDeviceByNoPassword(deviceId, max, (originalDevice, originalError) -> {
            UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceByNoPassword: " + UpDeviceError.formatError(originalError) + ", uDevice= " + originalDevice);
            final WifiDeviceBaseInfo deviceBaseInfo = getBaseInfo(originalDevice);
            invokeCallback(callback, originalError, deviceBaseInfo);
        });
    }

    @Override
    public void configDeviceWithoutPassword(String deviceId, String typeId, int timeout, UpTraceNode csNode, UpCommonCallback<WifiDeviceBaseInfo> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "configDeviceWithoutPassword --trace");
        final int max = Math.max(30, Math.min(120, timeout));
        uSDKDeviceManager.getSingleInstance().configDeviceByNoPassword(deviceId, typeId, max, csNode.getTraceNode(), (originalDevice, originalError) -> {
            UpDeviceLog.logger().info("uSDKDeviceManager.configDeviceByNoPassword: " + UpDeviceError.formatError(originalError) + ", uDevice= " + originalDevice);
            final WifiDeviceBaseInfo deviceBaseInfo = getBaseInfo(originalDevice);
            invokeCallback(callback, originalError, deviceBaseInfo);
        });
    }

    @Override
    public void startScanDevice(SmartLinkDeviceInfoCallback callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "startScanDevice");
        // A new scan listener is built per call and replaces any earlier one in the SDK, so only
        // the latest callback gets scan events; with a null callback the events are dropped.
        IDeviceScanListener deviceScanListener = new IDeviceScanListener() {
            @Override
            public void onDeviceScanned(ConfigurableDevice configurableDevice) {
                if (callback != null) {
                    callback.onDeviceScanned(WifiDeviceHelper.createSmartLinkDeviceInfo(configurableDevice));
                }
            }

            @Override
            public void onDeviceRemoved(ConfigurableDevice configurableDevice) {
                if (callback != null) {
                    callback.onDeviceRemoved(WifiDeviceHelper.createSmartLinkDeviceInfo(configurableDevice));
                }
            }

            @Override
            public void onPermissionDenied(String[] notGrantedPermissions, String[] disabledPermissions) {
                if (callback != null) {
                    callback.onPermissionDenied(notGrantedPermissions, disabledPermissions);
                }
            }
        };
        // The listener is installed before scanning starts so that the first scanned devices are
        // not missed by it.
        uSDKDeviceManager.getSingleInstance().setDeviceScanListener(deviceScanListener);
        uSDKDeviceManager.getSingleInstance().startScanConfigurableDevice(context, originalError -> {
            UpDeviceLog.logger().info("uSDKDeviceManager.startScanConfigurableDevice: " + UpDeviceError.formatError(originalError));
            invokeCallback(callback, originalError);
        });
    }

    @Override
    public void stopScanDevice(UpCommonCallback<String> callback) {
        UpDeviceLog.logger().info(LOG_FUNC, TAG, "stopScanDevice");
        uSDKDeviceManager.getSingleInstance().stopScanConfigurableDevice(originalError -> {
            UpDeviceLog.logger().info("uSDKDeviceManager.stopScanConfigurableDevice: " + UpDeviceError.formatError(originalError));
            invokeCallback(callback, originalError);
        });
    }

    /**
     * Resolves an id to an SDK device, or null when the device or its parent is unknown; deviceSn
     * is dereferenced directly, so a non-null id is a precondition.
     */
    private uSDKDevice getTargetDevice(String deviceSn) {
        uSDKDevice originalDevice;

        final uSDKDeviceManager deviceManager = uSDKDeviceManager.getSingleInstance();

        // sub-device ids take the form "<parentId>-<subDevNo>"
        if (deviceSn.contains("-")) {
            // The parent id and sub-device number are split out by WifiDeviceHelper, and the
            // sub-device is then looked up on its parent.
            final String parentId = WifiDeviceHelper.getParentId(deviceSn);
            final int subDevNo = WifiDeviceHelper.getSubDevNo(deviceSn);
            originalDevice = null;

            final uSDKDevice parent = deviceManager.getDevice(parentId);
            if (parent != null) {
                originalDevice = parent.getSubDeviceById(subDevNo);
            }
        } else {
            // Ids without a hyphen go straight to the device manager.
            originalDevice = deviceManager.getDevice(deviceSn);
        }
        return originalDevice;
    }

    private <T> Observable<T> decorateObservable(Observable<T> observable) {
        // The work runs on the io scheduler and results are delivered on the Android main thread,
        // so callbacks from the Observable-based getters always arrive on the main thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns an SDK error into a String result in which both the description and the data are the
     * formatted error text; the code is the numeric error id in decimal.
     */
    private void invokeCallback(UpCommonCallback<String> callback, uSDKErrorConst error) {
        if (callback != null) {
            String descrip = UpDeviceError.formatError(error);
            callback.invoke(new UpDeviceResult<>(
                    WifiDeviceHelper.convertError(error),
                    String.format(Locale.US, "%d", error.getErrorId()),
                    descrip, descrip));
        }
    }

    /**
     * Used for local checks that never reach the SDK, such as invalid input or an unknown device.
     */
    private void invokeCallback(UpCommonCallback<String> callback, UpDeviceError error, String descrip) {
        if (callback != null) {
            callback.invoke(new SimpleDeviceResult(error, descrip));
        }
    }

    /**
     * Success is decided only by whether data is non-null, so a null value always reports FAILURE
     * and an empty list still reports SUCCESS.
     */
    private <T> void invokeCallback(UpCommonCallback<T> callback, T data) {
        if (callback != null) {
            final UpDeviceError error = (data != null) ? UpDeviceError.SUCCESS : UpDeviceError.FAILURE;
            callback.invoke(new UpDeviceResult<>(error, data));
        }
    }

    /**
     * Generic form of the SDK-error overload that carries typed data beside the converted error,
     * its decimal id and its description.
     */
    private <T> void invokeCallback(UpCommonCallback<T> callback, uSDKErrorConst error, T data) {
        if (callback != null) {
            callback.invoke(new UpDeviceResult<>(WifiDeviceHelper.convertError(error),
                    String.format(Locale.US, "%d", error.getErrorId()),
                    UpDeviceError.formatError(error), data));
        }
    }

    /**
     * Same create-or-refresh logic as getBaseInfo, but keyed by the sub-device id and stored in
     * subDevBaseInfoMap.
     */
    private WifiDeviceBaseInfo getSubDevBaseInfo(uSDKDevice device) {
        WifiDeviceBaseInfo baseInfo;

        if (device == null) {
            baseInfo = null;
        } else {
            synchronized (subDevBaseInfoMap) {
                // The key is built while the lock is held, so two callbacks for one sub-device
                // cannot both create an entry.
                final String id = WifiDeviceHelper.getSubDevId(device);
                baseInfo = subDevBaseInfoMap.get(id);

                if (baseInfo == null) {
                    baseInfo = WifiDeviceHelper.createSubDevBaseInfo(device);
                    subDevBaseInfoMap.put(id, baseInfo);
                } else {
                    // An existing entry is refreshed from the device rather than replaced; the
                    // helper's return value becomes the cached result.
                    baseInfo = WifiDeviceHelper.updateDeviceBaseInfo(baseInfo, device);
                }
            }
        }

        return baseInfo;
    }

    /**
     * Returns the cached base info for a device, creating it on first sight, so every SDK callback
     * that passes through here also fills baseInfoMap; a null device gives null.
     */
    private WifiDeviceBaseInfo getBaseInfo(uSDKDevice device) {
        WifiDeviceBaseInfo baseInfo;

        if (device == null) {
            baseInfo = null;
        } else {
            synchronized (baseInfoMap) {
                final String id = device.getDeviceId();
                baseInfo = baseInfoMap.get(id);

                // Create on a miss, update on a hit: the first event for device X stores a new
                // entry, and later events refresh the same entry.
                if (baseInfo == null) {
                    baseInfo = WifiDeviceHelper.createDeviceBaseInfo(device);
                    baseInfoMap.put(id, baseInfo);
                } else {
                    baseInfo = WifiDeviceHelper.updateDeviceBaseInfo(baseInfo, device);
                }
            }
        }

        return baseInfo;
    }

    /**
     * Holding the map lock across the loop keeps the whole batch consistent against other cache
     * users; the nested lock in getBaseInfo is reentrant for the same thread.
     */
    private List<UpDeviceBaseInfo> getBaseInfoList(List<uSDKDevice> originalDeviceList) {
        List<UpDeviceBaseInfo> baseInfoList = new ArrayList<>();

        if (originalDeviceList != null) {
            // Null devices in the list give null from getBaseInfo and are left out of the result.
            synchronized (baseInfoMap) {
                for (uSDKDevice originalDevice : originalDeviceList) {
                    final WifiDeviceBaseInfo baseInfo = getBaseInfo(originalDevice);
                    if (baseInfo != null) {
                        baseInfoList.add(baseInfo);
                    }
                }
            }
        }

        return baseInfoList;
    }

    /**
     * Copied under the lock so listeners are called outside it and can change the list while being
     * notified.
     */
    private List<GatewayMessageListener> cloneGatewayMessageListenerList() {
        synchronized (gatewayMessageListenerList) {
            return new ArrayList<>(gatewayMessageListenerList);
        }
    }

    /**
     * Returns null when the device was never attached or has been detached, and event handlers
     * then skip forwarding.
     */
    private UpDeviceReportListener getDeviceReportListener(String id) {
        synchronized (deviceReportListenerMap) {
            return deviceReportListenerMap.get(id);
        }
    }

    /**
     * A device with a parent is treated as a sub-device and cached in subDevBaseInfoMap.
     */
    private boolean isSubDev(uSDKDevice originalDevice) {
        return originalDevice.getParentDevice() != null;
    }

    /**
     * Receives device-manager events from the SDK: bind, unbind and cloud-connection changes go to
     * the gateway listeners, while device add and remove go to the detect listener.
     */
    private final IuSDKDeviceManagerListener originDeviceManagerListener = new IuSDKDeviceManagerListener() {
        @Override
        public void onDeviceBind(String deviceId) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onDeviceBind: {}", deviceId);
            // Iterates over a copy, so a listener that unregisters during this loop does not
            // disturb it.
            for (GatewayMessageListener listener : cloneGatewayMessageListenerList()) {
                listener.onDeviceBound(deviceId);
            }
        }

        @Override
        public void onDeviceUnBind(String deviceId) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onDeviceUnBind: {}", deviceId);
            for (GatewayMessageListener listener : cloneGatewayMessageListenerList()) {
                listener.onDeviceUnbound(deviceId);
            }
        }

        @Override
        public void onDevicesAdd(List<uSDKDevice> originalDeviceList) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onDevicesAdd");
            List<UpDeviceBaseInfo> baseInfoList = new ArrayList<>();

            if (originalDeviceList != null) {
                // Converting the list also caches every added device, so later getDeviceBaseInfo
                // calls can find them.
                baseInfoList = getBaseInfoList(originalDeviceList);
            }

            // Read once into a local so a concurrent detach cannot null it between the check and
            // the call.
            final UpDeviceDetectListener deviceDetectListener = deviceDetectListenerRef.get();
            if (deviceDetectListener != null) {
                deviceDetectListener.onFind(baseInfoList);
            }
        }

        @Override
        public void onDevicesRemove(List<uSDKDevice> originalDeviceList) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onDevicesRemove");
            List<UpDeviceBaseInfo> baseInfoList = new ArrayList<>();

            if (originalDeviceList != null) {
                // The removed devices are first converted, which refreshes their entries, so the
                // detect listener gets their latest info even though the entries are dropped just
                // after.
                baseInfoList = getBaseInfoList(originalDeviceList);
                // Entries are removed by the id each base info reports, leaving the cache without
                // the lost devices.
                synchronized (baseInfoMap) {
                    for (UpDeviceBaseInfo baseInfo : baseInfoList) {
                        final String id = baseInfo.deviceId();
                        baseInfoMap.remove(id);
                    }
                }
            }

            final UpDeviceDetectListener deviceDetectListener = deviceDetectListenerRef.get();
            if (deviceDetectListener != null) {
                deviceDetectListener.onLose(baseInfoList);
            }
        }

        @Override
        public void onCloudConnectionStateChange(uSDKCloudConnectionState originalGatewayConnection) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onCloudConnectionStateChange: {}", originalGatewayConnection);
            // Converted once and the same value is handed to every gateway listener.
            final GatewayConnection gatewayConnection = WifiDeviceHelper.convertGatewayConnection(originalGatewayConnection);

            for (GatewayMessageListener listener : cloneGatewayMessageListenerList()) {
                listener.onGatewayConnectionChange(gatewayConnection);
            }
        }
    };

    /**
     * One listener shared by every attached device and sub-device; each event refreshes the
     * matching cache and is passed to the report listener stored for the reporting device's id.
     */
    private final DeviceListener originDeviceListener = new DeviceListener() {
        @Override
        public void onDeviceAlarm(uSDKDevice originalDevice, List<uSDKDeviceAlarm> originalAlarmList) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onDeviceAlarm: " + originalDevice);
            final WifiDeviceBaseInfo baseInfo;
            // Sub-devices are cached apart from their parents, so the handler picks the cache
            // before converting.
            if (isSubDev(originalDevice)) {
                baseInfo = getSubDevBaseInfo(originalDevice);
            } else {
                baseInfo = getBaseInfo(originalDevice);
            }
            final List<UpOriginalCaution> cautionList = WifiDeviceHelper.createDeviceCautionList(originalAlarmList);
            // The lookup uses the reporting device's own id, so the event is dropped when no
            // listener is stored under that id, though the cache has already been refreshed.
            final UpDeviceReportListener deviceReportListener = getDeviceReportListener(originalDevice.getDeviceId());
            if (deviceReportListener != null) {
                deviceReportListener.onDeviceCaution(baseInfo, cautionList);
            }
        }

        @Override
        public void onDeviceAttributeChange(uSDKDevice originalDevice, List<uSDKDeviceAttribute> originalAttributeList) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onDeviceAttributeChange: " + originalDevice);
            final WifiDeviceBaseInfo baseInfo;
            if (isSubDev(originalDevice)) {
                baseInfo = getSubDevBaseInfo(originalDevice);
            } else {
                baseInfo = getBaseInfo(originalDevice);
            }
            final List<UpOriginalAttribute> attributeList = WifiDeviceHelper.createDeviceAttributeList(originalAttributeList);
            final UpDeviceReportListener deviceReportListener = getDeviceReportListener(originalDevice.getDeviceId());
            if (deviceReportListener != null) {
                deviceReportListener.onAttributesChange(baseInfo, attributeList);
            }

        }

        @Override
        public void onDeviceOnlineStatusChange(uSDKDevice originalDevice, uSDKDeviceStatusConst originalDeviceStatus, int reason) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onDeviceOnlineStatusChange: " + originalDevice);
            final WifiDeviceBaseInfo baseInfo;
            if (isSubDev(originalDevice)) {
                baseInfo = getSubDevBaseInfo(originalDevice);
            } else {
                baseInfo = getBaseInfo(originalDevice);
            }
            // The SDK status is converted to UpDeviceConnection, and the SDK reason code is passed
            // on unchanged.
            final UpDeviceConnection connection = WifiDeviceHelper.convertDeviceConnection(originalDeviceStatus);
            final UpDeviceReportListener deviceReportListener = getDeviceReportListener(originalDevice.getDeviceId());
            if (deviceReportListener != null) {
                deviceReportListener.onConnectionChange(baseInfo, connection, reason);
            }
        }

        @Override
        public void onDeviceBaseInfoChange(uSDKDevice originalDevice) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onDeviceBaseInfoChange: " + originalDevice);
            final WifiDeviceBaseInfo baseInfo;
            if (isSubDev(originalDevice)) {
                baseInfo = getSubDevBaseInfo(originalDevice);
            } else {
                baseInfo = getBaseInfo(originalDevice);
            }
            final UpDeviceReportListener deviceReportListener = getDeviceReportListener(originalDevice.getDeviceId());
            if (deviceReportListener != null) {
                deviceReportListener.onDeviceInfoChange(baseInfo);
            }
        }

        @Override
        public void onSubDeviceListChange(uSDKDevice originalDevice, ArrayList<uSDKDevice> originalSubDeviceList) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onSubDeviceListChange TESTING: " + originalDevice);
            final List<UpDeviceBaseInfo> subDevInfoList = new ArrayList<>();

            // Each sub-device in the new list is wired to this same shared listener and cached
            // before the parent is reported.
            for (uSDKDevice originalSubDevice : originalSubDeviceList) {
                UpDeviceLog.logger().error("addSubDevice: parentId='{}', subDevHashCode='{}'",
                        originalDevice.getDeviceId(), originalSubDevice.hashCode());
                // Here this is the shared device listener itself, so sub-device events come back
                // through the same handlers as top-level ones.
                originalSubDevice.setDeviceListener(this);
                final WifiDeviceBaseInfo subDevBaseInfo = getSubDevBaseInfo(originalSubDevice);
                subDevInfoList.add(subDevBaseInfo);
            }
            // The parent is cached through the top-level path even when its report listener is
            // absent.
            final WifiDeviceBaseInfo baseInfo = getBaseInfo(originalDevice);

            final UpDeviceReportListener deviceReportListener = getDeviceReportListener(originalDevice.getDeviceId());
            if (deviceReportListener != null) {
                deviceReportListener.onSubDevListChange(baseInfo, subDevInfoList);
            }
        }

        // The report listeners have no events for sleep state, offline cause or the device-less
        // online state (they take the connection from onDeviceOnlineStatusChange): only logged.
        @Override
        public void onDeviceSleepStateChange(uSDKDevice originalDevice, DeviceSleepState sleepState) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onDeviceSleepStateChange: " + originalDevice + ", " + sleepState);
        }

        @Override
        public void onDeviceActiveOfflineCauseChange(uSDKDevice originalDevice, DeviceActiveOfflineCause offlineCause) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onDeviceActiveOfflineCauseChange: " + originalDevice + ", " + offlineCause);
        }

        @Override
        public void onUpdateOnlineState(uSDKDeviceOnlineState state) {
            UpDeviceLog.logger().info("IuSDKDeviceManagerListener.onUpdateOnlineState: " + state);
        }
    };

    /**
     * Receives SDK session and business messages and passes each one to every registered message
     * listener.
     */
    private final IuSDKManagerListener managerListener = new IuSDKManagerListener() {
        @Override
        public void onSessionException(String accessToken) {
            UpDeviceLog.logger().warn("IuSDKManagerListener.onSessionException");
            // Listeners are called on a copy while the list lock is held, so they may register or
            // unregister during a callback.
            synchronized (messageListenerList) {
                for (MessageListener listener : new ArrayList<>(messageListenerList)) {
                    listener.onSessionException(accessToken);
                }
            }
        }

        @Override
        public void onBusinessMessage(String message) {
            // Logged at warn level like session exceptions; the message text goes to each listener
            // unchanged.
            UpDeviceLog.logger().warn("IuSDKManagerListener.onBusinessMessage: {}", message);
            synchronized (messageListenerList) {
                for (MessageListener listener : new ArrayList<>(messageListenerList)) {
                    listener.onBusinessMessage(message);
                }
            }
        }
    };

}
