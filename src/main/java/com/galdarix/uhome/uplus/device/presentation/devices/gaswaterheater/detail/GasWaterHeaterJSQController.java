/*
 * Drives the gas water heater detail screen through a GasWaterHeaterVM built over the given
 * DeviceInfo. onCreate fetches the shared title, top, main, extend and web containers from
 * DeviceDetailViewAgent, keeps only the title, web area and two views visible, then fills the
 * title bar. Each VM change re-runs refreshNativeUI. A click on the title's right image asks the
 * VM to flip power, using a callback from setUICallback. getView returns null, so this controller
 * supplies no view of its own.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class GasWaterHeaterJSQController extends AbsDeviceController implements View.OnClickListener {

    private Activity activity;
    /**
     * Created once in the constructor and never reassigned; refreshNativeUI and onClick still
     * guard against null.
     */
    private GasWaterHeaterVM vm;

    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;

    public GasWaterHeaterJSQController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        vm = new GasWaterHeaterVM(deviceInfo);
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
     * Looks views up by id on the activity, so it needs the detail layout already set. It ends
     * with refreshNativeUI so the title bar shows state before any VM change arrives.
     */
    private void initViews() {
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);
        mView1 = activity.findViewById(R.id.view_1);
        mView2 =  activity.findViewById(R.id.view_2);
        mLayoutTitle.setVisibility(View.VISIBLE);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.GONE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.VISIBLE);
        mView1.setVisibility(View.VISIBLE);
        mView2.setVisibility(View.VISIBLE);
        refreshNativeUI();
    }

    private void refreshNativeUI() {
        if (vm != null) {
            TextView titleView = (TextView) activity.findViewById(R.id.title_center);
            titleView.setText(activity.getString(R.string.gaswater_heater));

            // The right title image serves as the power toggle: its icon follows isPower, and it
            // is enabled only while the device is online.
            ImageView imgRightView = (ImageView) activity.findViewById(R.id.title_right);
            imgRightView.setVisibility(View.VISIBLE);
            if (vm.isPower()) {
                imgRightView.setImageResource(R.drawable.device_power_on);
            } else {
                imgRightView.setImageResource(R.drawable.device_power_off);
            }
            if (vm.isOnline()) {
                imgRightView.setEnabled(true);
            } else {
                imgRightView.setEnabled(false);
            }
             // Overwrites the generic heater title set above with the name from the VM.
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
            int id = v.getId();
            // Only the power image is handled. execPower works out the new state from the device's
            // current power flag, so no state is passed from here.
            if (id == R.id.title_right) {
                vm.execPower(setUICallback(v.getId(), true));
            }
        }

    }
}
