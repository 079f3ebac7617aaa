/*
 * Keeps the scan state of one discovered device: a UHomeDeviceInfo taken from
 * UHomeDeviceManager.newIfAbsent by key and temporary id, plus one ScanItem slot per ScanRoute.
 * Find results from the service are written into the device's configurable and quick-connect info,
 * either as a full overwrite (applyFindResult) or as a fill-in merge (mergeFindResult).
 * currentMode records which route last supplied that data. Slots are guarded by a read/write lock,
 * and filling or clearing the BLE slot also sets or drops bleLink, which fillBleInfo, hasBle,
 * isAccessoryReady and updateBleStatus read. normalizeConfigType then narrows the stored
 * configuration modes to supported ones and makes sure a supported one is designated.
 */
package com.galdarix.uhome.search.dispatch;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.sumhttp.bean.dto.ExperienceInfoDto;
import com.galdarix.library.sumhttp.bean.dto.ServiceDeviceFindResultDto;
import com.galdarix.uhome.search.apname.ApModes;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.search.finder.BleProtocolFinder;
import com.galdarix.uhome.search.service.entity.BleGbDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.QCDeviceController;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The control panel of the device in scanning process.
 */
public class DeviceControlStrategy {
    /**
     * Final: every apply, merge, normalize and reset writes into this one object instead of
     * replacing it.
     */
    private final UHomeDeviceInfo deviceInfo;
    private BleProtocolFinder bleLink;
    private String key;
    private String typeId;
    /**
     * Null until a find result is applied or merged; firstAvailableMode sets it back to null, and
     * mergeFindResult uses it to ignore repeat results from the same route.
     */
    private ScanRoute currentMode = null;
    /**
     * True only when the last applied or merged result was a quick connection that carried
     * experience info.
     */
    private boolean confirmed;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Indexed by ScanRoute ordinal, so there is exactly one slot per route; firstAvailableMode
     * returns the route of the lowest filled index.
     */
    private final ScanItem<?>[] slots = new ScanItem[ScanRoute.values().length];

    private DeviceControlStrategy(String key, String tmpId) {
        this.key = key;
        deviceInfo = UHomeDeviceManager.getInstance().newIfAbsent(key, "", tmpId);
    }

    static DeviceControlStrategy create(String key,String tmpId) {
        return new DeviceControlStrategy(key, tmpId);
    }

    boolean isOtherMode(ScanRoute route) {
        // Also true for any non-null route while currentMode is still null.
        return route != currentMode;
    }

    String getKey() {
        return key;
    }

    void setKey(String key) {
        this.key = key;
    }

    UHomeDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    String getTmpId() {
        return deviceInfo.getDeviceTmpId();
    }

    ScanRoute getMode() {
        return currentMode;
    }

    boolean isValid() {
        return ScanItem.isConfigStatusDone(deviceInfo);
    }

    boolean isConfigured() {
        // Compares against the same status value that markConfigured writes.
        return deviceInfo.getConfigurableInfo().getConfigStatus() == 3;
    }

