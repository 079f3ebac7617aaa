/*
 * Shows a gas cooker card whose power button is hidden and whose control button opens the detail
 * screen. onVMChanged copies the alarm, icon and connection state from CookerVM, fills the left
 * and right cooktop lines only when the view model says to show them, and restyles the control
 * button. The refreshControlButton override applies only the bean fields that are positive.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

/**
 * 全品类燃气灶
 */

public class CookerLC extends DeviceListBaseController {

    public CookerLC(Activity activity, DeviceInfo deviceInfo) {
        // Unlike the other view models here, CookerVM also receives the activity.
        super(activity, new CookerVM(deviceInfo,activity));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_gas_cooker,null);
    }

    private CookerVM getCookerVM(){
        return (CookerVM)getDeviceVM();
    }
    private ControlButton mControl;
    private TextView tvLeftDesc, tvRightDesc;

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mControl = (ControlButton) mRootView.findViewById(R.id.btn_control);
        tvLeftDesc = (TextView) mRootView.findViewById(R.id.tv_left_desc);
        tvRightDesc = (TextView) mRootView.findViewById(R.id.tv_right_desc);
        mControl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both the status text and the control button open the detail screen.
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.btn_control) {
            startDetailActivity();
        }
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        CookerVM vm = getCookerVM();
        mViewWarning.setVisibility(vm.isAlarm() ? View.VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(vm.getDeviceIcon());
        mViewWifi.setImageResource(vm.getDeviceStatusIcon());

        // INVISIBLE keeps the power button's space in the layout, unlike GONE; it is reapplied on
        // every refresh.
        mBtnPower.setVisibility(View.INVISIBLE);
        mControl.setVisibility(View.VISIBLE);

        // A hidden side's text view is not cleared, so it keeps any earlier text.
        if(vm.isRightShowOrHide()){
            tvRightDesc.setText("右灶状态：" + vm.getRightDesc());
        }

        if(vm.isLeftShowOrHide()){
            tvLeftDesc.setText("左灶状态：" + vm.getLeftDesc());
        }

        refreshControlButton(mControl, vm.getControlVM());
    }

    /**
     * 刷新控制按钮
     */
    @Override
    protected void refreshControlButton(ControlButton btn, ItemButtonBean data) {
        if (btn != null && data != null) {
            // A value of zero or less counts as unset; for example, -1 leaves the button's current
            // name, color, icon or background. The enabled flag is always applied.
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
