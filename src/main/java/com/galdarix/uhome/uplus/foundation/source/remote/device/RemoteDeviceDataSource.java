/*
 * Implements DeviceDataSource over DeviceApi. Both device-list requests go through one mapper that
 * turns a response body into an UpBaseResult of DeviceInfo, converting each cloud device and
 * dropping those without a base id. Both rename requests map the common response into a result
 * whose data is the device id on success. The grayMode flag, fixed at construction, is passed only
 * to the full device-list request.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.device;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfoKeys;
import com.galdarix.uhome.uplus.foundation.device.impl.DeviceInfoImpl;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * 设备数据源的云端实现: 经 DeviceApi 取用户全部家庭的设备, 改设备名称.
 */
public class RemoteDeviceDataSource implements DeviceDataSource {

    private final DeviceApi deviceApi;
    private final boolean grayMode;

    public RemoteDeviceDataSource(DeviceApi deviceApi, boolean grayMode) {
        this.deviceApi = deviceApi;
        this.grayMode = grayMode;
    }

    @Override
    public Observable<UpBaseResult<List<DeviceInfo>>> refreshDeviceList() {
        // Passes null as the second argument. The body is then mapped by toDeviceInfoResult, like
        // the group list.
        return deviceApi.getDeviceList(grayMode, null).map(RemoteDeviceDataSource::toDeviceInfoResult);
    }

    @Override
    public Observable<UpBaseResult<List<DeviceInfo>>> getGroupDeviceList(String familyId) {
        // Uses the same mapping as refreshDeviceList, so both lists yield DeviceInfo of the same
        // shape.
        return deviceApi.getGroupDeviceList(familyId, null).map(RemoteDeviceDataSource::toDeviceInfoResult);
    }

    private static UpBaseResult<List<DeviceInfo>> toDeviceInfoResult(GetDeviceListRespBody body) {
        // A failed body becomes FAILURE with null data. The cloud retCode and retInfo are kept as
        // extra code and info.
        if (!body.isSuccess()) {
            return new UpBaseResult<List<DeviceInfo>>(UpBaseCode.FAILURE, null, body.getRetCode(), body.getRetInfo());
        }
        // A success always carries a non-null list. A null data object or null device list gives
        // an empty list.
        List<DeviceInfo> list = new ArrayList<>();
        GetDeviceListRespBody.Data data = body.getData();
        if (data != null && data.getDeviceList() != null) {
            for (GetDeviceListRespBody.Device device : data.getDeviceList()) {
                DeviceInfo info = toDeviceInfo(device);
                // toDeviceInfo returns null for a device without base info or a deviceId. Such
                // devices are skipped, so the list can be shorter than the response.
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return new UpBaseResult<>(UpBaseCode.SUCCESS, list, body.getRetCode(), body.getRetInfo());
    }

    /**
     * 云端的设备转为设备信息; 没有 deviceId 的丢弃.
     */
    static DeviceInfo toDeviceInfo(GetDeviceListRespBody.Device device) {
        // Only baseInfo and its deviceId are required. A missing extendedInfo still yields a
        // device with the basic fields.
        GetDeviceListRespBody.BaseInfo base = device.getBaseInfo();
        if (base == null || base.getDeviceId() == null) {
            return null;
        }
        DeviceInfoImpl info = new DeviceInfoImpl();
        info.setDeviceId(base.getDeviceId());
        // The id is stored twice: as the object's device id and in the info map.
        info.putInfo(DeviceInfoKeys.Basic.DEVICE_ID, base.getDeviceId());
        // Values pass through unchanged, so a missing cloud field reaches putInfo as null.
        info.putInfo(DeviceInfoKeys.Basic.DISPLAY_NAME, base.getDeviceName());
        info.putInfo(DeviceInfoKeys.Basic.TYPE_ID, base.getWifiType());
        info.putInfo(DeviceInfoKeys.Basic.ONLINE, base.isOnline());
        info.putInfo(DeviceInfoKeys.Basic.BIND_TIME, base.getBindTime());
        info.putInfo(DeviceInfoKeys.Basic.DEVICE_NET_TYPE, base.getDeviceNetType());
        info.putInfo(DeviceInfoKeys.Basic.DEVICE_GROUP_ID, base.getDeviceGroupId());
        info.putInfo(DeviceInfoKeys.Basic.DEVICE_GROUP_TYPE, base.getDeviceGroupType());
        info.putInfo(DeviceInfoKeys.Relation.FAMILY_ID, base.getFamilyId());
        GetDeviceListRespBody.ExtendedInfo ext = device.getExtendedInfo();
        // Type name and code, room and product fields come only from extendedInfo. Without it,
        // putInfo is never called for them.
        if (ext != null) {
            info.putInfo(DeviceInfoKeys.Basic.TYPE_NAME, ext.getApptypeName());
            info.putInfo(DeviceInfoKeys.Basic.TYPE_CODE, ext.getApptypeCode());
            info.putInfo(DeviceInfoKeys.Basic.ROOM, ext.getRoom());
            info.putInfo(DeviceInfoKeys.Basic.ROOM_ID, ext.getRoomId());
            info.putInfo(DeviceInfoKeys.Product.BRAND, ext.getBrand());
            info.putInfo(DeviceInfoKeys.Product.MODEL, ext.getModel());
            info.putInfo(DeviceInfoKeys.Product.PRODUCT_NO, ext.getProdNo());
            info.putInfo(DeviceInfoKeys.Product.BARCODE, ext.getBarcode());
            info.putInfo(DeviceInfoKeys.Product.BIND_TYPE, ext.getBindType());
            info.putInfo(DeviceInfoKeys.Product.CATEGORY_GROUPING, ext.getCategoryGrouping());
        }
        return info;
    }

    @Override
    public Observable<UpBaseResult<String>> modifyDeviceName(String deviceId, String deviceName) {
        // The deviceId captured here, not a value from the response, becomes the result data on
        // success.
        return deviceApi.updateDeviceName(new ModifyDeviceNameReqBody(deviceId, deviceName))
                .map(body -> toResult(body, deviceId));
    }

    @Override
    public Observable<UpBaseResult<String>> updateAndCheckDeviceName(String deviceId, String deviceName, boolean checkLevel, String type) {
        // checkLevel and type go to the cloud as given. The answer is mapped just like a plain
        // rename.
        return deviceApi.updateAndCheckDeviceName(new UpdateAndCheckDeviceNameReqBody(deviceId, deviceName, checkLevel, type))
                .map(body -> toResult(body, deviceId));
    }

    private static UpBaseResult<String> toResult(CommonResponse body, String deviceId) {
        // isSuccess decides both the code and the data: success gives SUCCESS with deviceId, and
        // failure gives FAILURE with null. retCode and retInfo are kept either way.
        return new UpBaseResult<>(body.isSuccess() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE,
                body.isSuccess() ? deviceId : null, body.getRetCode(), body.getRetInfo());
    }
}
