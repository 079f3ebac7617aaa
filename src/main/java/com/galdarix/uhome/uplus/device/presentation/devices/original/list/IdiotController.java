/*
 * Builds the device-list card for a device shown as a problem device. The constructor wraps the
 * DeviceInfo in an IdiotVM and inflates the card layout, and onCreate must run afterwards to bind
 * the views. The card shows a fixed unknown-status text, hides the power button and listens for
 * taps on the mode area.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.original.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

/**
 * 弱智机（问题机）
 */
public class IdiotController extends DeviceListBaseController {
    private TextView mTvDeviceStatus;
    private View mVMode;
    private TextView mTvOperation;

    public IdiotController(Activity activity, DeviceInfo devInfo) {
        super(activity, new IdiotVM(devInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_idiot, null);
    }

    /**
     * Needs mRootView from the constructor and the inherited mBtnPower, so it runs only from
     * onCreate after super.onCreate.
     */
    private void initViews() {
        mBtnPower.setVisibility(View.GONE);
        mTvDeviceStatus = (TextView) mRootView.findViewById(R.id.tv_device_status);
        mTvDeviceStatus.setText(R.string.dev_unkonw);
        mTvDeviceStatus.setVisibility(View.VISIBLE);
        mVMode = mRootView.findViewById(R.id.layout_mode);
        mVMode.setOnClickListener(this);
        mTvOperation = (TextView) mRootView.findViewById(R.id.tv_operation_content);
    }

    @Override
    protected void onVMChanged() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps on the mode area get the base handling first and then do nothing more here.
        if (v.getId() == R.id.layout_mode) {
        }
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
}
