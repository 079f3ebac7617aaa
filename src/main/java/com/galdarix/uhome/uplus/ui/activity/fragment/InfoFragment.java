/*
 * Shows detail info for one device. After the host activity is created, it resolves the device
 * from the intent's "mac" extra (or "devNo" as a fallback) and builds a DevDetailInfoController
 * over the inflated view. Resume and activity-result events are then forwarded to that controller.
 * An unknown device closes the host activity and leaves no controller.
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
import com.galdarix.uhome.uplus.business.devicectl.controller.DevDetailInfoController;
import com.galdarix.uhome.uplus.ui.adapter.InfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.NoScrollListView;

public class InfoFragment extends Fragment {

	private InfoAdapter infoAdapter;
	private NoScrollListView listView;
	
	/**
	 * Null until a device is found, and every forwarding callback checks for that.
	 */
	private DevDetailInfoController controller;
	
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_info, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		String mac = getActivity().getIntent().getStringExtra("mac");
        if (TextUtils.isEmpty(mac)) {
        	mac = getActivity().getIntent().getStringExtra("devNo");
        }
        
        // Whichever extra the key came from, the same key is what the controller receives as its
        // mac.
        UpLegacyDevice device = DeviceManager.getInstance().getDeviceByMac(mac);
        if (device == null) {
            try {
                getActivity().finish();  
            } catch (Exception e) {
                // do nothing
            } 
        } else {
            // A missing "deviceId" extra becomes an empty string, so the controller never receives
            // null.
            String deviceId = getActivity().getIntent().getStringExtra("deviceId");
            if(deviceId==null){
                deviceId ="";
            }
            controller = new DevDetailInfoController(getActivity(), mac, deviceId, getView());
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume still runs when the lookup failed and the activity is finishing, which is why
		// the null check is needed.
		if (controller != null) {
			controller.onResume();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d("kk", "InfoFragment onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		if (controller != null) {
			controller.onActivityResult(requestCode, resultCode, data);
		}
	}
}
