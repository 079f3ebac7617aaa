/*
 * Minimal controller that holds only its host activity and a supplied view model; it inflates no
 * views, ignores view-model changes, and getView returns null.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

/**
 * 扫地机器人
 */
public class SweepingRobotController extends AbsDeviceController {

    private Activity activity;
    private AbsDeviceVM deviceVM;

    /**
     * Unlike the other controllers, it receives a ready view model instead of building one from a
     * device.
     */
    public SweepingRobotController(Activity activity, AbsDeviceVM deviceVM) {
        this.activity = activity;
        this.deviceVM = deviceVM;
    }

    @Override
    protected void onVMChanged() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return deviceVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return null;
    }

}
