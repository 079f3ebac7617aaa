/*
 * Unbinds a set of devices from a family through the family data source and turns the per-device
 * outcome into a DeviceList of succeeded and failed Device objects. createOperation passes the
 * family id and devices to the data source. toDeviceListObservable maps each result by matching
 * the returned success and failure ids back to the caller's Device objects. On a successful
 * result, onSuccess removes the succeeded devices from the store's device list and sends the
 * device-list success event. The protected constructor lets subclasses reuse this flow under
 * another operator key.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.source.FamilyDeviceResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class UnbindDevicesFromFamilyOp extends DeviceDataToDeviceListOp {
    public static final String OP_KEY = "op-unbind_devices_from_family";

    public UnbindDevicesFromFamilyOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    protected UnbindDevicesFromFamilyOp(String opKey, UpUserDomainProvider userDomainProvider) {
        super(opKey, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<DeviceList>> createOperation(OperatorArgs args) {
        // Throws ClassCastException if args is not this class's Args.
        UnbindDevicesFromFamilyOp.Args unbindDeviceArgs = (UnbindDevicesFromFamilyOp.Args) args;

        List<Device> deviceList = unbindDeviceArgs.deviceList;

        Observable<UpBaseResult<FamilyDeviceResult.Data>> unbindDevicesObservable = userDomainProvider.provideFamilyDataSource().unbindDevicesFromFamily(unbindDeviceArgs.familyId, deviceList);

        return toDeviceListObservable(unbindDevicesObservable, deviceList);
    }

    /**
     * Public and static so that the same id-to-device mapping can be applied to any stream of this
     * data type. The error code, extra code and info pass through unchanged; only the payload is
     * converted.
     */
    public static Observable<UpBaseResult<DeviceList>> toDeviceListObservable(Observable<UpBaseResult<FamilyDeviceResult.Data>> deviceListDataObservable, final List<Device> deviceList) {
        return deviceListDataObservable.map(result -> {
            DeviceList deviceList2 = toDeviceList(result.getExtraData(), deviceList);

            return new UpBaseResult<>(
                    result.getErrorCode(),
                    deviceList2,
                    result.getExtraCode(),
                    result.getExtraInfo()
            );
        });
    }

    private static DeviceList toDeviceList(FamilyDeviceResult.Data deviceListData, List<Device> deviceList) {
        // A null payload gives a null DeviceList, which onSuccess treats as nothing to remove.
        if (deviceListData == null) {
            return null;
        }

        // Ids are matched to the requested devices by deviceId. An id with no matching device is
        // dropped, and a device listed twice in the request is added twice. For example, requested
        // [d1, d2] with successIds [d1, x] gives successList [d1].
        List<String> successIds = deviceListData.getSuccessIds();
        List<Device> successList = new ArrayList<>(successIds.size());
        for (String id : successIds) {
            for (Device device : deviceList) {
                if (id.equals(device.deviceId())) {
                    successList.add(device);
                }
            }
        }

        List<String> failureIds = deviceListData.getFailureIds();
        List<Device> failureList = new ArrayList<>(failureIds.size());
        for (String id : failureIds) {
            for (Device device : deviceList) {
                if (id.equals(device.deviceId())) {
                    failureList.add(device);
                }
            }
        }

        DeviceList result = new DeviceList();
        result.setSuccessList(successList);
        result.setFailureList(failureList);

        return result;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<DeviceList> baseResult) {
        if (baseResult.isSuccessful()) {

            List<Device> devList = userDomainProvider.provideUpUserDomainStore().getDeviceList(null);
            List<DeviceInfo> devInfoList = new ArrayList<>();

            List<Device> devDeleteList = new ArrayList<>();

            for (Device d : devList) {
                devInfoList.add(d.getInfo());
                // The success list is looked up again for each stored device. A stored device is
                // marked for removal when its id equals the id of any succeeded device.
                List<Device> successList = baseResult.getExtraData() == null ? null : baseResult.getExtraData().getSuccessList();
                if (successList != null) {
                    for (Device d2 : successList) {
                        if (d.deviceId().equals(d2.deviceId())) {
                            devDeleteList.add(d);
                        }
                    }
                }
            }

            // Removal waits until after the loop so that devList is not changed while being
            // iterated. The store is rewritten from the remaining infos only when something was
            // actually removed.
            if (!devDeleteList.isEmpty()) {
                for (Device device : devDeleteList) {
                    devList.remove(device);
                    devInfoList.remove(device.getInfo());
                }

                userDomainProvider.provideUpUserDomainStore().updateDeviceList(devInfoList);
            }

            // Sent for every successful result, even when no stored device matched.
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);
        }

        return super.onSuccess(baseResult);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    public static class Args implements OperatorArgs {
        public final String familyId;
        public final List<Device> deviceList;

        public Args(String familyId, List<Device> deviceList) {
            this.familyId = familyId;
            this.deviceList = deviceList;
        }
    }
}
