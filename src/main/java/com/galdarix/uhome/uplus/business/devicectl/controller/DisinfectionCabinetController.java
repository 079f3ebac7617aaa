/*
 * Runs the detail screen of a disinfection cabinet by placing a title bar, a top panel and a main
 * panel into containers taken from DeviceDetailViewAgent. It then copies the state of a
 * DisinfectionCabinetVM onto those views and turns taps into VM commands. onCreate must run before
 * onVMChanged, because the refresh methods use the views that onCreate looks up. Every tap is
 * counted for analytics first. The tap is then dispatched to execPower, execMode or execInteligent
 * with a fresh DeviceUIOperationCallback, unless the VM status is LOCK.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.DeviceUIOperationCallback;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.DisinfectionCabinetVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

/**
 * 消毒柜
 */
public class DisinfectionCabinetController extends AbsDeviceController implements View.OnClickListener {

    private static final String TAG = "DisinfectionCabinetController";

    // 虚拟设备对象
    private DisinfectionCabinetVM myDevVM = null;

    private Activity activity;
    private TextView titleView;
    private ImageView btnPowerView;

    private ViewGroup layoutTop;
    private ViewGroup layoutMain;

    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private View deviceBg;

    private ControlButton btnDisinfect;
    private ControlButton btnDry;
    private ControlButton btnInteligent;

    public DisinfectionCabinetController(Activity activity, UpLegacyDevice dev) {
        this.activity = activity;
        this.myDevVM = new DisinfectionCabinetVM(dev);
    }

    @Override
    public void onCreate() {
        // The title and the power button belong to the host activity's shared title bar, not to
        // the layouts this controller inflates.
        titleView = DeviceDetailViewAgent.getTitleView(activity);// 标题
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);// 电源控制按钮
        if (this.myDevVM != null) {
            btnPowerView.setImageResource(myDevVM.getPowerVM().icon);
        }
        btnPowerView.setVisibility(View.VISIBLE);
        btnPowerView.setOnClickListener(this);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // Inflated with no parent and then added, so the inflated root's own layout_ attributes
        // are not applied by the inflater.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        this.deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        this.deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        this.deviceBg = layoutTop.findViewById(R.id.device_top);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(getActivity());// 主体部分
        this.layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_dc_main, null));
        // These buttons are found through the whole activity, so they exist only after the main
        // layout has been added on the line above; swapping the two steps would leave the fields
        // null.
        this.btnDisinfect = (ControlButton) activity.findViewById(R.id.btn_mode_disinfect);
        this.btnDry = (ControlButton) activity.findViewById(R.id.btn_mode_dry);
        this.btnInteligent = (ControlButton) activity.findViewById(R.id.btn_inteligent);
        this.btnDisinfect.setOnClickListener(this);
        this.btnDry.setOnClickListener(this);
        this.btnInteligent.setOnClickListener(this);
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return myDevVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // No view of its own is returned, because all content is added straight into the agent's
        // containers.
        return null;
    }

    @Override
    protected void onVMChanged() {
        // The title panel is refreshed before the main panel, and both assume onCreate has already
        // assigned every view field.
        refreshTitlePanel();
        refreshMainPanel();
    }

    /**
     * 刷新标题栏
     */
    private void refreshTitlePanel() {
        if (myDevVM != null) {
            titleView.setText(myDevVM.getName());
            deviceIcon.setImageResource(myDevVM.getDeviceIcon());
            deviceStatusIcon.setImageResource(myDevVM.getDeviceStatusIcon());
            deviceIcon.setEnabled(myDevVM.isOnline());
            // The background needs both online and power, while the icon only needs online, so an
            // online cabinet that is switched off shows an enabled icon on a disabled background.
            deviceBg.setEnabled(myDevVM.isOnline() && myDevVM.isPower());
            // The power button's selected and enabled look come from the power sub-VM, not from
            // isPower directly.
            btnPowerView.setSelected(myDevVM.getPowerVM().isSelect);
            btnPowerView.setEnabled(myDevVM.getPowerVM().isEnable);
        }
    }

    /**
     * 刷新主面板
     */
    private void refreshMainPanel() {
        if (myDevVM != null) {
            // Each button is drawn from its own sub-VM by refreshControlButton, which comes from
            // the base class.
            refreshControlButton(btnDisinfect, myDevVM.getModeDisinfectVM());
            refreshControlButton(btnDry, myDevVM.getModeDryVM());
            refreshControlButton(btnInteligent, myDevVM.getInteligentVM());
        }
    }

    @Override
    public void onClick(View view) {
        // 点击统计
        AnalyticsV200.onClick(activity, DisinfectionCabinetController.class, view.getId());
        // The analytics call above runs even when the tap is then ignored; while the VM status is
        // LOCK no command is sent for any button.
        if (myDevVM != null && myDevVM.getStatus() != AbsDeviceVM.Status.LOCK) {
            // Each tap gets its own callback, tagged with this class's simple name and the id of
            // the tapped view.
            UIOperationResultCallback callBack = new DeviceUIOperationCallback(activity,
                    DisinfectionCabinetController.class.getSimpleName(), view.getId(), true);
            switch (view.getId()) {
                // title_right is the id of the power view handed out by
                // DeviceDetailViewAgent.getTitleOperateView.
                case R.id.title_right:// 电源按钮
                    myDevVM.execPower(!myDevVM.isPower(), callBack);
                    break;
                case R.id.btn_mode_disinfect:
                    // Mode buttons select rather than toggle: tapping the mode that is already
                    // active sends nothing.
                    if (myDevVM.getMode() != DisinfectionCabinetVM.ModeEnum.DISINFECT) {
                        myDevVM.execMode(DisinfectionCabinetVM.ModeEnum.DISINFECT, callBack);
                    }
                    break;
                case R.id.btn_mode_dry:
                    if (myDevVM.getMode() != DisinfectionCabinetVM.ModeEnum.DYR) {
                        myDevVM.execMode(DisinfectionCabinetVM.ModeEnum.DYR, callBack);
                    }
                    break;
                case R.id.btn_inteligent:
                    // Intelligent mode is a toggle, so it sends the opposite of the current
                    // isInteligent value.
                    myDevVM.execInteligent(!myDevVM.isInteligent(), callBack);
                    break;
            }
        }

    }


}
