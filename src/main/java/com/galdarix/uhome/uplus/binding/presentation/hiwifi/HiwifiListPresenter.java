/*
 * Drives the Hiwifi list screen. start subscribes to the no-password device use case, and each
 * emission asks the view to redraw, gated by isSubscribe so that emissions after
 * unSubscribeNoPwdDevice are ignored. bind stores new config, binding and product records in
 * DeviceBindDataCache for the screens that follow. It then opens HiwifiConfigActivity directly, or
 * passes it through the login check when the current account has no id.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ConfigInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.presentation.countdown.HiwifiConfigActivity;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.disposables.Disposable;

public class HiwifiListPresenter implements HiwifiListContract.Presenter {

    private Context ctx;
    private HiwifiListContract.View view;
    private boolean isSubscribe;
    private Disposable noPwdDeviceDisposable;

    HiwifiListPresenter(Context ctx, HiwifiListContract.View view) {
        this.ctx = ctx;
        this.view = view;
        // Registers itself on the view, so the activity gets its presenter from this constructor.
        view.setPresenter(this);
    }

    @Override
    public void bind(String deviceId, String deviceName) {
        Intent intent = new Intent(ctx, HiwifiConfigActivity.class);
        //设置设备配网的信息
        ConfigInfo configInfo = new ConfigInfo();
        // Each bind call stores new instances of all three records, so later screens read only
        // this device's data.
        DeviceBindDataCache.getInstance().setConfigInfo(configInfo);
        //设置设备绑定的信息
        BindingInfo bindingInfo = new BindingInfo();
        //当前绑定hiwifi设备
        bindingInfo.setBindType("6");
        bindingInfo.setDeviceId(deviceId);
        //双方交流模块使用deviceName字段来传递Hiwif的deviveType信息
        bindingInfo.setDeviceName(deviceName);
        DeviceBindDataCache.getInstance().setBindingInfo(bindingInfo);
        //设置hiwifi设备的信息
        ProductInfo productInfo = new ProductInfo();
        // deviceName is stored twice, as the binding's device name and as the product's device
        // type.
        productInfo.setDeviceType(deviceName);
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);

        //判断用户是否有服务ID
        String userId = ((Account) UserInjection.provideGetCurrentAccount()
                .executeUseCase().blockingSingle()).getId();

        // blockingSingle above waits on the calling thread for the account. A null or empty id
        // sends the prepared intent to AuthHelper.checkLogin instead of starting it.
        if (TextUtils.isEmpty(userId)) {
            AuthHelper.getInstance().checkLogin(ctx, intent);
        } else {
            ctx.startActivity(intent);
        }
    }

    @Override
    public void start() {
        // Set before subscribing so that the first emission is not ignored.
        isSubscribe = true;

        // The returned subscription is kept. A new start replaces it, and pausing disposes it.
        if (noPwdDeviceDisposable != null) {
            noPwdDeviceDisposable.dispose();
        }
        noPwdDeviceDisposable = DeviceBindInjection.provideSubscribeNoPwdDevice().executeUseCase(ctx)
                .subscribe(
                        responseValue -> refreshHiwifiList(),
                        throwable -> Log.logger().error("registerDeviceScan is error")
                );
    }

    @Override
    public void unSubscribeNoPwdDevice() {
        // Cleared first so that a callback already on its way no longer touches the view.
        isSubscribe = false;
        if (noPwdDeviceDisposable != null) {
            noPwdDeviceDisposable.dispose();
            noPwdDeviceDisposable = null;
        }
    }

    /**
     * 刷新列表
     */
    private void refreshHiwifiList() {
        // Emissions arriving while unsubscribed are dropped, so the view is not redrawn after
        // pause.
        if (isSubscribe) {
            view.refreshHiwifiList();
        }
    }

}
