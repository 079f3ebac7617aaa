/*
 * Ranks and filters the control channels through which one device can be reached: noumenon, local,
 * BLE, cloud, gateway and mesh. Each channel gets a pass level from its type. The level comes from
 * a loaded ConfigInfo when at least one of its six levels is non-zero, and from built-in defaults
 * otherwise. calcScore adds a connection-status bonus when the caller cares about status, and
 * selectControls sorts channels by that score, highest first. excludeControls works on a copy of
 * the list and applies either selectLocalDevices or the prune steps in a fixed order. The running
 * flag, set by start and cleared by stop, decides whether isLockedDevice consults getStatus().
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalGatewayDevice;
import com.galdarix.uhome.control.noumenon.api.NoumenonDevice;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.utils.ConfigInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NewDirectLinkVerificationCodeBinder extends DeviceRemovalRule {

    /**
     * Bonus added to a channel's score when status matters, rising toward ready: READY (50)
     * outranks CONNECTED (40), which outranks CONNECTING (30). A status missing from this map adds
     * nothing. The map is filled once in the static block and only read after that.
     */
    private static Map<DeviceStatus, Integer> statusPriorities = new HashMap<>(6);

    static {
        statusPriorities.put(DeviceStatus.STATUS_UNCONNECT, 10);
        statusPriorities.put(DeviceStatus.STATUS_OFFLINE, 20);
        statusPriorities.put(DeviceStatus.STATUS_CONNECTING, 30);
        statusPriorities.put(DeviceStatus.STATUS_CONNECTED, 40);
        statusPriorities.put(DeviceStatus.STATUS_READY, 50);
    }

    /**
     * Pass level for a device reachable only over BLE. It is far above every built-in default, so
     * with default levels such a channel outranks any other channel even after status bonuses,
     * which top out at 7 + 50 = 57. The exception is a channel zeroed for being busy and offline.
     */
    static final int MAX_PASS_LEVEL = 100;
    /**
     * Null means calcPassLevel falls back to its built-in default levels.
     */
    private ConfigInfo configInfo;

    public NewDirectLinkVerificationCodeBinder() {
        loadPassLevelConfig();
    }

    private void loadPassLevelConfig() {
        // Any Throwable from loading is swallowed, which leaves configInfo null so the defaults
        // are used.
        try {
            configInfo = ConfigInfo.loadConfigInfo();
        } catch (Throwable ignore) {
        }
        if (configInfo == null) {
            uSDKLogger.d("no config info");
            return;
        }
        // A config whose six levels are all zero is treated as invalid and dropped. If only some
        // levels are zero, those zeros are used as given, which ranks that channel type at 0.
        if (configInfo.getPassLevelNoumenon() == 0 &&
                configInfo.getPassLevelLocal() == 0 &&
                configInfo.getPassLevelRemote() == 0 &&
                configInfo.getPassLevelGateway() == 0 &&
                configInfo.getPassLevelMesh() == 0 &&
                configInfo.getPassLevelBle() == 0) {
            uSDKLogger.d("config info error");
            configInfo = null;
            return;
        }
        uSDKLogger.d("user test engineer pass level set to[noumenon:%d-local:%d-cloud:%d-gw:%d-mesh:%d-ble:%d]",
                configInfo.getPassLevelNoumenon(),
                configInfo.getPassLevelLocal(),
                configInfo.getPassLevelRemote(),
                configInfo.getPassLevelGateway(),
                configInfo.getPassLevelMesh(),
                configInfo.getPassLevelBle()
        );
    }

    /**
     * Returns a new list and does not change the caller's list; a null device yields an empty
     * list. When no connection is needed, only the channels that selectLocalDevices picks from the
     * copy are returned. Otherwise the copy goes through the four prune steps in this order, and
     * whatever remains is returned.
     */
    @Override
    public List<AbsControlDevice> excludeControls(uSDKDevice device, boolean needConnect, List<AbsControlDevice> controls) {
        if (device == null) {
            uSDKLogger.d("needConnect with null device");
            return new ArrayList<>();
        }
        ArrayList<AbsControlDevice> result = new ArrayList<>(controls);
        if (!needConnect) {
            List<AbsControlDevice> localDevices = selectLocalDevices(device, result);
            logBestList(device, "need connect no care", localDevices);
            return localDevices;
        }
        pruneDevices(device, result);
        pruneBleDevices(device, result);
        pruneMeshDevices(device, result);
        pruneLocalDevice(result);
        logBestList(device, "need connect", result);
        return result;
    }

    /**
     * Sorts the caller's list in place by calcScore, highest first, and returns that same list. A
     * null or blank list, or a null device, yields null, and a one-element list is returned
     * without scoring. Collections.sort is stable, so channels with equal scores keep their input
     * order. With default levels and care true, an OFFLINE local channel scores 6 + 20 = 26 and a
     * CONNECTED cloud channel scores 4 + 40 = 44, so the cloud channel comes first.
     */
    @Override
    public List<AbsControlDevice> selectControls(uSDKDevice device, boolean care, List<AbsControlDevice> control) {
        if (ListUtil.isNullOrBlank(control)) {
            uSDKLogger.d("sortByPriority with null control device list");
            return null;
        }
        if (device == null) {
            uSDKLogger.d("sortByPriority with null device");
            return null;
        }
        if (control.size() == 1) {
            logBestList(device, "sort result", control);
            return control;
        }
        Collections.sort(control, (o1, o2) -> Integer.compare(calcScore(device, care, o2), calcScore(device, care, o1)));
        logBestList(device, "sort result", control);
        return control;
    }

    /**
     * The score is the pass level, set to 0 for a channel that is busy and not online, plus the
     * status bonus only when care is true and the status is in statusPriorities. A zeroed channel
     * still gains the bonus: a busy OFFLINE local channel scores 0 + 20 = 20.
     */
    protected int calcScore(uSDKDevice device, boolean care, AbsControlDevice control) {
        if (control == null) {
            return 0;
        }
        int score = calcPassLevel(device, control);
        if (control.isBusy() && !isDeviceOnline(control)) {
            score = 0;
        }
        if (!care) {
            return score;
        }
        Integer status = statusPriorities.get(control.getDeviceStatus());
        if (status == null) {
            return score;
        }
        return score + status;
    }

    /**
     * Branches are tested in this order and the first match wins. The BLE branch matches
     * LocalBleDevice2 exactly, so its subclasses fall through to the later checks. Defaults
     * without config are noumenon 7, local 6, BLE 100, 5 or 2, cloud 4 or 7 for a virtual group,
     * gateway 3, mesh 1 and any other type 0.
     */
    protected int calcPassLevel(uSDKDevice device, AbsControlDevice control) {
        if (device == null || control == null) {
            return 0;
        }

        if (control instanceof NoumenonDevice) {
            return configInfo != null ? configInfo.getPassLevelNoumenon() : 7;
        } else if (control instanceof LocalDevice) {
            return configInfo == null ? 6 : configInfo.getPassLevelLocal();
        } else if (control.getClass().equals(LocalBleDevice2.class)) {
            // a BLE-only device gets the highest pass level
            if (isBleOnlyDevice(device.getDeviceId())) {
                return MAX_PASS_LEVEL;
            }
            // A locked device, as isLockedDevice decides, ranks just above a plain cloud channel:
            // 5 against 4 by default, or the configured remote level plus 1.
            if (isLockedDevice(device.getDeviceId(), device.getDeviceTmpId())) {
                return configInfo == null ? 5 : configInfo.getPassLevelRemote() + 1;
            }
            // Any other BLE channel gets the BLE level, 2 by default, above mesh only.
            return configInfo == null ? 2 : configInfo.getPassLevelBle();
        } else if (control instanceof CloudDevice) {
            // A virtual-group cloud channel gets the configured remote level plus 3, or 7 by
            // default, which ties the default noumenon level.
            if (control.isVirtualGroup()) {
                return configInfo != null ? configInfo.getPassLevelRemote() + 3 : 7;
            }
            return configInfo == null ? 4 : configInfo.getPassLevelRemote();
        } else if (control instanceof LocalGatewayDevice) {
            return configInfo == null ? 3 : configInfo.getPassLevelGateway();
        } else if (control instanceof BleMeshDevice) {
            return configInfo == null ? 1 : configInfo.getPassLevelMesh();
        } else {
            return 0;
        }
    }

    /**
     * Drops every LocalDevice that is busy and not online. Matches are gathered first and removed
     * afterwards, so the list is not changed while the iterator walks it. removeAll removes every
     * element equal to a match.
     */
    @Override
    protected void removeBusyLocalDevice(List<AbsControlDevice> controls) {
        ArrayList<AbsControlDevice> busyDevices = new ArrayList<>();
        Iterator<AbsControlDevice> iterator = controls.iterator();
        while (iterator.hasNext()) {
            AbsControlDevice device = iterator.next();
            if ((device instanceof LocalDevice) && device.isBusy() && !isDeviceOnline(device)) {
                busyDevices.add(device);
            }
        }
        uSDKLogger.d("remove busy device = " + busyDevices.toString());
        controls.removeAll(busyDevices);
    }

    /**
     * Sets running only when it was false, so a second start returns false.
     */
    @Override
    boolean start() {
        return running.compareAndSet(false, true);
    }

    /**
     * Returns true only on the change from running to stopped.
     */
    @Override
    boolean stop() {
        return running.compareAndSet(true, false);
    }

    /**
     * True when the BLE search result for this id reports no accessory Wi-Fi (0) and its channel
     * is not a BLE door lock. An unknown id or a missing DeviceInfo gives false.
     */
    boolean isBleOnlyDevice(String deviceId) {
        UHomeDeviceInfo uhomeDeviceInfo = SearchManager.getInstance().getBleDevice(deviceId);
        if (uhomeDeviceInfo == null) {
            return false;
        }
        DeviceInfo deviceInfo = uhomeDeviceInfo.getDeviceInfo();
        if (deviceInfo == null) {
            return false;
        }
        return deviceInfo.getBleInfo().getAccessoryWifi() == 0 && !DeviceChannel.isBleDoorLock(deviceInfo.getChannel());
    }

    /**
     * A BLE door-lock channel in the device manager's record counts as locked whether or not the
     * rule is running. Otherwise the result is false while stopped; while running, it is true for
     * any getStatus() value other than 0 and 2.
     */
    boolean isLockedDevice(String deviceId, String deviceTmpId) {
        UHomeDeviceInfo uHomeDeviceInfo = UHomeDeviceManager.getInstance().getInfoById(deviceTmpId, deviceId, "");
        if (uHomeDeviceInfo != null && uHomeDeviceInfo.getDeviceInfo() != null
                && DeviceChannel.isBleDoorLock(uHomeDeviceInfo.getDeviceInfo().getChannel())) {
            return true;
        }
        if (!running.get()) {
            return false;
        }
        int routerRssi = getStatus();
        return routerRssi != 0 && routerRssi != 2;
    }

    /**
     * Writes one debug line with the id ("noId" if null), the mesh element address when positive,
     * the tag, and then type:score:status for each channel. Scores here are always recomputed with
     * care true, so they can differ from the scores a sort with care false used.
     */
    protected void logBestList(uSDKDevice device, String tag, List<AbsControlDevice> best) {
        if (device == null) {
            return;
        }
        String id = device.getDeviceId();
        if (id == null) {
            id = "noId";
        }

        if (ListUtil.isNullOrBlank(best)) {
            uSDKLogger.d("logBestList<%s> " + tag + " null", id);
            return;
        }
        int elementAddress;
        StringBuilder builder = new StringBuilder();
        if ((elementAddress = device.getMeshElementAddr()) > 0) {
            builder.append(String.format("logBestList<%s-%s> %s", id, "" + elementAddress, tag));
        } else {
            builder.append(String.format("logBestList<%s> %s", id, tag));
        }
        Iterator<AbsControlDevice> iterator = best.iterator();

        while (iterator.hasNext()) {
            AbsControlDevice item = iterator.next();
            builder.append(" ").append(item.getDeviceType2()).append(":").append(calcScore(device, true, item)).append(":").append(item.getDeviceStatus());
        }

        uSDKLogger.d(builder.toString());
    }

    /**
     * Fixed name this rule reports.
     */
    @Override
    public String getRuleName() {
        return "localDefault";
    }
}
