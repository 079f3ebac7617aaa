/*
 * Sets up the uSDK plugin. A lazily created singleton sets up plugin logging when it is
 * constructed. init then maps four action names to their handler class names in the shared
 * PluginActionManager and stores the app version. The registered actions enter and remove mesh
 * pairing and add and remove device change listeners.
 */
package com.galdarix.uhome.uplus.plugin.usdkplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.usdkplugin.action.AddUSDKDeviceChangeListener;
import com.galdarix.uhome.uplus.plugin.usdkplugin.action.EnterMeshPair;
import com.galdarix.uhome.uplus.plugin.usdkplugin.action.RemoveMeshPair;
import com.galdarix.uhome.uplus.plugin.usdkplugin.action.RemoveUSDKDeviceChangeListener;
import com.galdarix.uhome.uplus.plugin.usdkplugin.model.AppVersion;
import com.galdarix.uhome.uplus.plugin.usdkplugin.util.UsdkPluginLog;
import com.galdarix.uhome.uplus.plugin.usdkplugin.util.UsdkPluginUtils;

public class UpUsdkPluginManager {

    /**
     * The holder class builds the instance on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static final class Singleton {

        private static final UpUsdkPluginManager INSTANCE = new UpUsdkPluginManager();
    }

    public static UpUsdkPluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    private UpUsdkPluginManager() {
        UsdkPluginLog.initialize();
    }

    public void init(AppVersion appVersion) {
        registerAction();
        UsdkPluginUtils.setAppVersion(appVersion);
    }

    /**
     * Each entry pairs an action string with the handler's fully qualified class name. Being
     * static, this method skips the logging setup done in the constructor when called directly.
     */
    public static void registerAction() {
        //进入mesh配对
        PluginActionManager.getInstance().appendActionClassString(EnterMeshPair.ACTION, EnterMeshPair.NAME);
        //监听usdk设备
        PluginActionManager.getInstance().appendActionClassString(AddUSDKDeviceChangeListener.ACTION, AddUSDKDeviceChangeListener.NAME);
        //移除监听usdk
        PluginActionManager.getInstance().appendActionClassString(RemoveUSDKDeviceChangeListener.ACTION, RemoveUSDKDeviceChangeListener.NAME);
        //移除配对
        PluginActionManager.getInstance().appendActionClassString(RemoveMeshPair.ACTION, RemoveMeshPair.NAME);
    }

}
