/*
 * Lazily created singleton that wraps the washing-machine Retrofit interface. Callers get the
 * instance through getInstance and then call getWashMachineCmd, which returns a stream that makes
 * the network call off the main thread and delivers results on it.
 */
package com.galdarix.uhome.uplus.device.data.net;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AllDeviceWashMachineCmdRequest {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AllDeviceWashMachineCmdRequest washMachineManager;


    /**
     * Built once, when the singleton is constructed, against the wash base URL.
     */
    private AllDeviceWashMachineCmdApi washMachineCmdApi = UpCloud.getInstance().createRetrofitApi(
            UplusAppServer.class, AllDeviceWashMachineCmdApi.COMMON_WASH_URL, AllDeviceWashMachineCmdApi.class);

    private AllDeviceWashMachineCmdRequest() {
    }

    public static AllDeviceWashMachineCmdRequest getInstance() {
        if (washMachineManager == null) {
            synchronized (AllDeviceWashMachineCmdRequest.class) {
                if (washMachineManager == null) {
                    washMachineManager = new AllDeviceWashMachineCmdRequest();
                }
            }
        }
        return washMachineManager;
    }

    public Observable<AllDeviceWashMachineCmdResponse> getWashMachineCmd(final Map<String, String[]> typeIds) {
        return washMachineCmdApi.getWashMachineCmd(typeIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
