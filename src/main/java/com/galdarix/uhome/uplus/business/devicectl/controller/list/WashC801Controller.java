/*
 * Binds the washer card's views in onCreate and routes taps on the status line and both control
 * buttons to this controller's onClick. Each view-model change redraws the card and treats the
 * machine as on only when it is both online and powered. onClick opens the detail screen or sends
 * power, start/pause and stop commands.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashC801VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

/**
 * List card of the C801 top-loading washer, on the C1DU washer's card layout without its program
 * button (the single wave washer's program is picked on the machine): power, start/pause, stop,
 * the current phase and the remaining minutes.
 */
public class WashC801Controller extends DeviceListBaseController {

    private WashC801VM deviceVM;
    private TextView tvRemainingTime;
    private TextView tvCurrentStatus;
    private ControlButton btnStart;
    private ControlButton btnStop;

    public WashC801Controller(Activity activity, UpLegacyDevice device) {
        super(activity, new WashC801VM(device));
        deviceVM = (WashC801VM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_c1du, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // tv_status_2 shows the remaining time and tv_status_3 the current phase.
        tvRemainingTime = (TextView) mRootView.findViewById(R.id.tv_status_2);
        tvCurrentStatus = (TextView) mRootView.findViewById(R.id.tv_status_3);
        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
        btnStop = (ControlButton) mRootView.findViewById(R.id.btn_stop);
        // Hidden because this card has no program button.
        mRootView.findViewById(R.id.btn_proc).setVisibility(View.GONE);
        mRootView.findViewById(R.id.tv_status).setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // One flag governs the whole redraw: offline reads as off, even if the last power state
        // was on.
        boolean on = deviceVM.isOnline() && deviceVM.isPower();
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        mBtnPower.setEnabled(deviceVM.isOnline());
        mBtnPower.setImageResource(on ? R.drawable.icon_device_list_power_on : R.drawable.icon_device_list_power_off);
        // The network hint shows only when the MAC is empty.
        mTvNetwork.setVisibility(TextUtils.isEmpty(deviceVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);
        // While the machine is on with child lock set, the lock icon takes the place of the status
        // icon.
        mViewWifi.setImageResource(on && deviceVM.isChildLock()
                ? R.drawable.ic_device_state_lock : deviceVM.getDeviceStatusIcon());
        if (on) {
            tvCurrentStatus.setText(activity.getString(R.string.current_status) + ": " + deviceVM.getState());
            // Example: 35 remaining minutes shows the rest-time label, then ": 35" and the minute
            // suffix.
            tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ": " + deviceVM.getTime() + "分钟");
            tvCurrentStatus.setVisibility(View.VISIBLE);
            tvRemainingTime.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space of both lines, so the layout does not
            // shift when the machine turns off.
            tvCurrentStatus.setVisibility(View.INVISIBLE);
            tvRemainingTime.setVisibility(View.INVISIBLE);
        }
        btnStart.setStatus(on ? ControlButton.Status.NORMAL : ControlButton.Status.DISABLE);
        // The label reads pause while running and start otherwise, even when the button is
        // disabled.
        btnStart.setName(deviceVM.isRuning() ? R.string.pause : R.string.start);
        // Stop is usable only while the machine is on and running.
        btnStop.setStatus(on && deviceVM.isRuning() ? ControlButton.Status.NORMAL : ControlButton.Status.DISABLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The status line opens the detail screen even offline. Every command below needs the
        // device online, and start and stop also need power.
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (!deviceVM.isOnline()) {
            return;
        } else if (id == R.id.iv_power) {
            deviceVM.execPower();
        } else if (id == R.id.btn_start && deviceVM.isPower()) {
            deviceVM.execRunning();
        } else if (id == R.id.btn_stop && deviceVM.isPower()) {
            deviceVM.execStop();
        }
    }
}
