/*
 * Renders a sleep pillow card in the device list. The constructor inflates the card and keeps a
 * typed reference to the SleepPillowVM it hands to the base controller. onCreate hides the power
 * button and binds the text views. onVMChanged refreshes the icon, the alarm badge, the connection
 * icon and the sleep status and location texts from that view model. The card adds no click
 * actions beyond the base handling.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smarthome.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.smarthome.detail.SleepPillowVM;

public class SleepPillowController extends DeviceListBaseController {

    private TextView mTvStatus;
    private TextView mTvLocation;
    private TextView mTvHintStatus;
    private TextView mTvHintLocation;

    private SleepPillowVM mSleepingPillowVM;

    public SleepPillowController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SleepPillowVM(activity, deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_sleeping_pillow, null);
        mSleepingPillowVM = (SleepPillowVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        // The base card's power button is hidden, as this device card offers no power control.
        mBtnPower.setVisibility(View.GONE);
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTvLocation = (TextView) mRootView.findViewById(R.id.tv_location);
        mTvHintStatus = (TextView) mRootView.findViewById(R.id.tv_hint_status);
        mTvHintLocation = (TextView) mRootView.findViewById(R.id.tv_hint_location);
    }

    @Override
    public void onClick(View v) {
        // Only the base click handling applies to this card.
        super.onClick(v);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(R.drawable.sleep_pillow_list);

        // The warning badge shows only when the view model status is ALARM.
        mViewWarning.setVisibility(mSleepingPillowVM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);

        mViewWifi.setImageResource(mSleepingPillowVM.getDeviceStatusIcon());

        // Offline, both texts show the fixed placeholder -/- instead of whatever the view model
        // last held.
        if (mSleepingPillowVM.isOnline()) {
            mTvStatus.setText(mSleepingPillowVM.getCurrentSleepStatus());
            mTvLocation.setText(mSleepingPillowVM.getCurrentLocation());
        } else {
            mTvStatus.setText("-/-");
            mTvLocation.setText("-/-");
        }
    }
}
