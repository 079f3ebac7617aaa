/*
 * Resolves a shared UHomeDeviceInfo record for a device when constructed, then acts as a facade
 * over it. It reads and writes network, cloud, group and quality-check fields through the nested
 * DeviceInfo and QCDeviceInfo objects. The record is found by parent ID for sub-devices, by the
 * cached Bluetooth mapping when one exists, or otherwise by the device ID. Only devId, deviceTmpId
 * and parentDevId are held locally, and most other accessors go through the resolved record.
 */
package com.galdarix.uhome.usdk.base.api;

import android.text.TextUtils;

import com.galdarix.library.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseDeviceInfo {
    private String devId;
    private String deviceTmpId;
    private String parentDevId;
    final UHomeDeviceManager mDeviceManager;
    private UHomeDeviceInfo mUHomeDeviceInfo;
    private DeviceInfo mDeviceInfo;
    private QCDeviceInfo mQCDeviceInfo;

    protected BaseDeviceInfo(String devId, String parentDevId, String deviceTmpId, String bleDevId) {
        this.devId = devId;
        this.deviceTmpId = deviceTmpId;
        mDeviceManager = UHomeDeviceManager.getInstance();
        // A sub-device resolves to the record keyed by its parent's ID, while its own devId is
        // still kept locally.
        if (!TextUtils.isEmpty(parentDevId)) {
            this.parentDevId = parentDevId;
            getUHomeDeviceInfoByKey(parentDevId, deviceTmpId);
        } else {

            // Without a parent, a cached Bluetooth mapping takes priority; an empty bleDevId makes
            // getBLEKeyEntity return null and leads to the devId branch.
            BLEKeyEntity bleKeyEntity = BLEKeyEntity.getBLEKeyEntity(bleDevId);

            if (bleKeyEntity != null) {

                String _devId = bleKeyEntity.getDeviceId();

                // 缓存无云平台ID且未传入临时ID时使用传入的devId
                if (TextUtils.isEmpty(_devId) && TextUtils.isEmpty(deviceTmpId)) {
                    _devId = devId;
                }

                // Keyed by the temporary ID, the chosen cloud ID and the cached MAC. For example,
                // a cached ID of "" with deviceTmpId "t1" passes "" as the cloud ID even when
                // devId is set.
                mUHomeDeviceInfo = mDeviceManager.newIfAbsent(deviceTmpId, _devId, bleKeyEntity.getMac());

            } else {

                getUHomeDeviceInfoByKey(devId, deviceTmpId);
            }
        }

        // Relies on mUHomeDeviceInfo being set by the branches above; the nested objects are
        // captured once here, so later accessors keep using these references.
        mDeviceInfo = mUHomeDeviceInfo.getDeviceInfo();
        mQCDeviceInfo = mUHomeDeviceInfo.getQCDeviceInfo();
    }

    private void getUHomeDeviceInfoByKey(String key, String deviceTmpId) {
        // An existing record is refreshed with the temporary ID and the key, with an empty third
        // argument, and a missing one is created; either way it becomes this object's record.
        UHomeDeviceInfo uHomeDeviceInfo = mDeviceManager.getInfoByKey(key);
        if (uHomeDeviceInfo == null) {
            uHomeDeviceInfo = mDeviceManager.newIfAbsent(deviceTmpId, key);
        } else {
            // 刷新已有信息
            uHomeDeviceInfo.refresh(deviceTmpId, key, "");
        }
        mUHomeDeviceInfo = uHomeDeviceInfo;
    }

    public String getParentDevId() {
        return parentDevId;
    }

    public String getMyGroupDevId(){
        return mDeviceInfo.getBleMeshInfo().getMyGroupDevId();
    }

    public String getUplusId() {
        return mDeviceInfo.getUplusId();
    }

    public void setUplusId(String symphonyId) {
        mDeviceInfo.setUplusId(symphonyId);
    }

    public String getDeviceIdOrNull() {
        return devId;
    }

    public String getDevId() {
        // Falls back from the cloud ID to the Wi-Fi MAC and then to the temporary ID, each used
        // only when the previous one is null or empty. For example, devId "" with MAC "" returns
        // deviceTmpId.
        String deviceId = getDeviceIdOrNull();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getWifiMac();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getDeviceTmpId();
            }
        }
        return deviceId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDeviceTmpId(String uuid) {
        this.deviceTmpId = uuid;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    /**
     * Read from UHomeDeviceInfo itself rather than from its DeviceInfo.
     */
    public String getWifiMac() {
        return mUHomeDeviceInfo.getMac();
    }

    public void setIp(String ip) {
        mDeviceInfo.getLocalInfo().setIpv4(ip);
    }

    public String getIp() {
        return mDeviceInfo.getLocalInfo().getIpv4();
    }

    public void setPort(int port) {
        mDeviceInfo.getLocalInfo().setPort(port);
    }

    public int getPort() {
        return mDeviceInfo.getLocalInfo().getPort();
    }


    public void setSharedPort(int sharedPort) {
        mDeviceInfo.getLocalInfo().setSharedPort(sharedPort);
    }

    public int getSharedPort() {
        return mDeviceInfo.getLocalInfo().getSharedPort();
    }

    public void setBusy(boolean busy) {
        mDeviceInfo.getLocalInfo().setBusy(busy);
    }

    public boolean isBusy() {
        return false;
    }

    public DeviceType getDeviceType() {
        return mDeviceInfo.getDeviceType();
    }

    public int getMiddleType() {
        return mDeviceInfo.getMiddleType();
    }

    public String getSoftwareType() {
        return mDeviceInfo.getLocalInfo().getSoftwareType();

    }

    public String getSpecialId() {
        return mDeviceInfo.getSpecialId();
    }

    public boolean isUpdateAble() {
        return mDeviceInfo.isUpdatable();
    }

    public int getAccessoryWifi() {
        return mDeviceInfo.getBleInfo().getAccessoryWifi();
    }

    public String getProductCode() {
        return mDeviceInfo.getProductCode();

    }

    public boolean isGroup() {
        return mDeviceInfo.getBleMeshInfo().isGroup();
    }

    public int getChannel() {
        return mDeviceInfo.getChannel();
    }

    public int isAuxConfigCapability(){
        return mDeviceInfo.getIsAuxConfigCapability();
    }

    public String getProtocolVers() {
        // Never returns null: a blank version becomes the empty string.
        String protocolvers = mDeviceInfo.getLocalInfo().getProtocolVers();
        return StringUtil.isNotBlank(protocolvers) ? protocolvers  :  "";
    }

    public UHomeDeviceInfo getUHomeDeviceInfo() {
        return mUHomeDeviceInfo;
    }

    protected DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public int isOnline() {
        return mDeviceInfo.getCloudInfo().getIsOnline();
    }

    public void setOnline(int online) {
        mDeviceInfo.getCloudInfo().setIsOnline(online);
    }

    public DeviceControlState getControlState() {
        return mQCDeviceInfo.getControlState();
    }

    public String getTraceId() {
        return mQCDeviceInfo.getQcTraceId();
    }

    public int getGroupAbility() {
        return mDeviceInfo.getGroupAbility();
    }

    public int getGroupRole() {
        return mDeviceInfo.getGroupRole();
    }

    public List<String> getGroupDevIds() {
        final String[] groupIds = mDeviceInfo.getGroupIds();
        // The returned list is backed by a copy of the array, so writes to it never reach the
        // stored IDs; a null or empty array gives a new empty ArrayList.
        if (groupIds != null && groupIds.length > 0) {
            return Arrays.asList(groupIds.clone());
        }
        return new ArrayList<String>();
    }

    public boolean isVirtualGroup() {
        return mDeviceInfo.isVirtualGroup();
    }

    @Override
    public String toString() {
        // Prints the cloud ID held in DeviceInfo, which can differ from the local devId field that
        // getDevId returns.
        return "BaseDeviceInfo{" +
                "mDevId=" + mDeviceInfo.getDevId() +
                ", mUplusId=" + mDeviceInfo.getUplusId() +
                ", mIp=" + mDeviceInfo.getLocalInfo().getIpv4() +
                ", mPort=" + mDeviceInfo.getLocalInfo().getPort() +
                ", mSharedPort=" + mDeviceInfo.getLocalInfo().getSharedPort() +
                ", mTypeInfo=" + mDeviceInfo.getTypeInfo() +
                ", mBusy=" + mDeviceInfo.getLocalInfo().isBusy() +
                ", mProductCode=" + mDeviceInfo.getProductCode() +
                '}';
    }
}
