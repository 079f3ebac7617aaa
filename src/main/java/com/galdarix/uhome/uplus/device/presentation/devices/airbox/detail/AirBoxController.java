/*
 * Drives the detail screen of an air monitoring box. It takes over views the shared detail
 * activity already owns through DeviceDetailViewAgent, adds its own top panel, and redraws them
 * from an AirBoxVM built from the DeviceInfo. onCreate must run before anything else touches the
 * views, since it looks them up, wires the click listener and paints the first state. After that,
 * each onVMChanged call repaints through refreshStatus. The running state switches the header
 * between blue and grey artwork, and the readings between live values and a placeholder.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airbox.detail;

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
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;

import java.util.ArrayList;
import java.util.List;

public class  AirBoxController extends AbsDeviceController implements View.OnClickListener {

	private Activity activity;
	/**
	 * Per instance, so each controller reads the VM of its own device.
	 */
	private AirBoxVM airBoxVM = null;
	private TextView titleView;
	private ImageView btnPowerView;
	private ImageView deviceIcon;//设备图标
	private ImageView deviceStatusIcon;
	private ViewGroup layoutTop; // 顶部主控布局
	private View deviceBg; // 顶部背景
	private DeviceAttributeView arrView;

	public AirBoxController(Activity activity, DeviceInfo deviceInfo) {
		this.activity = activity;
		airBoxVM = new AirBoxVM(deviceInfo);
	}

	@Override
	public void onCreate() {
		// getDeviceVM returns this same field here, so the cast keeps the VM built in the
		// constructor.
		airBoxVM = (AirBoxVM)getDeviceVM();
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
		// Returns no view of its own; the UI lives in the activity layout that initViews locates.
		return null;
	}

	@Override
	protected void onVMChanged() {
		refreshStatus();
	}

	public void initViews() {
		titleView = DeviceDetailViewAgent.getTitleView(activity);
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
		// The operate button is hidden for this device, so the listener added to it in
		// addListeners gets no taps while it stays GONE.
		btnPowerView.setVisibility(View.GONE);
		layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		// Inflating with a null parent drops the root layout params from the XML, and addView then
		// gives the header layoutTop's default params.
		View mDeviceTop = LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null);
		layoutTop.addView(mDeviceTop);

		// Looked up after the header is added, so these ids resolve inside the newly added top
		// layout.
		deviceBg = layoutTop.findViewById(R.id.device_top);
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
		// attr_area is found in the activity layout, not in the inflated header.
		arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
		arrView.setVisibility(View.VISIBLE);
	}

	/**
	 * 标题空间刷新处理
	 */
	private void refreshTitlePanel() {
		if (airBoxVM.isRunning()) {
			deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
			deviceIcon.setImageResource(R.drawable.air_box_icon_select);
		}else {
			deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
			deviceIcon.setImageResource(R.drawable.air_box_icon_normal);
		}
		deviceStatusIcon.setImageResource(airBoxVM.getDeviceStatusIcon());
		titleView.setText(airBoxVM.getName());
        List<DeviceAttributeView.Item> items = new ArrayList<>();
        // While running, units are appended to the readings, so humidity 45 becomes "45%" and
        // temperature 23 becomes "23°C". PM2.5 and VOC are shown exactly as the VM returns them.
        if (airBoxVM.isRunning()) {
            items.add(new DeviceAttributeView.Item(airBoxVM.getHumidity() + "%", "湿度"));
            items.add(new DeviceAttributeView.Item(airBoxVM.getTemperature() + "°C", "室温"));
            items.add(new DeviceAttributeView.Item(airBoxVM.getPm2d5(), "PM2.5"));
            items.add(new DeviceAttributeView.Item(airBoxVM.getVoc(), "VOC"));
        } else {
            // When not running, all four tiles keep their labels and show the same placeholder
            // string, so the tile grid stays the same.
            String attrDefaultValue = activity.getString(R.string.device_attr_default_value);
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "湿度"));
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "室温"));
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "PM2.5"));
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "VOC"));
        }
        arrView.setItems(items);
	}

	public void refreshStatus() {
		refreshTitlePanel();
	}

	public void addListeners() {

		btnPowerView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; title_left goes back through the activity's back handling.
		int id = v.getId();
		if (id == R.id.title_left) {
			activity.onBackPressed();
		} else if (id == R.id.title_right) {
		}
	}
}
