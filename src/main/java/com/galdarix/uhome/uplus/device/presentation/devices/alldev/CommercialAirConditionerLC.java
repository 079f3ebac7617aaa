/*
 * Shows a commercial air conditioner card whose only control opens the detail screen. onCreate
 * hides the base power button and wires the control area. onVMChanged copies the icon, connection
 * and alarm state, plus the control bean's enabled flag, text color and background, from
 * CommercialAirConditionerVM. A click opens the details only while the control bean is enabled.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class CommercialAirConditionerLC extends DeviceListBaseController {

    private View vControl;
    private TextView tvControl;
    private ImageView ivControl;

    public CommercialAirConditionerLC(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new CommercialAirConditionerVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_commercialairconditioner, null);
    }

    private CommercialAirConditionerVM getCommercialAirConditionerVM() {
        return (CommercialAirConditionerVM)getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The power button is hidden, so power cannot be toggled from this card.
        mBtnPower.setVisibility(View.GONE);
        vControl = mRootView.findViewById(R.id.layout_control);
        vControl.setOnClickListener(this);
        tvControl = (TextView) mRootView.findViewById(R.id.tv_control_name);
        ivControl = (ImageView) mRootView.findViewById(R.id.iv_control_icon);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        CommercialAirConditionerVM vm = getCommercialAirConditionerVM();
        mIvDeviceIcon.setImageResource(vm.getDeviceIcon());
        mViewWifi.setImageResource(vm.getDeviceStatusIcon());
        mViewWarning.setVisibility(vm.getStatus() == AbsDeviceVM.Status.ALARM
                ? View.VISIBLE : View.GONE);

        // getControlVM returns the one bean the view model keeps mutating, so each refresh reads
        // its latest state.
        ItemButtonBean data = vm.getControlVM();
        vControl.setEnabled(data.isEnable);
        tvControl.setTextColor(activity.getResources().getColor(data.textColor));
        ivControl.setBackgroundResource(data.background);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_control) {
            // The enabled flag is checked again at click time, on top of setEnabled on the view.
            if(getCommercialAirConditionerVM().getControlVM().isEnable) {
                startDetailActivity();
            }
        }
    }
}
