/*
 * Delivers SDK events to app listeners by wrapping each notification in a Runnable handed to the
 * UIPoster instance; the listeners are called from that task. Device-scoped events (events,
 * alarms, attributes, online state, pid, offline days and so on) go to the single DeviceListener2
 * that the device holds. Collection-wide events go to every listener registered with the
 * uSDKDeviceManager or uSDKManager singletons. In both paths the listener is looked up only when
 * the task runs. An event with nobody to receive it is logged as a warning and dropped, not kept
 * for later.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.usdk.api.interfaces.IBusinessNotifier;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKManagerListener;
import com.galdarix.uhome.usdk.base.api.ErrorConst;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every method reads its target listeners from the device or from a
 * manager singleton, so one instance can serve any number of devices.
 */
public class BusinessNotifierImpl implements IBusinessNotifier {

    @Override
    public void notifyDevEventChange(final uSDKDevice dev, final List<uSDKDeviceEvent> msg) {
        // The listener is fetched inside run(), not at post time, so a listener set or cleared
        // after this call but before the task runs decides who receives the event.
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceListener2 listener = dev.getListenerHolder();
                // With no listener the event list is not stored anywhere, so a listener registered
                // later never sees this event.
                if (listener != null) {
                    uSDKLogger.d("notify device<%s> event msg to listener:%s", dev.getDeviceId(), listener.getClass().toString());
                    listener.onDeviceEvent(dev, msg);
                } else {
                    uSDKLogger.w("device <%s-%s> listener not register, so give up this event msg", dev.getDeviceId(), dev.getSubDeviceId());
                }
            }
        });
    }

    @Override
    public void notifyDevAlarmChange(final uSDKDevice dev, final List<uSDKDeviceAlarm> msg) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceListener2 listener = dev.getListenerHolder();
                if (listener != null) {
                    uSDKLogger.d("notify device<%s> alarm msg to listener:%s", dev.getDeviceId(), listener.getClass().toString());
                    listener.onDeviceAlarm(dev, msg);
                } else {
                    uSDKLogger.w("device <%s-%s> listener not register, so give up this alarm msg", dev.getDeviceId(), dev.getSubDeviceId());
                }
            }
        });
    }

    @Override
    public void notifyDevAttrChange(final uSDKDevice dev, final List<uSDKDeviceAttribute> values) {
        // Uses the same post-then-look-up pattern as the event and alarm notifiers; values is
        // passed through to the listener as given.
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceListener2 listener = dev.getListenerHolder();
                if (listener != null) {
                    uSDKLogger.d("notifyAttributeChange notify device<%s> attr msg<%s> to listener:%s", dev.getDeviceId(), values, listener.getClass().toString());
                    listener.onDeviceAttributeChange(dev, values);
                } else {
                    uSDKLogger.w("notifyAttributeChange device <%s-%s> listener not register, so give up this device attr change msg", dev.getDeviceId(), dev.getSubDeviceId());
                }
            }
        });
    }

    @Override
    public void notifyDevOnlineStatusChange(final uSDKDevice dev, final uSDKDeviceStatusConst onlineStatus, final int code) {
        // onlineStatus and code are handed to the listener unchanged; the status and the device's
        // net type are read only for the debug log.
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceListener2 listener = dev.getListenerHolder();
                if (listener != null) {
                    uSDKLogger.d("notify device<%s> online status change<%s-%s> msg to listener:%s", dev.getDeviceId(), onlineStatus, dev.getNetType(), listener.getClass().toString());
                    listener.onDeviceOnlineStatusChange(dev, onlineStatus, code);
                } else {
                    uSDKLogger.w("device <%s> listener not register, so give up this device online status change msg", dev.toString());
                }
            }
        });
    }

    @Override
    public void notifyDevicesAdd(final List<uSDKDevice> devices) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The manager's listener list is read when the task runs, so listeners added after
                // the notify call but before the task executes still receive it.
                List<IuSDKDeviceManagerListener> listeners = uSDKDeviceManager.getSingleInstance().getDeviceManagerListeners();
                if (listeners.isEmpty()) {
                    uSDKLogger.w("notify devices add, but listener list empty!");
                    return;
                }
                // Every listener gets the same devices list object, so a listener that modifies it
                // changes what the listeners after it in this loop receive.
                for (IuSDKDeviceManagerListener listener : listeners) {
                    uSDKLogger.d("DeviceManagerListener(%s) notify devices add message %s", listener, devices);
                    listener.onDevicesAdd(devices);
                }
            }
        });
    }

    @Override
    public void notifyDevicesRemove(final List<uSDKDevice> devices) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Same dispatch as notifyDevicesAdd, but an empty listener list falls through the
                // else branch instead of returning early.
                List<IuSDKDeviceManagerListener> listeners = uSDKDeviceManager.getSingleInstance().getDeviceManagerListeners();
                if (listeners.isEmpty()) {
                    uSDKLogger.w("notify devices remove, but listener list empty!", devices);
                } else {
                    for (IuSDKDeviceManagerListener listener : listeners) {
                        uSDKLogger.d("DeviceManagerListener(%s) notify devices remove message %s", listener, devices);
                        listener.onDevicesRemove(devices);
                    }
                }
            }
        });
    }

    @Override
    public void notifyDevBinded(final String token, final String devId) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List<IuSDKDeviceManagerListener> listeners = uSDKDeviceManager.getSingleInstance().getDeviceManagerListeners();
                if (listeners.isEmpty()) {
                    uSDKLogger.w("notify device binded message %s, but listeners is empty!", devId);
                    return;
                }

                for (IuSDKDeviceManagerListener listener : listeners) {
                    uSDKLogger.d("DeviceManagerListener(%s) notify device binded message, devId is : %s", listener, devId);
                    // Listeners receive only devId.
                    listener.onDeviceBind(devId);
                }
            }
        });
    }

    @Override
    public void notifyDevUnbinded(final String token,final String devId) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List<IuSDKDeviceManagerListener> listeners = uSDKDeviceManager.getSingleInstance().getDeviceManagerListeners();
                if (listeners.isEmpty()) {
                    uSDKLogger.w("notify device unbinded message %s, but listeners is empty!", devId);
                    return;
                }

                for (IuSDKDeviceManagerListener listener : listeners) {
                    uSDKLogger.d("DeviceManagerListener(%s) notify device unbinded message, devId is : %s", listener, devId);
                    listener.onDeviceUnBind(devId);
                }
            }
        });
    }

    @Override
    public void notifySessionException(final String token) {
        UIPoster.getInstance().post(new Runnable() {

            @Override
            public void run() {
                // Session and business messages go to uSDKManager's listeners, while add, remove,
                // bind, unbind and cloud-state messages go to uSDKDeviceManager's, so a listener
                // must register with the matching manager to see each kind.
                List<IuSDKManagerListener> listeners = uSDKManager.getSingleInstance().getManagerListeners();
                if (listeners.isEmpty()) {
                    uSDKLogger.w("notify session exception message %s, but listeners is empty!", token);
                    return;
                }

                for (IuSDKManagerListener listener : listeners) {
                    uSDKLogger.d("SDKManagerListener(%s) notify session exception message, token is: %s", listener, token);
                    listener.onSessionException(token);
                }
            }

        });
    }

    @Override
    public void notifyBusinessMessage(final String msg) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List<IuSDKManagerListener> listeners = uSDKManager.getSingleInstance().getManagerListeners();
                if (listeners.isEmpty()) {
                    uSDKLogger.w("notify business message,message is: %s, but listeners is empty!", msg);
                    return;
                }

                for (IuSDKManagerListener listener : listeners) {
                    uSDKLogger.d("SDKManagerListener(%s) notify business message,message is: %s", listener, msg);
                    listener.onBusinessMessage(msg);
                }
            }
        });
    }

    @Override
    public void notifyCloudState(final uSDKCloudConnectionState state) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Cloud connection state is broadcast through the device-manager listeners, not
                // through uSDKManager's.
                List<IuSDKDeviceManagerListener> listeners = uSDKDeviceManager.getSingleInstance().getDeviceManagerListeners();

                if (listeners.isEmpty()) {
                    uSDKLogger.w("notify cloud state is %s, but listeners is empty!", state);
                    return;
                }

                for (IuSDKDeviceManagerListener listener : listeners) {
                    uSDKLogger.d("DeviceManagerListener(%s) notify cloud state is : %s", listener, state);
                    listener.onCloudConnectionStateChange(state);
                }
            }
        });
    }

    @Override
    public void notifyDevicesBaseInfoChange(final List<uSDKDevice> devices) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Each device is handled on its own: one without a listener is logged and skipped
                // while the rest of the list is still delivered.
                for (uSDKDevice dev : devices) {

                    if (dev.getListenerHolder() != null) {
                        uSDKLogger.d("notify base info changes ,device is:" + dev.toString());
                        // getListenerHolder() is called again here rather than reusing the value
                        // just tested.
                        dev.getListenerHolder().onDeviceBaseInfoChange(dev);
                    } else {
                        uSDKLogger.w("device <%s> listener not register, so give up this device base info msg", dev.getDeviceId());

                    }
                }
            }
        });
    }

    @Override
    public void notifySubDevListChange(final uSDKDevice dev, final ArrayList<uSDKDevice> devices) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The changed sub-device list is delivered only to the parent dev's listener, not
                // to listeners of the devices inside it.
                if (dev.getListenerHolder() != null) {
                    uSDKLogger.d("notify device sub dev list change,device is:" + dev.toString());
                    dev.getListenerHolder().onSubDeviceListChange(dev, devices);
                } else {
                    uSDKLogger.w("device <%s> listener not register, so give up this device sub dev list change.", dev.getDeviceId());
                }
            }
        });
    }

    @Override
    public void onConnectError(final uSDKDevice dev, final ErrorConst errorConst) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceListener2 listener = dev.getListenerHolder();
                if (listener != null) {
                    uSDKLogger.d("notify device<%s> errorConst %s msg to listener:%s", dev.getDeviceId(), errorConst.toString(), listener.getClass().toString());
                    listener.onConnectError(dev, errorConst);
                } else {
                    uSDKLogger.w("device <%s> listener not register, so give up this device errorConst change msg", dev.toString());
                }
            }
        });
    }

    @Override
    public void notifyPidChange(final uSDKDevice dev, final String pid) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceListener2 listener = dev.getListenerHolder();
                if (listener != null) {
                    uSDKLogger.d("notify device<%s> pid change<%s> msg to listener:%s", dev.getDeviceId(), pid, listener.getClass().toString());
                    listener.onUpdatePid(dev, pid);
                } else {
                    uSDKLogger.w("device <%s> listener not register, so give up this device pid change msg", dev.getDeviceId());
                }
            }
        });
    }

    @Override
    public void notifyOnlyConfigStateChange(final uSDKDevice dev, final OnlyConfigState onlyConfigState) {
        // Same single-listener pattern as notifyPidChange, forwarding onlyConfigState unchanged.
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceListener2 listener = dev.getListenerHolder();
                if (listener != null) {
                    uSDKLogger.d("notify device<%s> OnlyConfigState change<%s> msg to listener:%s", dev.getDeviceId(), onlyConfigState, listener.getClass().toString());
                    listener.onUpdateOnlyConfigState(dev, onlyConfigState);
                } else {
                    uSDKLogger.w("device <%s> listener not register, so give up this device pid change msg", dev.getDeviceId());
                }
            }
        });
    }

    @Override
    public void notifyOfflineDaysChange(final uSDKDevice dev, final int extra) {
        UIPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceListener2 listener = dev.getListenerHolder();
                if (listener != null) {
                    uSDKLogger.d("notify device<%s> OfflineDays<%d> to listener:%s", dev.getDeviceId(), extra, listener.getClass().toString());
                    listener.onUpdateOfflineDays(dev, extra);
                } else {
                    uSDKLogger.w("device <%s> listener not register, so give up this device offlineDays<%s> msg", dev.getDeviceId(), extra);
                }
            }
        });
    }

    @Override
    public void destroy() {
        UIPoster.getInstance().destroy();
    }
}
