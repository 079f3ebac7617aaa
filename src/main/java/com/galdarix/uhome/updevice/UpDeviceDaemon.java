/*
 * Keeps the registry of device objects and drives their lifecycle through two parallel pipelines.
 * Devices given to put are prepared, attached to a listener and later released. Scanner devices
 * given to putScannerDevice go through prepareWithoutConnect and releaseWithoutConnect instead.
 * Each pipeline pairs a prepare queue with a release queue, and adding an id to one removes it
 * from the other. A send*Message call schedules a check* round, which polls one id, starts the
 * async operation and schedules the next round from its callback. Nothing runs until both start
 * and setConnected have been called; ids from the priority and current-family lists jump the
 * prepare queue once they appear in the set filled by addListToUsdkDeviceSet.
 */
package com.galdarix.uhome.updevice;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.common.UpDeviceCarrier;
import com.galdarix.uhome.updevice.common.UpDeviceGIOManager;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;
import com.galdarix.uhome.updevice.device.UpDeviceState;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.resource.UpResourceException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 简述：
 * uDeviceDaemon 负责设备的生命周期管理
 */
class UpDeviceDaemon {

    /**
     * Map<String, UpDevice> deviceMap: 缓存uuidMap
     * Map<String, UpDevice> deviceReleaseMap: 缓存需要释放的uuidMap
     * Queue<String> prepareQueue: 准备队列，用来排序
     * Map<String, Disposable> disposables: 管理 订阅 的Disposable，主要用来取消订阅
     * UpDeviceCarrier<UpDevice> subDevCarrier: 子设备表
     */
    private final Map<String, UpDevice> deviceMap;
    /**
     * Devices registered through putScannerDevice, which follow the
     * prepareWithoutConnect/releaseWithoutConnect path; it is a plain HashMap read and written
     * inside synchronized methods.
     */
    private final Map<String, UpDevice> deviceScannerMap;
    /**
     * Filled only by remove, so checkAndDetach can still find a device after it has left
     * deviceMap; the entry is dropped when its release succeeds.
     */
    private final Map<String, UpDevice> deviceReleaseMap;
    /**
     * Scanner counterpart of deviceReleaseMap: filled by removeScannerDevice and cleared per id
     * when releaseWithoutConnect succeeds.
     */
    private final Map<String, UpDevice> deviceReleaseScannerMap;

    /**
     * Ids to prepare ahead of the plain queue order; checkAndAttach takes one from here only when
     * it is also in usdkAddDeviceSet, and removes it when taken.
     */
    private final List<String> priorityPrepareList;
    /**
     * Current-family ids that are not yet prepared, set by setCurrentFamilyPriorityQueue and
     * refilled by quick prepare failures; consulted after priorityPrepareList under the same
     * usdkAddDeviceSet condition.
     */
    private final Set<String> currentFamilyPrepareList;
    private final Queue<String> prepareQueue;
    /**
     * Ids waiting for release(); queueRelease does not check for an id already present, unlike
     * queuePrepare.
     */
    private final Queue<String> releaseQueue;
    /**
     * A present entry marks a release in flight for that id, and checkAndDetach skips the id while
     * it is there.
     */
    private final Map<String, Disposable> disposables;
    private final UpDeviceCarrier<UpDevice> subDevCarrier;

    /**
     * Both flags must be true before any send*Message schedules work; start sets running,
     * setConnected sets connected, and stop clears both.
     */
    private final AtomicBoolean running;
    private final AtomicBoolean connected;
    private final AtomicReference<Disposable> prepareCallerRef;
    /**
     * Holds the pending delayed release round; sendReleaseMessage schedules only while it is null,
     * and the callback clears it before checkAndDetach so that round can schedule the next one.
     */
    private final AtomicReference<Disposable> releaseCallerRef;


    /**
     * Scanner-device queues; their rounds and operations run on scheduler.scannerPrepare() rather
     * than scheduler.daemon().
     */
    private final Queue<String> prepareWithoutConnectQueue;
    private final Queue<String> releaseWithoutConnectQueue;
    /**
     * Same single-pending-round guard as releaseCallerRef, for the scanner prepare and release
     * loops.
     */
    private final AtomicReference<Disposable> prepareWithoutConnectCallerRef;
    private final AtomicReference<Disposable> releaseWithoutConnectCallerRef;
    /**
     * Per-id in-flight prepareWithoutConnect or releaseWithoutConnect subscription; a present
     * entry makes both scanner rounds treat the id as busy.
     */
    private final Map<String, Disposable> scannerDisposables;
    /**
     * Unique ids reported through addListToUsdkDeviceSet; a priority or family id is picked ahead
     * of the queue only once it is in this set.
     */
    private final Set<String> usdkAddDeviceSet;

    private final UpDeviceScheduler scheduler;

    /**
     * Set by setCurrentFamilyPriorityQueue; prepareDevice compares it with the family id in a
     * failing device's extras.
     */
    private String currentFamilyId = null;
    /**
     * Time of the first prepare round, assigned while still zero; prepareDevice measures its 3000
     * ms fast-retry window from it.
     */
    private long currentStartTime = 0;

    /**
     * Milliseconds before each scheduled release and scanner round, and before a prepare retry
     * after a device is found preparing, prepared or failed.
     */
    private static final int SEND_MESSAGE_DELAY = 100;

    // 子设备列表事件到达时处理子设备
    private UpDeviceListener deviceListener = (code, device) -> {
        // Only event code 16387 is handled; every other code is ignored.
        switch (code) {
            case 16387:
                handleSubDevList(device);
                break;
            default:
                break;
        }
    };

