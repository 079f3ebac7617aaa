/*
 * Drives the detail screen for a safety curtain device whose only control is a power checkbox. The
 * constructor builds SafetyCurtainVM from the device info. onCreate inflates the shared top layout
 * and the curtain layout into containers found through DeviceDetailViewAgent and the activity,
 * then paints them. refreshStatus, also run on every onVMChanged, updates the title, top and main
 * panels in that order, and both the checkbox and a title_right click call execPower.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.list.SafetyCurtainVM;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;

public class SafetyCurtainController extends AbsDeviceController implements View.OnClickListener{

    private SafetyCurtainVM safetyCurtainVM;

    private Activity activity;

    private TextView titleView;
    private ImageView btnPowerView;
    private ViewGroup layoutTop;
    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private ViewGroup layoutMain;
    private DeviceAttributeView attrView;
    private CheckBox curtainPower;

    public SafetyCurtainController(Activity activity, DeviceInfo deviceInfo){
        this.activity = activity;
        safetyCurtainVM = new SafetyCurtainVM(deviceInfo);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        safetyCurtainVM = (SafetyCurtainVM) getDeviceVM();
        initViews();
        refreshStatus();


    }

    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        // Hidden on this screen; refreshTitlePanel still mirrors the power view model's enabled
        // and selected flags onto it.
        btnPowerView.setVisibility(View.GONE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceIcon = layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = layoutTop.findViewById(R.id.iv_wifi);
        deviceBg = layoutTop.findViewById(R.id.device_top);
        attrView = activity.findViewById(R.id.attr_area);
        attrView.setVisibility(View.VISIBLE);

        layoutMain = (LinearLayout)activity.findViewById(R.id.layout_main);
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_detail_safety_curtain, null));
        curtainPower = layoutMain.findViewById(R.id.cb_safety_curtain);
        // The checkbox calls execPower without reading its own checked state; refreshMainPanel
        // later resets checked to online and powered, so the box reflects the device's reported
        // state rather than the tap.
        curtainPower.setOnClickListener((v)->{safetyCurtainVM.execPower();});
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return safetyCurtainVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }


    private void refreshStatus() {

        refreshTitlePanel();

        refreshTopPanel();

        refreshMainPanel();

    }

    private void refreshTitlePanel() {
        btnPowerView.setEnabled(safetyCurtainVM.getPowerVM().isEnable);
        btnPowerView.setSelected(safetyCurtainVM.getPowerVM().isSelect);
        titleView.setText(safetyCurtainVM.getName());
    }

    private void refreshTopPanel() {
        titleView.setText(safetyCurtainVM.getName());
        deviceStatusIcon.setImageResource(safetyCurtainVM.getDeviceStatusIcon());
        // Icon and background share one test: the _sel drawable and an enabled background only
        // when online and powered, so an online but powered-off curtain gets _nor and a disabled
        // background.
        deviceIcon.setImageResource(safetyCurtainVM.isOnline()&&safetyCurtainVM.isPower() ? R.drawable.dev_detail_safety_curtain_sel : R.drawable.dev_detail_safety_curtain_nor);
        deviceBg.setEnabled(safetyCurtainVM.isOnline()&&safetyCurtainVM.isPower());
    }

    private void refreshMainPanel() {
        // Enabled follows online status alone, so an offline curtain cannot be toggled and its box
        // always shows unchecked.
        curtainPower.setEnabled(safetyCurtainVM.isOnline());
        curtainPower.setChecked(safetyCurtainVM.isOnline()&&safetyCurtainVM.isPower());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_right){
            safetyCurtainVM.execPower();
        }
    }
}
