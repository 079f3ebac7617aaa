/*
 * Shows device detail information by finding the device in the cache and handing the activity,
 * device number, device id and this fragment's view to DevDetailInfoController, then forwarding
 * resume, pause and activity results to it. When no device is found, the host activity is finished
 * and no controller is created, so every forwarding method checks for null.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.ui.widget.NoScrollListView;

public class InfoFragment extends Fragment {
    private DevDetailInfoController controller;
    private NoScrollListView listView;
    private InfoAdapter infoAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DeviceInfo deviceInfo = null;
        // The "mac" extra takes precedence; "devNo" is read only when that is null or empty.
        String devNo = getActivity().getIntent().getStringExtra("mac");
        if (TextUtils.isEmpty(devNo)) {
            devNo = getActivity().getIntent().getStringExtra("devNo");
        }
        try {
            // Blocks the calling thread until the cached lookup yields one value; a failure is
            // logged and leaves deviceInfo null.
            deviceInfo = DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(devNo).blockingSingle();
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
        }
        UpLegacyDevice device = deviceInfo != null ? deviceInfo.getDevice() : null;
        // Covers both a failed lookup and a result with no device; finishing is wrapped so an
        // error there is only logged.
        if (device == null) {
            try {
                getActivity().finish();
            } catch (Exception e) {
                Log.logger().error(e.getMessage());
            }
            return;
        }
        String deviceId = getActivity().getIntent().getStringExtra("deviceId");
        // A missing deviceId extra is passed on as an empty string.
        if (deviceId == null) {
            deviceId = "";
        }
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        controller = new DevDetailInfoController(getActivity(), devNo, deviceId, getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.logger().debug("kk", "InfoFragment onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }
}
