/*
 * Runs an air conditioner detail screen whose state lives only in this activity and in the item
 * lists of an AirConditionVM: temperature, power, the chosen mode and fan speed, and toggles in an
 * extend grid. onCreate builds the views, the shared popup, the listeners and then the first
 * refresh. The mode and speed buttons fill one popup list from the matching view-model list. Both
 * the popup grid and the extend grid report to one onItemClick, which reads each cell's content
 * description as a string resource id. Selection is kept in each ItemButtonBean's isSelect flag,
 * and the isLocked and isPower flags gate input.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicelist.GuideForDeviceActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.DeviceExtendAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.aircondition.detail.AirConditionVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.ArrayList;

/**
 * 一级品味大卡空调
 */
public class TasteAirConditionerActivity extends Activity implements AdapterView.OnItemClickListener {

	private ViewGroup layoutTop;
	private ViewGroup layoutMain;
	private ViewGroup layoutExtend;

	private View deviceBg;
	private ImageView deviceIcon;
	private ImageView deviceStatusIcon;
	private ImageView btnReduce;
	private ImageView btnAdd;
	private ControlButton btnMode;
	private ControlButton btnSpeed;
	private NoScrollGridView gridView;

	private TextView tvTempture;
	private TextView tvTemptureUnit;

	private NoScrollGridView itemPopGrid;
	private ItemPopupWindow itemPop;

	private ItemPopupWindowAdapter itemPopAdapter;
	private DeviceExtendAdapter deviceExtendAdapter;

	/**
	 * Shown temperature in degrees. The reduce and add handlers keep it between 16 and 30,
	 * starting at 22.
	 */
	private int temperature = 22;
	//名称
	private int deviceNameId = R.string.air_conditioner;
	//电源
	private boolean isPower = true;
	//弹出菜单的集合
	private ArrayList<ItemButtonBean> popList;
	//扩展菜单的集合
	private ArrayList<ItemButtonBean> extendList;
	//顶部区域的控件
	private TextView titleView;
	private ImageView btnPowerView;
	//逻辑控制接口
	private AirConditionVM airConditionVM;
	//扩展
	private int extendSelectedIndex = -1;


