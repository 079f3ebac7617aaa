/*
 * Drives a device-list card for a fridge with three mode toggle buttons: quick cool, quick freeze
 * and smart. The constructor builds the view model and inflates the layout. onCreate finds the
 * buttons and routes their clicks to this controller, and onClick sends a toggle through the view
 * model. onVMChanged repaints each button from the state bean the view model keeps for it.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class Fridge658Controller extends DeviceListBaseController {
    public Fridge658Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new Fridge658VM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fridge_658, null);
        // Assigned after super returns; the field declaration has no initializer, so this value is
        // not overwritten.
        fridgeVm = (Fridge658VM) getDeviceVM();
    }

    private Fridge658VM fridgeVm;

    private ControlButton btnQuickCool;
    private ControlButton btnQuickFreeze;
    private ControlButton btnSmart;
    @Override
    public void onCreate() {
        super.onCreate();

        initViews();
    }

    /**
     * These three lifecycle overrides are empty and do not call super, so the base class's
     * handling of them does not run for this card.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }


    private void initViews(){
        mIvDeviceIcon.setImageResource(fridgeVm.getDeviceIcon());
        mBtnPower.setVisibility(View.INVISIBLE);
        btnQuickCool = (ControlButton) mRootView.findViewById(R.id.btn_quick_cool);
        btnQuickFreeze = (ControlButton) mRootView.findViewById(R.id.btn_quick_freeze);
        btnSmart = (ControlButton) mRootView.findViewById(R.id.btn_smart);

        // The controller itself is the listener, so clicks on all three buttons reach onClick and
        // are told apart by id.
        btnQuickCool.setOnClickListener(this);
        btnQuickFreeze.setOnClickListener(this);
        btnSmart.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mViewWifi.setImageResource(fridgeVm.getDeviceStatusIcon());
        // Each bean's enabled, background and textColor values are set by Fridge658VM.setMode
        // during its data sync.
        refreshControlButton(btnQuickCool, fridgeVm.modeVMQuickCool);
        refreshControlButton(btnQuickFreeze, fridgeVm.modeVMQuickFreeze);
        refreshControlButton(btnSmart, fridgeVm.modeVMSmart);

        btnQuickCool.setTextColor(fridgeVm.modeVMQuickCool.textColor);
        btnQuickFreeze.setTextColor(fridgeVm.modeVMQuickFreeze.textColor);
        btnSmart.setTextColor(fridgeVm.modeVMSmart.textColor);
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first; ids other than the three mode buttons pass through without
        // further action here.
        super.onClick(view);
        int id = view.getId();
        if(id == R.id.btn_quick_cool){
            fridgeVm.execQuickCool();
        }else if(id == R.id.btn_quick_freeze){
            fridgeVm.execQuickFreeze();
        }else if(id == R.id.btn_smart){
            fridgeVm.execSmart();
        }
    }

}
