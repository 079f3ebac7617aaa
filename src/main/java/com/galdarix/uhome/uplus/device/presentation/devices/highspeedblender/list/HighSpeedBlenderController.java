/*
 * Builds the device-list card for a blender and keeps it in step with a HighSpeedBlenderVM. The
 * constructor hands a new view model to the base controller and inflates the card layout. onCreate
 * hides the inherited power button and makes the detail area open the detail screen. onVMChanged
 * copies the device icon, the alarm state and the status icon from the view model into the
 * inherited views.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.highspeedblender.list;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class HighSpeedBlenderController extends DeviceListBaseController {

    private HighSpeedBlenderVM mHighSpeedBlenderVM;
    private LinearLayout mLlPobijiListDetail;

    public HighSpeedBlenderController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new HighSpeedBlenderVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_highspeedblender, null);
        // The cast holds because the constructor passed a HighSpeedBlenderVM to super just above,
        // so getDeviceVM returns that same instance.
        mHighSpeedBlenderVM = (HighSpeedBlenderVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        mBtnPower.setVisibility(View.GONE);
        //画面详细
        mLlPobijiListDetail = (LinearLayout) mRootView.findViewById(R.id.ll_pobiji_list_detail);
        mLlPobijiListDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_pobiji_list_detail) {
            startDetailActivity();
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }


    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(mHighSpeedBlenderVM.getDeviceIcon());
        // The warning view shows only for the ALARM status; every other status hides it.
        mViewWarning.setVisibility(mHighSpeedBlenderVM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(mHighSpeedBlenderVM.getDeviceStatusIcon());
    }
}
