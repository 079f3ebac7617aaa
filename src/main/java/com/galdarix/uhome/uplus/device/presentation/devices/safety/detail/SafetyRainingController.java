/*
 * Builds a read-only detail screen for a rain and wind sensor: onCreate inflates the shared top
 * panel and reuses the light's main layout with its checkbox hidden, then paints everything from
 * the SafetyRainingVM. No click handlers are registered, so the screen changes only through
 * onVMChanged. Each repaint sets the name, status icon, on/off icon and background from online
 * state, then rebuilds two attribute rows.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.list.SafetyRainingVM;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;

import java.util.ArrayList;
import java.util.List;

public class SafetyRainingController extends AbsDeviceController {
	private ImageView btnPowerView;// 电源按钮
	private ViewGroup layoutTop;// top view
	private ViewGroup layoutMain;// main view
	private TextView titleView;// title view
	private ImageView deviceIcon;//图标
	private ImageView deviceStatusIcon;//状态图标
	private DeviceAttributeView attrView;//设备属性View
	private View deviceBg;
	private CheckBox safetyCtrl;
	private List<DeviceAttributeView.Item> items;
	private Activity activity;
	private SafetyRainingVM safetyRainingVM;//安防VM模型

	/**
	 * The VM is created here, so getDeviceVM returns it before onCreate reads it back.
	 */
	public SafetyRainingController(Activity activity, DeviceInfo deviceInfo) {
		super();
		this.activity = activity;
		safetyRainingVM = new SafetyRainingVM(deviceInfo);
	}

	/**
	 * Views are looked up before the first refresh because refreshStatus uses them; unlike the
	 * other controllers, there is no listener step.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		safetyRainingVM = (SafetyRainingVM) getDeviceVM();

		initViews();
		refreshStatus();
	}

	/**
	 * The main layout is the light's checkbox panel; hiding its checkbox leaves no control on
	 * screen. The title operate button is hidden as well.
	 */
	private void initViews() {
		titleView = DeviceDetailViewAgent.getTitleView(activity);
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
		btnPowerView.setVisibility(View.GONE);
		layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View topView = inflater.inflate(R.layout.device_detial_top, null);
		layoutTop.addView(topView);

		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
		deviceBg = layoutTop.findViewById(R.id.device_top);
		attrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
		attrView.setVisibility(View.VISIBLE);
		items = new ArrayList<>();

		layoutMain = (LinearLayout) activity.findViewById(R.id.layout_main);
		View mainView = inflater.inflate(R.layout.device_detail_safety_light, null);
		layoutMain.addView(mainView);

		safetyCtrl = (CheckBox) layoutMain.findViewById(R.id.cb_safety_light);
		safetyCtrl.setVisibility(View.GONE);
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return safetyRainingVM;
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
		refreshStatus();
	}

	/**
	 * Unlike the light screen, the on/off icon and background depend only on online state, with no
	 * power check.
	 */
	private void refreshStatus() {
		boolean isEnable = safetyRainingVM.isOnline();
		// 设备名字
		titleView.setText(safetyRainingVM.getName());
		// 设备状态
		deviceStatusIcon.setImageResource(safetyRainingVM.getDeviceStatusIcon());
		// 状态图标
		deviceIcon.setImageResource(isEnable ? R.drawable.dev_detail_safety_fengyu_sel
				: R.drawable.dev_detail_safety_fengyu_nor);
		// top 部分的背景
		deviceBg.setEnabled(safetyRainingVM.isOnline());
		refreshAttrs();
	}

	/**
	 * Clears and refills the list on every call so rows don't accumulate. When online, the rain
	 * and wind speed values come from the VM as given; when offline, both rows show the default
	 * placeholder. The same two labels keep the same order in both cases.
	 */
	private void refreshAttrs() {
		if (items != null) {
			items.clear();
		}
		String defaultValue = activity.getString(R.string.device_attr_default_value);
		// 属性
		if (safetyRainingVM.isOnline()) {
			items.add(new DeviceAttributeView.Item(safetyRainingVM.getRaining(), activity.getString(R.string.safety_raining_rain)));
			items.add(
					new DeviceAttributeView.Item(safetyRainingVM.getWindSpeed(), activity.getString(R.string.safety_raining_windspeed)));
		} else {
			items.add(new DeviceAttributeView.Item(defaultValue, activity.getString(R.string.safety_raining_rain)));
			items.add(new DeviceAttributeView.Item(defaultValue, activity.getString(R.string.safety_raining_windspeed)));
		}
		attrView.setItems(items);
	}
}
