/*
 * Carries a device's list of events as a notify message: the JSON parser fills events from the
 * "events" key, and getNotifyHandler passes the message to a DeviceEventNotifyHandler.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.handler.DeviceEventNotifyHandler;
import com.galdarix.uhome.control.base.json.Event;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import java.util.List;

/**
 * An event a device reports (device_event_notify).
 */
public class DeviceEventNotify extends BasicDeviceNotify {

    @JSONField(name = "events")
    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    /**
     * Builds a new handler on every call, so no handler instance is reused from one call to the
     * next.
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        return new DeviceEventNotifyHandler();
    }

    @Override
    public String toString() {
        return "DeviceEventNotify{" +
                "events=" + events +
                ", " + super.toString() +
                '}';
    }
}
