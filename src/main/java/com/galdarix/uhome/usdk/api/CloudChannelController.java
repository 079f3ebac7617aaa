/*
 * Turns a compact control-strategy string into ranked channel items and uses them, as a
 * DeviceRemovalRule, to order and filter the channels through which a device can be controlled.
 * create parses the string with ControlStrategy and returns null unless the type is 1 and both WW
 * and WL are listed. The parsed strategy is not changed after construction. selectControls groups
 * candidates by strategy rank. While the inherited running flag is set, it may then swap the BLE
 * and cloud channels, and it finally sorts by connection state. excludeControls and
 * removePositiveBleDevice decide which channels to drop, the latter by the rank of the BG channel
 * (LocalBleDevice2).
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.noumenon.api.NoumenonDevice;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * strategy is its only own field; running, getStatus, isDeviceOnline, selectLocalDevices and the
 * prune helpers are inherited from DeviceRemovalRule.
 */
public class CloudChannelController extends DeviceRemovalRule {
    private final ControlStrategy strategy;

    /**
     * Returns null for an empty string, a type other than 1, or a strategy without WW or WL, so
     * callers must treat null as no controller; for example DEFAULT_STRATEGY "0" parses to type 0
     * and is rejected.
     */
    static CloudChannelController create(final String pid, final String controlStrategy) {
        // This check also keeps parseStrategy's substring(0, 1) from throwing on an empty string.
        if (TextUtils.isEmpty(controlStrategy)) {
            return null;
        }
        ControlStrategy strategy = ControlStrategy.parse(pid, controlStrategy);
        if (!strategy.isEnabled()) {
            uSDKLogger.d("CloudChannelControllerIn init <%s> <%s> error with unknown version!",
                    pid, controlStrategy);
            return null;
        }
        if (strategy.isIncomplete()) {
            uSDKLogger.d("CloudChannelControllerIn init <%s> <%s> error with illegal!",
                    pid, controlStrategy);
            return null;
        }
        return new CloudChannelController(strategy);
    }

