/*
 * Backs the edit-device-info screen: it fills the view from one DevDetailData, lets the user pick
 * a model and a location, and saves name, position and product number. Saving starts in
 * saveDeviceNameAndLocation, which checks the name and position for duplicates, then either
 * validates a barcode through isValidBarcode or goes straight to saveDeviceInfo. Two fields carry
 * state between calls: productNo, seeded by start and replaced by chooseDeviceModel, is what
 * saveDeviceInfo sends, and isFalseCode, set only in start, decides whether a barcode check runs.
 * So start must run before any save. Use-case results are observed on the Android main thread,
 * while the location methods block the calling thread.
 */
package com.galdarix.uhome.uplus.device.presentation.editinfo;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DevDetailData;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.DeviceSaveInfo;
import com.galdarix.uhome.uplus.device.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.device.domain.usecase.CheckDeviceNameAndPosition;
import com.galdarix.uhome.uplus.device.domain.usecase.GetDeviceModelNameList;
import com.galdarix.uhome.uplus.device.domain.usecase.IsValidBarcodeBarcode;
import com.galdarix.uhome.uplus.device.domain.usecase.IsValidBarcodeException;
import com.galdarix.uhome.uplus.device.domain.usecase.SaveDevicePosition;
import com.galdarix.uhome.uplus.device.domain.usecase.UpdateDeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

class EditDeviceInfoPresenter implements EditDeviceInfoContract.Presenter{

    private Context mContext;

    private EditDeviceInfoContract.View view;
    private DevDetailData mDevDetailData;
    /**
     * Replaced by getEditDeviceValue and read by index in chooseDeviceModel, so a position from
     * the view only holds while it refers to the most recently shown list.
     */
    private List<ProductInfo> mDeviceModel = new ArrayList<>();
    private IsValidBarcodeBarcode checkDeviceBarcode;
    private UpdateDeviceInfo updateDeviceInfo;
    private GetDeviceModelNameList getDeviceModelNameList;
    /**
     * Null until start runs; the value present when saveDeviceInfo runs is the one sent with the
     * update request.
     */
    private String productNo;
    private String alibaba = "alibaba";
    /**
     * False until start runs, so a save made before start never validates a barcode.
     */
    private boolean isFalseCode;


    EditDeviceInfoPresenter(Context context, EditDeviceInfoContract.View view, DevDetailData devDetailData,
                            IsValidBarcodeBarcode checkDeviceBarcode, UpdateDeviceInfo updateDeviceInfo,
                            GetDeviceModelNameList getDeviceModelNameList) {
        this.mContext = context;
        this.view = view;
        this.mDevDetailData = devDetailData;
        this.checkDeviceBarcode = checkDeviceBarcode;
        this.updateDeviceInfo = updateDeviceInfo;
        this.getDeviceModelNameList = getDeviceModelNameList;

        // Registers with the view as the constructor's last step, once every dependency field is
        // assigned.
        view.setPresenter(this);
    }


    @Override public void checkImageHint() {
        view.showImageHint();
    }


    @Override public void setDeviceDefaultLocation() {
        // Each name in this resource array is stored as a position of the current account, one
        // blocking call per name, before the account's full list is read back and shown.
        String[] devLoc = mContext.getResources().getStringArray(R.array.device_location_name);

        for (int i = 0; i < devLoc.length; i++) {
            final String position = devLoc[i];

            UserInjection.provideGetCurrentAccount().executeUseCase()
                .flatMap(account -> {
                    SaveDevicePosition.RequestValues requestValues =
                        new SaveDevicePosition.RequestValues(account.getId(), position);
                    return DeviceInjection.provideSaveDevicePosition().executeUseCase(requestValues);
                }).blockingSingle();
        }
        // Runs after the loop, so the list shown includes the default names just saved along with
        // any earlier custom ones.
        List<String> allLocation = UserInjection.provideGetCurrentAccount().executeUseCase()
            .flatMap(account -> DeviceInjection.provideGetCustomPositionList()
                .executeUseCase(account.getId())).blockingSingle();

        view.showLocationChooseInfo(allLocation);
    }

