/*
 * Binds a security device card to a SafetyAllDevVM. The card shows the device icon, the connection
 * icon, an alarm marker and one control button, which takes the place of the power button. Tapping
 * the control button, or a view with id tv_status, opens the detail screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class SafetyAllDevLC extends DeviceListBaseController {

    private ControlButton mControl;

    public SafetyAllDevLC(Activity activity, DeviceInfo device) {
        super(activity, new SafetyAllDevVM(device));
        mRootView = activity.getLayoutInflater().inflate(
                R.layout.layout_card_alldev_safety, null);
    }

    private SafetyAllDevVM getSafetyAllDevVM() {
        return (SafetyAllDevVM) getDeviceVM();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate must run before onVMChanged, which uses this field.
        mControl = (ControlButton) mRootView.findViewById(R.id.btn_control);

        mControl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status || id == R.id.btn_control) {
            startDetailActivity();
        }
    }


    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        SafetyAllDevVM safetyAllDevVM = getSafetyAllDevVM();
        mViewWarning.setVisibility(safetyAllDevVM.isAlarm() ? View.VISIBLE : View.GONE);

        mIvDeviceIcon.setImageResource(safetyAllDevVM.getDeviceIcon());
        mViewWifi.setImageResource(safetyAllDevVM.getDeviceStatusIcon());
        // INVISIBLE rather than GONE keeps the power button's space in the layout.
        mBtnPower.setVisibility(View.INVISIBLE);
        mControl.setVisibility(View.VISIBLE);
        refreshControlButton(mControl, safetyAllDevVM.getControlVM());
    }

    @Override
    protected void refreshControlButton(ControlButton btn, ItemButtonBean data) {
        if (btn != null && data != null) {
            if (data.text > 0) {
                btn.setName(data.text);
            }
            if (data.textColor > 0) {
                btn.setTextColor(data.textColor);
            }
            if (data.icon > 0) {
                btn.setIcon(data.icon);
            }
            if (data.background > 0) {
                btn.setBackgroud(data.background);
            }
            btn.setEnabled(data.isEnable);
        }
    }
}
