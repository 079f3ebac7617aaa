/*
 * Lets plugin callers add and remove notification listeners by editing the static list that
 * NotificationModuleService reads when it sends out system notification events. Registration is
 * idempotent, so a listener is stored once no matter how often it registers.
 */
package com.galdarix.uhome.uplus.pluginimpl.notification;

import android.content.Context;

import com.galdarix.uhome.uplus.pluginapi.notification.NotificationListenerProxy;
import com.galdarix.uhome.uplus.pluginapi.notification.NotificationPlugin;
import com.galdarix.uhome.uplus.pluginimpl.notification.service.NotificationModuleService;

public class NotificationModule implements NotificationPlugin {

    private static final String TAG = NotificationModule.class.getSimpleName();

    @Override
    public void setComponentEnabledSetting(Context context, int newState, int flags) {

    }

    @Override
    public int getComponentEnabledSetting(Context context) {
        return 0;
    }

    @Override
    public void registerNotificationListener(NotificationListenerProxy listener) {
        // Null listeners are ignored, so this method only ever adds non-null entries to the list.
        if (listener == null) {
            return;
        }
        NotificationModuleLogHook.debug(TAG, "---NotificationModule registerNotificationListener listener=" + listener.getClass());
        // contains relies on the listener's equals, so two equal proxies count as one
        // registration.
        if (!NotificationModuleService.notificationListenerList.contains(listener)) {
            NotificationModuleService.notificationListenerList.add(listener);
        }
    }

    @Override
    public void unregisterNotificationListener(NotificationListenerProxy listener) {
        // ArrayList.remove drops only the first match; removing a listener that was never
        // registered leaves the list unchanged.
        NotificationModuleService.notificationListenerList.remove(listener);
    }

}