    @Override public void chooseDeviceModel(int position) {
        // A position outside the current list throws here; the null check only covers a null
        // entry.
        ProductInfo productInfo = mDeviceModel.get(position);
        if (productInfo != null) {
            productNo = productInfo.getProdNo();
            String bindType = productInfo.getBindType();
            // Compared without case, so "Alibaba" also counts; productNo has already been replaced
            // either way, but only other bind types update the shown model.
            if (alibaba.equalsIgnoreCase(bindType)) {
                view.showAliDeviceToast();
            } else {
                view.resetDeviceModel(productInfo.getModel());
            }
        }
    }

    /**
     * Loading stays visible until one of the later callbacks hides it, whether here or in
     * isValidBarcode or saveDeviceInfo.
     */
    @Override public void saveDeviceNameAndLocation(String devName, String devPosition, String curCode) {
        view.showLoadingIndicator(true);
        final String bizId = mDevDetailData.getBizId();
        CheckDeviceNameAndPosition.RequestValues userPosition =
            new CheckDeviceNameAndPosition.RequestValues(devName, devPosition, bizId);
        DeviceInjection.provideCheckDeviceNameAndPosition().executeUseCase(userPosition)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(isRepeat -> {
                    if (isRepeat) {
                        view.showLoadingIndicator(false);
                        view.showDeviceNameOrLocationRepeatError();
                    } else {
                        // A barcode is validated only when one was entered and start marked the
                        // device number as empty or ending in "UP"; in every other case the save
                        // goes ahead without a check.
                        if (!TextUtils.isEmpty(curCode) && isFalseCode) {

                            isValidBarcode(devName, devPosition, curCode, mDevDetailData.getProdNo());
                        } else {
                            saveDeviceInfo(devName, devPosition);
                        }
                    }
                },
                e -> {
                    Log.logger().error(e.getMessage(), e);
                    view.showLoadingIndicator(false);
                    view.showDeviceNameOrLocationRepeatError();  //服务器问题统一提示设备名称已存在
                });
    }

