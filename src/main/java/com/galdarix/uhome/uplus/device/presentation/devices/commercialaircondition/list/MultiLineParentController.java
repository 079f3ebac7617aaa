/*
 * Shows a device-list card for a multi-line parent device. The constructor builds a
 * MultiLineParentVM, hands it to the base controller and inflates the card layout. onCreate finds
 * the card's own views and paints them once, and every later view-model change repaints the
 * inherited icons through refreshStatus. Taps on the mode area or the status text open the detail
 * screen, while a tap on the power id asks the view model to toggle power.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.list;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class MultiLineParentController extends DeviceListBaseController {

    private TextView mTvStatus;
    private LinearLayout layoutMode;

    private MultiLineParentVM parentVM;

    public MultiLineParentController(Activity activity, DeviceInfo deviceInfo) {
        super(activity,new MultiLineParentVM(deviceInfo));
        mRootView =activity.getLayoutInflater().inflate(R.layout.layout_card_multiline_parent,null);
        // The base class returns the view model given to super, so this cast keeps a typed handle
        // for getPower and execPower.
        parentVM= (MultiLineParentVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        refreshStatus();
    }

    private void initViews() {

        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);

        layoutMode=(LinearLayout)mRootView.findViewById(R.id.layout_mode);

        layoutMode.setOnClickListener(v->{
            startDetailActivity();
        });

    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    private void refreshStatus() {
        if (null!=parentVM) {

            mIvDeviceIcon.setImageResource(parentVM.getDeviceIcon());
            mViewWifi.setImageResource(parentVM.getDeviceStatusIcon());             // wifi状态
            mViewWarning.setVisibility(getDeviceVM().getStatus()== AbsDeviceVM.Status.ALARM?View.VISIBLE:View.GONE); // 报警
            // The power button stays hidden on this card, but its icon and enabled flag are still
            // kept in step with the view model's power bean.
            mBtnPower.setVisibility(View.GONE);       // 按钮状态
            mBtnPower.setImageResource(parentVM.getPower().icon);
            mBtnPower.setEnabled(parentVM.getPower().isEnable);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_status) {
            startDetailActivity();
        } else if (i == R.id.iv_power) {
            parentVM.execPower();
        }
    }


}