    private CloudChannelController(final ControlStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * True when any item is named BG, whatever rank it has.
     */
    public boolean isBgEnabled() {
        return strategy.hasItemFor(ChannelKind.BG);
    }

    @Override
    public List<AbsControlDevice> selectControls(final uSDKDevice uSDKDevice,
                                                 final boolean isPositive, final List<AbsControlDevice> originalDevices) {

        // A null device or an empty list returns the input reference itself, untouched.
        if (uSDKDevice == null) {
            uSDKLogger.d("CloudChannelControllerIn sortByPriority with empty uSDKDevice!");
            return originalDevices;
        }

        //如果列表都没有直接返回
        String deviceId = uSDKDevice.getDeviceId();
        if (originalDevices == null || originalDevices.size() <= 0) {
            uSDKLogger.d("logBestList<%s> sortByPriority with empty list!", deviceId);
            return originalDevices;
        }

        List<AbsControlDevice> devices = partitionChannels(originalDevices, deviceId);

        String logOld = describeDevices(devices);

        // running is read once so the log reports the same focus value that chose the ordering.
        boolean inFocus = running.get();
        if (inFocus) {
            applyFocusOrder(deviceId, devices);
        }

        //按照设备状态重新排序
        List<AbsControlDevice> returnDevices = reorderByState(devices);

        String logFinal = describeDevices(returnDevices);

        uSDKLogger.d("logBestList<%s> sortByPriority inFocus:%s [ORIGIN: %s] [FINAL: %s]",
                deviceId, inFocus, logOld, logFinal);
        return returnDevices;
    }

    private void applyFocusOrder(final String deviceId, final List<AbsControlDevice> devices) {
        // Status 1 moves the BLE channel ahead of the cloud channel and 2 does the reverse; 0 and
        // any other value keep the strategy order.
        switch (getStatus()) {
            case 0:
                break;
            case 1:
                swapChannelOrder(devices, LocalBleDevice2.class, CloudDevice.class);
                break;
            case 2:
                swapChannelOrder(devices, CloudDevice.class, LocalBleDevice2.class);
                break;
        }
    }

    /**
     * A stable bucket sort: each of the four buckets keeps its incoming order, so strategy rank
     * still breaks ties inside a state, and null entries are dropped.
     */
    private List<AbsControlDevice> reorderByState(final List<AbsControlDevice> devices) {
        final int size = devices.size();
        List<AbsControlDevice> result = new ArrayList<>(size);

        //就绪，已连接，其他，忙但不在线
        List<AbsControlDevice> ready = new ArrayList<>(size);
        List<AbsControlDevice> connected = new ArrayList<>(size);
        List<AbsControlDevice> other = new ArrayList<>(size);
        List<AbsControlDevice> busyOffline = new ArrayList<>(1);

        for (AbsControlDevice device : devices) {
            if (device == null) {
                continue;
            }
            if (device.getDeviceStatus() == DeviceStatus.STATUS_READY) {//已就绪
                ready.add(device);
            } else if (device.getDeviceStatus() == DeviceStatus.STATUS_CONNECTED) {//已连接
                connected.add(device);
            } else if (device.isBusy() && !isDeviceOnline(device)) {//忙但是不在线
                busyOffline.add(device);
            } else {//其他
                other.add(device);
            }
        }
        /*
         * 优先级拼接：就绪，已连接，其他，忙但不在线
         */
        result.addAll(ready);
        result.addAll(connected);
        result.addAll(other);
        result.addAll(busyOffline);
        return result;
    }

    @Override
    public List<AbsControlDevice> excludeControls(final uSDKDevice uSDKDevice, final boolean isBook,
                                                  final List<AbsControlDevice> controlDevices) {

        if (uSDKDevice == null) {
            uSDKLogger.d("CloudChannelControllerIn needConnect with null device");
            // Unlike selectControls, a null device yields a new empty list rather than the input.
            return new ArrayList();
        }

        String deviceId = uSDKDevice.getDeviceId();
        String logOld = describeDevices(controlDevices);
        // Pruning works on this copy, so the caller's controlDevices list is left as it was.
        List<AbsControlDevice> devices = new ArrayList<>(controlDevices);

        // When isBook is false, selectLocalDevices alone decides and the prune steps below are
        // skipped.
        if (!isBook) {
            List<AbsControlDevice> result = selectLocalDevices(uSDKDevice,
                    devices);
            uSDKLogger.d("logBestList<%s> needConnect when no book, the channel" +
                    " need connect is:%s", deviceId, describeDevices(result));
            return result;
        }

        // The inherited prune steps edit devices in place in this order, and each sees what the
        // earlier ones removed.
        pruneDevices(uSDKDevice, devices);
        pruneBleDevices(uSDKDevice, devices);
        pruneMeshDevices(uSDKDevice, devices);
        pruneLocalDevice(devices);

        String logFinal = describeDevices(devices);

        uSDKLogger.d("logBestList<%s> needConnect complete [Start: %s] [End: %s]", deviceId,
                logOld,
                logFinal);
        return devices;
    }

    /**
     * Moves the first-class device to just before the second-class one when it currently sits
     * after it; classes are compared exactly, so subclasses never match. Example: [Cloud, Local,
     * Ble] with first LocalBleDevice2 and second CloudDevice gives firstIndex 2, secondIndex 0,
     * and becomes [Ble, Cloud, Local].
     */
    private void swapChannelOrder(final List<AbsControlDevice> devices,
                                  final Class<? extends AbsControlDevice> first,
                                  final Class<? extends AbsControlDevice> second) {
        int firstIndex = -1;
        int secondIndex = -1;
        for (int i = 0; i < devices.size(); i++) {
            AbsControlDevice device = devices.get(i);
            if (device.getClass().equals(first)) {
                firstIndex = i;
            } else if (device.getClass().equals(second)) {
                secondIndex = i;
            }
            if (firstIndex > -1 && secondIndex > -1) {
                break;
            }
        }
        //因为第一渠道优于第二，所以如果第二渠道存在，且索引比第一渠道的快，那么需要置换
        if (firstIndex >= 0 && secondIndex >= 0) {
            if (firstIndex < secondIndex) {
                return;
            }
            // firstIndex is larger than secondIndex here, so removing it first does not shift
            // secondIndex; when either class is absent nothing moves.
            devices.add(secondIndex, devices.remove(firstIndex));
        }
    }

    private List<AbsControlDevice> partitionChannels(
            final List<AbsControlDevice> devices, final String deviceId) {

        // ordered has one slot per parsed segment and item indexes run 0 to c-1, so every
        // non-negative channelIndex fits; two devices of the same kind share a slot and the later
        // one wins.
        int c = strategy.itemCount();
        AbsControlDevice[] ordered = new AbsControlDevice[c];
        List<AbsControlDevice> others = new ArrayList<>(devices.size());
        List<AbsControlDevice> fatDevices = new ArrayList<>(1);

        NoumenonDevice noumenon = null;
        BleMeshDevice meshDevice = null;

        for (AbsControlDevice device : devices) {

            //本体设备单独处理
            if (device instanceof NoumenonDevice) {
                // Only the last NoumenonDevice in the input is kept, and it is put at the very
                // front once the list is built.
                noumenon = (NoumenonDevice) device;
                continue;
            }
            //Mesh设备单独处理
            if (device instanceof BleMeshDevice) {
                // Only the last BleMeshDevice is kept, and it is appended after everything else.
                meshDevice = (BleMeshDevice) device;
                continue;
            }

            // -2 means the class has no ChannelKind at all; -1 means a known kind that this
            // strategy does not list.
            int i = strategy.channelIndex(device);
            if (i >= 0) {
                ordered[i] = device;
            } else if (i == -2) {
                //forward-compatible for the new channel and aim to keep the channel controlling
                others.add(device);
            } else if (i == -1 && DeviceChannel.isBleFatScale(device.getChannel())) {
                // A listed kind's device is otherwise dropped, unless its channel is a BLE fat
                // scale, which is kept right after the ranked devices.
                fatDevices.add(device);
            }
        }

        List<AbsControlDevice> result = new ArrayList<>(devices.size());
        for (int i = 0; i < c; i++) {
            AbsControlDevice device = ordered[i];
            if (device != null) {
                result.add(device);
            }
        }

        if (fatDevices.size() > 0) {
            result.addAll(fatDevices);
        }
        result.addAll(others);

        if (noumenon != null) {
            // Final order is Noumenon, ranked channels, fat scales, unknown channels, mesh; for
            // example strategy WW, WL, BG with input [Local, Cloud, Noumenon, X] gives [Noumenon,
            // Cloud, Local, X].
            result.add(0, noumenon);
        }

        if (meshDevice != null) {
            result.add(meshDevice);
        }

        return result;
    }

    /**
     * Returns true when the BG device may be controlled directly, else false; when BG is not in
     * the strategy it also removes the device from devices.
     */
    @Override
    protected boolean removePositiveBleDevice(final uSDKDevice uSDKDevice,
                                              final AbsControlDevice device, final List<AbsControlDevice> devices) {

        int index = strategy.indexOf(ChannelKind.BG);

        if (index < 0) {
            //不包含蓝牙渠道，则移除蓝牙设备
            devices.remove(device);

            return false;
        } else if (index == 0) {
            //蓝牙渠道优先级最高，那么直接控制，不需要移除蓝牙设备
            return true;

        } else if (devices != null && devices.size() > 0) {
            // With BG ranked second, whichever of WW or WL ranks ahead of it is checked, and a
            // missing or offline device there lets BLE control go ahead. Example: order WW, BG, WL
            // gives index 1 > idex 0, so only the CloudDevice is inspected.
            if (index == 1) {
                int idex = strategy.indexOf(ChannelKind.WW);
                int indey = strategy.indexOf(ChannelKind.WL);
                //如果蓝牙渠道优先级排在次优先级，那么需要检查其他优先渠道的状态，如果其他渠道都在线，则还是不能直接蓝牙控制
                //如果云渠道比蓝牙优先，需要检查云渠道
                if (index > idex) {
                    AbsControlDevice cloud = findDeviceByType(CloudDevice.class, devices);
                    if (cloud == null || cloud instanceof CloudDevice
                            && !isDeviceOnline(cloud)) {
                        return true;
                    }
                } else if (index > indey) {
                    AbsControlDevice local = findDeviceByType(LocalDevice.class, devices);
                    if (local == null || local instanceof LocalDevice
                            && !isDeviceOnline(local)) {
                        return true;
                    }
                }
            }
            // Reached when BG ranks third or lower, or when the better-ranked channel is online;
            // the inherited rule then decides.
            return super.removePositiveBleDevice(uSDKDevice, device,
                    devices);
        } else {
            // A null or empty list with BG ranked below first changes nothing and reports false.
            uSDKLogger.d("device<%s> needConnect positive with do nothing!",
                    uSDKDevice.getDeviceId());
            return false;
        }
    }

    @Override
    public String getRuleName() {
        return "cloudDefault";
    }

    interface ControlConstants {
        /**
         * The only strategy type isEnabled accepts.
         */
        int DEFAULT_TYPE = 1;
        String DEFAULT_STRATEGY = "0";
    }

    /**
     * One 8-character segment: a 2-character channel name followed by 6 flag characters, where
     * only '1' counts as set; for example "WL100000" gives name WL with flag 0 set.
     */
    public static class StrategyItem {
        private static final int STRATEGY_SIZE = 6;
        private String name;
        private final boolean[] flags = new boolean[STRATEGY_SIZE];
        private final int index;

        private StrategyItem(final String strategy, final int index) {
            this.index = index;
            parseFlags(strategy);
        }

        private static StrategyItem create(final String strategy, final int index) {
            return new StrategyItem(strategy, index);
        }

        private void parseFlags(final String strategy) {
            // parseStrategy always passes exactly 8 characters, so the name and all six flags are
            // filled.
            name = strategy.substring(0, 2);
            for (int m = 2; m < strategy.length(); m++) {
                char indicator = strategy.charAt(m);
                int n = m - 2;
                if (n >= STRATEGY_SIZE) {
                    return;
                }
                flags[n] = indicator == '1';
            }
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public boolean isFlagSet(final int n) {
            // Out-of-range flag numbers read as false instead of throwing.
            if (n < 0 || n >= STRATEGY_SIZE) {
                return false;
            }
            return flags[n];
        }

        @Override
        public String toString() {
            // Prints name and rank only; the flags are not shown.
            return "{" +
                    "name='" + name + "'"
                    + "index='" + index + "'}";
        }
    }

    public static class ControlStrategy {
        private int strategyType = -1;
        private int itemTotal = 0;
        /**
         * Keyed by channel name; itemTotal still counts every segment read, including repeated
         * names.
         */
        private final Map<String, StrategyItem> items =
                new HashMap<>();

        public static ControlStrategy parse(final String pid, final String strategy) {
            return new ControlStrategy(pid, strategy);
        }

        private ControlStrategy(final String pid, final String strategy) {
            parseStrategy(pid, strategy);
        }

        /**
         * Example: "1xWW000000WL100000BG000000" (26 chars) gives type 1, then WW rank 0 from 2–10,
         * WL rank 1 from 10–18, BG rank 2 from 18–26; the loop stops when e reaches 34.
         */
        private void parseStrategy(final String pid, final String strategy) {
            String controlType = strategy.substring(0, 1);
            try {
                // A non-digit first character leaves strategyType at -1, so isEnabled is false and
                // no items are parsed.
                strategyType = Integer.parseInt(controlType);
            } catch (NumberFormatException exception) {
                uSDKLogger.d("device<%s> controlStrategy<%s> parse error with:%s",
                        pid, strategy, controlType);
            }
            if (!isEnabled()) {
                return;
            }
            int b = 2;

            strategy.substring(1, Math.min(2, strategy.length()));

            int e = b + StrategyItem.STRATEGY_SIZE + 2;

            int n = 0;
            // Only whole 8-character segments are read; a shorter tail is ignored.
            while (e <= strategy.length()) {
                StrategyItem item =
                        StrategyItem.create(strategy.substring(b, e), n++);
                // A repeated name replaces the earlier entry, so its rank becomes the later
                // segment's.
                items.put(item.getName(), item);
                b = e;
                e += StrategyItem.STRATEGY_SIZE + 2;
            }
            itemTotal = n;
            uSDKLogger.d("device<%s> controlStrategy<%s> completed with:%s",
                    pid, strategy, Arrays.toString(items.values().toArray()));
        }

        private boolean isEnabled() {
            return ControlConstants.DEFAULT_TYPE == strategyType;
        }

        /**
         * BG is optional; only a missing WW or WL makes a strategy incomplete.
         */
        private boolean isIncomplete() {
            int i = indexOf(ChannelKind.WW);
            int j = indexOf(ChannelKind.WL);
            return i < 0 || j < 0;
        }

        private int itemCount() {
            return itemTotal;
        }

        /**
         * Maps a device to its rank: -2 when its class has no ChannelKind, -1 when the kind is not
         * listed, otherwise the 0-based rank.
         */
        private int channelIndex(final AbsControlDevice device) {
            ChannelKind kind = ChannelKind.fromChannelClass(device.getClass());
            if (kind == null) {
                return -2;
            }
            return indexOf(kind);
        }

        private int indexOf(final ChannelKind kind) {
            StrategyItem item = items.get(kind.tag);
            if (item != null) {
                return item.getIndex();
            }
            return -1;
        }

        /**
         * Returns the kind of the rank-0 item, or null when no item has rank 0 or its name is not
         * WL, WW or BG.
         */
        private ChannelKind findDefaultType() {
            for (Map.Entry<String, StrategyItem> entry : items.entrySet()) {
                StrategyItem item = entry.getValue();
                if (item.index == 0) {
                    return ChannelKind.fromTag(item.name);
                }
            }
            return null;
        }

        private boolean hasItemFor(final ChannelKind kind) {
            return items.get(kind.tag) != null;
        }

    }

    /**
     * Each tag is tied to exactly one device class, and lookups in both directions use exact
     * equality and return null on no match.
     */
    enum ChannelKind {
        WL("WL", LocalDevice.class), WW("WW", CloudDevice.class), BG("BG",
                LocalBleDevice2.class);

        private final String tag;
        private final Class<? extends AbsControlDevice> channelClass;

        ChannelKind(final String tag, final Class<? extends AbsControlDevice> channelClass) {
            this.tag = tag;
            this.channelClass = channelClass;
        }

        public static ChannelKind fromChannelClass(
                final Class<? extends AbsControlDevice> channelClass) {
            for (ChannelKind kind : values()) {
                if (kind.channelClass.equals(channelClass)) {
                    return kind;
                }
            }
            return null;
        }

        public static ChannelKind fromTag(final String tag) {
            for (ChannelKind kind : values()) {
                if (kind.tag.equals(tag)) {
                    return kind;
                }
            }
            return null;
        }
    }
}
