/*
 * Returns the user's related device list, optionally asking the repository to refresh it first.
 * For every item it builds a cloud device record and has the device center create a device, then
 * attaches that device to the item. When every item has its device, it passes the whole list and
 * the refresh flag to the device daemon and emits the list. Record building matches the
 * single-device use case, except that the status here follows each device's online flag.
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
import com.galdarix.uhome.uplus.device.DeviceDaemon;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * 获取关联设备列表
 * 
 */
public class GetRelevantDeviceList extends RxUseCase<Boolean, List<DeviceInfo>> {

    private final UpDeviceCenter deviceCenter;
    private final DeviceDaemon deviceDaemon;
    private final DeviceInfoRepository repository;

    public GetRelevantDeviceList(DeviceInfoRepository repository, UpDeviceCenter deviceCenter,
        DeviceDaemon deviceDaemon) {
        this.repository = repository;
        this.deviceCenter = deviceCenter;
        this.deviceDaemon = deviceDaemon;
    }

    @Override
    protected Observable<List<DeviceInfo>> buildUseCaseObservable(Boolean refresh) {
        // refresh is unboxed, so a null Boolean throws here. The refresh call runs while the
        // observable is being built, before anyone subscribes, and not on each subscription.
        if (refresh) {
            repository.refreshDeviceList();
        }

        // The loop, daemon update and emission happen again for every list the repository emits.
        return repository.getDeviceList().map(itemList -> {
            for (DeviceInfo item : itemList) {
                // 关联到设备
                UpLegacyDevice device = deviceCenter.createDevice(createCloudDevice(item));
                item.setDevice(device);
            }

            // Device Daemon
            deviceDaemon.setDeviceList(itemList, refresh);
            return itemList;
        });
    }

    private UpCloudDevice createCloudDevice(DeviceInfo item) {
        String stub = "";

        // getBasic() must not be null; its online flag sets the record's status.
        UpCloudDeviceStatus status = new UpCloudDeviceStatus(item.getBasic().isOnline());
        UpCloudDeviceType type = new UpCloudDeviceType(stub, stub, stub, item.getTypeId());
        UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute(stub, stub);
        UpCloudDeviceLocation location = new UpCloudDeviceLocation(stub, stub, stub);
        UpCloudDeviceSmartLinkVersion smartLinkVersion =
            new UpCloudDeviceSmartLinkVersion(stub, stub, stub, stub);
        UpCloudDeviceVersion version = new UpCloudDeviceVersion(smartLinkVersion, stub);
        UpCloudDeviceBaseboardVersion baseboard = new UpCloudDeviceBaseboardVersion(stub, stub);
        UpCloudDevice cloudDevice = new UpCloudDevice();

        // If the device id is null or "", the identify value is used instead. That value also
        // becomes the mac.
        String id = TextUtils.isEmpty(item.getDeviceId()) ? item.getIdentify() : item.getDeviceId();

        cloudDevice.setId(id);
        cloudDevice.setMac(id);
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
