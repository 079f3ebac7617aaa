/*
 * Drives a toothbrush search screen through a ScanBluetoothController. start creates the
 * controller, registers its broadcast receiver, subscribes this presenter for state and bound
 * callbacks, asks for Bluetooth to be switched on if it is off, and starts a search unless a
 * result is already held. A bound result is stored and passed to the view, and while it is held
 * neither start nor a Bluetooth-on event searches again. retryScan clears it to search anew, and
 * onActivityPause stops the search and unregisters the receiver, so start must run again before
 * scanning resumes.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import android.app.Activity;

import com.galdarix.uhome.uplus.binding.domain.model.ScaleInfo;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.scan.ScanBluetoothController;

/**
 * 查找电动牙刷的presenter
 * Presenter
 */

public class BtToothBrushSearchPresenter implements BtToothBrushSearchContract.Presenter,
        ScanBluetoothController.OnBleChangeListener {
    private BtToothBrushSearchContract.View mView;
    private ScanBluetoothController mController;
    private Activity mActivity;

    /**
     * Last bound device; while non-null, start and onStateChange skip searching.
     */
    private ScaleInfo mScaleInfo;

    public BtToothBrushSearchPresenter(BtToothBrushSearchContract.View view, Activity activityIn) {
        mView = view;
        mActivity = activityIn;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        // A new controller is made on every start, so each pause/start pair registers and
        // unregisters its own receiver.
        mController = ScanBluetoothController.create(mActivity);
        mController.registerBluetoothReceiver(mActivity);
        mController.setOnBLEChangeListener(this);
        if (!mController.bleIsOpen()) {
            mController.openBluetooth(false);
        }
        if (mScaleInfo == null) {
            mController.startSearch();
        }
    }

    @Override
    public void onStateChange(int stat) {
        // 1: bluetooth turned on
        if (stat == 1) {
            if (mScaleInfo == null) {
                mController.startSearch();
            }
        }
    }

    @Override
    public void onBound(ScaleInfo scaleInfo, String value) {
        mScaleInfo = scaleInfo;
        mView.setBluetoothData(scaleInfo);
    }

    @Override
    public void onActivityPause() {
        // The controller is null until start has run, so pausing before start does nothing.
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
