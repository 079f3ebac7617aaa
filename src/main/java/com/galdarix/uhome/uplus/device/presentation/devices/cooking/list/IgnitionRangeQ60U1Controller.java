/*
 * List card controller for the Q60U1 ignition range, with one control button per burner. onCreate
 * finds the buttons, registers this controller as their click listener and renders. Each VM change
 * redraws the icon, wifi state, warning and both buttons from the VM's beans. A burner button
 * sends an off command only when the VM reports that burner as on.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking.list;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class IgnitionRangeQ60U1Controller extends DeviceListBaseController {

    @SuppressWarnings("unused")
    private static final String TAG = "IgnitionRangeQ60U1Controller";

    @SuppressWarnings("unused")
    private final String deviceId;

    private ControlButton btnLeft;

    private ControlButton btnRight;

    private IgnitionRangeQ60U1VM viewModel;

    public IgnitionRangeQ60U1Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new IgnitionRangeQ60U1VM(deviceInfo));
        this.deviceId = deviceInfo.getDeviceId();
        this.viewModel = (IgnitionRangeQ60U1VM) this.getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_ignitionrangeq60u1, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: the buttons must be found before listeners are set and before initData
        // redraws them.
        this.initView();
        this.initListeners();
        this.initData();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        this.initData();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    private void initView() {
        this.btnLeft = (ControlButton) mRootView.findViewById(R.id.btn_left);
        this.btnRight = (ControlButton) mRootView.findViewById(R.id.btn_right);
    }

    private void initListeners() {
        this.btnLeft.setOnClickListener(this);
        this.btnRight.setOnClickListener(this);
    }

    private void initData() {
        mIvDeviceIcon.setImageResource(viewModel.getDeviceIcon());
        mViewWifi.setImageResource(viewModel.getDeviceStatusIcon());
        mViewWarning.setVisibility(viewModel.isAlarm() ? View.VISIBLE : View.GONE);
        // Each button is redrawn from the bean the VM rebuilt on its last sync.
        refreshControlButton(this.btnLeft, viewModel.getLeftBean());
        refreshControlButton(this.btnRight, viewModel.getRightBean());
    }

    @Override
    public void onClick(View v) {
        // The base handler runs for every click, including the two burner buttons.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            // Only a burner the VM reports as on gets a command; tapping the left button while it
            // is off sends nothing.
            if (viewModel.isLeftOn()) {
                this.viewModel.execLeftOff(false);
            }
        } else if (id == R.id.btn_right) {
            if (viewModel.isRightOn()) {
                this.viewModel.execRightOff(false);
            }
        }
    }
}
