/*
 * Shows a leak sensor as a card in the device list. The constructor inflates the card layout into
 * mRootView and keeps a typed reference to the list LeakSensorVM it passes to the base class.
 * onCreate makes a tap on the power area open the detail screen. Each model change updates the
 * icon, the network status and the leak warning.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.leaksensor.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

/**
 * LeakSensorController
 */
public class LeakSensorController extends DeviceListBaseController {

    private LeakSensorVM leakSensorVM;
    private View powerLayout;
    private ImageView ivPowerState;
    private TextView tvPowerState;

    public LeakSensorController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new LeakSensorVM(deviceInfo));
        // mRootView must be set before onCreate, because every lookup in initView searches it.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_leak, null);
        leakSensorVM = (LeakSensorVM)getDeviceVM();
    }

    @Override
    public void onCreate() {
        // The base onCreate runs first; initView then hides the inherited power button.
        super.onCreate();
        initView();
        initClick();
    }

    private void initView() {
        mBtnPower.setVisibility(View.GONE);
        powerLayout = mRootView.findViewById(R.id.layout_power);
        ivPowerState = (ImageView) mRootView.findViewById(R.id.iv_power_state);
        tvPowerState = (TextView) mRootView.findViewById(R.id.tv_power_state);
    }

    private void initClick() {
        // A tap on the power area opens the detail screen; it does not switch the power.
        powerLayout.setOnClickListener((v)-> startDetailActivity());
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(R.drawable.ic_device_leak_list_normal);
        mViewWifi.setImageResource(leakSensorVM.getDeviceStatusIcon());
        // The warning shows only while the model reports a leak alarm.
        mViewWarning.setVisibility(leakSensorVM.isAlarm() ? View.VISIBLE : View.GONE);
        // Blue is applied on every change, whatever the alarm or online state.
        ivPowerState.setBackgroundDrawable(mRootView.getResources().getDrawable(R.drawable.icon_bg_blue));
        tvPowerState.setTextColor(mRootView.getResources().getColor(R.color.blue));
    }

    @Override
    public View getView() {
        return mRootView;
    }

}
