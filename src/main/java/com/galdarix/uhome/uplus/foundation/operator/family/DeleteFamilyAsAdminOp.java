/*
 * Deletes a family as admin through the family data source and, on a successful result, removes
 * that family and its devices from the local store and broadcasts refresh events. createOperation
 * only casts the args and forwards the family id. All local bookkeeping happens in onSuccess,
 * which reads the Args again from the operatorArgs field, so it depends on that field holding the
 * Args this operation ran with. The operator reports no multi-callback support.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class DeleteFamilyAsAdminOp extends Operator<String> {
    public static final String OP_KEY = "op-delete_family_as_admin";

    public DeleteFamilyAsAdminOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        // Throws ClassCastException if args is not this class's Args.
        DeleteFamilyAsAdminOp.Args deleteFamilyArgs = (DeleteFamilyAsAdminOp.Args) args;

        return userDomainProvider.provideFamilyDataSource().deleteFamilyAsAdmin(deleteFamilyArgs.familyId);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> baseResult) {
        if (baseResult.isSuccessful()) {
            DeleteFamilyAsAdminOp.Args deleteFamilyArgs = (DeleteFamilyAsAdminOp.Args) operatorArgs;
            Family fDelete = null;

            // Each family's info is copied while searching, and the store is rewritten from that
            // info list minus the deleted entry, not from the Family objects.
            List<Family> fList = userDomainProvider.provideUpUserDomainStore().getFamilyList();

            List<FamilyInfo> fInfoList = new ArrayList<>();
            for (Family f : fList) {
                fInfoList.add(f.getInfo());
                // If several families share the id, the last match wins and only it is removed.
                if (f.familyId().equals(deleteFamilyArgs.familyId)) {
                    fDelete = f;
                }
            }

            // When the id is not in the store, the family list is not rewritten, but devices are
            // still filtered and every event still fires.
            if (fDelete != null) {
                fList.remove(fDelete);
                fInfoList.remove(fDelete.getInfo());
                userDomainProvider.provideUpUserDomainStore().updateFamilyList(fInfoList);
            }

            List<Device> devList = userDomainProvider.provideUpUserDomainStore().getDeviceList(null);
            List<DeviceInfo> devInfoList = new ArrayList<>();

            List<Device> devDeleteList = new ArrayList<>();
            for (Device d : devList) {
                devInfoList.add(d.getInfo());
                // Every device whose info names the deleted family is collected here. Removal
                // waits until after the loop so that devList is not modified while it is being
                // iterated.
                if (d.getInfo().familyId().equals(deleteFamilyArgs.familyId)){
                    devDeleteList.add(d);
                }
            }

            if (devDeleteList.size() > 0) {
                for (Device device : devDeleteList) {
                    devList.remove(device);
                    devInfoList.remove(device.getInfo());
                }

                userDomainProvider.provideUpUserDomainStore().updateDeviceList(devInfoList);
            }

            // All five events go out after any successful delete, whether or not anything was
            // removed locally. They include the current-family change and requests to refresh both
            // lists.
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_CURRENT_FAMILY_CHANGED);
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_FAMILY_LIST);
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_DEVICE_LIST);
        }

        return super.onSuccess(baseResult);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    public static class Args implements OperatorArgs {
        public final String familyId;

        public Args(String familyId) {
            this.familyId = familyId;
        }
    }
}
