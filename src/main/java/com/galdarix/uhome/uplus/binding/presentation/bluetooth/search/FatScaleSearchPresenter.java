/*
 * Drives a fat-scale search screen through a ScanBluetoothController in the same order as the
 * toothbrush presenter: start creates the controller, registers its receiver, subscribes for
 * callbacks and searches unless a scale is already held. Rather than asking for Bluetooth to be
 * switched on, it shows or hides the view's open-Bluetooth page from the adapter state and from
 * later state events. A bound scale is stored and its weight reading is posted to the UI thread.
 * retryScan clears the stored scale, and onActivityPause stops the search and unregisters the
 * receiver.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.galdarix.uhome.uplus.binding.domain.model.ScaleInfo;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.scan.ScanBluetoothController;

public class FatScaleSearchPresenter implements FatScaleSearchContract.Presenter,
        ScanBluetoothController.OnBleChangeListener {
    private FatScaleSearchContract.View mView;
    private ScanBluetoothController mController;
    private Activity mActivity;

    private ScaleInfo mScaleInfo;

    public FatScaleSearchPresenter(FatScaleSearchContract.View view, Activity activityIn) {
        mView = view;
        mActivity = activityIn;

        view.setPresenter(this);
    }


    @Override
    public void start() {
        mController = ScanBluetoothController.create(mActivity);
        mController.registerBluetoothReceiver(mActivity);
        mController.setOnBLEChangeListener(this);
        // Only STATE_OFF shows the page; STATE_ON and the turning-on or turning-off states all
        // hide it.
        if (mController.getCurBluetoothState() == BluetoothAdapter.STATE_OFF) {
            mView.showOpenBluetoothPage(true);
        } else {
            mView.showOpenBluetoothPage(false);
        }
        if (mScaleInfo == null) {
            mController.startSearch();
        }
    }

    @Override
    public void onStateChange(int stat) {
        // 0: bluetooth turned off
        if (stat == 0) {
            mView.showOpenBluetoothPage(true);
        } else {
            mView.showOpenBluetoothPage(false);
            if (mScaleInfo == null) {
                mController.startSearch();
            }
        }
    }

    @Override
    public void onBound(ScaleInfo scaleInfo, String value) {
        mScaleInfo = scaleInfo;
        // Only the weight is posted to the UI thread; setBluetoothData below runs on the thread
        // that delivered onBound, so it may reach the view before the weight does.
        mActivity.runOnUiThread(() -> {
            if (value == null || value.isEmpty()) {
                // A null or empty reading is shown as "0.0", the text String.valueOf gives for
                // 0.0.
                mView.showCurrentWeight(String.valueOf(0.0));
            } else {
                mView.showCurrentWeight(value);
            }
        });
        mView.setBluetoothData(scaleInfo);
    }

    @Override
    public void onActivityPause() {
        if (mController != null) {
            mController.stopSearch();
            mController.unregisterBluetoothReceiver(mActivity);
        }
    }

    @Override
    public void retryScan() {
        mScaleInfo = null;
        if (mController != null) {
            mController.startSearch();
        }
    }

    @Override
    public void openBluetooth() {
        if (mController != null) {
            mController.openBluetooth(false);
        }
    }

}
