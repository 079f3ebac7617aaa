/*
 * Drives the air-purifier card in the device list. It builds an AirPurifierVM, inflates the card,
 * and in onCreate wires mode, speed and timer popup grids whose adapters wrap the VM's lists. Grid
 * taps call the VM's exec methods with a callback from setUICallback(true). onVMChanged repaints
 * icons, labels and text from the VM. onClick gates actions: the status line always opens details,
 * power needs the device online and not child-locked, and the three panels also need power on.
 * onVMChanged refreshes adapters that initView creates, so onCreate must run before the first
 * repaint.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirPurifierVM;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

/**
 * @desc:设备列表中净化器controller
 */
public class AirPurifierController extends DeviceListBaseController{

	private AirPurifierVM mAirPurifierVM;
	
	//右边
	private View mTvStatus; //状态栏
	
	private TextView mTvQualityDesc; //空气质量
	private TextView mTvTimerDesc; //剩余时间
	
	private View mLayoutMode;
	private View mLayoutTimer;
	private View mLayoutSpeed;

	private ImageView mBtnSpeed; //风速
	private ImageView mBtnMode; //模式
	private ImageView mBtnTimer; //定时
	
	private TextView mTvModeName;
	private TextView mTvTimerName;
	private TextView mTvSpeedName;
	
	private NoScrollGridView mModeGridView;
	private NoScrollGridView mSpeedGridView;
	private NoScrollGridView mTimerGridView;
	
	private ItemPopupWindowAdapter mModeAdapter;
	private ItemPopupWindowAdapter mSpeedAdapter;
	private ItemPopupWindowAdapter mTimerAdapter;
	
	private ItemPopupWindow mModePanel;
	private ItemPopupWindow mSpeedPanel;
	private ItemPopupWindow mTimerPanel;
	
	/**
	 * Captures the controller, so the anonymous grid listeners pass it to AnalyticsV200 rather
	 * than themselves.
	 */
	private Object mEventObject = this;

