/*
 * Hosts the device service screen for a device named in the host activity's intent. Once the
 * activity exists, it resolves the device by MAC, picks a device id, and hands the inflated view
 * to DevServiceController, which does the real work. If no device matches, the activity is
 * finished and no controller is created. Activity results are then forwarded to the controller
 * when it exists.
 */
package com.galdarix.uhome.uplus.ui.fragment;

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

public class DevServiceFragment extends Fragment {
    private static final String TAG = DevServiceFragment.class.getSimpleName();
    private DevServiceController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_dev_service, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Falls back to the "devNo" extra when "mac" is missing or empty.
        String mac = getActivity().getIntent().getStringExtra("mac");
        if(TextUtils.isEmpty(mac)){
            mac = getActivity().getIntent().getStringExtra("devNo");
        }
        UpLegacyDevice device = DeviceManager.getInstance().getDeviceByMac(mac);
        // With no matching device the host activity is closed and controller stays null, which is
        // why onActivityResult checks it. Any exception from finish is ignored.
        if (device == null) {
            try{
                getActivity().finish();
            }catch (Exception e){

            }
            return;
        }
        // The cast requires the device's cloud device to be a CloudExtendDevice.
        CloudExtendDevice extendDevice = (CloudExtendDevice) device.getCloudDevice();
        System.out.println("extendDevice=" + extendDevice);
        String deviceId = "";
        String deviceIdIntent = getActivity().getIntent().getStringExtra("deviceId");
        // The barcode wins over the intent's "deviceId", and an empty string is used when both are
        // empty. For example, an empty barcode and an intent id "X" give "X".
        if (!TextUtils.isEmpty(extendDevice.getBarcode())) {
            deviceId = extendDevice.getBarcode();
        } else if (deviceIdIntent != null
                && !TextUtils.isEmpty(deviceIdIntent)) {
            deviceId = deviceIdIntent;
        }
        // getView is available here because onActivityCreated runs after onCreateView has returned
        // the layout.
        controller = new DevServiceController(getActivity(), deviceId, getView());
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
