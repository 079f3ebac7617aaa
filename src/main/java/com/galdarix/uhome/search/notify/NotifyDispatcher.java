/*
 * Fans out search, binding, status and control events to SearchEventSink listeners as a singleton.
 * Each notify method wraps its listener loop in a task and sends it one of three ways: dispatch,
 * overridden here to run on uSDKAsyncTask; plain dispatchToThread; or dispatchToThread keyed by
 * device id. The choice is fixed per method. The listener list is copy-on-write and only grows, so
 * a loop always sees a consistent snapshot.
 */
package com.galdarix.uhome.search.notify;

import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.search.dispatch.DeviceDispatcher;
import com.galdarix.uhome.search.service.entity.BleAdvUnboundEntry;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.search.service.entity.LocalDevice;
import com.galdarix.uhome.search.service.entity.UnconnDevResult;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.handler.NotifierHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotifyDispatcher extends NotifierHandler {

    public static NotifyDispatcher getInstance() {
        return NotifyDispatcher.DispatcherHolder.instance;
    }

    private final List<SearchEventSink> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void dispatch(Runnable task) {
        // Every dispatch() call in this class ends up here, so status, search-result,
        // control-state, device-code, status-update and bind-info events run as uSDKAsyncTask
        // tasks.
        uSDKAsyncTask.execute(task);
    }

    /**
     * Private so that the holder's instance is the only one.
     */
    private NotifyDispatcher() {
    }

    public void addListener(SearchEventSink listener) {
        // Null listeners are dropped, so the loops never call through null. Nothing in this class
        // removes a listener.
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void notifyDeviceInfo(String devId, UHomeDeviceInfo info) {
        // Same as notifyDeviceInfoDetail with an empty comeFrom.
        notifyDeviceInfoDetail(devId, "", info);
    }

    public void notifyDeviceInfoDetail(String devId, String comeFrom, UHomeDeviceInfo info) {
        // The key comes from info, not devId, and is read on the caller's thread, so info must be
        // non-null.
        String threadKey = info.getDeviceId();
        dispatchToThread(threadKey, () -> {
            for (SearchEventSink listener : this.listeners) {
                listener.notifyDeviceUpdate(devId, comeFrom, info);
            }
        });
    }

    public void notifyDeviceEvent(String gattId, String eventName, String payload, String content, int code) {
        // Same as notifyDeviceEventDetail with an empty bindDeviceInfo.
        notifyDeviceEventDetail(gattId, eventName, payload, content, code, "");
    }

    public void notifyDeviceEventDetail(String gattId, String eventName, String payload, String content, int code,
                                        String bindDeviceInfo) {
        dispatchToThread(() -> {
            for (SearchEventSink listener : this.listeners) {
                listener.notifyDeviceBound(gattId, eventName, payload, content, code, bindDeviceInfo);
            }
        });
    }

    public void notifyDeviceStatus(String gattId, int deviceStatus, String smartUplusid, int uplusVer, int stdbyid,
                                   String smartParams) {
        dispatch(() -> {
            for (SearchEventSink listener : this.listeners) {
                // The arguments pass through in order. Listeners receive them under the names of
                // notifyDeviceChanged.
                listener.notifyDeviceChanged(gattId, deviceStatus, smartUplusid, uplusVer, stdbyid, smartParams);
            }
        });
    }

    public void notifySearchResult(ConfigDevInfo info) {
        dispatch(() -> {
            for (SearchEventSink listener : this.listeners)
                listener.notifyDeviceInfo(info);
        });
    }

    public void notifyControlState(String gattId, DeviceControlState controlState) {
        dispatch(() -> {
            for (SearchEventSink listener : this.listeners)
                listener.notifyControlState(gattId, controlState);
        });
        // Runs on the caller's thread right after queuing, so it can happen before any listener
        // has seen the control state.
        DeviceDispatcher.sendControlState(gattId);
    }

    public void notifyDeviceCode(String gattId, int code) {
        dispatch(() -> {
            // A device code event reaches listeners as notifyDeviceRemoved.
            for (SearchEventSink listener : this.listeners)
                listener.notifyDeviceRemoved(gattId, code);
        });
    }

    public void notifyDeviceStatusUpdate(String smartUplusid, int localDeviceUplusStatusOnline) {
        dispatch(() -> {
            for (SearchEventSink listener : this.listeners){
                listener.notifyDeviceStatus(smartUplusid,localDeviceUplusStatusOnline);
            }
        });
    }

    public void notifyBindInfo(LocalDevice device) {
        dispatch(() -> {
            for (SearchEventSink listener : this.listeners) {
                listener.notifyBindInfo(device);
            }
        });
    }

    public void notifySearchEvent(DeviceBleEvent info) {
        dispatchToThread(() -> {
            for (SearchEventSink listener : this.listeners)
                listener.notifyBleEvent(info);
        });
    }

    public void notifyLanResult(UnconnDevResult result) {
        dispatchToThread(() -> {
            for (SearchEventSink listener : this.listeners)
                listener.notifyDeviceState(result);
        });
    }

    public void notifyApEvent(BleAdvUnboundEntry info) {
        // Unbound advertisement entries go out as notifyUnboundAdv. ApNotifyDispatcher delivers
        // the same entry type to its own listeners.
        dispatchToThread(() -> {
            for (SearchEventSink listener : this.listeners)
                listener.notifyUnboundAdv(info);
        });
    }

    private static class DispatcherHolder {
        private static final NotifyDispatcher instance = new NotifyDispatcher();
    }

}
