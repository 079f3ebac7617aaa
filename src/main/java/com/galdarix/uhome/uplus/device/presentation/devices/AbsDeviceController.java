/*
 * Base for a controller that binds one device view model to a view inside an activity.
 * prepareCreate runs the subclass's onCreate and then registers an observer on the view model, so
 * onVMChanged runs once at once and again on each model change. onDestroy undoes this and releases
 * the model's device subscriptions. Helpers build operation callbacks and apply button state beans
 * to ControlButtons.
 */
package com.galdarix.uhome.uplus.device.presentation.devices;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.business.devicectl.controller.BaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.family.domain.model.Family;

import java.util.Observable;
import java.util.Observer;

public abstract class AbsDeviceController extends BaseController {

    private static final String TAG = AbsDeviceController.class.getSimpleName();

    public abstract AbsDeviceVM getDeviceVM();

    public abstract View getView();

    public View getView(int type) {
        return null;
    }

    public abstract Activity getActivity();

    //-----------------Parent call api ---------------------//
    @Override
    public void onCreate() {

    }

    public void prepareCreate() {
        // onCreate runs first so the subclass can set up its view model and views before the
        // observer's immediate update calls onVMChanged.
        onCreate();
        if (this.getDeviceVM() != null) {
            getDeviceVM().addObserver(vmObserver);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void performActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        if (this.getDeviceVM() != null) {
            // The observer is removed before the model is destroyed, so no later change reaches
            // onVMChanged.
            getDeviceVM().deleteObserver(vmObserver);
            getDeviceVM().destroy();
        }
    }

    public void updateFamilyInfo(Family UPlusFamily) {

    }

    protected abstract void onVMChanged();

    private Observer vmObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Exceptions are logged and swallowed, so a failing refresh does not escape into the
            // model's notify call.
            try {
                onVMChanged();
            } catch (Exception e) {
                Log.logger().error("onVMChanged Exception=" + e.getMessage(), e);
            }
        }
    };

    //设备控制操作回调
    public DeviceUIOperationCallback setUICallback(int id, boolean showDialog) {
        return new DeviceUIOperationCallback(getActivity(), TAG, id, showDialog);
    }

    //-----------Protected----------//
    protected void refreshControlButton(ControlButton btn, ItemButtonBean data) {
        if (btn != null && data != null) {
            Log.logger().debug("btn=" + (data.text > 0 ? getActivity().getResources().getString(data.text) : String.valueOf(data.text)) + ", isEnable=" + data.isEnable + ", isSelect=" + data.isSelect);
            // Selected wins over enabled, which wins over disabled; for example, isSelect true
            // with isEnable false still shows SELECTED.
            ControlButton.Status status = ControlButton.Status.DISABLE;
            if (data.isSelect) {
                status = ControlButton.Status.SELECTED;
            } else if (data.isEnable) {
                status = ControlButton.Status.NORMAL;
            } else {
                status = ControlButton.Status.DISABLE;
            }

            btn.setStatus(status);
            // Resource ids of 0 or less leave the button's current name, background or icon
            // unchanged.
            if (data.text > 0) {
                btn.setName(data.text);
            }
            if (data.background > 0) {
                btn.setBackgroud(data.background);
            }
            if (data.icon > 0) {
                btn.setIcon(data.icon);
            }
        }
    }
}
