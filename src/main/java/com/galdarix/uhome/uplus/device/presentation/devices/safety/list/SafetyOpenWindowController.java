/*
 * Builds the device-list card for the window-opener safety device. The constructor pairs the
 * controller with a SafetyOpenWindowVM and inflates the card layout. onCreate binds views and
 * paints once, and onVMChanged repaints after each VM update. refreshStatus copies online, alarm,
 * power-icon and squeeze state from the VM into inherited card views, and tapping the mode area
 * opens the detail screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.list;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class SafetyOpenWindowController extends DeviceListBaseController {

    private SafetyOpenWindowVM openWindowVM;
    private LinearLayout       layoutMode;
    private TextView           tvStatus;

    public SafetyOpenWindowController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SafetyOpenWindowVM(deviceInfo));
        // getDeviceVM returns the VM handed to super, so this cast holds; keeping a typed copy
        // spares casts in refreshStatus.
        openWindowVM = (SafetyOpenWindowVM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_safety_openwin, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        // initViews must run before refreshStatus, which writes into tvStatus.
        refreshStatus();
    }

    private void initViews() {
        mIvDeviceIcon.setImageResource(R.drawable.icon_devicelist_safety_curtain);
        tvStatus = (TextView) mRootView.findViewById(R.id.tv_status_1);
        layoutMode = (LinearLayout) mRootView.findViewById(R.id.layout_mode);

        layoutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailActivity();
            }
        });
    }

    private void refreshStatus() {
        mBtnPower.setEnabled(openWindowVM.isOnline());
        mBtnPower.setImageResource(openWindowVM.getPowerVM().icon);
        // The power button still gets its enabled state and icon, but is then hidden, so neither
        // shows on this card.
        mBtnPower.setVisibility(View.GONE);
        mViewWifi.setImageResource(openWindowVM.getDeviceStatusIcon());
        mViewWarning.setVisibility(openWindowVM.isAlarm() ? View.VISIBLE : View.GONE);
        String s = openWindowVM.isSqueezing() ? activity.getString(R.string.safety_openwin_squeeze_yes) : activity
                .getString(R.string.safety_openwin_squeeze_no);
        // Example: when isSqueezing is true the text is the status label, then ": ", then the
        // "yes" string.
        String squeezeTips = activity.getString(R.string.safety_openwin_squeeze_status) + ": " + s;
        tvStatus.setText(squeezeTips);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        v.getId();
    }
}
