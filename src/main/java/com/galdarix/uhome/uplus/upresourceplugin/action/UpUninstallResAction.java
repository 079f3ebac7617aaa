/*
 * Uninstalls one installed resource. findResource resolves the name, type and version arguments
 * and answers its own failures, and an inactive resource is refused with 150003. Otherwise the
 * manager's result is answered through the shared resource callback.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * uninstallForResource: uninstalls the installed resource named by name, type and version and
 * answers once: 000000 with the resource, or the failure (150003 not installed, 150006 unknown,
 * 900003, 900000).
 */
public class UpUninstallResAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "uninstallForResource";

    public UpUninstallResAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpResourceManager manager, JSONObject arguments) throws Exception {
        UpResourceInfo info = findResource(manager, arguments);
        // findResource has already answered 900003 or 150006, so returning here avoids a second
        // answer.
        if (info == null) {
            return;
        }
        if (!info.isActive()) {
            invokeFailure("150003", "未安装");
            return;
        }
        // A fresh flag and no eventName mean the call is answered once, and a prompt that arrives
        // after that answer is cancelled.
        manager.uninstall(info, resourceCallback(new AtomicBoolean(false), null));
    }
}
