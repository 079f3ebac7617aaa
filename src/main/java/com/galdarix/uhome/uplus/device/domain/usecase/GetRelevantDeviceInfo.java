/*
 * Loads one device's info from the repository and, as each result arrives, builds a minimal cloud
 * device record from it. It asks the device center to create a device for that record and attaches
 * that device to the same info object before passing it on. The record takes its id, mac, name and
 * type id from the info. Every other text field in the record gets the same empty string, and the
 * status is fixed to false.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import io.reactivex.Observable;

/**
 * 获取单个设备信息
 *
 */
public class GetRelevantDeviceInfo extends RxUseCase<String, DeviceInfo> {

    private final UpDeviceCenter deviceCenter;
    private final DeviceInfoRepository repository;

    public GetRelevantDeviceInfo(DeviceInfoRepository repository, UpDeviceCenter deviceCenter) {
        this.repository = repository;
        this.deviceCenter = deviceCenter;
    }

    @Override
    protected Observable<DeviceInfo> buildUseCaseObservable(String deviceId) {
        // map changes each emitted DeviceInfo in place and returns the same instance, so
        // subscribers get the repository's object with its device already set.
        return repository.getDeviceInfo(deviceId).map(item -> {
            // 关联到设备
            UpLegacyDevice device = deviceCenter.createDevice(createCloudDevice(item));
            item.setDevice(device);
            return item;
        });
    }

    private UpCloudDevice createCloudDevice(DeviceInfo item) {
        // One empty string fills every text field that the device info does not supply.
        String stub = "";

        // Status is always built with false here, whereas the list use case takes it from the
        // basic info's online flag.
        UpCloudDeviceStatus status = new UpCloudDeviceStatus(false);
        UpCloudDeviceType type = new UpCloudDeviceType(stub, stub, stub, item.getTypeId());
        UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute(stub, stub);
        UpCloudDeviceLocation location = new UpCloudDeviceLocation(stub, stub, stub);
        UpCloudDeviceSmartLinkVersion smartLinkVersion =
            new UpCloudDeviceSmartLinkVersion(stub, stub, stub, stub);
        UpCloudDeviceVersion version = new UpCloudDeviceVersion(smartLinkVersion, stub);
        UpCloudDeviceBaseboardVersion baseboard = new UpCloudDeviceBaseboardVersion(stub, stub);
        UpCloudDevice cloudDevice = new UpCloudDevice();

        // TextUtils.isEmpty treats null and "" alike, so a device id of null or "" with identify
        // "A1" gives id "A1"; a non-empty device id always wins.
        String id = TextUtils.isEmpty(item.getDeviceId()) ? item.getIdentify() : item.getDeviceId();

        cloudDevice.setId(id);
        // The mac gets the same value as the id, not a separate address.
        cloudDevice.setMac(id);
        // getBasic() must not be null, or building the record throws and the observable errors.
        cloudDevice.setName(item.getBasic().getDisplayName());
        cloudDevice.setStatus(status);
        cloudDevice.setType(type);
        cloudDevice.setAttribute(attribute);
        cloudDevice.setLocation(location);
        cloudDevice.setVersion(version);
        cloudDevice.setBaseboard(baseboard);
        return cloudDevice;
    }
}
