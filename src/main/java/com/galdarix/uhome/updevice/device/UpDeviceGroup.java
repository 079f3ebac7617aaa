package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.DeviceListOperateResult;

import io.reactivex.Observable;

import java.util.List;

//组合管理接口
public interface UpDeviceGroup {
    /**
     * 获取组合设备的成员列表
     *
     * @return result 成员列表
     */
    Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getGroupMemberList();

    /**
     * 获取可组合的单品设备列表
     *
     * @return result 可组合的单品设备列表
     */
    Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> fetchGroupAbleDeviceList();

    /**
     * 判断设备本身是不是组合设备
     *
     * @return result 若是组合设备返回true,单品设备返回false
     */
    Observable<UpDeviceResult<Boolean>> isGroup();

    /**
     * 创建组合设备(调接口创建)
     *
     * @return result 创建成功 返回 组合设备的部分信息 UpDeviceBaseInfo 失败返回 null
     */
    Observable<UpDeviceResult<UpDeviceBaseInfo>> createGroup();

    /**
     * 删除组合设备(调接口删除)
     *
     * @return result 成功返回空的result ,失败 result会返回错误码和错误信息
     */
    Observable<UpDeviceResult<String>> deleteGroup();

    /**
     * 向组合中添加设备
     * @return
     */
    Observable<UpDeviceResult<DeviceListOperateResult>> addDevicesToGroup(final String[] deviceIds);

    /**
     * 从组合中移除设备
     * @param deviceIds
     * @return
     */
    Observable<UpDeviceResult<DeviceListOperateResult>> removeDevicesFromGroup(final String[] deviceIds);

}
