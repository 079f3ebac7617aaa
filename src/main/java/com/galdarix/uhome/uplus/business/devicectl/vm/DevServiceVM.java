/*
 * Holds a device's service list state as a java.util.Observable: notifyDataChanged tells
 * registered observers, and getgetDevServiceList requests the list through DevServiceManager.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import android.content.Context;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDevServiceResult;

import java.util.Observable;

public class DevServiceVM extends Observable {

    Context mContext;

    public DevServiceVM(Context ctx) {
        mContext = ctx;
    }

    public void notifyDataChanged() {
        // Observable only notifies observers when the changed flag is set, so this call must come
        // first.
        setChanged();
        notifyObservers();
    }


    public void getgetDevServiceList(final Context ctx, String deviceID){
        DevServiceManager.getDevServiceList(ctx, deviceID, new ResultHandler<UplusDevServiceResult>() {
            @Override
            public void onSuccess(UplusDevServiceResult result) {

            }

            @Override
            public void onFailure(HDError error, UplusDevServiceResult result) {

            }
        });
    }
}
