/*
 * Gathers device discovery results from the BLE, ADV, Mesh, Local, LAN, SoftAP and Zigbee scan
 * routes, all received as UHomeMq topics, and merges them per device tmpId into one
 * DeviceControlStrategy held in deviceCache. Each result is converted by its ScanRoute and then
 * either refreshes an already published entry or is dispatched, with a cached or freshly queried
 * cloud payload, through combineAndPublish and publishConfig. Those steps decide whether to emit
 * Configure_* and Control_* topics. Each route's entry expires through a delayed UHomeMq message
 * keyed by buildKey, and expiry, Bluetooth off, missing SoftAP hits or explicit deletes all end in
 * removeByKey or removeDevice. initialize must run before any topic is handled, and release undoes
 * its subscriptions.
 */
package com.galdarix.uhome.search.dispatch;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.sumhttp.bean.dto.ServiceDeviceFindResultDto;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.ProductInfo;
import com.galdarix.library.sumhttp.response.ShortCodeToLongCodeResponse;
import com.galdarix.uhome.search.api.QcDeviceControllerImpl;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.search.finder.BleProtocolFinder;
import com.galdarix.uhome.search.json.SearchProtocol;
import com.galdarix.uhome.search.json.notify.UnconnectedDevInfo;
import com.galdarix.uhome.search.service.entity.BleAdvUnboundEntry;
import com.galdarix.uhome.search.service.entity.BleGbDeviceInfo;
import com.galdarix.uhome.search.service.entity.BssidSearchResult;
import com.galdarix.uhome.search.service.entity.MeshDeviceUUIDInfo;
import com.galdarix.uhome.search.service.entity.SsidBssid;
import com.galdarix.uhome.search.service.entity.UnconnDevResult;
import com.galdarix.uhome.usdk.base.api.QCDeviceController;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.json.dto.SlaveInfoDTO;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.library.mq.OnMsgCallback;
import com.galdarix.uhome.usdk.library.mq.OnTopicListener;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备调度器：汇聚各模块扫描结果，组装设备缓存，决定配网/控制分发，并管理有效期与状态同步。
 */
public class DeviceDispatcher {

    /** 设备状态缓存：key 为设备 tmpId。 */
    private final ConcurrentHashMap<String, DeviceControlStrategy> deviceCache = new ConcurrentHashMap<>();
    /**
     * Prefix used on every log line so dispatcher logs can be filtered together.
     */
    private static final String TAG = "UHomeDispatcher";
    /** 云端产品信息缓存，key 为短码。 */
    private final Map<String, ProductInfo> productInfoCache = new ConcurrentHashMap<>();
    /** 扫描各模块结果 Topic。 */
    private final String[] scanTopics = {"Scan_BLE_Res", "Scan_ADV_Res", "Scan_Mesh_Res", "Scan_Local_Res"};

    /**
     * Set by initialize and cleared by release so that a repeated initialize does not subscribe
     * the listeners twice.
     */
    private boolean running = false;
    /** 回调：设备数据项有效期到期，回收设备数据项。 */
    private final OnMsgCallback expireCallback = msg -> removeByKey(msg.key, (ScanRoute) msg.obj);
    /** 监听：本地设备移除结果 topic。 */
    private final OnTopicListener localRemoveListener = (topic, message) -> {
        // The message carries a scan key, not a tmpId, so the Local route's target is looked up
        // first to find which device it belongs to.
        String key = (String) message.obj;
        ScanItem target = ScanRoute.Local.getTargetByKey(key);
        if (target == null) {
            return;
        }
        String deviceTmpId = target.getDeviceTmpId();
        if (TextUtils.isEmpty(deviceTmpId)) {
            return;
        }
        // Rebuilds the same route-prefixed key that scheduleDelayed uses, so a local removal
        // follows the same path as a Local expiry.
        key = buildKey(deviceTmpId, ScanRoute.Local);
        removeByKey(key, ScanRoute.Local);
    };

    /** 监听：LAN 发现结果 topic。 */
    private final OnTopicListener lanListener = (topic, message) -> {
        // Anything other than an UnconnDevResult is ignored, and each UnconnectedDevInfo in it
        // goes through the shared onScanResult pipeline as a LAN result.
        if (!(message.obj instanceof UnconnDevResult)) {
            return;
        }
        List<UnconnectedDevInfo> infoList = ((UnconnDevResult) message.obj).getInfos();
        if (infoList == null || infoList.size() <= 0) {
            return;
        }
        for (UnconnectedDevInfo info : infoList) {
            onScanResult(ScanRoute.LAN, info);
        }
    };

