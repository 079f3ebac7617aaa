/*
 * Binds a device the phone's device SDK already sees, in two visible steps: searching, then
 * connecting. startBind fetches the user's bound devices and reads the allowed type ids from the
 * shared product cache. It then picks a matching device from the SDK's device list, preferring one
 * the user has not bound yet. That device's uplus id and device id are joined into a bind code,
 * which BindByScanCode handles like a scanned code. Results go to handleSuccess; errors retry,
 * stop the bind or show a device-not-found dialog.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceInfo;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindProtocolKt;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByScanCode;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DirectPresenter extends StepPresenter {

    /**
     * Passed as the timeout of the scan-code request.
     */
    private static final int TIME_OUT = 90;

    /**
     * Filled by getUserDeviceList earlier in the same chain; getDevice reads it and depends on
     * that order.
     */
    private List<BindDeviceInfo> userDeviceList;
    /**
     * Matching devices whose device id is already in the user's device list.
     */
    private final List<uSDKDevice> repDeviceList = new ArrayList<>();
    /**
     * Matching devices not in the user's device list; getDevice picks from here first.
     */
    private final List<uSDKDevice> newDeviceList = new ArrayList<>();

    DirectPresenter(Context context, BindContract.StepView searchView) {
        super(context, searchView);

        BindStepInfo searchStepInfo = new BindStepInfo();
        searchStepInfo.setStepId(1);
        searchStepInfo.setText(searchStepInfo.getStepId() + "." + context.getString(R.string.config_searching));
        searchStepInfo.setBindStage(AnalyticBindStage.DIRECT_SCAN_DEV);
        stepList.add(searchStepInfo);

        BindStepInfo connectStepInfo = new BindStepInfo();
        connectStepInfo.setStepId(2);
        connectStepInfo.setText(connectStepInfo.getStepId() + "." + context.getString(R.string.config_connect));
        connectStepInfo.setBindStage(AnalyticBindStage.DIRECT_BIND);
        stepList.add(connectStepInfo);

        cfg = "3";
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.DIRECTLINK.getPosition());
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
    }

    @Override
    public void startBind() {
        super.startBind();

        Log.logger().debug("BindingDevice Direct START");

        // Marks step 1 as executing before any work, so the search step shows at once.
        stepExecute(stepList.get(0).getStepId());

        // The steps run in this order because getDevice reads userDeviceList, which
        // getUserDeviceList stores. The device list passed on to the type-id step is ignored
        // there.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(s -> getUserDeviceList())
                .flatMap(deviceList -> getTypeIdList())
                .flatMap(this::getDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .map(device -> {
                    Log.logger().debug("BindingDevice.Direct DeviceId={}", device.getDeviceId());
                    // The device is found, so step 2 (connecting) becomes the executing step on
                    // the main thread.
                    stepExecute(stepList.get(1).getStepId());
                    ArrayList<String> typeIds = new ArrayList<>();
                    typeIds.add(device.getUplusId());
                    // Narrows the cached type ids to the chosen device's uplus id, replacing the
                    // list getTypeIdList read.
                    productInfo.setTypeIds(typeIds);
                    DeviceBindDataCache.getInstance().setProductInfo(productInfo);
                    // A plain concatenation: uplus id "A1" and device id "D9" give "A1D9", which
                    // is also stored in bindingInfo.
                    String bindCode = device.getUplusId() + device.getDeviceId();
                    bindingInfo.setBindCode(bindCode);
                    return bindCode;
                })
                .observeOn(Schedulers.io())
                .flatMap(bindCode -> {
                    BindByScanCode.RequestValues requestValues = new BindByScanCode.RequestValues();
                    requestValues.setQrCode(bindCode);
                    requestValues.setTimeout(TIME_OUT);
                    BindByScanCode useCase = new BindByScanCode();
                    return useCase.executeUseCase(requestValues);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(
                        responseValue -> handleSuccess(responseValue.getDeviceId(), responseValue.getTypeId(), responseValue.getDeviceName()),
                        this::handleUnitException
                );

    }

    @Override
    public void restartBind() {
        super.restartBind();
        // After the base restart, a bind that has already ended is resolved at once: success opens
        // the success page and failure stops the bind. Any other status is left as it is.
        if (bindStatus == BindStatus.SUCCESS) {
            stepView.jumpSuccessPage();
        } else if (bindStatus == BindStatus.FAILURE) {
            stopBind();
        }
    }

    @Override
    public void retryBind() {
        super.retryBind();
        Log.logger().debug("BindingDevice Direct RETRY");
    }

    @Override
    protected void handleUnitException(Throwable throwable) {
        super.handleUnitException(throwable);
        if (throwable instanceof UnitException) {
            UnitException exception = ((UnitException) throwable);
            // Code 16018 sets the connect step as executing again before retrying; other
            // UnitExceptions stop the bind.
            if (exception.getError() == UnitException.Error.BIND_16018_ERROR) {
                stepExecute(stepList.get(1).getStepId());
                retryBind();
            } else {
                stopBind();
            }
        } else {
            // Errors that are not a UnitException, such as the empty type-id error from
            // getTypeIdList, are shown as device not found.
            stepView.showDeviceNoFoundDialog();
        }
    }

    /**
     * Reads the type ids from the cache rather than the field. A null or empty list ends the
     * chain with an error.
     */
    private Observable<List<String>> getTypeIdList() {
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        List<String> typeIdList = productInfo.getTypeIds();
        if (typeIdList == null || typeIdList.isEmpty()) {
            Log.logger().debug("BindingDevice.Direct getTypeIdList is empty");
            return Observable.error(new Exception("TypeId is empty"));
        } else {
            Log.logger().debug("BindingDevice.Direct getTypeIdList TypeIds={}", typeIdList.toString());
        }
        return Observable.just(typeIdList);
    }

    private Observable<List<BindDeviceInfo>> getUserDeviceList() {
        // Bridges the callback-based device-list protocol into an Observable; each callback emits
        // one list.
        return Observable.<List<BindDeviceInfo>>create(emitter -> BindProtocolKt.getBindDeviceProtocol().getDeviceList(emitter::onNext))
                .filter(deviceList -> {
                    // This filter passes every list; it serves only to store the list in
                    // userDeviceList and log it.
                    userDeviceList = deviceList;
                    Log.logger().debug("BindingDevice.Direct getUserDeviceList devices={}", deviceList.toString());
                    return true;
                });
    }

    private Observable<uSDKDevice> getDevice(List<String> typeIdList) {
        // Reads the SDK device list once, when getDevice is called. Matching then keeps only
        // devices whose uplus id is in typeIdList; for example, type ids ["A1"] keep uplus id "A1"
        // and drop "B2".
        return Observable.just(uSDKDeviceManager.getSingleInstance().getDeviceList())
                .filter(allDevices -> {
                    if (allDevices == null || allDevices.isEmpty()) {
                        Log.logger().debug("BindingDevice.Direct getAllDeviceList is empty");
                        Observable.error(new Exception("allDevices is empty"));
                    } else {
                        Log.logger().debug("BindingDevice.Direct getAllDeviceList devices={}", allDevices.toString());
                    }
                    return true;
                })
                .flatMap(Observable::fromIterable)
                .filter(device -> typeIdList.contains(device.getUplusId()))
                .filter(device -> {
                    // Sorts each matching device into repDeviceList if a bound device has the same
                    // device id, and into newDeviceList otherwise. This filter always passes.
                    boolean find = false;

                    for (BindDeviceInfo userDevice : userDeviceList) {
                        if (TextUtils.equals(userDevice.getDeviceId(), device.getDeviceId())) {
                            repDeviceList.add(device);
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        newDeviceList.add(device);
                    }
                    return true;
                })
                .toList()
                .toObservable()
                .map(uSDKDevices -> {
                    // toList above waits for all devices, so both lists are complete here. A new
                    // device wins over a repeated one; for example, new [X, Y] and repeated [Z]
                    // choose X.
                    if (!newDeviceList.isEmpty()) {
                        return newDeviceList.get(0);
                    } else {
                        return repDeviceList.get(0);
                    }
                });
    }

}
