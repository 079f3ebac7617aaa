/*
 * Runs the bluetooth bind flow for one device. start parses the device JSON into a VirtualDevice
 * and shows its name; bindDevice later renames that device and runs the no-safe bind use case with
 * the cached product and binding info. After a successful bind, subscribeService signs the current
 * user up for third-party data services chosen by thirdId. checkFinish then reports the outcome to
 * the view, based on bindFlag. start has to run before bindDevice, because bindDevice uses the
 * device that start creates.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.bind;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceNoSafeBind;
import com.galdarix.uhome.uplus.device.devices.VirtualDevice;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApi;
import com.galdarix.uhome.uplus.device.thirdparty.data.SubscribeDataServiceRequest;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class BtBindPresenter implements BtBindContract.Presenter {

    /**
     * bindFlag starts at 0, the same value as FLAG_NOT_START, and checkFinish shows nothing while
     * it is 0.
     */
    private static final int FLAG_NOT_START = 0;
    private static final int FLAG_BIND_FAIL = 1;
    private static final int FLAG_BIND_SUCESS = 2;
    public static final int FLAG_SUBSCRIBE_FAIL = 0x10;
    public static final int FLAG_SUBSCRIBE_SUCESS = 0x20;

    private BtBindContract.View view;
    private String deviceJson;
    private DeviceNoSafeBind deviceNoSafeBind;
    private UpLegacyDevice bindDevice;
    private String thirdId;
    private int subscribeFlag;
    private int bindFlag;
    private GetCurrentUser getCurrentUser;
    private BluetoothDeviceApi bluetoothDeviceApi;
    private Context context;
    public BtBindPresenter(Context context,
    BtBindContract.View view, String thirdId,
                           String deviceJson,
                           DeviceNoSafeBind deviceNoSafeBind,
                           GetCurrentUser getCurrentUser) {
        this.view = view;
        this.context = context;
        this.thirdId = thirdId;
        this.deviceJson = deviceJson;
        this.deviceNoSafeBind = deviceNoSafeBind;
        this.getCurrentUser = getCurrentUser;
        // Builds the Retrofit client that subscribeService uses for the subscription call.
        bluetoothDeviceApi = UpCloud.getInstance().createRetrofitApi(UplusOpenApi.class, "http://api.example:7340/serviceAgent/rest/", BluetoothDeviceApi.class);

        // Registering here is how the activity gets its presenter, so it can call start right
        // after construction.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        try {
            // Any parse or conversion failure ends the screen through showDeviceInfoExpired and
            // leaves bindDevice unset.
            bindDevice = new VirtualDevice(UpJsonHelper.generateCloudDevice(new JSONObject(deviceJson)));
        } catch (Exception e) {
            view.showDeviceInfoExpired();
            return;
        }

        view.showDeviceName(bindDevice.getName());
    }

    @Override
    public void giveUpBinding() {
        view.showGiveUpBindingAlert();
    }

    @Override
    public void bindDevice(String editableDeviceName) {

        // Both values come from the shared bind cache; the binding info may be absent.
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();

        // The progress dialog shown here is dismissed by showBindFailed or showBindSuccess.
        view.showDeviceBeingBound();

        bindDevice.setName(editableDeviceName);

        // With no cached binding info, a fresh one is made with bind type "6"; a cached one is
        // edited in place by the setters below.
        if (bindingInfo == null) {
            bindingInfo = new BindingInfo();
            bindingInfo.setBindType("6");
        }

        bindingInfo.setDeviceName(editableDeviceName);
        bindingInfo.setDeviceId(bindDevice.getMac());
        // The position is always the fixed string resource, whatever the user chose.
        bindingInfo.setPosition(context.getString(R.string.dev_dialog_loc2));

        // The bind runs on the io scheduler and its results come back on the main thread, so the
        // view calls in the callbacks run on the UI thread.
        deviceNoSafeBind.executeUseCase(new DeviceNoSafeBind.RequestValues(bindDevice, productInfo, bindingInfo))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        (BindResultInfo bindResultInfo) -> {
                            // The flag is set before subscribing, so that every path through
                            // subscribeService ends in checkFinish seeing a successful bind.
                            bindFlag = FLAG_BIND_SUCESS;
                            //subscribe 第三方订阅服务
                            subscribeService();
                        },
                        throwable -> {
                            bindFlag = FLAG_BIND_FAIL;
                            checkFinish();
                        } );

    }

    private void subscribeService() {
        String subService;
        // Each known thirdId maps to a comma-separated list of service names. An unknown id gives
        // an empty string, so no request is sent.
        if (thirdId.equalsIgnoreCase("0003-WNKLU9IX8B")) {
            subService = "LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";
        } else if (thirdId.equalsIgnoreCase("0002-EHO4TPPAJ3")) {
            subService = "KangNuoYun_TiZhiYi_DeviceData,KangNuoYun_TiZhiYi_Health";
        } else if (thirdId.equalsIgnoreCase("0001-BDQ8B9OAGA")) {
            subService = "LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";
        } else if (thirdId.equalsIgnoreCase("0012-GREVWE3GBF")) {
            subService = "YiCheng_XueTangYi_ServiceData";
        } else {
            subService = "";
        }

        if (!TextUtils.isEmpty(subService)) {
            // Fetches the current user first, then sends the subscription request with that user's
            // id and the chosen services.
            getCurrentUser.executeUseCase()
                    .flatMap((User user) -> (ObservableSource<CommonResponse>) bluetoothDeviceApi.subscribeDataService(new SubscribeDataServiceRequest(user.getId(), subService)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (CommonResponse response) -> {
                                // A reply with retCode "00002" counts as a success too, just like
                                // isSuccess().
                                subscribeFlag = response.isSuccess() || "00002".equals(response.getRetCode()) ? FLAG_SUBSCRIBE_SUCESS
                                        : FLAG_SUBSCRIBE_FAIL;
                                checkFinish();
                            },
                            throwable -> {
                                throwable.printStackTrace();
                                subscribeFlag = FLAG_SUBSCRIBE_FAIL;
                                checkFinish();
                            }
                    );
        } else {
            // With no services to subscribe, the result is reported at once.
            checkFinish();
        }
    }

    /**
     * Only bindFlag is checked, so after a successful bind every subscription outcome leads to
     * showBindSuccess.
     */
    private void checkFinish() {
        if (bindFlag == FLAG_BIND_FAIL) {
            view.showBindFailed();
        } else if (bindFlag == FLAG_BIND_SUCESS) {
            view.showBindSuccess();
        }
    }
}
