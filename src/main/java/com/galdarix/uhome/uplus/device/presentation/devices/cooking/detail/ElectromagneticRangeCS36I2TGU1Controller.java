/*
 * Drives the detail screen for an electromagnetic range by reusing the host activity's shared
 * layouts rather than a view of its own, so getView returns null. onCreate shows only the title
 * bar and the web area, then paints the title from the view model, and every view-model change
 * repaints it through refreshNativeUI. A tap on the title-right view toggles the left zone's
 * on/off state through the view model, with a DeviceUIOperationCallback built from the activity
 * and TAG.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking.detail;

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
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceUIOperationCallback;
import com.galdarix.uhome.uplus.device.presentation.devices.cooking.list.ElectromagneticRangeCS36I2TGU1VM;

public class ElectromagneticRangeCS36I2TGU1Controller extends AbsDeviceController implements View.OnClickListener {

    public static final String TAG = ElectromagneticRangeCS36I2TGU1Controller.class.getSimpleName();

    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;

    private Activity activity;
    /**
     * Made in the constructor; getDeviceVM hands this same instance to the base controller.
     */
    private ElectromagneticRangeCS36I2TGU1VM vm;

    public ElectromagneticRangeCS36I2TGU1Controller(Activity activity, DeviceInfo deviceInfo) {
        this.activity=activity;
        vm = new ElectromagneticRangeCS36I2TGU1VM(deviceInfo);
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
        mLayoutTop =DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutMain =DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutExtend =DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb =DeviceDetailViewAgent.getLayoutWeb(activity);
        mView1=activity.findViewById(R.id.view_1);
        mView2=activity.findViewById(R.id.view_2);
        // The native top, main and extend areas are hidden, so the screen consists of the title
        // bar and the web area plus the two separator views.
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
        if (vm !=null) {
            TextView titleView= (TextView) activity.findViewById(R.id.title_center);
            titleView.setText(activity.getString(R.string.electromagnetic_range));
            ImageView imgRightView= (ImageView) activity.findViewById(R.id.title_right);
            imgRightView.setVisibility(View.GONE);
            // The right title icon is hidden, yet its image follows the left zone's state (the
            // power-on drawable when isLeftOnOff is true). It is enabled only while the device is
            // online.
            if (vm.isLeftOnOff()){
                imgRightView.setImageResource(R.drawable.device_power_on);
            }else{
                imgRightView.setImageResource(R.drawable.device_power_off);
            }
            if (vm.isOnline()){
                imgRightView.setEnabled(true);
            }else {
                imgRightView.setEnabled(false);
            }
            // This overwrites the fixed range title set above, so the title finally shows the
            // device name.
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
            int i = v.getId();
            // The requested state is the negation of the current one: if isLeftOnOff is true,
            // false is sent.
            if (i == R.id.title_right) {//switch
                vm.execLeftOnOff(!vm.isLeftOnOff(), new DeviceUIOperationCallback(activity, TAG, 0, true));
            }
        }
    }
}
