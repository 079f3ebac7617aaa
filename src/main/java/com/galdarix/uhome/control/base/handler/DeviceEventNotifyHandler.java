/*
 * Converts a device event notify into a list of DeviceEvent objects, mapping each event's
 * attributes to DeviceAttribute. The list is forwarded with the module and device id to the
 * ControlBaseNotifier singleton.
 */
package com.galdarix.uhome.control.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.Converter;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.base.api.DeviceEvent;
import com.galdarix.uhome.control.base.json.Event;
import com.galdarix.uhome.control.base.json.KeyValueItem;
import com.galdarix.uhome.control.base.json.notify.DeviceEventNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.List;

public class DeviceEventNotifyHandler extends NotifyHandler {

    private final Converter<KeyValueItem, DeviceAttribute> attrConverter =
            item -> new DeviceAttribute(item.getName(), item.getValue());

    /**
     * eventConverter calls attrConverter on each event's attrs list, so the conversion nests as
     * event, then attribute.
     */
    private final Converter<Event, DeviceEvent> eventConverter =
            item -> new DeviceEvent(item.getName(), item.getType(),
                    ListUtil.transform(item.getAttrs(), attrConverter));

    @Override
    public void handleReceive(BasicNotify basicNotify) {
        final DeviceEventNotify notify = (DeviceEventNotify) basicNotify;
        uSDKLogger.d("notify device %s event msg %s", notify.getDevId(), notify);

        // For example, a notify with two events, where the first has three attrs, produces two
        // DeviceEvents, and the first holds three DeviceAttributes.
        List<DeviceEvent> events = ListUtil.transform(notify.getEvents(), eventConverter);

        // The notifier takes module first and devId second, which is the reverse of the listener
        // callbacks' devId, module order.
        ControlBaseNotifier.getInstance()
                .notifyDevEventChange(notify.getModule(), notify.getDevId(), events);
    }
}
