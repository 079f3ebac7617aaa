/*
 * Builds the detail screen for a window opener: onCreate inflates the top panel and a plus/minus
 * panel into the host activity's containers, then paints them from the SafetyOpenWindowVM. Plus
 * and minus clicks step the shown position by one, check it against the VM's min and max, and
 * update the text and the VM. The device command is debounced through mHandler, so one command
 * goes out a second after the last accepted click. The position field is shared between the click
 * path and the handler, and each VM change repaints the title, top panel, position text and
 * squeeze attribute row.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.detail;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.list.SafetyOpenWindowVM;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;

import java.util.ArrayList;
import java.util.List;

public class SafetyOpenWindowController extends AbsDeviceController implements View.OnClickListener {
	private ImageView btnPowerView;// 电源按钮
	private ViewGroup layoutTop;// top view
	private ViewGroup layoutMain;// main view
	private TextView titleView;// title view
	private ImageView deviceIcon;// 安防窗户图标
	private ImageView deviceStatusIcon;// 安防窗户状态图标
	private DeviceAttributeView attrView;// 设备属性View
	private View deviceBg;
	private ImageView btnAdd;// 加按钮
	private ImageView btnReduce;// 减按钮
	private TextView tvTempture;// 开窗位置
	private TextView tvTemptureUnit;// 位置单位
	private List<DeviceAttributeView.Item> items;
	private Activity activity;
	private SafetyOpenWindowVM openWindowVM;// 安防窗户VM模型
	private LinearLayout layoutDeviceMain;
	/**
	 * Holds the last position computed from a click. mHandler reads it when its delayed message
	 * fires, so the value sent is the one current at that moment, not the one current at posting.
	 */
	private int position = 0;

	public SafetyOpenWindowController(Activity activity, DeviceInfo deviceInfo) {
		super();
		this.activity = activity;
		openWindowVM = new SafetyOpenWindowVM(deviceInfo);
	}

	/**
	 * Views must exist before listeners are attached and before the first refresh, which reads
	 * every view field.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		openWindowVM = (SafetyOpenWindowVM) getDeviceVM();

		initViews();
		addListeners();
		refreshStatus();
	}

	/**
	 * The main panel reuses a layout whose ids name temperature: txt_set_temperature shows the
	 * open position, and img_add and img_reduce step it. The icon starts in its off image until
	 * refreshStatus chooses on or off.
	 */
	private void initViews() {
		layoutDeviceMain = (LinearLayout)activity.findViewById(R.id.layout_device_main);
		titleView = DeviceDetailViewAgent.getTitleView(activity);
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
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
		View mainView = inflater.inflate(R.layout.device_gas_water_heater, null);
		layoutMain.addView(mainView);

		tvTempture = (TextView) layoutMain.findViewById(R.id.txt_set_temperature);
		tvTemptureUnit = (TextView) layoutMain.findViewById(R.id.txt_set_temperature_unit);
		btnAdd = (ImageView) layoutMain.findViewById(R.id.img_add);
		btnReduce = (ImageView) layoutMain.findViewById(R.id.img_reduce);
		
		deviceIcon.setImageResource(R.drawable.dev_detail_safety_curtain_nor);
	}

	private void addListeners() {
		btnAdd.setOnClickListener(this);
		btnReduce.setOnClickListener(this);
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return openWindowVM;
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
	 * Online state drives every enabled flag and color here. The position text colors chosen in
	 * the first isEnable branch are overwritten by the second isEnable block, so gray rather than
	 * the message color is what remains when offline.
	 */
	private void refreshStatus() {
		boolean isEnable = openWindowVM.isOnline();
		//使电源按钮有点击响应
		btnPowerView.setEnabled(openWindowVM.getPowerVM().isEnable);
		btnPowerView.setSelected(openWindowVM.getPowerVM().isSelect);
		titleView.setText(openWindowVM.getName());
		deviceStatusIcon.setImageResource(openWindowVM.getDeviceStatusIcon());
		deviceBg.setEnabled(isEnable);

		if (isEnable) {
			deviceIcon.setImageResource(R.drawable.dev_detail_safety_curtain_sel);
			tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
		} else {
			deviceIcon.setImageResource(R.drawable.dev_detail_safety_curtain_nor);
			tvTempture.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
			tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
		}

		// An empty position is shown as "0", so the next click's parseInt starts from zero. The
		// unit is hidden in both branches.
		String openPosition = openWindowVM.getOpenPosition();
		
		Log.logger().info("refresh -- openPosition={}", openPosition);
		//设置默认显示开窗位置
		if (TextUtils.isEmpty(openPosition)) {
			tvTempture.setText("0");
			tvTemptureUnit.setVisibility(View.GONE);
		} else {
			tvTempture.setText(openPosition);
			tvTemptureUnit.setVisibility(View.GONE);
		}

		if(isEnable){
			//可点击
			btnAdd.setEnabled(true);
			btnReduce.setEnabled(true);
			tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
		}else{
			//不可点击
			btnAdd.setEnabled(false);
			btnReduce.setEnabled(false);
			tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
		}
		refreshAttrs();
	}

	/**
	 * Rebuilds the single attribute row on every refresh; clearing first keeps rows from piling up
	 * across repaints. When online, the row shows yes or no for squeezing, and when offline it
	 * shows the default placeholder under the same label.
	 */
	private void refreshAttrs() {
		if (items != null) {
			items.clear();
		}
		String defaultValue = activity.getString(R.string.device_attr_default_value);
		if (openWindowVM.isOnline()) {
			String isSqueeze = "";
			if (openWindowVM.isSqueezing()) {
				isSqueeze = activity.getString(R.string.safety_openwin_squeeze_yes);
			} else {
				isSqueeze = activity.getString(R.string.safety_openwin_squeeze_no);
			}
			items.add(new DeviceAttributeView.Item(isSqueeze, activity.getString(R.string.safety_openwin_squeeze_status)));
		} else {
			items.add(new DeviceAttributeView.Item(defaultValue,activity.getString(R.string.safety_openwin_squeeze_status)));
		}
		attrView.setItems(items);
	}
	
	/**
	 * Plus steps the position by +1 and minus steps it by -1; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_add) {
			handleOpenWindowPosition(1);
		} else if (id == R.id.img_reduce) {
			handleOpenWindowPosition(-1);
		}
	}
	
	/**
	 * Message 1 carries no data. On delivery it sends the current position field to the device as
	 * a string, so a position of 4 sends "4".
	 */
	private Handler mHandler = new Handler(){	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1) {
				Log.logger().info("handleMessage position= {}", position);
				openWindowVM.execOpenPosition(String.valueOf(position));
			}
		}
	};
	
	/**
	 * Trace with min 0, max 10 and text "3": plus gives 4, which is inside the range, so any
	 * pending message is dropped, a new one is posted for a second later, and both text and VM
	 * become "4". With text "10", plus gives 11; the buttons are recolored with plus greyed, and
	 * the method returns before posting or changing the text. The text must parse as an integer,
	 * or parseInt throws.
	 */
	private void handleOpenWindowPosition(int foeward){
		//加减开窗位置
		position = Integer.parseInt(tvTempture.getText().toString()) + foeward;
		Log.logger().info("handleOpenWindowPosition, position= {}", position);
		//加减后变色
		refreshOpenPositionViewChange(position);
		if(position < openWindowVM.getMinPosition() || position > openWindowVM.getMaxPosition()){
			return ;
		}
		//连续点击时只在最后一次点击1秒后发送命令
		if (mHandler.hasMessages(1)) {
			mHandler.removeMessages(1);
		}
		// The delay is 1000 ms, and each accepted click pushes the send back by a full second.
		mHandler.sendEmptyMessageDelayed(1, 1 * 1000);

		//改变显示的开窗位置
		tvTempture.setText(String.valueOf(position));
		//更新开窗位置属性值
		openWindowVM.setOpenPosition(String.valueOf(position));
	}
	
	/**
	 * Plus is greyed at or above the max; otherwise minus is greyed at or below the min. Because
	 * this is else-if, only one side greys, even when min equals max. Offline greys both buttons.
	 * Color filters are set on every call, so an earlier grey is undone once the position moves
	 * back inside the range.
	 */
	private void refreshOpenPositionViewChange(int position){
		boolean isEnable = openWindowVM.isOnline();
		btnAdd.setEnabled(isEnable);
		btnReduce.setEnabled(isEnable);
		int addViewColorID;
		int reduceViewColorID;
		if(isEnable){
			addViewColorID = R.color.light_blue;
			reduceViewColorID = R.color.light_blue;
			tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			//控制按钮是否可以按
			if(position >= openWindowVM.getMaxPosition()){
				btnAdd.setEnabled(false);
				addViewColorID = R.color.light_gray;
			}else if(position <= openWindowVM.getMinPosition()){
				btnReduce.setEnabled(false);
				reduceViewColorID = R.color.light_gray;
			}
		}else{
			addViewColorID = R.color.light_gray;
			reduceViewColorID = R.color.light_gray;
			tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
		}
		btnAdd.setColorFilter(activity.getResources().getColor(addViewColorID));
		btnReduce.setColorFilter(activity.getResources().getColor(reduceViewColorID));
	}

}
