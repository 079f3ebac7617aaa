/*
 * Builds a virtual device from the cached product and binding info plus the user's chosen name,
 * runs the DeviceNoSafeBind use case, and reports the outcome to the view. bindDevice shows the
 * progress state first, then subscribes to the use case. Either result callback sets bindFlag and
 * calls checkFinish, which maps the flag to showBindFailed or showBindSuccess. start does nothing,
 * and giveUpBinding only asks the view for the confirmation dialog.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.newbind;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceNoSafeBind;
import com.galdarix.uhome.uplus.device.devices.VirtualDevice;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class BtBindStepPresenter implements BtBindStepContract.Presenter {

    private Context mContext;
    private BtBindStepContract.View mView;
    private DeviceNoSafeBind deviceNoSafeBind;
    private UpLegacyDevice bindDevice;

    /**
     * Holds the latest bind outcome; it stays 0 until a result arrives, and checkFinish ignores
     * that value.
     */
    private int bindFlag;
    private static final int FLAG_BIND_FAIL = 1;
    private static final int FLAG_BIND_SUCESS = 2;

    public BtBindStepPresenter(BtBindStepContract.View view, Context context, DeviceNoSafeBind deviceNoSafeBind) {
        this.mView = view;
        this.mContext = context;
        this.deviceNoSafeBind = deviceNoSafeBind;
    }

    @Override
    public void start() {

    }

    @Override public void giveUpBinding() {
        mView.showGiveUpBindingAlert();
    }

    @Override
    public void bindDevice(String editableDeviceName) {
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        mView.showDeviceBeingBound();
        UpCloudDevice cloudDevice = new UpCloudDevice();
        // The binding info's device id serves as both the MAC and the id of the new cloud device.
        cloudDevice.setMac(bindingInfo.getDeviceId());
        cloudDevice.setId(bindingInfo.getDeviceId());
        cloudDevice.setName(editableDeviceName);
        // Only the type id is filled in; the other three type fields are empty strings.
        UpCloudDeviceType type = new UpCloudDeviceType("", "", "", productInfo.getTypeId());
        cloudDevice.setType(type);

        // Wraps the cloud device, then sets the name and MAC again on the wrapper before
        // reattaching the same cloud device object.
        bindDevice = new VirtualDevice(cloudDevice);
        bindDevice.getCloudDevice().setMac(bindingInfo.getDeviceId());
        bindDevice.setName(editableDeviceName);
        bindDevice.setCloudDevice(cloudDevice);

        if (bindingInfo == null) {
            bindingInfo = new BindingInfo();
            bindingInfo.setBindType("6");
        }
        bindingInfo.setDeviceName(editableDeviceName);
        // The device id is read back from the wrapper's MAC, which was set from the binding info's
        // device id above.
        bindingInfo.setDeviceId(bindDevice.getMac());
        // The stored position text depends on the product type id: one fixed id gets the
        // dev_dialog_loc4 string, and every other id gets dev_dialog_loc2.
        if ("2004b1400c124204350119cfdd26e50000006bdf43ac9c9d93a0a30de9bb65c0".equals(productInfo.getTypeId())) {
            bindingInfo.setPosition(mContext.getString(R.string.dev_dialog_loc4));
        } else {
            bindingInfo.setPosition(mContext.getString(R.string.dev_dialog_loc2));
        }
        // subscribeOn runs the bind on the io scheduler, and observeOn delivers both callbacks on
        // the Android main thread so they can update the view.
        deviceNoSafeBind.executeUseCase(new DeviceNoSafeBind.RequestValues(bindDevice, productInfo, bindingInfo))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(new Consumer<BindResultInfo>() {
                @Override public void accept(BindResultInfo bindResultInfo) throws Exception {
                    //绑定成功
                    bindFlag = FLAG_BIND_SUCESS;
                    checkFinish();
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) throws Exception {
                    //绑定失败
                    bindFlag = FLAG_BIND_FAIL;
                    checkFinish();
                }
            });

    }

    //检测绑定是否完成
    private void checkFinish() {
        // Any value other than the two flags, including the initial 0, results in no call to the
        // view.
        if (bindFlag == FLAG_BIND_FAIL) {
            //设置失败
            mView.showBindFailed();
        } else if (bindFlag == FLAG_BIND_SUCESS) {
            //设置成功
            mView.showBindSuccess();
        }
    }
}
