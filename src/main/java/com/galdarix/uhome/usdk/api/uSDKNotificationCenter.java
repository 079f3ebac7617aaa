/*
 * Bridges listener callbacks to Android Handler messages for legacy callers. One shared instance
 * keeps a single device-list subscription (handler plus type filter) and a map of device id to
 * forwarding listener. Device-manager add and remove events, and the subscribe call itself,
 * rebuild the filtered list and post it. Each forwarding listener wraps one device's online,
 * attribute and alarm changes in a single-entry map keyed by device id and posts it to its own
 * handler. Messages are posted with sendToTarget, so they arrive on the handler's thread, not the
 * caller's.
 */
package com.galdarix.uhome.usdk.api;

import android.os.Handler;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Handler-based notifications of the older SDK interface, built on the device manager and
 * device listeners. A subscribed handler gets messages whose what and obj are:
 * 101 device list changed, the list of devices of the subscribed type;
 * 102 online status changed, device id to uSDKDeviceStatusConst;
 * 103 attributes changed, device id to (attribute name to uSDKDeviceAttribute);
 * 105 alarms, device id to the list of uSDKDeviceAlarm.
 */
public final class uSDKNotificationCenter {

    static final int MSG_DEVICE_LIST_CHANGED = 101;
    static final int MSG_DEVICE_ONLINE_CHANGED = 102;
    static final int MSG_DEVICE_ATTRIBUTE_CHANGED = 103;
    static final int MSG_DEVICE_ALARM = 105;

    private static final uSDKNotificationCenter INSTANCE = new uSDKNotificationCenter();

    /**
     * Holds at most one listener per device id. The entry is the guard that stops a device from
     * being subscribed twice.
     */
    private final Map<String, DeviceListener> deviceListeners = new ConcurrentHashMap<>();
    /**
     * Both fields are volatile because manager callbacks read them, possibly from another thread
     * than the subscribing one.
     */
    private volatile Handler listHandler;
    private volatile uSDKDeviceTypeConst listType;

    /**
     * Only list additions and removals lead to a message. Bind, unbind and cloud-state events are
     * ignored.
     */
    private final IuSDKDeviceManagerListener listListener = new IuSDKDeviceManagerListener() {
        @Override
        public void onDeviceBind(String deviceId) {
        }

        @Override
        public void onDeviceUnBind(String deviceId) {
        }

        @Override
        public void onDevicesAdd(List<uSDKDevice> deviceList) {
            sendDeviceList();
        }

        @Override
        public void onDevicesRemove(List<uSDKDevice> deviceList) {
            sendDeviceList();
        }

        @Override
        public void onCloudConnectionStateChange(uSDKCloudConnectionState state) {
        }
    };

    private uSDKNotificationCenter() {
    }

    public static uSDKNotificationCenter defaultCenter() {
        return INSTANCE;
    }

    /**
     * A later call replaces the handler and type, so only the newest subscriber receives list
     * messages. The manager listener is added again each time.
     */
    public void subscribeDeviceListChanged(Handler handler, uSDKDeviceTypeConst type) {
        listHandler = handler;
        listType = type;
        uSDKDeviceManager.getSingleInstance().addDeviceManagerListener(listListener);
        // Posts the current list right away, so the subscriber does not have to wait for the first
        // change.
        sendDeviceList();
    }

    /**
     * The listener is removed before the handler is cleared. A callback that races in finds a null
     * handler and returns. listType is left as it was.
     */
    public void unSubscribeDeviceListChanged() {
        uSDKDeviceManager.getSingleInstance().removeDeviceManagerListener(listListener);
        listHandler = null;
    }

    public void subscribeDevice(Handler handler, ArrayList<String> deviceIds) {
        for (String deviceId : deviceIds) {
            uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
            // Devices the manager does not know are skipped. So are ids that are already
            // subscribed, even when the handler is different, so the first handler keeps the
            // device.
            if (device == null || deviceListeners.containsKey(deviceId)) {
                continue;
            }
            DeviceListener listener = new ForwardingListener(handler);
            deviceListeners.put(deviceId, listener);
            device.addDeviceListener(listener);
        }
    }

    public void unSubscribeDeviceMessage(List<String> deviceIds) {
        for (String deviceId : deviceIds) {
            // The map entry is removed even when the device is gone from the manager, so the id
            // can be subscribed again later.
            DeviceListener listener = deviceListeners.remove(deviceId);
            uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
            if (listener != null && device != null) {
                device.removeDeviceListener(listener);
            }
        }
    }

    private void sendDeviceList() {
        // The volatile field is copied once, so a concurrent unsubscribe cannot null it between
        // the check and the post.
        Handler handler = listHandler;
        if (handler == null) {
            return;
        }
        uSDKDeviceTypeConst type = listType;
        // A null type or ALL_TYPE gives the whole list. Any other type gives only devices of that
        // type.
        ArrayList<uSDKDevice> devices = type == null || type == uSDKDeviceTypeConst.ALL_TYPE
                ? uSDKDeviceManager.getSingleInstance().getDeviceList()
                : uSDKDeviceManager.getSingleInstance().getDeviceList(type);
        handler.obtainMessage(MSG_DEVICE_LIST_CHANGED, devices).sendToTarget();
    }

    /**
     * Hands one device's changes to the subscribed handler, keyed by the device id.
     */
    private static final class ForwardingListener extends DeviceListener {

        private final Handler handler;

        ForwardingListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onDeviceOnlineStatusChange(uSDKDevice device, uSDKDeviceStatusConst status, int errorCode) {
            // Each message carries a fresh map with one entry, so the receiver may keep it without
            // it being changed later.
            HashMap<String, uSDKDeviceStatusConst> map = new HashMap<>();
            map.put(device.getDeviceId(), status);
            handler.obtainMessage(MSG_DEVICE_ONLINE_CHANGED, map).sendToTarget();
        }

        @Override
        public void onDeviceAttributeChange(uSDKDevice device, List<uSDKDeviceAttribute> list) {
            // Attributes are keyed by name. If two in one batch share a name, the later one wins.
            HashMap<String, uSDKDeviceAttribute> attributes = new HashMap<>();
            for (uSDKDeviceAttribute attribute : list) {
                attributes.put(attribute.getName(), attribute);
            }
            HashMap<String, HashMap<String, uSDKDeviceAttribute>> map = new HashMap<>();
            map.put(device.getDeviceId(), attributes);
            handler.obtainMessage(MSG_DEVICE_ATTRIBUTE_CHANGED, map).sendToTarget();
        }

        @Override
        public void onDeviceAlarm(uSDKDevice device, List<uSDKDeviceAlarm> list) {
            HashMap<String, ArrayList<uSDKDeviceAlarm>> map = new HashMap<>();
            // The alarms are copied into a new ArrayList because the map's value type is
            // ArrayList, while the callback only promises a List.
            map.put(device.getDeviceId(), new ArrayList<>(list));
            handler.obtainMessage(MSG_DEVICE_ALARM, map).sendToTarget();
        }

        /**
         * Base-info and sub-device changes are received but produce no message.
         */
        @Override
        public void onDeviceBaseInfoChange(uSDKDevice device) {
        }

        @Override
        public void onSubDeviceListChange(uSDKDevice device, ArrayList<uSDKDevice> list) {
        }
    }
}
