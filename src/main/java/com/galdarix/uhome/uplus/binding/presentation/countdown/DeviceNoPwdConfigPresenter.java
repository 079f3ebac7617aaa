/*
 * Binds a device that joins without a router password. It looks for the binding info's device id
 * among the devices the bind manager has currently scanned. A match goes to the shared
 * online-device handling, and a miss reports failure, all under a 60-second countdown.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindManager;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ConfigInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceNoPwdConfigPresenter extends AbstractCountdownPresenter {
    /**
     * Set only when a scanned entry's key equals the binding info's device id; otherwise it stays
     * null.
     */
    private UpLegacyDevice bindDevice;
    private AtomicReference<Disposable> disposableReference = new AtomicReference<>();

    private BindingInfo bindingInfo;

    DeviceNoPwdConfigPresenter(ConfigDeviceCountdownContract.View view, Context context, ConfigInfo configInfo,
                               ProductInfo productInfo, BindingInfo bindingInfo) {
        super(view, context, configInfo, productInfo, bindingInfo);
        this.bindingInfo = bindingInfo;
        // Overrides the inherited countdown length with 60 seconds.
        countDownSeconds = 60;
    }

    @Override
    void startBindingDeviceActually() {
        //获取到当前最新在线设备列表，在其中查找是否包含当前配置的设备编码
        Map<String, UpLegacyDevice> deviceList = DeviceBindManager.getInstance().getScanDeviceList();
        boolean isFindDevice = false;
        // Linear scan over the keys, where the first exact, case-sensitive match wins and ends the
        // loop. An empty map goes straight to failure. The binding info's device id must not be
        // null, or equals throws.
        for (String deviceId : deviceList.keySet()) {
            Log.logger().info("BindingDevice.without_pwd.origin.deviceId: {} " + bindingInfo.getDeviceId());
            Log.logger().info("BindingDevice.without_pwd.find.deviceId: {}" + deviceId);
            if (bindingInfo.getDeviceId().equals(deviceId)) {
                bindDevice = deviceList.get(deviceId);
                Log.logger().info("BindingDevice.without_pwd.device:{}" + bindDevice);
                isFindDevice = true;
                break;
            }
        }
        if (isFindDevice) {
            handleOnlineDevice(bindDevice);
        } else {
            //如果未找到，结束本次配网
            Log.logger().info("BindingDevice.without_pwd.error");
            bindingDeviceFailure();
        }
    }

    @Override
    void cancelBindingDevice() {
        // Disposes only when a subscription is stored and still live, so repeated cancels do
        // nothing further.
        Disposable disposable = disposableReference.get();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    String[] getRequiredPermissions() {
        return null;
    }
}