    /** 监听：SoftAP 发现结果 topic。 */
    private final OnTopicListener softApListener = (topic, message) -> {
        // A null list is replaced by an empty one rather than returning, so that
        // removeMissingSoftAp still runs and drops every previously seen SoftAP device.
        List<SsidBssid> foundList = ((BssidSearchResult) message.obj).getBssidList();
        if (foundList == null) {
            foundList = new ArrayList<>();
        }
        for (SsidBssid ssidBssid : foundList) {
            onScanResult(ScanRoute.SoftAp, ssidBssid);
        }
        // Runs after all current hits are dispatched, so only entries absent from this scan are
        // removed.
        removeMissingSoftAp(foundList);
    };

    /** 监听：zigbee 发现结果 topic。 */
    private final OnTopicListener zigbeeListener = (topic, message) -> {
        uSDKLogger.d("%s zigbee scan found %s %s", TAG, topic, message.obj);
        // The payload is cast without a check, and each SlaveInfoDTO is fed to onScanResult as a
        // Zigbee result.
        List<SlaveInfoDTO> findList = (List<SlaveInfoDTO>) message.obj;
        for (SlaveInfoDTO info : findList) {
            onScanResult(ScanRoute.Zigbee, info);
        }
    };

    /** 监听：BLE/ADV/MESH 发现结果 topic。 */
    private final OnTopicListener scanResultListener = (topic, message) -> {
        if (message == null) {
            return;
        }
        // Only topics that map to a known route are handled. The four scanTopics share this
        // listener, and the route is recovered from the topic name.
        ScanRoute mode = ScanRoute.fromResultEvent(topic);
        if (mode == ScanRoute.Unknown) {
            return;
        }
        if (message.obj == null) {
            return;
        }
        onScanResult(mode, message.obj);
    };

    /** 监听：蓝牙开关状态，关闭时清理相关发现缓存。 */
    private final OnTopicListener bleStateListener = (topic, msg) -> {
        // Only the off state matters. Turning Bluetooth on triggers nothing here, because new
        // scans re-add devices.
        int state = (int) msg.obj;
        if (state != BluetoothAdapter.STATE_OFF) {
            return;
        }
        // All three routes depend on Bluetooth, so their published entries go through removeByKey
        // exactly as if each had expired.
        removeAllPublished(ScanRoute.BLE);
        removeAllPublished(ScanRoute.ADV);
        removeAllPublished(ScanRoute.Mesh);
    };

    /** 监听：删除已绑定设备的命令。 */
    private final OnTopicListener boundDeleteListener = (topic, message) -> {
        if (message == null) {
            return;
        }
        // The payload is the tmpId posted by sendBoundDelete.
        String tmpId = (String) message.obj;
        removeDevice(tmpId);
    };
    /** 监听：设备控制状态更新。 */
    private final OnTopicListener controlStateListener = (topic, message) -> {
        if (message == null) {
            return;
        }
        String tmpId = (String) message.obj;
        if (TextUtils.isEmpty(tmpId)) {
            return;
        }
        // Unknown or already removed devices are ignored, while a cached one has its current
        // device info re-published as Configure_Update.
        DeviceControlStrategy controlStrategy = deviceCache.get(tmpId);
        if (controlStrategy == null) {
            return;
        }
        publish("Configure_Update", controlStrategy.getDeviceInfo());
    };

    /** 构造并注册 BLE v2 协议解析。 */
    protected DeviceDispatcher() {
        // Registers the BLE v2 protocol before any scan result can arrive, since every instance
        // goes through this constructor.
        SearchProtocol.registerBleV2();
    }

    /** 创建调度器实例。 */
    static DeviceDispatcher create() {
        // Package-level factory, so callers outside the package cannot create an instance
        // directly.
        return new DeviceDispatcher();
    }

    /** 启动调度，订阅各模块全部 topic。 */
    public void initialize() {
        // A second call while running only logs, so listeners are never subscribed twice.
        if (running) {
            uSDKLogger.d("%s initialize with isRunning!", TAG);
            return;
        }
        running = true;
        uSDKLogger.d("%s initialize", TAG);
        // 扫描结果监听
        UHomeMq uHomeMq = UHomeMq.instance();
        // The BLE, ADV, Mesh and Local result topics all share scanResultListener, which picks the
        // route from the topic name.
        for (String topic : scanTopics) {
            uHomeMq.subscribeTopic(topic, scanResultListener);
        }
        // WiFi 扫描结果监听
        uHomeMq.subscribeTopic("Scan_WiFi_Res", softApListener);
        // LAN 扫描结果监听
        uHomeMq.subscribeTopic("Scan_LAN_Res", lanListener);
        // 本地移除
        uHomeMq.subscribeTopic("Scan_Local_Remove_Res", localRemoveListener);
        // zigbee 扫描结果监听
        uHomeMq.subscribeTopic("Scan_Zigbee_Res", zigbeeListener);
        // 蓝牙开关状态监听
        uHomeMq.subscribeTopic("TopicBLEState", bleStateListener);
        // 删除已绑定设备监听
        uHomeMq.subscribeTopic("BOUND_DELETE", boundDeleteListener);
        // 设备控制状态更新
        uHomeMq.subscribeTopic("deviceControlState", controlStateListener);
    }