    /**
     * All queues start empty and both flags false, so nothing is scheduled until start and
     * setConnected have both been called.
     */
    UpDeviceDaemon(UpDeviceScheduler scheduler) {
        this.scheduler = scheduler;
        deviceMap = new ConcurrentHashMap<>();
        deviceScannerMap = new HashMap<>();
        deviceReleaseMap = new HashMap<>();
        deviceReleaseScannerMap = new HashMap<>();
        priorityPrepareList = Collections.synchronizedList(new ArrayList<>());
        currentFamilyPrepareList = Collections.synchronizedSet(new HashSet<>());
        prepareQueue = new LinkedBlockingQueue<>();
        releaseQueue = new LinkedBlockingQueue<>();
        disposables = new ConcurrentHashMap<>();
        subDevCarrier = new UpDeviceCarrier<>();
        running = new AtomicBoolean(false);
        connected = new AtomicBoolean(false);
        prepareCallerRef = new AtomicReference<>();
        releaseCallerRef = new AtomicReference<>();
        prepareWithoutConnectQueue = new LinkedBlockingQueue<>();
        releaseWithoutConnectQueue = new LinkedBlockingQueue<>();
        prepareWithoutConnectCallerRef = new AtomicReference<>();
        releaseWithoutConnectCallerRef = new AtomicReference<>();
        scannerDisposables = new HashMap<>();
        usdkAddDeviceSet = Collections.synchronizedSet(new HashSet<>());
    }

    synchronized UpDeviceScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Sets running and kicks both prepare loops, which only do work once setConnected has also
     * been called; the release loops are not kicked here.
     */
    synchronized void start() {
        if (!checkScheduler()) return;

        running.set(true);
        UpDeviceLog.logger().info("UpDeviceDaemon has already started.");
        loopPrepareQueue();
        loopPrepareWithoutConnectQueue();
    }

    /**
     * Cancels the pending rounds and the operations recorded in disposables and
     * scannerDisposables, then clears both flags. Queues and device maps are kept, so work resumes
     * from them after start and setConnected.
     */
    synchronized void stop() {
        if (!checkScheduler()) return;

        tryDispose(prepareCallerRef.getAndSet(null));
        tryDispose(releaseCallerRef.getAndSet(null));
        tryDispose(prepareWithoutConnectCallerRef.getAndSet(null));
        tryDispose(releaseWithoutConnectCallerRef.getAndSet(null));

        for (Disposable disposable : disposables.values()) {
            tryDispose(disposable);
        }

        for (Disposable disposable : scannerDisposables.values()) {
            tryDispose(disposable);
        }

        disposables.clear();
        scannerDisposables.clear();

        running.set(false);
        connected.set(false);
        UpDeviceLog.logger().info("UpDeviceDaemon has already stopped.");
    }

    /**
     * The flag change happens once, but every call still kicks both prepare loops, so repeated
     * calls also serve to resume them.
     */
    synchronized void setConnected() {
        if (connected.compareAndSet(false, true)) {
            UpDeviceLog.logger().info("UpDeviceDaemon set connected={}", connected.get());
        } else {
            UpDeviceLog.logger().info("UpDeviceDaemon connected flag has already been set.connected={}", connected.get());
        }
        loopPrepareQueue();
        loopPrepareWithoutConnectQueue();
    }

    synchronized void loopPrepareQueue() {
        sendPrepareMessage();
    }

    synchronized void loopPrepareWithoutConnectQueue() {
        sendPrepareWithoutConnectMessage();
    }

    /**
     * Lets outside callers restart the release loop, which start and setConnected do not kick.
     */
    synchronized void loopReleaseQueue() {
        sendReleaseMessage();
    }

    synchronized void loopReleaseWithoutConnectQueue() {
        sendReleaseWithoutConnectMessage();
    }

    /**
     * Registers a connected device and queues it for prepare. If a different object was already
     * stored under the id, the old one is queued for release first; putting the same object again
     * only re-queues the prepare. An id also known as a scanner device is pushed onto
     * priorityPrepareList.
     */
    synchronized void put(String uniqueId, UpDevice upDevice) {
        if (UpDeviceHelper.isBlank(uniqueId) || upDevice == null) return;

        final UpDevice old = deviceMap.put(uniqueId, upDevice);
        if (deviceScannerMap != null && deviceScannerMap.containsKey(uniqueId)) {
            UpDeviceLog.logger().info("deviceScannerMap to priorityPrepareList uniqueId = " + uniqueId);
            priorityPrepareList.add(uniqueId);
        }
        if (old != null && old != upDevice) {
            UpDeviceLog.logger().info("put and addToRelease");
            addToRelease(old.uniqueId());
        }
        addToPrepare(uniqueId);
    }

    /**
     * Scanner counterpart of put: stores the device, queues a releaseWithoutConnect for a replaced
     * different object, and queues the id for prepareWithoutConnect.
     */
    synchronized void putScannerDevice(String uniqueId, UpDevice upDevice) {
        if (UpDeviceHelper.isBlank(uniqueId) || upDevice == null) return;

        final UpDevice old = deviceScannerMap.put(uniqueId, upDevice);
        if (old != null && old != upDevice) {
            UpDeviceLog.logger().info("put and addToReleaseWithoutConnect");
            addToReleaseWithoutConnect(old.uniqueId());
        }
        addToPrepareWithoutConnect(uniqueId);
    }

    /**
     * Looks in deviceMap only, then falls back to the sub-device cache; a device found that way is
     * registered through put, which also queues it for prepare. Returns null when neither finds
     * it.
     */
    synchronized UpDevice getOwnerDevice(String uniqueId) {
        UpDevice upDevice = deviceMap.get(uniqueId);
        if (upDevice != null) {
            UpDeviceLog.logger().info("uniqueId = {}, deviceMap.get(uniqueId) != null, return device ", uniqueId);
            return upDevice;
        }

        final String subDevice = obtainSubDevNo(uniqueId);
        UpDeviceLog.logger().info("upDevice.get(), uniqueId = {}, subDevId = {}", uniqueId, subDevice);
        if (subDevice != null && subDevice.length() > 0) {
            upDevice = obtainSubDevice(uniqueId, subDevice);
            put(uniqueId, upDevice);
        }
        return upDevice;
    }

    synchronized UpDevice getScannerDevice(String uniqueId) {
        UpDevice upDevice = deviceScannerMap.get(uniqueId);
        if (upDevice != null) {
            UpDeviceLog.logger().info("uniqueId = {}, deviceScannerMap.get(uniqueId) != null, return device ", uniqueId);
            return upDevice;
        }
        return null;
    }

