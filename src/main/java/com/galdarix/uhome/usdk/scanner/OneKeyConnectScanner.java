/*
 * Tracks the configurable devices that one connected uSDKDevice reports through
 * OneKeyConnectSubscriber, keyed by MAC in a concurrent map. startScanConfigurableDevice checks
 * token, connection state and one-key-connect support, subscribes for the device list and adds a
 * DeviceListener to the device. Mesh-node events from the listener set in setListener are handled
 * on UIPoster, update the map and reach the OneKeyConnectScannerListener as one-item lists. Going
 * offline empties the map and reports those devices as removed; reconnecting subscribes again with
 * the last start callback. setListener must come before any offline event, because that path calls
 * the listener without a null check.
 */
package com.galdarix.uhome.usdk.scanner;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.control.local.api.BleMeshNodeListener;
import com.galdarix.uhome.control.local.ble.OneKeyConnectSubscriber;
import com.galdarix.uhome.control.local.model.OneKeyConnectDto;
import com.galdarix.uhome.usdk.api.DeviceListener;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一键上网功能扫描器
 */
public class OneKeyConnectScanner {

    /**
     * Keyed by the MAC from each OneKeyConnectDto, which also serves as device id; cleared on
     * offline and on stop.
     */
    private ConcurrentHashMap<String,ConfigurableDeviceInfo> mOneKeyConnectDeviceMap = new ConcurrentHashMap<>();

    /**
     * Read once in the constructor; later capability changes are not seen by
     * startScanConfigurableDevice.
     */
    private boolean isOneKeyConnect;

    private OneKeyConnectScannerListener mOneKeyConnectScannerListener;

    /**
     * These four lists are reused: each is cleared and refilled before a callback, so a list
     * handed to a listener or returned by getConfigurableDeviceList changes on the next event or
     * call.
     */
    private List<ConfigurableDevice> configurableDeviceList = new CopyOnWriteArrayList<>();

    private List<ConfigurableDevice> addConfigDeviceList = new CopyOnWriteArrayList<>();

    private List<ConfigurableDevice> removeConfigDeviceList = new CopyOnWriteArrayList<>();

    private List<ConfigurableDevice> updateConfigDeviceList = new CopyOnWriteArrayList<>();

    private uSDKDevice mSDKDevice;

    /**
     * Kept from the last start call and reused to resubscribe when the device reports
     * STATUS_CONNECTED.
     */
    private ICallback<Void> mICallback;

    private DeviceListener mDeviceListener = new DeviceListener() {
        @Override
        public void onDeviceBaseInfoChange(uSDKDevice uSDKDevice) {
        }

        @Override
        public void onDeviceAlarm(uSDKDevice uSDKDevice, List<uSDKDeviceAlarm> list) {

        }

        @Override
        public void onDeviceOnlineStatusChange(uSDKDevice proxy, uSDKDeviceStatusConst statusConst, int i) {
            uSDKLogger.d("OneKeyConnectScanner onDeviceOnlineStatusChange: " + statusConst.getValue());
            // Only offline events for this scanner's own device with at least one tracked device
            // act here; with an empty map the subscription is left in place.
            if (mSDKDevice == proxy && statusConst == uSDKDeviceStatusConst.STATUS_OFFLINE && mOneKeyConnectDeviceMap.size() > 0) {
                OneKeyConnectSubscriber.getInstance().reportDiBindTrace("appStartRespOneKeyConnect", mSDKDevice.getDeviceId(), "");
                removeConfigDeviceList.clear();
                for (String key : mOneKeyConnectDeviceMap.keySet()) {
                    ConfigurableDeviceInfo configurableDeviceInfo = mOneKeyConnectDeviceMap.get(key);
                    if (null != configurableDeviceInfo) {
                        ConfigurableDevice configurableDevice = new ConfigurableDevice(configurableDeviceInfo);
                        removeConfigDeviceList.add(configurableDevice);
                    }
                }
                mOneKeyConnectDeviceMap.clear();
                mOneKeyConnectScannerListener.removeDevices(removeConfigDeviceList);
                //设备断开，获取可配置设备列表接口释放
                OneKeyConnectSubscriber.getInstance().unsubscribeConfigrableDeviceList(mSDKDevice.getDeviceId());
            } else if (mSDKDevice == proxy && statusConst == uSDKDeviceStatusConst.STATUS_CONNECTED) {
                //设备重新连接上，开启订阅
                if (mICallback != null) {
                    // Resubscribing re-runs every check of startScanConfigurableDevice, so it can
                    // fail and report that failure to the stored callback.
                    startScanConfigurableDevice(mICallback);
                }
            }
        }

        @Override
        public void onDeviceAttributeChange(uSDKDevice uSDKDevice, List<uSDKDeviceAttribute> list) {

        }

        @Override
        public void onSubDeviceListChange(uSDKDevice uSDKDevice, ArrayList<uSDKDevice> arrayList) {

        }
    };

