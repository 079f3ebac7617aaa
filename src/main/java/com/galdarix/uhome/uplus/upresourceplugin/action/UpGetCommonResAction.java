package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * getCommonResForResource: answers the installed resource named by type and name (the latest, or
 * the one of the version argument) at once when there is one, and brings the list from the
 * resource server and installs the selected version; with none installed it answers when that
 * install ends (or 150004 when it waits for the page to allow mobile data).
 */
public class UpGetCommonResAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "getCommonResForResource";

    public UpGetCommonResAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpResourceManager manager, JSONObject arguments) throws Exception {
        UpResourceType type = optType(arguments);
        String name = optString(arguments, KEY_NAME);
        if (type == null || name == null) {
            invokeIllegalArgument(arguments);
            return;
        }
        final String version = optString(arguments, KEY_VERSION);
        UpResourceSelector selector = list -> {
            List<UpResourceInfo> candidates = new ArrayList<>();
            for (UpResourceInfo info : list) {
                if (version == null || version.equals(info.getVersion())) {
                    candidates.add(info);
                }
            }
            List<UpResourceInfo> latest = UpResourceHelper.filterByLatestVersion(candidates);
            return latest.isEmpty() ? null : latest.get(0);
        };
        AtomicBoolean answered = new AtomicBoolean(false);
        UpResourceInfo local = manager.getCommonResource(type, name, selector, resourceCallback(answered, null), null);
        if (local != null && answered.compareAndSet(false, true)) {
            invokeInfo(local);
        }
    }
}