    /**
     * Same as getOwnerDevice but checks deviceScannerMap between deviceMap and the sub-device
     * fallback; the error log only means neither map held the id.
     */
    synchronized UpDevice get(String uniqueId) {
        UpDevice upDevice = deviceMap.get(uniqueId);
        if (upDevice != null) {
            UpDeviceLog.logger().info("uniqueId = {}, deviceMap.get(uniqueId) != null, return device ", uniqueId);
            return upDevice;
        }
        upDevice = deviceScannerMap.get(uniqueId);
        if (upDevice != null) {
            UpDeviceLog.logger().info("uniqueId = {}, deviceScannerMap.get(uniqueId) != null, return device ", uniqueId);
            return upDevice;
        }
        UpDeviceLog.logger().error("deviceScannerMap.get(uniqueId) is  null, uniqueId = {}, ", uniqueId);
        final String subDevice = obtainSubDevNo(uniqueId);
        UpDeviceLog.logger().info("upDevice.get(), uniqueId = {}, subDevId = {}", uniqueId, subDevice);
        if (subDevice != null && subDevice.length() > 0) {
            upDevice = obtainSubDevice(uniqueId, subDevice);
            put(uniqueId, upDevice);
        }
        return upDevice;
    }

    /**
     * Returns the third part only when the id splits on '-' into exactly three parts, e.g. "a-b-c"
     * gives "c"; any other count gives null.
     */
    private String obtainSubDevNo(String uniqueId) {
        String[] arrayId = uniqueId.split("-");
        if (arrayId.length == 3) {
            final String subDevNo = arrayId[2];
            UpDeviceLog.logger().info("obtainSubDevNo No = {}", subDevNo);
            return subDevNo;
        }
        return null;
    }

    /**
     * The parent id is the text before the first '_', and the result is the entry in that parent's
     * cached list whose uniqueId equals the sub number, or null if none matches. Example:
     * "p_q-r-s" with sub number "s" searches the list cached under "p".
     */
    private UpDevice obtainSubDevice(String uniqueId, String subDeviceNo) {
        String[] arrayId = uniqueId.split("_");
        String parentUniqueId = null;
        if (arrayId.length > 0) {
            parentUniqueId = arrayId[0];
        }
        UpDeviceLog.logger().info("obtainSubDevice uniqueId = {}, parentId = {}, subDevId = {}", uniqueId, parentUniqueId, subDeviceNo);
        List<UpDevice> subDeviceList = subDevCarrier.get(parentUniqueId);
        for (UpDevice upDevice : subDeviceList) {
            if (upDevice != null && upDevice.uniqueId() != null && upDevice.uniqueId().equals(subDeviceNo)) {
                UpDeviceLog.logger().info("obtainSubDevice 缓存中取出设备 uniqueId = {}, parentId = {}, subDevId = {}", uniqueId, parentUniqueId, subDeviceNo);
                return upDevice;
            }
        }
        return null;
    }

    /**
     * Moves the device into deviceReleaseMap before queueing its release, because checkAndDetach
     * resolves plain ids from that map, not from deviceMap.
     */
    synchronized UpDevice remove(String uniqueId) {
        UpDeviceLog.logger().info("remove uniqueId={}", uniqueId);
        final UpDevice removed = deviceMap.remove(uniqueId);
        if (removed != null) {
            deviceReleaseMap.put(uniqueId, removed);
            addToRelease(removed.uniqueId());
        }
        return removed;
    }

    /**
     * Scanner counterpart of remove, staging the device in deviceReleaseScannerMap.
     */
    synchronized UpDevice removeScannerDevice(String uniqueId) {
        UpDeviceLog.logger().info("releaseWithoutConnect remove uniqueId={}", uniqueId);
        final UpDevice removed = deviceScannerMap.remove(uniqueId);
        if (removed != null) {
            deviceReleaseScannerMap.put(uniqueId, removed);
            addToReleaseWithoutConnect(removed.uniqueId());
        }
        return removed;
    }

