/*
 * Runs a wine cabinet detail screen: it inflates a top panel and a control panel into the
 * activity's shared layouts, fills them from the VM and turns taps into VM commands. onCreate must
 * run after construction, and it builds the views, the wine-type popup and the listeners before
 * the first refreshStatus; onVMChanged repeats refreshStatus. The field temp holds the target as
 * an offset from 5 degrees, and plus/minus taps change it locally, show temp + 5, and send it
 * through a Handler once taps stop for a second. Picking a wine type in the popup sends its normal
 * temperature and saves the choice through DevServiceManager, which initPop also queries once to
 * restore the stored type.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemWineBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.WineCabinetVM;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.data.WineCabinetInfo;
import com.galdarix.uhome.uplus.data.WineCabinetInfoResult;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowListAdapter;

import java.util.ArrayList;
import java.util.List;


public class WineCabinetController extends AbsDeviceController implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "WineCabinetController";
	/**
	 * Each controller keeps the VM of the device it was constructed for.
	 */
	private WineCabinetVM wineCabinetVM = null;
	private Activity activity;

	private TextView titleView, rightKey, rightValue;
	private TextView tvTempture;
	private TextView tvSsd;
	private ControlButton btnMode;
	private ImageView btnAdd, btnReduce;
	private ControlButton btnSpeed;
	private LinearLayout layoutRight;
	private ViewGroup layoutTop, layoutMain;
	private ImageView deviceIcon;
	private ImageView deviceStatusIcon;
	private View deviceBg;

	private NoScrollGridView itemPopGrid;
	private ListView itemPopList;
	private ItemPopupWindow itemPop;
	/**
	 * Index into dataList of the chosen wine type; index 0 is the default entry and shows the
	 * generic mode-type label instead of its own name.
	 */
	private int position = 0;
	private List<ItemWineBean> dataList;
	private ItemPopupWindowListAdapter itemPopupWindowListAdapter;
	/**
	 * Target offset from 5 degrees. setTemp steps it only while it is inside 0..13, so stepping
	 * alone keeps the display within 5..18, and refreshTitlePanel overwrites it from the device on
	 * every refresh.
	 */
	private int temp = 0;

	@Override
	public void onCreate() {
		// The order matters: addListeners needs the buttons found by initViews, and refreshStatus
		// reads dataList, which initPop creates.
		wineCabinetVM = (WineCabinetVM) getDeviceVM();
		initViews();
		initPop();
		addListeners();
		refreshStatus();
	}

	// Sends the adjusted target temperature once the +/- taps have settled
	private Handler mHandler = new Handler() {
		// Whatever message arrives, the value sent is temp as it stands when the delay expires,
		// not as it was at the tap.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			wineCabinetVM.execTemperature( String.valueOf(temp),setUICallback(0,false));
			wineCabinetVM.execTemperature( String.valueOf(temp),setUICallback(0,false));
		}
	};

	public WineCabinetController(Activity activity, UpLegacyDevice device) {
		this.activity = activity;
		wineCabinetVM = new WineCabinetVM(device);
	}

	@Override
	protected void onVMChanged() {
		refreshStatus();
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return wineCabinetVM;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public View getView() {
		return null;
	}

	public void initViews() {
		titleView = DeviceDetailViewAgent.getTitleView(activity);
		layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);

		// Each inflate uses a null parent, so the root layout parameters are dropped before
		// addView; every call adds another copy of the panels, so initViews must run only once.
		layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
		// The main panel reuses the air conditioner layout, with btn_mode serving as the light
		// button and btn_speed opening the wine-type popup.
		layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_air_condition, null));

		// The right area is looked up inside the top panel just added and then receives the
		// key/value pair that shows the real temperature.
		layoutRight = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
		layoutRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right, null));
		rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
		rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);
		deviceBg = layoutTop.findViewById(R.id.device_top);
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

		btnReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
		btnAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);

		btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
		tvTempture = (TextView) layoutMain.findViewById(R.id.tv_temperature);
		tvSsd = (TextView) layoutMain.findViewById(R.id.tv_ssd);

		btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);
	}

	public void initPop() {
		dataList = new ArrayList<ItemWineBean>();
		itemPop = new ItemPopupWindow(activity, 2);
		itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
		// The popup holds both a grid and a list, and only the list is shown here.
		itemPopGrid.setVisibility(View.GONE);
		itemPopList = (ListView) itemPop.getContentView().findViewById(R.id.list);
		itemPopList.setVisibility(View.VISIBLE);

		String[] names = activity.getResources().getStringArray(R.array.device_wine_name);
		String[] betweens = activity.getResources().getStringArray(R.array.device_wine_between);
		String[] normals = activity.getResources().getStringArray(R.array.device_wine_normal);
		// The three string arrays are parallel, entry i of each describing one wine type, so
		// betweens and normals must be at least as long as names or this loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < names.length; i++) {
			ItemWineBean itemWineBean = new ItemWineBean(names[i], betweens[i], normals[i]);
			dataList.add(itemWineBean);
		}
		itemPopupWindowListAdapter = new ItemPopupWindowListAdapter(activity, dataList);
		itemPopList.setAdapter(itemPopupWindowListAdapter);
		itemPopList.setOnItemClickListener(this);
		// The stored type is requested only while the device is online; offline, or on a failed
		// request, no entry is selected and position stays 0.
		if (wineCabinetVM.isOnline()){
			DevServiceManager.getInstance().getWineCabinetInfo(activity, wineCabinetVM.getMac(), new ResultHandler<WineCabinetInfoResult>() {
				@Override
				public void onSuccess(WineCabinetInfoResult wineCabinetInfoResult) {
					if (wineCabinetInfoResult != null && wineCabinetInfoResult.getMicroWineBox() != null){
						// The stored wine type is used directly as an index into dataList; a value
						// outside the list is ignored.
						int wineType = wineCabinetInfoResult.getMicroWineBox().getWineType();
						if (wineType < 0 || wineType >= dataList.size()) {
							return;
						}
						position = wineType;
						dataList.get(position).isSelect = true;
						wineCabinetInfoResult.getMicroWineBox().getTemperature();
						// For example, a stored type of 2 selects dataList entry 2 and the button
						// shows its name, while type 0 shows the generic mode-type label.
						if (position != 0) {
							btnSpeed.setName(dataList.get(position).itemName);
						}else {
							btnSpeed.setName(R.string.device_mode_type);
						}
					}
				}
				@Override
				public void onFailure(HDError error, WineCabinetInfoResult result) {

				}
			});
		}
	}

	private void refreshTitlePanel() {
		// Background, icon, button colours and enabled states all follow isOnline, and offline the
		// four controls are disabled so no command can be issued from them.
		if (wineCabinetVM.isOnline()) {
			deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
		} else {
			deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
		}

		if (wineCabinetVM.isOnline()) {
			deviceIcon.setImageResource(R.drawable.wine_cabinet_icon_select);
			btnMode.setTextColor(R.color.device_font_blue);
			btnSpeed.setTextColor(R.color.device_font_blue);
			btnMode.setBackgroud(wineCabinetVM.getFwVm().background);
			btnSpeed.setBackgroud(wineCabinetVM.getTypeVm().background);
			rightValue.setText(wineCabinetVM.getCurRealTemperature() + "°C");
			tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			tvSsd.setVisibility(View.VISIBLE);
			tvSsd.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			btnReduce.setEnabled(true);
			btnAdd.setEnabled(true);
			btnSpeed.setEnabled(true);
			btnMode.setEnabled(true);
		} else {
			deviceIcon.setImageResource(R.drawable.wine_cabinet_icon_normal);
			btnMode.setTextColor(R.color.msg_center_content_color);
			btnSpeed.setTextColor(R.color.msg_center_content_color);
			btnMode.setBackgroud(wineCabinetVM.getFwVm().icon);
			btnSpeed.setBackgroud(R.drawable.icon_bg_gray);

			rightValue.setText("-/-");
			tvTempture.setTextColor(activity.getResources().getColor(R.color.light_gray));
			tvSsd.setVisibility(View.GONE);
			tvSsd.setTextColor(activity.getResources().getColor(R.color.light_gray));
			btnReduce.setEnabled(false);
			btnAdd.setEnabled(false);
			btnSpeed.setEnabled(false);
			btnMode.setEnabled(false);
		}

		// These lines run in both states, so the status icon and both button labels always come
		// from the VM.
		deviceStatusIcon.setImageResource(wineCabinetVM.getDeviceStatusIcon());
		btnMode.setName(wineCabinetVM.getFwVm().text);
		btnSpeed.setName(wineCabinetVM.getTypeVm().text);
		btnSpeed.setIcon(wineCabinetVM.getTypeVm().icon);

		if (wineCabinetVM.isOnline()) {
			// Device reports the target as an offset from 5 degrees
			int targetTemperature = Integer.parseInt(wineCabinetVM.getTargetTemperature());
			// temp keeps the value after the 255 adjustment, and the +/- buttons start
			// from it.
			if (targetTemperature >= 255) {
				// Example: a reported 258 becomes 3, so temp is 3 and the display shows 8.
				targetTemperature -= 255;
			}
			this.temp = targetTemperature;
			targetTemperature += 5;
			// Only a result in 5..29 is written; for a raw value of 25 the sum is 30 and
			// tvTempture keeps its previous text.
			if (targetTemperature<30&&targetTemperature>=5){
				tvTempture.setText(String.valueOf(targetTemperature));
			}
			tvSsd.setVisibility(View.VISIBLE);

		} else {
			tvTempture.setText("0");
			tvSsd.setVisibility(View.GONE);
		}

		titleView.setText(wineCabinetVM.getName());
		rightKey.setText(activity.getString(R.string.device_temp_wine));
	}

	private void refreshMainPanel() {

		// refreshStatus calls this after refreshTitlePanel, so the light state decides btnMode's
		// final text colour and background, overriding the online styling.
		if (wineCabinetVM.isLightOn()) {
			btnMode.setTextColor(R.color.device_font_blue);
			btnMode.setIcon(wineCabinetVM.getFwVm().icon);
			btnMode.setBackgroud(wineCabinetVM.getFwVm().background);

		} else {
			btnMode.setTextColor(R.color.msg_center_content_color);
			btnMode.setIcon(wineCabinetVM.getFwVm().icon);
			btnMode.setBackgroud(R.drawable.icon_bg_gray);
		}

		// The branch tests position rather than i, and the label changes only when some entry is
		// selected; with none selected, the label set in refreshTitlePanel stays.
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isSelect) {
				if (position == 0) {
					btnSpeed.setName(wineCabinetVM.getTypeVm().text);
				} else {
					btnSpeed.setName(dataList.get(i).itemName);
				}
			}
		}
	}

	public void refreshStatus() {
		refreshTitlePanel();
		refreshMainPanel();
	}


	public void addListeners() {
		btnMode.setOnClickListener(this);
		btnReduce.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnMode.setOnClickListener(this);
		btnSpeed.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Every click is recorded for analytics before it is dispatched.
		AnalyticsV200.onClick(activity, WineCabinetController.class, view.getId());

		Integer.parseInt(wineCabinetVM.getTargetTemperature());
		switch (view.getId()) {
			case R.id.btn_add:
				setTemp(2);
				break;
			case R.id.btn_reduce:
				setTemp(1);
				break;
			case R.id.btn_mode:
				// The light command is sent at once, unlike temperature changes, which wait for
				// the Handler delay.
				wineCabinetVM.execLights(setUICallback(R.id.title_right,true));
				break;
			case R.id.btn_speed:
				showPop(1);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// i is the tapped row of dataList. A row other than 0 sends its normal temperature minus 5
		// as the device offset, so a normal of 12 sends 7. Row 0 sends nothing and saves the
		// current real temperature minus 5. Both paths parse a string with Integer, which throws
		// on non-numeric text.
		WineCabinetInfo wineCabinetInfo = new WineCabinetInfo();
		wineCabinetInfo.setMac(wineCabinetVM.getMac());
		wineCabinetInfo.setWineType(i);
		if (i != 0){
			wineCabinetVM.execTemperature( String.valueOf(Integer.parseInt(dataList.get(i).itemTempNormal) - 5),setUICallback(view.getId(),true));
			wineCabinetInfo.setTemperature(Integer.parseInt(dataList.get(i).itemTempNormal) - 5);
		}else {
			btnSpeed.setName(R.string.device_mode_type);
			wineCabinetInfo.setTemperature(Integer.valueOf(wineCabinetVM.getCurRealTemperature()) - 5);
		}
		// The save is started without waiting for the temperature command's result.
		saveWineCabinetInfo(wineCabinetInfo);
		itemPop.dismiss();
		// Clearing the old flag before setting the new one leaves only row i selected, also when i
		// equals position.
		dataList.get(position).isSelect = false;
		dataList.get(i).isSelect = true;
		position = i;
	}

	public void showPop(int pos) {
		// Works as a toggle, so a second tap on btnSpeed closes the open popup instead of showing
		// it again.
		if (itemPop.isShowing()) {
			itemPop.dismiss();
		} else {
			itemPop.showAsDropDown(layoutMain, pos);
		}
	}

	// type 1 lowers, anything else raises; the command is sent after a 1s delay
	private void setTemp(int type) {
		if (1 == type) {
			if (temp > 0) {
				temp--;
			}
			// Removing any pending message and posting a new one restarts the one-second delay, so
			// a burst of taps gives one send. For example, three taps 300 ms apart starting from
			// temp 4 leave temp at 7 and send once about one second after the last tap.
			if (mHandler.hasMessages(1)) {
				mHandler.removeMessages(1);
			}
			mHandler.sendEmptyMessageDelayed(1, 1000);
		} else {
			if (temp < 13) {
				temp++;
			}
			if (mHandler.hasMessages(1)) {
				mHandler.removeMessages(1);
			}
			mHandler.sendEmptyMessageDelayed(1, 1000);
		}
		// The display shows temp + 5 at once, before the device has received anything.
		tvTempture.setText("" + (temp + 5));
	}

	private void saveWineCabinetInfo(WineCabinetInfo wineCabinetInfo){
		DevServiceManager.getInstance().saveWineCabinetInfo(activity, wineCabinetInfo, new ResultHandler<UplusStringResult>() {
			@Override
			public void onSuccess(UplusStringResult uplusStringResult) {

			}

			@Override
			public void onFailure(HDError error, UplusStringResult uplusStringResult) {

			}
		});
	}


}
