/*
 * Shows a list card with left and right control buttons, a device icon, a status icon and a
 * warning marker, all driven by a view model. onCreate binds the views, attaches listeners and
 * renders, and each later view-model change re-renders through initData. A tap on a side can only
 * turn that side off, and only when the view model reports it as on.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.IgnitionRangeQ60U1VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class IgnitionRangeQ60U1Controller extends DeviceListBaseController {

    private static final String TAG = IgnitionRangeQ60U1Controller.class.getSimpleName();
    private ControlButton btnLeft;
    private ControlButton btnRight;
    private final String deviceId;
    private IgnitionRangeQ60U1VM viewModel;

    public IgnitionRangeQ60U1Controller(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new IgnitionRangeQ60U1VM(upDevice));
        deviceId = upDevice.deviceId();
        viewModel = (IgnitionRangeQ60U1VM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_ignitionrangeq60u1, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initView();
        initListeners();
        initData();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // This shares its render path with onCreate, so initView must already have run, otherwise
        // the buttons are still null.
        initData();
    }

    @Override
    public View getView() {
        return mRootView;
    }


    /**
     * 初始化控件
     */
    private void initView() {
        btnLeft = (ControlButton) mRootView.findViewById(R.id.btn_left);
        btnRight = (ControlButton) mRootView.findViewById(R.id.btn_right);
    }

    /**
     * 初始化点击事件监听器
     */
    private void initListeners() {
       // The controller itself is the listener, so onClick below dispatches by view id.
       btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    /**
     * 初始化数据并显示
     */
    private void initData() {
        mIvDeviceIcon.setImageResource(viewModel.getDeviceIcon());
        mViewWifi.setImageResource(viewModel.getDeviceStatusIcon());
        // The warning marker follows isAlarm directly on every render.
        mViewWarning.setVisibility(viewModel.isAlarm() ? View.VISIBLE : View.GONE);
        // Each side is refreshed from its own bean on every render.
        refreshControlButton(btnLeft, viewModel.getLeftBean());
        refreshControlButton(btnRight, viewModel.getRightBean());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap on a side that is off does nothing; no path here turns a side on.
            case R.id.btn_left:
                if (viewModel.isLeftOn())
                    viewModel.execLeftOff(false);
                break;
            case R.id.btn_right:
                if (viewModel.isRightOn())
                    viewModel.execRightOff(false);
                break;
        }
    }
}
