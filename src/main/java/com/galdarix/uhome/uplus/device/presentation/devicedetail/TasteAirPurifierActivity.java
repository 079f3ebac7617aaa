/*
 * Drives an air purifier control screen from local UI state. onCreate may open a guide screen,
 * takes mode, speed and timer option lists from AirPurifierVM, and initView inflates three
 * sections into containers from DeviceDetailViewAgent before wiring the popup and listeners. All
 * methods share the field state: isPower, the option lists whose isSelect flags mark the current
 * choice, and the health and child-lock beans. Clicking mode, speed or timer fills one shared
 * popup list. Picking a popup item maps its numeric content description to a list index and
 * re-selects one bean. refreshPanel redraws the whole screen; other handlers redraw only what they
 * change.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicelist.GuideForDeviceActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.detail.AirPurifierVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class TasteAirPurifierActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * View
	 */
	private TextView titleView;
	private ImageView btnPower;
	private ImageView btnPowerView;
	private ImageView deviceIcon;
	private View deviceBg;
	private ImageView wifiStatusIcon;
	private ControlButton btnMode, btnWindSpeed, btnTimer,  btnHealth, btnChildLock,
	btnFilterStage;
	private TextView airQlyTextview;
	private DeviceAttributeView topAttrView;
	/**
	 * PopWindow
     */
	private ItemPopupWindow mItemPopWindow;
	private NoScrollGridView popItemGrid;
	private ItemPopupWindowAdapter itemPopAdapter;
	/**
	 * ViewGroup
	 */
	private ViewGroup layoutTop;
	private ViewGroup layoutMain;
	private ViewGroup layoutExtend;
	/**
	 * DATA
	 */
	private int deviceNameId = R.string.air_purifier;
	/**
	 * Passed to airPurifierVM on every change. It starts true and is flipped only by the
	 * title_right click.
	 */
	private boolean isPower = true;
	AirPurifierVM airPurifierVM;
	/**
	 * Each option list should have exactly one bean with isSelect set. onCreate selects index 0,
	 * and changeMode, changeSpeed and changeTimer keep that rule.
	 */
	private List<ItemButtonBean> modelList;
	private List<ItemButtonBean> speedList;
	private List<ItemButtonBean> timerList;
	private ItemButtonBean itemBtnHealth;

	private ItemButtonBean itemBtnChildLock;

	/**
	 * Backing list of the popup adapter. Before each show it is refilled with references to the
	 * beans of one option list, so isSelect changes on those beans show up in the popup.
	 */
	private ArrayList<ItemButtonBean> popList;

	private ArrayList<DeviceAttributeView.Item> topAttrItems;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_detail_taste_activity);
		/**
		 * 引导
		 */
		if(!UpPreference.getInstance("MAIN").getBoolean("guide_for_device_detail", false)) {
			Intent intent = new Intent(this, GuideForDeviceActivity.class);
			intent.putExtra("type", 2);
			intent.setPackage("com.galdarix.uhome.uplus");
			startActivity(intent);
		}
		airPurifierVM = new AirPurifierVM(this, null, R.drawable.dev_detial_purifier_ic);
		modelList = airPurifierVM.getModeList();
		speedList = airPurifierVM.getSpeedList();
		timerList = airPurifierVM.getTimerList();

		// Seeds the first option of each list as current. An empty list would throw
		// IndexOutOfBoundsException here.
		modelList.get(0).isSelect = true;
		speedList.get(0).isSelect = true;
		timerList.get(0).isSelect = true;

		initView();
	}

	private void initView() {
		titleView = DeviceDetailViewAgent.getTitleView(this);
		btnPower = DeviceDetailViewAgent.getTitleOperateView(this);
		
		titleView = DeviceDetailViewAgent.getTitleView(this);
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(this);
		btnPowerView.setVisibility(View.VISIBLE);

		layoutTop = DeviceDetailViewAgent.getLayoutTop(this);
		layoutMain = DeviceDetailViewAgent.getLayoutMain(this);
		layoutExtend = DeviceDetailViewAgent.getLayoutExtend(this);
		
		layoutTop.addView(LayoutInflater.from(this).inflate(R.layout.device_detial_top, null));
		layoutMain.addView(LayoutInflater.from(this).inflate(R.layout.device_air_purifier_main, null));
		layoutExtend.addView(LayoutInflater.from(this).inflate(R.layout.device_air_purifier_extend, null));
		
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		wifiStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
		deviceBg = layoutTop.findViewById(R.id.device_top);
		
		// Looked up on the whole activity rather than on layoutMain. This works because the main
		// and extend content were attached above.
		btnMode =(ControlButton) findViewById(R.id.btn_mode);
		btnWindSpeed =(ControlButton) findViewById(R.id.btn_speed);
		btnTimer =(ControlButton) findViewById(R.id.btn_timer);
		btnHealth = (ControlButton) layoutExtend.findViewById(R.id.btn_health);
		btnChildLock = (ControlButton) layoutExtend.findViewById(R.id.btn_child_lock);
		btnFilterStage = (ControlButton) layoutExtend.findViewById(R.id.btn_filter_stage);
		// Cached so onClickExtend, switchPower and refreshWiFiStatus can read and flip these beans
		// directly.
		itemBtnHealth = airPurifierVM.getHealthVM();
		itemBtnChildLock = airPurifierVM.getChildLockVM();
		/**
		 * 初始化电源状态
		 */
		airPurifierVM.setIsPower(true);
		// Order matters. refreshPanel needs the popup adapter and the views and list built by
		// addTopView, and addListeners needs popItemGrid.
		initPopWindow();
		addTopView();
		
		refreshPanel();
		addListeners();
	}
	/**
	 * Must run before any refreshTopPanel call. It creates airQlyTextview and topAttrItems, which
	 * that method uses without a null guard.
	 */
	private void addTopView(){
		ViewGroup top = (ViewGroup)findViewById(R.id.top_right_area);
		top.setVisibility(View.VISIBLE);
		top.addView(LayoutInflater.from(this).inflate(R.layout.device_air_purifier_top_right, null));
		
		airQlyTextview = (TextView) top.findViewById(R.id.tv_top_right_value);
		topAttrView = (DeviceAttributeView) findViewById(R.id.attr_area);
		topAttrView.setVisibility(View.VISIBLE);
		topAttrItems = new ArrayList<DeviceAttributeView.Item>();
	}
	private void initPopWindow(){
		popList = new ArrayList<ItemButtonBean>();
		mItemPopWindow = new ItemPopupWindow(this, 3);
		popItemGrid = (NoScrollGridView) mItemPopWindow.getContentView().findViewById(R.id.grid);
		itemPopAdapter = new ItemPopupWindowAdapter(TasteAirPurifierActivity.this, popList);
		popItemGrid.setAdapter(itemPopAdapter);
		
	}
	/**
	 * Toggles the popup. A click while it is showing dismisses it instead of reopening it. The
	 * second argument is 0 for mode, 1 for speed and 2 for timer.
	 */
	private void showPopWindow(int position){
		if(mItemPopWindow.isShowing()){
			mItemPopWindow.dismiss();
		}else{
			mItemPopWindow.showAsDropDown(layoutMain, position);
		}
	}
	/**
	 * Redraws the power icon and then every section. refreshTitlePanel ends in switchPower, which
	 * calls refreshTopPanel a second time.
	 */
	private void refreshPanel() {
		/**
		 * 电源状态按钮
		 */
		int powerIcon = airPurifierVM.getPowerVM().icon;
		btnPower.setImageResource(powerIcon);
		btnPower.setVisibility(View.VISIBLE);
		refreshTopPanel();
		refreshMainPanel();
		refreshExtendPanel();
		refreshTitlePanel();
	}

	private void refreshTitlePanel() {
		titleView.setText(deviceNameId);
		deviceIcon.setImageResource(airPurifierVM.getDeviceIcon());
		switchPower();
	}

	/**
	 * Applies isPower to the top icons and to the enabled and selected state of the control
	 * buttons. The filter button is left as it is.
	 */
	private void switchPower() {
		// This icon is replaced by refreshWiFiStatus through refreshTopPanel at the end of this
		// method.
		int wifiResId = R.drawable.ic_wifi;
		wifiStatusIcon.setImageResource(wifiResId);
		
		deviceIcon.setEnabled(isPower);
		deviceBg.setEnabled(isPower);
		btnPower.setSelected(isPower);
		btnMode.setEnabled(isPower);
		btnWindSpeed.setEnabled(isPower);
		btnTimer.setEnabled(isPower);
		btnHealth.setEnabled(isPower);
		btnChildLock.setEnabled(isPower);
		
		btnMode.setSelected(isPower);
		btnWindSpeed.setSelected(isPower);
		btnTimer.setSelected(isPower);
		
		if (isPower) {
			/**
			 * 电源打开是，应该刷新控制按钮状态
			 */
			btnMode.setTextColor(R.color.device_font_blue);
			btnWindSpeed.setTextColor(R.color.device_font_blue);
			btnTimer.setTextColor(R.color.device_font_blue);

			// The on icons are set only for selected toggles. An unselected toggle keeps whatever
			// icon it already has.
			if (itemBtnHealth.isSelect) {
				btnHealth.setTextColor(R.color.device_font_blue);
				btnHealth.setIcon(R.drawable.air_purifier_health_on);
			}
			if (itemBtnChildLock.isSelect) {
				btnChildLock.setTextColor(R.color.device_font_blue);
				btnChildLock.setIcon(R.drawable.air_purifier_chlidlock_on);
			}
			// These redraw each button from its selected bean, replacing the default names set
			// when power was off.
			refreshModel();
			refreshSpeed();
			refreshTimer();
		} else {
			/**
			 * 电源关闭，恢复初始状态
			 */
			btnMode.setName(R.string.device_mode);
			btnWindSpeed.setName(R.string.device_speed);
			btnTimer.setName(R.string.air_purifier_timer);
			
			btnMode.setBackgroud(R.drawable.icon_bg_gray);
			btnWindSpeed.setBackgroud(R.drawable.icon_bg_gray);
			btnTimer.setBackgroud(R.drawable.icon_bg_gray);
			
			btnMode.setTextColor(R.color.msg_center_content_color);
			btnWindSpeed.setTextColor(R.color.msg_center_content_color);
			btnTimer.setTextColor(R.color.msg_center_content_color);
			
			btnHealth.setIcon(R.drawable.air_purifier_health_off);
			btnHealth.setTextColor(R.color.msg_center_content_color);
			btnChildLock.setIcon(R.drawable.air_purifier_chlidlock_off);
			btnChildLock.setTextColor(R.color.msg_center_content_color);

		}
		refreshTopPanel();
	}

	private void refreshTopPanel() {
		refreshWiFiStatus();
		/**
		 * PM2.5、湿度、温度
		 */
		airQlyTextview.setText(R.string.pm_good);
		airQlyTextview.setBackgroundResource(R.drawable.bg_air_quality_2);
		
		// Cleared first so that repeated calls, at least two per refreshPanel, do not add
		// duplicate rows.
		if (topAttrItems != null && topAttrItems.size() > 0) {
			topAttrItems.clear();
		}
		// The readings are fixed literals and are not read from airPurifierVM.
		topAttrItems.add(new DeviceAttributeView.Item("15%",
				getResources().getString(R.string.humidity)));
		topAttrItems.add(new DeviceAttributeView.Item("22",
				getResources().getString(R.string.temperature)));
		topAttrItems.add(new DeviceAttributeView.Item("60",
				getResources().getString(R.string.pm_2_5)));
		
		topAttrItems.add(new DeviceAttributeView.Item(getString(R.string.pm_good),
				getResources().getString(R.string.voc)));
		
		topAttrView.refreshView(topAttrItems);
	}

	/**
	 * Precedence: power off shows standby; power on with child lock shows the lock icon; otherwise
	 * the wifi icon shows.
	 */
	private void refreshWiFiStatus() {
		int wifiResId = R.drawable.ic_wifi;
		if(isPower){
			if (itemBtnChildLock.isSelect) {
				wifiResId = R.drawable.ic_device_state_lock;
			} else {
				wifiResId = R.drawable.ic_wifi;
			}
		}else{
			wifiResId = R.drawable.ic_device_state_standby;
		}
		
		wifiStatusIcon.setImageResource(wifiResId);
	}

	/**
	 * Uses the view model's mode, speed and timer beans rather than the selected list entries.
	 * switchPower later overwrites the buttons from the lists when power is on.
	 */
	private void refreshMainPanel() {
		refreshControlButton(btnMode, airPurifierVM.getModeVM());
		refreshControlButton(btnWindSpeed, airPurifierVM.getSpeedVM());
		refreshControlButton(btnTimer, airPurifierVM.getTimerVM());
		if(itemPopAdapter != null){
			itemPopAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every selected bean redraws btnMode, so with several selected the last one wins. changeMode
	 * keeps it to one.
	 */
	private void refreshModel() {
		for (ItemButtonBean btnBean : modelList) {
			if (btnBean.isSelect) {
				refreshControlButton(btnMode, btnBean);
			}
		}
	}

	private void refreshSpeed() {
		for (ItemButtonBean btnBean : speedList) {
			if (btnBean.isSelect) {
				refreshControlButton(btnWindSpeed, btnBean);
			}
		}
	}

	private void refreshTimer() {
		for (ItemButtonBean btnBean : timerList) {
			if (btnBean.isSelect) {
				refreshControlButton(btnTimer, btnBean);
			}
		}
	}

	private void refreshExtendPanel() {
		if(airPurifierVM != null){
			/**
			 * 健康、童锁、滤网寿命控制按钮状态刷新
			 */
			refreshControlButton(btnHealth, airPurifierVM.getHealthVM());
			refreshControlButton(btnChildLock, airPurifierVM.getChildLockVM());
			/**
			 * 滤网寿命
			 */
			String textValue = getString(R.string.air_purifier_filter);
			int iconRes = R.drawable.air_purifier_filter_1;
			airPurifierVM.getFilterUsingTimeVM().icon = iconRes;
			// The text value is 0, so refreshControlButton skips the resource name and uses
			// textValue as the label.
			airPurifierVM.getFilterUsingTimeVM().text = 0;
			airPurifierVM.getFilterUsingTimeVM().textValue = textValue;
			refreshControlButton(btnFilterStage, airPurifierVM.getFilterUsingTimeVM());
		}
	}

	/**
	 * The bean's flags choose the status. For example, isSelect=false and isEnable=true gives
	 * NORMAL with the normal color. Both flags false gives DISABLE.
	 */
	private void refreshControlButton(ControlButton btn, ItemButtonBean data) {
		if (btn == null || data == null) {
			return;
		}

		ControlButton.Status status = ControlButton.Status.DISABLE;
		int colorId = R.color.dev_ctl_btn_nor;
		if (data.isSelect) {
			status = ControlButton.Status.SELECTED;
			colorId = R.color.dev_ctl_btn_sel;
		} else if (data.isEnable) {
			status = ControlButton.Status.NORMAL;
		}

		btn.setStatus(status);
		btn.setTextColor(colorId);

		// A resource name is applied first. A non-empty textValue then overrides it, so textValue
		// wins when both are set.
		if (data.text > 0) {
			btn.setName(data.text);
		}
		if (!TextUtils.isEmpty(data.textValue)) {
			btn.setName(data.textValue);
		}
		refreshControlButtonExtend(btn, data);
	}
	
	/**
	 * The bean's background only marks that a background should be set. Only the mode, speed and
	 * timer buttons get one, blue when on and gray when off. The health and child-lock buttons
	 * ignore it.
	 */
	private void refreshControlButtonExtend(ControlButton btn,ItemButtonBean data){
		if (data.background > 0) {
			if (btn.getId() == R.id.btn_mode || btn.getId() == R.id.btn_speed
					|| btn.getId() == R.id.btn_timer) {
				btn.setBackgroud(isPower ? R.drawable.icon_bg_blue_more
						: R.drawable.icon_bg_gray);
			}
		}
		
		// A zero icon leaves the current icon in place.
		if (data.icon > 0) {
			btn.setIcon(data.icon);
		}
	}
	
	/**
	 * Must follow initPopWindow, since popItemGrid is created there.
	 */
	private void addListeners() {
		findViewById(R.id.nav_icon_back).setOnClickListener(this);
		btnPower.setOnClickListener(this);
		btnMode.setOnClickListener(this);
		btnWindSpeed.setOnClickListener(this);
		btnTimer.setOnClickListener(this);
		btnHealth.setOnClickListener(this);
		btnChildLock.setOnClickListener(this);
		btnFilterStage.setOnClickListener(this);
		popItemGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		/**
		 * 童锁开启时只响应童锁和返回按钮
		 */
		boolean canResponse = false;
		if (v.getId() == R.id.btn_child_lock || v.getId() == R.id.nav_icon_back
				) {
			canResponse = true;
		}else if(!itemBtnChildLock.isSelect){
			canResponse = true;
		}
		
		if(canResponse){
			/**
			 * 顶部按钮
			 */
			if (v.getId() == R.id.nav_icon_back) {
				onBackPressed();
			} else if (v.getId() == R.id.title_right) {
				// Flips power, stores it in the view model, and redraws buttons and top status
				// through switchPower.
				isPower = !isPower ? true : false;
				airPurifierVM.setIsPower(isPower);
				switchPower();
			}
			
			else if (v.getId() == R.id.btn_mode) {
				// The mode, speed and timer branches follow the same steps. Refill the shared
				// list, notify the adapter before showing, then toggle the popup.
				popList.clear();
				popList.addAll(modelList);
				itemPopAdapter.notifyDataSetChanged();
				showPopWindow(0);
			} else if (v.getId() == R.id.btn_speed) {
				popList.clear();
				popList.addAll(speedList);
				itemPopAdapter.notifyDataSetChanged();
				showPopWindow(1);
			}
			// Runs for every click that passed the lock check. A back or power click matches none
			// of its branches.
			onClickExtend(v);
		}
		
	}
	private void onClickExtend(View v){
		//判断依赖于是否童锁
		if (v.getId() == R.id.btn_timer) {
			popList.clear();
			popList.addAll(timerList);
			itemPopAdapter.notifyDataSetChanged();
			showPopWindow(2);
		}  else if (v.getId() == R.id.btn_health) {
			// Toggles health and forces isEnable, so an unselected health button draws as NORMAL
			// rather than DISABLE.
			itemBtnHealth.isSelect = !itemBtnHealth.isSelect ? true : false;
			itemBtnHealth.isEnable = true;
			itemBtnHealth.icon = itemBtnHealth.isSelect ? R.drawable.air_purifier_health_on: R.drawable.air_purifier_health_off;
			refreshControlButton(btnHealth, itemBtnHealth);
		}  else if (v.getId() == R.id.btn_child_lock) {
			itemBtnChildLock.isSelect = !itemBtnChildLock.isSelect ? true : false;
			itemBtnChildLock.isEnable = true;
			itemBtnChildLock.icon = itemBtnChildLock.isSelect ? R.drawable.air_purifier_chlidlock_on : R.drawable.air_purifier_chlidlock_off;
			refreshControlButton(btnChildLock, itemBtnChildLock);
			// The status icon depends on the lock state, so it is redrawn with each lock toggle.
			refreshWiFiStatus();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The item's content description must hold a decimal integer, which is compared with
		// string resource ids. A non-numeric description throws NumberFormatException, and a null
		// one throws NullPointerException.
		final int viewDesc = Integer.valueOf(view.getContentDescription()
				.toString());
		/**
		 * 模式
		 */
		if (viewDesc == R.string.sleep) {
			changeMode(1);
		} else if (viewDesc == R.string.manual) {
			changeMode(2);
		}else if (viewDesc == R.string.clean_smoky) {
			changeMode(3);
		}else if (viewDesc == R.string.intelligent) {
			changeMode(0);
		}
		else if (viewDesc == R.string.air_purifier_speed5) {
			changeSpeed(4);
		}else if (viewDesc == R.string.air_purifier_speed4) {
			changeSpeed(3);
		}	
		// Always called. Ids that matched above match none of its branches, so each item changes
		// at most one list.
		onItemClickExtend(viewDesc);
		// The popup closes after any item click, even one whose id matches no option.
		mItemPopWindow.dismiss();
	}
	private void onItemClickExtend(int viewDesc){
		/**
		 * 风速，定时
		 */
		if (viewDesc == R.string.air_purifier_speed3) {
			// Speed labels map in reverse order: speed1 is index 0 and speed5 is index 4. Timer
			// entries map in order, with cancel at index 4.
			changeSpeed(2);
		}else if (viewDesc == R.string.air_purifier_speed2) {
			changeSpeed(1);
		}else if (viewDesc == R.string.air_purifier_speed1) {
			changeSpeed(0);
		} else if (viewDesc == R.string.air_purifier_timer1) {
			changeTimer(0);
		} else if (viewDesc == R.string.air_purifier_timer2) {
			changeTimer(1);
		} else if (viewDesc == R.string.air_purifier_timer4) {
			changeTimer(2);
		} else if (viewDesc == R.string.air_purifier_timer8) {
			changeTimer(3);
		}  else if (viewDesc == R.string.air_purifier_timer_cancel) {
			changeTimer(4);
		}
	}
 

	
	/**
	 * Clears every flag and then selects one bean, so exactly one stays selected. An index beyond
	 * the list throws before refreshModel runs.
	 */
	private void changeMode(int index) {
		// modify model
		for (ItemButtonBean btnBean : modelList) {
			btnBean.isSelect = false;
		}
		ItemButtonBean currentMode = modelList.get(index);
		currentMode.isSelect = true;

		refreshModel();
	}

	

	/**
	 * Same as changeMode but for speedList, with refreshSpeed redrawing btnWindSpeed.
	 */
	private void changeSpeed(int index) {
		for (ItemButtonBean btnBean : speedList) {
			btnBean.isSelect = false;
		}
		ItemButtonBean currentSpeed = speedList.get(index);
		currentSpeed.isSelect = true;

		refreshSpeed();
	}

	/**
	 * Same steps for timerList. Index 4 is the cancel entry, so timerList needs at least five
	 * beans.
	 */
	private void changeTimer(int index) {
		for (ItemButtonBean btnBean : timerList) {
			btnBean.isSelect = false;
		}
		ItemButtonBean currentTimer = timerList.get(index);
		currentTimer.isSelect = true;

		refreshTimer();
	}


}
