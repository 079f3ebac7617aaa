/*
 * Keeps the app's registry of device objects, built from a device-list data source and driven
 * through a broker that wraps one toolkit. prepare() gets the toolkit ready, registers the scanner
 * listener, attaches the toolkit and detect listeners, and on success starts the daemon; release()
 * undoes this in the same order. updateDeviceList() fetches device infos, compares their unique
 * ids with those the daemon already holds, drops ids that are gone, and creates or updates one
 * device per info on a thread pool. Toolkit find, lose and list-changed events feed the daemon's
 * queues, reach registered listeners on the UI scheduler, or start a delayed update. Listener sets
 * are guarded by their own monitors, and two atomic flags record whether an update was requested
 * and whether a full list was created.
 */
package com.galdarix.uhome.updevice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.broker.impl.DefaultDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceGIOManager;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.common.UpDeviceTracker;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.data.source.UpDeviceDataSource;
import com.galdarix.uhome.updevice.data.source.UpDeviceDataSourceWrapper;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceBase;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.model.DeviceBasic;
import com.galdarix.uhome.updevice.model.DeviceInfo;
import com.galdarix.uhome.updevice.model.DevicePermission;
import com.galdarix.uhome.updevice.model.DeviceProduct;
import com.galdarix.uhome.updevice.model.DeviceRelation;
import com.galdarix.uhome.updevice.model.UpdeviceStrongInfoBean;
import com.galdarix.uhome.updevice.toolkit.UpDeviceDetectListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitListener;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitImpl;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ConfigurableDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpDeviceScannerListener;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserFoundation;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Every device is keyed by the unique id that UpDeviceHelper.genUniqueId builds from protocol and
 * device id; the same key is used for daemon lookups, removals, the diff in tryUpdateDeviceList
 * and the priority queue.
 */
public class UpDeviceManager implements UpDeviceCenter {

    /**
     * Insertion-ordered, so listeners are notified in the order they attached, and a listener
     * added twice is kept once; every access locks the set itself and iteration works on a copy.
     */
    private final Set<Listener> listenerSet;
    /**
     * Built in the constructor from the toolkit and scheduler; every toolkit call in this class
     * reaches it through checkBroker().
     */
    private final UpDeviceBroker broker;
    /**
     * All device-list and group-member reads go through this wrapper, so a data source swapped in
     * with setDeviceDataSource takes effect on the next fetch.
     */
    private final UpDeviceDataSourceWrapper sourceWrapper;
    /**
     * Shared by every creation path (remote list, group members, scanner events), so appended,
     * removed and fallback factories apply to all of them.
     */
    private final UpDeviceCreator creator;
    //缓存被列表
    private final UpDeviceDaemon deviceDaemon;
    private final Set<UpDeviceToolkitListener> toolkitListenerSet;
    /**
     * Receives the toolkit's onFind/onLose events, which notifyOnFind and notifyOnLose forward on
     * the UI scheduler.
     */
    private final Set<UpDeviceDetectListener> detectListenerSet;
    /**
     * Also registered with the UpDeviceGIOManager singleton; it is given each fetched info list
     * before devices are built, and the current family id.
     */
    private final UpDeviceGIOImpl deviceGIO;
    //设备列表获取完成，并且设备创建完成
    private final AtomicReference<Boolean> isDeviceListCreateComplete = new AtomicReference<>(false);
    /**
     * Only ever moves from false to true, on the first updateDeviceList call; attach() uses it so
     * that it starts its own update only if no update was ever requested.
     */
    private final AtomicReference<Boolean> isUpdateDeviceList = new AtomicReference<>(false);
    /**
     * Storage key under which saveCheckBleDeviceResult stores whether the current list holds any
     * BLE-capable device.
     */
    private static final String USER_HAS_BLE_DEVICE = "CurrentUserHasBleDevice";
    /**
     * Keeps devices from the local scanner in the daemon's scanner map, apart from owner devices;
     * events whose control state is NONE are ignored in both add and update.
     */
    private UpDeviceScannerListener upDeviceScannerListener = new UpDeviceScannerListener() {
        @Override
        public void onDeviceAdd(ConfigurableDeviceDelegate dConfigDeviceWrap) {
            UpDeviceLog.logger().debug("DeviceScanner onDeviceAdd deviceId = {} controlState = {}", dConfigDeviceWrap.deviceId(), dConfigDeviceWrap.getDeviceControlState());
            //只要控制状态不是NONE就新增设备
            if (dConfigDeviceWrap.getDeviceControlState() != UpDeviceControlState.NONE) {
                // Built through the same creator as remote devices, and stored under the key that
                // createUpDeviceByDConfigDevice derives from the delegate's base info.
                UpDevice upDevice = createUpDeviceByDConfigDevice(dConfigDeviceWrap);
                deviceDaemon.putScannerDevice(upDevice.uniqueId(), upDevice);
            }
        }

        @Override
        public void onDeviceUpdate(ConfigurableDeviceDelegate dConfigDeviceWrap) {
            UpDeviceLog.logger().debug("DeviceScanner onDeviceUpdate deviceId = {} controlState = {}", dConfigDeviceWrap.deviceId(), dConfigDeviceWrap.getDeviceControlState());
            if (dConfigDeviceWrap.getDeviceControlState() != UpDeviceControlState.NONE) {
                // The key uses a fixed protocol string instead of the delegate's info, so an
                // existing scanner device is found only when it was stored under that same
                // protocol.
                String uniqueId = UpDeviceHelper.genUniqueId("haier-usdk", dConfigDeviceWrap.deviceId());
                UpDevice scannerDevice = deviceDaemon.getScannerDevice(uniqueId);
                // No earlier add event was stored for this id, so the update is handled like an
                // add.
                if (scannerDevice == null) {
                    UpDeviceLog.logger().debug("DeviceScanner onDeviceUpdate new UpDevice");
                    scannerDevice = createUpDeviceByDConfigDevice(dConfigDeviceWrap);
                } else {
                    //设备存在，更新属性
                    scannerDevice.setDeviceControlState(dConfigDeviceWrap.getDeviceControlState());
                    // An existing device keeps its object; only its control state and base info
                    // are replaced, so holders of the reference see the new values.
                    scannerDevice.getInfo().updateBaseInfo(WifiDeviceHelper.createDeviceBaseInfo(dConfigDeviceWrap));
                }
                // Stored in both branches; for an existing device this writes the same object back
                // under the same key.
                deviceDaemon.putScannerDevice(scannerDevice.uniqueId(), scannerDevice);
            }
        }

        @Override
        public void onDeviceRemove(ConfigurableDeviceDelegate dConfigDeviceWrap) {
            UpDeviceLog.logger().debug("DeviceScanner onDeviceRemove deviceId = {} controlState = {}", dConfigDeviceWrap.deviceId(), dConfigDeviceWrap.getDeviceControlState());
        }
    };

