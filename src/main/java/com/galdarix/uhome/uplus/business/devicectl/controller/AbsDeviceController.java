/*
 * Base for per-device detail controllers: subclasses supply the activity, the view model and the
 * views, and redraw themselves in onVMChanged. prepareCreate runs onCreate and then subscribes an
 * observer to the view model, so each model notification calls onVMChanged. onDestroy unsubscribes
 * that observer and destroys the model. The base also builds operation callbacks bound to the
 * activity and maps an ItemButtonBean onto a ControlButton.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.galdarix.uhome.uplus.business.devicectl.DeviceUIOperationCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

import java.util.Observable;
import java.util.Observer;

public abstract class AbsDeviceController extends BaseController {

    private static final String TAG = AbsDeviceController.class.getSimpleName();

    public abstract Activity getActivity();

    @Override
    public void onCreate() {
    }

    /**
     * Call this rather than onCreate directly. The observer is attached only after onCreate, so
     * the model set up there is the one observed, and no change reaches onVMChanged before the
     * views are built.
     */
    public void prepareCreate() {
        this.onCreate();
        if (getDeviceVM() != null) {
            getDeviceVM().addObserver(vmObserver);
        }
    }

    public abstract View getView();

    public View getView(int viewType) {
        return null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // The observer is removed before destroy, so nothing the model does while being destroyed
        // reaches onVMChanged.
        if (getDeviceVM() != null) {
            getDeviceVM().deleteObserver(vmObserver);
            getDeviceVM().destroy();
        }
    }

    protected abstract void onVMChanged();

    public abstract AbsDeviceVM getDeviceVM();

    /**
     * 回调
     *
     * @param operationId     id of the operation
     * @param isSyncOperation whether the operation is synchronous
     * @return callback bound to this controller's activity
     */
    public DeviceUIOperationCallback setUICallback(int operationId, boolean isSyncOperation) {

        return new DeviceUIOperationCallback(this.getActivity(), TAG, operationId, isSyncOperation);
    }

    /**
     * Selected wins over enabled: a bean with isSelect true shows SELECTED even when isEnable is
     * false. Resource ids of zero or less leave the button's current name, background or icon as
     * they are.
     */
    protected void refreshControlButton(ControlButton btn, ItemButtonBean data) {
        if (null == btn || null == data) {
            return;
        }
        // The text is looked up only when data.text is positive; otherwise the raw id is logged.
        Log.d(TAG, "btn=" + (data.text > 0 ? getActivity().getResources().getString(data.text) : String.valueOf(data.text)) + ", isEnable=" + data.isEnable + ", isSelect=" + data.isSelect);
        btn.setStatus(data.isSelect ? ControlButton.Status.SELECTED : data.isEnable ? ControlButton.Status.NORMAL : ControlButton.Status.DISABLE);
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


    /**
     * prepareCreate and onDestroy must pass this same instance. Exceptions from onVMChanged are
     * logged and dropped, so a failed redraw does not propagate to the model's notify call.
     */
    private Observer vmObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            try {
                onVMChanged();
            } catch (Exception e) {
                Log.e(TAG, "onVMChanged Exception=" + e);
            }
        }
    };

    public void performActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
