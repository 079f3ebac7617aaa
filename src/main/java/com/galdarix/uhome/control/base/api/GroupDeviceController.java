/*
 * Keeps a group device's connection status and attributes in step with its member devices. A
 * listener registered with ControlBaseNotifier at construction filters each device event down to
 * this group's module, channel and members. It then starts either a full refresh on SerialExecutor
 * (pick the top member, report status, merge attributes) or a delayed status-only refresh through
 * refreshTask. The top member is the one whose status weighs most, and its status becomes the
 * group status passed to onStatusChanged. Call unregisterNotifier when the controller is
 * discarded.
 */
package com.galdarix.uhome.control.base.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.DeduplicationTask;
import com.galdarix.library.common.thread.SerialExecutor;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.base.handler.ControlBaseNotifier;
import com.galdarix.uhome.control.base.handler.ControlEventAdapter;
import com.galdarix.uhome.control.base.handler.ControlEventListener;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class GroupDeviceController {
    /**
     * Ranking used by weightOf to choose the top member: ready outranks connected, connecting,
     * offline, unconnect and null status, in that order.
     */
    private static final int NULL_WEIGHT = 1;
    private static final int UNCONNECT_WEIGHT = 2;
    private static final int OFFLINE_WEIGHT = 3;
    private static final int CONNECTING_WEIGHT = 4;
    private static final int CONNECTED_WEIGHT = 5;
    private static final int READY_WEIGHT = 6;
    /**
     * Once a member reaches this weight, updateTopDevice stops scanning, since nothing can beat
     * it.
     */
    private static final int MAX_WEIGHT = READY_WEIGHT;

    private final BaseControlService module;
    private final AbsControlDevice device;
    private final BleSearchBackend deviceSearcher;
    private ControlEventListener notifier;
    /**
     * Built around refreshInGroupDevices with DEDUP_DELAY_MS; scheduleDedupRefresh triggers it
     * through execute(), so non-cloud state changes take this status-only path.
     */
    DeduplicationTask refreshTask;

    /**
     * Last status reported to onStatusChanged; it starts as STATUS_UNCONNECT, so the first
     * notifyStatus that derives any other status fires the callback.
     */
    DeviceStatus status;
    /**
     * Member chosen by updateTopDevice whose status stands for the group; it is null until the
     * first refresh, or when the group has no members.
     */
    private String topDevId;

    private static final long DEDUP_DELAY_MS = 1000;
    private static final String ON_OFF_STATUS_KEY = "onOffStatus";
    private static final String BRIGHTNESS_KEY = "brightness";

    /**
     * The listener is registered with the ControlBaseNotifier singleton here, so each constructed
     * controller receives events until unregisterNotifier is called.
     */
    public GroupDeviceController(BaseControlService module, BleSearchBackend deviceSearcher, AbsControlDevice device) {
        this.module = module;
        this.device = device;
        this.status = DeviceStatus.STATUS_UNCONNECT;
        this.deviceSearcher = deviceSearcher;
        this.refreshTask = new DeduplicationTask(this::refreshInGroupDevices, DEDUP_DELAY_MS);
        notifier = new ControlEventAdapter() {

            @Override
            public void onDeviceStatusChanged(String moduleName, String devId, int elementaddr, List<Integer> subAddrs, List<DeviceAlarm> alarms, int version) {
                CommonResult<String> result = resolveResult(moduleName, devId, elementaddr);
                if (!result.getError().sameAs(ErrorConst.RET_USDK_OK)) return;
                String inSubDevId = result.getData();
                // If resolveResult hands back an empty id, the event's own devId is used.
                if (TextUtils.isEmpty(inSubDevId)) inSubDevId = devId;
                logGroup("handle inGroup device<%s> alarm", inSubDevId);
                module.handleExtraAttributes(device, alarms);
            }

            @Override
            public void onDeviceOnline(String moduleName, String devId, int elementAddr) {
                String groupType = getGroupType();
                if (!StringUtil.equals(groupType, moduleName)) {
                    uSDKLogger.d("group<%s> type: %s attr ignore %s!", device.getDevId(), groupType, moduleName);
                    return;
                }

                if(StringUtil.equals(getGroupType(), "cloud")){
                    uSDKLogger.d("group<%s> type: cloud attr ignore %s!", device.getDevId(), moduleName);
                    return;
                }

                CommonResult<String> result = resolveResult(moduleName, devId, elementAddr);
                if (!result.getError().sameAs(ErrorConst.RET_USDK_OK)) return;
                String inSubDevId = result.getData();
                if (TextUtils.isEmpty(inSubDevId)) inSubDevId = devId;
                 logGroup("handle inGroup device<%s> changed attr ", inSubDevId);
                dispatchRefresh(inSubDevId);
            }

            @Override
            public void onDeviceStateChanged(String moduleName, String devId, int elementAddr, DeviceStatus status, int version) {
                CommonResult<String> result = resolveResult(moduleName, devId, elementAddr);
                if (!result.getError().sameAs(ErrorConst.RET_USDK_OK)) {
                     logGroup("handle inGroup device<%s> status=%s ,error = %s", devId, status, result.getError());
                    return;
                }
                String inSubDevId = result.getData();
                if (TextUtils.isEmpty(inSubDevId)) inSubDevId = devId;
                 logGroup("handle inGroup device status <%s>, status=%s", inSubDevId, status);
                if (StringUtil.equals(moduleName, "cloud")) {
                    //云服务只关心在线状态，其他状态不处理
                    if (StringUtil.equals(inSubDevId, GroupDeviceController.this.device.getDevId()) && status == DeviceStatus.STATUS_CONNECTED){
                        requestRefresh();
                    }
                } else {
                    scheduleDedupRefresh();
                }
            }

            // Accepts an event only when the device's channel passes isChannelAllowed, the event's
            // module is this module, and the resolved id is a member or the group itself.
            // Otherwise it sets error -1 with a short reason, and callers return early. On
            // success, the data holds the resolved id.
            private CommonResult<String> resolveResult(String moduleName, String devId, int elementaddr) {
                CommonResult<String> result = new CommonResult<>();
                if (!isChannelAllowed(moduleName, devId)) {
                    result.setError(new uSDKError(-1, "hit not need"));
                    return result;
                }

                if (!StringUtil.equals(moduleName, module.getModuleName())) {
                    result.setError(new uSDKError(-1, "hit not module"));
                    return result;
                }

                // A non-empty id found for the element address replaces devId, so sub-element
                // events are matched against the member list by that id.
                String inSubDevId = module.getDevIdByElementAddr(elementaddr);
                if (!TextUtils.isEmpty(inSubDevId)) devId = inSubDevId;
                if (!isInGroup(devId) && !StringUtil.equals(devId, device.getDevId())) {
                    result.setError(new uSDKError(-1, "hit not device"));
                    return result;
                }
                result.setData(devId);
                result.setError(ErrorConst.RET_USDK_OK.toError());
                return result;
            }
        };
        ControlBaseNotifier.getInstance().addNotifier(notifier);
    }

    /**
     * Allowed only when bit value 16 of the device's channel is clear: channel 4 gives 4 & 16 = 0
     * and passes, while channel 20 gives 16 and is rejected.
     */
    private boolean isChannelAllowed(String moduleName, String devId) {
        boolean msgHit = (UHomeDeviceManager.getInstance().newIfAbsent("", devId).getDeviceInfo().getChannel() & 16) == 0;
        return msgHit;
    }

    /**
     * Linear scan of the searcher's member ids; an empty devId is never treated as a member.
     */
    private boolean isInGroup(String devId) {
        if (TextUtils.isEmpty(devId)) return false;
        for (String inGroupDevId : getInGroupDeviceIds()) {
            if (StringUtil.equals(inGroupDevId, devId)) return true;
        }
        return false;
    }

    private List<String> getInGroupDeviceIds() {
        // Without a searcher, or with a null answer, the group has no members, so updateTopDevice
        // leaves topDevId null and the status resolves to offline.
        if (deviceSearcher == null) return Collections.emptyList();
        List<String> members = deviceSearcher.getSubDevices(device.getDevId());
        if (members == null) members = Collections.emptyList();
        return members;
    }

    private synchronized void stealInGroupAttributes() {
        String need2Steal = getTopDevId();
        if (TextUtils.isEmpty(need2Steal)) return;
        AbsControlDevice topDevice = module.getDevice(need2Steal);
        if (topDevice == null) return;
        if (topDevice.getDeviceStatus() != DeviceStatus.STATUS_READY) return;
        Map<String, DeviceAttribute> attributes = topDevice.getAttributes();
        if (attributes == null || attributes.isEmpty()) return;
         logGroup("steal inGroup<%s> attr", need2Steal);
        module.updateAttributes(device, new ArrayList<>(attributes.values()));
    }

    /**
     * Clones each attribute so the merge can call setValue on onOffStatus and brightness without
     * changing the objects held by the group device.
     */
    private Map<String, DeviceAttribute> copyDeviceAttributes() {
        HashMap<String, DeviceAttribute> map = new HashMap<>(10);
        Map<String, DeviceAttribute> attributes = device.getAttributes();
        Iterator<Map.Entry<String, DeviceAttribute>> iterator = attributes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DeviceAttribute> next = iterator.next();
            map.put(next.getKey(), next.getValue().clone());
        }
        return map;
    }

    /**
     * Starts from a copy of the group's attributes and folds in each member's. For ordinary keys
     * the larger timestamp wins, onOffStatus becomes the OR of member values, and brightness
     * becomes their integer mean. The result is written to the group device.
     */
    private synchronized void mergeGroupAttributes(String devId) {
        Map<String, DeviceAttribute> attrMap = copyDeviceAttributes();
        List<AbsControlDevice> inGroupDevices = getGroupDevices();
        List<DeviceAttribute> onOffAttributes = new ArrayList<>(10);
        List<DeviceAttribute> brightAttributes = new ArrayList<>(10);
        uSDKLogger.d("members size = %d", inGroupDevices.size());
        for (AbsControlDevice subDev : inGroupDevices) {
            Map<String, DeviceAttribute> attributes = subDev.getAttributes();
            if (attributes == null || attributes.isEmpty()) continue;
            Iterator<Map.Entry<String, DeviceAttribute>> iterator = attributes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DeviceAttribute> stringDeviceAttributeEntry = iterator.next();
                String key = stringDeviceAttributeEntry.getKey();
                DeviceAttribute deviceAttribute = stringDeviceAttributeEntry.getValue();
                if (deviceAttribute == null) continue;
                // A blank map key falls back to the attribute's own name before it is classified.
                if (StringUtil.isBlank(key)) key = deviceAttribute.getName();
                if (StringUtil.equals(ON_OFF_STATUS_KEY, key)) {
                    onOffAttributes.add(deviceAttribute);
                    uSDKLogger.d("device<%s> attr %s = %s", subDev.getDevId(), ON_OFF_STATUS_KEY, deviceAttribute);
                    continue;
                }
                if (StringUtil.equals(BRIGHTNESS_KEY, key)) {
                    brightAttributes.add(deviceAttribute);
                    uSDKLogger.d("device<%s> attr %s = %s", subDev.getDevId(), BRIGHTNESS_KEY, deviceAttribute);
                    continue;
                }
                DeviceAttribute attribute = attrMap.get(key);
                if (attribute == null) {
                    attrMap.put(key, deviceAttribute);
                } else {
                    // Only a strictly newer entry replaces the stored one, so on equal timestamps
                    // the value already in the map is kept.
                    if (attribute.getTimeStamp() < deviceAttribute.getTimeStamp()) {
                        attrMap.put(key, deviceAttribute);
                    }
                }
            }
        }

        if (onOffAttributes.size() > 0) {
            boolean onOff = false;
            for (DeviceAttribute deviceAttribute : onOffAttributes) {
                // Any member whose value parses as true turns the group on; for example, "false"
                // and "TRUE" merge to "true", while null or other text counts as off.
                if (Boolean.parseBoolean(deviceAttribute.getValue())) onOff = true;
            }
            DeviceAttribute attribute = attrMap.get(ON_OFF_STATUS_KEY);
            String merged = Boolean.valueOf(onOff).toString();
            if (attribute == null) {
                attrMap.put(ON_OFF_STATUS_KEY, new DeviceAttribute(ON_OFF_STATUS_KEY, merged));
            } else {
                attribute.setValue(merged);
            }
        }

        if (brightAttributes.size() > 0) {
            int brightSum = 0;
            for (DeviceAttribute brightAttribute : brightAttributes) {
                brightSum += SDKUtils.convert2Int(brightAttribute.getValue());
            }

            // Integer division truncates: members at 30, 45 and 80 sum to 155 and merge to 51. The
            // size guard above rules out dividing by zero.
            int mergeBright = brightSum / brightAttributes.size();
            DeviceAttribute attribute = attrMap.get(BRIGHTNESS_KEY);
            if (attribute == null) {
                attrMap.put(BRIGHTNESS_KEY, new DeviceAttribute(BRIGHTNESS_KEY, Integer.valueOf(mergeBright).toString()));
            } else {
                attribute.setValue(Integer.valueOf(mergeBright).toString());
            }
        }
        uSDKLogger.d("group device<%s>, type:%s: attrs = %s!", device.getDevId(), device.getDeviceType(), attrMap);
        module.updateAttributes(device, new ArrayList<>(attrMap.values()));
    }

    /**
     * Members here come from the module's device list: non-group devices whose channel contains 4
     * and whose getMyGroupDevId equals this group's id. This differs from getInGroupDeviceIds,
     * which asks the searcher. A filter exception is logged and yields an empty list.
     */
    private List<AbsControlDevice> getGroupDevices() {
        List<AbsControlDevice> result = new ArrayList<>();
        List<AbsControlDevice> devices = module.getDevices();
        if (devices.isEmpty()) {
            uSDKLogger.d("group device<%s>, type:%s: devices is empty!", device.getDevId(), device.getDeviceType());
            return result;
        }

        try {
            result.addAll(ListUtil.filter(devices, absControlDevice -> {
                boolean bleDevice = DeviceChannel.contains(4, absControlDevice.getChannel()) && !absControlDevice.isGroup();
                return bleDevice && StringUtil.equals(absControlDevice.getMyGroupDevId(), device.getDevId());
            }));
        } catch (Exception e) {
            uSDKLogger.e("group device<%s>, type:%s: filter error %s!", device.getDevId(), device.getDeviceType(), e);
        }
        return result;
    }

    /**
     * Runs on the SerialExecutor thread in a fixed order: the top member must be chosen before
     * notifyStatus reads topDevId, and merging comes last.
     */
    private void dispatchRefresh(String inGroupDevId) {
        SerialExecutor.getInstance().dispatchToThread(() -> {
            updateTopDevice();
            notifyStatus();
            mergeGroupAttributes(inGroupDevId);
        });
    }

    private void requestRefresh() {
        dispatchRefresh(null);
    }

    /**
     * Status-only counterpart of dispatchRefresh, run by refreshTask; it does not merge
     * attributes.
     */
    private synchronized void refreshInGroupDevices() {
        logGroup("refreshInGroupDev start");
        updateTopDevice();
        notifyStatus();
        logGroup("refreshInGroupDev end");
    }

    private void scheduleDedupRefresh() {
        refreshTask.execute();
    }

    /**
     * Public entry point for a full asynchronous refresh; it returns before the work runs.
     */
    public void refresh() {
        requestRefresh();
    }

    /**
     * Picks the member with the highest weight and keeps the first one on ties. For example, with
     * A offline (3), B ready (6) and C connected (5), A is taken, then B, and the loop stops at B.
     * An unknown member weighs 0, which still beats -1, and notifyStatus then reports offline.
     */
    private void updateTopDevice() {
        List<String> inGroupDevIds = getInGroupDeviceIds();
        int bestWeigh = -1;
        String bestDevId = null;
        for (String inGroupDevId : inGroupDevIds) {
            int weight = weightOf(module.getDevice(inGroupDevId));
            if (weight > bestWeigh) {
                bestDevId = inGroupDevId;
                bestWeigh = weight;
            }
            if (bestWeigh == MAX_WEIGHT) break;
        }

        logGroup("set top device id to %s wight %d inGroupDev size %d", bestDevId, bestWeigh, inGroupDevIds.size());
        topDevId = bestDevId;
    }

    private void logGroup(String format, Object... args) {
        uSDKLogger.d(String.format("group device<%s>, type:%s:", device.getDevId(), device.getDeviceType()) + format, args);
    }

    /**
     * Subclass hook called from notifyStatus only when the derived status differs from the stored
     * one, on whichever thread ran the refresh.
     */
    protected abstract void onStatusChanged(DeviceStatus status);

    public String getTopDevId() {
        return topDevId;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    /**
     * Group status is the top member's status. No top member, an unknown top device or a null
     * status all resolve to STATUS_OFFLINE. The field is updated before the hook runs.
     */
    private synchronized void notifyStatus() {
        DeviceStatus newStatus = null;
        String topDevId = getTopDevId();
        if (TextUtils.isEmpty(topDevId)) {
            newStatus = DeviceStatus.STATUS_OFFLINE;
        } else {
            AbsControlDevice dev = module.getDevice(topDevId);
            if (dev != null) {
                newStatus = dev.getDeviceStatus();
            } else {
                 logGroup("try2NotifyStatus no find topDev<%s>", topDevId);
            }
        }
        if (newStatus == null) {
             logGroup("try2NotifyStatus find null status!!!");
            newStatus = DeviceStatus.STATUS_OFFLINE;
        }
        if (newStatus == this.status) return;
        logGroup("try2NotifyStatus main status:%s", newStatus);
        this.status = newStatus;
        onStatusChanged(this.status);
    }

    private String getGroupType() {
        return module.getModuleName();
    }

    /**
     * A null device gives 0 and a null status gives NULL_WEIGHT, so a known device with a null
     * status still outranks an unknown one.
     */
    private int weightOf(AbsControlDevice device) {
        if (device == null) return 0;
        DeviceStatus status = device.getDeviceStatus();
        if (status == null) return NULL_WEIGHT;
        switch (status) {
            case STATUS_UNCONNECT:
                return UNCONNECT_WEIGHT;
            case STATUS_OFFLINE:
                return OFFLINE_WEIGHT;
            case STATUS_CONNECTING:
                return CONNECTING_WEIGHT;
            case STATUS_CONNECTED:
                return CONNECTED_WEIGHT;
            case STATUS_READY:
                return READY_WEIGHT;
            default:
                return 0;
        }
    }

    /**
     * Removes the listener added in the constructor, so later device events no longer reach this
     * controller.
     */
    public void unregisterNotifier() {
        ControlBaseNotifier.getInstance().rmNotifier(notifier);
    }
}
