/*
 * Builds the wine cube's detail screen on the views the hosting activity supplies through
 * DeviceDetailViewAgent, and redraws them from WineCubeJC366BPU1VM. onCreate must run first. It
 * finds the title, the power button, the top panel and the attribute area, then calls onVMChanged.
 * onVMChanged reads the view model on every call and sets each image, text and enabled state from
 * it. A power tap goes to the view model, wrapped in an UpDeviceExecutionCallback built from
 * setUICallback with the button's id.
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
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WineCubeJC366BPU1VM;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen of the JC-366BPU1 wine cube, laid out like the air box's: title, power in the
 * title bar, the cabinet's top panel, and the real and set temperatures in the cube's unit. The
 * temperature is set from the list card and the position panel; this screen switches power.
 */
public class WineCubeJC366BPU1Controller extends AbsDeviceController implements View.OnClickListener {

    /**
     * The hosting activity, which supplies every view and string this controller uses.
     */
    private Activity activity;
    private WineCubeJC366BPU1VM wineCubeVM;
    private TextView titleView;
    private ImageView btnPowerView;
    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private DeviceAttributeView arrView;

    public WineCubeJC366BPU1Controller(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        wineCubeVM = new WineCubeJC366BPU1VM(device);
    }

    @Override
    public void onCreate() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setOnClickListener(this);
        ViewGroup layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // The top panel is inflated on onCreate and added to layoutTop. The background and icon
        // views are then looked up inside layoutTop.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
        arrView.setVisibility(View.VISIBLE);
        onVMChanged();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return wineCubeVM;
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
    protected void onVMChanged() {
        // The cube is drawn lit (blue background, selected icon, power-on image) only when it is
        // both online and powered. An offline cube whose last report was power on is drawn as off.
        boolean on = wineCubeVM.isOnline() && wineCubeVM.isPower();
        deviceBg.setBackgroundResource(on ? R.drawable.device_bg_blue : R.drawable.device_bg_grey);
        deviceIcon.setImageResource(on ? R.drawable.wine_cabinet_icon_select : R.drawable.wine_cabinet_icon_normal);
        deviceStatusIcon.setImageResource(wineCubeVM.getDeviceStatusIcon());
        titleView.setText(wineCubeVM.getName());
        // When the cube is offline the power button is disabled, and onClick ignores it as well.
        btnPowerView.setEnabled(wineCubeVM.isOnline());
        btnPowerView.setImageResource(on ? R.drawable.device_power_on : R.drawable.device_power_off);

        // Both temperatures take their unit from isCelsius. For example, a current temperature of
        // 12 on a Celsius cube reads 12°C.
        String unit = wineCubeVM.isCelsius() ? "°C" : "°F";
        String none = activity.getString(R.string.device_attr_default_value);
        List<DeviceAttributeView.Item> items = new ArrayList<DeviceAttributeView.Item>();
        // The real temperature needs the cube to be online, and the set temperature also needs it
        // powered. Otherwise each shows the default placeholder string.
        items.add(new DeviceAttributeView.Item(wineCubeVM.isOnline() ? wineCubeVM.getCurTemperature() + unit : none,
                activity.getString(R.string.device_temp_wine)));
        items.add(new DeviceAttributeView.Item(on ? wineCubeVM.getSetTemperature() + unit : none, "设定温度"));
        arrView.setItems(items);
    }

    @Override
    public void onClick(View view) {
        // The online check repeats the enabled state set in onVMChanged. A tap that lands after
        // the cube goes offline, but before a refresh disables the button, is therefore still
        // dropped.
        if (view == btnPowerView && wineCubeVM.isOnline()) {
            wineCubeVM.execPower(new UpDeviceExecutionCallback(setUICallback(view.getId(), true)));
        }
    }
}
