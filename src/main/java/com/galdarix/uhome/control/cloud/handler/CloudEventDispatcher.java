/*
 * Each public method wraps a loop over the registered CloudCallback list in a Runnable and queues
 * it with dispatchToThread, usually keyed by a device or app id. onTraceEvent is the exception and
 * goes through TraceUtils.lazyTrace instead. The handlers in this package call these methods after
 * decoding a notification. Read each method's body, not its name, to see which CloudCallback
 * method it fires. onDeviceOnlineChanged is the only method that also writes into the shared
 * UHomeDeviceManager record after notifying listeners.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.handler.NotifierHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans cloud events out to the registered listeners.
 */
public class CloudEventDispatcher extends NotifierHandler {

    /**
     * Lazy holder: the single instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {

        private static CloudEventDispatcher instance = new CloudEventDispatcher();
    }

    public static CloudEventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * CopyOnWriteArrayList gives each dispatch loop a snapshot, so adding or removing a listener
     * during a dispatch neither throws nor changes the loop already running.
     */
    private List<CloudCallback> listeners;

    private CloudEventDispatcher() {
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Null is ignored. A listener added twice is stored twice and receives every event twice.
     */
    public void addListener(CloudCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first matching entry, so a listener added twice needs two calls.
     */
    public void removeListener(CloudCallback listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Unkeyed; delivers the id and status to each listener's onDeviceOffline.
     */
    public void onDeviceValue(String appId, int status) {
        this.dispatchToThread(new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onDeviceOffline(appId, status);
                }
            }
        });
    }

    /**
     * CloudBusinessHandler calls this with the notify's info string, which listeners receive
     * through onSessionEnd.
     */
    public void onDeviceEvent(final String code) {
        this.dispatchToThread(new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onSessionEnd(code);
                }
            }
        });
    }

    /**
     * DeviceBindHandler passes the device id as the second argument, so appId becomes the dispatch
     * key. Listeners get all six strings, in the same order, through onAccountInfo.
     */
    public void onDeviceBound(final String devId, final String appId, final String endpoint, final String deviceId, final String provider, final String algorithm) {
        this.dispatchToThread(appId, new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onAccountInfo(devId, appId, endpoint, deviceId, provider, algorithm);
                }
            }
        });
    }

    /**
     * Keyed by the device id; listeners receive the token and the device id through onDeviceBound.
     */
    public void onDeviceTokenEvent(final String token, final String devId) {
        this.dispatchToThread(devId, new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onDeviceBound(token, devId);
                }
            }
        });
    }

    /**
     * Unkeyed; delivers the token to each listener's onTokenRemoved.
     */
    public void onDeviceUnbound(final String token) {
        this.dispatchToThread(new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onTokenRemoved(token);
                }
            }
        });
    }

    /**
     * MqttGenMsgDown143NotifyHandler calls this with a device id and a pairing state, which
     * listeners receive through onDeviceRefreshed.
     */
    public void onDeviceCodeChanged(final String appId, final int status) {
        this.dispatchToThread(appId, new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onDeviceRefreshed(appId,status);
                }
            }
        });
    }

    /**
     * Notifies listeners, then stores online state and sleep state on the cached device.
     */
    public void onDeviceOnlineChanged(final String deviceId, final int online, final String chan, final int sessionId, final Integer types, final String nonce) {
        // Listeners run before this Runnable writes isOnline and the sleep state, so a listener
        // that reads the cached record inside its callback sees the previous values. The types
        // value reaches only the record, never the listeners.
        this.dispatchToThread(deviceId, new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onDeviceReport(deviceId, online, chan, sessionId, nonce);
                }

                // DeviceAddHandler passes its deviceTmpId as nonce, which is the same pair it
                // gives to newIfAbsent. The record it populated is reused when present and created
                // when absent.
                DeviceInfo deviceInfo = UHomeDeviceManager.getInstance().
                        newIfAbsent(nonce, deviceId).getDeviceInfo();

                deviceInfo.getCloudInfo().setIsOnline(online);
                deviceInfo.setSleepState(types);
            }
        });
    }

    /**
     * DeviceAddHandler calls this only for a nonzero elementAddr, passing that address as channel
     * and its group flag as online. Listeners receive them through onDeviceToggle.
     */
    public void onDeviceCloudState(final String deviceId, final int channel, final boolean online, final String sessionId) {
        this.dispatchToThread(deviceId, new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onDeviceToggle(deviceId, channel, online, sessionId);
                }
            }
        });
    }

    /**
     * Keyed by device id; delivers the id, result and session id to onDeviceError.
     */
    public void onDeviceStatus(final String deviceId, final int result, final int sessionId) {
        this.dispatchToThread(deviceId, new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onDeviceError(deviceId, result, sessionId);
                }
            }
        });
    }

    /**
     * FotaStatusHandler supplies the error number, status, trace id and download progress, which
     * reach onDeviceCommandResult in that order.
     */
    public void onDeviceDetail(final String deviceId, final int route, final int status, final String msgSeqNo, final int frameNum) {
        this.dispatchToThread(deviceId, new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onDeviceCommandResult(deviceId, route, status, msgSeqNo, frameNum);
                }
            }
        });
    }

    /**
     * Unkeyed; listeners receive the channel id, device id, data and sequence through
     * onDeviceData.
     */
    public void onTimedMessage(final long chanId,
                              final String devId,
                              final String data, final int sequence) {
        this.dispatchToThread(new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onDeviceData(chanId, devId, data, sequence);
                }
            }
        });
    }

    /**
     * Unkeyed; forwards the channel, node id and service id to each listener's onDeviceEvent.
     */
    public void onTimedEvent(final long channel,
                              final String nodeId,
                              final int serviceId) {
        this.dispatchToThread(new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onDeviceEvent(channel, nodeId, serviceId);
                }
            }
        });
    }

    /**
     * CloudStateHandler passes its state and error number here, and they reach onStatusChanged as
     * its long and int arguments.
     */
    public void onTimedValue(final long status,
                              final int time) {
        this.dispatchToThread(new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onStatusChanged(status, time);
                }
            }
        });
    }

    /**
     * BusinessMsgHandler feeds in the binding report fields, and listeners receive them unchanged
     * through onResourceUpdate.
     */
    public void onDeviceBinding(final String devId,
                              final String upid,
                              final String upCodeT,
                              final int status,
                              final int errNo,
                              final String bindSn) {
        this.dispatchToThread(devId, new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onResourceUpdate(devId, upid, upCodeT, status, errNo, bindSn);
                }
            }
        });
    }

    /**
     * DeviceOnlineStateHandler passes the device id and the cloud online value, which listeners
     * receive through onDeviceRemoved.
     */
    public void onDeviceAttribute(final String devId, final int route) {
        this.dispatchToThread(devId, new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onDeviceRemoved(devId, route);
                }
            }
        });
    }

    public void onTraceEvent(final String traceId,
                             final String bid,
                             final String bname,
                             final String subSys,
                             final long span,
                             final int code) {
        // Runs through TraceUtils.lazyTrace instead of dispatchToThread, so trace events use no
        // device key.
        TraceUtils.lazyTrace(new Runnable() {
            @Override
            public void run() {
                for (CloudCallback listener : listeners) {
                    listener.onFileUploaded(traceId, bid, bname, subSys, span, code);
                }
            }
        });
    }
}
