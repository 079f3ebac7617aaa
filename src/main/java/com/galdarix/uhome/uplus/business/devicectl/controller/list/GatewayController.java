/*
 * Builds the device-list card for a gateway with four scene modes: go home, leave home, sleep and
 * wake up. onCreate finds the icon, label and container view for each mode and makes the
 * containers clickable. A click sends the matching Gateway.ModeEnum through GatewayVM and then
 * repaints at once. onVMChanged draws each mode from its own bean in the VM and hides the power
 * button, which this card does not use.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.Gateway;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.GatewayVM;

public class GatewayController extends DeviceListBaseController {
    TextView txtGoHome;
    TextView txtLeaveHome;
    TextView txtWakeup;
    TextView txtSleep;
    ImageView imgGoHome;
    ImageView imgLeaveHome;
    ImageView imgWakeup;
    ImageView imgSleep;
    /**
     * Same object as getDeviceVM(), cast once in the constructor. Its four mode beans supply every
     * enabled flag and style resource used in onVMChanged.
     */
    GatewayVM gatewayVM;
    private View linGoHome;
    private View linLeaveHome;
    private View linWakeup;
    private View linSleep;

    public GatewayController(Activity activity, UpLegacyDevice device) {
        super(activity, new GatewayVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_gateway, null);
        gatewayVM = (GatewayVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        imgGoHome = (ImageView) mRootView.findViewById(R.id.img_go_home);
        imgLeaveHome = (ImageView) mRootView.findViewById(R.id.img_leave_home);
        imgSleep = (ImageView) mRootView.findViewById(R.id.img_sleep);
        imgWakeup = (ImageView) mRootView.findViewById(R.id.img_wake_up);
        txtGoHome = (TextView) mRootView.findViewById(R.id.txt_go_home);
        txtLeaveHome = (TextView) mRootView.findViewById(R.id.txt_leave_home);
        txtSleep = (TextView) mRootView.findViewById(R.id.txt_sleep);
        txtWakeup = (TextView) mRootView.findViewById(R.id.txt_wake_up);
        linGoHome = mRootView.findViewById(R.id.layout_go_home);
        linLeaveHome = mRootView.findViewById(R.id.layout_leave_home);
        linSleep = mRootView.findViewById(R.id.layout_sleep);
        linWakeup = mRootView.findViewById(R.id.layout_wake_up);
        setListener();
    }

    private void setListener() {
        // Looks up the same four layout ids again. These are the views already stored in linGoHome
        // and its siblings, whose enabled state onVMChanged controls.
        mRootView.findViewById(R.id.layout_go_home).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_leave_home).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_sleep).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_wake_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click is logged with its view id before the switch, including ids that fall
        // through to default.
        AnalyticsV200.onEvent(activity, this, v.getId());
        switch (v.getId()) {
            case R.id.layout_sleep:
                gatewayVM.execMode(Gateway.ModeEnum.SLEEP);
                break;
            case R.id.layout_go_home:
                gatewayVM.execMode(Gateway.ModeEnum.GO_HOME);
                break;
            case R.id.layout_leave_home:
                gatewayVM.execMode(Gateway.ModeEnum.LEAVE_HOME);
                break;
            case R.id.layout_wake_up:
                gatewayVM.execMode(Gateway.ModeEnum.WAKE_UP);
                break;
            default:
                break;
        }
        // Repaints immediately after the mode command from whatever the mode beans hold at that
        // moment, without waiting for the device to report. Unmatched ids also trigger this
        // repaint.
        onVMChanged();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // The gateway card has no power control, so the base class power button is hidden on every
        // repaint.
        mBtnPower.setVisibility(View.GONE);
        mTvNetwork.setVisibility(TextUtils.isEmpty(gatewayVM.getMac()) ? View.VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(gatewayVM.getDeviceIcon());
        mViewWifi.setImageResource(gatewayVM.getDeviceStatusIcon());
        // Each mode's bean drives its own widgets. isEnable gates the container, and icon,
        // background and textColor are resource ids for the image and the label.
        linGoHome.setEnabled(gatewayVM.modeGoHomeBean.isEnable);
        linLeaveHome.setEnabled(gatewayVM.modeLeaveHomeBean.isEnable);
        linSleep.setEnabled(gatewayVM.modeSleepBean.isEnable);
        linWakeup.setEnabled(gatewayVM.modeWakeUpBean.isEnable);
        imgGoHome.setImageResource(gatewayVM.modeGoHomeBean.icon);
        imgLeaveHome.setImageResource(gatewayVM.modeLeaveHomeBean.icon);
        imgWakeup.setImageResource(gatewayVM.modeWakeUpBean.icon);
        imgSleep.setImageResource(gatewayVM.modeSleepBean.icon);
        imgGoHome.setBackgroundResource(gatewayVM.modeGoHomeBean.background);
        imgLeaveHome.setBackgroundResource(gatewayVM.modeLeaveHomeBean.background);
        imgWakeup.setBackgroundResource(gatewayVM.modeWakeUpBean.background);
        imgSleep.setBackgroundResource(gatewayVM.modeSleepBean.background);
        txtGoHome.setTextColor(activity.getResources().getColor(gatewayVM.modeGoHomeBean.textColor));
        txtLeaveHome.setTextColor(activity.getResources().getColor(gatewayVM.modeLeaveHomeBean.textColor));
        txtSleep.setTextColor(activity.getResources().getColor(gatewayVM.modeSleepBean.textColor));
        txtWakeup.setTextColor(activity.getResources().getColor(gatewayVM.modeWakeUpBean.textColor));
    }
}
