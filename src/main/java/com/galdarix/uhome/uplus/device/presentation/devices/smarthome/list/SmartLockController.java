/*
 * Shows a smart lock card in the device list with only an open or closed state. The constructor
 * creates a SmartLockVM, passes it to the base controller and keeps it typed. onCreate hides the
 * power button, the locked label and the bottom bar, then binds the status text. onVMChanged
 * copies the device and connection icons and picks the status string.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smarthome.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

/**
 * 智能门锁 控制模型
 */
public class SmartLockController extends DeviceListBaseController {

    private final SmartLockVM viewModel;

    private TextView tvLockStatus;

    public SmartLockController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SmartLockVM(deviceInfo));

        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_smart_lock, null);
        viewModel = (SmartLockVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mRootView.findViewById(R.id.iv_power).setVisibility(View.GONE);
        mRootView.findViewById(R.id.tv_locked).setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);

        tvLockStatus = (TextView) mRootView.findViewById(R.id.tv_lock_status);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        mIvDeviceIcon.setImageResource(viewModel.getDeviceIcon());
        mViewWifi.setImageResource(viewModel.getDeviceStatusIcon());

        String text = activity.getString(R.string.smart_lock_status_close);
        // Lock status 1 shows as open. Any other value, including the initial 0 before a sync,
        // shows as closed.
        if (viewModel.getLockStatus() == 1) {
            text = activity.getString(R.string.smart_lock_status_open);
        }
        tvLockStatus.setText(text);

    }
}
