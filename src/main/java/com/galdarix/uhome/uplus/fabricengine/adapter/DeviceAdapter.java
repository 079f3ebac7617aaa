/*
 * Keeps an in-memory map of devices keyed by device id and tells subscribed listeners when it
 * changes. Subclasses turn their own device objects into FabricDevice through convertDevice. They
 * then push either a full list, which is formatted, keyed, pruned of absent devices and merged
 * into the map, or a single device, which updates an existing entry in place. Full-list updates
 * notify listeners at once, while single-device attribute changes are queued and delivered in
 * batches through a PublishSubject sampled every 500 ms. Devices that washDeviceMatcher accepts
 * also trigger loading of dynamic formatter rules, which the callback appends to the shared
 * formatter.
 */
package com.galdarix.uhome.uplus.fabricengine.adapter;

import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricBatchCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.device.DeviceMatcher;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceAttribute;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.FabricDynamicRuleCallback;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.FabricDynamicRuleLoader;
import com.galdarix.uhome.uplus.fabricengine.utils.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public abstract class DeviceAdapter {

    /**
     * Copy-on-write, so listeners can subscribe or unsubscribe while a notification loop is
     * iterating.
     */
    private final List<IDeviceChangeListener> listeners = new CopyOnWriteArrayList<>();

    private final DeviceFormatter mDeviceFormatter;

    private final DeviceAttributeFilter mAttributeFilter;

    /**
     * Holds the device ids changed since the last sampled notification. Each batch is replaced
     * with a fresh list before delivery, and the delivered list is cleared afterwards.
     */
    private List<String> mUpdateDeviceList = new CopyOnWriteArrayList<>();

    /**
     * Results of checkDeviceStatusChanged; in updateFabricDevice only DEVICE_ATTRIBUTE_CHANGE
     * leads to a notification.
     */
    protected final int DEVICE_NOT_CHANGE = 0;

    protected final int DEVICE_ALARM_STATUS_CHANGE = 1;

    protected final int DEVICE_ATTRIBUTE_CHANGE = 2;


    /**
     * Keyed by device id. It is replaced wholesale when a full update brings no devices and is
     * otherwise updated in place.
     */
    private Map<String, com.galdarix.uhome.uplus.fabricengine.device.FabricDevice> deviceMap;

    protected final DeviceMatcher washDeviceMatcher;

    public DeviceAdapter(DeviceFormatter deviceFormatter, DeviceAttributeFilter deviceAttributeFilter) {
        mDeviceFormatter = deviceFormatter;
        mAttributeFilter = deviceAttributeFilter;
        deviceMap = new ConcurrentHashMap<>();
        List<String> includeList = Arrays.asList("4","5","31");
        // The matcher is built from three fixed strings and an empty second list; devices it
        // accepts have their type id sent to the dynamic rule loader.
        washDeviceMatcher = new DeviceMatcher(includeList, new ArrayList<>());
        noCancelTimerSubject = PublishSubject.create();
        // Collects attribute changes and notifies listeners at most once per 500 ms
        disposable = noCancelTimerSubject.sample(500L, TimeUnit.MILLISECONDS).subscribe(deviceId -> {
            // Swaps in a fresh list under the lock that notifyAttributeChanged uses, so ids added
            // during delivery go to the next batch. Example: ids A, B and C arrive within one 500
            // ms window, sample emits once, and each listener gets one event id with [A, B, C].
            List<String> updateDeviceList;
            synchronized (DeviceAdapter.this) {
                updateDeviceList = mUpdateDeviceList;
                mUpdateDeviceList = new CopyOnWriteArrayList<>();
            }
            if (updateDeviceList != null && !updateDeviceList.isEmpty() && listeners != null) {
                String eventId = generateEventId();
                for (IDeviceChangeListener listener : listeners) {
                    listener.onDeviceAttributeChanged(eventId, updateDeviceList);
                }
                // Listeners receive this same list object, and it is cleared after all of them
                // return, so a listener that keeps the ids must copy them first.
                updateDeviceList.clear();
            }
        });
    }

    private final PublishSubject<String> noCancelTimerSubject;

    Disposable disposable;

    /**
     * Subclasses turn their own device type into a FabricDevice; when a rule loader is set, the
     * result's basic info is read for its type id.
     */
    protected abstract <T> FabricDevice convertDevice(T device);

    private void appendDeviceAttributeFormatterRule(List<DeviceAttributeFormatterRule> deviceAttributeFormatterRules) {
        if (deviceAttributeFormatterRules != null && !deviceAttributeFormatterRules.isEmpty()) {
            mDeviceFormatter.appendDeviceAttributeFormatterRule(deviceAttributeFormatterRules);
        }

    }

    private FabricDynamicRuleLoader<DeviceAttributeFormatterRule> mFabricDynamicRuleLoader = null;

    /**
     * Appends the loaded rules to the shared formatter before calling the hook, so a subclass
     * reacting in onDynamicRuleAppend already sees the new rules.
     */
    private final FabricDynamicRuleCallback<DeviceAttributeFormatterRule> mFabricDynamicRuleCallback = new FabricDynamicRuleCallback<DeviceAttributeFormatterRule>() {

        @Override
        public void onSuccess(String typeId, List<DeviceAttributeFormatterRule> rules) {
            appendDeviceAttributeFormatterRule(rules);
            onDynamicRuleAppend(typeId);
        }
    };

    /**
     * Empty by default; a subclass can override it to react once rules for typeId have been
     * appended.
     */
    protected void onDynamicRuleAppend(String typeId) {

    }

    /**
     * The device is returned whether or not rules are requested; rules arrive later through
     * mFabricDynamicRuleCallback, not through this return value.
     */
    protected <T> FabricDevice convertFabricDeviceAndLoadDynamicRules(T tDevice) {
        FabricDevice device = convertDevice(tDevice);
        if (mFabricDynamicRuleLoader != null && washDeviceMatcher.isMatch(device)) {
            String typeId = device.getBasicInfo().getTypeId();
            mFabricDynamicRuleLoader.load(typeId, mFabricDynamicRuleCallback);
        }
        return device;
    }

    public List<FabricDevice> getDevices() {
        if (deviceMap == null) {
            deviceMap =  new HashMap<String, com.galdarix.uhome.uplus.fabricengine.device.FabricDevice>();
        }
        // Returns a read-only snapshot list. Later changes to the map don't show in it, but its
        // elements are the same device objects the map holds, so in-place updates do show.
        return Collections.unmodifiableList(new ArrayList<>(deviceMap.values()));
    }

    protected Map<String, FabricDevice> getDeviceMap() {
        return deviceMap;
    }


    /**
     * 全量设备
     * @param fabricDevices
     */
    protected void updateFabricDeviceList(List<FabricDevice> fabricDevices,String fabricEventId) {
        // Calls onDeviceListChanged at the end in every case, even when the new list is empty and
        // the map was just cleared.
        int count = 0;
        if (fabricDevices != null) {
            count = fabricDevices.size();
        }
        Log.logger().info("[FE_FabricAdapter] :::fabricEventId:{}::: adapter update_fabric_device_list begin deviceCount:{}", fabricEventId, count);
        // An empty or null list drops every known device by replacing the map instead of pruning
        // it.
        if (fabricDevices == null || fabricDevices.isEmpty()) {
            deviceMap = new ConcurrentHashMap<>();
            Log.logger().error("[FE_FabricAdapter] :::fabricEventId:{}::: newDeviceList empty, deviceCount:{}", fabricEventId,  count);
        } else {
            Log.logger().debug("[FE_FabricAdapter] :::fabricEventId:{}::: deviceCount:{}", fabricEventId, count);
            // Formatting happens before keying, so the map stores elements of the formatter's
            // output list.
            List<FabricDevice> devices = filterDevicesAttribute(fabricDevices);
            HashMap<String, FabricDevice> newDeviceMap = getNewDeviceMap(devices);
            updateDeviceList(newDeviceMap);
        }
        Log.logger().info("[FE_FabricAdapter] :::fabricEventId:{}::: adapter end... deviceCount:{}", fabricEventId, deviceMap.size());
        notifyDeviceListener(fabricEventId);
    }

    /**
     * 更新单个设备
     * @param fabricDevice
     * @param fabricEventId
     */
    protected void updateFabricDevice(FabricDevice fabricDevice, String fabricEventId) {

        // Formats the incoming device before the comparison, so it is compared with stored devices
        // in the same formatted form.
        filterDeviceAttribute(fabricDevice);
        int updateType = DEVICE_NOT_CHANGE;
        if (fabricDevice == null) {
            Log.logger().error("[FE_FabricAdapter] :::fabricEventId:{}::: currentDevice is null, adapter abort, return", fabricEventId);
        } else {
            FabricDevice currentDevice = deviceMap.get(fabricDevice.getBasicInfo().getDeviceId());
            // Only devices already in the map are updated here; an unknown id is ignored and can
            // be added only by a full list update.
            if (currentDevice != null) {
                // Compares before copying fields, since after the setters below the two would
                // always look equal.
                updateType = checkDeviceStatusChanged(fabricDevice, currentDevice);
                currentDevice.setAttributes(fabricDevice.getAttributes());
                currentDevice.setBasicInfo(fabricDevice.getBasicInfo());
                currentDevice.setAlarm(fabricDevice.isAlarm());
                currentDevice.setOnlineState(fabricDevice.getOnlineState());
            }
            Log.logger().info("[FE_FabricAdapter] :::fabricEventId:{}::: adapter end... deviceCount:{}", fabricEventId, 1);
            // An alarm-only change still updates the stored device but sends no notification.
            if (updateType == DEVICE_ATTRIBUTE_CHANGE) {
                notifyAttributeChanged(fabricDevice.getBasicInfo().getDeviceId(), fabricEventId);
            }
        }

    }

    private List<FabricDevice> filterDevicesAttribute(List<FabricDevice> fabricDevices) {
        if (mDeviceFormatter != null) {
            return mDeviceFormatter.formatAttribute(fabricDevices);
        }
        return fabricDevices;
    }

    private void filterDeviceAttribute(FabricDevice fabricDevice) {
        if (mDeviceFormatter != null) {
            mDeviceFormatter.formatDeviceAttribute(fabricDevice);
        }
    }

    /**
     * Skips null devices, devices without basic info and devices whose id is null or empty; when
     * two devices share an id, the later one in the list wins.
     */
    private HashMap<String, FabricDevice> getNewDeviceMap(List<FabricDevice> devicelist) {
        HashMap<String, FabricDevice> newDeviceMap = new HashMap<>();
        if (devicelist == null || devicelist.isEmpty()) {
            Log.logger().info("[FE_FabricAdapter] :::getNewDeviceMap devlist is null");
            return newDeviceMap;
        }
        for (FabricDevice device : devicelist) {
            if (device != null && device.getBasicInfo() != null && device.getBasicInfo().getDeviceId() != null && !device.getBasicInfo().getDeviceId().isEmpty()) {
                newDeviceMap.put(device.getBasicInfo().getDeviceId(), device);
            }
        }
        return newDeviceMap;
    }

    private void updateDeviceList(HashMap<String, FabricDevice> newDeviceMap) {
        // Pruning runs first, so an empty newDeviceMap removes every entry before the map is
        // replaced.
        deleteNotExistDevice(newDeviceMap);
        if (newDeviceMap == null || newDeviceMap.isEmpty()) {
            deviceMap = new ConcurrentHashMap<>();
            return;
        }
        setNewDeviceMapAndList(newDeviceMap);
    }

    private void setNewDeviceMapAndList(HashMap<String, FabricDevice> newDeviceMap) {
        FabricDevice currentDevice;
        for (Map.Entry<String, FabricDevice> entry : newDeviceMap.entrySet()) {
            if (entry.getKey() == null || entry.getKey().isEmpty()) {
                continue;
            } else {
                // Existing devices are updated in place instead of replaced, so objects handed out
                // earlier by getDevices stay current.
                if (deviceMap.containsKey(entry.getKey())) {
                    currentDevice = deviceMap.get(entry.getKey());
                    currentDevice.setBasicInfo(entry.getValue().getBasicInfo());
                    currentDevice.setOnlineState(entry.getValue().getOnlineState());
                    currentDevice.setAlarm(entry.getValue().isAlarm());
                    currentDevice.setAttributes(entry.getValue().getAttributes());
                } else {
                    deviceMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private void deleteNotExistDevice( HashMap<String, FabricDevice> newDeviceMap) {
        if (deviceMap != null && !deviceMap.isEmpty()) {
            // Removing through the entry-set iterator deletes the entry from deviceMap itself.
            Iterator<Map.Entry<String, FabricDevice>> iter = deviceMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, FabricDevice> entry = iter.next();
                if (!newDeviceMap.containsKey(entry.getKey())) {
                    iter.remove();
                }
            }
        }
    }

    protected FabricDeviceAttribute getOriginAttribute(String deviceId, String tag, String category) {
        // The snapshot is built only to test emptiness; the lookup below uses the map directly.
        List<FabricDevice> devices = getDevices();
        if (devices == null || devices.isEmpty() || deviceId == null || deviceId.isEmpty()) {
            return null;
        }
        FabricDevice device = deviceMap.get(deviceId);
        // Also requires the stored device's own id to equal the key before delegating to the
        // formatter with tag and category.
        if (device == null || device.getBasicInfo() == null || device.getBasicInfo().getDeviceId() == null || !device.getBasicInfo().getDeviceId().equals(deviceId)) {
            return null;
        }
        return mDeviceFormatter.convertStandardAttrToOriginAttr(device, tag, category);
    }


    /**
     * Returns true for any non-null listener; the list allows duplicates, so subscribing the same
     * listener twice delivers each event twice.
     */
    public boolean subscribe(IDeviceChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
            return true;
        }
        return false;
    }

    /**
     * Returns true for any non-null listener, even one that was never subscribed; remove drops one
     * occurrence.
     */
    public boolean unsubscribe(IDeviceChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
            return true;
        }
        return false;
    }

    private void notifyDeviceListener(String fabricEventId) {
        if (listeners != null) {
            for (IDeviceChangeListener listener : listeners) {
                listener.onDeviceListChanged(fabricEventId);
            }
        }
    }

    private void notifyAttributeChanged(String deviceID, String fabricEventId) {
        if (deviceID != null && !deviceID.isEmpty()) {
            // Adds under the same lock the sample subscriber uses to swap the list, so no id is
            // lost between its read and the replacement.
            synchronized (this) {
                mUpdateDeviceList.add(deviceID);
            }
            // The emitted id only wakes the sampler; what gets delivered is the whole pending
            // list, not just this id.
            noCancelTimerSubject.onNext(deviceID);
        }
    }

    protected int checkDeviceStatusChanged(FabricDevice newFabricDevice, FabricDevice currentDevice) {
        // Both null counts as unchanged, and exactly one null counts as an attribute change.
        if (newFabricDevice == null && currentDevice == null) {
            return DEVICE_NOT_CHANGE;
        }

        if (newFabricDevice == null ^ currentDevice == null) {
            return DEVICE_ATTRIBUTE_CHANGE;
        }

        Map<String, FabricDeviceAttribute> newAttrs = newFabricDevice.getAttributes();
        Map<String, FabricDeviceAttribute> currentAttrs = currentDevice.getAttributes();
        // Equal sizes, plus every new key present with an equal value, mean the attribute maps
        // match. Attributes outrank alarm: with the same attributes and alarm going from false to
        // true the result is 1, but any attribute difference returns 2 first.
        if (newAttrs.size() != currentAttrs.size()) {
            return DEVICE_ATTRIBUTE_CHANGE;
        }

        for(Map.Entry<String,FabricDeviceAttribute> entry : newAttrs.entrySet()) {
            if (!currentAttrs.containsKey(entry.getKey())) {
                return DEVICE_ATTRIBUTE_CHANGE;
            } else {
                if (!entry.getValue().equals(currentAttrs.get(entry.getKey()))) {
                    return DEVICE_ATTRIBUTE_CHANGE;
                }
            }
        }

        if (newFabricDevice.isAlarm() != currentDevice.isAlarm()) {
            return DEVICE_ALARM_STATUS_CHANGE;
        }

        return DEVICE_NOT_CHANGE;
    }

    protected boolean isFabricNeededAttribute(String attributeName) {
        return mAttributeFilter.isMatch(attributeName);
    }



    protected void setLoader(FabricDynamicRuleLoader loader) {
        mFabricDynamicRuleLoader = loader;
    }

    /**
     * Does nothing and never calls callback here; a subclass has to override it for a command to
     * run.
     */
    public void executeCommand(String deviceId, String tag, String category, final FabricCommandCallback callback) {

    }

    public void executeBatchCommand(List<String> deviceIdList, String tag, String category, final FabricBatchCommandCallback callback) {

    }

    /**
     * Builds ids of the form _<millis>_<int>; the random part can be negative, which adds a minus
     * sign after the second underscore.
     */
    private String generateEventId() {
        return String.format(Locale.getDefault(),"_%d_%d", System.currentTimeMillis(), new Random().nextInt());
    }
}