    /**
     * On success, saving only happens when the first matching cached device is offline; if none
     * matches or it is online, completion just hides loading.
     */
    @Override
    public void isValidBarcode(final String devName, final String devPosition,
                               String barcode, final String productNo) {
        view.showLoadingIndicator(true);
        IsValidBarcodeBarcode.RequestValues requestValues =
            new IsValidBarcodeBarcode.RequestValues(barcode, productNo);

        checkDeviceBarcode.executeUseCase(requestValues)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(isValid -> {
                if (isValid) {
                    // Blocks on the main thread, where this callback runs, to filter the cached
                    // devices whose product barcode equals the productNo argument.
                    List<DeviceInfo> deviceInfoList = DeviceInjection.provideGetCachedDeviceList()
                        .executeUseCase(deviceInfo -> TextUtils.equals(productNo, deviceInfo.getProduct()
                            .getBarcode())).blockingSingle();
                    DeviceInfo deviceInfo = null;
                    if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                        deviceInfo = deviceInfoList.get(0);
                    }
                    if (deviceInfo != null && UpDeviceStatus.OFFLINE == deviceInfo.getDevice().getDeviceStatus()) {
                        saveDeviceInfo(devName, devPosition);
                    }

                }
            },
            throwable -> {
                view.showLoadingIndicator(false);
                // Only the Bound and Other error types show a message; any other type just hides
                // loading, and non-barcode errors are shown as a lost connection.
                if (throwable instanceof IsValidBarcodeException) {
                    IsValidBarcodeException exception = (IsValidBarcodeException) throwable;
                    switch (exception.getErrorType()) {
                        case Bound:
                            view.showDeviceBindAndOnlineError(exception.getMessage());
                            break;
                        case Other:
                            view.showErrorBarcodeTips(exception.getMessage());
                            break;
                        default:
                            break;
                    }
                } else {
                    view.showNetworkUnconectedError();
                }
            },
            () ->
                view.showLoadingIndicator(false)
            );
    }

    private void saveDeviceInfo(final String devName, final String devPosition) {
        // The device id is the MAC address, or the device number when the MAC is empty.
        final String s = (TextUtils.isEmpty(mDevDetailData.getMac())) ? mDevDetailData.getDevNo() :
            mDevDetailData.getMac();
        final DeviceSaveInfo deviceSaveInfo =
            new DeviceSaveInfo(devName, devPosition, s);
        // Uses the productNo field, not the detail data, so a model picked in chooseDeviceModel is
        // saved with the new product number.
        UpdateDeviceInfo.RequestValues requestValues =
            new UpdateDeviceInfo.RequestValues(deviceSaveInfo.getDisplayName(),
                deviceSaveInfo.getPosition(), deviceSaveInfo.getDeviceId(),
                productNo);
        updateDeviceInfo.executeUseCase(requestValues)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                barcode -> {
                // Passes the barcode returned by the update plus the saved name and position back
                // to the detail screen; loading is then hidden by the completion callback.
                view.backToDeviceDetailActivity(barcode, deviceSaveInfo.getDisplayName(),
                 deviceSaveInfo.getPosition());
                },
                error -> {
                    view.showSaveDeviceNameAndLocationError();
                    view.showLoadingIndicator(false);
                },
                () -> view.showLoadingIndicator(false));
    }

    /**
     * An empty or null model makes no request, so the model list is left unchanged.
     */
    @Override public void changeDeviceModel(String model) {
        if (!TextUtils.isEmpty(model))
            getEditDeviceValue(model);
    }


    /**
     * Blocks until the position is stored for the current account, and only then selects it in the
     * view.
     */
    @Override public void saveCustomLocation(final String position) {
        UserInjection.provideGetCurrentAccount().executeUseCase()
            .flatMap(account -> {
                SaveDevicePosition.RequestValues requestValues =
                    new SaveDevicePosition.RequestValues(account.getId(), position);
                return DeviceInjection.provideSaveDevicePosition().executeUseCase(requestValues);
            }).blockingSingle();

        view.setDeviceLocation(position);
    }

    @Override public void addCustomLocation() {
        view.showLocationCustomAdd();
    }

    /**
     * The query uses the device's brand, class2 and typeId from the detail data, plus the typed
     * model text.
     */
    private void getEditDeviceValue(String model) {
        GetDeviceModelNameList.RequestValues modelReqData
            = new GetDeviceModelNameList.RequestValues(mDevDetailData.getBrand(), mDevDetailData.getClass2(), model, mDevDetailData.getTypeId());
        getDeviceModelNameList.executeUseCase(modelReqData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(modelNameList -> {
                    view.showLoadingIndicator(false);
                    // The contents are replaced instead of appended, and model names are sent to
                    // the view in the same order, so index i in the view's list is entry i here.
                    mDeviceModel.clear();
                    mDeviceModel.addAll(modelNameList);
                    ArrayList<String> modelList = new ArrayList<>();
                    for (ProductInfo productInfo: mDeviceModel) {
                        modelList.add(productInfo.getModel());
                    }
                    view.refreshDeviceModelList(modelList);
                },
                error -> {
                    Log.logger().error(error.getMessage(), error);
                    view.showLoadingIndicator(false);
                });
    }


    @Override public void start() {
        String devName = mDevDetailData.getName();
        String devLocation = mDevDetailData.getDeviceLoca();
        String deviceType = mDevDetailData.getClass2();
        String model = mDevDetailData.getModel();
        final String devNo = mDevDetailData.getDevNo();
        String brand = mDevDetailData.getBrand();
        productNo = mDevDetailData.getProdNo();
        // True when devNo is empty or its last two characters are "UP"; for example "ABC123UP"
        // gives "UP", so a later save validates the entered barcode.
        isFalseCode = TextUtils.isEmpty(devNo) || "UP".equals(devNo.substring(devNo.length() - 2, devNo.length()));

        view.showNameAndPosition(devName, devLocation);
        view.showDeviceInfo(deviceType, model, brand, devNo);
        // With an empty model, changeDeviceModel makes no request, so start itself loads no model
        // list.
        changeDeviceModel("");
    }

}
