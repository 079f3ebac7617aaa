/*
 * Shows a device's detail information for the device named in the host activity's intent. After
 * the activity exists, it resolves the device by MAC, reads the device id from the intent, and
 * builds DevDetailInfoController on the inflated view. If no device matches, the activity is
 * closed and no controller is created. Resume and activity-result events are forwarded to the
 * controller only when it exists.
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
import com.galdarix.uhome.uplus.business.devicectl.controller.DevDetailInfoController;
import com.galdarix.uhome.uplus.ui.adapter.InfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.NoScrollListView;

public class InfoFragment extends Fragment{
    private NoScrollListView listView;
    private InfoAdapter infoAdapter;
    private DevDetailInfoController controller;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Falls back to the "devNo" extra when "mac" is missing or empty.
        String mac = getActivity().getIntent().getStringExtra("mac");
        if (TextUtils.isEmpty(mac)){
            mac = getActivity().getIntent().getStringExtra("devNo");
        }
        UpLegacyDevice device = DeviceManager.getInstance().getDeviceByMac(mac);
        // An unknown device closes the activity and leaves controller null; exceptions from finish
        // are ignored.
        if(device == null){
            try{
                getActivity().finish();
            }catch (Exception e){

            }
            return;
        }
        // The id comes only from the intent, defaulting to an empty string when absent.
        String deviceId = getActivity().getIntent().getStringExtra("deviceId");
        if (deviceId == null){
            deviceId = "";
        }
        controller = new DevDetailInfoController(getActivity(),mac,deviceId,getView());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The controller is null when the device was not found.
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("kk","InfoFragment onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (controller != null) {
            controller.onActivityResult(requestCode,resultCode,data);
        }
    }

}