    boolean isAccessoryReady() {
        // Requires a linked BLE finder with a scan target whose accessory-wifi value is 0.
        return bleLink != null && bleLink.target != null && bleLink.target.getAccessoryWifi() == 0;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    void setTypeId(String data) {
        typeId = data;
        deviceInfo.setTypeId(data);
    }

    String getTypeId() {
        return typeId;
    }

    /**
     *
     * @param route to check whether support ble
     * @return UHomeDeviceInfo enabled
     */
    UHomeDeviceInfo fillBleInfo(ScanRoute route) {
        // Only the BLE route yields info; other routes and devices without a device id get null.
        if (route != ScanRoute.BLE) return null;
        String devId = deviceInfo.getDeviceId();
        if (TextUtils.isEmpty(devId)) return null;
        DeviceInfo gbDevice = deviceInfo.getDeviceInfo();

        // A bound device whose BLE is not present is skipped with a warning, leaving its
        // DeviceInfo untouched.
        if (gbDevice.isBound() && !gbDevice.isBLEExist()) {
            uSDKLogger.w("DeviceControlStrategyIn device<%s> is bound and ble no exist, so return!", gbDevice.getDevId());
            return null;
        }

        ConfigurableDeviceInfo acDevice = deviceInfo.getConfigurableInfo();

        // Copies ids and config fields from the configurable info into the DeviceInfo and its BLE
        // section so both views agree.
        gbDevice.setDevId(devId);
        gbDevice.setDeviceTmpId(deviceInfo.getDeviceTmpId());

        gbDevice.setIsSupportOneKeyConnect(acDevice.getIsOneKeyConnect());
        gbDevice.setConfigVer(acDevice.getConfigVer());
        gbDevice.setConfigStatus(acDevice.getConfigStatus());

        gbDevice.getBleInfo().setBleDevId(acDevice.getBleDevId());
        gbDevice.getBleInfo().setProtocol(acDevice.getProtocol());
        gbDevice.getBleInfo().setSecurityVersionName(acDevice.getSecurityVersion());
        gbDevice.getBleInfo().setProtocolVers(acDevice.getProtocolVers());

        // Accessory-wifi and connectable state come from the live BLE scan target, and only while
        // a BLE slot is linked.
        if (bleLink != null && bleLink.target != null) {
            BleGbDeviceInfo bleInfo = bleLink.target;
            gbDevice.getBleInfo().setAccessoryWifi(bleInfo.getAccessoryWifi());
            gbDevice.getBleInfo().setIsConnectable(bleInfo.getIsConnected());
        }

        // Returns the enclosing UHomeDeviceInfo, not gbDevice, after gbDevice has been updated in
        // place.
        return deviceInfo;
    }

    /**
     *
     * @param route route
     * @param data bean
     * <p> override all fields </p>
     */
    void applyFindResult(ScanRoute route, ServiceDeviceFindResultDto data) {
        // Overwrites every listed field even when data holds empty values, sets the route
        // unconditionally and, unlike mergeFindResult, does not compare tmp ids; data must be
        // non-null.
        currentMode = route;

        String tmpId = data.getDeviceTmpId();
        ConfigurableDeviceInfo info = deviceInfo.getConfigurableInfo();

        info.setConfigVer(data.getConfigVer());
        info.setProductCode(data.getProductCode());
        info.setAppTypeCode(data.getApptypeCode());
        info.setAppTypeName(data.getApptypeName());

        info.setNickname(data.getNickName());
        info.setDeviceIcon(data.getProductImg());

        info.setAppUpgradeFlag(data.getAppUpgradeFlag());
        info.setModuleUpgradeFlag(data.getModuleUpgradeFlag());

        info.setHaigeekConfigMode(data.getHaigeekConfigMode());
        info.setConfigType(data.getConfigType());
        info.setConfigTypeAll(data.getConfigTypeAll());

        info.setSupportWifi5GFlag(data.getSupportWifi5GFlag());

        // Re-applies the typeId stored by setTypeId to the device info.
        deviceInfo.setTypeId(typeId);
        String experience = data.getExperience();
        // Quick connection is judged from the result's own tmp id and experience string.
        boolean dual = ApNameParser.isQuickConnection(tmpId,experience);
        info.setExperience(experience);
        ExperienceInfoDto dto = data.getExperienceInfo();

        QCDeviceInfo qcInfo = deviceInfo.getQCDeviceInfo();
        // Quick-connect fields are set only when the result is a quick connection and carries
        // experience info; otherwise they are cleared and the session key marked invalid, so stale
        // session data from an earlier result does not persist.
        if (dual && dto != null) {
            qcInfo.setConfirmationFlag(true);
            qcInfo.setSessionKey(dto.getSessionKey());
            qcInfo.setDeviceRSSIThreshold(dto.getDeviceRssiThreshold());
            qcInfo.setPhoneRSSIThreshold(dto.getPhoneRssiThreshold());
            qcInfo.setFactor(String.valueOf(dto.getFactor()));
            qcInfo.setInvalidSessionKey(false);
        } else {
            qcInfo.setInvalidSessionKey(true);
            qcInfo.setConfirmationFlag(false);
            qcInfo.setSessionKey("");
            qcInfo.setDeviceRSSIThreshold("");
            qcInfo.setPhoneRSSIThreshold(0);
            qcInfo.setFactor("");
        }
        // Because the flag is set true only in the first branch, this equals dual && dto != null.
        confirmed = dual && qcInfo.isConfirmationFlag();
    }

    /**
     *
     * @param route route
     * @param data data
     * <p>fill all unset field </p>
     * <p>Merge data only filter the tmp id same</p>
     */
    void mergeFindResult(ScanRoute route, ServiceDeviceFindResultDto data) {
        // Skipped on null data, when the same route already supplied data, or when the tmp id
        // differs; e.g. BLE then BLE again ignores the second result, while BLE then LAN merges
        // the LAN one.
        if (data == null ||
                (currentMode != null && currentMode == route) ||
                !Objects.equals(data.getDeviceTmpId(), getTmpId()))
            return;
        currentMode = route;
        ConfigurableDeviceInfo info = deviceInfo.getConfigurableInfo();

        // Most fields below are filled only when empty or zero, so the first route's values win;
        // product code is the exception, replaced by any non-empty incoming value.
        if (TextUtils.isEmpty(info.getConfigVer())) {
            info.setConfigVer(data.getConfigVer());
        }

        if (!TextUtils.isEmpty(data.getProductCode())) {
            info.setProductCode(data.getProductCode());
        }

        if (TextUtils.isEmpty(info.getAppTypeCode())) {
            info.setAppTypeCode(data.getApptypeCode());
        }

        if (TextUtils.isEmpty(info.getAppTypeName())) {
            info.setAppTypeName(data.getApptypeName());
        }

        if (TextUtils.isEmpty(info.getNickname())) {
            info.setNickname(data.getNickName());
        }

        if (TextUtils.isEmpty(info.getDeviceIcon())) {
            info.setDeviceIcon(data.getProductImg());
        }

        if (info.getAppUpgradeFlag() == 0) {
            info.setAppUpgradeFlag(data.getAppUpgradeFlag());
        }

        if (info.getModuleUpgradeFlag() == 0) {
            info.setModuleUpgradeFlag(data.getModuleUpgradeFlag());
        }

        if (TextUtils.isEmpty(info.getHaigeekConfigMode())) {
            info.setHaigeekConfigMode(data.getHaigeekConfigMode());
        }

        // Keep the current config type when BLE is present and the source is SoftAp or LAN.
        if (!hasBle() || (route != ScanRoute.SoftAp && route != ScanRoute.LAN)) {
            info.setConfigType(data.getConfigType());
        }

        // 合并模组配网类型方式
        HashSet<String> modes = new HashSet<>();
        // Union of stored and incoming modes through a HashSet: duplicates drop and order is lost,
        // so two lists of two modes sharing one mode yield three entries in unspecified order.
        Collections.addAll(modes, info.getConfigTypeAll());
        Collections.addAll(modes, data.getConfigTypeAll());
        info.setConfigTypeAll(modes.toArray(new String[]{}));

        if (info.getSupportWifi5GFlag() == 0) {
            info.setSupportWifi5GFlag(data.getSupportWifi5GFlag());
        }

        if (TextUtils.isEmpty(info.getUplusId())) {
            // Falls back to the typeId set through setTypeId.
            info.setUplusId(getTypeId());
        }

        // Unlike the fill-in fields above, experience and quick-connect data are always
        // overwritten from the incoming result.
        String experience = data.getExperience();
        boolean dual = ApNameParser.isQuickConnection(data.getDeviceTmpId(),experience);
        info.setExperience(experience);
        ExperienceInfoDto dto = data.getExperienceInfo();

        QCDeviceInfo qcInfo = deviceInfo.getQCDeviceInfo();
        if (dual && dto != null) {
            qcInfo.setConfirmationFlag(true);
            qcInfo.setSessionKey(dto.getSessionKey());
            qcInfo.setDeviceRSSIThreshold(dto.getDeviceRssiThreshold());
            qcInfo.setPhoneRSSIThreshold(dto.getPhoneRssiThreshold());
            qcInfo.setFactor(String.valueOf(dto.getFactor()));
            qcInfo.setInvalidSessionKey(false);
        } else {
            qcInfo.setConfirmationFlag(false);
            qcInfo.setInvalidSessionKey(true);
            qcInfo.setSessionKey("");
            qcInfo.setDeviceRSSIThreshold("");
            qcInfo.setPhoneRSSIThreshold(0);
            qcInfo.setFactor("");
        }

        confirmed = dual && qcInfo.isConfirmationFlag();
    }

    /**
     * Check whether error config type
     * @return true if valid
     */
    boolean normalizeConfigType() {
        ConfigurableDeviceInfo cInfo = deviceInfo.getConfigurableInfo();
        String designated = cInfo.getConfigType();
        // A null result means no usable mode, and the method returns false without touching the
        // stored info.
        String[] all = ApModes.filterSupportedModes(cInfo.getConfigTypeAll());
        if (all == null) {
            return false;
        }

        // A designated mode is kept if supported; otherwise the preferred one among the filtered
        // modes replaces it, and null there also returns false unchanged.
        if (!ApModes.isSupportedMode(designated)) {
            designated = ApModes.pickPreferredMode(all);
            if (designated == null) {
                return false;
            }
        }

        // Both are written back together, so the mode list afterwards holds only supported modes.
        cInfo.setConfigType(designated);
        cInfo.setConfigTypeAll(all);

        return true;
    }

    public void markConfigured() {
        ConfigurableDeviceInfo info = deviceInfo.getConfigurableInfo();
        // Only moves status 0 to 3; any other status is left as is, so repeated calls change
        // nothing.
        if (info.getConfigStatus() == 0) {
            info.setConfigStatus(3);
        }
    }

    public void updateBleStatus(BleProtocolFinder finder) {
        // Only RSSI is copied into the existing target; the passed finder is not stored, and it
        // and its target must be non-null while a BLE link exists.
        if (bleLink != null && bleLink.target != null) {
            BleGbDeviceInfo oriInfo = bleLink.target;
            BleGbDeviceInfo nowInfo = finder.target;
            oriInfo.copyRssi(nowInfo);
            QCDeviceController controller = deviceInfo.getQCDeviceInfo().getQCDeviceController();
            // The quick-connect controller is refreshed only for a confirmed device whose new scan
            // reports configurable 1 and whose controller exists.
            if (isConfirmed() && nowInfo.getIsConfigurable() == 1 && controller != null) {
                controller.refreshRssi(nowInfo.getRssi());
            }
        }
    }

    public ScanRoute firstAvailableMode() {
        Lock lock = this.lock.readLock();
        lock.lock();
        try {
            // Scans in ordinal order, e.g. with slots 1 and 3 filled it returns
            // ScanRoute.values()[1] and clears currentMode, so the next merge from any route is
            // accepted.
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null) {
                    currentMode = null;
                    return ScanRoute.values()[i];
                }
            }
        } finally {
            lock.unlock();
        }
        // Null when no slot is filled; currentMode is then left unchanged.
        return null;
    }

    boolean hasBle() {
        return bleLink != null;
    }

    void setSlot(int offset, ScanItem<?> item) {
        Lock lock = this.lock.writeLock();
        lock.lock();
        try {
            slots[offset] = item;
            if (offset == ScanRoute.BLE.ordinal()) {
                // An item stored at the BLE ordinal must be a BleProtocolFinder for this cast.
                bleLink = (BleProtocolFinder) item;
            }
        } finally {
            lock.unlock();
        }
    }

    void clearSlot(int offset) {
        Lock lock = this.lock.writeLock();
        lock.lock();
        try {
            slots[offset] = null;
            if (offset == ScanRoute.BLE.ordinal()) {
                bleLink = null;
            }
        } finally {
            lock.unlock();
        }
    }

    ScanItem<?> getSlot(int offset) {
        Lock lock = this.lock.readLock();
        lock.lock();
        try {
            return slots[offset];
        } finally {
            lock.unlock();
        }
    }

    Object getSlotValue(int offset) {
        // The lock is held only inside getSlot; target is read after it is released.
        ScanItem<?> item = getSlot(offset);
        if (item == null) return null;
        return item.target;
    }

    @Override
    public String toString() {
        return "key=" + key;
    }

    public void reset() {
        if (null == deviceInfo) {
            return;
        }
        ConfigurableDeviceInfo configurableDeviceInfo = deviceInfo.getConfigurableInfo();
        // Clears the designated mode and the mode list, so a later mergeFindResult builds the
        // union from empty.
        configurableDeviceInfo.setConfigType("");
        configurableDeviceInfo.setConfigTypeAll(new String[0]);
    }
}
