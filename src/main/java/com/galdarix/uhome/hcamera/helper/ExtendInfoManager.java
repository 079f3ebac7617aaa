/*
 * Process-wide holder of camera and app details that are attached to click-tracking events. init
 * creates the single instance once; later init calls return that instance unchanged and ignore
 * their arguments. getInstance returns null, and writes a debug log, until init has run.
 * trackClick builds a flat map from the device info, the camera manager's MAC, fixed labels and
 * the app version, then hands it to the page-trace manager as a "native" click event.
 */
package com.galdarix.uhome.hcamera.helper;

import android.content.Context;

import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;

import java.util.HashMap;

public final class ExtendInfoManager {

    private static ExtendInfoManager instance;

    /**
     * Read once at construction; it can be null, and trackClick then sends "".
     */
    private String appVersion;
    private HCamManager camManager;
    /**
     * May be null; every field trackClick reads from it then falls back to "".
     */
    private DeviceInfo deviceInfo;

    private ExtendInfoManager(Context context, DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        camManager = HCamManager.getCameraManager();
        appVersion = AppUtils.getVersionName(context);
    }

    public static ExtendInfoManager getInstance() {
        if (instance == null) {
            HCamLog.logger().debug("ExtendInfoManager is null");
        }
        return instance;
    }

    /**
     * The first call fixes the context-derived version and the device info for the life of the
     * process.
     */
    public static ExtendInfoManager init(Context context, DeviceInfo deviceInfo) {
        if (instance == null) {
            instance = new ExtendInfoManager(context, deviceInfo);
        }
        return instance;
    }

    /**
     * categoryId fills both the action-name key and the category-id key; buttonId and pageId go
     * only to savePageClickEvent, not into the map.
     */
    public void trackClick(String pageId, String buttonId, String categoryId, String pageName) {
        HashMap map = new HashMap<>();
        map.put("uplusActionName", categoryId);
        map.put("uplusCategoryId", categoryId);
        map.put("uplusPageName", pageName);
        map.put("model", deviceInfo != null ? deviceInfo.model() : "");
        map.put("devicename", deviceInfo != null ? deviceInfo.deviceName() : "");
        map.put("typeid", deviceInfo != null ? deviceInfo.typeId() : "");
        map.put("deviceloca", deviceInfo != null ? deviceInfo.room() : "");
        map.put("brand", "示例品牌");
        map.put("class2", "摄像机");
        map.put("devno", "NC0220M00");
        // A missing camera manager gives an empty MAC rather than a NullPointerException.
        map.put("devicemac", camManager == null ? "" : camManager.getRealMac());
        map.put("deviceid", deviceInfo != null ? deviceInfo.deviceId() : "");
        map.put("category", deviceInfo != null ? deviceInfo.category() : "");
        map.put("appversion", appVersion != null ? appVersion : "");
        map.put("appid", "YOUR_APP_ID");
        PageTraceInjection.provideManager().savePageClickEvent(pageId, buttonId, map, categoryId, "native");
    }
}
