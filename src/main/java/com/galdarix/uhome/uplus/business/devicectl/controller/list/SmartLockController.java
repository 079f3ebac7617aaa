/*
 * Shows a smart lock card whose only live state is an open or closed label. onCreate hides the
 * power button, the lock label and the bottom bar, then binds the status text. Each onVMChanged
 * sets the icons and the label from the view model.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.SmartLockVM;

public class SmartLockController extends DeviceListBaseController {
    private final SmartLockVM viewModel;

    private TextView tvLockStatus;

    public SmartLockController(final Activity activity, final UpLegacyDevice device) {
        super(activity, new SmartLockVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_smart_lock, null);
        viewModel = (SmartLockVM) getDeviceVM();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        mIvDeviceIcon.setImageResource(viewModel.getDeviceIcon());
        mViewWifi.setImageResource(viewModel.getDeviceStatusIcon());

        String text = activity.getString(R.string.smart_lock_status_close);
        // Status 1 shows the open text; every other value keeps the closed text.
        if (viewModel.getLockStatus() == 1) {
            text = activity.getString(R.string.smart_lock_status_open);
        }
        tvLockStatus.setText(text);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mRootView.findViewById(R.id.iv_power).setVisibility(View.GONE);
        mRootView.findViewById(R.id.tv_locked).setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);

        // Bound after super.onCreate; onVMChanged needs it, so a refresh before this point would
        // hit a null field.
        tvLockStatus = (TextView) mRootView.findViewById(R.id.tv_lock_status);
    }


    @Override
    public View getView() {
        return mRootView;
    }
}
