/*
 * Makes two server calls for door lock binding, each reporting to its own listener interface.
 * checkDeviceBind asks the server about a device id and hands back the bind information it
 * returns. appPreBindInfo posts a MAC and pwdId pair and only signals that the call succeeded. In
 * both calls an error goes through the subscriber's base handling and then reaches the listener as
 * an ApiException.
 */
package com.galdarix.uhome.uplus.upsecurity.model;

import com.galdarix.uhome.uplus.common.base.BaseModel;
import com.galdarix.uhome.uplus.common.bean.DeviceBindInforResponse;
import com.galdarix.uhome.uplus.common.bean.PreBindInfoRequest;
import com.galdarix.uhome.uplus.common.bean.SpecialResponse;
import com.galdarix.uhome.uplus.common.exception.ApiException;
import com.galdarix.uhome.uplus.common.net.CommonSubscriber;
import com.galdarix.uhome.uplus.common.net.CommonTransformer;

public class DoorLockModel extends BaseModel {

    public void checkDeviceBind(String deviceId, final DeviceBindListener listener) {
        // The second argument is the fixed string "0004" on every call; deviceId is sent as given.
        httpService.checkDeviceBind(deviceId, "0004")
                .compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<DeviceBindInforResponse>() {
                    @Override
                    public void onNext(DeviceBindInforResponse bindInforResponse) {
                        // The response is passed through untouched; deciding whether the device is
                        // already bound is left to the listener.
                        listener.successInfo(bindInforResponse);
                    }

                    @Override
                    protected void onError(ApiException error) {
                        super.onError(error);
                        listener.failInfo(error);
                    }
                });
    }

    public void appPreBindInfo(String mac, String pwdId,  final PreBindInfoListener listener){
        // pwdId is a String here, while NBLockBean stores it as an int.
        PreBindInfoRequest request = new PreBindInfoRequest(mac, pwdId);
        httpService.appPreBindInfo(request)
                .compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<SpecialResponse>() {
                    @Override
                    public void onNext(SpecialResponse specialResponse) {
                        // The SpecialResponse body is discarded, and the listener learns only that
                        // the call succeeded.
                        listener.successInfo();
                    }

                    @Override
                    protected void onError(ApiException error) {
                        super.onError(error);
                        // Called after super.onError, so base handling such as common error
                        // reporting happens first.
                        listener.failInfo(error);
                    }
                });
    }

    public interface DeviceBindListener {
        void successInfo(DeviceBindInforResponse bindInforResponse);
        void failInfo(ApiException error);
    }

    public interface PreBindInfoListener{
        void successInfo();
        void failInfo(ApiException error);
    }
}