    /** 释放调度器：取消订阅并清空缓存。 */
    public void release() {
        // Caches are cleared before unsubscribing, and release runs its steps even if initialize
        // was never called.
        running = false;
        uSDKLogger.d("%s release", TAG);
        deviceCache.clear();
        // Also clears the per-route target and payload caches kept by ScanRoute, so a later
        // initialize starts with no known devices.
        ScanRoute.clearAllCaches();
        // 扫描结果监听
        UHomeMq uHomeMq = UHomeMq.instance();
        for (String topic : scanTopics) {
            uHomeMq.unsubscribeTopic(topic, scanResultListener);
        }
        // WiFi 扫描结果监听
        uHomeMq.unsubscribeTopic("Scan_WiFi_Res", softApListener);
        // LAN 扫描结果监听
        uHomeMq.unsubscribeTopic("Scan_LAN_Res", lanListener);
        // 本地移除
        uHomeMq.unsubscribeTopic("Scan_Local_Remove_Res", localRemoveListener);
        // zigbee 扫描结果监听
        uHomeMq.unsubscribeTopic("Scan_Zigbee_Res", zigbeeListener);
        // 蓝牙开关状态监听
        uHomeMq.unsubscribeTopic("TopicBLEState", bleStateListener);
        // 删除已绑定设备监听
        uHomeMq.unsubscribeTopic("BOUND_DELETE", boundDeleteListener);
        // 设备控制状态更新
        uHomeMq.unsubscribeTopic("deviceControlState", controlStateListener);
    }

    /** 开始扫描：对已缓存设备重新下发分发消息。 */
    public void startScan() {
        // With nothing cached there is nothing to re-announce, because new scans will publish
        // through the normal pipeline.
        if (deviceCache.isEmpty()) {
            uSDKLogger.d("%s start scan with empty caches", TAG);
            return;
        }
        uSDKLogger.d("%s start scan with publish cache", TAG);
        // Read once before the loop, so every entry is judged against the same Bluetooth state.
        boolean bluetoothIsEnable = BluetoothUtils.isBluetoothIsEnable();
        for (Map.Entry<String, DeviceControlStrategy> entry : deviceCache.entrySet()) {
            DeviceControlStrategy strategy = entry.getValue();
            // A device whose accessory is ready is re-added only while Bluetooth is on. Otherwise
            // it still gets Configure_Add if it is valid, so a valid device is announced whatever
            // the Bluetooth state.
            if (bluetoothIsEnable && strategy.isAccessoryReady()) {
                publish("Configure_Add", strategy.getDeviceInfo());
            } else if (strategy.isValid()) {
                publish("Configure_Add", strategy.getDeviceInfo());
            }
        }
    }

    /** 停止扫描：清理过期项、缓存并下发配置删除。 */
    public void stopScan() {
        uSDKLogger.d("%s stop scan", TAG);
        List<String> removeKeys = new CopyOnWriteArrayList<>();
        for (Map.Entry<String, DeviceControlStrategy> entry : deviceCache.entrySet()) {
            DeviceControlStrategy strategy = entry.getValue();
            // Invalid entries are skipped and therefore stay in deviceCache after stopScan.
            if (!strategy.isValid()) {
                continue;
            }
            ScanRoute module = strategy.getMode();
            if (module == null) {
                continue;
            }
            long validMs = module.getTimeoutMs();
            String tmpId = entry.getKey();
            // A positive timeout means scheduleDelayed queued an expiry message under this key,
            // and removing it stops a stale expiry from firing after the scan has stopped.
            if (validMs > 0) {
                String key = buildKey(tmpId, module);
                UHomeMq.instance().remove(key);
            }
            removeKeys.add(tmpId);
        }
        // Removal happens in a second pass after the iteration has collected the ids, and each
        // removed strategy is reset.
        for (String tmpId : removeKeys) {
            DeviceControlStrategy strategy = deviceCache.remove(tmpId);
            if (strategy == null) {
                continue;
            }
            strategy.reset();
        }
        ScanRoute.clearAllConfigCaches();
    }

    /** 发现后分发：优先用缓存组装，否则请求后再组装。 */
    private void dispatchFound(ScanRoute module, ScanItem<?> result) {
        // If the route already holds a cloud payload for this result, the device is merged
        // straight away without a network query.
        ServiceDeviceFindResultDto cached = module.getCachedPayload(result);
        if (cached != null) {
            combineAndPublish(module, result, cached);
            return;
        }
        // A query already in flight for this result drops the duplicate, and the later callback
        // handles the device.
        if (module.isQuerying(result)) {
            return;
        }
        module.queryDeviceInfo(result, callback -> {
            if (callback == null) {
                return;
            }
            // The query result is re-posted through UHomeMq, so combineAndPublish runs from the
            // queue's dispatch and not inside the query callback. A null payload ends the flow
            // with nothing published.
            UHomeMq.obtain(message -> combineAndPublish(module, result, callback)).send();
        });
    }

