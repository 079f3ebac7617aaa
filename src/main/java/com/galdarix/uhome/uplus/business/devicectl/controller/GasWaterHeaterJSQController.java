/*
 * Sets up a detail screen where the title bar and the web container are shown and the native top,
 * main and extend containers are hidden. refreshNativeUI paints the title text and the power icon
 * from a GasWaterHeaterVM; it runs at create and on every VM change. onClick sends a power command
 * through the VM for the title_right view.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.GasWaterHeaterVM;

/**
 * H5燃气热水器
 *
 */

public class GasWaterHeaterJSQController extends AbsDeviceController implements View.OnClickListener {

    private Activity activity;
    private String mac;
    private GasWaterHeaterVM vm;
    private ViewGroup mLayoutTitle, mLayoutTop, mLayoutMain, mLayoutExtend, mLayoutWeb;
    private View mView1;
    private View mView2;

    public GasWaterHeaterJSQController(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        this.vm = new GasWaterHeaterVM(device);
        // The MAC falls back to an empty string when no device is given.
        this.mac = device != null ? device.getMac() : "";
    }

    @Override
    protected void onVMChanged() {
        refreshNativeUI();
    }

    @Override
    public void onCreate() {
        initViews();
    }

    /**
     * 画面初始化
     */
    private void initViews() {
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);

        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);

        // Only the title bar stays native; the device content is expected in the web container.
        mLayoutTitle.setVisibility(View.VISIBLE);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.GONE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.VISIBLE);

        mView1.setVisibility(View.VISIBLE);
        mView2.setVisibility(View.VISIBLE);

        refreshNativeUI();
    }

    /**
     * 更新原生UI
     */
    private void refreshNativeUI() {
        if (vm != null) {
            TextView titleView = (TextView)activity.findViewById(R.id.title_center);
            // This generic title is replaced by the VM name at the end of this method.
            titleView.setText(activity.getString(R.string.gaswater_heater));
            ImageView imgRightView = (ImageView)activity.findViewById(R.id.title_right);
            imgRightView.setVisibility(View.VISIBLE);

            // The power icon shows the on or off image from the VM's power flag.
            if (vm.isPower()) {
                imgRightView.setImageResource(R.drawable.device_power_on);
            } else {
                imgRightView.setImageResource(R.drawable.device_power_off);
            }

            // The power icon is clickable only while the device is online.
            if (vm.isOnline()) {
                imgRightView.setEnabled(true);
            } else {
                imgRightView.setEnabled(false);
            }

            titleView.setText(vm.getName());
        }
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return vm;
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
    public void onClick(View v) {
        if (vm != null) {
            switch (v.getId()) {
                case R.id.title_right:
                    // Sends the power command with no local online or state check.
                    vm.execPower(setUICallback(v.getId(), true));
                    break;
                default:
                    break;
            }
        }
    }
}
