/*
 * Shows a fixed list card for a sweeping robot that has no device VM behind it. The title, device
 * icon and state image are set once in initViews. The power, warning and lock views are hidden.
 * onVMChanged does nothing, and getDeviceVM returns null. Tapping the mode area looks up the
 * launch intent of the app package held in appName and starts it in a new task, or falls back to a
 * toast when no launch intent is found.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.ui.widget.MToast;

/**
 * @file : SweepingRobotController.java
 */
public class SweepingRobotController extends AbsDeviceController implements View.OnClickListener {
    private View mRootView;
    private Activity activity;

    private ImageView mIvDeviceIcon;
    private TextView mTvDeviceName;
    private ImageView mIvWarning;
    private TextView mTvLock;
    private ImageView mIvWifiIcon;
    private ImageView mBtnPower;

    private ImageView mBtnMode;

    private View mLayoutMode;

    /**
     * Package name whose launcher intent is requested when the mode area is tapped.
     */
    private String appName="com.yugong.Backome";
    /**
     * 构造函数
     * @param activity
     * @param device
     */
    public SweepingRobotController(Activity activity, UpLegacyDevice device) {
        // The activity is kept for view inflation, getActivity and launching the external app.
        this.activity = activity;
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_sweeping_robot, null);
    }

    /**
     * Empty because the card has no VM state to reflect.
     */
    @Override
    protected void onVMChanged() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        mIvDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
        mTvDeviceName = (TextView) mRootView.findViewById(R.id.tv_device_title);
        mBtnPower = (ImageView) mRootView.findViewById(R.id.iv_power);
        // Power, warning and lock views are hidden because this card offers none of those
        // controls.
        mBtnPower.setVisibility(View.GONE);
        mIvWarning = (ImageView) mRootView.findViewById(R.id.iv_warning);
        mIvWarning.setVisibility(View.GONE);
        mTvLock = (TextView) mRootView.findViewById(R.id.tv_locked);
        mTvLock.setVisibility(View.GONE);
        mIvWifiIcon = (ImageView) mRootView.findViewById(R.id.iv_wifi_icon);

        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        // The mode area is the card's only click target.
        mLayoutMode.setOnClickListener(this);

        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode_icon);

        // Title and images are fixed here and never change afterwards.
        mTvDeviceName.setText("扫地机器人(客厅)");
        mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_sweeping_robot_online);
        mIvWifiIcon.setImageResource(R.drawable.ic_device_state_running);
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        // Callers get no VM from this controller.
        return null;
    }

    /**
     * @return the Activity
     */
    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View view) {
        // Only the mode area is handled; any other view id is ignored.
        switch (view.getId()) {
            case R.id.layout_mode:
               startNewApp();
                break;
        }
    }
    private void startNewApp(){
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appName);
        if (intent != null) {
            // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task, and
            // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED resets that task when it is brought to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(intent);
        } else {
            // Without a launch intent, the user gets an MToast saying the app is not installed.
            new MToast(activity,"未安装回吧APP");
        }
    }
}