    /**
     * Rejects a null toolkit or data source with IllegalArgumentException, and falls back to
     * UpAndroidScheduler when the scheduler is null. The broker and the daemon share that one
     * scheduler, so callOnUI, connectRemoteDevices and the daemon all run on it. Each construction
     * hands its GIO to the UpDeviceGIOManager singleton.
     */
    public UpDeviceManager(UpDeviceScheduler scheduler, UpDeviceToolkit deviceToolkit, UpDeviceDataSource dataSource) {
        if (deviceToolkit == null || dataSource == null) {
            throw new IllegalArgumentException("UpDeviceManager deviceToolkit and dataSource cannot be NULL!");
        }
        if (scheduler == null) {
            scheduler = new UpAndroidScheduler();
        }
        this.listenerSet = new LinkedHashSet<>();
        this.broker = new DefaultDeviceBroker(deviceToolkit, scheduler);
        this.sourceWrapper = new UpDeviceDataSourceWrapper();
        this.creator = new UpDeviceCreator();
        this.deviceDaemon = new UpDeviceDaemon(scheduler);
        this.toolkitListenerSet = new LinkedHashSet<>();
        this.detectListenerSet = new LinkedHashSet<>();
        this.deviceGIO = new UpDeviceGIOImpl();
        UpDeviceGIOManager.getInstance().setDeviceGIO(deviceGIO);
        setDeviceDataSource(dataSource);
        isDeviceListCreateComplete.set(false);
    }

    /**
     * Forwarded to whichever toolkit the broker holds at call time.
     */
    public void setTracker(UpDeviceTracker tracker) {
        this.getBroker().getToolkit().setTracker(tracker);
    }

    /**
     * Factories only shape devices built after the call; createDevice reuses an owner device
     * already in the daemon and does not rebuild it with the new factory set.
     */
    public void appendDeviceFactory(UpDeviceFactory factory) {
        this.creator.append(factory);
    }

    public void removeDeviceFactory(UpDeviceFactory factory) {
        this.creator.remove(factory);
    }

    /**
     * Set as the creator's fallback factory.
     */
    public void setupDefaultFactory(UpDeviceFactory factory) {
        this.creator.setFallbackFactory(factory);
    }

    public void setDeviceDataSource(UpDeviceDataSource dataSource) {
        this.sourceWrapper.setDataSource(dataSource);
    }

    /**
     * The same scheduler that was passed to the constructor, or the default one, since the daemon
     * was built with it.
     */
    public UpDeviceScheduler getScheduler() {
        return this.deviceDaemon.getScheduler();
    }

    @Override
    public UpDeviceBroker getBroker() {
        return this.broker;
    }

    @Override
    public String getSupportProtocol() {
        // Returns an empty string, not null, when the broker has no toolkit.
        return getBrokerSupportProtocol(this.broker);
    }

    @Override
    public boolean isReady() {
        // True only when the broker reports its toolkit ready; prepare() is what makes it so.
        return this.broker != null && this.broker.isToolkitReady();
    }

    @Override
    public Observable<UpDeviceResult<String>> prepare() {
        // A missing broker ends the stream with an error from checkBroker(). The daemon starts
        // only on a successful result, and doAfterNext runs it after the subscriber has already
        // received that result.
        return this.checkBroker()
                .flatMap(this::tryPrepare)
                .doAfterNext(result -> {
                    if (result.isSuccessful()) {
                        deviceDaemon.start();
                    }
                });
    }

    /**
     * The prepare result is tagged with the toolkit's protocol. On success the scanner listener is
     * registered, and the attach result replaces the prepare result as the emitted value; on
     * failure the tagged prepare result is emitted unchanged and nothing is attached.
     */
    private Observable<UpDeviceResult<String>> tryPrepare(UpDeviceBroker broker) {
        return Observable.just(broker)
                .flatMap(_broker -> this.doPrepare(_broker, _broker.getToolkit().getSupportProtocol()))
                .flatMap(result -> {
                    if (result.isSuccessful()) {
                        // Registration happens only after the toolkit prepared successfully,
                        // before the listeners are attached to the broker.
                        getUsdkDeviceManager().addDeviceScannerListener(upDeviceScannerListener);
                        return broker.attachToolkit(this.toolkitListener,this.detectListener, true);
                    } else {
                        return Observable.just(result);
                    }
                });
    }

