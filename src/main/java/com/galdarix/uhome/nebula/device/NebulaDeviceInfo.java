/*
 * Plain holder with public fields that the adapters fill from an UpDevice and JsonUtils turns into
 * the JSON sent to H5 pages. The full adapter sets nearly every field. The simplified adapter
 * leaves baseInfo, subDevList, both online statuses, FOTA status, extras and isBound unset, and
 * baseInfoToJsonInfo sets only baseInfo.
 */
package com.galdarix.uhome.nebula.device;

import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceExtras;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;

import java.util.List;

/**
 * Description :将UpDevice转换成JS Object
 */
public class NebulaDeviceInfo {

    /**
     * Both device adapters set this from info.deviceId(), while baseInfoToJsonInfo leaves it null;
     * DeviceMessageBatchManager keys by baseInfo.deviceId() rather than this field.
     */
    public String deviceId;

    /**
     * 设备基本信息
     **/
    public UpDeviceBaseInfo baseInfo;

    /**
     * 子设备列表
     **/
    public List<NebulaDeviceInfo> subDevList;

    /**
     * 设备在线状态
     **/
    public UpDeviceRealOnline deviceOnlineStatus;

    /**
     * 设备在线状态
     **/
    public UpDeviceRealOnlineV2 deviceOnlineStatusV2;
    /**
     * 设备配网状态
     **/
    public int configState;

    /**
     * 设备连接状态
     **/
    public UpDeviceConnection connection;

    /**
     * 引擎属性转换成通用属性
     **/
    public List<Attribute> engineAttributes;
    /**
     * 引擎告警转换成通用告警
     **/
    public List<Caution> engineCautions;

    /**
     * 属性转换成通用属性
     **/
    public List<UpDeviceAttribute> attributes;
    /**
     * 告警转换成通用告警
     **/
    public List<UpDeviceCaution> cautions;

    /**
     * 是否已绑定
     */
    public boolean isBound;

    /**
     * 电器的更多信息
     */
    public DeviceExtras deviceExtras;

    /**
     * Copied directly from the matching UpDevice getter by both device adapters, as are the state
     * fields below.
     */
    public UpDeviceControlState controlState;

    /**
     * An Integer, so a null from the device is kept as null, unlike configState, which is a
     * primitive int.
     */
    public Integer faultInformationStateCode;

    public UpDeviceSleepState sleepState;

    public UpDeviceFotaStatusInfo deviceFotaStatusInfo;

    /**
     * 设备网络质量信息
     */
    public DeviceNetworkLevel deviceNetworkLevel;

    /**
     * Same UpDeviceConnection type as connection, but filled from getDeviceBleState rather than
     * getConnection.
     */
    public UpDeviceConnection deviceBleState;

    public UpDeviceOfflineCause offlineCause;

    public UpDeviceOnlyConfigState onlyConfigState;
}