    public OneKeyConnectScanner(uSDKDevice device){
        mSDKDevice = device;
        // newIfAbsent registers the device in UHomeDeviceManager under its temporary id and device
        // id if needed; only its one-key-connect flag is kept.
        isOneKeyConnect = UHomeDeviceManager.getInstance()
                .newIfAbsent(device.getDeviceTmpId(), mSDKDevice.getDeviceId()).getDeviceInfo().getIsSupportOneKeyConnect();
    }

    public void setListener(OneKeyConnectScannerListener listener){
        this.mOneKeyConnectScannerListener = listener;
        OneKeyConnectSubscriber.getInstance().setDeviceListener(new BleMeshNodeListener() {
            @Override
            public void onMeshNodeAdded(OneKeyConnectDto dto) {
                // An added node is merged into the map through newIfAbsent and reported alone
                // through findNewDevices.
                UIPoster.getInstance().post(() -> {
                    ConfigurableDeviceInfo deviceInfo = newIfAbsent(dto);
                    addConfigDeviceList.clear();
                    ConfigurableDevice device = new ConfigurableDevice(deviceInfo);
                    addConfigDeviceList.add(device);
                    listener.findNewDevices(addConfigDeviceList);
                });
            }

            @Override
            public void onMeshNodeUpdated(OneKeyConnectDto dto) {
                UIPoster.getInstance().post(() -> {
                    ConfigurableDeviceInfo remove = mOneKeyConnectDeviceMap.remove(dto.getMAC());
                    if (remove != null) {
                        removeConfigDeviceList.clear();
                        ConfigurableDevice device = new ConfigurableDevice(remove);
                        removeConfigDeviceList.add(device);
                        listener.removeDevices(removeConfigDeviceList);
                    }
                });
            }

            @Override
            public void onMeshNodeRemoved(OneKeyConnectDto dto) {
                UIPoster.getInstance().post(() -> {
                    ConfigurableDeviceInfo updateDeviceInfo = newIfAbsent(dto);
                    updateConfigDeviceList.clear();
                    ConfigurableDevice device = new ConfigurableDevice(updateDeviceInfo);
                    updateConfigDeviceList.add(device);
                    listener.updateDevices(updateConfigDeviceList);
                });
            }
        });
    }

    /**
     * 新增或查找
     */
    private ConfigurableDeviceInfo newIfAbsent(OneKeyConnectDto dto) {
        // 目前tmpleId和deviceId用同一个
        String deviceId = dto.getMAC();
        // For an unseen node the MAC is passed to newTmpInfo as both ids; both branches run
        // refreshData, so a known node's stored info is overwritten with the latest values.
        ConfigurableDeviceInfo configurableDeviceInfo = mOneKeyConnectDeviceMap.get(deviceId);
        if (configurableDeviceInfo == null) {
            configurableDeviceInfo = UHomeDeviceManager.getInstance().newTmpInfo("", deviceId, deviceId).getConfigurableInfo();
            refreshData(dto,deviceId,configurableDeviceInfo);
            mOneKeyConnectDeviceMap.put(deviceId, configurableDeviceInfo);
        }else {
            refreshData(dto,deviceId,configurableDeviceInfo);
        }
        return configurableDeviceInfo;
    }

