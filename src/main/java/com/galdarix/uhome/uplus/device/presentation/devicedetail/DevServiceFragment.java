/*
 * Hosts the device service section. It reads a device identifier from the launching activity's
 * intent, looks up the device info on the io scheduler, and then builds a DevServiceController on
 * the inflated layout with the resolved barcode. Activity results the fragment receives are passed
 * on to that controller once it exists.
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

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.presentation.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DevServiceFragment extends Fragment {

    private static final String TAG = DevServiceFragment.class.getSimpleName();

    private DevServiceController controller;

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dev_service, container, false);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.logger().debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // The "mac" extra is preferred; "devNo" is used only when mac is missing or empty.
        String deviceBarcode = getActivity().getIntent().getStringExtra("mac");
        if (TextUtils.isEmpty(deviceBarcode)) {
            deviceBarcode = getActivity().getIntent().getStringExtra("devNo");
        }

        DeviceInjection.provideGetRelevantDeviceInfo()
                .executeUseCase(deviceBarcode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(deviceInfo -> {
                    // The lookup can finish after the fragment has left its activity. Without this
                    // check, getIntent below would be called on null.
                    if (getActivity() == null) {
                        return;
                    }
                    String deviceBarcode2 = "";
                    String deviceId = getActivity().getIntent().getStringExtra("deviceId");
                    // The product barcode wins. Otherwise a non-empty deviceId extra is used, and
                    // if there is neither, the controller gets an empty string.
                    if (!TextUtils.isEmpty(deviceInfo.getProduct().getBarcode())) {
                        deviceBarcode2 = deviceInfo.getProduct().getBarcode();
                    } else if (deviceId != null){
                        if (!TextUtils.isEmpty(deviceId)) {
                            deviceBarcode2 = deviceId;
                        }
                    }
                    // getView returns the layout from onCreateView, which the controller searches
                    // for its sections. A failed lookup only logs, leaving controller null.
                    controller = new DevServiceController(getActivity(), deviceBarcode2, getView());
                }, throwable -> Log.logger().error("load service error", throwable));
    }




    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.logger().debug("kk", "DevServiceFragment onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the lookup completes, or after it failed, are dropped.
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

}
