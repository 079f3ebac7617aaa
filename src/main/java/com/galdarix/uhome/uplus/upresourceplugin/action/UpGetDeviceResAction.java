/*
 * Handles the getDeviceResForResource call. It reads a device condition from the arguments and
 * builds a selector that keeps the resources of the requested version, or of any version when none
 * is given, and picks the first of the latest among them. It then asks the manager for the device
 * resource. An installed match returned directly is answered at once; otherwise the answer comes
 * through the callback. One shared AtomicBoolean lets only one of these two paths answer.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * getDeviceResForResource: the getCommonResForResource of a device resource (type, typeId, model,
 * prodNo, typeCode; version picks one version).
 */
public class UpGetDeviceResAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "getDeviceResForResource";

    public UpGetDeviceResAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpResourceManager manager, JSONObject arguments) throws Exception {
        UpResourceCondition.DeviceCondition condition = optDeviceCondition(arguments);
        // A null condition means the arguments could not form one, so the call is answered as an
        // illegal argument.
        if (condition == null) {
            invokeIllegalArgument(arguments);
            return;
        }
        final String version = optString(arguments, KEY_VERSION);
        // Returns null when nothing fits; for example, asking for version "2.0" when the list
        // holds only 1.0 and 1.1 leaves no candidates.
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
        // Shared by the callback and the direct answer below, so the caller is answered only once.
        AtomicBoolean answered = new AtomicBoolean(false);
        UpResourceInfo local = manager.getDeviceResource(condition, selector, resourceCallback(answered, null));
        // Answers only if the flag is still false; if the callback has already answered,
        // compareAndSet fails and nothing more is sent.
        if (local != null && answered.compareAndSet(false, true)) {
            invokeInfo(local);
        }
    }
}
