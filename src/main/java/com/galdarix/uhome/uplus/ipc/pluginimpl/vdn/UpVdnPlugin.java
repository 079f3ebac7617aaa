/*
 * Registers one action name with PluginManager and handles it by parsing a JSON parameter into a
 * page-URL holder, then passing the URL to VirtualDomain navigation.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.vdn;

import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginapi.JsonHelper;
import com.galdarix.uhome.uplus.ipc.pluginapi.PluginManager;
import com.galdarix.uhome.uplus.ipc.pluginapi.vdn.request.UpVdnGoToPageParam;
import com.galdarix.uhome.uplus.ipc.pluginimpl.BasePluginImpl;
import com.galdarix.uhome.vdn.VirtualDomain;

public class UpVdnPlugin extends BasePluginImpl {

    private void goToPage(String url) {
        VirtualDomain.getInstance().goToPage(url);
    }

    @Override
    public void registerPlugin() {
        PluginManager.getInstance().registerPlugin("UpVdnPlugin.goToPage", this);
    }

    @Override
    public String execute(String plugin, String param, ICallback callback) {
        // The handled action returns an empty string; any other action name returns null, and the
        // callback is never used.
        String result = "";
        switch (plugin) {
            case "UpVdnPlugin.goToPage":
                UpVdnGoToPageParam goToPageParam =
                        (UpVdnGoToPageParam) JsonHelper.getInstance().fromJson(param, UpVdnGoToPageParam.class);
                goToPage(goToPageParam.getPageUrl());
                break;
            default:
                result = null;
                break;
        }
        return result;
    }
}
