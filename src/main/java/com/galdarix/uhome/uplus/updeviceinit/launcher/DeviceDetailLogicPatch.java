/*
 * Pre-warms device data before camera-related pages open. When a page's origin URL contains one of
 * the whitelisted camera page paths, isNeedPatch reads its deviceId query parameter and asks the
 * device manager to prepare that device with priority if the device is absent or not yet PREPARED.
 * The whitelist is a lazily built static set shared by all instances. isNeedPatch always returns
 * false and patch returns false, so the class acts only through the side effect of that check.
 */
package com.galdarix.uhome.uplus.updeviceinit.launcher;

import android.net.Uri;

import com.galdarix.uhome.updevice.UpDeviceManager;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceState;
import com.galdarix.uhome.uplus.updeviceinit.DeviceInjection;
import com.galdarix.uhome.uplus.updeviceinit.Log;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.HashSet;

public class DeviceDetailLogicPatch implements LogicPatch {

    /**
     * Query key read from the page URL; a missing or empty value skips the priority request.
     */
    private static final String PARAM_DEVICE_ID = "deviceId";

    /**
     * Static, so the set is built once per process and shared; initVdnPaths fills it on first use.
     */
    private static HashSet<String> vdnWhiteList;

    @Override
    public String getName() {
        String name = DeviceDetailLogicPatch.class.getName();
        Log.logger().debug("门铃页 name {}", name);
        return name;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        if (null == page) {
            Log.logger().debug(" page == null");
            return false;
        }

        // Rebuilds the whitelist when it is null or empty; adding to a HashSet ignores duplicates,
        // so refilling an existing set adds nothing twice.
        if (vdnWhiteList == null || vdnWhiteList.size() == 0) {
            initVdnPaths();
        }
        // 通过拦截器判断是否门铃页
        String vdnStr = page.getOriginUrl();
        for (String vdn : vdnWhiteList) {
            // A plain substring test, so a URL such as .../LivePlayActivity?deviceId=abc matches
            // the live page entry whatever its query holds.
            if (vdn == null || vdn.isEmpty() || !vdnStr.contains(vdn)) {
                continue;
            }
            Log.logger().debug("DeviceDetailLogicPatch 包含 {}", vdn);
            // 判断是否需要优先查询
            Uri uri = Uri.parse(vdnStr);
            if (null == uri) {
                Log.logger().debug("DeviceDetailLogicPatch uri == null");
            } else {
                String deviceId = uri.getQueryParameter(PARAM_DEVICE_ID);
                if (deviceId != null && !deviceId.isEmpty()) {
                    UpDeviceManager upDeviceManager = DeviceInjection.provideDeviceManager();
                    if (upDeviceManager ==  null) {
                        Log.logger().info("DeviceDetailLogicPatch upDeviceManager == null ");
                        // Without a manager no preparation can be requested; break ends the loop
                        // and the method still returns false.
                        break;
                    }
                    // 设备是否为PREPARED
                    UpDevice upDevice = upDeviceManager.getDevice("haier-usdk", deviceId);
                    if (upDevice == null) {
                        Log.logger().info("DeviceDetailLogicPatch device:{} is null add addDeviceToPriorityQueue", deviceId);
                        upDeviceManager.priorityPrepareDevice("haier-usdk", deviceId);
                    } else if (upDevice.getState() != UpDeviceState.PREPARED) {
                        Log.logger().info("DeviceDetailLogicPatch device:{} no PREPARED add addDeviceToPriorityQueue", deviceId);
                        upDeviceManager.priorityPrepareDevice("haier-usdk", deviceId);
                    }
                } else {
                    Log.logger().debug("DeviceDetailLogicPatch deviceId == null");
                }
            }
            // Only the first matching whitelist entry is handled; the remaining entries are not
            // checked.
            break;
        }
        return false;
    }

    /**
     * Adds the seven camera page paths matched by isNeedPatch; it creates the set only when
     * absent, so it also works on an existing empty set.
     */
    private void initVdnPaths() {
        if (vdnWhiteList == null) {
            vdnWhiteList= new HashSet<String>();
        }
        // 直播页
        vdnWhiteList.add("shadow://securitycamera/com.galdarix.camera.presentation.uhome.live.LivePlayActivity");
        // 来电&离线页
        vdnWhiteList.add("shadow://securitycamera/com.galdarix.camera.presentation.uhome.ringcall.RingCallActivity");
        // 相册页
        vdnWhiteList.add("shadow://securitycamera/com.galdarix.uhome.uplus.updevicevideo.album.activitys.AlbumCollectionActivity");
        // 即时监控页
        vdnWhiteList.add("shadow://securitycamera/com.galdarix.uhome.uplus.updevicevideo.VideoMonitorActivity");
        // 事件管理页
        vdnWhiteList.add("shadow://securitycamera/com.galdarix.camera.presentation.uhome.event.EventActivity");
        // 本地录像回看页
        vdnWhiteList.add("shadow://securitycamera/com.galdarix.camera.presentation.uhome.localrecord.LocalRecordActivity");
        // 云存回看页
        vdnWhiteList.add("shadow://securitycamera/com.galdarix.uhome.uplus.updevicevideo.CameraCloudPlayBackActivity");
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public boolean patch(Page page) throws Exception {
        // Does no work and returns false.
        return false;
    }

    @Override
    public void removeTrigger(Page page) {

    }
}