    /**
     * With a null filter only deviceMap is listed; with a filter, accepted devices from deviceMap
     * come first, then accepted scanner devices.
     */
    synchronized List<UpDevice> list(UpDeviceFilter filter) {
        final List<UpDevice> devices = new ArrayList<>();
        if (filter == null) {
            devices.addAll(deviceMap.values());
        } else {
            for (UpDevice device : deviceMap.values()) {
                if (filter.accept(device)) {
                    devices.add(device);
                }
            }

            for (UpDevice device : deviceScannerMap.values()) {
                if (filter.accept(device)) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    /**
     * Returns a copy, so callers can iterate it while the map keeps changing.
     */
    synchronized Set<String> getUniqueIds() {
        synchronized (deviceMap) {
            return new HashSet<>(deviceMap.keySet());
        }
    }

    /**
     * Composite id of a sub-device, e.g. parent "P" and sub "S" give "P(S)"; findDeviceByMap
     * recognises this form.
     */
    private String genSubUniqueId(UpDevice parent, UpDevice sub) {
        return String.format("%s(%s)", parent.uniqueId(), sub.uniqueId());
    }

    /**
     * Takes the first non-blank match of text before a '(' as the parent id, e.g. "P(S)" gives
     * "P"; an id without '(' is returned unchanged.
     */
    private String tryParseParentId(String subUniqueId) {
        String parentId = subUniqueId;
        Pattern pattern = Pattern.compile("(.+?)(?=\\()");
        Matcher matcher = pattern.matcher(subUniqueId);
        while (matcher.find()) {
            final String group = matcher.group();
            if (UpDeviceHelper.isNotBlank(group)) {
                parentId = group;
                break;
            }
        }
        return parentId;
    }

    /**
     * Returns the last text found between '(' and ')', e.g. "P(S)" gives "S"; null when there are
     * no parentheses, which marks a plain id.
     */
    private String tryParseSubDevId(String subUniqueId) {
        String subDevId = null;
        Pattern pattern = Pattern.compile("(?<=\\()(.+?)(?=\\))");
        Matcher matcher = pattern.matcher(subUniqueId);
        while (matcher.find()) {
            subDevId = matcher.group();
        }
        return subDevId;
    }

    /**
     * 准备队列相关方法
     */
    private synchronized void addToPrepare(String uniqueId) {
        // Cancelling a pending release first keeps an id out of both queues at once, so the latest
        // request wins.
        dequeueRelease(uniqueId);
        queuePrepare(uniqueId);
        sendPrepareMessage();
    }

    private synchronized void addToPrepareWithoutConnect(String uniqueId) {
        dequeueReleaseWithoutConnect(uniqueId);
        queuePrepareWithoutConnect(uniqueId);
        sendPrepareWithoutConnectMessage();
    }

    /**
     * 释放相关方法
     */
    private synchronized void addToRelease(String uniqueId) {
        // Mirror of addToPrepare: a pending prepare is dropped before the release is queued.
        dequeuePrepare(uniqueId);
        queueRelease(uniqueId);
        sendReleaseMessage();
    }

    private synchronized void addToReleaseWithoutConnect(String uniqueId) {
        dequeuePrepareWithoutConnect(uniqueId);
        queueReleaseWithoutConnect(uniqueId);
        sendReleaseWithoutConnectMessage();
    }

    /**
     * 检查
     * 如果队列不为空，判断是 正在连接中/需要连接
     */
    private void sendPrepareMessage() {
        // There is no single-round guard here: each call schedules an immediate checkAndAttach on
        // scheduler.daemon(), so several rounds can be in progress together.
        if (running.get() && connected.get() && (!prepareQueue.isEmpty() ||
                !priorityPrepareList.isEmpty())) {
            // Assigned only while still zero, so it keeps the time of the first round after
            // construction.
            if (currentStartTime == 0) {
                currentStartTime = System.currentTimeMillis();
            }
            Observable.just(System.currentTimeMillis())
                    .observeOn(scheduler.daemon())
                    .subscribe(unused -> checkAndAttach());
        }
    }

    /**
     * Delayed retry: the wait runs on RxJava's computation scheduler, then sendPrepareMessage
     * re-checks the flags, so a retry scheduled before stop does nothing.
     */
    private void sendPrepareMessage(long time) {
        Observable.just(System.currentTimeMillis())
                .delay(time, TimeUnit.MILLISECONDS)
                .subscribe(unused -> sendPrepareMessage());
    }

    /**
     * Schedules one checkAndAttachWithoutConnect after SEND_MESSAGE_DELAY on scannerPrepare, only
     * while no round is pending. Inside this branch the local named prepareWithoutConnectQueue
     * holds the Disposable and shadows the queue field.
     */
    private synchronized void sendPrepareWithoutConnectMessage() {
        if (running.get() && connected.get() && prepareWithoutConnectCallerRef.get() == null
                && !prepareWithoutConnectQueue.isEmpty()) {
            int count = prepareWithoutConnectQueue.size();
            UpDeviceLog.logger().info("准备队列快连设备数量count={}", count);
            Disposable prepareWithoutConnectQueue =
                    Observable.just(System.currentTimeMillis())
                            .delay(SEND_MESSAGE_DELAY, TimeUnit.MILLISECONDS, scheduler.scannerPrepare())
                            .subscribe(it -> {
                                // Cleared before the round runs so the round's own call to
                                // sendPrepareWithoutConnectMessage can schedule the next one.
                                prepareWithoutConnectCallerRef.set(null);
                                checkAndAttachWithoutConnect();
                            }, throwable -> {
                                UpDeviceLog.logger().warn("sendPrepareWithoutConnectMessage failed: " + throwable.getMessage(), throwable);
                                prepareWithoutConnectCallerRef.set(null);
                                // On error the loop reschedules itself instead of stopping.
                                sendPrepareWithoutConnectMessage();
                            });
            prepareWithoutConnectCallerRef.set(prepareWithoutConnectQueue);
        } else {
            UpDeviceLog.logger().warn("sendPrepareWithoutConnectMessage running.get={},connected.get()={}, prepareCallerRef==null is {},prepareQueue.isEmpty={}",
                    running.get(), connected.get(), prepareCallerRef.get() == null, prepareQueue.isEmpty());
        }
    }

    /**
     * At most one release round is pending at a time; it starts after SEND_MESSAGE_DELAY on
     * RxJava's computation scheduler, and checkAndDetach drives the next round from its result.
     */
    private synchronized void sendReleaseMessage() {
        if (running.get() && connected.get() && releaseCallerRef.get() == null
                && !releaseQueue.isEmpty()) {
            Disposable disposable =
                    Observable.just(System.currentTimeMillis())
                            .delay(SEND_MESSAGE_DELAY, TimeUnit.MILLISECONDS)
                            .subscribe(it -> {
                                releaseCallerRef.set(null);
                                checkAndDetach();
                            }, throwable -> {
                                UpDeviceLog.logger().warn("sendReleaseMessage failed: " + throwable.getMessage(), throwable);
                                releaseCallerRef.set(null);
                                sendPrepareMessage();
                            });
            releaseCallerRef.set(disposable);
        }
    }

    /**
     * Scanner counterpart of sendReleaseMessage, delayed on scheduler.scannerPrepare().
     */
    private synchronized void sendReleaseWithoutConnectMessage() {
        if (running.get() && connected.get() && releaseWithoutConnectCallerRef.get() == null
                && !releaseWithoutConnectQueue.isEmpty()) {
            Disposable disposable =
                    Observable.just(System.currentTimeMillis())
                            .delay(SEND_MESSAGE_DELAY, TimeUnit.MILLISECONDS, scheduler.scannerPrepare())
                            .subscribe(it -> {
                                releaseWithoutConnectCallerRef.set(null);
                                checkAndDetachWithoutConnect();
                            }, throwable -> {
                                UpDeviceLog.logger().warn("sendReleaseWithoutConnectMessage failed: " + throwable.getMessage(), throwable);
                                releaseWithoutConnectCallerRef.set(null);
                                sendPrepareWithoutConnectMessage();
                            });
            releaseWithoutConnectCallerRef.set(disposable);
        }
    }

    /**
     * Ignores an id already queued, so retries that re-queue an id do not add a second copy.
     */
    private synchronized void queuePrepare(String uniqueId) {
        if (!prepareQueue.contains(uniqueId)) {
            UpDeviceLog.logger().info("queuePrepare uniqueId={}", uniqueId);
            prepareQueue.add(uniqueId);
        }
    }

    private synchronized void queuePrepareWithoutConnect(String uniqueId) {
        if (!prepareWithoutConnectQueue.contains(uniqueId)) {
            UpDeviceLog.logger().info("queuePrepareWithoutConnect uniqueId={}", uniqueId);
            prepareWithoutConnectQueue.add(uniqueId);
        }
    }

    private synchronized void dequeuePrepare(String uniqueId) {
        UpDeviceLog.logger().info("dequeuePrepare uniqueId={}", uniqueId);
        prepareQueue.remove(uniqueId);
    }

    private synchronized void dequeuePrepareWithoutConnect(String uniqueId) {
        UpDeviceLog.logger().info("dequeuePrepareWithoutConnect uniqueId={}", uniqueId);
        prepareWithoutConnectQueue.remove(uniqueId);
    }

    private synchronized void queueRelease(String uniqueId) {
        UpDeviceLog.logger().info("queueRelease uniqueId={}", uniqueId);
        releaseQueue.add(uniqueId);
    }

    private synchronized void queueReleaseWithoutConnect(String uniqueId) {
        UpDeviceLog.logger().info("queueReleaseWithoutConnect uniqueId={}", uniqueId);
        releaseWithoutConnectQueue.add(uniqueId);
    }

    private synchronized void dequeueRelease(String uniqueId) {
        UpDeviceLog.logger().info("dequeueRelease uniqueId={}", uniqueId);
        releaseQueue.remove(uniqueId);
    }

    private synchronized void dequeueReleaseWithoutConnect(String uniqueId) {
        UpDeviceLog.logger().info("dequeueReleaseWithoutConnect uniqueId={}", uniqueId);
        releaseWithoutConnectQueue.remove(uniqueId);
    }

    private void putDisposable(String uniqueId, Disposable disposable) {
        UpDeviceLog.logger().info("putDisposable uniqueId={}", uniqueId);
        disposables.put(uniqueId, disposable);
    }

    private synchronized void putScannerDisposable(String uniqueId, Disposable disposable) {
        UpDeviceLog.logger().info("putScannerDisposable uniqueId={}", uniqueId);
        scannerDisposables.put(uniqueId, disposable);
    }

    private synchronized void removeDisposable(String uniqueId) {
        UpDeviceLog.logger().info("removeDisposable uniqueId={}", uniqueId);
        disposables.remove(uniqueId);
    }

    private synchronized void removeScannerDisposable(String uniqueId) {
        UpDeviceLog.logger().info("removeScannerDisposable uniqueId={}", uniqueId);
        scannerDisposables.remove(uniqueId);
    }

    /**
     * Diffs the parent's new sub list against the cached one: every current sub is cached again
     * and queued for prepare under its composite id, and subs missing from the new list are queued
     * for release. Example: cached {A, B} and new {B, C} under parent P prepares P(B) and P(C) and
     * releases P(A).
     */
    private void handleSubDevList(UpDevice parent) {
        if (parent == null) {
            UpDeviceLog.logger().error("parent == null, 无法继续执行子机列表的准备 return ");
            return;
        }
        final List<UpDevice> subDevList = parent.getSubDevList();
        final String parentUniqueId = parent.uniqueId();

        final List<UpDevice> last = subDevCarrier.get(parentUniqueId);
        subDevCarrier.clear(parentUniqueId);

        Set<String> hashSet = new HashSet<>();
        for (UpDevice sub : subDevList) {
            subDevCarrier.put(parentUniqueId, sub);

            hashSet.add(sub.uniqueId());
            addToPrepare(genSubUniqueId(parent, sub));
            UpDeviceLog.logger().info("handleSubDevList 子设备的 parentUniqueId = {}, uniqueId = {}", parentUniqueId, sub.uniqueId());
        }

        // Compared by sub uniqueId, not by object, so a re-created sub with the same id is not
        // released.
        for (UpDevice sub : last) {
            if (!hashSet.contains(sub.uniqueId())) {
                addToRelease(genSubUniqueId(parent, sub));
            }
        }
    }

    /**
     * Guards start, stop and each check* round, which all need the scheduler.
     */
    private boolean checkScheduler() {
        if (scheduler == null) {
            UpDeviceLog.logger().warn("Cannot work without a UpDeviceScheduler.");
            return false;
        }
        return true;
    }

    /**
     * Adds the unique id built from each entry's protocol and deviceId; entries with a blank
     * deviceId are skipped with a warning, and a null list is ignored.
     */
    public synchronized void addListToUsdkDeviceSet(List<UpDeviceBaseInfo> deviceList) {
        if (deviceList == null) {
            return;
        }
        for (int j = 0; j < deviceList.size(); j++) {
            UpDeviceBaseInfo baseInfo = deviceList.get(j);
            if (!UpDeviceHelper.isBlank(baseInfo.deviceId())) {
                String uniqueId = UpDeviceHelper.genUniqueId(baseInfo.protocol(), baseInfo.deviceId());
                if (!usdkAddDeviceSet.contains(uniqueId)) {
                    usdkAddDeviceSet.add(uniqueId);
                }
            } else {
                UpDeviceLog.logger().warn("addUsdkDeviceSet deviceId为null或空字符串");
            }
        }
    }

    /**
     * Also queues the id for prepare, since checkAndAttach only runs while prepareQueue is
     * non-empty.
     */
    private synchronized void addUniqueIdToPriorityPrepareList(String uniqueId) {
        if (uniqueId != null && !priorityPrepareList.contains(uniqueId)) {
            UpDeviceLog.logger().info("priorityPrepareList add uniqueId={}", uniqueId);
            priorityPrepareList.add(uniqueId);
            queuePrepare(uniqueId);
        }
    }

    private synchronized void removeUniqueIdFromPriorityPrepareList(String uniqueId) {
        if (uniqueId != null && priorityPrepareList.contains(uniqueId)) {
            UpDeviceLog.logger().info("priorityPrepareList remove uniqueId={}", uniqueId);
            priorityPrepareList.remove(uniqueId);
        }
    }

    /**
     * Picks the next preferred id: the first priorityPrepareList entry present in
     * usdkAddDeviceSet, else the first such currentFamilyPrepareList entry, removing it from its
     * list. Returns null when usdkAddDeviceSet is empty or nothing matches, and checkAndAttach
     * then polls prepareQueue.
     */
    private String queryMatchUsdkDataContainsUniqueIdFromPriorityPrepareList() {
        if (usdkAddDeviceSet.isEmpty()) {
            return null;
        }
        if (!priorityPrepareList.isEmpty()) {
            synchronized (this) {
                for (String uniqueId : priorityPrepareList) {
                    if (usdkAddDeviceSet.contains(uniqueId)) {
                        // Returning right after the removal means the loop never advances over the
                        // modified list.
                        removeUniqueIdFromPriorityPrepareList(uniqueId);
                        UpDeviceLog.logger().info("priorityPrepareList中满足条件uniqueId:{},剩余:{}个", uniqueId, priorityPrepareList.size());
                        return uniqueId;
                    }
                }
            }
        }

        if (!currentFamilyPrepareList.isEmpty()) {
            synchronized (currentFamilyPrepareList) {
                for (String uniqueId : currentFamilyPrepareList) {
                    if (usdkAddDeviceSet.contains(uniqueId)) {
                        // The return that follows ends iteration before the modified set is
                        // traversed further.
                        currentFamilyPrepareList.remove(uniqueId);
                        UpDeviceLog.logger().info("currentFamilyPrepareList中满足条件uniqueId:{},剩余:{}个", uniqueId, currentFamilyPrepareList.size());
                        return uniqueId;
                    }
                }
            }
        }
        return null;
    }

    /**
     * One prepare round: picks an id, preferred first, else the head of prepareQueue, then acts on
     * the device's state. It runs on scheduler.daemon() and is not synchronized; the helpers it
     * calls are.
     */
    private void checkAndAttach() {
        if (!checkScheduler()) return;
        if (prepareQueue.isEmpty()) return;
        if (priorityPrepareList != null && priorityPrepareList.size() != 0) {
            UpDeviceLog.logger().info("checkAndAttach priorityPrepareList=" + priorityPrepareList);
        }
        String takeUniqueId = queryMatchUsdkDataContainsUniqueIdFromPriorityPrepareList();
        if (takeUniqueId == null) {
            // A preferred id is not removed from prepareQueue here; it stays there until its
            // prepare succeeds or the device is found prepared.
            takeUniqueId = prepareQueue.poll();
        }
        if (takeUniqueId == null) return;
        final String uniqueId = takeUniqueId;
        final UpDevice upDevice = findDeviceByMap(uniqueId, deviceMap);
        if (upDevice != null) {
            // RELEASED starts a prepare; PREPARING puts the id back and retries after
            // SEND_MESSAGE_DELAY; PREPARED only needs the listener attached and the id dequeued.
            // For any other state no next round is scheduled from here.
            if (upDevice.getState() == UpDeviceState.RELEASED) {
                UpDeviceGIOManager.getInstance().countPrepareTimes();
                prepareDevice(uniqueId, upDevice);
            } else if (upDevice.getState() == UpDeviceState.PREPARING) {
                queuePrepare(uniqueId);
                UpDeviceLog.logger().info("{} 设备准备状态device.getState = {}, 设备正在准备(prepare)中", uniqueId, upDevice.getState());
                sendPrepareMessage(SEND_MESSAGE_DELAY);
            } else if (upDevice.getState() == UpDeviceState.PREPARED) {
                UpDeviceLog.logger().info("{} 设备准备状态device.getState = {}, 已经准备就绪,设备HashCode:{}", uniqueId, upDevice.getState(), upDevice.hashCode());
                upDevice.attach(deviceListener);
                dequeuePrepare(uniqueId);
                sendPrepareMessage(SEND_MESSAGE_DELAY);
            }
        } else {
            UpDeviceLog.logger().info("{} 未找到对应设备对象，无法连接", uniqueId);
            // The id is not re-queued here; the next round starts immediately.
            sendPrepareMessage();
        }
    }

    /**
     * One scanner prepare round: polls one id, starts prepareWithoutConnect for a RELEASED device,
     * re-queues a PREPARING one, leaves a PREPARED one out of the queue, and past the early
     * returns schedules the next round in every case.
     */
    private synchronized void checkAndAttachWithoutConnect() {
        if (!checkScheduler()) return;
        if (prepareWithoutConnectQueue.isEmpty()) return;
        UpDeviceLog.logger().info("checkAndAttachWithoutConnect prepareWithoutConnectQueue=" + prepareWithoutConnectQueue);
        final String uniqueId = prepareWithoutConnectQueue.poll();
        final Disposable disposable = scannerDisposables.get(uniqueId);
        final UpDevice upDevice = findDeviceByMap(uniqueId, deviceScannerMap);
        if (upDevice != null) {
            if (upDevice.getState() == UpDeviceState.RELEASED) {
                prepareDeviceWithoutConnect(uniqueId, disposable, upDevice);
            } else if (upDevice.getState() == UpDeviceState.PREPARING) {
                queuePrepareWithoutConnect(uniqueId);
                UpDeviceLog.logger().info("{} 快连设备准备状态device.getState = {}, 快连设备正在准备(prepare)中", uniqueId, upDevice.getState());
            } else if (upDevice.getState() == UpDeviceState.PREPARED) {
                UpDeviceLog.logger().info("{} 快连设备准备状态device.getState = {}, 已经准备就绪", uniqueId, upDevice.getState());
            }
            sendPrepareWithoutConnectMessage();
        } else {
            UpDeviceLog.logger().info("{} 未找到对应快连设备对象，无法连接", uniqueId);
            sendPrepareWithoutConnectMessage();
        }
    }

    /**
     * Re-queues the id before starting so later rounds still see it and, while the device reports
     * PREPARING, keep re-queueing it. Success attaches the listener, dequeues and starts the next
     * round at once; an unsuccessful result re-queues and retries after SEND_MESSAGE_DELAY.
     */
    private void prepareDevice(final String uniqueId, final UpDevice upDevice) {
        queuePrepare(uniqueId);
        UpDeviceLog.logger().info("prepareDevice uniqueId:{} 开始准备,设备HashCode:{}", uniqueId, upDevice.hashCode());

        UpDeviceGIOManager.getInstance().devicePrepareBegin();
        upDevice.prepare().observeOn(scheduler.daemon()).subscribe(result -> {
            if (result.isSuccessful()) {
                UpDeviceLog.logger().info("prepareDevice uniqueId:{} 已经准备就绪,result={},状态:{},设备HashCode:{}", uniqueId, result, upDevice.getState(), upDevice.hashCode());
                upDevice.attach(deviceListener);
                dequeuePrepare(uniqueId);
                sendPrepareMessage();

                if (upDevice.getInfo() != null) {
                    UpDeviceGIOManager.getInstance().devicePrepareEnd(upDevice.getInfo().deviceId());
                }

            } else {
                UpDeviceLog.logger().info("prepareDevice uniqueId:{} 准备失败，加入准备队列,result={},状态:{},设备HashCode:{}", uniqueId, result, upDevice.getState(), upDevice.hashCode());
                queuePrepare(uniqueId);
                sendPrepareMessage(SEND_MESSAGE_DELAY);
            }
        }, throwable -> {
            UpDeviceLog.logger().info("prepareDevice uniqueId:{} exception={}", uniqueId, throwable.toString());
            // NotSupportException is treated like a finished prepare: the listener is attached and
            // the id leaves the queue.
            if (throwable instanceof UpResourceException.NotSupportException) {
                UpDeviceLog.logger().info("prepareDevice uniqueId:{} NotSupportException", uniqueId);
                upDevice.attach(deviceListener);
                dequeuePrepare(uniqueId);
            } else {
                UpDeviceLog.logger().info("prepareDevice uniqueId:{} 准备异常，加入准备队列,状态:{},设备HashCode:{}", uniqueId, upDevice.getState(), upDevice.hashCode());
                queuePrepare(uniqueId);
            }

            // A failing current-family device gets a place in currentFamilyPrepareList and an
            // immediate round while within 3000 ms of currentStartTime. Example: start at 10000
            // and failure at 12500 gives 2500, so it retries now; failure at 13500 gives 3500 and
            // waits SEND_MESSAGE_DELAY. A missing extras key turns into "null" through
            // String.valueOf.
            if (currentFamilyId != null && upDevice.getInfo() != null &&
                    upDevice.getInfo().getExtras() != null &&
                    currentFamilyId.equals(String.valueOf(upDevice.getInfo().getExtras().get("DI-Relation.familyId")))) {
                if ((System.currentTimeMillis() - currentStartTime) <= 3000) {
                    currentFamilyPrepareList.add(uniqueId);
                    sendPrepareMessage();
                } else {
                    sendPrepareMessage(SEND_MESSAGE_DELAY);
                }
            } else {
                sendPrepareMessage(SEND_MESSAGE_DELAY);
            }
        });
    }

    /**
     * Skips the device when a scanner operation is already in flight for the id; otherwise starts
     * prepareWithoutConnect on scannerPrepare and records the subscription, so other rounds treat
     * the id as busy until a callback removes it.
     */
    private void prepareDeviceWithoutConnect(final String uniqueId, Disposable disposable, final UpDevice upDevice) {
        queuePrepareWithoutConnect(uniqueId);
        if (disposable == null) {
            Disposable scannerDisposable = upDevice.prepareWithoutConnect()
                    .subscribeOn(scheduler.scannerPrepare())
                    .subscribe(result -> {
                        // Removed first so the id stops counting as busy whatever the result.
                        removeScannerDisposable(uniqueId);
                        UpDeviceLog.logger().info("prepareDeviceWithoutConnect result={} ", result);
                        if (result.isSuccessful()) {
                            UpDeviceLog.logger().info("{} 快连设备已经准备就绪", uniqueId);
                            dequeuePrepareWithoutConnect(uniqueId);
                        } else {
                            UpDeviceLog.logger().info("{} 快连设备准备失败，加入准备队列", uniqueId);
                            queuePrepareWithoutConnect(uniqueId);
                        }
                    }, throwable -> {
                        removeScannerDisposable(uniqueId);
                        UpDeviceLog.logger().info("checkAndAttachWithoutConnect exception=" + throwable.getMessage(), throwable);
                        UpDeviceLog.logger().info("{} 快连设备准备异常，加入准备队列", uniqueId);
                        queuePrepareWithoutConnect(uniqueId);
                        sendPrepareWithoutConnectMessage();
                    });
            putScannerDisposable(uniqueId, scannerDisposable);
            UpDeviceLog.logger().info("uniqueId = {}, 快连设备开始准备(prepare)操作", uniqueId);
        } else {
            UpDeviceLog.logger().info("{} 快连设备正在准备/释放中...", uniqueId);
            sendPrepareWithoutConnectMessage();
        }
    }



    /**
     * One release round: polls an id and, unless a release is in flight for it, calls release() on
     * the device from deviceReleaseMap. Success removes it from that map and detaches the
     * listener; failure or error re-queues it; each outcome schedules the next round.
     */
    private synchronized void checkAndDetach() {
        if (!checkScheduler()) return;
        if (releaseQueue.isEmpty()) return;

        final String uniqueId = releaseQueue.poll();
        final Disposable disposable = disposables.get(uniqueId);

        if (disposable == null) {
            final UpDevice upDevice = findDeviceByMap(uniqueId, deviceReleaseMap);
            if (upDevice != null) {
                Disposable releaseDisposable =
                        upDevice.release()
                                .subscribeOn(scheduler.daemon())
                                .subscribe(result -> {
                                    removeDisposable(uniqueId);
                                    if (result.isSuccessful()) {
                                        deviceReleaseMap.remove(uniqueId);
                                        dequeueRelease(uniqueId);
                                        UpDeviceLog.logger().info("{} 已经释放完毕", uniqueId);
                                        upDevice.detach(deviceListener);
                                    } else {
                                        queueRelease(uniqueId);
                                    }
                                    sendReleaseMessage();
                                }, throwable -> {
                                    UpDeviceLog.logger().info(throwable.getMessage(), throwable);
                                    removeDisposable(uniqueId);
                                    queueRelease(uniqueId);
                                    sendReleaseMessage();
                                });
                putDisposable(uniqueId, releaseDisposable);
                UpDeviceLog.logger().info("{} 开始释放操作", uniqueId);
            } else {
                UpDeviceLog.logger().info("{} 未找到对应设备对象，无法释放", uniqueId);
                sendReleaseMessage();
            }
        } else {
            // The polled id is not re-queued here; the in-flight release's callback re-queues it
            // on failure.
            UpDeviceLog.logger().info("{} 正在准备/释放中...", uniqueId);
            sendReleaseMessage();
        }
    }

    /**
     * Scanner counterpart of checkAndDetach using deviceReleaseScannerMap; because
     * scannerDisposables also holds prepare subscriptions, an id still being prepared is skipped
     * too.
     */
    private synchronized void checkAndDetachWithoutConnect() {
        if (!checkScheduler()) return;
        if (releaseWithoutConnectQueue.isEmpty()) return;
        final String uniqueId = releaseWithoutConnectQueue.poll();
        final Disposable disposable = scannerDisposables.get(uniqueId);
        if (disposable == null) {
            final UpDevice upDevice = findDeviceByMap(uniqueId, deviceReleaseScannerMap);
            if (upDevice != null) {
                final Disposable releaseDisposable =
                        upDevice.releaseWithoutConnect()
                                .subscribeOn(scheduler.scannerPrepare())
                                .subscribe(result -> {
                                    removeScannerDisposable(uniqueId);
                                    if (result.isSuccessful()) {
                                        deviceReleaseScannerMap.remove(uniqueId);
                                        dequeueReleaseWithoutConnect(uniqueId);
                                        UpDeviceLog.logger().info("{} 快连设备已经释放完毕", uniqueId);
                                    } else {
                                        queueReleaseWithoutConnect(uniqueId);
                                    }
                                    sendReleaseWithoutConnectMessage();
                                }, throwable -> {
                                    UpDeviceLog.logger().info(throwable.getMessage(), throwable);
                                    removeScannerDisposable(uniqueId);
                                    queueReleaseWithoutConnect(uniqueId);
                                    sendReleaseWithoutConnectMessage();
                                });
                putScannerDisposable(uniqueId, releaseDisposable);
                UpDeviceLog.logger().info("{} 快连设备开始释放操作", uniqueId);
            } else {
                UpDeviceLog.logger().info("{} 未找到对应快连设备对象，无法释放", uniqueId);
                sendReleaseWithoutConnectMessage();
            }
        } else {
            UpDeviceLog.logger().info("{} 快连设备正在准备/释放中...", uniqueId);
            sendReleaseWithoutConnectMessage();
        }
    }


    /**
     * Composite ids like "P(S)" are resolved only from the sub-device cache of P, ignoring the
     * given map, and yield null when S is not cached there; plain ids come from the map.
     */
    private UpDevice findDeviceByMap(String uniqueId, Map<String, UpDevice> map) {
        final String subDevId = tryParseSubDevId(uniqueId);
        if (!UpDeviceHelper.isBlank(subDevId)) {
            final String parentId = tryParseParentId(uniqueId);
            final List<UpDevice> subDevList = subDevCarrier.get(parentId);
            for (UpDevice upDevice : subDevList) {
                if (UpDeviceHelper.equals(subDevId, upDevice.uniqueId())) {
                    return upDevice;
                }
            }
            return null;
        }
        return map.get(uniqueId);
    }

    /**
     * Null and already-disposed handles are ignored, so stop can empty each atomic ref without
     * checking it first.
     */
    private void tryDispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Adds the id to priorityPrepareList and prepareQueue, then requests a round; the id is taken
     * early only once it is also in usdkAddDeviceSet.
     */
    void addDeviceToPriorityQueue(String uniqueId) {
        if (UpDeviceHelper.isBlank(uniqueId) && !prepareQueue.contains(uniqueId)) {
            UpDeviceLog.logger().info("addDeviceToPriorityQueue uniqueId=" + uniqueId + " prepareQueue not contain this device,return!");
            return;
        }
        addUniqueIdToPriorityPrepareList(uniqueId);
        sendPrepareMessage();
    }

    /**
     * The family id is replaced only by a non-empty value, and the family list only by a non-empty
     * deviceIds list. Returns whether the list was replaced, so a call carrying only a family id
     * returns false. Devices already PREPARED in deviceMap are left out of the list.
     */
    boolean setCurrentFamilyPriorityQueue(List<String> deviceIds, String familyId) {
        if (familyId != null && !familyId.isEmpty()) {
            currentFamilyId = familyId;
        }
        if (deviceIds != null && !deviceIds.isEmpty()) {
            currentFamilyPrepareList.clear();

            for (String deviceId : deviceIds) {
                if (TextUtils.isEmpty(deviceId)) {
                    continue;
                }

                // Ids are built with one fixed protocol, so only devices registered under that
                // protocol can match later lookups.
                String uniqueId = UpDeviceHelper.genUniqueId("haier-usdk", deviceId);
                UpDevice upDevice = findDeviceByMap(uniqueId, deviceMap);
                if (upDevice != null && upDevice.getState() == UpDeviceState.PREPARED) {
                    continue;
                }

                currentFamilyPrepareList.add(uniqueId);
            }
            return true;
        }
        return false;
    }
}