    /** 汇聚查询结果，更新缓存并发布配网消息。 */
    private void combineAndPublish(ScanRoute module, ScanItem<?> result, ServiceDeviceFindResultDto payload) {
        // The cloud tmpId is the deviceCache key that joins results from different routes for the
        // same device, so a payload without it cannot be merged.
        String tmpId = payload.getDeviceTmpId();
        if (TextUtils.isEmpty(tmpId)) {
            uSDKLogger.d("%s empty deviceTmpId, so ignored", TAG);
            return;
        }
        /** 云端返回需要鉴权 & 快连匹配不上 */
        boolean needAuth = result.getPriority() == 1;
        // A BLE result with priority 1 is dropped unless ApNameParser accepts the tmpId and
        // experience value as quick connection. Other routes pass even when priority is 1.
        if (needAuth && module == ScanRoute.BLE && !ApNameParser.isQuickConnection(tmpId, payload.getExperience())) {
            uSDKLogger.d("%s combine2Publish return with needAuth=1 and not qc device %s", TAG, payload);
            return;
        }
        DeviceControlStrategy controlStrategy = deviceCache.get(tmpId);
        boolean needAdd = false;
        if (controlStrategy == null) {
            // The first sighting creates the strategy from the scan item, attaches this route's
            // target, applies the payload and caches it. needAdd then makes later publishing use
            // Configure_Add.
            controlStrategy = result.createSession(tmpId);
            module.attachTarget(controlStrategy, result);
            controlStrategy.applyFindResult(module, payload);
            deviceCache.put(tmpId, controlStrategy);
            needAdd = true;
        } else {
            // attachTarget may return a different strategy than the one passed in, so its return
            // value is used for the merge.
            controlStrategy = module.attachTarget(controlStrategy, result);
            controlStrategy.mergeFindResult(module, payload);
        }
        // The strategy stays cached even when its config type is rejected, and nothing is
        // published for this result.
        if (!controlStrategy.normalizeConfigType()) {
            uSDKLogger.d("%s %s %s config type is invalid", TAG, module.getResultEvent(), result.getKey());
            return;
        }
        module.applyCachedInfo(controlStrategy);
        publishConfig(needAdd, module, controlStrategy);
    }

    /** 发布配网/控制消息并同步过期。 */
    private void publishConfig(boolean needAdd, ScanRoute module, DeviceControlStrategy strategy) {
        boolean valid;
        // An accessory-ready device skips the typeId and quick-connection checks and is published
        // directly.
        if (strategy.isAccessoryReady()) {
            // 可直连控制
            publishAddOrUpdate(needAdd, module, strategy);
            return;
        }
        if (!shouldPublish(module, strategy)) {
            return;
        }
        // Valid devices get a control add or update. A device that is configured but no longer
        // valid is torn down, and one that is neither is only logged.
        valid = strategy.isValid();
        if (valid) {
            publishControl(needAdd ? "Configure_Add" : "Configure_Update", module, strategy);
        } else if (strategy.isConfigured()) {
            publishRemoval(module, strategy);
        } else {
            uSDKLogger.d("%s %s isConfig=0 && isControl=0", strategy.getKey(), strategy.getTmpId());
        }
    }

    /** 判断是否应发布：检查 typeId 与快连状态。 */
    private boolean shouldPublish(ScanRoute module, DeviceControlStrategy strategy) {
        // ADV and Mesh devices without a typeId are held back until one is resolved, possibly from
        // the cloud.
        if (isTypeIdMissing(module, strategy)) {
            uSDKLogger.d("%s typeId is required", TAG);
            return false;
        }
        // 快连检查结果为 1 时暂不发布
        int result = checkQuickConn(module, strategy);
        // checkQuickConn returns 1 only while a SoftAP-only quick-connect device waits for its
        // broadcast delay, and 0 in every other case.
        return result != 1;
    }

