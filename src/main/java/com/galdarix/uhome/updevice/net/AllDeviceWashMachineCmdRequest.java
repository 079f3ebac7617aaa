/*
 * Lazily created singleton that builds the Retrofit API once through UpCloud against the wash base
 * URL. It wraps that API's one call so the call runs on the IO scheduler and delivers results on
 * the Android main thread.
 */
package com.galdarix.uhome.updevice.net;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AllDeviceWashMachineCmdRequest {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile AllDeviceWashMachineCmdRequest washMachineManager;

    private AllDeviceWashMachineCmdApi washMachineCmdApi;

    private AllDeviceWashMachineCmdRequest() {
        washMachineCmdApi = UpCloud.getInstance().createRetrofitApi(
                UplusAppServer.class,
                AllDeviceWashMachineCmdApi.COMMON_WASH_URL,
                AllDeviceWashMachineCmdApi.class
        );
    }

    public static AllDeviceWashMachineCmdRequest getInstance() {
        if (washMachineManager == null) {
            synchronized (AllDeviceWashMachineCmdRequest.class) {
                // Rechecked inside the lock so two threads that both saw null build only one
                // instance.
                if (washMachineManager == null) {
                    washMachineManager = new AllDeviceWashMachineCmdRequest();
                }
            }
        }
        return washMachineManager;
    }

    /**
     * 查询洗衣机等设备的命令、协议
     * @param request 请求体
     * @return 设备的命令、协议
     */
    public Observable<AllDeviceWashMachineCmdResponse> getWashMachineCmd(Map<String, String[]> request) {
        return washMachineCmdApi.getWashMachineCmd(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
