package com.galdarix.uhome.uplus.binding.data;

import android.support.annotation.NonNull;

import com.galdarix.uhome.uplus.binding.domain.model.BarcodeDeviceInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.CheckDeviceInfo;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceNoSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceModelList;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceModelListByTypeIds;
import com.galdarix.uhome.uplus.binding.domain.usecase.UpdateDeviceNameAndPosition;
import com.galdarix.uhome.uplus.binding.domain.usecase.UploadBindFailCause;

import io.reactivex.Observable;

import java.util.List;

/**
 * 设备绑定数据层（用户域、设备类型及品牌、设备职能、设备性能关联信息、订购产品具体型号）接口
 *
 */
public interface DeviceBindDataSource {

    /**
     * 获取DeviceTypeIndex（Sdk 设备模组）接口数据.
     *
     * @return the device type brand data
     */

    Observable<List<DeviceTypeBrandItem>> getDeviceTypeData();

    /**
     * 获取DeviceBrandIndex（Sdk 模组品牌）接口数据.
     *
     * @param typeId the type id
     * @return the device brand data
     */

    Observable<List<DeviceTypeBrandItem>> getDeviceBrandData(String typeId);

    /**
     * 获取DeviceCapable（Sdk 设备型号及性能关联信息）接口数据.
     *
     * @param requestValues the request values
     * @return the device model data
     */

    Observable<List<ProductInfo>> getDeviceModelData(GetDeviceModelList.RequestValues requestValues);

    /**
     * Gets device model by type ids data.
     *
     * @param requestValues the request values
     * @return the device model by type ids data
     */
    Observable<List<ProductInfo>> getDeviceModelByTypeIdsData(GetDeviceModelListByTypeIds.RequestValues requestValues);

    /**
     * 设备检测返回结果.
     *
     * @param deviceId the device id
     * @return the observable
     */

    Observable<CheckDeviceInfo> checkDeviceSupport(String deviceId);


    /**
     * 设备绑定/安全绑定.
     *
     * @param values the values
     * @return the observable
     */

    Observable<BindResultInfo> deviceSafeBind(DeviceSafeBind.RequestValues values);

    /**
     * 设备绑定/安全绑定不经过物联网关绑定.
     *
     * @param values the values
     * @return the observable
     */

    Observable<BindResultInfo> deviceNoSafeBind(DeviceNoSafeBind.RequestValues values);


    /**
     * 设备解绑.
     *
     * @param deviceId the device id
     * @param mac      the mac
     * @return the observable
     */

    Observable<Void> unbindDevice(@NonNull String deviceId, @NonNull String mac);

    /**
     * 设备信息保存/修改.
     *
     * @param requestValues the request values
     * @return the observable
     */

    Observable<Void> saveDeviceEditInfo(UpdateDeviceNameAndPosition.RequestValues requestValues);

    /**
     * 清除未加入过但是已经绑定到用户账户的设备.
     *
     * @param macAddress the mac address
     * @return the observable
     */
    Observable<String> deleteUnjoinDevice(String macAddress);
    /**
     * 根据mac地址获取设备信息.
     *
     * @param macList the mac list
     * @return the observable
     */
    Observable<List<String>> checkBindByMac(List<String> macList);

    /**
     * 根据二维码获取设备状态.
     *
     * @param value    the value
     * @param deviceId the device id
     * @return the observable
     */

    Observable<BarcodeDeviceInfo> getDeviceInfoByCode(@NonNull String value, @NonNull String deviceId);

    /**
     * 上传失败数据.
     *
     * @param requestValues the request values
     * @return the observable
     */
    Observable<Void> uploadFailData(UploadBindFailCause.RequestValues requestValues);
}
