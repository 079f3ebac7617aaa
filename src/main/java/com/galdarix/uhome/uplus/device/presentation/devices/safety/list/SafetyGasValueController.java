/*
 * Shows a list card for a gas safety device with a status label and a checkbox that sends the
 * on/off command. It reuses SafetyGasValueVM from the detail package, built with the activity, and
 * repaints through refershStatus in onCreate and on every VM change. The checkbox can act only on
 * a device that is running: it is enabled only when the device is online and on, and its listener
 * checks the same two conditions before calling execOnOff.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.list;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.detail.SafetyGasValueVM;

public class SafetyGasValueController extends DeviceListBaseController {

    private SafetyGasValueVM safetyGasValueVM;

    private TextView mTvStatus;
    private CheckBox mCbStatus;

    public SafetyGasValueController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SafetyGasValueVM(activity, deviceInfo));
        // Inflated after the super call and returned directly by getView.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_safety_gas, null);
        safetyGasValueVM = (SafetyGasValueVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initViews must run before refershStatus, which uses the views it looks up.
        initViews();
        refershStatus();
    }

    private void initViews() {
        mBtnPower.setVisibility(View.GONE);
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mCbStatus = mRootView.findViewById(R.id.cb_status);

        //开关机控制
        mCbStatus.setOnClickListener(v -> {
            // Repeats the enabled-state conditions, so a tap while offline or off sends nothing.
            if(safetyGasValueVM.isOnline()){
                //在线并且是开机状态
                if(safetyGasValueVM.isOnOff()){
                    safetyGasValueVM.execOnOff();
                }
            }
        });
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refershStatus();
    }

    private void refershStatus() {
        mIvDeviceIcon.setImageResource(R.drawable.safety_gas_list);
        // The warning uses the VM's ALARM status rather than an isAlarm flag.
        mViewWarning.setVisibility(safetyGasValueVM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(safetyGasValueVM.getDeviceStatusIcon());
        mCbStatus.setEnabled(safetyGasValueVM.isOnline() && safetyGasValueVM.isOnOff());
        mCbStatus.setChecked(safetyGasValueVM.isOnline() && safetyGasValueVM.isOnOff());

        // Example: online and on shows the "on" text, online and off shows the "off" text, and
        // offline shows -/- whatever the last on/off state was.
        if (safetyGasValueVM.isOnline()) {
            mTvStatus.setText(safetyGasValueVM.isOnOff() ? "已打开" : "已关闭");
        } else {
            mTvStatus.setText("-/-");
        }

    }
}