	public AirPurifierController(Activity activity, UpLegacyDevice upDevice){
		super(activity, new AirPurifierVM(activity, upDevice));
		mAirPurifierVM = (AirPurifierVM) getDeviceVM();
		mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_airpurifier,null);
	}
	
	
	@Override
	protected void onVMChanged() {
		super.onVMChanged();

		// The device icon is a fixed online drawable, not taken from the VM.
		mIvDeviceIcon.setImageResource(R.drawable.icon_devicelist_jhq_online);
		mViewWifi.setImageResource(mAirPurifierVM.getDeviceStatusIcon());
		mTvNetwork.setVisibility(TextUtils.isEmpty(mAirPurifierVM.getMac()) ? View.VISIBLE : View.GONE);
		mViewWarning.setVisibility(mAirPurifierVM.isCheckAlarm() ? View.VISIBLE : View.GONE);
		
		// A child lock replaces the status icon with a lock; otherwise the VM's status icon stays.
		if(mAirPurifierVM.isChildLocked()){
			mViewWifi.setImageResource(R.drawable.ic_device_state_lock);
		}else{
			mViewWifi.setImageResource(mAirPurifierVM.getDeviceStatusIcon());
		}
		
		// Offline shows the power-off icon; when purifier data exists, the isPowerOn line below
		// sets the power icon again.
		if(!mAirPurifierVM.isOnline())
			mBtnPower.setImageResource(R.drawable.icon_device_list_power_off);
		
		
		// Without purifier data the rest is skipped, so the "-/-" placeholders from initView and
		// the earlier icons stay on screen.
		if(mAirPurifierVM.getAirPurifier() == null) return;
		
		//电源状态
		mBtnPower.setImageResource(mAirPurifierVM.isPowerOn() ? R.drawable.icon_device_list_power_on : R.drawable.icon_device_list_power_off);
		
		//空气质量/剩余时间
		mTvQualityDesc.setText(activity.getString(R.string.air_quality) + ":" + mAirPurifierVM.getAirQuality());
		// Each label is the resource string, a colon and the VM value, for example the air_quality
		// text plus ":" plus getAirQuality().
		mTvTimerDesc.setText(activity.getString(R.string.rest_time) + ":" + mAirPurifierVM.getRestTimer());
		
		//模式
		if(mAirPurifierVM.getCurrentMode() != null){
			mBtnMode.setImageResource(mAirPurifierVM.getCurrentMode().icon);
			mBtnMode.setBackgroundResource(mAirPurifierVM.getCurrentMode().background);
			mTvModeName.setText(mAirPurifierVM.getCurrentMode().text);
			// setTextColor takes a colour value, so textColor is applied here directly, with no
			// resource lookup.
			mTvModeName.setTextColor(mAirPurifierVM.getCurrentMode().textColor);
		}

		//风速
		if(mAirPurifierVM.getCurrentSpeed() != null){
			mBtnSpeed.setImageResource(mAirPurifierVM.getCurrentSpeed().icon);
			mBtnSpeed.setBackgroundResource(mAirPurifierVM.getCurrentSpeed().background);
			mTvSpeedName.setText(mAirPurifierVM.getCurrentSpeed().text);
		}
		
		//定时
		if(mAirPurifierVM.getTimerVM() != null){
			mBtnTimer.setImageResource(mAirPurifierVM.getTimerVM().icon);
			mBtnTimer.setBackgroundResource(mAirPurifierVM.getTimerVM().background);
			mTvTimerName.setText(mAirPurifierVM.getTimerVM().text);
		}
		
		// All three adapters are refreshed on each repaint, so the popups reflect changes made in
		// place to the VM lists.
		mModeAdapter.notifyDataSetChanged();
		mSpeedAdapter.notifyDataSetChanged();
		mTimerAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		initView();
	}
	
	private void initView(){
		
		//rightLayout
		mLayoutMode = mRootView.findViewById(R.id.layout_mode);
		mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);
		mLayoutTimer = mRootView.findViewById(R.id.layout_timer);
		
		mBtnMode = (ImageView)mRootView.findViewById(R.id.iv_mode);
		mBtnSpeed = (ImageView)mRootView.findViewById(R.id.iv_speed);
		mBtnTimer = (ImageView)mRootView.findViewById(R.id.iv_timer);
		
		mTvModeName = (TextView)mRootView.findViewById(R.id.tv_mode_name);
		mTvSpeedName = (TextView)mRootView.findViewById(R.id.tv_speed_name);
		mTvTimerName = (TextView)mRootView.findViewById(R.id.tv_timer_name);
		
		//状态栏
		mTvStatus = mRootView.findViewById(R.id.tv_status);
		mTvStatus.setOnClickListener(this);
		
		//空气质量
		mTvQualityDesc = (TextView)mRootView.findViewById(R.id.tv_left_desc);
		//剩余时间
		mTvTimerDesc = (TextView)mRootView.findViewById(R.id.tv_right_desc);
		
		// These placeholders stay until onVMChanged has purifier data to replace them.
		mTvQualityDesc.setText(activity.getString(R.string.air_quality) + ":" + "-/-");
		mTvTimerDesc.setText(activity.getString(R.string.rest_time) + ":" + "-/-");
		
		
		//模式弹窗
		mModePanel = new ItemPopupWindow(activity, 4);
		mSpeedPanel = new ItemPopupWindow(activity, 5);
		mTimerPanel = new ItemPopupWindow(activity, 5);
		
		// Each panel's grid gets an adapter over the VM's matching list, and the item listeners
		// index that same list by position.
		mModeGridView = (NoScrollGridView)mModePanel.getContentView().findViewById(R.id.grid);
		mSpeedGridView = (NoScrollGridView)mSpeedPanel.getContentView().findViewById(R.id.grid);
		mTimerGridView = (NoScrollGridView)mTimerPanel.getContentView().findViewById(R.id.grid);

		mModeAdapter = new ItemPopupWindowAdapter(activity, mAirPurifierVM.getModeList());
		mSpeedAdapter = new ItemPopupWindowAdapter(activity, mAirPurifierVM.getSpeedList());
		mTimerAdapter = new ItemPopupWindowAdapter(activity, mAirPurifierVM.getTimerList());
		
		mModeGridView.setAdapter(mModeAdapter);
		mSpeedGridView.setAdapter(mSpeedAdapter);
		mTimerGridView.setAdapter(mTimerAdapter);
		
		mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, android.view.View view, final int position, long id) {
				ItemButtonBean bean = mAirPurifierVM.getModeList().get(position);
				if(bean != null){
					AnalyticsV200.onEvent(activity, mEventObject, bean.text);

					// execMode gets a callback from setUICallback(true), the same argument used
					// for speed, timer and power.
					mAirPurifierVM.execMode(bean.text, setUICallback(true));
					mModePanel.dismiss();
				}
			}
		});
		
		mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, android.view.View view, final int position, long id) {
				ItemButtonBean bean = mAirPurifierVM.getSpeedList().get(position);
				if(bean != null){
					AnalyticsV200.onEvent(activity, mEventObject, bean.text);

					mAirPurifierVM.execSpeed(bean.text,setUICallback(true));
					mSpeedPanel.dismiss();
				}
			}
		});
		
		mTimerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, android.view.View view, final int position, long id) {
				ItemButtonBean bean = mAirPurifierVM.getTimerList().get(position);
				if(bean != null){
					// Unlike mode and speed, timer taps send no analytics event.
					mAirPurifierVM.execTimer(bean.text,setUICallback(true));
					mTimerPanel.dismiss();
				}
			}
		});
		
		
		// Power, status and the three areas share onClick, which tells them apart by id.
		mBtnPower.setOnClickListener(this);
		mLayoutMode.setOnClickListener(this);
		mLayoutSpeed.setOnClickListener(this);
		mLayoutTimer.setOnClickListener(this);
	}

	@Override
	public void onClick(android.view.View v) {
		super.onClick(v);
		AnalyticsV200.onEvent(activity, this, v.getId());
		
		// The status line opens details before any online, lock or power check, so it works even
		// while offline.
		if(v.getId() == R.id.tv_status){
			AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.tv_status);
			startDetailActivity();
		}
		
		// An offline or child-locked device ignores every other tap, including power.
		if(!deviceVM.isOnline() || mAirPurifierVM.isChildLocked()) return;
		// A power tap continues into the checks below, but no switch case matches iv_power, so
		// nothing more runs for it.
		if(v.getId() == R.id.iv_power)
			mAirPurifierVM.execPower(setUICallback(true));
		
		// Panels open only while the device is online and powered on.
		if(!mAirPurifierVM.isOnline() || !mAirPurifierVM.isPowerOn()) return;
		
		// Each area toggles its panel: a shown panel is dismissed, otherwise it drops below its
		// name label.
		switch(v.getId()){
		case R.id.layout_mode:
			if(mModePanel.isShowing()) mModePanel.dismiss();
			else mModePanel.showAsDropDown(mTvModeName, 1);
			break;
			
		case R.id.layout_speed:
			if(mSpeedPanel.isShowing()) mSpeedPanel.dismiss();
			else mSpeedPanel.showAsDropDown(mTvSpeedName, 2);
			break;
			
		case R.id.layout_timer:
			if(mTimerPanel.isShowing()) mTimerPanel.dismiss();
			else mTimerPanel.showAsDropDown(mTvTimerName, 3);
			break;
		}
		
	}

}
