package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import org.json.JSONObject;

/**
 * installForResource: downloads and installs the resource named by name, type and version and
 * answers once: 000000 with the installed resource, 150004 when it waits for the page to allow
 * mobile data (taskId for resume/cancelDownloadForResource), or the failure (150002 already
 * installed, 150006 unknown, 900003, 900000).
 */
public class UpInstallResAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "installForResource";

    public UpInstallResAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpResourceManager manager, JSONObject arguments) throws Exception {
        UpResourceInfo info = findResource(manager, arguments);
        if (info != null) {
            install(manager, info, null);
        }
    }
}
