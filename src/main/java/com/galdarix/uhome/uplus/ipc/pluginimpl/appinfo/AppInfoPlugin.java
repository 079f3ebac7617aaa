/*
 * Answers app-information requests by forwarding each one to an AppUtils getter. registerPlugin
 * records six action strings against this instance in PluginManager, and execute switches on the
 * same strings to pick the getter. Plain string values are returned as they are, while the server
 * environment and the debug flag are first turned into JSON by JsonHelper. An action that has no
 * case in the switch returns null.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.appinfo;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;
import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginapi.JsonHelper;
import com.galdarix.uhome.uplus.ipc.pluginapi.PluginManager;
import com.galdarix.uhome.uplus.ipc.pluginimpl.BasePluginImpl;

public class AppInfoPlugin extends BasePluginImpl {


    private String getAppId() {
        return AppUtils.getAppId();
    }

    private String getAppKey() {
        return AppUtils.getAppKey();
    }

    public ServerEnv getServerEnv() {
        return AppUtils.getServerEnv();
    }

    public boolean isDebug() {
        return AppUtils.isDebug();
    }

    public String getVersionName() {
        return AppUtils.getVersionName();
    }

    public String getClientId() {
        return AppUtils.getClientId();
    }



    @Override
    public void registerPlugin() {
        // Each key here must match a case label in execute exactly; a key registered without a
        // matching case returns null.
        PluginManager.getInstance().registerPlugin("AppInfoPlugin.getAppId", this);
        PluginManager.getInstance().registerPlugin("AppInfoPlugin.getAppKey", this);
        PluginManager.getInstance().registerPlugin("AppInfoPlugin.getServerEnv", this);
        PluginManager.getInstance().registerPlugin("AppInfoPlugin.isDebug", this);
        PluginManager.getInstance().registerPlugin("AppInfoPlugin.getVersionName", this);
        PluginManager.getInstance().registerPlugin("AppInfoPlugin.getClientId", this);
    }

    @Override
    public String execute(String pluginAction, String param, ICallback callback) {
        switch (pluginAction) {
            case "AppInfoPlugin.getAppId":
                return getAppId();
            case "AppInfoPlugin.getAppKey":
                return getAppKey();
            case "AppInfoPlugin.getServerEnv":
                // Only this result and isDebug are JSON-encoded; the others come back as raw
                // strings, so a caller must know which form each action uses.
                return JsonHelper.getInstance().toJson(getServerEnv());
            case "AppInfoPlugin.isDebug":
                return JsonHelper.getInstance().toJson(isDebug());
            case "AppInfoPlugin.getVersionName":
                return getVersionName();
            case "AppInfoPlugin.getClientId":
                return getClientId();
            default:
                break;
        }
        return null;
    }
}
