/*
 * Builds the detail screen for a light device: onCreate fetches the shared title, top and main
 * areas from the host activity, inflates a top panel and a checkbox panel into them, and paints
 * them from the SafetyLightVM. Each VM change comes back through onVMChanged and repaints the
 * title, top and main panels in that order. Power commands reach the VM from the checkbox click
 * and from onClick, while the title operate button is hidden.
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
import com.galdarix.uhome.uplus.device.presentation.devices.safety.list.SafetyLightVM;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防灯
 */
public class SafetyLightController extends AbsDeviceController implements View.OnClickListener {
	private ImageView btnPowerView;// 电源按钮
	private ViewGroup layoutTop;// top view
	private ViewGroup layoutMain;// main view
	private TextView titleView;// title view
	private ImageView deviceIcon;// 灯图标
	private ImageView deviceStatusIcon;// 灯wifi状态图标
	private DeviceAttributeView attrView;// 设备属性View
	private View deviceBg;
	private Activity activity;
	private SafetyLightVM safetyLightVM;// 安防灯VM模型
	private CheckBox lightPower;//灯开关

	/**
	 * The VM is created at construction, so getDeviceVM returns it from the start; onCreate reads
	 * it back through that same call.
	 */
	public SafetyLightController(Activity activity, DeviceInfo deviceInfo) {
		super();
		this.activity = activity;
		safetyLightVM = new SafetyLightVM(deviceInfo);
	}

	/**
	 * Views must be looked up before listeners are attached and before the first refresh, because
	 * both of those steps use the view fields and would dereference null views if run first.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		safetyLightVM = (SafetyLightVM) getDeviceVM();

		initViews();
		addListeners();
		refreshStatus();
	}

	/**
	 * Adds the shared top layout and the light's main layout to the activity containers and caches
	 * their child views. Top-panel views are looked up under layoutTop, and the checkbox is looked
	 * up under layoutMain.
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

		layoutMain = (LinearLayout) activity.findViewById(R.id.layout_main);
		View mainView = inflater.inflate(R.layout.device_detail_safety_light, null);
		layoutMain.addView(mainView);

		lightPower = (CheckBox) layoutMain.findViewById(R.id.cb_safety_light);
		// A checkbox tap asks the VM to toggle power; the box's checked state is then reset from
		// VM state on the next refresh rather than kept from the tap.
		lightPower.setOnClickListener(v -> safetyLightVM.execPower()); 
	}

	private void addListeners() {
		btnPowerView.setOnClickListener(this);
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return safetyLightVM;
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

	private void refreshStatus() {
		refreshTitlePanel();
		refreshTopPanel();
		refreshMainPanel();
	}

	/**
	 * The operate button takes its enabled and selected flags from the VM's power sub-model, even
	 * though initViews hides it.
	 */
	private void refreshTitlePanel() {
		btnPowerView.setEnabled(safetyLightVM.getPowerVM().isEnable);
		btnPowerView.setSelected(safetyLightVM.getPowerVM().isSelect);
		titleView.setText(safetyLightVM.getName());
	}

	/**
	 * The icon and background show the on state only when the light is both online and powered, so
	 * an offline light with a stale power flag still shows off.
	 */
	private void refreshTopPanel() {
		// 灯名字
		titleView.setText(safetyLightVM.getName());
		// 灯设备状态
		deviceStatusIcon.setImageResource(safetyLightVM.getDeviceStatusIcon());
		// 灯开关状态图标
		deviceIcon.setImageResource(
				safetyLightVM.isOnline() && safetyLightVM.isPower() ? R.drawable.dev_detail_safety_light_sel
						: R.drawable.dev_detail_safety_light_nor);
		// top 部分的灯背景
		deviceBg.setEnabled(safetyLightVM.isOnline() && safetyLightVM.isPower());

		String defaultValue = activity.getString(R.string.device_attr_default_value);
		List<DeviceAttributeView.Item> items = new ArrayList<>();
	}

	/**
	 * The checkbox is clickable only while the light is online, and it shows checked only when the
	 * light is online and powered, the same rule as the top icon.
	 */
	private void refreshMainPanel() {
		lightPower.setEnabled(safetyLightVM.isOnline());
		lightPower.setChecked(safetyLightVM.isOnline() && safetyLightVM.isPower());
	}

	/**
	 * Dispatches by view id: the title_left id goes back through the activity, the title_right id
	 * sends the power command, and any other id is ignored. Only btnPowerView is registered with
	 * this listener.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left) {
			activity.onBackPressed();
		} else if (v.getId() == R.id.title_right) {
			safetyLightVM.execPower();
		}
	}

}
