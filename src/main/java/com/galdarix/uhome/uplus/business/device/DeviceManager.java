/*
 * Keeps the app's record of which devices belong to the current user, and coordinates device
 * configuration, binding and list loading around the shared UpDeviceCenter. The device objects
 * live in the center. This singleton keeps only id sets: one set of ids outside any family and a
 * map from family id to ids. getDeviceList and the getters built on it filter the center's devices
 * through those ids. A list refresh runs DeviceListAsyncTask, and its result goes through
 * updateDeviceList, which refills the id sets, hands remote Wi-Fi devices to the gateway and
 * notifies listeners. initialize must run first, because it sets the context and device factory
 * that later calls use.
 */
package com.galdarix.uhome.uplus.business.device;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galdarix.uhome.sdk.SmartConfigurator;
import com.galdarix.uhome.sdk.exception.ConfigException;
import com.galdarix.uhome.sdk.inter.OperateCallBack;
import com.galdarix.uhome.sdk.model.ConfigType;
import com.galdarix.uhome.sdk.model.Device;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.api.UpLegacyConfigDeviceCallback;
import com.galdarix.uhome.updevice.device.api.UpConfigInfoCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceFactory;
import com.galdarix.uhome.updevice.device.api.UpDeviceNetworkType;
import com.galdarix.uhome.updevice.device.api.UpGatewayConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.updevice.device.util.UpCompositeComparator;
import com.galdarix.uhome.updevice.device.util.UpCompositeDeviceFilter;
import com.galdarix.uhome.updevice.device.util.UpConnectionStatusFilter;
import com.galdarix.uhome.updevice.device.util.UpDeviceComparator;
import com.galdarix.uhome.updevice.device.util.UpDeviceFilter;
import com.galdarix.uhome.updevice.device.util.UpDeviceIdentifierFilter;
import com.galdarix.uhome.updevice.device.util.UpDeviceNameComparator;
import com.galdarix.uhome.updevice.device.util.UpExclusionDeviceFilter;
import com.galdarix.uhome.updevice.device.util.UpNetworkTypeFilter;
import com.galdarix.uhome.updevice.device.util.UpTypeIdentifierComparator;
import com.galdarix.uhome.updevice.device.util.UpTypeIdentifierFilter;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.PositionPanelController;
import com.galdarix.uhome.uplus.business.devicelist.DeviceInfo;
import com.galdarix.uhome.uplus.business.devicelist.DeviceListManager;
import com.galdarix.uhome.uplus.business.devicelist.DeviceListRes;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.CloudResult;
import com.galdarix.uhome.uplus.data.DeviceInfoListResult;
import com.galdarix.uhome.uplus.data.DeviceJoinInfo;
import com.galdarix.uhome.uplus.data.DeviceListResult;
import com.galdarix.uhome.uplus.data.DeviceResult;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDDeviceSacnCodeResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDFailedIdsResult;
import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.data.StringListResult;
import com.galdarix.uhome.uplus.data.UplusDeviceScanCodeResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.util.LoggerUtil;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

/**
 * The three state flags are read and written only through synchronized instance methods. The
 * listener list, refresh-listener list and pending-callback list are each locked on themselves.
 */
public class DeviceManager {

    private static final String TAG = "DeviceManager";

    /**
     * 默认的扫描超时时间
     */
    private static final int SCAN_TIMEOUT = 60;
    /**
     * 默认SoftAp扫描设备的超时时间
     */
    private static final int SOFTAP_SCAN_TIMEOUT = 50;

    /**
     * Created in onInit and installed into the center by startSdk, so startSdk before initialize
     * would pass a null factory.
     */
    private UpDeviceFactory deviceFactory;

    /**
     * Set once in onInit and used for the upload logging in configBySmartLink.
     */
    private Context mContext;

    /**
     * True only after a successful startSdk. configBySmartLink refuses to run while it is false.
     */
    private boolean ready = false;
    /**
     * Guards against overlapping list loads. attemptLoad sets it and finishLoad clears it when the
     * background task posts its result.
     */
    private boolean loading = false;
    /**
     * Starts true, so the first non-forced refresh still goes to the server. It is set again by
     * bind and unbind events and by a partly failed load.
     */
    private boolean reload = true;

    private ThemePanelChangeListener panelChangeListener;

    private UiRefreshListener mUiRefreshListener;

    /**
     * A plain holder that only the caller sets and reads. Nothing in this class assigns it.
     */
    private UpLegacyDevice configuredDevice;

    /**
     * Every list change reported by the center becomes an onActualDeviceListChange broadcast to
     * this class's own listeners.
     */
    private UpDeviceCenter.DeviceListChangeListener deviceListChangeListener = new UpDeviceCenter.DeviceListChangeListener() {
        @Override
        public void onDeviceListChanged(List<UpLegacyDevice> deviceList) {
            // 设备列表发生变化
            notifyActualDeviceListChange();
        }
    };

    /**
     * Only the bound and unbound events change state here. The other callbacks just log or do
     * nothing.
     */
    private UpDeviceCenter.CloudMessageListener cloudMessageListener = new UpDeviceCenter.CloudMessageListener() {
        @Override
        public void onGatewayConnectionStatusChanged(UpGatewayConnectionStatus connectionStatus) {
        }

        @Override
        public void onDeviceBound(String deviceId) {
            // The id is recorded as belonging to no family, so getDeviceList can include it before
            // the next server load.
            synchronized (boundDeviceIdSet) {
                boundDeviceIdSet.add(deviceId);
            }
            UpLegacyDevice device = getDeviceByMac(deviceId);
            // If the center has no device for this id yet, the next non-forced refresh is forced
            // to reload so the device object gets created.
            if (device == null) {
                setReload(true);
            }
        }

        @Override
        public void onDeviceUnbound(String deviceId) {
            // Dropping the id removes the device from getDeviceList at once. It stays in any
            // family set until a reload or an explicit removal.
            synchronized (boundDeviceIdSet) {
                boundDeviceIdSet.remove(deviceId);
            }
            UpLegacyDevice device = getDeviceByMac(deviceId);
            // A device still in the center means the local view is stale, so the next refresh must
            // go to the server.
            if (device != null) {
                setReload(true);
            }
        }

        @Override
        public void onSessionException(String accessToken) {
            Log.d(TAG, "DeviceManager.onSessionException");
        }

        @Override
        public void onReceivedMessage(String message) {
            Log.d(TAG, "DeviceManager.onReceivedMessage: " + message);
        }
    };
    /**
     * Receives home, online and actual list change broadcasts. It is copied before each broadcast,
     * so listeners may unregister from inside a callback.
     */
    private final List<DeviceListChangeListener> changeListenerList = new ArrayList<>();
    private final List<DeviceListRefreshListener> refreshListenerList = new ArrayList<>();
    /**
     * Callers waiting for the current refresh. notifyRefreshDeviceListCallback answers every entry
     * once and then empties the list. This lets several callers share one load.
     */
    private final List<UplusResultCallback<DeviceListResult>> refreshCallbackList = new ArrayList<>();
    private final Set<String> boundDeviceIdSet = new HashSet<>(); // 不属于任何家的设备的id, 例如新配置的
    /**
     * Filled only by updateDeviceList and emptied by a successful list load and clearDeviceList.
     * Entries are removed one by one on unbind.
     */
    private final Map<String/* family id */, Set<String> /* device id */> familyDeviceIdMap = new HashMap<>();

