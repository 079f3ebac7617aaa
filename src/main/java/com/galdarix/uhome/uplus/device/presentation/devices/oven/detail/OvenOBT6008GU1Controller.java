/*
 * Drives the oven detail screen by reusing containers the activity already holds instead of
 * inflating its own view, which is why getView returns null. onCreate looks up the shared
 * containers through DeviceDetailViewAgent and leaves only the title bar, the web area and two
 * divider views visible. It then draws the title bar. refreshNativeUI runs from there and from
 * onVMChanged, mirroring the OvenOBT6008GU1VM's name, power and online state into the title and
 * the right-hand power icon. Taps on that icon ask the view model to run its power command.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.oven.detail;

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
import com.galdarix.uhome.uplus.device.presentation.devices.oven.list.OvenOBT6008GU1VM;

public class OvenOBT6008GU1Controller extends AbsDeviceController implements View.OnClickListener {
    private Activity activity;
    private OvenOBT6008GU1VM obt6008GU1VM;
    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;


    /**
     * The view model exists from construction, while views are looked up only in onCreate.
     */
    public OvenOBT6008GU1Controller(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        obt6008GU1VM = new OvenOBT6008GU1VM(deviceInfo);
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
            TextView title = (TextView) activity.findViewById(R.id.title_center);
            title.setText(activity.getString(R.string.oven));

            ImageView ivRight = (ImageView) activity.findViewById(R.id.title_right);
            ivRight.setVisibility(View.VISIBLE);
            // The icon image follows isPower: the on image while powered, the off image otherwise.
            if (obt6008GU1VM.isPower()) {
                ivRight.setImageResource(R.drawable.device_power_on);
            } else {
                ivRight.setImageResource(R.drawable.device_power_off);
            }

            // Disabling the icon while offline keeps it from delivering clicks, so power commands
            // are sent only for an online device.
            if(obt6008GU1VM.isOnline()){
                ivRight.setEnabled(true);
            }else {
                ivRight.setEnabled(false);
            }
            // The generic oven label set above is replaced by the device name from the view model.
            title.setText(obt6008GU1VM.getName());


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
    public void onClick(View view) {
        if (obt6008GU1VM != null) {
            if (view.getId() == R.id.title_right) {
                // setUICallback comes from the base controller and receives the clicked id and
                // true; execPower runs the power command with that callback.
                obt6008GU1VM.execPower(setUICallback(view.getId(), true));
            }
        }
    }

}
