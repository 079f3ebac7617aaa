/*
 * Manages one shared scan for nearby Wi‑Fi devices and collects those that can be configured
 * without a password. startScanDevice subscribes to the scan use case. For each scanned device
 * flagged for password-free configuration, it runs a second use case, and on success it stores the
 * resulting device in the static scanDeviceList under its device id. stopScanDevice empties that
 * map and stops the scan. isNeedStopScan lets a screen ask whether the foreground activity still
 * belongs to the binding flow before it calls stopScanDevice.
 */
package com.galdarix.uhome.uplus.binding;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.gson.Gson;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkDeviceInfo;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.domain.usecase.AbstractConfigDevice;
import com.galdarix.uhome.uplus.binding.presentation.brand.DeviceBrandInfoActivity;
import com.galdarix.uhome.uplus.binding.presentation.countdown.UsualConfigActivity;
import com.galdarix.uhome.uplus.binding.presentation.fail.DeviceConfigFailActivity;
import com.galdarix.uhome.uplus.binding.presentation.model.DeviceModelInfoActivity;
import com.galdarix.uhome.uplus.binding.presentation.nosmart.DeviceNoSmartActivity;
import com.galdarix.uhome.uplus.binding.presentation.scan.DeviceCodeScannerActivity;
import com.galdarix.uhome.uplus.binding.presentation.steps.ConfigStepsActivity;
import com.galdarix.uhome.uplus.binding.presentation.type.DeviceTypeInfoActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceBindManager {

    /**
     * Holds the single instance, created on the first getInstance call and never reset afterwards.
     */
    private static DeviceBindManager mDeviceBindManager;
    /**
     * Static and public, so the instance getter and any direct caller see one map; keys are device
     * ids from scan events, values the devices returned by a successful password-free
     * configuration.
     */
    public static Map<String, UpLegacyDevice> scanDeviceList = new HashMap<>();

    /**
     * Returns the live static map itself, so changes made by a caller and writes from the scan
     * callbacks are visible to each other.
     */
    public Map<String, UpLegacyDevice> getScanDeviceList() {
        return scanDeviceList;
    }

    private DeviceBindManager() {
    }

    public static DeviceBindManager getInstance() {
        // Plain null check with no locking; the first call creates the instance and later calls
        // return that same object.
        if (mDeviceBindManager == null) {
            mDeviceBindManager = new DeviceBindManager();

        }
        return mDeviceBindManager;
    }

    /**
     * Scan work runs on the io scheduler and callbacks on the main thread, so the map is written
     * from the main thread; a scan error only reaches the throwable handler, which logs it.
     */
    public void startScanDevice() {
        Log.logger().error("DeviceBindManager.startScanDevice{} ");
        DeviceBindInjection.provideStartScanWifiDevice().executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                            Log.logger().error("DeviceBindManager.startScanDevice .event{} " + event);
                            SmartLinkDeviceInfo deviceInfo = event.getDeviceInfo();

                            Log.logger().info("BindingDevice.DeviceBindManager.without_pwd.SmartLinkDeviceInfo {}", new Gson().toJson(deviceInfo));
                            // Events with null device info, or info not flagged for password-free
                            // configuration, are logged and otherwise ignored.
                            if (deviceInfo != null && deviceInfo.isConfigWithoutPassword()) {
                                // Each qualifying event gets a fresh request built with 60 and the
                                // scanned device id, and a separately subscribed configuration use
                                // case.
                                final AbstractConfigDevice.RequestValues request = new AbstractConfigDevice.RequestValues(60);
                                request.setDeviceId(deviceInfo.getDeviceId());
                                DeviceBindInjection.provideConfigWithoutPwd().executeUseCase(request)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                resp -> {
                                                    Log.logger().info("BindingDevice.DeviceBindManager.without_pwd.onNext: {}", resp);
                                                    final UpDeviceError error = resp.getDeviceError();
                                                    // Any error other than SUCCESS, or SUCCESS with a
                                                    // null device, leaves the map unchanged; a device id
                                                    // seen again overwrites its earlier entry.
                                                    if (error == UpDeviceError.SUCCESS) {
                                                        UpLegacyDevice upDevice = resp.getDevice();
                                                        if (upDevice != null) {
                                                            scanDeviceList.put(event.getDeviceInfo().getDeviceId(), upDevice);
                                                        }
                                                    }
                                                },
                                                err ->
                                                        Log.logger().error("BindingDevice.DeviceBindManager.without_pwd.onERROR, " + err.getMessage(), err)
                                        );
                            }
                        }
                        ,
                        throwable -> {
                            Log.logger().error("DeviceBindManager.startScanDevice.exception " + throwable.getMessage(), throwable);
                        });
    }

    public void stopScanDevice() {
        // The map is cleared before the stop request is sent, so it is empty even when stopping
        // fails; the stop result is only logged.
        scanDeviceList.clear();
        Log.logger().error("DeviceBindManager.scanDevice.stop{} ");
        DeviceBindInjection.provideStopScanWifiDevice().executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    Log.logger().error("DeviceBindManager.stopScanDevice" + aBoolean);
                }, throwable -> {
                    Log.logger().error("DeviceBindManager.stopScanDevice.exception " + throwable.getMessage(), throwable);
                })
        ;
    }

    public boolean isNeedStopScan(Activity activity) {
        // Defaults to true, so a null or empty task list means scanning should stop.
        boolean isStop = true;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is requested; its top activity is the one compared below.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && !taskInfo.isEmpty()) {
            ComponentName cn = taskInfo.get(0).topActivity;
            String currentActivityClassName = cn.getClassName();
            String packageName = cn.getPackageName();

            // Screens of the binding flow during which scanning stays alive, matched by fully
            // qualified class name.
            List<String> deviceClassName = Arrays.asList(DeviceTypeInfoActivity.class.getName(),
                    DeviceBrandInfoActivity.class.getName(),
                    DeviceModelInfoActivity.class.getName(),
                    ConfigStepsActivity.class.getName(),
                    WifiConnectActivity.class.getName(),
                    DeviceNoSmartActivity.class.getName(),
                    UsualConfigActivity.class.getName(),
                    DeviceCodeScannerActivity.class.getName(),
                    DeviceConfigFailActivity.class.getName());
            // Keep scanning while another app or a binding screen is on top
            if (!activity.getPackageName().equals(packageName) || deviceClassName.contains(currentActivityClassName)) {
                isStop = false;
            }
        }

        // For example, WifiConnectActivity of this app on top gives false, an unlisted activity of
        // this app gives true, and any activity of another package gives false.
        return isStop;
    }
}
