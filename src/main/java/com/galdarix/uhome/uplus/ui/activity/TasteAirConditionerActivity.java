/*
 * Runs an air conditioner control screen whose power, temperature, mode, fan speed and
 * extra-function state lives only in this activity and in an AirConditionVM built with no
 * argument, and is never sent anywhere. onCreate must call initView, initPop, addListeners and
 * refreshStatus in that order, because each later step uses views or adapters the earlier ones
 * create. Button clicks go to onClick: it keeps the temperature within 16 to 30, toggles power, or
 * fills a shared popup list with modes or speeds. Taps on popup items and extra-function items
 * both go to onItemClick, which tells them apart by the string resource id each item view holds.
 * While the lock item is selected, every input is ignored except back and the lock item.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.presentation.devicelist.GuideForDeviceActivity;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AirConditionVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.DeviceExtendAdapter;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;

/**
 * 空调的产品控制页面
 */
public class TasteAirConditionerActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 界面控件 */
	private TextView titleView;
	private ImageView btnPowerView;
	private ViewGroup layoutTop;
	private ViewGroup layoutExtend;
	private ViewGroup layoutMain;
	private TextView txtIndoorTem;
	private ImageView deviceStatusIcon;
	private View deviceBg;
	private ImageView deviceIcon;
	private TextView tvTempture;
	private TextView tvTemptureUnit;
	private ControlButton btnMode;
	private ControlButton btnSpeed;
	private ImageView btnAdd;
	private ImageView btnReduce;
	private NoScrollGridView gridView;

	/** 设备面板中使用 */
	private AirConditionVM airConditionVM;

	/** 模式和风速弹出框 */
	private ItemPopupWindow itemPop;
	private NoScrollGridView itemPopGrid;
	
	/** 模式和风速数据 */
	private ArrayList<ItemButtonBean> popList;
	private ItemPopupWindowAdapter itemPopAdapter;

	/** 其他功能 */
	private ArrayList<ItemButtonBean> extendList;
	private DeviceExtendAdapter deviceExtendAdapter;

	/** 界面设置数据 */
	private int temperature = 22;
	private int deviceNameId = R.string.air_conditioner;
	private boolean isPower = true;
	private int extendSelectedIndex = -1;
	private boolean isLocked = false;
	private boolean isElectClickable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_detail_taste_activity);
		// 转向设备指引界面
		if (!PreferencesUtils.getBoolean(this, "guide_for_device_detail", false)) {
			Intent intent = new Intent(this, GuideForDeviceActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
		}
		airConditionVM = new AirConditionVM(null);
		initView();
		initPop();
		addListeners();
		refreshStatus();
	}

	/**
	 * 初始化所有UI
	 */
	private void initView() {
		titleView = DeviceDetailViewAgent.getTitleView(this);
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(this);
		btnPowerView.setVisibility(View.VISIBLE);
		layoutTop = DeviceDetailViewAgent.getLayoutTop(this);
		layoutMain = DeviceDetailViewAgent.getLayoutMain(this);
		layoutExtend = DeviceDetailViewAgent.getLayoutExtend(this);

		// Each host container gets its own inflated layout, and the findViewById calls below look
		// views up inside the matching container.
		layoutTop.addView(LayoutInflater.from(this).inflate(R.layout.device_detial_top, null));
		layoutMain.addView(LayoutInflater.from(this).inflate(R.layout.device_air_condition, null));
		layoutExtend.addView(LayoutInflater.from(this).inflate(R.layout.device_air_condition_extend, null));
		
		
		
		// Hides the timer on/off row, which this screen does not drive.
		layoutExtend.findViewById(R.id.layout_time_on_off).setVisibility(View.GONE);

		deviceBg = layoutTop.findViewById(R.id.device_top);
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

		btnReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
		btnAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);
		btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
		tvTempture = (TextView) layoutMain.findViewById(R.id.tv_temperature);
		tvTemptureUnit = (TextView) layoutMain.findViewById(R.id.tv_ssd);
		btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);

		gridView = (NoScrollGridView) layoutExtend.findViewById(R.id.grid_devie_detail);

		// The adapter shares extendList, so setting isSelect on its items and then notifying the
		// adapter redraws the grid.
		extendList = new ArrayList<ItemButtonBean>();
		extendList.addAll(airConditionVM.getExtendList());
		deviceExtendAdapter = new DeviceExtendAdapter(this, extendList);
		gridView.setAdapter(deviceExtendAdapter);

		((ItemButtonBean) airConditionVM.getModeList().get(0)).isSelect = true;
		// The first mode is preselected, and changeMode(0) maps to the heat mode, which also sets
		// isElectClickable to true. This line keeps the flag consistent with that preselected
		// mode.
		isElectClickable = true;
		((ItemButtonBean) airConditionVM.getSpeedList().get(0)).isSelect = true;

		// Must run after all views and extendList exist, because swtichPower and setClickable use
		// them.
		refreshTitlePanel();
	}

	/**
	 * 加载标题栏上面的信息栏
	 */
	private void refreshTitlePanel() {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.top_right_area);
		viewGroup.setVisibility(View.VISIBLE);
		// The inflated panel is added to the title area, but it is then looked up through
		// layoutTop, so that container must enclose the title area.
		viewGroup.addView(LayoutInflater.from(this).inflate(R.layout.device_condition_top_right,
				null));
		txtIndoorTem = (TextView) layoutTop.findViewById(R.id.tv_top_right_value);
		txtIndoorTem.setText("22℃");
		tvTempture.setText("" + temperature);
		swtichPower();

		tvTempture.setText("" + temperature);
		titleView.setText(deviceNameId);
	}

	/**
	 * 切换电源状态，值为false、true
	 */
	private void swtichPower() {
		// The status icon is reset to the Wi-Fi image here even when locked, and the lock image
		// comes back only when the lock item is toggled again.
		deviceStatusIcon.setImageResource(R.drawable.ic_wifi);
		if (isPower) {
			deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
			deviceIcon.setImageResource(R.drawable.air_condition_icon_select);
			btnPowerView.setImageResource(airConditionVM.getPowerVM().icon);
			btnMode.setTextColor(R.color.device_font_blue);
			btnSpeed.setTextColor(R.color.device_font_blue);
			tvTempture.setTextColor(getResources().getColor(R.color.device_font_blue));
			tvTemptureUnit.setTextColor(getResources().getColor(R.color.device_font_blue));
			btnMode.setBackgroud(airConditionVM.getModeVM().background);
			btnSpeed.setBackgroud(airConditionVM.getModeVM().background);
		} else {
			deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
			deviceIcon.setImageResource(R.drawable.air_condition_icon_normal);
			btnPowerView.setImageResource(airConditionVM.getPowerVM().background);
			btnMode.setTextColor(R.color.msg_center_content_color);
			btnSpeed.setTextColor(R.color.msg_center_content_color);
			tvTempture.setTextColor(getResources().getColor(R.color.device_font_gray));
			tvTemptureUnit.setTextColor(getResources().getColor(R.color.device_font_gray));
			btnMode.setBackgroud(airConditionVM.getModeVM().icon);
			btnSpeed.setBackgroud(airConditionVM.getModeVM().icon);
		}
		setClickable();
	}

	/**
	 * 设置当前状态下点击功能是否可用
	 */
	private void setClickable() {
		// When power is off, the temperature, mode and speed buttons stop taking clicks and the
		// extra grid loses its item listener.
		btnReduce.setClickable(isPower);
		btnAdd.setClickable(isPower);
		btnMode.setClickable(isPower);
		btnSpeed.setClickable(isPower);

		gridView.setClickable(isPower);

		if (isPower) {
			gridView.setOnItemClickListener(this);
			// Restores the extra item whose selection was saved at power-off, for example index 2
			// saved, then power on sets extendList[2] selected again.
			if (extendSelectedIndex != -1) {
				extendList.get(extendSelectedIndex).isSelect = true;
				deviceExtendAdapter.notifyDataSetChanged();
			}
		} else {
			gridView.setOnItemClickListener(null);
			// Saves the index of the selected extra item and clears every selection. If several
			// were selected, the loop keeps only the last index, so only that item comes back at
			// power-on.
			extendSelectedIndex = -1;
			for (ItemButtonBean itemBean : extendList) {
				if (itemBean.isSelect) {
					extendSelectedIndex = extendList.indexOf(itemBean);
				}
				itemBean.isSelect = false;
			}
			deviceExtendAdapter.notifyDataSetChanged();
		}
	}

	public void initPop() {
		popList = new ArrayList<ItemButtonBean>();
		// itemPopGrid comes from the popup's content view, so addListeners cannot run before this
		// method.
		itemPop = new ItemPopupWindow(this, 2);
		itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
		itemPopAdapter = new ItemPopupWindowAdapter(this, popList);
		itemPopGrid.setAdapter(itemPopAdapter);
	}

	/**
	 * 添加各个控件的点击事件
	 */
	public void addListeners() {
		// returnIcon(ImageView)
		findViewById(R.id.nav_icon_back).setOnClickListener(this);
		// powerIcon(ImageView)
		btnPowerView.setOnClickListener(this);
		btnMode.setOnClickListener(this);
		// 温度调节
		btnReduce.setOnClickListener(this);
		// 温度调节
		btnAdd.setOnClickListener(this);
		// 模式按钮
		btnMode.setOnClickListener(this);
		// 风速按钮
		btnSpeed.setOnClickListener(this);
		// 模式,风速弹出框选择监听事件
		itemPopGrid.setOnItemClickListener(this);
		// gridview设备监听事件
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 显示模式或风速弹出框
	 *
	 */
	public void showPop(final int pos) {
		// Acts as a toggle: clicking the mode or speed button while the popup is open closes it
		// instead of switching its contents. pos is 0 for mode and 1 for speed and is passed on to
		// showAsDropDown.
		if (itemPop.isShowing()) {
			itemPop.dismiss();
		} else {
			itemPop.showAsDropDown(layoutMain, pos);
		}
	}

	public void refreshStatus() {
		refreshMainPanel();
		refreshExtendPanel();
	}

	private void refreshExtendPanel() {
		refreshExtend();
	}

	private void refreshMainPanel() {
		refreshMode();
		refreshSpeed();
	}

	private void refreshSpeed() {
		// Shows the icon and text of the selected speed. If several items were selected, the last
		// one in the list would win.
		for (int i = 0; i < airConditionVM.getSpeedList().size(); i++) {
			if (airConditionVM.getSpeedList().get(i).isSelect) {
				btnSpeed.setIcon(airConditionVM.getSpeedList().get(i).icon);
				btnSpeed.setName(airConditionVM.getSpeedList().get(i).text);
			}
		}
	}

	private void refreshMode() {
		for (int i = 0; i < airConditionVM.getModeList().size(); i++) {
			if (airConditionVM.getModeList().get(i).isSelect) {
				btnMode.setIcon(airConditionVM.getModeList().get(i).icon);
				btnMode.setName(airConditionVM.getModeList().get(i).text);
			}
		}
	}

	private void refreshExtend() {
		// Invalidates rather than only notifying a change, so the grid rebuilds its item views
		// from extendList.
		deviceExtendAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {
		// While locked, every click except back is dropped. The lock item itself is a grid item
		// handled in onItemClick, so unlocking still works.
		if (!isLocked || R.id.nav_icon_back == v.getId()) {
			switch (v.getId()) {
			case R.id.nav_icon_back:
				onBackPressed();
				break;
			case R.id.title_right:
				isPower = !isPower;
				swtichPower();
				break;
			case R.id.btn_add:
				// The bound is checked before incrementing, so at 30 a click leaves 30 and still
				// rewrites the same text. The same holds for 16 on the reduce button.
				if (temperature < 30) {
					temperature++;
				}
				setTemperature();
				break;
			case R.id.btn_reduce:
				if (temperature > 16) {
					temperature--;
				}
				setTemperature();
				break;
			case R.id.btn_mode:
				popList.clear();
				popList.addAll(airConditionVM.getModeList());
				itemPopAdapter.notifyDataSetChanged();
				showPop(0);
				break;
			case R.id.btn_speed:
				popList.clear();
				popList.addAll(airConditionVM.getSpeedList());
				itemPopAdapter.notifyDataSetChanged();
				showPop(1);
				break;
			default:
				break;
			}
		}
	}

	private void setTemperature() {
		tvTempture.setText("" + temperature);
	}

	/**
	 * 点击弹出框子项或扩展功能项时用户选择
	 * 
	 * @param parent
	 *            AdapterView<?>
	 * @param view
	 *            View
	 * @param position
	 *            int 点击postion
	 * @param id
	 *            long 索引
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each item view's content description must hold a string resource id in decimal form.
		// Both adapters must set it, otherwise the parse fails.
		int clickResId = Integer.valueOf(view.getContentDescription().toString());
		if (!isLocked || clickResId == R.string.air_condition_extend_lock) {
			// A non-negative index means the item is one of the extra functions. -1 means it is a
			// mode or speed item from the popup.
			int resIdIndex = getResIdIndex(clickResId);
			if (resIdIndex != -1) {
				changeExtend(clickResId, resIdIndex);
			} else {
				switch (clickResId) {
				// The case order does not match the list order. For example, cool selects mode
				// index 1 and heat selects index 0. Speed a maps to index 3, d to 2, g to 0 and z
				// to 1.
				case R.string.device_mode_cool:
					isElectClickable = false;
					changeMode(1);
					break;
				case R.string.device_mode_cs:
					isElectClickable = false;
					changeMode(2);
					break;
				case R.string.device_mode_hot:
					isElectClickable = true;
					changeMode(0);
					break;
				case R.string.device_mode_sf:
					isElectClickable = false;
					changeMode(3);
					break;
				case R.string.device_mode_smart:
					isElectClickable = true;
					changeMode(4);
					break;
				case R.string.device_speed_a:
					changeSpeed(3);
					break;
				case R.string.device_speed_d:
					changeSpeed(2);
					break;
				case R.string.device_speed_g:
					changeSpeed(0);
					break;
				case R.string.device_speed_z:
					changeSpeed(1);
					break;
				}
				// After any mode or speed pick where elect is not allowed, the elect extra item is
				// deselected. This step depends on the elect id being in the extra list.
				if (!isElectClickable) {
					extendList.get(getResIdIndex(R.string.air_condition_extend_elect)).isSelect = false;
				}
			}
			itemPopAdapter.notifyDataSetChanged();
			deviceExtendAdapter.notifyDataSetChanged();
		}
	}

	private int getResIdIndex(int clickResId) {
		// The id array is read afresh on each loop step. The returned index matches extendList
		// only while that list holds the extra items in the same order.
		if (airConditionVM.getExtendStringResIdList().length > 0) {
			for (int i = 0; i < airConditionVM.getExtendStringResIdList().length; i++) {
				if (clickResId == airConditionVM.getExtendStringResIdList()[i]) {
					return i;
				}
			}
		}
		return -1;
	}

	private void changeMode(int pos) {
		// Exactly one mode ends up selected. pos must be a valid index into the mode list, and the
		// popup closes after the choice.
		for (ItemButtonBean itemData : airConditionVM.getModeList()) {
			itemData.isSelect = false;
		}
		((ItemButtonBean) airConditionVM.getModeList().get(pos)).isSelect = true;
		itemPop.dismiss();
		refreshMode();
	}

	private void changeSpeed(int pos) {
		for (ItemButtonBean itemData : airConditionVM.getSpeedList()) {
			itemData.isSelect = false;
		}
		((ItemButtonBean) airConditionVM.getSpeedList().get(pos)).isSelect = true;
		itemPop.dismiss();
		refreshSpeed();
	}

	private void changeExtend(int clickResId, int resIdIndex) {
		if (resIdIndex != -1) {
			switch (clickResId) {
			case R.string.air_condition_extend_elect:
				// The elect item toggles only in modes that set isElectClickable, which are heat
				// and smart. In other modes a tap does nothing.
				if (isElectClickable) {
					extendList.get(resIdIndex).isSelect = !extendList.get(resIdIndex).isSelect;
				}
				break;
			case R.string.air_condition_extend_health:
				extendList.get(resIdIndex).isSelect = !extendList.get(resIdIndex).isSelect;
				break;
			case R.string.air_condition_extend_lock:
				extendList.get(resIdIndex).isSelect = !extendList.get(resIdIndex).isSelect;
				// isLocked follows the lock item's selection, and the status icon switches to the
				// lock image while locked.
				isLocked = extendList.get(resIdIndex).isSelect;
				deviceStatusIcon.setImageResource(isLocked ? R.drawable.ic_device_state_lock
						: R.drawable.ic_wifi);
				break;
			}
		}
	}
}
