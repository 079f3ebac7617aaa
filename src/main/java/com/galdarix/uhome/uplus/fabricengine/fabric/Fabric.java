/*
 * Keeps one filtered view of the devices a DeviceAdapter reports, computes a FabricState over them
 * with two engines, and pushes changed states to subscribed IFabricStateListener objects. The
 * adapter calls the inner change listener. A device-list change re-runs the DeviceFilter into
 * mDevicesMap and then recalculates, while an attribute change only recalculates. queryFabricState
 * runs the device engine and then the fabric engine over a snapshot of the map, and stores the
 * result in mCacheFabricState. The dispatch step compares against that cache to decide whether
 * listeners hear about the new state. Commands are checked against the filtered map before the
 * adapter sends them.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric;

import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceAdapter;
import com.galdarix.uhome.uplus.fabricengine.adapter.IDeviceChangeListener;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricBatchCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceAttribute;
import com.galdarix.uhome.uplus.fabricengine.device.filter.DeviceFilter;
import com.galdarix.uhome.uplus.fabricengine.device.model.OnlineStateEnum;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricBaseEngine;
import com.galdarix.uhome.uplus.fabricengine.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Fabric {
    /**
     * 运行中设备属性，用于查询用户家中一共有几个设备处于运转中状态
     */
    private final String RUNNING_COUNT = "runningCount";

    /**
     * 可执行操作的设备属性，用于查询用户家中一共有多少个设备可执行操作
     */
    private final String OPERATION_COUNT = "operatingCount";

    /**
     * Registered with the adapter in the constructor and removed in destroy. Both callbacks run on
     * whatever thread the adapter calls them from.
     */
    private final IDeviceChangeListener mDeviceChangeListener = new IDeviceChangeListener() {
        @Override
        public void onDeviceListChanged(String fabricEventId) {
            int deviceCount = getDeviceListCount();
            Log.logger().info("[FE_Fabric] :::fabricEventId:{}::: onDeviceListChanged filterDevices begin... deviceCount:{}， systemTag is {}, ", fabricEventId, deviceCount, mDeviceFilter);
            // Rebuilds mDevicesMap before calculating, so the state reflects devices that were
            // added or removed. The counts logged before and after show how many devices the
            // filter kept.
            filterDevices();//过滤

            deviceCount = getDeviceListCount();
            Log.logger().info("[FE_Fabric] :::fabricEventId:{}::: onDeviceListChanged filterDevices end...  deviceCount:{},", fabricEventId, deviceCount);
            //处理规则
            Log.logger().info("[FE_Fabric] :::fabricEventId:{}::: onDeviceListChanged queryFabricState begin... deviceCount:{}", fabricEventId, deviceCount);
            doFabricStateCalculateAndDispatch(fabricEventId);
            Log.logger().info("[FE_Fabric] :::fabricEventId:{}::: onDeviceListChanged queryFabricState end... deviceCount:{}", fabricEventId, deviceCount);
        }

        @Override
        public void onDeviceAttributeChanged(String fabricEventId, List<String> attributeNames) {
            int deviceCount = getDeviceListCount();
            Log.logger().info("[FE_Fabric] :::fabricEventId:{}::: onDeviceAttributeChanged queryFabricState begin... deviceCount:{}, systemTag is {}", fabricEventId, deviceCount, mDeviceFilter);
            // Membership is not re-filtered here and the attribute names are not consulted. Any
            // attribute change recalculates the whole state over the current map.
            doFabricStateCalculateAndDispatch(fabricEventId);
            Log.logger().info("[FE_Fabric] :::fabricEventId:{}::: onDeviceAttributeChanged queryFabricState end... deviceCount:{}", fabricEventId, deviceCount);
        }
    };
    private final DeviceAdapter mAdapter;
    private final DeviceFilter mDeviceFilter;
    private final FabricBaseEngine mFabricDeviceEngine;
    private final FabricBaseEngine mFabricEngine;
    /**
     * Last state returned by queryFabricState, and the baseline the dispatch step compares new
     * results against. It is null until the first query and again after destroy.
     */
    private FabricState mCacheFabricState = null;
    /**
     * Filtered devices keyed by device id, so of two devices with the same id only the later one
     * is kept. It starts empty and is filled only by filterDevices.
     */
    private final Map<String, FabricDevice> mDevicesMap = new ConcurrentHashMap<>();
    private final List<IFabricStateListener> mStateListenerList = new ArrayList<>();
    /**
     * Property names handed to the fabric engine. It stays empty unless a non-empty array is
     * passed in, and that array is copied, so later edits to the caller's array have no effect.
     */
    private List<String> mNeededPropertyList = new ArrayList<>();

    /**
     * Each collaborator is required, and a missing one raises a plain Exception. The device map is
     * still empty on return, so filterDevices must run before a query can yield anything but
     * EMPTY_STATE.
     */
    public Fabric(DeviceAdapter adapter, FabricBaseEngine fabricDeviceEngine, FabricBaseEngine fabricEngine,
                  DeviceFilter filter, String[] needProperty) throws Exception {
        if (adapter == null) {
            throw new Exception("createFabric error, No DeviceAdapter!");
        }
        if (fabricDeviceEngine == null) {
            throw new Exception("createFabric error, No FabricDeviceEngine!");
        }
        if (fabricEngine == null) {
            throw new Exception("createFabric error, No FabricEngine!");
        }
        if (filter == null) {
            throw new Exception("createFabric error, No DeviceFilter!");
        }
        this.mAdapter = adapter;
        this.mAdapter.subscribe(mDeviceChangeListener);
        this.mDeviceFilter = filter;
        this.mFabricDeviceEngine = fabricDeviceEngine;
        this.mFabricEngine = fabricEngine;

        if (needProperty != null && needProperty.length > 0) {
            this.mNeededPropertyList = new ArrayList<>(Arrays.asList(needProperty));
        }
    }

    /**
     * getDevices never returns null, so this is simply the map size read from a fresh copy.
     */
    private int getDeviceListCount() {
        return getDevices() != null ? getDevices().size() : 0;
    }

    private void doFabricStateCalculateAndDispatch(String fabricEventId) {
        // With no listeners nothing is calculated, so the cache keeps its older value and the
        // first dispatch after a subscribe compares against that.
        if (mStateListenerList.isEmpty()) {
            Log.logger().error("[FE_Fabric] :::fabricEventId:{}::: ,::::doFabricStateCalculateAndDispatch no listener:::,systemTag is {}, ", fabricEventId, mDeviceFilter);
            return;
        }
        // The cached state must be read before queryFabricState runs, because that call overwrites
        // mCacheFabricState. Comparing afterwards would always see equal states and never notify.
        FabricState cacheState = mCacheFabricState;
        FabricState queryState = queryFabricState();
        int fabricStateCount = queryState != null && queryState.getProperties() != null ? queryState.getProperties().size() : 0;
        Log.logger().info("[FE_Fabric] :::fabricEventId:{}::: ,:::fabric_state_count:{}:::,systemTag is {}, ", fabricEventId, fabricStateCount, mDeviceFilter);

        //回调给监听者
        if (queryState != null && (cacheState == null || !cacheState.equals(queryState))) {
            // Reached only when the new state differs from the one cached before the query. For
            // example, a fabric that drops to zero devices goes from a computed state to
            // EMPTY_STATE, and listeners receive that empty state; two empty results in a row
            // notify nobody.
            printFabricPropertyLog(RUNNING_COUNT, queryState);
            printFabricPropertyLog(OPERATION_COUNT, queryState);
            // Listeners are called in subscription order, on the thread that triggered the
            // recalculation.
            for (int i = 0; i < mStateListenerList.size(); ++i) {
                mStateListenerList.get(i).onStateChanged(queryState);
            }
        } else {
            Log.logger().info("[FE_Fabric] fabricState not change :::fabricEventId:{}::: ,:::fabric_state_count:{}:::,systemTag is {}, ", fabricEventId, fabricStateCount, mDeviceFilter);
        }
    }

    /**
     * Logs only how many devices the state lists under the given property, with 0 when the
     * property has no entry.
     */
    private void printFabricPropertyLog(String propertyName, FabricState fabricState) {
        if (fabricState == null || propertyName == null || propertyName.isEmpty()) {
            return;
        }
        List<FabricDevice> devices = fabricState.getDevicesByProperty(propertyName);
        Log.logger().info("[FE_Fabric] printFabricPropertyLog propertyName : {}::: ,:::devices count:{}:::", propertyName, devices == null ? 0 : devices.size());
    }

    /**
     * Returns a new list on each call, so callers may modify it without touching the map, though
     * the device objects themselves are shared with it.
     */
    public List<FabricDevice> getDevices() {
        return new ArrayList<>(mDevicesMap.values());
    }

    /**
     * The null check is needed because ConcurrentHashMap rejects null keys with a
     * NullPointerException. Unknown ids also yield null.
     */
    public FabricDevice getDeviceById(String deviceId) {
        if (deviceId == null || !mDevicesMap.containsKey(deviceId)) {
            return null;
        }
        return mDevicesMap.get(deviceId);
    }

    /**
     * Synchronized so that concurrent callers do not interleave the two engine passes or the cache
     * update. An empty device map, as before the first filterDevices or after destroy,
     * short-circuits to EMPTY_STATE and caches it.
     */
    public synchronized FabricState queryFabricState() {
        if (mFabricDeviceEngine == null || mFabricEngine == null || mDevicesMap.isEmpty()) {
            Log.logger().error("[FE_Fabric] queryFabricState param is error  :::systemTag is {}, ", mDeviceFilter);
            return mCacheFabricState = FabricState.EMPTY_STATE;
        }

        //先计算设备能力
        mFabricDeviceEngine.calculate(getDevices());

        //再去对规则进行计算求值
        FabricState tempState = mFabricEngine.calculate(getDevices(), mNeededPropertyList);
        // An equal result keeps the previously cached instance, so repeated identical calculations
        // return the same object.
        if (mCacheFabricState == null || !mCacheFabricState.equals(tempState)) {
            //实时计算结果发生变化
            mCacheFabricState = tempState;
        }
        return mCacheFabricState;
    }

    /**
     * Null and an already-subscribed listener (by equals) are ignored, so each listener is
     * notified at most once per change.
     */
    public void subscribe(final IFabricStateListener listener) {
        if ((listener != null) && (!mStateListenerList.contains(listener))) {
            mStateListenerList.add(listener);
        }
    }

    /**
     * 取消事件订阅
     */
    public void unsubscribe(IFabricStateListener listener) {
        // Null and unknown listeners are ignored.
        if ((listener != null) && (mStateListenerList.contains(listener))) {
            mStateListenerList.remove(listener);
        }
    }

    /**
     * Sends one batch command to every device in the filtered map that has basic info and is not
     * OFFLINE; the id list may be empty and is still passed on. Unlike the single-device form, it
     * does not check that the attribute exists or is writable on each device.
     */
    public void executeCommand(String attrName, String attrValue, FabricBatchCommandCallback callback) throws IllegalArgumentException {
        if (attrName == null || attrName.isEmpty() || attrValue == null || attrValue.isEmpty()) {
            throw new IllegalArgumentException("fabric executeCommand error , Parameter Error!");
        }
        List<FabricDevice> devices = getDevices();
        List<String> deviceIds = new ArrayList<>();
        for (FabricDevice device : devices) {
            if (device == null || device.getBasicInfo() == null || OnlineStateEnum.OFFLINE == device.getOnlineState()) {
                continue;
            }
            deviceIds.add(device.getBasicInfo().getDeviceId());
        }
        mAdapter.executeBatchCommand(deviceIds, attrName, attrValue, callback);
    }

    /**
     * The call is rejected before it reaches the adapter whenever isIllegalCommandArgument finds
     * any problem.
     */
    public void executeCommand(String deviceId, String attrName, String attrValue, FabricCommandCallback callback) throws IllegalArgumentException {
        if (isIllegalCommandArgument(deviceId, attrName, attrValue)) {
            throw new IllegalArgumentException("fabric executeCommand error , Parameter Error!");
        }
        mAdapter.executeCommand(deviceId, attrName, attrValue, callback);
    }

    /**
     * Returns true for any of these: a null or empty argument, a device outside this fabric's
     * filtered map, a device that is OFFLINE or has no basic info, a device with no attributes, or
     * an attribute that is absent or not writable. For example, a known online device whose
     * attrName maps to a read-only attribute is rejected.
     */
    private boolean isIllegalCommandArgument(String deviceId, String attrName, String attrValue) {
        if (deviceId == null || deviceId.isEmpty() || attrName == null || attrName.isEmpty() || attrValue == null || attrValue.isEmpty()) {
            return true;
        }
        FabricDevice targetDevice = mDevicesMap.get(deviceId);
        if (targetDevice == null || targetDevice.getBasicInfo() == null || OnlineStateEnum.OFFLINE == targetDevice.getOnlineState()) {
            return true;
        }
        Map<String, FabricDeviceAttribute> attributes = targetDevice.getAttributes();
        if (attributes == null || attributes.isEmpty()) {
            return true;
        }
        FabricDeviceAttribute deviceAttribute = attributes.get(attrName);
        return deviceAttribute == null || !deviceAttribute.isWritable();
    }

    /**
     * Detaches from the adapter and clears the cache, devices and listeners. Later queries return
     * EMPTY_STATE because the map is empty.
     */
    public void destroy() {
        if (mAdapter != null) {
            mAdapter.unsubscribe(mDeviceChangeListener);
        }
        mCacheFabricState = null;
        mDevicesMap.clear();
        mStateListenerList.clear();
    }

    /**
     * Package-private so FabricFactory can populate the map right after construction. The map is
     * cleared first so that devices the filter no longer returns disappear; when the filter
     * returns nothing, the map stays empty.
     */
    void filterDevices() {
        mDevicesMap.clear();
        List<FabricDevice> filteredDevices = mDeviceFilter.filter(mAdapter.getDevices());
        if (filteredDevices.isEmpty()) {
            return;
        }
        for (int i = 0; i < filteredDevices.size(); ++i) {
            FabricDevice device = filteredDevices.get(i);
            mDevicesMap.put(device.getBasicInfo().getDeviceId(), device);
        }
    }

}
