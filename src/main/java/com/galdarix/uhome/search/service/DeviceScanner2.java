/*
 * Runs a singleton background loop that asks HiWifiService to discover nearby devices every five
 * seconds. It keeps only entries whose SSID ends in "z" and turns each into a ScanDevice by
 * parsing one of two SSID formats. It merges the result into a map of known devices, and posts
 * found and lost events to the listener on the UI poster. enable must be called before startScan
 * or stopScan will succeed. stopScan reports every known device as lost and empties the map.
 */
package com.galdarix.uhome.search.service;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.search.api.ScanDevice;
import com.galdarix.uhome.search.api.SearchResultListener;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.hiwifi.HiWifiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class DeviceScanner2 {

    /**
     * Pause after each discovery request, so the loop notices a cleared scanning flag up to five
     * seconds late.
     */
    private static final int SCAN_INTERVAL_MS = 5 * 1000;

    private SearchResultListener listener;
    /**
     * Set only inside the synchronized block of checkAndStartScan, so a second start while
     * scanning returns ERR_USDK_DEVICE_SCANNING; cleared by checkAndStopScan and read by both the
     * loop and the discovery callback.
     */
    private AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Gate toggled by enable and disable; both start and stop return ERR_USDK_UNSTARTED while it
     * is false.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Each scanLoop takes a new number from this counter, and a loop whose number is no longer
     * current exits on its next round.
     */
    private final AtomicInteger loopGeneration = new AtomicInteger(0);
    /**
     * Known devices keyed by ScanDevice id; the discovery callback and checkAndStopScan both lock
     * on this map before changing it.
     */
    private HashMap<String, ScanDevice> devices = new HashMap<>();

    public static DeviceScanner2 getInstance() {
        return InstanceHolder.instance;
    }

    private DeviceScanner2() {
    }

    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    public void enable() {
        this.running.set(true);
    }

    /**
     * The checks run in a background task and the result reaches the callback in onPostExecute; a
     * null callback only causes a warning log.
     */
    public void startScan(final ISimpleCallback callback) {
        new uSDKAsyncTask<Void, Integer, ErrorConst>() {
            @Override
            public ErrorConst doInBackground(Void... params) {
                return checkAndStartScan();
            }

            @Override
            public void onPostExecute(ErrorConst result) {
                if (callback != null) {
                    callback.onCallback(result);
                } else {
                    uSDKLogger.w("SEARCH", "SCA", "startScan callback is null,so give up callback");
                }
            }

        }.execute();
    }

    /**
     * Checks in order: not on the main looper, SDK enabled, not already scanning; the first
     * failure decides the returned error.
     */
    private ErrorConst checkAndStartScan() {
        if(Looper.getMainLooper() == Looper.myLooper())
        {
            uSDKLogger.e("SEARCH", "SCA", "checkConditions error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }
        //检测是否可以开始扫描
        if (!this.running.get()) {
            uSDKLogger.d("SEARCH", "SCA", "SDK is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        // Test and set happen under one lock so two concurrent starts cannot both launch a loop.
        synchronized (this) {
            if (this.scanning.get()) {
                return ErrorConst.ERR_USDK_DEVICE_SCANNING;
            }
            this.scanning.set(true);
        }

        // The loop gets its own task, so this method returns RET_USDK_OK at once while scanning
        // continues.
        new uSDKAsyncTask<Void, Integer, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                uSDKLogger.d("SEARCH", "SCA", "start scan ScanDevice");
                scanLoop();
                uSDKLogger.d("SEARCH", "SCA", "end scan ScanDevice");
                return null;
            }

        }.execute();

        return ErrorConst.RET_USDK_OK;
    }

    //扫描线程方法
    private void scanLoop() {
        // Runs until stopScan clears the flag or a newer loop starts. Both are checked once per round.
        final int generation = this.loopGeneration.incrementAndGet();
        while (this.scanning.get() && generation == this.loopGeneration.get()) {
            HiWifiService.getInstance()
                    .discoverDevice(list -> {
                        // The first lambda keeps non-null entries with a non-empty MAC and an SSID
                        // ending in "z"; the second builds a ScanDevice, which is null for SSIDs
                        // in neither known format and is later skipped by syncDevices.
                        List<ScanDevice> found = ListUtil.map(list, info ->
                                            info != null
                                                    && !TextUtils.isEmpty(info.getMac())
                                                    && !TextUtils.isEmpty(info.getSsid())
                                                    && info.getSsid().endsWith("z"),
                                    info ->
                                            buildDevice(info.getSsid(), info.getMac()));
                        // Rechecking scanning under the map lock means a result arriving after
                        // checkAndStopScan emptied the map cannot add devices back.
                        synchronized (devices) {
                            if (scanning.get()) {
                                syncDevices(found);
                            }
                        }
                    });
            SystemClock.sleep(SCAN_INTERVAL_MS);
        }
    }

    /**
     * The listener is read when the posted task runs, not when the event is queued, so a listener
     * replaced in between gets the event.
     */
    private void notifyDevice(final ScanDevice mScanDevice, boolean isAdd) {
        UIPoster.getInstance().post(() -> {
            SearchResultListener l = listener;
            if (l == null) {
                uSDKLogger.w("SEARCH", "SCA", "DeviceListener is null so give up this callback: <%s-%s>", mScanDevice.getId(), isAdd);
                return;
            }
            if (isAdd) {
                l.onDeviceFound(mScanDevice);
            } else {
                l.onDeviceLost(mScanDevice);
            }
        });
    }

    public void stopScan(final ISimpleCallback callback) {
        new uSDKAsyncTask<Void, Integer, ErrorConst>() {
            @Override
            public ErrorConst doInBackground(Void... params) {
                return checkAndStopScan();
            }

            @Override
            public void onPostExecute(ErrorConst result) {
                if (callback != null) {
                    callback.onCallback(result);
                } else {
                    uSDKLogger.w("SEARCH", "SCA", "stopScan callback is null,so give up callback");
                }
            }
        }.execute();
    }

    private ErrorConst checkAndStopScan() {
        uSDKLogger.d("SEARCH", "SCA", "stop scan ScanDevice");

        if(Looper.getMainLooper() == Looper.myLooper())
        {
            uSDKLogger.e("SEARCH", "SCA", "checkConditions error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        if (!this.running.get()) {
            uSDKLogger.d("SEARCH", "SCA", "SDK is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        //设置扫描标志
        this.scanning.set(false);

        // Every remaining device is reported lost before the map is cleared, under the same lock
        // the discovery callback holds.
        synchronized (this.devices) {
            for (ScanDevice ScanDevice : this.devices.values()) {
                notifyDevice(ScanDevice, false);
            }
            this.devices.clear();
        }

        return ErrorConst.RET_USDK_OK;
    }

    public ArrayList<ScanDevice> getDevices() {
        return new ArrayList<>(this.devices.values());
    }

    /**
     * Must run with the devices map locked. Example: map {A, B}, scan [A, C] gives C added with a
     * found event, A updated in place, and B removed with a lost event.
     */
    private void syncDevices(final List<ScanDevice> hiWifiScanDevices) {
        HashMap<String, ScanDevice> goneDevices = new HashMap<String, ScanDevice>(this.devices);
        uSDKLogger.d("SEARCH", "SCA", "syncDevices hiWifiScanDevices <%s>", hiWifiScanDevices.toString());
        //同步设备列表，发现未在设备列表中的设备，添加并通知接口
        for (ScanDevice scanDevice : hiWifiScanDevices) {
            if (scanDevice == null) {
                continue;
            }
            ScanDevice device = this.devices.get(scanDevice.getId());
            if (device == null) {
                //添加到设备列表
                this.devices.put(scanDevice.getId(), scanDevice);

                notifyDevice(scanDevice, true);
                continue;
            }
            goneDevices.remove(device.getId()); //删除标志

            // Field changes on a device already known are copied onto the stored object and only
            // logged; the listener is not told.
            if (!device.getDevId().equals(scanDevice.getDevId())) {
                uSDKLogger.d("SEARCH", "SCA", "syncDevices %s devId change to %s", scanDevice.getId(), scanDevice.getDevId());
                device.setDevId(scanDevice.getDevId());
            }

            if (!device.getConfigType().equals(scanDevice.getConfigType())) {
                uSDKLogger.d("SEARCH", "SCA", "syncDevices  %s ConfigType change to %s", scanDevice.getId(), scanDevice.getConfigType());
                device.setConfigType(scanDevice.getConfigType());
            }

            if (device.isSupportNoPwdConfig() != scanDevice.isSupportNoPwdConfig()) {
                uSDKLogger.d("SEARCH", "SCA", "syncDevices %s SupportNoPwdConfig change to %s", scanDevice.getId(), scanDevice.isSupportNoPwdConfig());
                device.setSupportNoPwdConfig(scanDevice.isSupportNoPwdConfig());
            }
        }

        //删除不存在的设备
        for (ScanDevice scanDevice : goneDevices.values()) {
            this.devices.remove(scanDevice.getId());

            notifyDevice(scanDevice, false);
        }

        goneDevices.clear();
    }

    public void disable() {
        this.running.set(false);
    }

    /**
     * Returns null for SSIDs starting with neither prefix or too short to parse.
     */
    private ScanDevice buildDevice(String ssid, String mac) {
        ScanDevice scanDevice = null;

        if (ssid.startsWith("U-")) {
            String name = ssid.substring(2);
            if (name.length() < 4) {
                uSDKLogger.w("SEARCH", "SCA", "buildDevice ignore malformed ssid <%s>", ssid);
                return null;
            }
            // The remainder is split so its last four characters form the second id part:
            // "U-XY1234z" gives name "XY1234z", front "XY1", back "234z".
            String frontDevId = name.substring(0, name.length() - 4);
            String backDevId = name.substring(name.length() - 4);

            scanDevice = new ScanDevice("haier", frontDevId, backDevId, "", "", ssid, ssid,false , mac);
        } else if (ssid.startsWith("uplus-")) {
            // Example "uplus-v-m-c-d123-s9z": six parts give vendor "v", model "m", config type
            // "c", devId "123" (first character dropped), seedId "s9z", id "uplus-v-m-c-d123", and
            // no-password support true. With any part count other than six, seedId is empty and id
            // is the whole SSID.
            String[] infos = ssid.split("-");
            if (infos.length < 5 || infos[4].isEmpty()) {
                uSDKLogger.w("SEARCH", "SCA", "buildDevice ignore malformed ssid <%s>", ssid);
                return null;
            }

            String vendor = infos[1];
            String modelNumber = infos[2];
            String configType = infos[3];
            String devId = infos[4].substring(1);
            String seedId = infos.length == 6 ? infos[5] : "";
            String id = infos.length == 6 ? ssid.substring(0, ssid.lastIndexOf('-')) : ssid;
            boolean supportNoPwdConfig = seedId.endsWith("z");
            scanDevice = new ScanDevice(vendor, modelNumber, configType, devId, seedId, ssid, id, supportNoPwdConfig, mac);
        }
        return scanDevice;
    }

    /**
     * The holder class creates the singleton the first time getInstance touches it.
     */
    private static class InstanceHolder {
        private static DeviceScanner2 instance = new DeviceScanner2();
    }
}
