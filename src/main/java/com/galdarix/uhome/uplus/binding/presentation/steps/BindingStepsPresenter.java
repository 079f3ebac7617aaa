/*
 * Decides where the binding-steps page goes next. start only pushes the product to the view for
 * display. goToNextStep first requires a connected Wi-Fi network, then picks the next page from
 * the product's config type and from whether a scanned device carries the product's type id. The
 * presenter shares the product and binding info objects with the activity and writes into them
 * before handing them on.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import java.util.Iterator;
import java.util.Map;

/**
 * 描述：选择设备配置步骤Presenter<br/>
 */
public class BindingStepsPresenter implements BindingStepsContract.Presenter {
    private BindingStepsContract.View view;
    private Context context;
    private ProductInfo productInfo;
    private BindingInfo bindingInfo;

    /**
     * Registers itself with the view here, so the view must be able to accept the presenter before
     * this constructor returns.
     */
    BindingStepsPresenter(BindingStepsContract.View view, Context context, ProductInfo productInfo, BindingInfo bindingInfo) {
        this.view = view;
        this.context = context;
        this.productInfo = productInfo;
        this.bindingInfo = bindingInfo;
        this.view.setPresenter(this);
    }

    @Override
    public void goBack() {
        view.showPreviousPage();
    }

    @Override
    public void goToNextStep() {
        // Only the Wi-Fi network type is checked; without a Wi-Fi connection the view shows its
        // network error dialog and nothing else happens.
        ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!mWifi.isConnected()) {
            view.showNetworkError();
            return;
        }
        // Scan-type products go straight to the scanner page, before any matching against scanned
        // devices.
        if (productInfo.getConfigType().equals("scan")) {
            Bundle bundle = new Bundle();
            bundle.putInt("type_scan", 2019);
            bundle.putSerializable("productInfo", productInfo);
            bundle.putSerializable("bindingInfo", bindingInfo);
            view.showNextStepPage("com.galdarix.uhome.uplus.binding.presentation.BindScannerActivity", bundle);
            return;
        }

        //首先在发现的设备中根据typeid查找设备
        Map<String, UpLegacyDevice> scanList = view.getScanDeviceList();
        Log.logger().info("find.router.scanList: {}", scanList);
        if (scanList != null && scanList.size() > 0) {
            for (Iterator<String> keys = scanList.keySet().iterator(); keys.hasNext(); ) {
                String deviceId = keys.next();
                Log.logger().info("deviceId= " + deviceId + " and value= " + String.valueOf(scanList.get(deviceId)));
                UpLegacyDevice device = scanList.get(deviceId);
                String scanTypeId = device.getTypeId();
                if(!TextUtils.isEmpty(scanTypeId) && productInfo.getTypeId().equals(scanTypeId)){
                    productInfo.setConfigWithoutPassword(true);
                    // The map key is used as the device id for binding.
                    bindingInfo.setDeviceId(deviceId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productInfo", productInfo);
                    bundle.putSerializable("bindingInfo", bindingInfo);
                    view.showNextStepPage("com.galdarix.uhome.uplus.binding.presentation.countdown.ConfigDeviceCountdownActivity", bundle);
                    return;
                }
            }
            // Devices were found but none matched, so the user is sent to connect Wi-Fi, whatever
            // the config type.
            Bundle bundle = new Bundle();
            bundle.putSerializable("productInfo", productInfo);
            bundle.putSerializable("bindingInfo", bindingInfo);
            view.showNextStepPage("com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("productInfo", productInfo);
            bundle.putSerializable("bindingInfo", bindingInfo);
            // With no scanned devices, "direct" products go to the countdown page and all
            // remaining types go to the Wi-Fi connect page.
            if(TextUtils.equals("direct", productInfo.getConfigType())) {
                view.showNextStepPage("com.galdarix.uhome.uplus.binding.presentation.countdown.ConfigDeviceCountdownActivity", bundle);
            } else {
                view.showNextStepPage("com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity", bundle);
            }
        }

    }

    @Override
    public void start() {
        productInfo.getTypeId();
        getDeviceImageSteps();
    }

    /**
     * Hands the product to the view for its image, mode line and steps; nothing is loaded here.
     */
    private void getDeviceImageSteps() {
        view.showBindingSteps(productInfo);
    }
}