    private void refreshData(OneKeyConnectDto dto, String deviceId, ConfigurableDeviceInfo configurableDeviceInfo){
        // Overwrites four fields in place: the MAC as device id plus the source device, hotspot
        // name and UplusId from the event.
        configurableDeviceInfo.setDevId(deviceId);
        configurableDeviceInfo.setRouterDeviceId(dto.getFromDevice());
        configurableDeviceInfo.setHotSpotName(dto.getHostpotName());
        configurableDeviceInfo.setUplusId(dto.getUplusId());
    }

    public void startScanConfigurableDevice(ICallback<Void> callback){
        // The callback is stored before any check runs, so a call that fails below still replaces
        // the one used on reconnect.
        this.mICallback = callback;
        // Checks run in order: non-empty token, connect called on the device, status READY or
        // CONNECTED, then one-key-connect support; the first failing check reports its error and
        // nothing is subscribed.
        final String token = SDKRuntime.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            // token 未设置，不发起请求
            callback.onFailure(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return;
        }

        if (!mSDKDevice.isConnectCalled()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_CONNECT.toError());
            return;
        }

        if ((mSDKDevice.getStatus() != uSDKDeviceStatusConst.STATUS_READY)
            && (mSDKDevice.getStatus() != uSDKDeviceStatusConst.STATUS_CONNECTED)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }
        //不支持一键配网功能回调错误信息
        if(!isOneKeyConnect){
            callback.onFailure(ErrorConst.ERR_USDK_NOT_SUPPORT_ONE_KEY_CONNECT.toError());
            return;
        }

        // 上报开始请求订阅get_config_devices事件
        OneKeyConnectSubscriber.getInstance().reportDiBindTrace("appStartReqOneKeyConnect",mSDKDevice.getDeviceId(),"");

        // Wraps the caller's callback so a failed subscription also reports the
        // appStartRespOneKeyConnect trace before the error is forwarded; success is passed
        // straight through.
        ICallback<Void> innerCallback = new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                CallbackCaller.success(callback, data);
            }

            @Override
            public void onFailure(uSDKError err) {

                // 上报订阅请求的响应事件
                OneKeyConnectSubscriber.getInstance().reportDiBindTrace("appStartRespOneKeyConnect",mSDKDevice.getDeviceId(),"");

                CallbackCaller.failure(callback,err);
            }
        };

        // 订阅一键上网可配置设备列表
        OneKeyConnectSubscriber.getInstance().subscribeConfigrableDeviceList(mSDKDevice.getDeviceId(), innerCallback);
        // The device listener is added right after the subscribe request, before its outcome is
        // known, so status changes are tracked while the subscription is pending.
        mSDKDevice.addDeviceListener(mDeviceListener);
    }

    public void stopScanConfigurableDevice(){

        // 上报停止请求订阅get_config_devices事件
        OneKeyConnectSubscriber.getInstance().reportDiBindTrace("appStopReqOneKeyConnect",mSDKDevice.getDeviceId(),"");

        // 取消一键上网通道订阅
        OneKeyConnectSubscriber.getInstance().unsubscribeConfigrableDeviceList(mSDKDevice.getDeviceId());
        // The map is emptied without calling removeDevices, and removing the device listener ends
        // the offline and reconnect handling; mICallback stays set.
        mOneKeyConnectDeviceMap.clear();
        mSDKDevice.removeDeviceListener(mDeviceListener);
    }

    /**
     * 当前设备的可配置子设备列表
     */
    public List<ConfigurableDevice> getConfigurableDeviceList(){
        // Rebuilds the shared list from the map on every call and returns that same instance.
        configurableDeviceList.clear();
        for (String key: mOneKeyConnectDeviceMap.keySet()){
            ConfigurableDeviceInfo deviceInfo = mOneKeyConnectDeviceMap.get(key);
            ConfigurableDevice device = new ConfigurableDevice(deviceInfo);
            configurableDeviceList.add(device);
        }
        return configurableDeviceList;
    }
}
