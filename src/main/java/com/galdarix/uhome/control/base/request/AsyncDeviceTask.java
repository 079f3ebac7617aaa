/*
 * Holds the common request fields a builder supplies, then reports which devices are connected or
 * disconnected, and finally starts a batch through three hooks that subclasses implement.
 * execute() moves the work onto uSDKAsyncTask, so the hooks run on that task's thread rather than
 * the caller's. dispatchDeviceStates reads the shared device map from the BaseControlService
 * option. Connected-device hooks fire first, then disconnected-device hooks, then onBatchStart.
 */
package com.galdarix.uhome.control.base.request;

import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.base.api.Executor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AsyncDeviceTask<B extends RequestBuilder2> implements Executor {

    final String       deviceId;
    final String       token;
    final int          timeout;
    final List<Integer> abilityIds;
    final Trace        trace;
    final BaseControlService option;

    /**
     * Copies each builder field once, so later setter calls on the builder do not change this
     * task; the abilityIds list and option are still the same objects the builder held.
     */
    protected AsyncDeviceTask(B builder) {
        this.deviceId = builder.deviceId;
        this.token = builder.token;
        this.timeout = builder.timeout;
        this.abilityIds = builder.abilityIds;
        this.trace = builder.trace;
        this.option = builder.option;
    }

    @Override
    public void execute() {
        uSDKAsyncTask.execute((Runnable) this::dispatchDeviceStates);
    }

    private void dispatchDeviceStates() {
        // The loop walks a fresh HashMap built from option.deviceMap, so changes to the shared map
        // made while the loop runs do not affect this pass.
        Map<String, AbsControlDevice> deviceMap = new HashMap<>(this.option.deviceMap);
        List<AbsControlDevice> onlineList = new ArrayList<>();
        List<AbsControlDevice> offlineList = new ArrayList<>();
        for (AbsControlDevice device : deviceMap.values()) {
            // 1. 划分单联, 多联设备
            if (device.getGroupAbility() == 1) {
                // 单联设备永远加入上线组
                onlineList.add(device);
            }
            else {
                // Only group ability 0 with role 0 or 3 qualifies; a device whose ability is
                // neither 0 nor 1 never reaches either list.
                boolean activateAs = device.getGroupAbility() == 0 && (device.getGroupRole() == 0 || device.getGroupRole() == 3);

                // 2. 找到组内包含当前设备的其它设备
                if (device.getGroupDevIds().contains(this.deviceId) && activateAs) {
                    offlineList.add(device);
                }
            }
        }

        for (AbsControlDevice device : onlineList) {
            // Relies on the declaration order of DeviceStatus: any status declared before
            // STATUS_CONNECTED is skipped, and it and every later one is reported as connected.
            if (device.getDeviceStatus().ordinal() < DeviceStatus.STATUS_CONNECTED.ordinal()) {
                continue;
            }

            onDeviceConnected(device.getDevId());
        }

        for (AbsControlDevice device : offlineList) {
            onDeviceDisconnected(device.getDevId());
        }

        // Runs only after every connected and disconnected hook has returned, so a subclass can
        // treat it as the end of the per-device pass.
        onBatchStart();
    }

    abstract void onBatchStart();

    abstract void onDeviceDisconnected(String deviceId);

    abstract void onDeviceConnected(String deviceId);
}