    /** 检查 ADV/Mesh 缺少 typeId 时尝试从云端补齐。 */
    private boolean isTypeIdMissing(ScanRoute module, DeviceControlStrategy strategy) {
        // Other routes never require a typeId, and a strategy that already has one passes.
        if (module != ScanRoute.ADV && module != ScanRoute.Mesh) {
            return false;
        }
        if (!TextUtils.isEmpty(strategy.getTypeId())) {
            return false;
        }
        int offset = module.ordinal();
        String shortCode = null;
        // For Mesh the Mesh slot must be filled, and for ADV the ADV slot. For example, Mesh with
        // an empty slot falls into the first branch, where the ADV test fails, shortCode stays
        // null and the method returns true.
        if (module != ScanRoute.Mesh || strategy.getSlot(offset) == null) {
            if (module == ScanRoute.ADV && strategy.getSlot(offset) != null) {
                BleAdvUnboundEntry adv = (BleAdvUnboundEntry) strategy.getSlotValue(offset);
                if (adv == null) {
                    return true;
                }
                shortCode = adv.getProductCode();
                // The product code found in the slot is the short code. It is exchanged for a
                // typeId, and null is returned while a cloud request is pending.
                shortCode = getTypeIdFromCloud(shortCode, module, strategy);
            }
        } else {
            MeshDeviceUUIDInfo mesh = (MeshDeviceUUIDInfo) strategy.getSlotValue(offset);
            if (mesh == null) {
                return true;
            }
            shortCode = mesh.getProductCode();
            shortCode = getTypeIdFromCloud(shortCode, module, strategy);
        }
        if (!TextUtils.isEmpty(shortCode)) {
            // A resolved typeId is stored on the strategy so later checks pass without another
            // lookup.
            strategy.setTypeId(shortCode);
            return false;
        }
        return true;
    }

    /** 检查快连状态，确保配置通道齐全后才放行。 */
    private int checkQuickConn(ScanRoute module, DeviceControlStrategy strategy) {
        // Unconfirmed devices need no quick-connect handling and are allowed through.
        if (!strategy.isConfirmed()) {
            return 0;
        }
        String tmpId = strategy.getKey();
        String logTag = "QuickConn_" + tmpId;
        UHomeDeviceInfo deviceInfo = strategy.getDeviceInfo();
        QCDeviceInfo qcInfo = deviceInfo.getQCDeviceInfo();
        BleGbDeviceInfo bleGb = (BleGbDeviceInfo) strategy.getSlotValue(ScanRoute.BLE.ordinal());
        QCDeviceController currentController = qcInfo.getQCDeviceController();
        // 如果控制委托为空, 则创建
        if (currentController == null) {
            // When no controller exists one is built. Its message callback re-publishes
            // Configure_Add, and its auth listener pushes a Configure_Update through
            // publishControl.
            currentController = QcDeviceControllerImpl.newBuilder(deviceInfo)
                    .setMessageCallback(message -> publish("Configure_Add", deviceInfo))
                    .setAuthListener(info -> publishControl("Configure_Update", module, strategy)).build();
        }
        // 延迟广播
        if (module == ScanRoute.SoftAp && bleGb == null) {
            if (!currentController.isSoftApDelayCompleted()) {
                return 1;
            }
        }
        // Without BLE data there is no configurable flag to act on, so the device passes with no
        // auth change.
        if (bleGb == null) {
            uSDKLogger.d("QuickConnIn with BLE is empty %s %s", logTag, module);
            return 0;
        }
        // 处理BLE在线
        if (module == ScanRoute.BLE) {
            // Only BLE sightings drive auth. The configurable flag 1 starts auth, 0 clears it, and
            // any other value leaves auth unchanged.
            currentController.whenBleIn();
            int bleConfig = bleGb.getIsConfigurable();
            // 1 -> 认证，0 -> 取消认证
            if (bleConfig == 1) {
                currentController.auth();
            } else if (bleConfig == 0) {
                currentController.cleanAuth();
            }
        }
        return 0;
    }

    /** 设置缓存并启动延迟过期。 */
    private void publishPrepared(ScanRoute module, DeviceControlStrategy strategy) {
        // Needs this route's slot to be filled. Without it no expiry is armed and the route cache
        // is not updated.
        ScanItem result = strategy.getSlot(module.ordinal());
        if (result == null) {
            uSDKLogger.d("%s publish prepare parse null, route = %s, proxy = %s", TAG, module, strategy);
            return;
        }
        // Arms or restarts the expiry, then marks the item as cached, so the next hit with the
        // same key takes the cleanPublished path instead of being dispatched again.
        scheduleDelayed(strategy.getTmpId(), module);
        module.putCache(result);
    }

    /** 发布配网消息，并按需发布控制消息。 */
    private void publishAddOrUpdate(boolean needAdd, ScanRoute module, DeviceControlStrategy strategy) {
        String tmpId = strategy.getTmpId();
        if (TextUtils.isEmpty(tmpId)) {
            return;
        }
        // Expiry and route cache are set before the topics go out.
        publishPrepared(module, strategy);
        String topic = needAdd ? "Configure_Add" : "Configure_Update";
        UHomeDeviceInfo deviceInfo = strategy.getDeviceInfo();
        publish(topic, deviceInfo);
        // A new controllable device also announces Control_IN_CONFIGURE with its tmpId. Otherwise
        // a configured device gets Control_Update with BLE info filled in, and a valid device seen
        // again that is not configured gets only the configure topic.
        boolean controllable = strategy.isValid();
        if (controllable && needAdd) {
            publish("Control_IN_CONFIGURE", tmpId);
        } else if (strategy.isConfigured()) {
            deviceInfo = strategy.fillBleInfo(module);
            publish("Control_Update", deviceInfo);
        }
    }

