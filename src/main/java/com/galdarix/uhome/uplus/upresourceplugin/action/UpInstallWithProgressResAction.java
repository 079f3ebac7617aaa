package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import org.json.JSONObject;

/**
 * installWithProgressForResource: installs the resource named by name, type and version like
 * installForResource, and sends each step of it to the page as a change event under the eventName
 * argument: 150005 running (with taskId), 150001 progress, 150004 network prompt, 000000 with
 * the installed resource, or the failure. The call itself answers the first of these that is
 * running, a prompt, the end or a failure.
 */
public class UpInstallWithProgressResAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "installWithProgressForResource";

    public UpInstallWithProgressResAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    protected void execute(UpResourceManager manager, JSONObject arguments) throws Exception {
        String eventName = getEventName();
        if (eventName == null || eventName.trim().isEmpty()) {
            invokeIllegalArgument(arguments);
            return;
        }
        UpResourceInfo info = findResource(manager, arguments);
        if (info != null) {
            install(manager, info, eventName);
        }
    }
}
