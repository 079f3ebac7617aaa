/*
 * Chooses the setup screen for binding a device. onCreate copies a DeviceProduct extra into a
 * ProductInfo and stores it in DeviceBindDataCache. On an IO thread it then runs a device-support
 * check followed by CheckConfiguration, and on the main thread it switches on the resulting
 * configuration. Each branch stores a fresh BindingInfo in the cache, sets a bind type in some
 * branches, and opens a screen or a dialog. A missing product or any error shows a failure toast
 * and finishes the activity. The pending subscription is disposed in onDestroy.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.CheckConfiguration;
import com.galdarix.uhome.uplus.binding.domain.usecase.CheckDeviceIsSupport;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.search.BtBindFatScaleSearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.search.BtDeviceSearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.model.DeviceThirdActivity;
import com.galdarix.uhome.uplus.binding.presentation.nosmart.DeviceNoSmartActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity;
import com.galdarix.uhome.uplus.binding.util.DeviceConfigTypeUtil;
import com.galdarix.uhome.uplus.device.domain.model.DeviceProduct;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

public class BindingStepSelectActvity extends Activity {

    /**
     * Intent extra whose value becomes the ProductInfo type id, which showBtDeviceSearchPage later
     * compares.
     */
    public static final String KEY_TYPEID = "type_id";

    private MProgressDialog progressDialog;

    private Disposable checkDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new MProgressDialog(this);
        DeviceProduct deviceProduct = (DeviceProduct) getIntent().getSerializableExtra("productInfo");
        if (deviceProduct != null) {
            ProductInfo productInfo = initProductInfo(deviceProduct);
            selectBestStep(productInfo);
        } else {
            // Without the product extra there is nothing to check, so the activity shows a failure
            // toast and closes at once.
            findBindingStepError();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels the pending check so its callbacks do not dismiss dialogs or start
        // screens after destruction.
        if (checkDisposable != null) {
            checkDisposable.dispose();
        }
        super.onDestroy();
    }

    private void findBindingStepError() {
        new MToast(this, R.string.operation_failure);
        finish();
    }

    private ProductInfo initProductInfo(DeviceProduct bestInfo) {
        ProductInfo productInfo = new ProductInfo();
        productInfo.setCategory(bestInfo.getCategory());
        productInfo.setConfigImage(bestInfo.getImageAddr1());
        productInfo.setBrand(bestInfo.getBrand());
        productInfo.setConfigSteps(Arrays.asList(bestInfo.getConfigDesc()));
        productInfo.setConfigType(DeviceConfigTypeUtil.getConfigType(bestInfo.getBindType()));
        // Only the exact string "1" marks a network product; null or any other value gives false.
        productInfo.setNetProduct("1".equals(bestInfo.getIsNetProd()));
        String category = bestInfo.getConnectionMode();
        // Any mode other than exactly "wifi" or "bluetooth", null included, becomes "nonintel".
        // Calling equals on the literal means a null mode does not throw.
        if ("wifi".equals(category)) {
            productInfo.setConnectionMode("wifi");
        } else if ("bluetooth".equals(category)) {
            productInfo.setConnectionMode("bluetooth");
        } else {
            productInfo.setConnectionMode("nonintel");
        }
        productInfo.setDeviceType(bestInfo.getDeviceType());
        productInfo.setImageUrl1(bestInfo.getImageAddr1());
        productInfo.setImageUrl2(bestInfo.getImageAddr2());
        productInfo.setModel(bestInfo.getModel());
        productInfo.setManualUrl(bestInfo.getImageAddr1());
        productInfo.setProductNo(bestInfo.getProductNo());
        productInfo.setTypeId(getIntent().getStringExtra(KEY_TYPEID));
        // Cached before the check starts, so later screens and showBtDeviceSearchPage read this
        // same object.
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
        return productInfo;
    }

    private void selectBestStep(ProductInfo productInfo) {
        // The dialog is dismissed on both the success path and the error path.
        progressDialog.show(R.string.please_wait);
        String productNo = productInfo.getProductNo();
        CheckDeviceIsSupport.RequestValues data = new CheckDeviceIsSupport.RequestValues(productNo);
        // The support check only orders the steps: its value is discarded and CheckConfiguration
        // runs on productInfo. An error in either step reaches the error handler. Work runs on the
        // IO scheduler and results are delivered on the main thread.
        checkDisposable = DeviceBindInjection.provideCheckDevice().executeUseCase(data)
                .flatMap(checkDeviceInfo -> new CheckConfiguration().executeUseCase(productInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseValue -> {
                    progressDialog.dismiss();
                    checkDeviceConfiguration(responseValue.getConfiguration());
                }, throwable -> {
                    progressDialog.dismiss();
                    findBindingStepError();
                    Log.logger().info("selectDeviceModel :{}" + throwable.getMessage());
                });
    }

    private void checkDeviceConfiguration(CheckConfiguration.Configuration configuration) {
        BindingInfo bindingInfo = new BindingInfo();
        DeviceBindDataCache dataCache = DeviceBindDataCache.getInstance();
        // A new BindingInfo replaces the cached one before branching. NONSUPPORT, ALIBABA and SCAN
        // leave its bind type unset.
        dataCache.setBindingInfo(bindingInfo);

        switch (configuration) {
            case NONINTEL:
                // NONINTEL, DIRECT and SMART all use bind type "6", and BLUETOOTH uses "8".
                bindingInfo.setBindType("6");
                // Only this branch finishes the activity. The others leave it on the back stack,
                // and NONSUPPORT keeps it open behind the dialog.
                showNoConnectionDevicePage();
                break;

            case NONSUPPORT:
                showDeviceNoSupport();
                break;

            case BLUETOOTH:
                bindingInfo.setBindType("8");
                showBtDeviceSearchPage();
                break;

            case ALIBABA:
                showThirdDevicePage();
                break;

            case DIRECT:
                bindingInfo.setBindType("6");
                showConfigGuidePage();
                break;

            case SCAN:
                showConfigGuidePage();
                break;

            case SMART:
                bindingInfo.setBindType("6");
                showWifiConnectPage();
                break;

            default:
                break;
        }
    }

    private void showNoConnectionDevicePage() {
        //进入不带的不带连接的产品 配置引导界面
        startActivity(new Intent(this, DeviceNoSmartActivity.class));
        finish();
    }

    private void showDeviceNoSupport() {
        MAlertDialog mSupportDialog;
        mSupportDialog = new MAlertDialog(this, 1);
        mSupportDialog.show();
        mSupportDialog.getTitle().setText(R.string.device_support_title);
        mSupportDialog.getMsg().setText(R.string.device_support_content);
        mSupportDialog.getRightButton().setText(R.string.dev_ok);
    }

    private void showBtDeviceSearchPage() {
        //蓝牙搜索
        String fatScaleTypeId = "203050491891843c1502f1043ff6cb000000eb36c9169a763061db5774178ec0";
        Intent intent = new Intent();
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        // Only a product with exactly this type id goes to the fat-scale search screen; every
        // other Bluetooth product goes to the general search screen.
        if (productInfo.getTypeId().equals(fatScaleTypeId)) {
            intent.setClass(this, BtBindFatScaleSearchActivity.class);
        } else {
            intent.setClass(this, BtDeviceSearchActivity.class);
        }
        // Both search screens receive the third-party id that BtUtil derives from the type id,
        // plus the config image.
        intent.putExtra("third_sdk_id", BtUtil.typeIdToThirdId(productInfo.getTypeId()));
        intent.putExtra("device_config_icon", productInfo.getConfigImage());
        startActivity(intent);
    }

    private void showThirdDevicePage() {
        //阿里物模型产品
        Intent intent = new Intent(this, DeviceThirdActivity.class);
        startActivity(intent);
    }

    private void showConfigGuidePage() {
        //扫码配置引导界面
        Intent intent = new Intent(this, ConfigStepsActivity.class);
        startActivity(intent);
    }

    private void showWifiConnectPage() {
        Intent intent = new Intent(this, WifiConnectActivity.class);
        startActivity(intent);
    }
}
