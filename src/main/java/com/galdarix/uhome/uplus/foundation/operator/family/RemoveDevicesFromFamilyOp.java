package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

/**
 * Moves the given devices out of a family. The result and the store update are those of
 * UnbindDevicesFromFamilyOp: the removed devices leave the stored device list.
 */
public class RemoveDevicesFromFamilyOp extends UnbindDevicesFromFamilyOp {
    public static final String OP_KEY = "op-remove_devices_from_family";

    public RemoveDevicesFromFamilyOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<DeviceList>> createOperation(OperatorArgs args) {
        UnbindDevicesFromFamilyOp.Args removeArgs = (UnbindDevicesFromFamilyOp.Args) args;
        return toDeviceListObservable(userDomainProvider.provideFamilyDataSource()
                .removeDevicesFromFamily(removeArgs.familyId, removeArgs.deviceList), removeArgs.deviceList);
    }
}