	//内部温度
	private TextView txtIndoorTem;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_detail_taste_activity);

		//引导
		if(!UpPreference.getInstance("MAIN").getBoolean("guide_for_device_detail", false)){
			// Opens the guide with type 2 when the "guide_for_device_detail" preference is false.
			// This activity never sets that preference, so it does not stop the guide from showing
			// again.
			Intent guideIntent = new Intent(this, GuideForDeviceActivity.class);
			guideIntent.putExtra("type", 2);
			guideIntent.setPackage("com.galdarix.uhome.uplus");
			startActivity(guideIntent);
		}

		//逻辑处理
		airConditionVM = new AirConditionVM(null);

		// The order matters: initView creates the adapters and views that initPop, addListeners
		// and refreshStatus use.
		initView();
		//初始化弹出框
		initPop();
		//添加点击事件
		addListeners();
		//刷新状态
		refreshStatus();

	}



	private void initView() {
		// 标题栏
		titleView = DeviceDetailViewAgent.getTitleView(this);
		btnPowerView =  DeviceDetailViewAgent.getTitleOperateView(this);
		btnPowerView.setVisibility(View.VISIBLE);
		// 设置View
		layoutTop = DeviceDetailViewAgent.getLayoutTop(this);
		layoutMain = DeviceDetailViewAgent.getLayoutMain(this);
		layoutExtend = DeviceDetailViewAgent.getLayoutExtend(this);

		//top区域
		layoutTop.addView(LayoutInflater.from(this).inflate(R.layout.device_detial_top, null));
		//主区域
		layoutMain.addView(LayoutInflater.from(this).inflate(R.layout.device_air_condition, null));
		//扩展区域
		layoutExtend.addView(LayoutInflater.from(this).inflate(R.layout.device_air_condition_extend, null));

		//隐藏扩展布局中的第4个控件
		layoutExtend.findViewById(R.id.layout_time_on_off).setVisibility(View.GONE);

		// top
		deviceBg = layoutTop.findViewById(R.id.device_top);
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
		// main
		btnReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
		btnAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);
		btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
		tvTempture = (TextView) layoutMain.findViewById(R.id.tv_temperature);
		tvTemptureUnit = (TextView) layoutMain.findViewById(R.id.tv_ssd);
		btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);
		//extend
		gridView = (NoScrollGridView) layoutExtend.findViewById(R.id.grid_devie_detail);
		//加载扩展数据
		extendList = new ArrayList<ItemButtonBean>();
		// The VM items are added to extendList without being copied, so their isSelect flags are
		// shared. getResIdIndex positions are used as indexes into this list, which relies on both
		// lists having the same order.
		extendList.addAll(airConditionVM.getExtendList());

		//adapter
		deviceExtendAdapter = new DeviceExtendAdapter(this, extendList);
		gridView.setAdapter(deviceExtendAdapter);

		// The first mode and the first speed start selected. Index 0 of the mode list matches
		// device_mode_hot in onItemClick, which is why electric heat starts allowed.
		airConditionVM.getModeList().get(0).isSelect = true;
		//默认为制热模式
		isElectClickable = true;
		airConditionVM.getSpeedList().get(0).isSelect = true;

		// Runs only from initView. Each call would inflate another top-right layout into the same
		// container.
		refreshTitlePanel();
	}

	/**
	 * 在顶部同一栏添加个数不一样的内容布局
	 */
	private void refreshTitlePanel() {
		// Inflates the top-right block and shows a fixed indoor reading of 22℃. It then draws the
		// temperature and applies the current power state.
		ViewGroup titleAreaView = (ViewGroup)findViewById(R.id.top_right_area);
		titleAreaView.setVisibility(View.VISIBLE);
		titleAreaView.addView(LayoutInflater.from(this).inflate(R.layout.device_condition_top_right,null));

		txtIndoorTem = (TextView) layoutTop.findViewById(R.id.tv_top_right_value);
		txtIndoorTem.setText("22℃");

		tvTempture.setText(temperature+"");
		swtichPower();

		tvTempture.setText(temperature+"");

		titleView.setText(deviceNameId);
	}

	/**
	 * 开,关
	 */
	private void swtichPower() {
		// Repaints the screen for the current power state and then updates clickability. When on,
		// the power view uses the power VM's icon and the mode and speed buttons use the mode VM's
		// background. When off, the two are swapped.
		deviceStatusIcon.setImageResource(R.drawable.ic_wifi);
		if (isPower) {
			deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
			deviceIcon.setImageResource(R.drawable.air_condition_icon_select);
			btnPowerView.setImageResource(airConditionVM.getPowerVM().icon);
			//选择的字体颜色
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
			//未选择的字体颜色
			btnMode.setTextColor(R.color.msg_center_content_color);
			btnSpeed.setTextColor(R.color.msg_center_content_color);
			tvTempture.setTextColor(getResources().getColor(R.color.device_font_gray));
			tvTemptureUnit.setTextColor(getResources().getColor(R.color.device_font_gray));

			btnMode.setBackgroud(airConditionVM.getModeVM().icon);
			btnSpeed.setBackgroud(airConditionVM.getModeVM().icon);
		}
		//控制点击事件
		setClickable();
	}



	/**
	 * Enables or disables the controls to match isPower. The extend grid loses its item listener
	 * while power is off.
	 */
	private void setClickable() {
		btnReduce.setClickable(isPower);
		btnAdd.setClickable(isPower);
		btnMode.setClickable(isPower);
		btnSpeed.setClickable(isPower);

		gridView.setClickable(isPower);

		//扩展面板
		if (isPower) {
			gridView.setOnItemClickListener(this);
			//还原之前的选择
			if(extendSelectedIndex!=-1){
				// Puts back the one extend item that was remembered when power went off.
				extendList.get(extendSelectedIndex).isSelect =true;
				deviceExtendAdapter.notifyDataSetChanged();
			}

		} else {
			gridView.setOnItemClickListener(null);
			//清除所有扩展选项的选择状态
			extendSelectedIndex = -1;
			// Power off remembers only the last selected extend item and then clears them all. For
			// example, if items 1 and 3 were selected, extendSelectedIndex becomes 3 and power on
			// restores only item 3.
			for(ItemButtonBean itemBean : extendList){
				if(itemBean.isSelect){
					extendSelectedIndex = extendList.indexOf(itemBean);
				}
				itemBean.isSelect = false;
			}
			deviceExtendAdapter.notifyDataSetChanged();

		}
	}

	public void initPop() {

		popList = new ArrayList<ItemButtonBean>();
		// One popup and one adapter serve both mode and speed. popList's contents are swapped
		// before each showing.
		itemPop = new ItemPopupWindow(this, 2);

		itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
		itemPopAdapter = new ItemPopupWindowAdapter(this, popList);

		itemPopGrid.setAdapter(itemPopAdapter);
	}

	/**
	 * 设置点击事件
	 */
	public void addListeners() {
		//左上角返回逻辑
		findViewById(R.id.nav_icon_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This view has the back id, so back always works, even while locked.
				if (!isLocked || R.id.nav_icon_back == v.getId()) {
					onBackPressed();
				}
			}
		});
		// 电源
		btnPowerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only runs when unlocked, unless this view's id equals the back id. Flipping
				// power repaints through swtichPower.
				if (!isLocked || R.id.nav_icon_back == view.getId()) {
					isPower = !isPower;
					swtichPower();
				}

			}
		});

		// 降低温度
		btnReduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isLocked || R.id.nav_icon_back == v.getId()) {
					// At 16 the value stays the same, but the text is still redrawn.
					if (temperature > 16) {
						temperature--;
					}
					setTemperature();
				}

			}
		});
		//扩展面板的
		addListenersExtend();

		// 弹出item
		itemPopGrid.setOnItemClickListener(this);
		// 扩展面板
		gridView.setOnItemClickListener(this);

	}

	private void addListenersExtend(){
		// 升高温度
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLocked || R.id.nav_icon_back == v.getId()) {
					// The upper limit is 30. For example, 29 becomes 30, and a further press
					// leaves 30.
					if (temperature < 30) {
						temperature++;
					}
					setTemperature();
				}

			}
		});

		// 模式
		btnMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLocked || R.id.nav_icon_back == v.getId()) {
					// Loads the VM's mode beans into the popup, so a selection made there changes
					// the VM's own items. showPop's argument is 0 for mode and 1 for speed.
					popList.clear();
					popList.addAll(airConditionVM.getModeList());

					itemPopAdapter.notifyDataSetChanged();
					showPop(0);
				}

			}
		});

		// 风速
		btnSpeed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLocked || R.id.nav_icon_back == v.getId()) {
					popList.clear();
					popList.addAll(airConditionVM.getSpeedList());

					itemPopAdapter.notifyDataSetChanged();
					showPop(1);
				}

			}
		});
	}

	/**
	 * Acts as a toggle: a second press while the popup is open closes it instead of showing it
	 * again.
	 */
	public void showPop(int postion) {
		if (itemPop.isShowing()) {
			itemPop.dismiss();
		} else {
			itemPop.showAsDropDown(layoutMain, postion);
		}
	}

	//主界面和扩展的都在这
	public void refreshStatus() {
		//主界面
		refreshMainPanel();
		//扩展的
		refreshExtendPanel();

	}
	private void refreshExtendPanel(){
		refreshExtend();
	}

	private void refreshMainPanel(){
		refreshMode();
		refreshSpeed();
	}

	/**
	 * Shows the selected speed on its button. If several items are selected, the last one wins. If
	 * none is, the button is left unchanged.
	 */
	private void refreshSpeed() {
		for (int i = 0; i < airConditionVM.getSpeedList().size(); i++) {

			if (airConditionVM.getSpeedList().get(i).isSelect)

			{
				btnSpeed.setIcon(airConditionVM.getSpeedList().get(i).icon);
				btnSpeed.setName(airConditionVM.getSpeedList().get(i).text);
			}

		}
	}

	/**
	 * Works the same way as refreshSpeed, but for the mode list and button.
	 */
	private void refreshMode() {
		for (int i = 0; i < airConditionVM.getModeList().size(); i++) {

			if (airConditionVM.getModeList().get(i).isSelect)

			{
				btnMode.setIcon(airConditionVM.getModeList().get(i).icon);
				btnMode.setName(airConditionVM.getModeList().get(i).text);
			}

		}
	}

	private void refreshExtend() {
		deviceExtendAdapter.notifyDataSetInvalidated();
	}

	//获取资源Id的索引
	private int getResIdIndex(int clickedResId){
		// Linear search of the VM's extend string ids. Returns the first matching position, or -1
		// when the id is missing or the list is empty.
		if(airConditionVM.getExtendStringResIdList().length>0){
			for(int i=0;i<airConditionVM.getExtendStringResIdList().length;i++){
				if(clickedResId==airConditionVM.getExtendStringResIdList()[i]){
					return i;
				}
			}
		}
		return -1;
	}

	private void setTemperature() {
		tvTempture.setText(temperature+"");
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cell's content description must be a decimal resource id, or Integer.valueOf throws
		// NumberFormatException. While locked, only the lock cell gets through, so the lock can
		// still be turned off.
		int clickedResId = Integer.valueOf(view.getContentDescription().toString());
		if (!isLocked || clickedResId == R.string.air_condition_extend_lock) {

			//第一部分按钮控制
			int resIndex = getResIdIndex(clickedResId);
			// Extend ids go to changeExtend. The heat, cool and dehumidify modes are handled here.
			// onItemClickExtend then runs in every case to cover fan-only, smart and the four
			// speeds.
			if(resIndex!=-1){
				//扩展面板的菜单的点击事件
				changeExtend(clickedResId,resIndex);
			}else {
				if (clickedResId == R.string.device_mode_hot) {//制热
					//标记可以点击
					isElectClickable = true;
					changeMode(0);
				} else if (clickedResId == R.string.device_mode_cool) {//制冷
					//标记不可以点击
					isElectClickable = false;
					changeMode(1);
				} else if (clickedResId == R.string.device_mode_cs) {//除湿
					//标记不可以点击
					isElectClickable = false;
					changeMode(2);
				}
			}
				//第二部分
			onItemClickExtend(clickedResId);

			//电辅热不可点击时，清除掉电辅热的选中状态
			if(!isElectClickable){
				// Modes that disallow electric heat also clear its flag. For example, choosing
				// cool sets isElectClickable to false and unselects electric heat. The elect id
				// must be in the extend id list.
				extendList.get(getResIdIndex(R.string.air_condition_extend_elect)).isSelect = false;
			}
			itemPopAdapter.notifyDataSetChanged();
			deviceExtendAdapter.notifyDataSetChanged();

		}

	}

	private void onItemClickExtend(int clickedResId){
		// Mode positions 3 and 4 and speed positions 0 to 3 assume the VM lists are ordered as
		// high, medium, low and auto. Fan-only disallows electric heat and smart allows it.
		if (clickedResId == R.string.device_mode_sf) {//送风
			//标记不可以点击
			isElectClickable = false;
			changeMode(3);
		} else if (clickedResId == R.string.device_mode_smart) {//智能
			//标记可以点击
			isElectClickable = true;
			changeMode(4);
		} else if (clickedResId == R.string.device_speed_g) {//高
			changeSpeed(0);
		} else if (clickedResId == R.string.device_speed_z) {//中
			changeSpeed(1);
		} else if (clickedResId == R.string.device_speed_d) {//低
			changeSpeed(2);
		} else if (clickedResId == R.string.device_speed_a) {//自动
			changeSpeed(3);
		}
	}


	/**
	 * Keeps exactly one mode selected, closes the popup and redraws the mode button.
	 */
	private void changeMode(int pos) {
		for (ItemButtonBean itemButtonBean : airConditionVM.getModeList()) {
			itemButtonBean.isSelect = false;
		}
		airConditionVM.getModeList().get(pos).isSelect = true;
		itemPop.dismiss();
		refreshMode();
	}

	private void changeSpeed(int pos) {

		for (ItemButtonBean itemButtonBean : airConditionVM.getSpeedList()) {
			itemButtonBean.isSelect = false;
		}
		airConditionVM.getSpeedList().get(pos).isSelect = true;
		itemPop.dismiss();
		refreshSpeed();
	}
	/**
	 * Set only by the lock extend item. Every handler except back and the lock cell checks it.
	 */
	private boolean isLocked = false;
	//电辅热是否可以点击直接修改
	private boolean isElectClickable = false;
	/**
	 * clickedIndex is the position in the extend id list. Lock and health always toggle, and
	 * electric heat toggles only while the current mode allows it.
	 */
	private void changeExtend(int clickedResId,int clickedIndex) {
		if(clickedIndex!=-1){
			if (clickedResId == R.string.air_condition_extend_lock) {
				// The lock item's flag drives isLocked, and the status icon switches between the
				// lock and wifi drawables.
				extendList.get(clickedIndex).isSelect = !extendList.get(clickedIndex).isSelect;
				isLocked = extendList.get(clickedIndex).isSelect;
				deviceStatusIcon.setImageResource(isLocked?R.drawable.ic_device_state_lock:R.drawable.ic_wifi);
			}
			//健康
			else if(clickedResId == R.string.air_condition_extend_health){
				extendList.get(clickedIndex).isSelect = !extendList.get(clickedIndex).isSelect;
			}
			//电辅热
			else if(clickedResId == R.string.air_condition_extend_elect){
				//只有允许电辅热时才可切换
				if(isElectClickable){
					extendList.get(clickedIndex).isSelect = !extendList.get(clickedIndex).isSelect;
				}
			}
		}
	}
}