    /** 发布控制 Add/Update，确保可控设备加入控制通道。 */
    private void publishControl(String event, ScanRoute module, DeviceControlStrategy strategy) {
        String tmpId = strategy.getTmpId();
        if (TextUtils.isEmpty(tmpId)) {
            return;
        }
        publishPrepared(module, strategy);
        // For an add, Control_IN_CONFIGURE is sent before the Configure_Add that carries the
        // device info.
        if ("Configure_Add".equals(event)) {
            publish("Control_IN_CONFIGURE", tmpId);
        }
        publish(event, strategy.getDeviceInfo());
    }

    /** 发布删除消息。 */
    private void publishRemoval(ScanRoute module, DeviceControlStrategy strategy) {
        String tmpId = strategy.getTmpId();
        if (TextUtils.isEmpty(tmpId)) {
            return;
        }
        // The device stays in deviceCache and keeps its expiry, while auth is cleared and
        // subscribers receive a BLE-filled Control_Update followed by Configure_Delete.
        publishPrepared(module, strategy);
        UHomeDeviceInfo deviceInfo = strategy.fillBleInfo(module);
        QCDeviceController controller = deviceInfo.getQCDeviceInfo().getQCDeviceController();
        if (controller != null) controller.cleanAuth();
        publish("Control_Update", deviceInfo);
        publish("Configure_Delete", tmpId);
    }

    /** 发送控制消息，供外部模块订阅。 */
    private void publish(String topic, Object data) {
        // Sends immediately, with no key and no delay.
        sendMessage(topic, null, 0, data);
    }

    /** 发送消息封装。 */
    private void sendMessage(String topic, String key, long delay, Object data) {
        uSDKLogger.d("%s publish %s %s %s %s", TAG, key, topic, delay, data);
        // Null payloads are logged and then dropped without sending, so callers can pass possibly
        // missing device info.
        if (data == null) {
            return;
        }
        UHomeMq.obtainTopic(topic)
                .obj(data)
                .key(key)
                .delay(delay)
                .send();
    }

    /** 删除设备缓存，清理所有模块并通知删除消息。 */
    private void removeDevice(String tmpId) {
        if (TextUtils.isEmpty(tmpId)) {
            return;
        }
        // Calling this again for a removed device only logs, because the first call already took
        // the entry out.
        DeviceControlStrategy strategy = deviceCache.remove(tmpId);
        if (strategy == null) {
            uSDKLogger.d("%s device %s already remove", TAG, tmpId);
            return;
        }
        UHomeDeviceInfo deviceInfo = strategy.getDeviceInfo();
        if (deviceInfo != null) {
            QCDeviceController controller = deviceInfo.getQCDeviceInfo().getQCDeviceController();
            if (controller != null) controller.cleanAuth();
        }
        // Clears the device from every route holder before telling subscribers it is gone.
        ScanRoute.removeAllFromHolder(strategy);
        publish("Configure_Delete", tmpId);
    }

    /** 根据 key 删除单模块扫描结果并处理快连回退。 */
    private void removeByKey(String key, ScanRoute module) {
        // Keys are built as the route's result event plus the tmpId, and a key with a different
        // route prefix is ignored.
        String prefix = module.getResultEvent();
        if (!key.startsWith(prefix)) {
            return;
        }
        String tmpId = key.replace(prefix, "");
        DeviceControlStrategy strategy = deviceCache.remove(tmpId);
        if (strategy == null) {
            return;
        }
        QCDeviceInfo qcInfo = strategy.getDeviceInfo().getQCDeviceInfo();
        // A device whose quick-connect auth has completed is put back and its expiry re-armed, so
        // an expiring route does not drop an authenticated device.
        if (qcInfo.isAuthCompleted()) {
            deviceCache.put(tmpId, strategy);
            publishPrepared(module, strategy);
            return;
        }
        int offset = module.ordinal();
        // Only this route's data is dropped, and the strategy survives if another route still
        // holds data for the device.
        module.removeCache(strategy.getSlot(offset));
        strategy.clearSlot(offset);
        ScanRoute nextModule = strategy.firstAvailableMode();
        if (nextModule != null) {
            uSDKLogger.d("publishDelete currentModule %s %s %s", strategy.getKey(), nextModule.getResultEvent(), tmpId);
            deviceCache.put(tmpId, strategy);
            ScanItem nextItem = strategy.getSlot(nextModule.ordinal());
            ServiceDeviceFindResultDto nextPayload = nextModule.getCachedPayload(nextItem);
            // The device is re-published from the remaining route using that route's cached
            // payload, as if the route had just found it.
            combineAndPublish(nextModule, nextItem, nextPayload);
            return;
        }
        // No route remains, so any pending expiry under this key is removed and the device stays
        // out of deviceCache.
        UHomeMq.instance().remove(key);
        String delEvent = "Control_Delete";
        // Traced outcomes: a valid device with a controller gets its auth cleared and then
        // Control_Delete and Configure_Delete, a valid device without a controller gets only
        // Configure_Delete, and an invalid device gets only Control_Delete.
        if (strategy.isValid()) {
            QCDeviceController controller = qcInfo.getQCDeviceController();
            if (controller != null) {
                controller.cleanAuth();
                delEvent = "Control_Delete";
                publish(delEvent, tmpId);
            }
            delEvent = "Configure_Delete";
        }
        publish(delEvent, tmpId);
    }

