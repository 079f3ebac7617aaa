/*
 * Fans logic-engine events out to the UpEngineDeviceListener instances registered for one
 * UpEngineDevice. Listeners are kept in an insertion-ordered set guarded by its own monitor, so
 * adding the same listener twice keeps one entry. A notification runs through the inherited call,
 * snapshots the set with getAll, converts the raw engine code and delivers the result to each
 * listener in registration order.
 */
package com.galdarix.uhome.updevice.device.logic.engine;

import com.galdarix.uhome.updevice.common.UpDeviceNotifier;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class UpEngineReporter extends UpDeviceNotifier {

    // 设备引用
    private final UpEngineDevice engineDevice;

    // 逻辑设备监听器列表
    private final Set<UpEngineDeviceListener> engineDeviceListenerSet = new LinkedHashSet<>();


    UpEngineReporter(UpDeviceScheduler scheduler, UpEngineDevice device) {
        super(scheduler);
        this.engineDevice = device;
    }


    /**
     * 添加逻辑设备监听器.
     *
     * @param listener 逻辑设备监听器
     */
    void add(UpEngineDeviceListener listener) {
        if (listener == null) { return; }
        synchronized (engineDeviceListenerSet) {
            engineDeviceListenerSet.add(listener);
        }
    }

    /**
     * 移除逻辑设备监听器.
     *
     * @param listener 逻辑设备监听器
     */
    void remove(UpEngineDeviceListener listener) {
        if (listener == null) { return; }
        synchronized (engineDeviceListenerSet) {
            engineDeviceListenerSet.remove(listener);
        }
    }

    /**
     * 获取所有逻辑设备监听器.
     *
     * @return 逻辑设备监听器列表
     */
    List<UpEngineDeviceListener> getAll() {
        synchronized (engineDeviceListenerSet) {
            // Copies under the lock so callers iterate without holding it; listeners added or
            // removed while a round is running do not change that round.
            return new ArrayList<>(engineDeviceListenerSet);
        }
    }


    /**
     * 通知逻辑引擎事件.
     *
     * @param engine 逻辑引擎
     * @param event  事件
     */
    void notifyLogicEngineEvent(LogicEngine engine, int event) {
        // engine must be non-null; it is dereferenced here before anything is queued.
        Log.logger().info("notifyLogicEngineEvent deviceId={},event={}", engine.getDeviceId(), event);
        call(() -> {
            Log.logger().info("call notifyLogicEngineEvent deviceId={},event={}", engine.getDeviceId(), event);
            // Conversion and the listener snapshot happen inside the block passed to call, so the
            // set is read when that block runs, not when notify is invoked.
            final int engineDeviceEvent = parseEngineDeviceEvent(event);
            List<UpEngineDeviceListener> listeners = getAll();
            for (UpEngineDeviceListener listener : listeners) {
                listener.onReport(engineDevice, engineDeviceEvent);
            }
        });
    }


    /**
     * 解析逻辑引擎事件.
     *
     * @param engineEvent 逻辑引擎事件
     * @return 逻辑设备事件
     */
    private int parseEngineDeviceEvent(int engineEvent) {
        // Known engine codes map to their own listener events; any unmatched code, for example
        // 4100, falls through to EVENT_STATE_CHANGE.
        switch (engineEvent) {
            case 4097:
                return UpEngineDeviceListener.EVENT_CONNECTION_CHANGE;
            case 4098:
                return UpEngineDeviceListener.EVENT_ATTRIBUTES_CHANGE;
            case 4099:
                return UpEngineDeviceListener.EVENT_DEVICE_CAUTION;
            case 4102:
                return UpEngineDeviceListener.EVENT_OFFLINE_CAUSE_CHANGED;
            default:
                return UpEngineDeviceListener.EVENT_STATE_CHANGE;
        }
    }
}
