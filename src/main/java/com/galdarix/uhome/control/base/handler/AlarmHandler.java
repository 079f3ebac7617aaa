/*
 * Turns device alarm notifications into DeviceAlarm lists and publishes them to
 * ControlBaseNotifier listeners. handleReceive queues notifyAlarm on the notifier's dispatch,
 * keyed by the notify's device id. notifyAlarm drops alarms whose names are blank, tags each
 * remaining one with the notify's unique id, and publishes the list under the notify's module and
 * version. For the mesh_gateway module the same list is also published under local with version 0.
 */
package com.galdarix.uhome.control.base.handler;

import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.base.api.DeviceAlarm;
import com.galdarix.uhome.control.base.json.notify.DeviceAlarmNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.List;

public class AlarmHandler extends NotifyHandler {

    public static AlarmHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void handleReceive(BasicNotify notify) {
        // A null notify is queued under the empty-string key, and the lambda still passes that
        // null on to notifyAlarm.
        ControlBaseNotifier.getInstance()
                .dispatchToThread(notify == null ? "" : ((DeviceAlarmNotify) notify).getDevId(),
                () -> notifyAlarm(notify));
    }

    private void notifyAlarm(BasicNotify notify) {
        DeviceAlarmNotify deviceAlarmNotify = (DeviceAlarmNotify) notify;
        List<DeviceAlarm> alarms = ListUtil.transform(deviceAlarmNotify.getAlarms(),
                item -> StringUtil.isNotBlank(item.getName()),
                item -> new DeviceAlarm(item.getName(), item.getValue(),
                        deviceAlarmNotify.getUniqueId()));
        // Mesh gateway alarms are reported under the local module first, then again under their
        // own module below.
        if ("mesh_gateway".equals(deviceAlarmNotify.getModule())) {
            ControlBaseNotifier.getInstance().notifyDevAlarmChange("local",
                    deviceAlarmNotify.getDevId(), deviceAlarmNotify.getElementAddr(),
                    deviceAlarmNotify.getSubdeviceList(),
                    alarms, 0);
        }
        ControlBaseNotifier.getInstance().notifyDevAlarmChange(deviceAlarmNotify.getModule(),
                deviceAlarmNotify.getDevId(), deviceAlarmNotify.getElementAddr(),
                deviceAlarmNotify.getSubdeviceList(),
                alarms, deviceAlarmNotify.getVersion());
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance lazily under the JVM's class-initialisation locking.
     */
    private static class InstanceHolder {
        private static final AlarmHandler instance = new AlarmHandler();
    }
}
