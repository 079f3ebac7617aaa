/*
 * Builds the water clarifier detail screen inside the host activity's shared title, top and extend
 * containers, then mirrors the view model into them. onCreate takes the view model, inflates and
 * looks up the views, wires the power button and paints once; onVMChanged repaints through the
 * same refreshStatus path. The top panel reflects online and standby state, the device name, three
 * readings and a status icon. The extend panel copies the view model's life items into a list
 * shared with the grid adapter. Tapping the title-right button asks the view model to toggle
 * standby.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterclarifier.detail;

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
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class WaterClarifierController extends AbsDeviceController implements
		View.OnClickListener {

	/**
	 * Each instance keeps its own view model; the constructor and onCreate both assign it.
	 */
	private WaterClarifierVM waterClarifierVM = null;

	private TextView titleView;

	private View deviceBg;
	private ImageView deviceIcon;
	private ImageView deviceStatusIcon;

	private DeviceAttributeView topAttrView;
	private ArrayList<DeviceAttributeView.Item> topAttrItems;

	private ImageView btnPowerView;

	private NoScrollGridView gridView;
	private List<LifeItem> lifeItemList;
	private WaterClarifierExtendAdapter extendAdapter;

	private ViewGroup layoutTop;
	private ViewGroup layoutMain;
	private ViewGroup layoutExtend;

	private Activity activity;

	public WaterClarifierController(Activity activity, DeviceInfo deviceInfo) {
		this.activity = activity;
		this.waterClarifierVM = new WaterClarifierVM(deviceInfo);
	}

	@Override
	public void onCreate() {
		// getDeviceVM returns this same field, so the cast keeps the constructor's instance; it
		// must be set before initViews, which reads getExtendList from it.
		this.waterClarifierVM = (WaterClarifierVM) getDeviceVM();
		// initViews has to run before refreshStatus, because both refresh methods dereference
		// views and lists that are only created there.
		initViews();
		addListeners();
		refreshStatus();
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return waterClarifierVM;
	}

	@Override
	public Activity getActivity() {
		return this.activity;
	}

	@Override
	public View getView() {
		// No single root view is returned; initViews adds this screen's content into the host's
		// containers obtained from DeviceDetailViewAgent.
		return null;
	}

	@Override
	protected void onVMChanged() {
		// Each view model change repaints both the top panel and the extend grid from the current
		// view model values.
		refreshStatus();
	}

	private void initViews() {

		titleView = DeviceDetailViewAgent.getTitleView(getActivity());
		btnPowerView = DeviceDetailViewAgent
				.getTitleOperateView(getActivity());
		btnPowerView.setVisibility(View.VISIBLE);

		layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		layoutTop
				.addView(LayoutInflater.from(activity).inflate(
						R.layout.device_detial_top, null));

		// Looked up through the activity, so it resolves only once the top layout inflated just
		// above is attached where the activity can reach it.
		topAttrView = (DeviceAttributeView) getActivity().findViewById(
				R.id.attr_area);
		topAttrView.setVisibility(View.VISIBLE);
		topAttrItems = new ArrayList<DeviceAttributeView.Item>();

		layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
		layoutExtend.addView(LayoutInflater.from(activity).inflate(
				R.layout.device_water_clarifier_extend, null));
		layoutExtend.setVisibility(View.VISIBLE);
		// The adapter gets its own copy of the view model's list; refreshExtendPanel later refills
		// this copy in place, so the adapter's reference stays valid.
		lifeItemList = new ArrayList<LifeItem>(waterClarifierVM.getExtendList());
		extendAdapter = new WaterClarifierExtendAdapter(activity, lifeItemList);
		gridView = (NoScrollGridView) layoutExtend
				.findViewById(R.id.grid_devie_detail);
		// Two columns, so five life items lay out as rows of two, two and one.
		gridView.setNumColumns(2);
		gridView.setAdapter(extendAdapter);
		extendAdapter.notifyDataSetChanged();

		deviceBg = layoutTop.findViewById(R.id.device_top);
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
	}

	private void addListeners() {
		// Only the power button is wired here, so in practice only the title_right branch of
		// onClick is reached through this controller.
		btnPowerView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		if (id == R.id.title_left) {
			getActivity().onBackPressed();
		} else if (id == R.id.title_right) {
			// execStandby calls onStart on this callback before sending the command, then sends
			// the opposite of the last synced standby state.
			waterClarifierVM.execStandby(setUICallback(view.getId(), true));
		}

	}

	private void refreshStatus() {
		refreshTitlePanel();
		refreshExtendPanel();
	}

	private void refreshTitlePanel() {

		// 根据离线状态设置开关按钮
		if (waterClarifierVM.isOnline()) {
			// Online shows the bean's icon, which the view model sets to on or off from the
			// standby flag; offline shows its background drawable and disables the button so no
			// standby command can be sent.
			btnPowerView.setImageResource(waterClarifierVM.getPowerVM().icon);
			btnPowerView.setEnabled(true);
		} else {
			btnPowerView
					.setImageResource(waterClarifierVM.getPowerVM().background);
			btnPowerView.setEnabled(false);
		}

		// Blue background and selected icon only when online and not in standby; every other
		// combination falls back to grey and the normal icon.
		if (waterClarifierVM.isOnline()) {
			if (!waterClarifierVM.isStandby()) {
				deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
				deviceIcon
						.setImageResource(R.drawable.water_clarifier_icon_select);
			} else {
				deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
				deviceIcon
						.setImageResource(R.drawable.water_clarifier_icon_normal);
			}
		} else {
			deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
			deviceIcon
					.setImageResource(R.drawable.water_clarifier_icon_normal);
		}

		titleView.setText(waterClarifierVM.getName());

		// 设置信息项到右侧属性
		topAttrItems.clear();
		// Each getter returns "-/-" when the device is offline or the reading is empty, so the
		// three slots are always filled.
		topAttrItems.add(new DeviceAttributeView.Item(waterClarifierVM
				.getWaterAll(), getActivity().getString(
				R.string.water_clarifier_water_all)));
		topAttrItems.add(new DeviceAttributeView.Item(waterClarifierVM
				.getTdsWaterInflow(), getActivity().getString(
				R.string.water_clarifier_in_water_tds)));
		topAttrItems.add(new DeviceAttributeView.Item(waterClarifierVM
				.getTdsWaterOut(), getActivity().getString(
				R.string.water_clarifier_out_water_tds)));

		topAttrView.refreshView(topAttrItems);
		topAttrView.setVisibility(View.VISIBLE);

		// 设置右上角Wi-Fi图标
		deviceStatusIcon.setImageResource(waterClarifierVM
				.getDeviceStatusIcon());
	}

	private void refreshExtendPanel() {
		// Cleared and refilled in place rather than replaced, because the adapter holds this exact
		// list object and is then told to redraw.
		lifeItemList.clear();
		lifeItemList.addAll(waterClarifierVM.getExtendList());
		extendAdapter.notifyDataSetChanged();
	}

}
