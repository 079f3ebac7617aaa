/*
 * Drives the detail screen for a gas valve device with a single status checkbox. It builds
 * SafetyGasValueVM from the activity and device info, inflates the shared top layout and the gas
 * main layout into containers from DeviceDetailViewAgent, and repaints on onCreate and on every
 * onVMChanged. One condition, online and on, picks the blue or grey background and icon and also
 * sets the checkbox's enabled and checked state.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class SafetyGasValueController extends AbsDeviceController{

    private SafetyGasValueVM safetyGasValueVM;
    private Activity activity;

    private TextView titleView;
    private ImageView btnPowerView;
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private ImageView deviceIcon;
    private View deviceBg;
    private CheckBox cbStatus;
    private ImageView deviceStatusIcon;

    public SafetyGasValueController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        safetyGasValueVM = new SafetyGasValueVM(activity, deviceInfo);
    }


    @Override
    public void onCreate() {

        super.onCreate();
        safetyGasValueVM = (SafetyGasValueVM) getDeviceVM();
        initViews();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return safetyGasValueVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }
    /**
     * Public, but it has to run before refreshStatus, which dereferences every view assigned here;
     * onCreate keeps that order.
     */
    public void initViews(){
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.GONE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);

        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);

        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.all_device_safety_gas_main, null));


        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon =  layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = layoutTop.findViewById(R.id.iv_wifi);

        cbStatus = layoutMain.findViewById(R.id.cb_deatail_status);
        // The click is passed on only while the valve is online and on, so execOnOff is reached
        // only from the enabled, checked state; in every other state refreshMainPanel has already
        // disabled the box.
        cbStatus.setOnClickListener((v)->{
            if(safetyGasValueVM.isOnline() && safetyGasValueVM.isOnOff()){
                safetyGasValueVM.execOnOff();
            }
        });
    }

    private void refreshTopPanel(){
        deviceStatusIcon.setImageResource(safetyGasValueVM.getDeviceStatusIcon());
      }

    /**
     * Paints the top panel's background and icon and sets the title text, all from the
     * online-and-on test.
     */
    private void refreshTitlePanel(){

        if(safetyGasValueVM.isOnline() && safetyGasValueVM.isOnOff()){
             deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        }else{
             deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }

        if(safetyGasValueVM.isOnline() && safetyGasValueVM.isOnOff()){
            deviceIcon.setImageResource(R.drawable.safety_gas_blue);
        }else{
            deviceIcon.setImageResource(R.drawable.safety_gas_grey);
        }

        titleView.setText(safetyGasValueVM.getName());

    }
    private void refreshMainPanel(){
        // Enabled and checked use the same condition, so the box is either enabled and checked or
        // disabled and unchecked; for example, online but off gives disabled and unchecked.
        cbStatus.setEnabled(safetyGasValueVM.isOnline() && safetyGasValueVM.isOnOff());
        cbStatus.setChecked(safetyGasValueVM.isOnline() && safetyGasValueVM.isOnOff());
    }

    public void refreshStatus(){

        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
    }

}
