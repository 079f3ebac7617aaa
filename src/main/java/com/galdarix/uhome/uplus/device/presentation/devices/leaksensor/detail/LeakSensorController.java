/*
 * Drives the leak sensor's device-detail screen. onCreate inflates a top header and a right-hand
 * status panel into containers it gets from DeviceDetailViewAgent and keeps their child views in
 * fields. Each view-model change then repaints the title and the status through onVMChanged. All
 * state comes from a LeakSensorVM built in the constructor from the DeviceInfo. onCreate must run
 * before any onVMChanged call, because the refresh methods use the view fields it fills.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.leaksensor.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

/**
 * 漏水传感器控制中心
 */
public class LeakSensorController extends AbsDeviceController {

    private Activity activity;
    private LeakSensorVM leakSensorVM;

    private TextView titleText;
    private ImageView titleOperate;
    private View topBg;
    private ImageView topIcon;
    private ImageView topNetIcon;
    private LinearLayout layoutRight;

    private TextView rightKey;
    private TextView rightValue;

    public LeakSensorController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        this.leakSensorVM = new LeakSensorVM(deviceInfo);
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return this.leakSensorVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // Returns null because the content is placed in the activity's shared detail containers
        // rather than in a view of its own.
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshTitlePanel();
        refreshStatus();
    }

    /**
     * 初始化界面
     */
    @Override
    public void onCreate() {
        titleText = DeviceDetailViewAgent.getTitleView(activity);
        titleOperate = DeviceDetailViewAgent.getTitleOperateView(activity);
        // The title button is hidden, yet refreshTitlePanel still sets its enabled state and icon
        // on every model change.
        titleOperate.setVisibility(View.GONE);

        // 进来时的顶部界面
        ViewGroup topLayout = DeviceDetailViewAgent.getLayoutTop(activity);
        // Inflated with no parent and then added, so the findViewById calls on topLayout below
        // search this new subtree.
        topLayout.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        topBg = topLayout.findViewById(R.id.device_top);
        topIcon = (ImageView) topLayout.findViewById(R.id.device_icon);
        topNetIcon = (ImageView) topLayout.findViewById(R.id.iv_wifi);

        // 右上 状态
        layoutRight = (LinearLayout) topLayout.findViewById(R.id.top_right_area);
        // The key/value panel goes inside the header inflated above, so this step must come after
        // that inflation.
        layoutRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right, null));

        rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
        rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);

        // Paints the status once at creation, before any model change arrives; the title is filled
        // only by onVMChanged.
        refreshStatus();
    }

    private void refreshTitlePanel() {
        titleText.setText(leakSensorVM.getName());
        titleOperate.setEnabled(leakSensorVM.isOnline());
        // The icon comes from the power bean, which LeakSensorVM.init fixes to the power-on
        // drawable.
        titleOperate.setImageResource(leakSensorVM.getPowerVM().icon);
    }

    /**
     * 刷新界面
     */
    private void refreshStatus() {
        // RIGHT
        rightKey.setText(activity.getString(R.string.leak_sensor_status));
        // getOnOffStatus returns a string resource id, not text, so the setText(int) overload
        // resolves it; the id is set when the model syncs.
        rightValue.setText(leakSensorVM.getOnOffStatus());

        // Sets the network icon from the online state; the background and icon chosen here are
        // replaced by the block below.
        if(leakSensorVM.isOnline()) {
            topNetIcon.setImageResource(R.drawable.ic_device_state_running);
            topBg.setBackgroundResource(R.drawable.device_bg_blue);
            topIcon.setBackgroundResource(R.drawable.ic_device_leak_detail_selected);
        } else {
            topNetIcon.setImageResource(R.drawable.ic_device_state_offline);
            topBg.setBackgroundResource(R.drawable.device_bg_grey);
            topIcon.setBackgroundResource(R.drawable.ic_device_leak_detail_normal);
        }

        // This runs after the online block, so while online the background and icon follow
        // isPower. An offline sensor keeps the grey background and normal icon.
        if (leakSensorVM.isOnline() && leakSensorVM.isPower()) {
            topBg.setBackgroundResource(R.drawable.device_bg_blue);
            topIcon.setBackgroundResource(R.drawable.ic_device_leak_detail_selected);
        } else {
            // Example: an online sensor with isPower false gets the running network icon, but a
            // grey background and the normal icon.
            topBg.setBackgroundResource(R.drawable.device_bg_grey);
            topIcon.setBackgroundResource(R.drawable.ic_device_leak_detail_normal);
        }
    }

}
