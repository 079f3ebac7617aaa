package com.galdarix.uhome.uplus.device.domain.model;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.logic.engine.droid.source.AssetFolderFinder;
import com.galdarix.uhome.upbase.AppContext;

/**
 * Whether the logic engine drives a device: whether the app's assets hold a logic-engine config
 * for its model or typeId (DeviceConfig/*.signed.json, the engine's default asset store). No
 * config, or no application context yet, means not supported.
 */
public class LogicEngineChecker {

    private static final String CONFIG_PATH = "DeviceConfig";

    private static final String CONFIG_SUFFIX = ".signed.json";

    private static AssetFolderFinder configFinder;

    private LogicEngineChecker() {
    }

    public static boolean isSupportDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        String model = deviceInfo.getProduct() == null ? null : deviceInfo.getProduct().getModel();
        return isSupportDevice(model, deviceInfo.getTypeId());
    }

    public static boolean isSupportDevice(String model, String typeId) {
        AssetFolderFinder finder = getConfigFinder();
        return finder != null && !TextUtils.isEmpty(finder.find(model, typeId));
    }

    private static synchronized AssetFolderFinder getConfigFinder() {
        Context context = AppContext.getContext();
        if (configFinder == null && context != null) {
            configFinder = new AssetFolderFinder(context.getAssets(), CONFIG_PATH, CONFIG_SUFFIX);
        }
        return configFinder;
    }
}
