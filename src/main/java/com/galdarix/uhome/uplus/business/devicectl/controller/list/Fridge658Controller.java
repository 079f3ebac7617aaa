/*
 * Drives a fridge device-list card with quick-cool, quick-freeze and smart mode buttons. onCreate
 * sets the icon and binds the buttons, and onVMChanged repaints each button and its text color
 * from the matching mode view model. onClick maps each button to its view model command.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.Fridge658VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class Fridge658Controller extends DeviceListBaseController {

    private Fridge658VM fridgeVm;

    private ControlButton btnQuickCool;
    private ControlButton btnQuickFreeze;
    private ControlButton btnSmart;

    /**
     * The cast relies on getDeviceVM returning the Fridge658VM passed to super.
     */
    public Fridge658Controller(Activity activity, UpLegacyDevice device) {
        super(activity, new Fridge658VM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fridge_658, null);
        fridgeVm = (Fridge658VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    /**
     * Empty overrides with no super call, so the base class's resume, pause and destroy handling
     * does not run for this card.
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


    private void initViews() {
        // The icon is set once here, not on each view model change, so it does not follow later
        // state.
        mIvDeviceIcon.setImageResource(fridgeVm.getDeviceIcon());
        mBtnPower.setVisibility(View.INVISIBLE);
        btnQuickCool = (ControlButton) mRootView.findViewById(R.id.btn_quick_cool);
        btnQuickFreeze = (ControlButton) mRootView.findViewById(R.id.btn_quick_freeze);
        btnSmart = (ControlButton) mRootView.findViewById(R.id.btn_smart);
        btnQuickCool.setOnClickListener(this);
        btnQuickFreeze.setOnClickListener(this);
        btnSmart.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        mViewWifi.setImageResource(fridgeVm.getDeviceStatusIcon());

        refreshControlButton(btnQuickCool, fridgeVm.modeVMQuickCool);
        refreshControlButton(btnQuickFreeze, fridgeVm.modeVMQuickFreeze);
        refreshControlButton(btnSmart, fridgeVm.modeVMSmart);

        // Applied after refreshControlButton, so these are the last colors set on the buttons.
        btnQuickCool.setTextColor(fridgeVm.modeVMQuickCool.textColor);
        btnQuickFreeze.setTextColor(fridgeVm.modeVMQuickFreeze.textColor);
        btnSmart.setTextColor(fridgeVm.modeVMSmart.textColor);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Other ids match no case and do nothing beyond super.onClick; these commands are not
        // preceded by an online check or alert here.
        switch (v.getId()){
            case R.id.btn_quick_cool:
                fridgeVm.execQuickCool();
                break;
            case R.id.btn_quick_freeze:
                fridgeVm.execQuickFreeze();
                break;
            case R.id.btn_smart:
                fridgeVm.execSmart();
                break;
        }
    }
}
