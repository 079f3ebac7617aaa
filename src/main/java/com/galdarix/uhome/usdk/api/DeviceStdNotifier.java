/*
 * Process-wide broadcaster that converts raw control-layer alarms and attributes into uSDK wrapper
 * types and passes them to every registered IDeviceStdNotifier. Dispatch is synchronous on the
 * caller's thread.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.control.base.api.DeviceAlarm;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.usdk.api.interfaces.IDeviceStdNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 标准通知器
 */
public class DeviceStdNotifier {

    private DeviceStdNotifier() {
    }

    public static DeviceStdNotifier getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        static final DeviceStdNotifier instance = new DeviceStdNotifier();
    }

    /**
     * This field is package-private, so other classes in this package can read or change the
     * listener list directly.
     */
    List<IDeviceStdNotifier> mNotifiers = new CopyOnWriteArrayList<>();

    public void addNotifier(IDeviceStdNotifier listener) {
        if (listener != null) {
            mNotifiers.add(listener);
        }
    }

    public void removeNotifier(IDeviceStdNotifier listener) {
        if (listener != null) {
            mNotifiers.remove(listener);
        }
    }

    public void notifyDevOriginalAlarmChange(uSDKDevice uSDKDevice, List<DeviceAlarm> alarms) {
        alarms = ListUtil.trim(alarms);
        // One converted list is built, and the same instance goes to every notifier, so a change
        // one notifier makes to it is seen by the next.
        ArrayList<uSDKDeviceAlarm> list = ListUtil.transform(alarms, uSDKDeviceAlarm::new);
        for (IDeviceStdNotifier notifier : mNotifiers) {
            notifier.notifyDevOriginalAlarmChange(uSDKDevice, list);
        }
    }

    public void notifyDevOriginalAttrChange(uSDKDevice uSDKDevice, Map<String, DeviceAttribute> attrs) {
        // Null or empty maps return before conversion, so notifiers never receive an empty
        // attribute list.
        if (attrs == null || attrs.size() == 0) {
            return;
        }

        HashMap<String, uSDKDeviceAttribute> map = ListUtil.transform(attrs, uSDKDeviceAttribute::new);

        for (IDeviceStdNotifier notifier : mNotifiers) {
            // Each notifier gets its own new ArrayList, but the element objects are shared; the
            // order of HashMap values is unspecified.
            notifier.notifyDevOriginalAttrChange(uSDKDevice, new ArrayList<>(map.values()));
        }
    }

}