    /** 构建缓存 key。 */
    private String buildKey(String id, ScanRoute module) {
        // The route's result event followed by the tmpId. The same form is used for expiry
        // messages and in removeByKey, which strips the prefix back off.
        return module.getResultEvent() + id;
    }

    /** 安排延迟过期移除。 */
    private void scheduleDelayed(String tmpId, ScanRoute module) {
        // A negative timeout means this route's entries never expire.
        long delay = module.getTimeoutMs();
        if (delay < 0) {
            return;
        }
        String key = buildKey(tmpId, module);
        // Removing any pending message under the same key first makes each new sighting push the
        // expiry back instead of stacking timers.
        UHomeMq.instance().remove(key);
        UHomeMq.obtainDelay(delay, expireCallback).obj(module).key(key).send();
    }

    /** 从云端获取 typeId 并完成配网。 */
    private String getTypeIdFromCloud(String key, ScanRoute module, DeviceControlStrategy strategy) {
        // A cached entry that is still requesting means a lookup is in flight and returns null. A
        // finished entry returns its stored typeId without a new request.
        ProductInfo exist = productInfoCache.get(key);
        if (exist != null) {
            if (exist.isRequesting()) {
                return null;
            }
            return exist.getTypeId();
        }
        String tmpId = strategy.getKey();
        uSDKLogger.d("%s getTypeIdFromCloud start %s %s", TAG, tmpId, key);
        // The placeholder is cached before the request starts, so concurrent checks for the same
        // short code do not send duplicate requests.
        ProductInfo info = new ProductInfo();
        info.setRequesting(true);
        productInfoCache.put(key, info);
        HttpRequestManager.getInstance().shortCodeToLongCode(key, new IResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                handleResponse((ShortCodeToLongCodeResponse) response);
            }

            @Override
            public void onError(Exception e) {
                uSDKLogger.d("%s getTypeIdFromCloud error %s", TAG, tmpId);
                info.setRequesting(false);
                // On error the placeholder is removed, so the next check for this short code sends
                // a new request.
                productInfoCache.remove(key);
            }

            public void handleResponse(ShortCodeToLongCodeResponse result) {
                uSDKLogger.d("%s getTypeIdFromCloud success %s %s", TAG, tmpId, result);
                info.setRequesting(false);
                // A null or failed response only clears the requesting flag. The entry stays
                // cached, and later checks return its typeId without a new request.
                if (result == null || !result.validate()) {
                    return;
                }
                ProductInfo data = result.getData();
                String typeId = data.getTypeId();
                info.setAppTypeCode(data.getAppTypeCode());
                info.setMidTypeCode(data.getMidTypeCode());
                info.setProductCode(data.getProductCode());
                info.setTypeId(typeId);
                // The resolved typeId is stored on both the cache entry and the strategy, and
                // publishConfig is re-run with needAdd true, since the first pass was held back
                // waiting for it.
                strategy.setTypeId(typeId);
                publishConfig(true, module, strategy);
            }
        });
        // Always null for a new request, so the caller treats the typeId as missing until the
        // callback re-publishes.
        return null;
    }

    /** 处理单模块扫描结果，拦截非法、重复或需重试的项。 */
    protected void onScanResult(ScanRoute module, Object raw) {
        // Each route turns its own raw payload into a ScanItem, and an unrecognised payload yields
        // null and is dropped.
        ScanItem result = module.toTarget(raw);
        if (result == null) {
            return;
        }
        String key = result.getKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Results the route reports as already having a scan response are ignored.
        if (module.hasScanResponse(result)) {
            return;
        }
        // 表示当前已经在重试中了
        if (result.isRetryable()) {
            ScanItem selResult = module.getTargetByKey(key);
            if (selResult != null) {
                String tmpId = selResult.getDeviceTmpId();
                removeDevice(tmpId);
            }
            return;
        }
        // A cached hit on the route the device already uses only refreshes expiry. A hit that is
        // not cached or is blocked goes through full dispatch.
        if (module.isCached(result) && !isBlocked(module, result)) {
            cleanPublished(key, module, result);
        } else {
            dispatchFound(module, result);
        }
    }

    /** 已缓存的扫描结果：BLE 时更新设备状态，并重新安排过期。 */
    private void cleanPublished(String key, ScanRoute module, ScanItem<?> result) {
        // The cached item holds the tmpId, because the fresh result has not been linked to a
        // device yet.
        ScanItem oldResult = module.getTargetByKey(key);
        if (oldResult == null) {
            return;
        }
        String deviceTmpId = oldResult.getDeviceTmpId();
        if (TextUtils.isEmpty(deviceTmpId)) {
            return;
        }
        // Only BLE hits carry status worth applying to an existing device, and the cast relies on
        // BLE results being BleProtocolFinder instances.
        if (ScanRoute.BLE == module) {
            DeviceControlStrategy strategy = deviceCache.get(deviceTmpId);
            if (strategy != null) {
                strategy.updateBleStatus((BleProtocolFinder) result);
            }
        }
        // Every refreshed hit restarts the route's expiry, so a device that keeps being seen does
        // not expire.
        scheduleDelayed(deviceTmpId, module);
    }

    /** 判断扫描是否应被其他模块缓存阻断。 */
    private boolean isBlocked(ScanRoute route, ScanItem<?> result) {
        // Returns true, forcing a re-dispatch, when the cached item, its tmpId or its strategy is
        // missing, and otherwise asks the strategy whether it currently belongs to another route.
        String key = result.getKey();
        ScanItem<?> typeIdResult = route.getTargetByKey(key);
        if (typeIdResult == null) {
            return true;
        }
        String tmpId = typeIdResult.getDeviceTmpId();
        if (TextUtils.isEmpty(tmpId)) {
            return true;
        }
        DeviceControlStrategy strategy = deviceCache.get(tmpId);
        if (strategy == null) {
            return true;
        }
        return strategy.isOtherMode(route);
    }

    /** 软路由缺失时清理对应设备缓存。 */
    private void removeMissingSoftAp(List<SsidBssid> foundList) {
        List<String> removeList = new ArrayList<>();
        // Compares each known SoftAP target with this scan's list using SsidBssid equality, and
        // collects the tmpId of every target that was not found again.
        for (ScanItem<?> result : ScanRoute.SoftAp.listTargets()) {
            Object target = result.getTarget();
            if (!(target instanceof SsidBssid)) {
                continue;
            }
            // 本次未搜到的记录，将其从设备列表中移除
            if (!foundList.contains((SsidBssid) target)) {
                removeList.add(result.getDeviceTmpId());
            }
        }
        if (removeList.size() <= 0) {
            uSDKLogger.d("%s SoftAp foundList<%s> removeList is empty", TAG, Arrays.toString(foundList.toArray()));
            return;
        }
        uSDKLogger.d("%s SoftAp foundList<%s> removeList<%s>", TAG, Arrays.toString(foundList.toArray()), Arrays.toString(removeList.toArray()));
        // Each missing device is removed as if its SoftAP entry had expired, so another route can
        // take over or deletes are published.
        for (String removeId : removeList) {
            String key = buildKey(removeId, ScanRoute.SoftAp);
            removeByKey(key, ScanRoute.SoftAp);
        }
    }

    /** 清理指定模块的全部发布结果。 */
    private void removeAllPublished(ScanRoute module) {
        // Ids are collected first, because removeByKey changes the route's caches while the loop
        // would still be reading them.
        List<String> list = new ArrayList<>();
        for (ScanItem<?> result : module.listTargets()) {
            String id = result.getDeviceTmpId();
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            list.add(id);
        }
        if (list.isEmpty()) {
            return;
        }
        for (String id : list) {
            String key = buildKey(id, module);
            removeByKey(key, module);
        }
    }

    /** 通知删除已绑定设备。 */
    public static void sendBoundDelete(String subTopic) {
        // The bound-delete listener reads this string as the tmpId of the device to remove.
        UHomeMq.obtainTopic("BOUND_DELETE").obj(subTopic).send();
    }

    /** 通知设备控制状态更新。 */
    public static void sendControlState(String subTopic) {
        // The value is set both as the sub-topic and as the payload, and the control-state
        // listener reads the payload as a tmpId.
        UHomeMq.obtainTopic("deviceControlState").subTopic(subTopic).obj(subTopic).send();
    }

    private interface Constants2 {
        int FIRST = 0;
        int SECOND = 1;
    }

}