    /**
     * Turns a scanner delegate into a device: empty Basic, Product, Relation and Permission
     * objects are filled in so the extension parts are set on the info before it reaches the
     * creator. The control state is copied onto the device after creation, since the creator is
     * given only the info.
     */
    private UpDevice createUpDeviceByDConfigDevice(ConfigurableDeviceDelegate dConfigDeviceWrap) {
        DeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dConfigDeviceWrap);
        DeviceInfo deviceInfo = new DeviceInfo(baseInfo);
        //为设备扩展信息赋予默认值
        deviceInfo.setBasic(new DeviceBasic());
        deviceInfo.setProduct(new DeviceProduct());
        deviceInfo.setRelation(new DeviceRelation());
        deviceInfo.setPermission(new DevicePermission());
        // Keyed from the info's own protocol and device id, unlike the fixed-protocol key built in
        // onDeviceUpdate.
        String uniqueId = UpDeviceHelper.genUniqueId(deviceInfo.protocol(), deviceInfo.deviceId());
        UpDevice upDevice = this.creator.create(uniqueId, deviceInfo, this.broker, this.creator, this.getScheduler());
        upDevice.setDeviceControlState(dConfigDeviceWrap.getDeviceControlState());
        return upDevice;
    }


    /**
     * Maps the toolkit's prepare result into a ProtocolResult, so later steps keep both the result
     * and the protocol it was prepared for.
     */
    private Observable<ProtocolResult> doPrepare(UpDeviceBroker broker, String protocol) {
        UpDeviceLog.logger().info("doPrepare Usdk初始化");
        return broker
                .prepareToolkit()
                .map(r -> new ProtocolResult(r, protocol));
    }

    @Override
    public Observable<UpDeviceResult<String>> release() {
        return this.checkBroker()
                .flatMap(this::tryRelease)
                .doAfterNext(result -> {
                    if (result.isSuccessful()) {
                        deviceDaemon.stop();
                    }
                });
    }

    /**
     * On a successful release the toolkit and detect listeners are detached, and the detach result
     * becomes the emitted value; a failed release is passed on as it is.
     */
    private Observable<UpDeviceResult<String>> tryRelease(UpDeviceBroker broker) {
        return Observable.just(broker)
                .flatMap(_broker -> this.doRelease(_broker, this.getBrokerSupportProtocol(_broker)))
                .flatMap(result -> {
                    if (result.isSuccessful()) {
                        return broker.detachToolkit(this.toolkitListener, this.detectListener);
                    } else {
                        return Observable.just(result);
                    }
                });
    }

    private Observable<ProtocolResult> doRelease(UpDeviceBroker broker, String protocol) {
        return broker
                .releaseToolkit()
                .map(r -> new ProtocolResult(r, protocol));
    }

    @Override
    public Observable<UpDeviceResult<List<UpDevice>>> updateDeviceList(boolean refresh) {
        UpDeviceLog.logger().info("updateDeviceList immediate ={}", refresh);
        isUpdateDeviceList.compareAndSet(false, true);
        if (refresh) {
            // Fire-and-forget: the toolkit refresh runs on its own subscription and does not hold
            // back the fetch that follows.
            tryRefreshUsdkDeviceList();
        }
        return tryUpdateDeviceList(refresh);
    }

    /**
     * Fetches infos, diffs their ids with the daemon's, removes the vanished devices, builds or
     * updates the rest on the shared thread pool, and emits a single SUCCESS result with every
     * resulting device. A failed fetch becomes an UpDeviceException error. The removals, the GIO
     * call and the toolkit refresh check are side effects that run inside map when the fetch
     * result arrives. isNotify is computed for each subscription and only logged.
     */
    public Observable<UpDeviceResult<List<UpDevice>>> tryUpdateDeviceList(boolean refresh) {
        final AtomicBoolean isNotify = new AtomicBoolean(false);
        return sourceWrapper
                .getDeviceList(refresh)
                .map(result -> {
                    // Throwing inside map ends the stream with onError carrying the source's extra
                    // code and info, so the creation steps never run.
                    if (!result.isSuccessful()) {
                        throw new UpDeviceException(result.getExtraCode(), result.getExtraInfo());
                    }
                    UpDeviceLog.logger().info("UpDeviceManager 刷新列表成功,获取到设备总数：{}", result.getExtraData().size());
                    // Snapshot of the ids held before this update, used both for the toolkit
                    // refresh check and for the diff below.
                    Set<String> oldUniqueIds = this.deviceDaemon.getUniqueIds();
                    Set<String> newUniqueIds = new HashSet<>();
                    deviceGIO.beginPrepare(result.getExtraData());
                    for (UpDeviceInfo $ : result.getExtraData()) {
                        String uniqueId = UpDeviceHelper.genUniqueId($.protocol(), $.deviceId());
                        newUniqueIds.add(uniqueId);
                    }
                    // An empty list is only logged; processing goes on, so every previously held
                    // device is removed below and an empty device list is emitted.
                    if (newUniqueIds.isEmpty()) {
                        UpDeviceLog.logger().error("tryUpdateDeviceList new deviceIds is empty");
                    }
                    //只有  设备列表改变时,刷新U-SDK设备列表
                    refreshUSdkDeviceListIfNeeded(refresh, oldUniqueIds, newUniqueIds);
                    //集合对比
                    if (!oldUniqueIds.isEmpty()) {
                        for (String id : oldUniqueIds) {
                            if (!newUniqueIds.contains(id)) {
                                UpDeviceLog.logger().info("tryUpdateDeviceList deviceDaemon.remove  uniqueId={}", id);
                                this.deviceDaemon.remove(id);
                                //设备列表改变
                                isNotify.set(true);
                            }
                        }
                        // One id not seen before is enough to flag a change, so the loop stops at
                        // the first.
                        for (String id : newUniqueIds) {
                            if (!oldUniqueIds.contains(id)) {
                                //设备列表改变
                                isNotify.set(true);
                                break;
                            }
                        }

                    } else {
                        // With nothing held before, any non-empty new list counts as a change.
                        if (newUniqueIds.size() > 0) {
                            //设备列表改变
                            isNotify.set(true);
                        }
                    }
                    UpDeviceLog.logger().debug("createDev -> begin isNotify = " + isNotify.get());
                    long threadId = Thread.currentThread().getId();
                    UpDeviceLog.logger().debug("createDev -> begin threadId = " + threadId);
                    return result.getExtraData();

                })
                .flatMap(Observable::fromIterable)
                .flatMap(info -> Observable.just(info).map(_info -> {
                    long threadId = Thread.currentThread().getId();
                    UpDeviceLog.logger().debug("createDev -> threadId = " + threadId + ", devId = " + _info.deviceId());
                    return this.createDevice(_info);
                }).subscribeOn(Schedulers.from(UpThreadPool.getInstance().getExecutor())))
                .toList()
                .toObservable()
                .map(devices -> {
                    // Marks that a full list has been built; attach() uses this to notify a new
                    // listener right away.
                    isDeviceListCreateComplete.compareAndSet(false, true);
                    long threadId = Thread.currentThread().getId();
                    UpDeviceLog.logger().debug("createDev -> ALL end ################################################## threadId = " + threadId);
                    return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, devices);
                })
                .doAfterNext(result -> {
                    UpDeviceLog.logger().info("getDeviceList result={}", result.toString());
                    if (result.isSuccessful()) {
                        saveCheckBleDeviceResult(result.getExtraData());
                        if (refresh) {
                            connectRemoteDevices();
                        }
                    }
                })
                .doOnComplete(() -> {
                });
    }

    /**
     * A null or empty group id returns FAILURE with an empty list without calling the source.
     * Members are built by createDeviceByInfo, which does not store them, so each call returns new
     * objects that getDeviceList() never includes.
     */
    public Observable<UpDeviceResult<List<UpDevice>>> getGroupMemberList(String groupId) {
        if (groupId == null || groupId.isEmpty()) {
            return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, new ArrayList<UpDevice>()));
        }
        return sourceWrapper
                .getGroupMemberList(groupId)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw new UpDeviceException(result.getExtraCode(), result.getExtraInfo());
                    }
                    return result.getExtraData();
                })
                .flatMap(Observable::fromIterable)
                .flatMap(info -> Observable.just(info).map(_info -> {
                    long threadId = Thread.currentThread().getId();
                    UpDeviceLog.logger().debug("createDev -> threadId = " + threadId + ", devId = " + _info.deviceId());
                    return this.createDeviceByInfo(_info);
                }).subscribeOn(Schedulers.from(UpThreadPool.getInstance().getExecutor())))
                .toList()
                .toObservable()
                .map(devices -> {
                    long threadId = Thread.currentThread().getId();
                    UpDeviceLog.logger().debug("createDev -> ALL end ################################################## threadId = " + threadId);
                    return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, devices);
                });
    }

    /**
     * Synchronized on the manager, the same monitor as createDevice, so group and list creation
     * never run at the same moment.
     */
    private synchronized UpDevice createDeviceByInfo(UpDeviceInfo deviceInfo) {
        String uniqueId = UpDeviceHelper.genUniqueId(deviceInfo.protocol(), deviceInfo.deviceId());
        return this.creator.create(uniqueId, deviceInfo, this.broker, this.creator, this.getScheduler());
    }

    //核对设备列表 ，看远端设备列表 和 本地 U-SDK列表进行核对，不致使其不同步
    private void refreshUSdkDeviceListIfNeeded(boolean refresh, Set<String> oldUniqueIds, Set<String> newUniqueIds) {
        if (refresh) {
            return;
        }
        if (oldUniqueIds.size() == newUniqueIds.size()) {
            //查看是否存在 deviceId 不同的情况
            for (String id : oldUniqueIds) {
                if (!newUniqueIds.contains(id)) {
                    //U-SDK数量 -- 一致，但有变化
                    UpDeviceLog.logger().info("refreshUSdkDeviceListIfNeeded immediate false device changed update uSdk device list!");
                    tryRefreshUsdkDeviceList();
                    break;
                }
            }
        } else {
            //U-SDK数量不一致
            UpDeviceLog.logger().info("refreshUSdkDeviceListIfNeeded immediate false size changed update uSdk device list!");
            tryRefreshUsdkDeviceList();
        }
    }

    @Override
    public void attach(Listener listener, boolean refresh) {
        if (listener == null) {
            return;
        }
        synchronized (this.listenerSet) {
            this.listenerSet.add(listener);
        }
        // Read after registration, so the direct-notification branch sends what the daemon holds
        // at that moment.
        List<UpDevice> upDeviceList = this.getDeviceList();
        if (refresh && isDeviceListCreateComplete.get()) {
            //设备列表已创建完成时，直接通知
            notifyDeviceListChange(upDeviceList, UpDeviceHelper.asList(listener));
        } else if (refresh && !isUpdateDeviceList.get() && (upDeviceList == null || upDeviceList.isEmpty())) {
            // Only when the user domain store says its device-list refresh has finished is a local
            // update started here; otherwise the listener waits for a later notification.
            boolean isRefreshDeviceListComplete = ((UpUserFoundation) UpUserDomainInjection.provideUserDomain())
                    .provideUpUserDomainStore().isRefreshDeviceListCompleted();
            UpDeviceLog.logger().debug("upDeviceManager attach, updateDeviceList isRefreshDeviceListComplete {}", isRefreshDeviceListComplete);
            //设备列表为空，并且用户设备列表已刷新完成时
            if (isRefreshDeviceListComplete) {
                this.updateDeviceList(false)
                        .subscribeOn(Schedulers.io())
                        .subscribe(result -> {
                            UpDeviceLog.logger().info("upDeviceManager attach, updateDeviceList complete! result is {}", result.isSuccessful());
                            List<Listener> listeners = null;
                            synchronized (this.listenerSet) {
                                if (this.listenerSet != null) {
                                    listeners = new ArrayList<>(this.listenerSet);
                                }
                            }
                            // The list is read again after the update, and every registered
                            // listener receives it, not only the new one.
                            notifyDeviceListChange(this.getDeviceList(), listeners);

                        }, throwable -> UpDeviceLog.logger().info("upDeviceManager attach, updateDeviceList error is {}", throwable.getMessage()));
            }
        }
    }

    @Override
    public void detach(Listener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.listenerSet) {
            this.listenerSet.remove(listener);
        }
    }

    /**
     * Reuses the owner device held under the same key, so listeners keep the same object across
     * updates. A new id is created and stored. For an existing device whose model changed, an
     * UpDeviceBase has its logic-engine config state reset, and the info is updated and stored
     * again; otherwise only the info is updated in place.
     */
    private synchronized UpDevice createDevice(UpDeviceInfo deviceInfo) {
        String uniqueId = UpDeviceHelper.genUniqueId(deviceInfo.protocol(), deviceInfo.deviceId());
        UpDevice device = null;
        device = this.deviceDaemon.getOwnerDevice(uniqueId);
        if (device == null) {
            UpDeviceLog.logger().info("createDev -> create start ，创建设备子类对象, uniqueId={}, deviceInfo = {}, deviceId={}, device = {}",
                    uniqueId, deviceInfo, deviceInfo.deviceId(), device);
            device = this.creator.create(uniqueId, deviceInfo, this.broker, this.creator, this.getScheduler());
            this.deviceDaemon.put(uniqueId, device);
        } else {
            UpDeviceLog.logger().info("设备子类对象已经存在，更新设备信息uniqueId={},deviceId={}", uniqueId, deviceInfo.deviceId());
            //设备型号是否有变化
            if (deviceModChanged(device, deviceInfo)) {
                if(device instanceof UpDeviceBase){
                    UpDeviceLog.logger().info("设备型号变化，重置configStatus状态，uniqueId={},deviceId={}", uniqueId, deviceInfo.deviceId());
                    ((UpDeviceBase) device).resetLogicEngineConfigState();
                }else{
                    UpDeviceLog.logger().info("设备型号变化，没有重置configStatus状态，uniqueId={},deviceId={}", uniqueId, deviceInfo.deviceId());
                }
                device.getInfo().updateInfo(deviceInfo);
                this.deviceDaemon.put(uniqueId, device);
            } else {
                device.getInfo().updateInfo(deviceInfo);
            }
        }
        return device;
    }

    /**
     * Returns whatever the daemon's remove returns for the derived key; clearDeviceList ignores
     * that value.
     */
    private UpDevice destroyDevice(String protocol, String deviceId) {
        String uniqueId = UpDeviceHelper.genUniqueId(protocol, deviceId);
        return this.deviceDaemon.remove(uniqueId);
    }

    /**
     * A device without info counts as changed; otherwise the two model values are compared with
     * UpDeviceHelper.equals.
     */
    private boolean deviceModChanged(UpDevice device, UpDeviceInfo info) {
        if (device.getInfo() != null) {
            boolean isEquals = UpDeviceHelper.equals(info.model(), device.getInfo().model());
            UpDeviceLog.logger().info("检查设备型号是否变化，deviceId={},isEquals={},old model={},new model={}",
                    device.deviceId(), isEquals, device.getInfo().model(), info.model());
            return !isEquals;
        } else {
            UpDeviceLog.logger().info("设备型号变化，deviceId={},device.getInfo() ===== null");
            return true;
        }
    }

    @Override
    public UpDevice getDevice(String protocol, String deviceId) {
        String uniqueId = UpDeviceHelper.genUniqueId(protocol, deviceId);
        UpDevice upDevice = this.deviceDaemon.get(uniqueId);
        if (upDevice != null) {
            UpDeviceInfo upDeviceInfo = upDevice.getInfo();
            if (upDeviceInfo instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) upDeviceInfo;
                String prodNo = deviceInfo.prodNo();
                UpDeviceControlState controlState = upDevice.getDeviceControlState();
                // Scanner-created devices get a control state other than NONE from the scanner
                // listener; other devices are returned without the overlay.
                if (controlState != null && !controlState.equals(UpDeviceControlState.NONE)
                        && prodNo != null && !prodNo.isEmpty()) {
                    UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
                    UpdeviceStrongInfoBean strongInfoBean = createStrongInfoBean(storage, prodNo);
                    // A fresh base-info copy is built so that its model can be replaced and then
                    // pushed back through updateBaseInfo.
                    DeviceBaseInfo deviceBaseInfo = createDeviceBaseInfo(deviceInfo);
                    updateUpDeviceForStrong(deviceInfo, deviceBaseInfo, strongInfoBean);
                    upDevice.getInfo().updateInfo(deviceInfo);
                    upDevice.getInfo().updateBaseInfo(deviceBaseInfo);
                } else {
                    UpDeviceLog.logger().info("getDevice->UpDeviceControlState:" + controlState + ",prodNo:" + prodNo);
                }

            } else {
                UpDeviceLog.logger().info("getDevice 补充UpStorage UpDeviceInfo 不是 DeviceInfo ");
            }
        } else {
            UpDeviceLog.logger().error("getDevice is null, getDevice->protocol = {},deviceId:{} ", uniqueId, deviceId);
        }
        UpDeviceLog.logger().info("getDevice->protocol:{},deviceId:{}", protocol, deviceId);
        return upDevice;
    }

    /**
     * Returns null for null input; otherwise copies nine identity fields (protocol, ids, type,
     * model, prodNo, parent and sub-device number) into a new DeviceBaseInfo.
     */
    private DeviceBaseInfo createDeviceBaseInfo(UpDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            UpDeviceLog.logger().info("createDeviceBaseInfo,upDeviceInfo为null");
            return null;
        }
        DeviceBaseInfo deviceBaseInfo = new DeviceBaseInfo(deviceInfo.protocol(),
                deviceInfo.deviceId(),
                deviceInfo.typeId(),
                deviceInfo.typeName(),
                deviceInfo.typeCode(),
                deviceInfo.model(),
                deviceInfo.prodNo(),
                deviceInfo.parentId(),
                deviceInfo.subDevNo());
        return deviceBaseInfo;
    }

    /**
     * 生成强一致model脏数据对象
     */
    private UpdeviceStrongInfoBean createStrongInfoBean(UpStorage storage, String prodNo) {
        UpdeviceStrongInfoBean strongInfoBean = null;
        String key = "productInfo-" + prodNo;
        String memString = storage.getMemoryString(key, null);
        UpDeviceLog.logger().info("UpStorage中取值" + prodNo + "，结果为：" + memString);
        if (memString != null) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<UpdeviceStrongInfoBean>() {
                }.getType();
                strongInfoBean = gson.fromJson(memString, type);
            } catch (Exception e) {
                UpDeviceLog.logger().info("UpStorage中值解析失败：{}", e.getMessage());
            }
        }
        return strongInfoBean;
    }

    /**
     * 更新强一致Model 脏数据模型
     */
    private void updateUpDeviceForStrong(DeviceInfo deviceInfo, DeviceBaseInfo deviceBaseInfo, UpdeviceStrongInfoBean strongInfoBean) {

        if (strongInfoBean != null) {
            deviceBaseInfo.setModel(strongInfoBean.getModel());
        }

        if (strongInfoBean != null && deviceInfo != null) {
            DeviceProduct deviceProduct = deviceInfo.getProduct();
            if (deviceProduct == null) {
                deviceProduct = new DeviceProduct();
            }
            deviceProduct.setModel(strongInfoBean.getModel());
            deviceProduct.setBrand(strongInfoBean.getBrand());
            deviceProduct.setCategory(strongInfoBean.getAppTypeName());
            deviceProduct.setImageAddr1(strongInfoBean.getImageUrl());
            deviceProduct.setDeviceType(strongInfoBean.getAppTypeName());
            deviceInfo.setProduct(deviceProduct);
            UpDeviceLog.logger().info("补充UpStorage设备详情信息UpdeviceStrongInfoBean:" + strongInfoBean + ",DeviceProduct:" + deviceProduct.toString());
        } else {
            UpDeviceLog.logger().error("strongInfoBean:" + strongInfoBean + ",deviceInfo:" + deviceInfo);
        }

    }


    @Override
    public List<UpDevice> getDeviceList() {
        return this.getDeviceList(null);
    }

    @Override
    public List<UpDevice> getDeviceList(UpDeviceFilter filter) {
        return this.deviceDaemon.list(filter);
    }

    @Override
    public void clearDeviceList() {
        UpDeviceLog.logger().info("upDeviceManager >> clearDeviceList begin");
        List<UpDevice> allDevice = this.getDeviceList();
        for (UpDevice _device : allDevice) {
            this.destroyDevice(_device.protocol(), _device.deviceId());
        }
        UpDeviceLog.logger().info("upDeviceManager >> clearDeviceList end, upDeviceList:{}", allDevice);

        // Listeners are copied under the lock so the UI callback can iterate without holding it.
        List<Listener> listeners;
        synchronized (this.listenerSet) {
            listeners = new ArrayList<>(this.listenerSet);
        }

        List<UpDevice> upDeviceList = new ArrayList<>();
        notifyDeviceListChange(upDeviceList, listeners);
        UpDeviceLog.logger().info("upDeviceManager >> clearDeviceList end, notifyDeviceListChange");
    }

    /**
     * 刷新U-SDK设备列表
     */
    private void tryRefreshUsdkDeviceList() {
        this.refreshUsdkDeviceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    UpDeviceLog.logger().info("usdk设备列表刷新成功，result={}", result.toString());
                }, throwable -> {
                    throwable.printStackTrace();
                    UpDeviceLog.logger().info("usdk设备列表刷新异常，throwable={}", throwable);
                });
    }

    /**
     * The map holds at most one entry, the broker's toolkit under its protocol; a blank protocol
     * leaves the map empty, and the stream then completes without emitting. A protocol that no
     * longer matches the toolkit produces an INVALID result with extra code "100001" instead of a
     * refresh.
     */
    private Observable<UpDeviceResult<String>> refreshUsdkDeviceList() {
        UpDeviceLog.logger().info("=====refreshUsdkDeviceList=====");
        return this.checkBroker()
                .flatMap(_broker -> {
                    Map<String, UpDeviceToolkit> toolkitMap = new HashMap<>();
                    String sup = this.getBrokerSupportProtocol(_broker);
                    if (UpDeviceHelper.isNotBlank(sup)) {
                        toolkitMap.put(sup, _broker.getToolkit());
                    }
                    return Observable.fromIterable(toolkitMap.entrySet());
                })
                .flatMap(entry -> {
                    String protocol = entry.getKey();
                    UpDeviceToolkit uSdk = entry.getValue();
                    UpDeviceLog.logger().info("refreshUsdkDeviceList protocol = {}", protocol);
                    if (uSdk != null && UpDeviceHelper.equals(protocol, uSdk.getSupportProtocol())) {
                        UpDeviceLog.logger().info("refreshUsdkDeviceList start, protocol = {}", protocol);
                        return uSdk.refreshUsdkDeviceList();
                    } else {
                        String message = "不支持的协议: '" + protocol + "'";
                        return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.INVALID,
                                null, "100001", message));
                    }
                });
    }

    /**
     * Empty string when there is no toolkit, which the blank checks in the refresh and connect
     * pipelines use to skip the toolkit entirely.
     */
    private String getBrokerSupportProtocol(UpDeviceBroker broker) {
        return broker.getToolkit() != null ? broker.getToolkit().getSupportProtocol() : "";
    }

    /**
     * Carries the protocol alongside a string result; in this class the protocol is only shown by
     * toString.
     */
    private class ProtocolResult extends UpStringResult {
        private final String protocol;

        /**
         * Copies the error code, data, extra code and extra info from the wrapped result.
         */
        private ProtocolResult(UpDeviceResult<String> result, String protocol) {
            this(result.getErrorCode(), result.getExtraData(),
                    result.getExtraCode(), result.getExtraInfo(), protocol);
        }

        private ProtocolResult(UpDeviceResult.ErrorCode errorCode, String extraData,
                               String extraCode, String extraInfo, String protocol) {
            super(errorCode, extraData, extraCode, extraInfo);
            this.protocol = protocol;
        }

        @Override
        public String toString() {
            return "ProtocolResult{" +
                    "protocol='" + protocol + '\'' +
                    "} " + super.toString();
        }
    }

    /**
     * Returns the device-manager delegate only for a WifiDeviceToolkitImpl toolkit, and null for
     * any other toolkit type.
     */
    public UsdkDeviceManagerDelegate getUsdkDeviceManager() {
        UpDeviceToolkit toolkit = this.getBroker().getToolkit();
        if (toolkit instanceof WifiDeviceToolkitImpl) {
            return ((WifiDeviceToolkitImpl) toolkit).getUsdkDeviceManager();
        }
        return null;
    }

    /**
     * Fire-and-forget connect that runs on the scheduler's daemon thread and delivers the result
     * on its UI thread. Gateway params are read when the entry is processed, so params set after
     * the call and before that moment are used. The daemon is marked connected for every result,
     * successful or not.
     */
    public void connectRemoteDevices() {
        UpDeviceLog.logger().warn("===========connectRemoteDevices===========");
        final UpDeviceScheduler scheduler = this.getScheduler();
        this.checkBroker()
                .flatMap(_broker -> {
                    Map<String, UpDeviceToolkit> toolkitMap = new HashMap<>();
                    String s = this.getBrokerSupportProtocol(_broker);
                    if (UpDeviceHelper.isNotBlank(s)) {
                        toolkitMap.put(s, _broker.getToolkit());
                    }
                    return Observable.fromIterable(toolkitMap.entrySet());
                })
                .flatMap(entry -> {
                    String protocol = entry.getKey();
                    UpDeviceToolkit uSdk = entry.getValue();
                    Map<String, Object> gatewayParams = this.getBroker().getGatewayParams();
                    // 网关参数含访问令牌，只记录键名
                    UpDeviceLog.logger().info("connectRemoteDevices protocol = {}, gatewayParams = {}",
                            protocol, gatewayParams == null ? null : gatewayParams.keySet());
                    if (uSdk != null && UpDeviceHelper.equals(protocol, uSdk.getSupportProtocol())) {
                        return uSdk.connectRemoteDevices(null, gatewayParams);
                    } else {
                        String message = "不支持的协议: '" + protocol + "'";
                        return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.INVALID,
                                null, "100001", message));
                    }
                })
                .subscribeOn(scheduler.daemon())
                .observeOn(scheduler.ui())
                .subscribe(result -> {
                    UpDeviceLog.logger().info("connectRemoteDevices: result = {}", result);
                    deviceDaemon.setConnected();
                    if (result.isSuccessful()) {
                        UpDeviceLog.logger().info("connectRemoteDevices: false");
                    } else {
                        UpDeviceLog.logger().info("connectRemoteDevices: true");
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    UpDeviceLog.logger().warn("connectRemoteDevices exception: error = {}", throwable);
                });
    }

    /**
     * Same pipeline as connectRemoteDevices, but returned to the caller: nothing runs until it is
     * subscribed, no scheduler is applied, and the daemon is marked connected for each emitted
     * result.
     */
    public Observable<UpDeviceResult<String>> conRemoteDevices() {
        UpDeviceLog.logger().warn("===========connectRemoteDevices Observable===========");
        return this.checkBroker()
                .flatMap(_broker -> {
                    Map<String, UpDeviceToolkit> toolkitMap = new HashMap<>();
                    String s = this.getBrokerSupportProtocol(_broker);
                    if (UpDeviceHelper.isNotBlank(s)) {
                        toolkitMap.put(s, _broker.getToolkit());
                    }
                    return Observable.fromIterable(toolkitMap.entrySet());
                })
                .flatMap(entry -> {
                    String protocol = entry.getKey();
                    UpDeviceToolkit uSdk = entry.getValue();
                    Map<String, Object> gatewayParams = this.getBroker().getGatewayParams();
                    // 网关参数含访问令牌，只记录键名
                    UpDeviceLog.logger().info("connectRemoteDevices protocol = {}, gatewayParams = {}",
                            protocol, gatewayParams == null ? null : gatewayParams.keySet());
                    if (uSdk != null && UpDeviceHelper.equals(protocol, uSdk.getSupportProtocol())) {
                        return uSdk.connectRemoteDevices(null, gatewayParams);
                    } else {
                        String message = "不支持的协议: '" + protocol + "'";
                        return Observable.just(new UpDeviceResult<String>(UpDeviceResult.ErrorCode.INVALID,
                                null, "100001", message));
                    }
                })
                .doOnNext(new Consumer<UpDeviceResult<String>>() {
                    @Override
                    public void accept(UpDeviceResult<String> result) throws Exception {
                        deviceDaemon.setConnected();
                    }
                });
    }

    /**
     * The completion flag is cleared as soon as this method is called, even if the returned
     * observable is never subscribed. Tokens are cleared after each emitted result, whatever its
     * code.
     */
    public Observable<UpDeviceResult<String>> disconRemoteDevices() {
        UpDeviceLog.logger().warn("===========disconRemoteDevices Observable===========");
        isDeviceListCreateComplete.set(false);
        return this.checkBroker()
                .flatMap(_broker -> {
                    Map<String, UpDeviceToolkit> toolkitMap = new HashMap<>();
                    String s = this.getBrokerSupportProtocol(_broker);
                    if (UpDeviceHelper.isNotBlank(s)) {
                        toolkitMap.put(s, _broker.getToolkit());
                    }
                    return Observable.fromIterable(toolkitMap.entrySet());
                })
                .flatMap(entry -> {
                    String protocol = entry.getKey();
                    UpDeviceToolkit uSdk = entry.getValue();
                    if (uSdk != null && UpDeviceHelper.equals(protocol, uSdk.getSupportProtocol())) {
                        return uSdk.disconnectRemoteDevices();
                    } else {
                        String message = "不支持的协议: '" + protocol + "'";
                        return Observable.just(new UpDeviceResult<String>(UpDeviceResult.ErrorCode.INVALID,
                                null, "100001", message));
                    }
                })
                .doOnNext(new Consumer<UpDeviceResult<String>>() {
                    @Override
                    public void accept(UpDeviceResult<String> result) throws Exception {
                        clearToken();
                    }
                });
    }

    /**
     * Fire-and-forget form of disconRemoteDevices, on the scheduler's daemon and UI threads; the
     * completion flag is cleared at once, and tokens only when a result arrives.
     */
    public void disconnectRemoteDevices() {
        final UpDeviceScheduler scheduler = this.getScheduler();
        UpDeviceLog.logger().warn("===========disconnectRemoteDevices===========");
        isDeviceListCreateComplete.set(false);
        this.checkBroker()
                .flatMap(_broker -> {
                    Map<String, UpDeviceToolkit> toolkitMap = new HashMap<>();
                    String s = this.getBrokerSupportProtocol(_broker);
                    if (UpDeviceHelper.isNotBlank(s)) {
                        toolkitMap.put(s, _broker.getToolkit());
                    }
                    return Observable.fromIterable(toolkitMap.entrySet());
                })
                .flatMap(entry -> {
                    String protocol = entry.getKey();
                    UpDeviceToolkit uSdk = entry.getValue();
                    if (uSdk != null && UpDeviceHelper.equals(protocol, uSdk.getSupportProtocol())) {
                        return uSdk.disconnectRemoteDevices();
                    } else {
                        String message = "不支持的协议: '" + protocol + "'";
                        return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.INVALID,
                                null, "100001", message));
                    }
                })
                .subscribeOn(scheduler.daemon())
                .observeOn(scheduler.ui())
                .subscribe(result -> {
                    UpDeviceLog.logger().info("disconnectRemoteDevices: result={}", result);
                    clearToken();
                }, throwable -> {
                    throwable.printStackTrace();
                    UpDeviceLog.logger().warn("disconnectRemoteDevices exception: error = {}", throwable.getMessage());
                });
    }

    //清理token相关信息
    private void clearToken() {
        UpDeviceLog.logger().warn("===========clearToken===========");
        Map<String, Object> map = new HashMap<>();
        map.put("usdk-user-id", "");
        map.put("usdk-access-token", "");
        broker.setGatewayParams(map);
    }

    /**
     * Null is ignored; the set is locked on itself like the other listener sets.
     */
    public void appendToolkitListener(UpDeviceToolkitListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.toolkitListenerSet) {
            this.toolkitListenerSet.add(listener);
        }
    }

    public void removeToolkitListener(UpDeviceToolkitListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.toolkitListenerSet) {
            this.toolkitListenerSet.remove(listener);
        }
    }

    /**
     * Listeners added here receive the onFind/onLose events forwarded by notifyOnFind and
     * notifyOnLose.
     */
    public void appendDetectListener(UpDeviceDetectListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.detectListenerSet) {
            this.detectListenerSet.add(listener);
        }
    }

    public void removeDetectListener(UpDeviceDetectListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.detectListenerSet) {
            this.detectListenerSet.remove(listener);
        }
    }

    /**
     * Delegates to the toolkit through checkBroker, so a missing broker becomes an error on the
     * stream rather than an exception on the calling thread.
     */
    public Observable<UpDeviceResult<Boolean>> isBound(String deviceId) {
        UpDeviceLog.logger().debug("UpDeviceManager >> isBound >> begin {}", deviceId);
        return this.checkBroker()
                .flatMap(_broker -> _broker.getToolkit().isBound(deviceId));
    }

    /**
     * Gateway params are read when this method is called, not when the observable is subscribed,
     * unlike the connect pipelines.
     */
    public Observable<UpDeviceResult<String>> getDeviceBindInfo(String deviceId) {
        UpDeviceLog.logger().debug("UpDeviceManager >> getDeviceBindInfo >> begin {}", deviceId);
        Map<String, Object> gatewayParams = this.getBroker().getGatewayParams();
        return this.checkBroker()
                .flatMap(_broker -> _broker.getToolkit().getDeviceBindInfo(deviceId, gatewayParams));
    }

    /**
     * Defers the broker read to subscription time; requireNonNull throwing inside create turns a
     * missing broker into onError for every pipeline built on it.
     */
    private Observable<UpDeviceBroker> checkBroker() {
        return Observable.create(emitter -> {
            UpDeviceBroker broker = getBroker();
            Objects.requireNonNull(broker, "UpDeviceBroker is missing.");
            emitter.onNext(broker);
            emitter.onComplete();
        });
    }

    /**
     * Attached to the broker in tryPrepare and detached in tryRelease; it only logs protocol state
     * changes.
     */
    private final UpDeviceToolkitListener toolkitListener = (protocol, state) ->
            UpDeviceLog.logger().info("onStateChange: {}-> {}", protocol, state);

    /**
     * The same instance is passed to attach and detach, which lets the broker match it on release.
     */
    private final UpDeviceDetectListener detectListener = new UpDeviceDetectListener() {
        @Override
        public void onFind(List<UpDeviceBaseInfo> devices) {
            notifyOnFind(devices);
        }

        @Override
        public void onLose(List<UpDeviceBaseInfo> devices) {
            notifyOnLose(devices);
        }

        @Override
        public void onDeviceListChanged() {
            UpDeviceLog.logger().info("===onDeviceListChanged===");
            // Every list-changed event starts its own delayed update; events are not merged.
            autoUpdateDeviceList();
        }
    };

    /**
     * Waits five seconds, runs a refresh update (a toolkit refresh and a remote connect included),
     * then notifies all listeners on the main thread with the daemon's list as it stands then.
     * Errors are only logged.
     */
    private void autoUpdateDeviceList() {
        UpDeviceLog.logger().info("autoUpdateDeviceList: start");
        Observable.just("1")
                .delay(5, TimeUnit.SECONDS)
                .flatMap(new Function<String, ObservableSource<UpDeviceResult<List<UpDevice>>>>() {
                    @Override
                    public ObservableSource<UpDeviceResult<List<UpDevice>>> apply(String s) throws Exception {
                        UpDeviceLog.logger().info("autoUpdateDeviceList: request");
                        return UpDeviceManager.this.updateDeviceList(true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpDeviceResult<List<UpDevice>>>() {
                    @Override
                    public void accept(UpDeviceResult<List<UpDevice>> listUpDeviceResult) throws Exception {
                        UpDeviceLog.logger().info("autoUpdateDeviceList: {}", listUpDeviceResult.toString());
                        notifyDeviceListChange();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.toString();
                        UpDeviceLog.logger().info("autoUpdateDeviceList: {}", throwable);
                    }
                });
    }

    /**
     * Null or empty input is dropped before any step. The daemon records the found devices and
     * runs its prepare queue on the calling thread; only the listener callbacks move to the UI
     * scheduler.
     */
    private void notifyOnFind(List<UpDeviceBaseInfo> deviceInfoList) {
        if (deviceInfoList == null || deviceInfoList.isEmpty()) {
            return;
        }
        this.deviceDaemon.addListToUsdkDeviceSet(deviceInfoList);
        this.deviceDaemon.loopPrepareQueue();
        this.callOnUI(() -> {
            List<UpDeviceDetectListener> listeners;
            synchronized (this.detectListenerSet) {
                listeners = new ArrayList<>(this.detectListenerSet);
            }
            for (UpDeviceDetectListener $ : listeners) {
                $.onFind(deviceInfoList);
            }
        });
    }

    /**
     * Unlike notifyOnFind there is no empty check, and the lost list is not given to the daemon;
     * only its release queue is run before the listeners are called.
     */
    private void notifyOnLose(List<UpDeviceBaseInfo> deviceInfoList) {
        this.deviceDaemon.loopReleaseQueue();
        this.callOnUI(() -> {
            List<UpDeviceDetectListener> listeners;
            synchronized (this.detectListenerSet) {
                listeners = new ArrayList<>(this.detectListenerSet);
            }
            for (UpDeviceDetectListener $ : listeners) {
                $.onLose(deviceInfoList);
            }
        });
    }

    /**
     * Takes the daemon's list and copies the listeners under the lock at call time, then delivers
     * both on the UI scheduler.
     */
    public void notifyDeviceListChange() {
        List<UpDevice> upDeviceList = this.getDeviceList();
        List<Listener> listeners;
        synchronized (this.listenerSet) {
            listeners = new ArrayList<>(this.listenerSet);
        }
        notifyDeviceListChange(upDeviceList, listeners);
    }

    /**
     * Both lists are fixed before the callback is queued, so listeners attached or devices added
     * later are not included; null entries are skipped.
     */
    private void notifyDeviceListChange(List<UpDevice> upDeviceList, List<Listener> listeners) {
        this.callOnUI(() -> {
            if (isEmpty(listeners)) {
                return;
            }
            for (Listener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onDeviceListChange(upDeviceList);
            }
        });
    }

    /**
     * Emits a timestamp just to hop onto the UI scheduler; an exception thrown by the action is
     * logged as a warning instead of reaching the caller.
     */
    private void callOnUI(Action action) {
        final UpDeviceScheduler scheduler = this.getScheduler();
        Observable.just(System.currentTimeMillis())
                .observeOn(scheduler.ui()) // UI线程
                .subscribe(ts -> {
                    UpDeviceLog.logger().debug("callOnUI: {}, action={}", ts, action);
                    if (action != null) action.run();
                }, error -> UpDeviceLog.logger().warn(error.getMessage(), error));
    }

    private boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    //将设备加入优先准备队列
    public void priorityPrepareDevice(String protocol, String deviceId) {
        if (UpDeviceHelper.isBlank(deviceId)) {
            UpDeviceLog.logger().error("moveDeviceToQueueHead deviceId is empty!");
            return;
        }
        String oldUniqueId = UpDeviceHelper.genUniqueId(protocol, deviceId);
        this.deviceDaemon.addDeviceToPriorityQueue(oldUniqueId);
    }

    //设置当前家庭的设备优先准备队列
    public void setCurrentFamilyPriorityPrepareQueue(List<String> devices, String familyId) {
        // The GIO's family id is updated whatever the daemon returns; that result is only logged.
        boolean familyPriorityQueue = this.deviceDaemon.setCurrentFamilyPriorityQueue(devices, familyId);
        this.deviceGIO.setCurrentFamilyId(familyId);
        UpDeviceLog.logger().error("setCurrentFamilyPriorityPrepareQueue result:{}", familyPriorityQueue);
    }

    /**
     * Refresh update: refreshes the toolkit list first and connects remote devices after a
     * successful fetch.
     */
    public Observable<UpDeviceResult<List<UpDevice>>> updateDeviceListFromRemote() {
        return updateDeviceList(true);
    }

    /**
     * Local update: refreshes the toolkit list only if the set of device ids changed.
     */
    public Observable<UpDeviceResult<List<UpDevice>>> updateDeviceListFromLocal() {
        return updateDeviceList(false);
    }

    /**
     * An empty or null list stores false. Any exception, from storage or from reading a device's
     * bind type, is printed and leaves the stored value as it was.
     */
    private void saveCheckBleDeviceResult(List<UpDevice> devices) {
        try {
            UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
            if (devices == null || devices.isEmpty()) {
                UpDeviceLog.logger().info("checkIsBleDevice devices is empty");
                storage.putBooleanValue(USER_HAS_BLE_DEVICE, false);
            } else {
                storage.putBooleanValue(USER_HAS_BLE_DEVICE, isHaveBleSupportedDevice(devices));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first device whose bind type is BLE-capable; null devices and devices
     * without info are skipped.
     */
    private boolean isHaveBleSupportedDevice(List<UpDevice> devices) {
        for (UpDevice device : devices) {
            UpDeviceInfo info = null;
            if (device != null && (info = device.getInfo()) != null) {
                String bindType = getDeviceBindType(device);
                if (isBleSupportedDevice(bindType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the product bind-type extra, or null if the device, its info or the extra is
     * missing; a value that is not a String throws ClassCastException from the cast.
     */
    private String getDeviceBindType(UpDevice upDevice) {
        if (upDevice != null) {
            UpDeviceInfo upDeviceInfo = upDevice.getInfo();
            if (upDeviceInfo != null) {
                Object extra = upDeviceInfo.getExtra("DI-Product.bindType");
                if (extra != null) {
                    return (String) extra;
                }
            }
        }
        return null;
    }

    /**
     * 是否支持BLE配网设备（BT,BLE,safety_Directlink_ble,BLE&SoftAP,BLEMesh,BLEBroadcast）
     */
    private boolean isBleSupportedDevice(String bindType) {
        return "BLE&SoftAP".equalsIgnoreCase(bindType)
                || "BT".equalsIgnoreCase(bindType)
                || "BLE".equalsIgnoreCase(bindType)
                || "safety_Directlink_ble".equalsIgnoreCase(bindType)
                || "BLEBroadcast".equalsIgnoreCase(bindType)
                || "BLEMesh".equalsIgnoreCase(bindType);
    }

    //是否设备列表已经更新完成并且已经创建
    public boolean isDeviceListUpdateComplete() {
        return isDeviceListCreateComplete.get();
    }

    public static final String VERSION = "6.2.16";


}
