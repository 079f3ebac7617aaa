/*
 * Builds the sleep pillow detail screen inside containers supplied by DeviceDetailViewAgent and
 * keeps it in step with a SleepPillowVM. The constructor creates the view model, and onCreate
 * inflates and looks up the views and paints them once. Every view-model change then repaints the
 * title, top and main panels. The views must be set up before refreshStatus runs, because the
 * refresh methods use the looked-up fields directly.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smarthome.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class SleepPillowController extends AbsDeviceController{

    private static final String TAG = SleepPillowController.class.getSimpleName();
    /**
     * Each instance keeps its own view model, set by its constructor.
     */
    private SleepPillowVM sleepPillowVM = null;
    private Activity activity;
    private String attrDefaultValue;
    private View deviceBg;
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private TextView titleView;
    private TextView tvUserLocation;
    private TextView tvSleepStatus;
    private ImageView btnPowerView;

    public SleepPillowController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        // Read once here and shown in both main-panel text fields while the device is offline.
        attrDefaultValue = activity.getString(R.string.device_attr_default_value);
        sleepPillowVM = new SleepPillowVM(activity, deviceInfo);
    }

    @Override
    public void onCreate() {
        // getDeviceVM returns this same field, so the line reassigns the instance built in the
        // constructor.
        sleepPillowVM = (SleepPillowVM)this.getDeviceVM();
        initViews();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return sleepPillowVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // Returns null because the screen is built in the agent's shared layouts rather than in a
        // view of its own.
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }
    
    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        // The title's operate button is hidden, so this screen offers no power control.
        btnPowerView.setVisibility(View.GONE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        
        // Each layout is inflated with a null parent and then added to its container, so the
        // lookups below find the new views by searching inside layoutTop and layoutMain.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.all_device_sleeping_pillow_main, null));
        
        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView)layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView)layoutTop.findViewById(R.id.iv_wifi);
        tvUserLocation = (TextView)layoutMain.findViewById(R.id.tv_user_location);
        tvSleepStatus = (TextView)layoutMain.findViewById(R.id.tv_sleep_status);
    }
    
    private void refreshTopPanel() {
        deviceStatusIcon.setImageResource(sleepPillowVM.getDeviceStatusIcon());
    }

    private void refreshTitlePanel() {
        // Online picks the blue background and icon, and offline picks the grey ones.
        if (sleepPillowVM.isOnline()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }
        if (sleepPillowVM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.sleep_pillow_blue);
        } else {
            deviceIcon.setImageResource(R.drawable.sleep_pillow_grey);
        }
        titleView.setText(sleepPillowVM.getName());
    }
    
    private void refreshMainPanel() {
        // When offline, both fields show the default attribute text instead of querying the view
        // model, whose getters read the device.
        if (sleepPillowVM.isOnline()) {
            tvUserLocation.setText(sleepPillowVM.getCurrentLocation());
            tvSleepStatus.setText(sleepPillowVM.getCurrentSleepStatus());
        } else {
            tvUserLocation.setText(attrDefaultValue);
            tvSleepStatus.setText(attrDefaultValue);
        }
    }
    
    /**
     * Called from onCreate after initViews and from onVMChanged; each panel refresh depends on the
     * fields set in initViews.
     */
    public void refreshStatus() {
        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
    }
}
