/*
 * Builds the list card for the wind-and-rain safety sensor. The constructor binds a
 * SafetyRainingVM and inflates the same card layout the window opener uses. onCreate hides the
 * power button, binds views and paints once, and onVMChanged repaints. refreshStatus writes the
 * VM's device icon, connection icon, alarm flag and a rain and wind text into the card, and
 * tapping the mode area opens the detail screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.list;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class SafetyRainingController extends DeviceListBaseController {

    private SafetyRainingVM safetyRainingVM;
    private LinearLayout    layoutMode;
    private TextView        statusTv;

    public SafetyRainingController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SafetyRainingVM(deviceInfo));
        safetyRainingVM = (SafetyRainingVM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_safety_openwin, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        refreshStatus();
    }

    private void initViews() {
        // This sensor has no power control, so the button is hidden once here rather than on each
        // refresh.
        mBtnPower.setVisibility(View.GONE);
        statusTv = (TextView) mRootView.findViewById(R.id.tv_status_1);
        layoutMode = (LinearLayout) mRootView.findViewById(R.id.layout_mode);

        layoutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailActivity();
            }
        });
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    private void refreshStatus() {
        mBtnPower.setEnabled(safetyRainingVM.isOnline());
        mIvDeviceIcon.setImageResource(safetyRainingVM.getDeviceIcon());
        mViewWifi.setImageResource(safetyRainingVM.getDeviceStatusIcon());
        mViewWarning.setVisibility(safetyRainingVM.isAlarm() ? View.VISIBLE : View.GONE);
        String raining = safetyRainingVM.getRaining();
        String windSpeed = safetyRainingVM.getWindSpeed();
        // The labels are fixed literals. A null rain or wind value from the VM appears as "null"
        // in this text, by Java string concatenation.
        String warningStatus = "雨水：" + raining + " 风速：" + windSpeed;
        statusTv.setText(warningStatus);
    }
}
