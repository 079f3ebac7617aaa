/*
 * Builds a minimal device-list card for a device with no specific controls. It shows a fixed
 * status string, hides the power button, and ignores VM updates.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.IdiotVM;

/**
 * Title：白痴设备卡片
 */
public class IdiotController extends DeviceListBaseController {
    private TextView mTvDeviceStatus;
    private View mVMode;
    private TextView mTvOperation;

    public IdiotController(Activity activity, UpLegacyDevice device) {
        super(activity, new IdiotVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_idiot, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Left empty, so VM updates never repaint this card. It keeps whatever initViews set.
     */
    @Override
    protected void onVMChanged() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The switch has only a default case, so clicks, including on layout_mode, do nothing
        // beyond super.onClick.
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void initViews() {
        mBtnPower.setVisibility(View.GONE);

        mTvDeviceStatus = (TextView) mRootView.findViewById(R.id.tv_device_status);
        // The status line is set once to the fixed R.string.dev_unkonw text and made visible. No
        // later code changes it.
        mTvDeviceStatus.setText(R.string.dev_unkonw);
        mTvDeviceStatus.setVisibility(View.VISIBLE);

        mVMode = mRootView.findViewById(R.id.layout_mode);
        mVMode.setOnClickListener(this);

        mTvOperation = (TextView) mRootView.findViewById(R.id.tv_operation_content);
    }
}
