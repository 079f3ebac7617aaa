/*
 * Controller for the gateway card, which shows four scene modes (go home, leave home, sleep, wake
 * up). The constructor builds a GatewayVM and inflates the card layout; onCreate binds the views
 * and registers this controller as their click listener. A click logs an analytics event, asks the
 * view model to switch mode, then calls onVMChanged, which repaints every mode item from the view
 * model's per-mode beans.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.gateway.Gateway;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.gateway.list.GatewayVM;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class GatewayController extends DeviceListBaseController {

    /**
     * Maps clicked view ids to analytics event codes; an id not in the map gives null to
     * Analytics.onEvent.
     */
    private static final Map<Integer, String> EVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.ll_top, "1004003016");
            put(R.id.layout_go_home, "1004003018");
            put(R.id.layout_sleep, "1004003019");
            put(R.id.layout_leave_home, "1004003020");
            put(R.id.layout_wake_up, "1004003021");
        }
    };

    ImageView imgGoHome;
    ImageView imgLeaveHome;
    ImageView imgSleep;
    ImageView imgWakeup;
    TextView txtGoHome;
    TextView txtLeaveHome;
    TextView txtSleep;
    TextView txtWakeup;
    private View linGoHome;
    private View linLeaveHome;
    private View linSleep;
    private View linWakeup;

    GatewayVM gatewayVM;

    public GatewayController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new GatewayVM(deviceInfo));
        // The root view is assigned after super(), and inflating with a null parent drops the
        // layout's root layout parameters.
        this.mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_gateway, null);
        // Casts back the same GatewayVM passed to super, so the typed mode beans can be read.
        gatewayVM = (GatewayVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before onVMChanged, which dereferences these view fields and would fail if they
        // were still null.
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
        // Looks up the same layouts again instead of using the lin fields; onClick tells them
        // apart by id.
        mRootView.findViewById(R.id.layout_go_home).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_leave_home).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_sleep).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_wake_up).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Logged before the mode command, so the event is recorded even if the command does
        // nothing.
        Analytics.onEvent(activity, EVENT_MAP.get(v.getId()));

        int id = v.getId();
        if (id == R.id.layout_go_home) {
            gatewayVM.execMode(Gateway.ModeEnum.GO_HOME);
        } else if (id == R.id.layout_leave_home) {
            gatewayVM.execMode(Gateway.ModeEnum.LEAVE_HOME);
        } else if (id == R.id.layout_sleep) {
            gatewayVM.execMode(Gateway.ModeEnum.SLEEP);
        } else if (id == R.id.layout_wake_up) {
            gatewayVM.execMode(Gateway.ModeEnum.WAKE_UP);
        }
        // Called for every click, including ids that match no mode, so the card always repaints
        // from the current beans.
        onVMChanged();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        // Gateways have no power toggle, so the shared power button from the base card is hidden
        // on every refresh.
        mBtnPower.setVisibility(View.GONE);
        mIvDeviceIcon.setImageResource(gatewayVM.getDeviceIcon());
        mViewWifi.setImageResource(gatewayVM.getDeviceStatusIcon());

        // Each mode bean supplies enabled state, icon, background and text color, and all four are
        // applied on every refresh.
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

        // textColor holds a color resource id, so it is resolved through the activity's resources
        // before use.
        txtGoHome.setTextColor(activity.getResources().getColor(gatewayVM.modeGoHomeBean.textColor));
        txtLeaveHome.setTextColor(activity.getResources().getColor(gatewayVM.modeLeaveHomeBean.textColor));
        txtSleep.setTextColor(activity.getResources().getColor(gatewayVM.modeSleepBean.textColor));
        txtWakeup.setTextColor(activity.getResources().getColor(gatewayVM.modeWakeUpBean.textColor));
    }
}