    /**
     * Panel controllers in the order they were added. getThemePanelController returns the first
     * one whose location matches.
     */
    private final List<PositionPanelController> positionPanelControllerList = new ArrayList<>();

    private DeviceManager() {
    }

    /**
     * Holder-class idiom: INSTANCE is built when getInstance first touches Singleton, with class
     * initialization making it a single instance.
     */
    private static class Singleton {
        private static final DeviceManager INSTANCE = new DeviceManager();
    }

    /**
     * Must be called once before other use, because it sets mContext and deviceFactory and starts
     * the SDK. A second call repeats the whole setup.
     */
    public static synchronized void initialize(Context context) {
        getInstance().onInit(context);
    }

    public static synchronized DeviceManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Order matters here. The center is initialized before the factory is created and before
     * startSdk installs that factory and registers the listeners on it.
     */
    private void onInit(Context context) {
        Log.d(TAG, "onInit DeviceManager");
        UpDeviceLog.setLevel(6);

        mContext = context;
        UpDeviceCenter.initialize(context);
        deviceFactory = new DeviceFactory(context);

        // 启动设备管理模块的时候默认配置设备环境
        startSdk(new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "startSDK: " + result);
            }
        });
    }

    private synchronized void changeReady(boolean ready) {
        this.ready = ready;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    /**
     * Installs the factory and the cloud adapter and registers both listeners before asking the
     * center to start, so no list change or cloud message after startup is missed. Calling it
     * again registers the same listener objects again on the center.
     */
    public void startSdk(final UpOperationCallback<UpStringResult> callback) {
        UpDeviceCenter.getInstance().setDeviceFactory(deviceFactory);

        // 设置设备适配器
        UpDeviceCenter.getInstance().setCloudDeviceAdapter(new CloudExtendDeviceAdapter());

        // 监听设备列表发生变化
        UpDeviceCenter.getInstance().registerDeviceListChangeListener(deviceListChangeListener);

        // 监听云端消息
        UpDeviceCenter.getInstance().registerCloudMessageListener(cloudMessageListener);

        // 配置云端环境
        UpDeviceCenter.getInstance().startSDK(new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "startSdk result = " + result);
                // A failed start leaves ready unchanged rather than forcing it to false. The
                // caller's callback still receives the result either way.
                if (result.isSuccess()) {
                    changeReady(result.isSuccess());
                }
                if (callback != null) {
                    callback.invoke(result);
                }
            }
        });
    }

    /**
     * Only a successful stop clears ready. The listeners registered by startSdk stay registered
     * with the center.
     */
    public void stopSdk() {
        // 释放云端环境
        UpDeviceCenter.getInstance().stopSDK(new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "stopSdk result = " + result);
                if (result.isSuccess()) {
                    changeReady(false);
                }
            }
        });
    }

    /**
     * Starts a SmartLink search and accepts only devices whose type id is in typeIds. The callback
     * can fire from onFound with the matched device and again from invoke with the final error and
     * no device, so callers should not treat every result as the end.
     */
    public void configBySmartLink(String wifiName, String pwd, final String[] typeIds, final UplusResultCallback<DeviceResult> callback) {
        Log.d(TAG, "configBySmartLink wifiName = " + wifiName + ", typeIds = " + Arrays.toString(typeIds));
        // When the SDK is not ready, the caller gets INVALID and a log record is uploaded with the
        // type ids. This branch calls the callback without checking it for null.
        if (!isReady()) {
            callback.onResult(new DeviceResult(UpDeviceError.INVALID, null));
            LoggerUtil.upLoadLogger(mContext, typeIds, "010005", "configDeviceBySmartLink", "USDK");
            return;
        }
        // Examples: a null or empty wifiName, a null typeIds, or a zero-length typeIds each end
        // here with INVALID before any search starts.
        if (TextUtils.isEmpty(wifiName) || typeIds == null || typeIds.length == 0) {
            // 参数wifiName和typeIds都不能为空, wifiName是wifi名, typeIds是设备型ID
            // 返回UpDeviceError.INVALID表示输入参数不正确
            if (callback != null) {
                callback.onResult(new DeviceResult(UpDeviceError.INVALID, null));
            }
            return;
        }
        // A set gives constant-time lookups for every found device. Duplicate ids in typeIds
        // collapse into one entry.
        final Set<String> typeIdSet = new HashSet<>();
        Collections.addAll(typeIdSet, typeIds);
        UpDeviceCenter.getInstance().configDeviceBySmartLink(wifiName, pwd, SCAN_TIMEOUT, new UpLegacyConfigDeviceCallback() {
            /**
             * 配置过程中每找到一个设备都会回调这个函数
             * 只有型ID属于typeIds的设备才算目标设备, 此时返回true
             */
            @Override
            public boolean onFound(UpLegacyDevice device) {
                String typeId = device.uplusId();
                if (typeIdSet.contains(typeId)) {
                    // 找到的设备是我们想要配置的设备
                    // 返回DeviceResult, 里面包含设备对象UpDevice
                    if (callback != null) {
                        callback.onResult(new DeviceResult(UpDeviceError.SUCCESS, device));
                    }
                    // Returning true tells the center this device is the target. A false return
                    // lets the search keep going.
                    return true;
                }
                return false;
            }

            @Override
            public void invoke(UpStringResult result) {
                if (callback != null) {
                    callback.onResult(new DeviceResult(result.getError(), null));
                }
                // Only failures are uploaded, together with the SDK's extra code and the requested
                // type ids.
                if (result.getError() != UpDeviceError.SUCCESS) {
                    LoggerUtil.upLoadLogger(mContext, typeIds, result.getExtraCode(), "configDeviceBySmartLink", "USDK");
                }
            }
        });
    }

    /**
     * Soft-AP setup happens in two async steps. First the center supplies a config object, then
     * that object is filled with the Wi-Fi name and password and used to search with
     * SOFTAP_SCAN_TIMEOUT. Unlike configBySmartLink, this method does not check isReady.
     */
    public void configBySoftAp(final String wifiName, final String pwd, final String typeId, final UplusResultCallback<DeviceResult> callback) {
        if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(typeId)) {
            // 参数wifiName和typeId都不能为空, wifiName是wifi名, typeId是设备型ID
            // 返回UpDeviceError.INVALID表示输入参数不正确
            if (callback != null) {
                callback.onResult(new DeviceResult(UpDeviceError.INVALID, null));
            }
            return;
        }
        final UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();
        deviceCenter.getSoftApConfigInfo(new UpConfigInfoCallback() {
            @Override
            public void invoke(UpConfigInfoResult configInfoResult) {
                final SoftAccessPointConfigInfo configInfo = configInfoResult.getData();
                // A failed lookup or missing config data ends the flow with FAILURE. No search is
                // started.
                if (!configInfoResult.isSuccess() || configInfo == null) {
                    if (callback != null) {
                        callback.onResult(new DeviceResult(UpDeviceError.FAILURE, null));
                    }
                    return;
                }
                // The user's credentials are written onto the object the center returned. That
                // same object is then passed back into configDeviceBySoftAP.
                configInfo.setWifiName(wifiName);
                configInfo.setPassword(pwd);
                deviceCenter.configDeviceBySoftAP(configInfo, SOFTAP_SCAN_TIMEOUT, new UpLegacyConfigDeviceCallback() {
                    /**
                     * 配置过程中每找到一个设备都会回调这个函数
                     * 只有型ID等于typeId的设备才算目标设备, 此时返回true
                     */
                    @Override
                    public boolean onFound(UpLegacyDevice device) {
                        String typeId2 = device.uplusId();
                        // Matching is an exact, case-sensitive comparison against the single
                        // requested typeId. Any other device found is skipped by returning false.
                        if (typeId.equals(typeId2)) {
                            // 找到的设备是我们想要配置的设备
                            // 返回DeviceResult, 里面包含设备对象UpDevice
                            if (callback != null) {
                                callback.onResult(new DeviceResult(UpDeviceError.SUCCESS, device));
                            }
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void invoke(UpStringResult result) {
                        // As with SmartLink, the final result carries only the error code and no
                        // device, and failures are not uploaded here.
                        if (callback != null) {
                            callback.onResult(new DeviceResult(result.getError(), null));
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops whichever SmartLink or Soft-AP search the center is running. It has no effect on
     * configByYaDu, which uses SmartConfigurator.
     */
    public void cancelConfigDevice() {
        UpDeviceCenter.getInstance().cancelConfigDevice();
    }

    /**
     * 配置雅斗设备
     */
    public void configByYaDu(Context context, String bluetoothName, String pwd, final UplusResultCallback<DeviceResult> callback) {
        // Only the Bluetooth name is required. A null or empty pwd is passed through as given.
        if (TextUtils.isEmpty(bluetoothName)) {
            if (callback != null) {
                callback.onResult(new DeviceResult(UpDeviceError.INVALID, null));
            }
            return;
        }
        SmartConfigurator configurator = SmartConfigurator.getInstance(context);
        // The timeout is given in milliseconds: 60 * 1000L is 60000 ms, or 60 seconds.
        configurator.startConfig(bluetoothName, pwd, ConfigType.YD_MX_SMART_LINK, 60 * 1000L, new OperateCallBack() {
            @Override
            public void onSuccess(Device yaduDevice) {
                String name = context.getString(R.string.device_yadou);
                String mac = yaduDevice.getMac();
                // If the center already holds a device with this MAC, the caller gets INVALID, so
                // a repeated setup of the same unit does not create a second device.
                UpLegacyDevice device = getDeviceByMac(mac);
                if (device != null) {
                    if (callback != null) {
                        callback.onResult(new DeviceResult(UpDeviceError.INVALID, null));
                    }
                    return;
                }
                // 创建UpDevice
                UpCloudDeviceStatus status = new UpCloudDeviceStatus(false);
                UpCloudDeviceLocation location = new UpCloudDeviceLocation("", "", "");
                UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute("", "");
                UpCloudDeviceType type = new UpCloudDeviceType("", "", "", "ablecloud0002360000000302");
                UpCloudDeviceSmartLinkVersion smartLinkVersion = new UpCloudDeviceSmartLinkVersion("", "", "", "");
                UpCloudDeviceVersion version = new UpCloudDeviceVersion(smartLinkVersion, "");
                UpCloudDeviceBaseboardVersion baseboardVersion = new UpCloudDeviceBaseboardVersion("", "");
                CloudExtendDevice cloudDevice = new CloudExtendDevice(
                        mac,
                        mac,
                        name,
                        status, location, attribute, type, version, baseboardVersion);
                // The center builds the device object. A null result is reported as FAILURE. The
                // device is not added to the id sets here, so getDeviceList skips it until it is
                // bound and reloaded.
                device = UpDeviceCenter.getInstance().createDevice(cloudDevice);
                if (callback != null) {
                    if (device != null) {
                        callback.onResult(new DeviceResult(UpDeviceError.SUCCESS, device));
                    } else {
                        callback.onResult(new DeviceResult(UpDeviceError.FAILURE, null));
                    }
                }
            }

            @Override
            public void onFailure(ConfigException e) {
                if (callback != null) {
                    callback.onResult(new DeviceResult(UpDeviceError.FAILURE, null));
                }
            }
        });
    }

    /**
     * The callback is queued before any other check, so it is answered by the cached result, the
     * load already in progress, or the load started here. A callback already queued is not added a
     * second time.
     */
    public void refreshDeviceList(final Context context, boolean force, final UplusResultCallback<DeviceListResult> callback) {
        synchronized (refreshCallbackList) {
            if (callback != null && !refreshCallbackList.contains(callback)) {
                refreshCallbackList.add(callback);
            }
        }
        // Example: with force false and reload false, every queued callback gets the current
        // filtered list, which is marked as not from the network, and the Bluetooth manager is
        // told about the same list.
        if (!force && !isReload()) {
            // 刷新设备列表, 如果标志为false则直接使用缓存中的数据
            Log.i(TAG, "refreshDevices from local");
            notifyRefreshDeviceListCallback(new DeviceListResult(UpDeviceError.SUCCESS, getDeviceList(), false));
            notifyBluetoothDeviceListChange(context);
            return;
        }

        // If a load is already running, this call starts nothing. Its callback stays queued and is
        // answered when that load's onPostExecute runs.
        if (!attemptLoad()) {
            Log.e(TAG, "refreshDevices.ignore already in progress");
            return;
        }

        Log.i(TAG, "refreshDevices.start");
        // The id sets are emptied only when the load succeeds and are then refilled by
        // updateDeviceList. A failed load keeps the previous ids.
        DeviceListAsyncTask asyncTask = new DeviceListAsyncTask(context);
        // The task makes one request per parameter, here an empty family id and "ALL", and merges
        // their device infos.
        asyncTask.execute("", "ALL");
    }

    /**
     * Converts each server record into a cloud device, creates it in the center or refreshes the
     * existing object, and files its id under its family or in the no-family set. It then sends
     * the Wi-Fi devices to the gateway and broadcasts a home list change. A null or empty list
     * returns early, with no gateway call and no broadcast.
     */
    private synchronized void updateDeviceList(final Context context, List<DeviceInfo> homDevInfoList) {
        if (homDevInfoList == null || homDevInfoList.isEmpty()) {
            return;
        }
        UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();
        Set<String> uselessDevIdSet = getDeviceIdSet();
        Set<String> remoteDevIdSet = new HashSet<>();
        List<UpRemoteDevice> remoteDeviceList = new ArrayList<>();
        for (DeviceInfo homDevInfo : homDevInfoList) {
            CloudExtendDevice cloudDevice = DeviceHelper.homDevInfo2CloudExtendDevice(homDevInfo);
            String devId = cloudDevice.deviceId();
            String typeId = cloudDevice.uplusId();
            // Records without a device id are dropped before they reach the center or the id sets.
            if (TextUtils.isEmpty(devId)) {
                continue;
            }

            uselessDevIdSet.remove(devId);
            UpLegacyDevice upDevice = deviceCenter.getDeviceById(devId);
            if (upDevice == null) {
                upDevice = deviceCenter.createDevice(cloudDevice);
            } else {
                // 更新设备的云端信息
                upDevice.setCloudDevice(cloudDevice);
            }

            // Bluetooth type ids are marked LOCAL and never join the remote list, because this
            // branch comes before the Wi-Fi check.
            if (DeviceConstants.isBluetoothDevice(upDevice.uplusId())) {
                upDevice.setNetworkType(UpDeviceNetworkType.LOCAL);
            }
            else if ("wifi".equals(cloudDevice.getCategory())
                    && !"ablecloud0002360000000302".equals(typeId)
                    && !"110c124524100014150100000000000000000000000000000000000000000000".equals(typeId)
                    && !remoteDevIdSet.contains(devId)) {
                remoteDevIdSet.add(devId);
                remoteDeviceList.add(new UpRemoteDevice(devId, typeId, cloudDevice.isOnline()));
            }

            String familyId = cloudDevice.getFamilyId();
            // An empty family id puts the device in the no-family set. Otherwise it joins the set
            // for its family, which is created the first time that family id appears.
            if (TextUtils.isEmpty(familyId)) {
                boundDeviceIdSet.add(devId);
            } else {
                Set<String> familyDeviceIdSet = familyDeviceIdMap.get(familyId);
                if (familyDeviceIdSet == null) {
                    familyDeviceIdSet = new HashSet<>();
                    familyDeviceIdMap.put(familyId, familyDeviceIdSet);
                }
                familyDeviceIdSet.add(devId);
            }
        }

        // The token is read from preferences with an empty string as the default. A missing token
        // is still passed to connectToGateway.
        String accessToken = PreferencesUtils.getString(context, "accessToken", "");
        try {
            deviceCenter.connectToGateway(accessToken, remoteDeviceList, new UpOperationCallback<UpStringResult>() {
                @Override
                public void invoke(UpStringResult result) {
                    Log.d(TAG, "DeviceManager.connectToGateway: " + result);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "connectToGateway error:" + e, e);
        }

        // 处理完毕
        notifyHomeDeviceListChange();
    }

    /**
     * The result is only logged through its extra code, and no local state changes.
     */
    public void disconnectFromGateway() {
        UpDeviceCenter.getInstance().disconnectFromGateway(new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "disconnectFromGateway " + result.getExtraCode());
            }
        });
    }

    /**
     * A null device is ignored silently and the callback never fires. Otherwise this is
     * bindDeviceList with a one-element list.
     */
    public void bindDevice(Context context, UpLegacyDevice device, String familyId, UplusResultCallback<StringListResult> callback) {
        if (device == null) {
            return;
        }
        List<UpLegacyDevice> deviceList = new ArrayList<>(1);
        deviceList.add(device);
        bindDeviceList(context, deviceList, familyId, callback);
    }

    /**
     * 普通设备绑定
     */
    public void bindDeviceList(
            final Context context,
            List<UpLegacyDevice> deviceList,
            String familyId,
            final UplusResultCallback<StringListResult> callback) {
        // A null or empty list returns without calling the callback.
        if (deviceList == null || deviceList.isEmpty()) {
            return;
        }
        List<HomDevInfo> homDevInfoList = new ArrayList<>();
        for (UpLegacyDevice device : deviceList) {
            HomDevInfo homDevInfo = DeviceHelper.cloudDevice2HomDevInfo(device.getCloudDevice());
            // The name is cleared on each record before the join request is built.
            homDevInfo.setName("");
            homDevInfoList.add(homDevInfo);
        }
        HCCallback<HDFailedIdsResult> innerCallback = new HCCallback<HDFailedIdsResult>() {
            @Override
            public void onResult(HDFailedIdsResult result, HDError error) {
                // On success, a forced refresh with no callback of its own reloads the list in the
                // background. The caller's callback is then answered right away, without waiting
                // for that reload.
                if (error.getErrorType() == ErrorType.OK) {
                    refreshDeviceList(context, true, null);
                }
                List<String> failedIds = null;
                // failedIds stays null when the server sends no body. The caller receives the
                // error type, info and code together with those ids.
                if (result != null) {
                    failedIds = result.getFailedIds();
                }
                Log.d(TAG, "DeviceManager.bindDeviceList: error=" + error + ", failedIds=" + failedIds);
                if (callback != null) {
                    callback.onResult(
                            new StringListResult(error.getErrorType(), error.getInfo(), error.getCode(), failedIds));
                }
            }
        };


        // Assumes a logged-in user: the current user's home id and user id go into the join
        // request.
        User user = UserManager.getInstance(context).getCurrentUser();
        ASProtocol.getInstance(context).joinDevInHome(
                context,
                user.getHomeId(),
                user.getId(),
                familyId,
                homDevInfoList,
                innerCallback);
    }

    /**
     * 通过加入家庭的方式绑定设备
     */
    public void bindDeviceByJoinHome(
            final Context context,
            UpLegacyDevice device,
            String familyId,
            String source,
            DeviceJoinInfo joinInfo,
            final UplusResultCallback<DeviceInfoListResult> callback) {
        // A null device returns silently, without answering the callback.
        if (device == null) {
            return;
        }
        User user = UserManager.getInstance(context).getCurrentUser();
        HomDevInfo info = DeviceHelper.cloudDevice2HomDevInfo(device.getCloudDevice());
        HCCallback<HDFailedIdsResult> hcc = new HCCallback<HDFailedIdsResult>() {

            @Override
            public void onResult(HDFailedIdsResult result, HDError error) {
                // Same pattern as bindDeviceList. A successful join triggers a forced background
                // refresh, and the caller receives the returned join info, or null when the result
                // is missing.
                if (error.getErrorType() == ErrorType.OK) {
                    refreshDeviceList(context, true, null);
                }
                DeviceJoinInfo resultList = null;
                if (result != null) {
                    resultList = result.getJoinInfo();
                }
                Log.d(TAG, "DeviceManager.bindDeviceByJoinHome: error=" + error + ", failedIds=" + resultList);
                if (callback != null) {
                    callback.onResult(
                            new DeviceInfoListResult(error.getErrorType(),
                                    error.getInfo(), error.getCode(), resultList));
                }
            }
        };
        ASProtocol.getInstance(context)
                .joinDeviceInHome(context, user.getHomeId(), user.getId(), familyId, source, joinInfo, info, hcc);
    }

    /**
     * Despite its name, this method loads nothing. It removes the device id from the no-family set
     * and from its family's set, broadcasts the shorter home list, and sets reload so the next
     * refresh goes to the server.
     */
    public void refreshDeviceList(CloudExtendDevice cloudDevice) {
        String deviceId = cloudDevice.deviceId();
        synchronized (boundDeviceIdSet) {
            boundDeviceIdSet.remove(deviceId);
        }
        // An unknown family id, including null, finds no set, and only the no-family removal
        // applies.
        synchronized (familyDeviceIdMap) {
            String familyId = cloudDevice.getFamilyId();
            Set<String> deviceIdSet = familyDeviceIdMap.get(familyId);
            if (deviceIdSet != null) {
                deviceIdSet.remove(deviceId);
            }
        }
        notifyHomeDeviceListChange();
        setReload(true);
    }

    /**
     * A null device is answered with a VALIDATION_ERROR carrying code "99999" and sets reload.
     * That branch calls the callback without a null check.
     */
    public void unbindDevice(Context context, UpLegacyDevice device, UplusResultCallback<CloudResult> callback) {
        if (device == null) {
            CloudResult error = new CloudResult(ErrorType.VALIDATION_ERROR, "Device is null", "99999");
            callback.onResult(error);
            setReload(true);
            return;
        }
        // The cloud device is cast to CloudExtendDevice, because the server call needs its biz id
        // rather than the device id.
        final CloudExtendDevice cloudDevice = (CloudExtendDevice) device.getCloudDevice();
        final String bizId = cloudDevice.getBizId();
        User user = UserManager.getInstance(context).getCurrentUser();

        HCCallback<HDBaseResult> hcc = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                // Local state changes only after the server confirms the removal: the id leaves
                // both sets, listeners get the home list, and reload is set. On failure the caller
                // still receives the error.
                if (error.getErrorType() == ErrorType.OK) {
                    String deviceId = cloudDevice.deviceId();
                    synchronized (boundDeviceIdSet) {
                        boundDeviceIdSet.remove(deviceId);
                    }
                    synchronized (familyDeviceIdMap) {
                        String familyId = cloudDevice.getFamilyId();
                        Set<String> deviceIdSet = familyDeviceIdMap.get(familyId);
                        if (deviceIdSet != null) {
                            deviceIdSet.remove(deviceId);
                        }
                    }
                    notifyHomeDeviceListChange();
                    setReload(true);
                }
                CloudResult result = new CloudResult(error.getErrorType(), error.getInfo(), error.getCode());
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
        ASProtocol.getInstance(context)
                .exitDevInHome(context, user.getHomeId(), user.getId(), bizId, hcc);
    }

    /**
     * 修改设备信息
     */
    public void modifyDevice(Context context, UpLegacyDevice device, UplusResultCallback<CloudResult> callback) {
        // A null device returns without answering the callback. Otherwise the device's current
        // cloud fields are sent as they are, and only the error is passed back.
        if (device == null) {
            return;
        }
        User user = UserManager.getInstance(context).getCurrentUser();
        HomDevInfo info = DeviceHelper.cloudDevice2HomDevInfo(device.getCloudDevice());

        HCCallback<HDBaseResult> innerCallback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                if (callback != null) {
                    callback.onResult(
                            new CloudResult(error.getErrorType(),
                                    error.getInfo(), error.getCode()));
                }
            }
        };
        ASProtocol.getInstance(context)
                .setDeviceInHome(context, user.getHomeId(), user.getId(), info, innerCallback);
    }

    /**
     * Looks up product details by serial number or barcode. On success the server result is copied
     * field by field into a UplusDeviceScanCodeResult.
     */
    public void getDeviceInfoByBarCode(
            Context context,
            String userId,
            int productSerialNumberType,
            String productSerialNumber,
            final ResultHandler<UplusResult> handler) {
        HCCallback<HDDeviceSacnCodeResult> callback = new HCCallback<HDDeviceSacnCodeResult>() {
            @Override
            public void onResult(HDDeviceSacnCodeResult t, HDError error) {

                Log.d(TAG, "getDeviceInfoByBarCode Result=" + t + ",Error=" + error);
                UplusDeviceScanCodeResult result = new UplusDeviceScanCodeResult();
                // Any error type other than OK reaches onFailure with the result still empty, so
                // handlers must not expect data there.
                switch (error.getErrorType()) {
                    case OK:
                        result.setMainClass(t.getMainClass());
                        result.setSubClass(t.getSubClass());
                        result.setBrand(t.getBrand());
                        result.setType(t.getType());
                        result.setBarcode(t.getBarcode());
                        result.setDevType(t.getDevType());
                        result.setNetModelDesc(t.getNetModelDesc());
                        result.setProdArea(t.getProdArea());
                        result.setProdDate(t.getProdDate());
                        result.setDesc(t.getDesc());
                        result.setProdNo(t.getProdNo());
                        result.setDevImage1(t.getDevImage1());
                        result.setDevImage2(t.getDevImage2());
                        result.setTypeid(t.getTypeId());
                        result.setMac(t.getMac());
                        result.setBinding(t.getBindingStatus());
                        result.setDesc(t.getDesc());
                        handler.onSuccess(result);
                        break;
                    default:
                        Log.d(TAG, "getDeviceInfoByBarCode error code " + error.getCode() + " info " + error.getInfo());
                        handler.onFailure(error, result);
                        break;
                }
            }
        };
        ASProtocol.getInstance(context)
                .getDeviceInfoByBarCode(context, userId, productSerialNumberType, productSerialNumber, callback);
    }

    /**
     * This is a test-and-set under the instance lock, so two threads calling refreshDeviceList at
     * the same time cannot both start a task.
     */
    private synchronized boolean attemptLoad() {
        if (loading) {
            return false;
        }

        loading = true;
        return true;
    }

    /**
     * Called from both branches of onPostExecute, so the flag is cleared whether the load succeeds
     * or fails.
     */
    private synchronized void finishLoad() {
        loading = false;
    }

    /**
     * Returns a new set joining the no-family ids with every family's ids. Callers can change it
     * without touching the shared sets. An id present in several places appears once.
     */
    private Set<String> getRelativeDeviceIdSet() {
        Set<String> collection = new HashSet<>();
        synchronized (boundDeviceIdSet) {
            collection.addAll(boundDeviceIdSet);
            // The family map is read under the lock of the no-family set, not under its own lock.
            Collection<Set<String>> set = familyDeviceIdMap.values();
            for (Set<String> deviceIdSet : set) {
                if (deviceIdSet != null) {
                    collection.addAll(deviceIdSet);
                }
            }
        }
        return collection;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public synchronized boolean isReload() {
        return reload;
    }

    public synchronized void setReload(boolean reload) {
        this.reload = reload;
    }

    /**
     * Looks up the center by device id. For devices created here the MAC is used as the id, so the
     * two match.
     */
    public UpLegacyDevice getDeviceByMac(String mac) {
        return UpDeviceCenter.getInstance().getDeviceById(mac);
    }

    /**
     * Built from getDeviceList, so it holds only ids that both belong to the user and exist in the
     * center.
     */
    public Set<String> getDeviceIdSet() {
        List<UpLegacyDevice> deviceList = getDeviceList();
        Set<String> deviceIdSet = new HashSet<>();
        for (UpLegacyDevice device : deviceList) {
            deviceIdSet.add(device.deviceId());
        }
        return deviceIdSet;
    }

    /**
     * The user's devices are the center's devices whose id is in the joined id set. A center
     * device whose id is in neither set is left out.
     */
    public List<UpLegacyDevice> getDeviceList() {
        Set<String> collection = getRelativeDeviceIdSet();
        UpDeviceFilter deviceFilter = new UpDeviceIdentifierFilter(collection);
        return getDeviceList(deviceFilter);
    }
    /**
     * 根据Mac地址查询设备
     */
    public UpLegacyDevice getBindDeviceByMac(String mac) {
        // MAC comparison ignores case, and devices with no MAC are skipped. The first match wins,
        // and an empty mac returns null.
        if (!TextUtils.isEmpty(mac)) {
            List<UpLegacyDevice> upDeviceList =getDeviceList();
            if (upDeviceList != null && upDeviceList.size() > 0) {
                for (int i = 0; i < upDeviceList.size(); i++) {
                    String devMac = upDeviceList.get(i).getMac();
                    if (!TextUtils.isEmpty(devMac) && devMac.equalsIgnoreCase(mac)) {
                        return upDeviceList.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty list, for an empty family id or a family with no set. Callers
     * must check for null.
     */
    public List<UpLegacyDevice> getDeviceListByFamilyId(String familyId) {
        if (!TextUtils.isEmpty(familyId)) {
            Set<String> deviceIdSet = familyDeviceIdMap.get(familyId);
            if (deviceIdSet != null) {
                UpDeviceFilter deviceFilter = new UpDeviceIdentifierFilter(deviceIdSet);
                return getDeviceList(deviceFilter);
            }
        }
        return null;
    }

    public List<UpLegacyDevice> getDeviceList(UpDeviceFilter deviceFilter) {
        return UpDeviceCenter.getInstance().getDeviceList(deviceFilter);
    }

    /**
     * These two type ids are the same two that isSupportDevice also accepts. This query is not
     * limited to the user's id sets.
     */
    public List<UpLegacyDevice> getAirConditionerList() {
        UpDeviceFilter deviceFilter = new UpTypeIdentifierFilter(
                "00000000000000008080000000041410",
                "0000000000000000c040000000041410");
        return getDeviceList(deviceFilter);
    }

    /**
     * Returns devices on the local network whose connection status is CONNECTED or READY. It does
     * not go through the user's id sets.
     */
    public List<UpLegacyDevice> getLocalDeviceList() {
        UpDeviceFilter networkTypeFilter = UpNetworkTypeFilter.getLocalDeviceFilter();
        UpDeviceFilter connectionStatusFilter = new UpConnectionStatusFilter(
                UpDeviceConnectionStatus.CONNECTED,
                UpDeviceConnectionStatus.READY);
        UpDeviceFilter compositeFilter = new UpCompositeDeviceFilter(
                networkTypeFilter, connectionStatusFilter);
        List<UpLegacyDevice> deviceList = getDeviceList(compositeFilter);

        // DeviceConstants groups the type ids. This flattens the groups in order into one list,
        // which the type comparator uses to rank devices.
        List<String> typeIdIdentifierList = new ArrayList<>(); // 预定义设备排序
        List<String[]> typeIdList = DeviceConstants.getSortedTypeIdList();
        for (String[] strings : typeIdList) {
            for (String typeId : strings) {
                typeIdIdentifierList.add(typeId);
            }
        }
        UpDeviceComparator typeIdentifierComparator = new UpTypeIdentifierComparator(
                typeIdIdentifierList);
        UpDeviceComparator deviceNameComparator = new UpDeviceNameComparator();
        // The type-id order comes first and the name comparator second, so two devices of the same
        // type are ordered by name.
        UpDeviceComparator comparator = new UpCompositeComparator(
                typeIdentifierComparator, deviceNameComparator);
        Collections.sort(deviceList, comparator);
        return deviceList;
    }

    /**
     * Returns the first device in the filtered list, or null for an empty type id or when no local
     * device matches.
     */
    public UpLegacyDevice getLocalDeviceByTypeId(String typeId) {
        if (TextUtils.isEmpty(typeId)) {
            return null;
        }
        List<UpLegacyDevice> dvList = getLocalDeviceListByTypeId(typeId);
        if (dvList != null && !dvList.isEmpty()) {
            return dvList.get(0);
        }
        return null;
    }

    /**
     * All three filters must match: exact type id, local network type, and a CONNECTED or READY
     * status.
     */
    public List<UpLegacyDevice> getLocalDeviceListByTypeId(String typeId) {
        if (TextUtils.isEmpty(typeId)) {
            return null;
        }
        List<String> typeIdList = new ArrayList<>(1);
        typeIdList.add(typeId);

        UpDeviceFilter typeIdFilter = new UpTypeIdentifierFilter(typeIdList);
        UpDeviceFilter networkTypeFilter = UpNetworkTypeFilter.getLocalDeviceFilter();
        UpDeviceFilter connectionStatusFilter = new UpConnectionStatusFilter(
                UpDeviceConnectionStatus.CONNECTED, UpDeviceConnectionStatus.READY);
        UpDeviceFilter compositeFilter = new UpCompositeDeviceFilter(
                typeIdFilter, networkTypeFilter, connectionStatusFilter);
        return getDeviceList(compositeFilter);
    }

    /**
     * Empties both id sets and the center's device list without taking the sets' locks, and it
     * sends no broadcast. reload is left as it was.
     */
    public void clearDeviceList()
    {
        boundDeviceIdSet.clear();
        familyDeviceIdMap.clear();

        UpDeviceCenter.getInstance().clearDeviceList();
    }

    public UpLegacyDevice getConfiguredDevice() {
        return configuredDevice;
    }

    public void setConfiguredDevice(UpLegacyDevice configuredDevice) {
        this.configuredDevice = configuredDevice;
    }

    /**
     * The live list is returned, so callers that change it change the panels this class searches.
     */
    public List<PositionPanelController> getPositionPanelControllerList() {
        return positionPanelControllerList;
    }

    public void addPositionPanelController(PositionPanelController controller) {
        positionPanelControllerList.add(controller);
    }

    /**
     * A null or empty position is replaced by the fixed default location string before the search.
     * Only an exact, case-sensitive match is returned.
     */
    public PositionPanelController getThemePanelController(String position) {
        if (TextUtils.isEmpty(position)) {
            position = "其他位置";
        }
        for (PositionPanelController controller : positionPanelControllerList) {
            if (controller.getPanelLocation().equals(position)) {
                return controller;
            }
        }
        return null;
    }

    public ThemePanelChangeListener getPanelChangeListener() {
        return panelChangeListener;
    }

    public void setPanelChangeListener(ThemePanelChangeListener panelChangeListener) {
        this.panelChangeListener = panelChangeListener;
    }

    public UiRefreshListener getUiRefreshListener() {
        return mUiRefreshListener;
    }

    public void setUiRefreshListener(UiRefreshListener uiRefreshListener) {
        mUiRefreshListener = uiRefreshListener;
    }

    /**
     * Returns true only for the type ids listed here, each compared exactly. Two entries compare
     * typeId after lowercasing it, so those two also accept upper-case input. A null typeId that
     * reaches those entries throws.
     */
    public boolean isSupportDevice(String typeId) {
        return TextUtils.equals("111c12002400081021010000005a4e4b32303134303931313031000000000000", typeId)
                || TextUtils.equals("111c120024000810210105400002530000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810210105400002750000000000000000000000000000000000", typeId)
                || TextUtils.equals("00000000000000008080000000041410", typeId)
                || TextUtils.equals("0000000000000000c040000000041410", typeId)
                || TextUtils.equals("111c120024000810020200118000010000000000000000000000000000000000", typeId)
                || TextUtils.equals("101c120024000810140d00118003940000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810330200118999990000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c1200240008100b0402440000660000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c1200240008100b0102440001070000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810090302318001030000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c1200240008101d0102208006020000000000000000000000000000000000", typeId)
                || TextUtils.equals("201c10c7141202101d011477e5d7bb28db5077299d1355c8f037bdf28a8f2f40", typeId)
                || TextUtils.equals("111c120024000810010100618002454100000000000061800246000000000000", typeId)
                || TextUtils.equals("111c120024000810010200618001184200000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810010100618003474600000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810180400418002480000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810180300418002484100000000000000000000000000000000", typeId)
                || TextUtils.equals("101c120024000810200100418002490000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810200100418002624200000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810080300718000674200000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810080100718000850000000000010074090928000000000100", typeId)
                || TextUtils.equals("101c1200240008101f0100418002570000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c1200240008101f0200418002065300000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810060500418001840000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810060200418003270000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810060500418002630000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810061500418002634100000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810060200418003400000000000000000000000000000000000", typeId)
                || TextUtils.equals("200861051c40850406126c980724293ce505f0aa702d265bc53e35b12031e640", typeId)
                || TextUtils.equals("111c120024000810061200418003720000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810060100418003320000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c12002400081005010021800083410000fc00000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810040100318000960000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810050100218000884100000000000000000000000000000000", typeId)
                || TextUtils.equals("111c12002400081005010021800111000000a400000000000000000000000000", typeId)
                || TextUtils.equals("111c12002400081005010021800088470000c400000000000000000000000000", typeId)
                || TextUtils.equals("111c12002400081005010021800080000000e400000000000000000000000000", typeId)
                || TextUtils.equals("201c12002400081005010021800088470000bc00000000000000000000000040", typeId)
                || TextUtils.equals("101c1200240008101e0502908000420000000000000000000000000000000000", typeId)
                || TextUtils.equals("201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0", typeId)
                || TextUtils.equals("101c1200240008101e0502918000480000000000000000000000000000000000", typeId)
                || TextUtils.equals(typeId.toLowerCase(),
                "201c10c7141202101d810243deb309221ae4c13ec810c57c3f0972581ab0ff40")
                || TextUtils.equals(typeId.toLowerCase(),
                "111c120024000810010200618001184200000000000000000000000000000000")
                || TextUtils.equals("111c908524614084141200000000000000000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810040100318000994200000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810040100318000994200000001000000000000000000000000", typeId)
                || TextUtils.equals("201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540", typeId)
                || TextUtils.equals("111c12002400081005010021800088420000a400000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810050100218001130000000400000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810050100218001134100004400000000000000000000000000", typeId)
                || TextUtils.equals("111c12002400081005010021800088420000e400000000000000000000000000", typeId)
                || TextUtils.equals("111c12002400081005010021800111000000e400000000000000000000000000", typeId)
                || TextUtils.equals("201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840", typeId)
                || TextUtils.equals("2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0", typeId)
                || TextUtils.equals("201c80c70c50031c1102e4b10d06924de1158d66e6e5b852931d670f6c0b1740", typeId)
                || TextUtils.equals("111c120024000810010200618002594300000000000000000000000000000000", typeId)
                || TextUtils.equals("202c22ca2c9044200f023f600dc272554271c58e08851f0d306a309db06b5ac0", typeId)
                || TextUtils.equals("111c12002400081005010021800080000000fc00000000000000000000000000", typeId);
    }

    /**
     * A null or empty input is returned as it is. Otherwise a new list is built, and the input is
     * left unchanged. Devices whose cloud device is null are skipped.
     */
    public List<UpLegacyDevice> getUsableDeviceList(List<UpLegacyDevice> upDevices) {
        if(upDevices == null || upDevices.isEmpty()) {
            return upDevices;
        }

        List<UpLegacyDevice> usableDevList = new ArrayList<>();

        for (int i = 0; i < upDevices.size(); i++) {
            UpLegacyDevice upDevice = upDevices.get(i);
            CloudExtendDevice device = (CloudExtendDevice) upDevice.getCloudDevice();
            if (device == null) {
                continue;
            }
            String orderStatus = device.getOrderStatus();

            String tempTypid1 = device.getTypeId();
            Log.d(TAG, "{SceneBindingActivity} OnDeviceListCallback 1111 " + upDevice.getDeviceStatus() + ", " + upDevice.getName()+",订单状态:"+orderStatus + ", cloudTypeId=" +tempTypid1);
            // Order status "301" or "302" excludes a device before any type check.
            if ("301".equals(orderStatus) || "302".equals(orderStatus) ) {
                Log.d(TAG, "{SceneBindingActivity} OnDeviceListCallback 2222");
            } else {
                int temptype = DeviceUtil.getTypeFromIdentifier(tempTypid1);
                // Example: a device with a typeId whose type is positive but with an empty MAC is
                // excluded. The same device with a MAC reaches the next branch and is added.
                if (!TextUtils.isEmpty(tempTypid1) && temptype > 0 && TextUtils.isEmpty(device.getMac())) {
                    // 已过滤
                    Log.d(TAG, "{SceneBindingActivity} OnDeviceListCallback 0000");
                } else {
                    int type = DeviceUtil.getTypeFromIdentifier(tempTypid1);
                    if (!TextUtils.isEmpty(tempTypid1) && type > 0) {
                        Log.d(TAG, "{SceneBindingActivity} OnDeviceListCallback 3333");
                        usableDevList.add(upDevice);
                    } else if (!TextUtils.isEmpty(tempTypid1)) {// tempTypid1不为空但无法识别类型时过滤
                        Log.d(TAG, "{SceneBindingActivity} OnDeviceListCallback 4444");
                        //不加
                    } else {  // tempTypid1为空时按设备类别判断
                        // Only an empty typeId falls back to the category. "wifi" is kept, while
                        // "nointel", "bluetooth", any other value and null are dropped.
                        String tempCategory = device.getCategory();
                        if (tempCategory != null) {
                            if ("nointel".equals(tempCategory)) {
                                //不加
                                Log.d(TAG, "{SceneBindingActivity} OnDeviceListCallback 5555");
                            } else if ("bluetooth".equals(tempCategory)) {
                                //不加
                                Log.d(TAG, "{SceneBindingActivity} OnDeviceListCallback 6666");
                            } else if ("wifi".equals(tempCategory)) {
                                Log.d(TAG, "{SceneBindingActivity} OnDeviceListCallback 7777");
                                usableDevList.add(upDevice);
                            }
                        }
                    }
                }
            }
        }

        return usableDevList;
    }

    /**
     * Null and duplicate registrations are ignored, so each listener gets each broadcast once.
     */
    public void registerDeviceListChangeListener(DeviceListChangeListener changeListener) {
        synchronized (changeListenerList) {
            if (changeListener != null && !changeListenerList.contains(changeListener)) {
                changeListenerList.add(changeListener);
            }
        }
    }

    public void unregisterDeviceListChangeListener(DeviceListChangeListener changeListener) {
        synchronized (changeListenerList) {
            changeListenerList.remove(changeListener);
        }
    }

    /**
     * Builds the filtered list once and gives the same instance to every listener registered at
     * the moment of the copy.
     */
    public void notifyHomeDeviceListChange() {
        List<UpLegacyDevice> deviceList = getDeviceList();
        for (DeviceListChangeListener changeListener : copyChangeListeners()) {
            changeListener.onHomeDeviceListChange(deviceList);
        }
    }

    private List<DeviceListChangeListener> copyChangeListeners() {
        synchronized (changeListenerList) {
            return new ArrayList<>(changeListenerList);
        }
    }

    private void notifyDeviceOnlineChange() {
        List<UpLegacyDevice> deviceList = getDeviceList();
        for (DeviceListChangeListener changeListener : copyChangeListeners()) {
            changeListener.onDeviceOnlineChange(deviceList);
        }
    }

    /**
     * Unlike the home broadcast, this list is every center device not OFFLINE, without the user's
     * id sets.
     */
    private void notifyActualDeviceListChange() {
        UpDeviceFilter upDeviceFilter = new UpExclusionDeviceFilter(
                new UpConnectionStatusFilter(UpDeviceConnectionStatus.OFFLINE));

        List<UpLegacyDevice> deviceList = getDeviceList(upDeviceFilter);
        for (DeviceListChangeListener changeListener : copyChangeListeners()) {
            changeListener.onActualDeviceListChange(deviceList);
        }
    }

    /**
     * Passes the user's current filtered list to the Bluetooth device manager. It runs after every
     * refresh outcome, including a failure.
     */
    private void notifyBluetoothDeviceListChange(Context context) {
        BDeviceManager.getInstance(context).homeDeviceChanged(getDeviceList());
    }

    /**
     * The callbacks run while the list is locked, so a callback that calls refreshDeviceList on
     * another thread would wait. Clearing afterwards means each callback hears at most one result
     * per refresh.
     */
    private void notifyRefreshDeviceListCallback(DeviceListResult result) {
        synchronized (refreshCallbackList) {
            for (UplusResultCallback<DeviceListResult> callback : refreshCallbackList) {
                callback.onResult(result);
            }
            refreshCallbackList.clear();
        }
    }

    /**
     * Null and duplicate listeners are ignored. These listeners are told only when
     * notifyRefreshDeviceListListener is called from outside.
     */
    public void registerDeviceListRefreshListener(DeviceListRefreshListener refreshListener) {
        synchronized (refreshListenerList) {
            if (refreshListener != null && !refreshListenerList.contains(refreshListener)) {
                refreshListenerList.add(refreshListener);
            }
        }
    }

    public void unregisterDeviceListRefreshListener(DeviceListRefreshListener refreshListener) {
        synchronized (refreshListenerList) {
            refreshListenerList.remove(refreshListener);
        }
    }

    /**
     * The listener list is not copied, so a listener must not register or unregister from inside
     * onDeviceRefresh on the same thread.
     */
    public void notifyRefreshDeviceListListener() {
        synchronized (refreshListenerList) {
            for (DeviceListRefreshListener refreshListener : refreshListenerList) {
                refreshListener.onDeviceRefresh();
            }
        }
    }

    /**
     * Same removal as refreshDeviceList(CloudExtendDevice), but with no broadcast and no reload
     * flag, so the next non-forced refresh may still answer from cache.
     */
    public void removeDeviceByDeviceId(CloudExtendDevice cloudDevice) {
        String deviceId = cloudDevice.deviceId();
        synchronized (boundDeviceIdSet) {
            boundDeviceIdSet.remove(deviceId);
        }
        synchronized (familyDeviceIdMap) {
            String familyId = cloudDevice.getFamilyId();
            Set<String> deviceIdSet = familyDeviceIdMap.get(familyId);
            if (deviceIdSet != null) {
                deviceIdSet.remove(deviceId);
            }
        }
    }

    /**
     * Implemented by the UI that hosts the theme panels. This class only stores the listener and
     * hands it out.
     */
    public interface ThemePanelChangeListener {
        public void addThemePanel(UpLegacyDevice device);

        public void removeThemePanel(PositionPanelController controller);

        public void refreshUi();
    }

    /**
     * Stored and returned to callers. Nothing in this class calls these methods.
     */
    public interface UiRefreshListener {
        public void refreshAfterShare(String openUserId);

        public void refreshAfterBind();

        public void refreshAfterUnbind();

        public void refreshChangeAccount();
    }

    /**
     * Loads the device list for each family id passed to execute and merges the results. failure
     * stays true only when no request succeeded, and reload becomes true when any request failed.
     */
    private class DeviceListAsyncTask extends AsyncTask<String, Void, List<DeviceInfo>> {
        private final Context context;
        private final List<DeviceInfo> infoList;
        /**
         * Starts true, so a task whose requests all fail, or that got no parameters, is treated as
         * a failed load.
         */
        private boolean failure = true;
        private boolean reload = false;

        private DeviceListAsyncTask(Context context) {
            this.context = context;
            infoList = new ArrayList<>();
        }

        @Override
        protected List<DeviceInfo> doInBackground(String... params) {
            // No parameters returns null, and onPostExecute then takes the failure branch because
            // failure was never cleared.
            if (params == null || params.length == 0) {
                return null;
            }

            // One flag per request, so each response can mark its own slot from inside its
            // subscriber.
            final boolean[] flags = new boolean[params.length];
            DeviceListManager deviceListManager = DeviceListManager.getInstance(context);
            for (int i = 0; i < params.length; ++i) {
                final int index = i;
                String familyId = params[index];

                deviceListManager.getDeviceList(familyId).subscribe(new Action1<AppServerResponse<DeviceListRes>>() {
                    @Override
                    public void call(AppServerResponse<DeviceListRes> appServerResponse) {
                        // Only the code "00000" counts as success. Any other code, or an error
                        // delivered to the second action, leaves that request marked as failed.
                        if ("00000".equals(appServerResponse.getRetCode())) {
                            infoList.addAll(appServerResponse.getData().deviceinfos);
                            flags[index] = true;
                        } else {
                            flags[index] = false;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.getMessage(), throwable);
                        flags[index] = false;
                    }
                });
            }

            // The flags are read as soon as the loop ends. Example with two requests: true then
            // false gives failure false and reload true, so the merged list is applied and the
            // next non-forced refresh reloads.
            for (boolean flag : flags) {
                if (flag) {
                    failure = false;
                } else { // 有一个请求失败, 则需要重新加载
                    reload = true;
                }
            }
            return infoList;
        }

        @Override
        protected void onPostExecute(List<DeviceInfo> deviceInfos) {
            // Copies this task's reload decision into the manager. A fully successful load clears
            // the flag, so later non-forced refreshes use the cache.
            setReload(reload);
            // The id sets are cleared only on success and then rebuilt from the merged list. A
            // failed load keeps the previous ids, and callers receive FAILURE with a null list.
            if (!failure) {
                // 需要更新最新的设备列表
                synchronized (boundDeviceIdSet) {
                    boundDeviceIdSet.clear();
                }
                synchronized (familyDeviceIdMap) {
                    familyDeviceIdMap.clear();
                }
                updateDeviceList(context, deviceInfos);
                notifyRefreshDeviceListCallback(new DeviceListResult(UpDeviceError.SUCCESS, getDeviceList(), false));
                notifyBluetoothDeviceListChange(context);
                finishLoad();
            } else {
                notifyRefreshDeviceListCallback(new DeviceListResult(UpDeviceError.FAILURE, null, false));
                notifyBluetoothDeviceListChange(context);
                finishLoad();
            }
        }
    }
}
