/*
 * Runs a washing machine detail screen that uses only the activity's title bar and web area, with
 * the title showing the device name and a power button. The VM is built in the constructor.
 * onCreate must run before any refresh, because initViews looks up the shared layouts and does the
 * first refresh, and refreshNativeUI looks the title views up again on each call. onVMChanged
 * repeats that refresh whenever the VM reports a change. A click on the title-bar right view,
 * delivered to onClick, asks the VM to flip the power state.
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
import com.galdarix.uhome.uplus.business.devicectl.DeviceUIOperationCallback;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashXQG8014796VM;

public class WashXQG8014796Controller extends AbsDeviceController implements View.OnClickListener{
    public static final String TAG = WashXQG8014796Controller.class.getSimpleName();
    private String mac;
    private Activity activity;
    private WashXQG8014796VM vm;

    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;


    /**
     * The VM exists from construction on, so getDeviceVM returns it even before onCreate; a null
     * device leaves mac empty and is passed to the VM as is.
     */
    public WashXQG8014796Controller(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        this.vm = new WashXQG8014796VM(activity, device);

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

    private void initViews()
    {
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);
        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);

        // Only the title bar, the web area and the two separator views stay visible, so no native
        // control panel appears on this screen.
        mLayoutTitle.setVisibility(View.VISIBLE);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.GONE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.VISIBLE);
        mView1.setVisibility(View.VISIBLE);
        mView2.setVisibility(View.VISIBLE);
        // Fills the title bar at once instead of waiting for the first VM change.
        refreshNativeUI();
    }

    private void refreshNativeUI()
    {
        if (vm != null) {
            // The generic washing machine title set here is replaced by vm.getName() at the end of
            // this block, so the device name is what stays shown.
            TextView titleView = (TextView) activity.findViewById(R.id.title_center);
            titleView.setText(activity.getString(R.string.washing_machine));
            ImageView imgRightView = (ImageView) activity.findViewById(R.id.title_right);
            imgRightView.setVisibility(View.VISIBLE);
            // The icon follows the power state while the enabled state follows connectivity: an
            // offline device keeps its last power icon but the button is disabled.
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
        // Returns null because the controller builds no view of its own and only drives layouts
        // already present in the activity.
        return null;
    }


    @Override
    public void onClick(View v) {
        // Without a VM there is nothing to send a command to, so every click is ignored.
        if(vm == null){
            return;
        }

        switch (v.getId()){
            case R.id.title_right:
                // A command is sent while the device is online, and it toggles the current power
                // state.
                if(vm.isOnline()) {
                    vm.execPower(!vm.isPower(), new DeviceUIOperationCallback(activity, TAG, 0, true));
                }
                break;
            default:
                break;
        }
    }



}
