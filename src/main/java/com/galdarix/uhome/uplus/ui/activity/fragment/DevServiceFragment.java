/*
 * Opens the device-service screen for one device. Once the host activity exists, it resolves the
 * device from the launching intent, derives a device id and hands the fragment's inflated view to
 * a DevServiceController, which also receives later activity results. If the device cannot be
 * found, the host activity is closed instead and no controller is created.
 */
package com.galdarix.uhome.uplus.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.DevServiceController;

/**
 * 设备服务
 */
public class DevServiceFragment extends Fragment {
    private static final String TAG = DevServiceFragment.class.getSimpleName();
    
    /**
     * Created only when the device lookup succeeds and stays null otherwise, so every callback
     * that uses it must check for null first.
     */
    private DevServiceController controller;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dev_service, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // The device key comes from the "mac" extra and falls back to "devNo" when that extra is
        // missing or empty.
        String mac = getActivity().getIntent().getStringExtra("mac");
        if (TextUtils.isEmpty(mac)) {
        	mac = getActivity().getIntent().getStringExtra("devNo");
        }
        
        UpLegacyDevice device = DeviceManager.getInstance().getDeviceByMac(mac);
        // With no matching device there is nothing to show, so the host activity is finished, and
        // any exception thrown while finishing is ignored.
        if (device == null) {
            try {
                getActivity().finish();  
            } catch (Exception e) {
                // do nothing
            } 
        } else {
            // 获取扩展device,从而获取devNo
            CloudExtendDevice extendDevice = (CloudExtendDevice) device.getCloudDevice();
            System.out.println("extendDevice="+extendDevice);
            String deviceId = "";
            String deviceIdIntent = getActivity().getIntent().getStringExtra("deviceId");
            // The cloud device's barcode takes priority over the "deviceId" extra, and with
            // neither the id stays empty; for example, an empty barcode with the extra set gives
            // the extra's value.
            if(!TextUtils.isEmpty(extendDevice.getBarcode())) {
            	deviceId = extendDevice.getBarcode();
            } else if(deviceIdIntent != null && !TextUtils.isEmpty(deviceIdIntent)) {
            	deviceId = deviceIdIntent;
            }
            // This runs after onCreateView, so getView() returns the inflated layout that the
            // controller binds to.
            controller = new DevServiceController(getActivity(), deviceId, getView());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("kk", "DevServiceFragment onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }
}
