/*
 * Drives a read-only detail screen for an air-quality box. It fills the shared top panel with a
 * background, device icon, status icon and title, and shows humidity, temperature, PM2.5 and VOC
 * readings in the attribute area. The constructor builds the view model. onCreate, run through
 * prepareCreate, inflates and finds the views, hooks listeners and draws once; after that, every
 * model change redraws through onVMChanged. The title's operate button is hidden.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.AirBoxVM;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;

import java.util.ArrayList;
import java.util.List;

public class AirBoxController extends AbsDeviceController implements View.OnClickListener {

    /**
     * Per instance, so each controller sees the model of its own device.
     */
    private AirBoxVM airBoxVM = null;

    private Activity activity;
    private ImageView btnPowerView;

    private TextView titleView;

    private ViewGroup layoutTop;


    private View deviceBg;

    private DeviceAttributeView arrView;

    private ImageView deviceStatusIcon;

    private ImageView deviceIcon;

    public AirBoxController(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        airBoxVM = new AirBoxVM(device);
    }


    @Override
    public void onCreate() {
        // getDeviceVM returns this same field, so the assignment keeps the model built in the
        // constructor.
        airBoxVM = (AirBoxVM) this.getDeviceVM();
        initViews();
        addListeners();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return airBoxVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // There is no standalone view: all content goes into the activity's shared containers in
        // initViews.
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    /**
     * Must run before refreshStatus, which uses every view found here. The top layout is inflated
     * into the activity's shared top container, while the attribute area is looked up on the
     * activity itself and made visible.
     */
    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.GONE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
        arrView.setVisibility(View.VISIBLE);
    }

    private void refreshTitlePanel() {
        if (airBoxVM.isRunning()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
            deviceIcon.setImageResource(R.drawable.air_box_icon_select);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
            deviceIcon.setImageResource(R.drawable.air_box_icon_normal);
        }
        deviceStatusIcon.setImageResource(airBoxVM.getDeviceStatusIcon());
        titleView.setText(airBoxVM.getName());

        List<DeviceAttributeView.Item> items = new ArrayList<DeviceAttributeView.Item>();
        // When not running, all four labels show the placeholder string instead of readings, so
        // the attribute area always gets four items.
        if (airBoxVM.isRunning()) {
            // Units are appended here: a humidity value of 45 shows as "45%". PM2.5 and VOC are
            // shown exactly as the model returns them.
            items.add(new DeviceAttributeView.Item(airBoxVM.getHumidity() + "%", "湿度"));
            items.add(new DeviceAttributeView.Item(airBoxVM.getTemperature() + "°C", "室温"));
            items.add(new DeviceAttributeView.Item(airBoxVM.getPm2d5(), "PM2.5"));
            items.add(new DeviceAttributeView.Item(airBoxVM.getVoc(), "VOC"));
        } else {
            String attrDefaultValue = activity.getString(R.string.device_attr_default_value);
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "湿度"));
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "室温"));
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "PM2.5"));
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "VOC"));
        }
        arrView.setItems(items);
    }


    /**
     * Single redraw entry point, used both on create and on every model change.
     */
    public void refreshStatus() {
        refreshTitlePanel();
    }

    public void addListeners() {
        btnPowerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                activity.onBackPressed();
                break;
        }
    }


}
