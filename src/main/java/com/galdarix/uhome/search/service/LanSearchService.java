/*
 * Runs a LAN search for devices that are not yet connected, using a singleton that owns one
 * repeating search task, a running flag and an expiring map of found devices. startSearch
 * schedules a task that asks SearchManager2 every 5 seconds to search, and the first success sets
 * the flag and answers the caller. Reported devices come in through onUnconnectedDevices, are
 * normalised in processDevice, and pass through the inherited filter into handleFilteredDevice.
 * That method adds or refreshes map entries and tells the listener. stopSearch cancels the task
 * and deletes every stored device, and the listener hears of each deletion.
 */
package com.galdarix.uhome.search.service;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.AutoExpirationMap;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.api.DeviceFilter2;
import com.galdarix.uhome.search.api.DeviceSearchListener2;
import com.galdarix.uhome.search.api.ResultCallback;
import com.galdarix.uhome.search.api.SearchType;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.search.json.notify.UnconnectedDevInfo;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LanSearchService extends FilteredSearch implements DeviceFilter2 {

    /**
     * Set true only once a scheduled run gets a 0 result from SearchManager2, and back to false by
     * stopSearch; onUnconnectedDevices drops results while it is false.
     */
    private final AtomicBoolean            searching   = new AtomicBoolean(false);
    /**
     * Keyed by device temp id; only warnTimeout acts, and onTimeout does nothing.
     */
    private final AutoExpirationMap<String, UHomeDeviceInfo> devices  = new AutoExpirationMap<String, UHomeDeviceInfo>() {
        @Override
        public void onTimeout(String key, UHomeDeviceInfo value) {
            handleTimeout(key, value);
        }

        @Override
        public void warnTimeout(String key, UHomeDeviceInfo value) {
            onWarnTimeoutRemove(key, value);
        }

        // Removes by the value's temp id, not by the map key, and tells the listener with remove
        // type 10.
        public void onWarnTimeoutRemove(String key, UHomeDeviceInfo value){
            if(value != null) {
                removeDevice(value.getDeviceTmpId(), 10);
            }
        }

        public void handleTimeout(String key, UHomeDeviceInfo value) { }
    };

    /**
     * Volatile so the unlocked null checks in startSearch and stopSearch see the value written
     * inside the synchronized blocks.
     */
    private volatile ScheduledFuture<?> searchTask;
    private DeviceSearchListener2 listener;

    /**
     * The holder class delays building the instance until getInstance first runs, and the JVM's
     * class-initialisation lock makes that creation happen once.
     */
    private static class SingletonHolder{
        private static final LanSearchService instance = new LanSearchService();
    }

    public static LanSearchService getInstance() {
        return LanSearchService.SingletonHolder.instance;
    }

    /**
     * Unsynchronised; each notify method reads this field once into a local, so a listener cleared
     * between check and call is never invoked.
     */
    void setListener(DeviceSearchListener2 listener) {
        this.listener = listener;
    }

    void startSearch(String mac, final ResultCallback<Void> callback){
        // Wi-Fi off is reported twice: through notifyFunDisable with code 20, then as ERR_INTERNAL
        // to the callback.
        if(!NetUtil.isWifiEnabled(SDKRuntime.getInstance().getContext())) {
            uSDKLogger.w("LAN search: wifi disable!");
            notifyFunDisable(callback, 20);
            CallbackCaller.onFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }

        if(searching.get()) {
            uSDKLogger.w("LAN search: unconnected dev search is already started!");
            callback.onSuccess(null);
            return;
        }

        // Double-checked locking on this instance; the callback is answered later from the
        // scheduled task, not here.
        if(searchTask == null) {
            synchronized (LanSearchService.this) {
                if(searchTask == null) {
                    searchTask = scheduleSearch(mac, callback);
                }
            }
        }
    }

    /**
     * Runs at once, then 5 seconds after each run ends, until stopSearch cancels it; every run
     * asks for a search again.
     */
    private ScheduledFuture<?> scheduleSearch(final String mac, final ResultCallback<Void> callback) {
        return uSDKAsyncTask.scheduleWithFixedDelayToFuture(new Runnable() {
            @Override
            public void run() {
                synchronized (searching) {
                    int ret = SearchManager2.getInstance().startUnconnectedDevSearch(mac);
                    uSDKLogger.d("LAN search: startUnconnectedDevSearch ret = %d", ret);
                    // compareAndSet lets only the first successful run call onSuccess, so repeated
                    // successes every 5 seconds do not answer the callback again.
                    if (ret == 0 && searching.compareAndSet(false, true)) {
                        callback.onSuccess(null);
                    }
                }
            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    /**
     * Returns OK without doing anything when no search is flagged as running and no task is
     * scheduled.
     */
    uSDKError stopSearch() {
        if(!searching.get() && searchTask == null) {
            uSDKLogger.w("LAN search: unconnected dev search is already stop!");
            return ErrorConst.RET_USDK_OK.toError();
        }

        // Here the flag is set but no task exists, so only the flag is cleared and an error is
        // returned.
        if(searchTask == null) {
            uSDKLogger.w("LAN search: unconnected dev search task error!");
            searching.set(false);
            return ErrorConst.ERR_INTERNAL.toError();
        }

        // Locked on the same monitor as startSearch, so a new task cannot be stored while this one
        // is being torn down.
        synchronized (LanSearchService.this) {
            if(!searchTask.isCancelled()) {
                searchTask.cancel(true);
            }
            searchTask = null;
            searching.set(false);

            // Each stored device is reported to the listener as deleted with type 12 before the
            // inherited seen-device state is cleared.
            removeAllDevices();
            clearSeenDevices();
        }
        return ErrorConst.RET_USDK_OK.toError();
    }

    /**
     * Entries without a MAC are logged and skipped; the others get a temp id from their MAC and go
     * through processDevice one by one.
     */
    @Override
    void onUnconnectedDevices(List<UnconnectedDevInfo> unconnectedDevInfoList) {
        if(!searching.get()) {
            uSDKLogger.w("LAN search: lan search not start!");
            return;
        }

        // Read before the empty check only so each per-device log line can show the batch size.
        int unConnectedDevListSize = unconnectedDevInfoList.size();
        if (unconnectedDevInfoList.isEmpty()) {
            uSDKLogger.w("LAN search: unconnected dev found no-one!");
            return;
        }

        for(UnconnectedDevInfo devInfo : unconnectedDevInfoList) {
            if(!TextUtils.isEmpty(devInfo.getMac())) {
                String deviceTmpId = SDKUtils.parse2DeviceId(devInfo.getMac());

                uSDKLogger.d("LAN search: LANSearchResp deviceId = %s, listSize = %s", deviceTmpId, unConnectedDevListSize);
                processDevice(deviceTmpId, devInfo);
            } else {
                uSDKLogger.w("LAN search: LANSearchService onSuccess mac is null");
            }
        }
    }

    /**
     * Turns a raw report into a ConfigDevInfo: the state is mapped, fields from a soft-AP SSID are
     * filled in, a config version is worked out, and config types are chosen.
     */
    private void processDevice(String apSsid, UnconnectedDevInfo devInfo) {
        int configState = devInfo.getConfigState();
        configState = mapConfigType(configState);

        devInfo.setConfigState(configState);
        ConfigDevInfo configDevInfo = ConfigDevInfo.fromUnconnectedDevInfo(devInfo);

        String softApSSID = devInfo.getSoftApSSID();
        // With a soft-AP SSID the BSSID is the MAC; with none the reported SSID becomes the name.
        if(StringUtil.isNotBlank(softApSSID)) {
            ApNameParser.fillSoftApInfo(softApSSID, configDevInfo);
            configDevInfo.setAppTypeName(ApNameParser.parseUplusSensorId(softApSSID));

            // For a damaged human sensor the Wi-Fi MAC and device id come from
            // normalizeSensorBssid instead of the raw MAC.
            if(ApNameParser.isHumanSensorDamaged(softApSSID)) {
                String fakeBss = ApNameParser.normalizeSensorBssid(softApSSID, devInfo.getMac());
                configDevInfo.setBssid(devInfo.getMac());
                configDevInfo.setWifiMac(fakeBss);
                configDevInfo.setDevId(fakeBss);
                configDevInfo.setHotSpotName(softApSSID);
            } else {
                configDevInfo.setBssid(devInfo.getMac());
                configDevInfo.setWifiMac(devInfo.getMac());
                configDevInfo.setDevId(devInfo.getMac());
                configDevInfo.setHotSpotName(softApSSID);
            }
        } else {
            configDevInfo.setName(devInfo.getSsid());
        }

        // The config version is taken in order: the stored value, then the config mode if it is 1
        // to 9, then the number parsed from the device AP name.
        String configVer = configDevInfo.getConfigVer();
        if(StringUtil.isBlank(configVer)) {
            configVer = toCodeString(configDevInfo.getConfigMode());
        }

        if (StringUtil.isBlank(configVer) && StringUtil.isNotBlank(configDevInfo.getDevAp())) {
            int ver = ApNameParser.parseUplusVersion(configDevInfo.getDevAp());
            // Versions 4, 5 and 6 take their config types from resolveSmartApMode, and the return
            // means handleConfigDevice is not reached for them.
            if((ver == 4) || (ver == 5) || (ver == 6)) {
                configDevInfo.setSearchType(SearchType.SoftAp.value);
                configDevInfo.setAllConfigTypes(ApNameParser.resolveSmartApMode(ver));
                return;
            }
            // Any other parsed version becomes the text version, for example 3 gives "3", and is
            // resolved by name below.
            configVer = ver + "";
        }

        if(StringUtil.isBlank(configVer)) {
            configDevInfo.setSearchType(SearchType.SoftAp.value);
            configDevInfo.setAllConfigTypes(SearchType.SoftAp.value);
        } else {
            configDevInfo.setConfigVer(configVer);
            configDevInfo.setSearchType(SearchType.SoftAp.value);
            configDevInfo.setAllConfigTypes(ApNameParser.resolveModeByName(configVer, SearchType.SoftAp.value));
        }

        handleConfigDevice(configDevInfo);
    }

    /**
     * Gives null for 0, for negative values and for anything above 9, so the caller moves on to
     * the AP-name fallback.
     */
    private String toCodeString(int configMode) {
        if (configMode >= 1 && configMode <= 9) {
            return String.valueOf(configMode);
        }
        return null;
    }

    /**
     * Adds a device the first time its temp id is seen, otherwise refreshes it; a blank temp id
     * from devId or bleDevId is ignored.
     */
    @Override
    void handleFilteredDevice(ConfigDevInfo devInfo) {
        String deviceTmpId = toDeviceTmpId(devInfo.getDevId(), devInfo.getBleDevId());

        if (!TextUtils.isEmpty(deviceTmpId)) {
            UHomeDeviceInfo existDevInfo = devices.get(deviceTmpId);
            if(existDevInfo == null) {
                // A new entry copies every config field from the sighting; product code is set
                // only when it is non-blank.
                UHomeDeviceInfo newDev = deviceManager.newIfAbsent(deviceTmpId, "", devInfo.getDevId());
                ConfigurableDeviceInfo configurableDeviceInfo = newDev.getConfigurableInfo();
                configurableDeviceInfo.setName(devInfo.getName());
                configurableDeviceInfo.setDevId(devInfo.getDevId());
                configurableDeviceInfo.setConfigStatus(devInfo.getConfigState());
                if(StringUtil.isNotBlank(devInfo.getProductCode())) {
                    configurableDeviceInfo.setProductCode(devInfo.getProductCode());
                }
                configurableDeviceInfo.setConfigTypeCode(devInfo.getConfigType());
                configurableDeviceInfo.setSearchChannel(devInfo.getSearchType());
                configurableDeviceInfo.setHotSpotName(devInfo.getHotSpotName());
                configurableDeviceInfo.setWifiMac(devInfo.getWifiMac());
                configurableDeviceInfo.setAllConfigTypes(devInfo.getAllConfigTypes());
                configurableDeviceInfo.setProtoVer(devInfo.getProtoVer());
                configurableDeviceInfo.setConfigVer(devInfo.getConfigVer());
                configurableDeviceInfo.setKeyVer(devInfo.getKeyVer());
                configurableDeviceInfo.setHwPlatform(devInfo.getHwPlatform());
                configurableDeviceInfo.setHwVer(devInfo.getHwVer());
                configurableDeviceInfo.setModelShortID(devInfo.getModelShortId());
                configurableDeviceInfo.setAppTypeName(devInfo.getAppTypeName());
                // The same 15000 and 500 arguments are used on the update path, so both kinds of
                // entry are stored alike.
                devices.put(deviceTmpId, newDev, 15000, 500);
                notifyDeviceAdd(newDev);
            } else {
                ConfigurableDeviceInfo info = existDevInfo.getConfigurableInfo();
                info.setSearchChannel(devInfo.getSearchType());

                boolean changed = false;
                // Each setter returns whether the value changed; the setters are called first,
                // outside any short-circuit, so each one always runs.
                boolean statusChanged = info.setConfigStatus(devInfo.getConfigState());
                boolean nameChanged = info.setName(devInfo.getName());
                if(nameChanged || statusChanged) {
                    changed = true;
                }

                if(StringUtil.isNotBlank(devInfo.getProductCode())) {
                    if(info.setProductCode(devInfo.getProductCode())) {
                        changed = true;
                    }
                }
                // Putting the setter before `|| changed` makes it run even when a change was
                // already found.
                if(info.setConfigTypeCode(devInfo.getConfigType()) || changed) {
                    changed = true;
                }
                if(info.setAllConfigTypes(devInfo.getAllConfigTypes()) || changed) {
                    changed = true;
                }
                // Only status, name, product code, config type code, all-config-types and app type
                // name count as changes; hotspot name, Wi-Fi MAC and version fields are not
                // refreshed here.
                if(!StringUtil.equals(devInfo.getAppTypeName(), info.getAppTypeName())) {
                    info.setAppTypeName(devInfo.getAppTypeName());
                    changed = true;
                }
                // The update time and re-put happen on every sighting, but the listener hears only
                // of real changes.
                info.setUpdateTime(System.currentTimeMillis());
                devices.put(deviceTmpId, existDevInfo, 15000, 500);

                if(changed) {
                    notifyDeviceUpdate(existDevInfo);
                }
            }
        }
    }

    /**
     * Listeners always get a copy tagged with channel 3, never the stored object.
     */
    private void notifyDeviceAdd(final UHomeDeviceInfo deviceInfo) {
        final DeviceSearchListener2 current = listener;
        if (current != null && deviceInfo != null) {
            current.onDeviceAdd(copyWithChannel(deviceInfo, 3));
        }
    }

    private void notifyDeviceUpdate(final UHomeDeviceInfo deviceInfo) {
        final DeviceSearchListener2 current = listener;
        if (current != null) {
            current.onDeviceUpdate(copyWithChannel(deviceInfo, 3));
        }
    }

    /**
     * The copy has its radio info reset after the inherited channel copy is made.
     */
    @Override
    protected UHomeDeviceInfo copyWithChannel(UHomeDeviceInfo deviceInfo, int type) {
        UHomeDeviceInfo info = super.copyWithChannel(deviceInfo, type);
        resetRadioInfo(info);
        return info;
    }

    private void removeAllDevices() {
        if(devices.isEmpty()) {
            return;
        }

        // Each removeDevice call deletes from this same map while its key set is being walked.
        for(String deviceTmpId : devices.keySet()) {
            removeDevice(deviceTmpId, 12);
        }
    }

    /**
     * Of the inherited delete requests, only type 7 removes a device here; any other type is
     * ignored.
     */
    @Override
    protected void handleConfigDeviceDelete(String deviceId, int type) {
        if (deviceId == null) {
            uSDKLogger.e("LANSearchService handleConfigDeviceDel with null deviceId");
            return;
        }

        if (type == 7) {
            removeDevice(deviceId, type);
        }
    }

    /**
     * Does nothing for an id not in the map, so a repeated removal sends no second onDeviceDel.
     */
    private void removeDevice(String deviceId, final int removeType) {
        if (deviceId == null) {
            uSDKLogger.w("LAN search: handleConfigDeviceDel with null deviceId");
            return;
        }

        uSDKLogger.d("LAN search: handleConfigDeviceDel %s", deviceId);

        final UHomeDeviceInfo dev = devices.get(deviceId);
        if (dev != null) {
            devices.remove(deviceId);

            final DeviceSearchListener2 current = listener;
            if (current != null) {
                current.onDeviceDel(copyWithChannel(dev, 3), removeType);
            }
        }
    }

    /**
     * A device counts as accepted only while its id is a key in the expiring map.
     */
    @Override
    public boolean accept(String ssid) {
        if (ssid == null) {
            uSDKLogger.d("illegal deviceId is null");
            return false;
        }
        //判断devices里面是否存在该ssid
        return devices.containsKey(ssid);
    }

    /**
     * Maps reported config states: 0 and 2 become 1, 3 becomes 2, and any other value, for example
     * 1 or 5, is kept as it is.
     */
    private int mapConfigType(int configState) {
        int state = configState;
        if (configState == 0) {
            state = 1;
        } else if (configState == 2) {
            state = 1;
        } else if (configState == 3) {
            state = 2;
        }

        return state;
    }
}
