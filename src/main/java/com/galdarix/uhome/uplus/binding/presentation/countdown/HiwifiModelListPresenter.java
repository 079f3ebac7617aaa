/*
 * Sets up UsualConfigPresenter for the model list with a 60-second countdown that starts at
 * construction. It requires no permissions, treats location as enabled, does nothing in the bind
 * step and logs interrupts.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.content.Context;

import com.galdarix.uhome.uplus.base.Log;

public class HiwifiModelListPresenter extends UsualConfigPresenter {
    HiwifiModelListPresenter(UsualConfigContract.View view, Context context) {
        super(view, context);
        setCountDownTime(60 * 1000L);
        start();
    }

    @Override
    public void onInterrupt(long time) {
        Log.logger().info("BindingDevice.Hiwifi INTERRUPT");

        super.onInterrupt(time);
    }

    @Override
    String[] getRequiredPermissions() {
        return null;
    }

    @Override
    boolean isLocationEnabled() {
        return true;
    }

    @Override
    void startBindDeviceActually() {

    }
}
