/*
 * Opens a device's detail page through the virtual domain router, building the address from the
 * device id and dropping launches within 500 ms of the last accepted one.
 */
package com.galdarix.uhome.uplus.baseInit.pushmessage;

import com.galdarix.uhome.updevice.model.DeviceInfo;
import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.vdn.VirtualDomain;

/**
 * Jump to webView to show device detail
 */
public class DeviceDetailHelper {

    /**
     * 0 means nothing launched yet, so the first call always passes.
     */
    private static long lastLauncherTime;
    private static final String URL_TEMPLATE =
            "http://uplus.galdarix.com/uplusapp/DeviceList/DetailView.html?deviceId=%s";

    public static void launch(DeviceInfo deviceInfo) {
        final String finalPageUrl = String.format(URL_TEMPLATE, deviceInfo.getDeviceId());
        if (isCrazyClicked()) return;
        Log.logger().info("######## DeviceDetailHelper ：finalPageUrl = {} ", finalPageUrl);
        VirtualDomain.getInstance().goToPage(finalPageUrl);
    }

    private static boolean isCrazyClicked() {
        long currentTime = System.currentTimeMillis();
        // Example: last accepted at 10000, a call at 10300 is dropped, one at 10600 passes and
        // becomes the new last time.
        if (currentTime - lastLauncherTime < 500 && lastLauncherTime != 0) { // 0.5s
            Log.logger().error("DeviceDetailHelper防暴点生效，currentTime={},lastTime={}", currentTime, lastLauncherTime);
            return true;
        }
        Log.logger().error("DeviceDetailHelper 发起vdn，currentTime={},lastTime={}", currentTime, lastLauncherTime);
        lastLauncherTime = currentTime;
        return false;
    }
}
