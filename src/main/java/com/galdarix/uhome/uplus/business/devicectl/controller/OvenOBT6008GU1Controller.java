/*
 * Sets up this oven model's detail screen as mostly web content: the title bar and web area are
 * shown, and the native top, main and extend areas are hidden. Only the native title bar is filled
 * in. It gets the device name and a power icon whose image follows the VM's power state and whose
 * enabled state follows online state. initViews renders once right after setting visibility, and
 * each VM change renders again. Clicks on title_right send a power command to the VM.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.list.OvenOBT6008GU1VM;

public class OvenOBT6008GU1Controller extends AbsDeviceController implements View.OnClickListener {

    private Activity activity;
    private OvenOBT6008GU1VM obt6008GU1VM;
    private String mac;

    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;

    public OvenOBT6008GU1Controller(Activity act, UpLegacyDevice device) {
        activity = act;
        obt6008GU1VM = new OvenOBT6008GU1VM(device);

        // A null device gives an empty MAC instead of throwing here, though the VM is still built
        // from that null device.
        mac = device != null ? device.getMac() : "";
    }

    @Override
    protected void onVMChanged() {
        refreshNativeUI();
    }

    @Override
    public void onCreate() {
        initViews();
    }

    private void initViews() {
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);
        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);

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
        if (obt6008GU1VM != null) {
            // The title and power views are looked up by id on every refresh instead of being kept
            // in fields.
            TextView titleView = (TextView) activity.findViewById(R.id.title_center);
            // This generic oven label is replaced by the VM name at the end of the same pass, so
            // the name is what stays on screen.
            titleView.setText(activity.getString(R.string.oven));

            ImageView imgRightView = (ImageView) activity.findViewById(R.id.title_right);
            imgRightView.setVisibility(View.VISIBLE);
            if (obt6008GU1VM.isPower()) {
                imgRightView.setImageResource(R.drawable.device_power_on);
            } else {
                imgRightView.setImageResource(R.drawable.device_power_off);
            }

            // Offline disables the power button so it takes no clicks, but its on/off image still
            // follows isPower.
            if(obt6008GU1VM.isOnline()){
                imgRightView.setEnabled(true);
            }else{
                imgRightView.setEnabled(false);
            }

            titleView.setText(obt6008GU1VM.getName());
        }
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return obt6008GU1VM;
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
        // Clicks do nothing while the VM is null, and the power callback comes from setUICallback
        // with the clicked view id.
        if (obt6008GU1VM != null) {
            switch (v.getId()) {
                case R.id.title_right:
                    obt6008GU1VM.execPower(setUICallback(v.getId(), true));
                    break;
                default:
                    break;
            }
        }
    }

}
