/*
 * Runs the smart speaker alarm screen inside the shared device detail layout. It hides the title,
 * top, extend and web areas, fills the main area with an alarm list, and wires the edit, add and
 * back buttons. Each onVMChanged call rebuilds the visible list from the view model's alarms. Row
 * clicks from the adapter reach mListener, which sends toggle or delete commands through
 * execNaoLing, while the add and ring actions record an alarm slot under a per-device preference
 * key before opening the add-alarm activity. initViews must run before refreshStatus, since it
 * creates mDatas, mAdapter and btnAddAlarm.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.AlarmItem;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter.AlarmAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.detail.SmartSpeakerVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SmartSpeakerAlarmController extends AbsDeviceController implements View.OnClickListener{

	private Activity activity;
	
	private TextView titleView;
	private ImageView btnPowerView;
	
	private ViewGroup mLayoutTitle;// 标题layout
	private ViewGroup mLayoutTop;// 顶部（设备展示）layout
	private ViewGroup mLayoutMain;// 中间layout
	private ViewGroup mLayoutExtend;// 扩展layout（功能config）
	private ViewGroup mLayoutWeb;

	private View mView1, mView2;// 分隔条
	
	private Button button;
	private Button btnAddAlarm;
	
	private MyListView mGroupList;
	private AlarmAdapter mAdapter;
	private List<AlarmItem> mDatas;
	
	private SmartSpeakerVM devVM;
	
	private String mac;
	
	private ImageView btBack , deviceIcon;
	
	public SmartSpeakerAlarmController(Activity activity, DeviceInfo deviceInfo) {
		super();
		this.activity = activity;
		this.devVM = new SmartSpeakerVM(deviceInfo);

		// With no device info the id is an empty string, which still suffixes the preference key
		// and is passed as the "mac" extra.
		mac = deviceInfo != null ? deviceInfo.getDeviceId() : "";
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		devVM = (SmartSpeakerVM) getDeviceVM();
		initViews();
	}
	
	private void initViews() {
		
		titleView = DeviceDetailViewAgent.getTitleView(activity);
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);

		mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
		mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		LayoutInflater topInflater = LayoutInflater.from(activity);
		View topView = topInflater.inflate(R.layout.device_detial_top, null);
		mLayoutTop.addView(topView);
		
		deviceIcon = (ImageView)(mLayoutTop.findViewById(R.id.device_icon));
		mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
		mLayoutMain.addView(activity.getLayoutInflater().inflate(R.layout.device_dc_smartspeakalarm_main, null));

		mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
		mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);

		mView1 = activity.findViewById(R.id.view_1);
		mView2 = activity.findViewById(R.id.view_2);

		mLayoutTitle.setVisibility(View.GONE);
		mLayoutTop.setVisibility(View.GONE);
		mLayoutMain.setVisibility(View.VISIBLE);

		mLayoutExtend.setVisibility(View.GONE);
		mLayoutWeb.setVisibility(View.GONE);

		mView1.setVisibility(View.GONE);
		mView2.setVisibility(View.GONE);
		
		initCheckbox();
	}
	
	
	/**
	 * 初始化标题、按钮和闹铃列表
	 */
	private void initCheckbox() {
		// This replaces the title view taken from DeviceDetailViewAgent with the centre title
		// inside mLayoutTitle.
		titleView = (TextView) mLayoutTitle.findViewById(R.id.title_center);
		titleView.setText(R.string.smart_speak_naoling);
		
		button = (Button) mLayoutMain.findViewById(R.id.button);
		button.setOnClickListener(this);
		
		btBack = (ImageView) mLayoutMain.findViewById(R.id.button2);
		btBack.setClickable(true);
		btBack.setOnClickListener(this);

		btnAddAlarm = (Button) mLayoutMain.findViewById(R.id.btn_add_alarm);
		btnAddAlarm.setOnClickListener(this);
		
		mGroupList = (MyListView) mLayoutMain.findViewById(R.id.GroupList);
		// The adapter keeps this same list instance, so refreshStatus clears and refills it in
		// place rather than assigning a new list.
		mDatas = new ArrayList<AlarmItem>();
		mAdapter = new AlarmAdapter(activity, mDatas, mListener);
		mGroupList.setAdapter(mAdapter);
	}
	
	private AlarmAdapter.MyClickListener mListener = new AlarmAdapter.MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {
			int vid = v.getId();
			// Delete sends only the command; mDatas is not changed here, so the row stays until
			// the view model reports back and refreshStatus filters out the "------" entry.
			if (vid == R.id.checkbox_operate_data) {
				if(devVM.isOnline()) {
					// 开始时间置为"------"即删除该闹铃
					devVM.execNaoLing(mDatas.get(position).getAlarmNum(),"------","False",mDatas.get(position).getCycle(),mDatas.get(position).getRing());
					mAdapter.notifyDataSetChanged();
				}
				
			} else if (vid == R.id.shakeSetSwitch) {
				// When offline, the switch is forced to "False" locally and no command is sent.
				if (!devVM.isOnline()) {
					mDatas.get(position).setStatus("False");
				} else {
					// Status is held as the strings "True" and "False"; the local item is flipped
					// first, then the new value is sent with the alarm's existing start time,
					// cycle and ring.
					if (mDatas.get(position).getStatus().equals("True")) {
						mDatas.get(position).setStatus("False");
						devVM.execNaoLing(mDatas.get(position).getAlarmNum(), mDatas.get(position).getStartTime(),"False",mDatas.get(position).getCycle(),mDatas.get(position).getRing());
					} else {
						mDatas.get(position).setStatus("True");
						devVM.execNaoLing(mDatas.get(position).getAlarmNum(), mDatas.get(position).getStartTime(),"True",mDatas.get(position).getCycle(),mDatas.get(position).getRing());
					}
				}
			} else if (vid == R.id.lin_rang) {
				// Storing this alarm's number tells the add-alarm activity, opened for the same
				// mac, which slot to edit; the add button stores an empty string instead.
				UpPreference.getInstance("MAIN").putString("SmartSpeakerAlarmPosition" + mac, "" + mDatas.get(position).getAlarmNum());
				Intent intentp = new Intent();
				intentp.setClass(getActivity(), SmartSpeakAddAlarmActivity.class);
				intentp.putExtra("mac", mac);
				intentp.setPackage("com.galdarix.uhome.uplus");
				activity.startActivity(intentp);
			}

		}
	};

	@Override
	public AbsDeviceVM getDeviceVM() {
		return this.devVM;
	}

	@Override
	public Activity getActivity() {
		return this.activity;
	}

	/**
	 * Returns null because the screen draws into the shared layouts from DeviceDetailViewAgent
	 * rather than into a view of its own.
	 */
	@Override
	public View getView() {
		return null;
	}

	@Override
	protected void onVMChanged() {
		refreshStatus();
	}

	public void refreshStatus() {
		if (mDatas.size() > 0) {
			mDatas.clear();
		}

		if (devVM.isOnline()) {
			btnAddAlarm.setVisibility(View.VISIBLE);
			// 只显示已设置开始时间的闹铃
			for (int j = 0; j < devVM.getmList().size(); j++) {
				if (devVM.getmList() != null && devVM.getmList().get(j) != null && !"".equals(devVM.getmList().get(j).getStartTime()) && !"------".equals(devVM.getmList().get(j).getStartTime())) {
					mDatas.add(devVM.getmList().get(j));
				} else {
					Log.logger().error("", "refreshStatus: ");
				}
			}
			// 闹铃满5个或处于编辑状态时隐藏添加按钮
			if (mDatas.size() >= 5) {
				btnAddAlarm.setVisibility(View.GONE);
			} else {
				if (mAdapter.flage) {
					btnAddAlarm.setVisibility(View.GONE);
				} else {
					btnAddAlarm.setVisibility(View.VISIBLE);
				}
			}
		} else {
			btnAddAlarm.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button) {// 编辑按钮
			// flage is the adapter's edit-mode switch; refreshStatus also reads it, so the add
			// button stays hidden across refreshes while editing.
			mAdapter.flage = !mAdapter.flage;
			if (mAdapter.flage) {
				button.setText("完成");
				btnAddAlarm.setVisibility(View.GONE);
			} else {
				button.setText("编辑");
				// Leaving edit mode applies the same cap and online rules as refreshStatus before
				// showing the add button again.
				if (mDatas.size() >= 5 || !devVM.isOnline()) {
					btnAddAlarm.setVisibility(View.GONE);
				} else {
					btnAddAlarm.setVisibility(View.VISIBLE);
				}
			}
			mAdapter.notifyDataSetChanged();
		} else if(v.getId() == R.id.btn_add_alarm){ //添加按钮
			UpPreference.getInstance("MAIN").putString("SmartSpeakerAlarmPosition" + mac, "");
			Intent intentp = new Intent();
			intentp.setClass(getActivity(), SmartSpeakAddAlarmActivity.class);
			intentp.putExtra("mac", mac);
			intentp.setPackage("com.galdarix.uhome.uplus");
			activity.startActivity(intentp);
		} else if(v.getId() == R.id.button2) { // 返回按钮
			// The back button closes the hosting activity.
			activity.finish();
		}
	}
	
}
