/*
 * Runs the air-conditioner buttons of a theme panel: temperature and mode popups whose actions fan
 * out over a shared list of device controllers. getResponseDeviceVm picks which device's state the
 * panel shows, and the click entry points choose between the control popup, an offline-device
 * popup and a purchase popup, depending on how many devices exist and are online. Plus and minus
 * taps change the shared temperature field and restart a one-second handler delay. When that delay
 * ends, the latest value goes to each online unit. getTemp reloads that field from the device only
 * while no send is pending, so an edit the user has not sent yet is kept.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirConditionVM;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceOfflineReasonActivity;
import com.galdarix.uhome.uplus.ui.adapter.PanleOfflineDeviceAdapter;
import com.galdarix.uhome.uplus.ui.adapter.ThemePanelDeviceListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.NumberConert;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for the temperature popup's buttons and as the item listener for the
 * mode grid.
 */
public class AirConditionButtonData extends BaseDeviceButtonData implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	private final static String TAG = AirConditionButtonData.class
			.getSimpleName();
	private ThemePanelPopupWindow modePopupWin;
	private ThemePanelPopupWindow temPopupWin;
	private TextView txtTempPopup;
	private TextView txtTempPopupUnit;
	private View viewTemPop;
	private ImageView viewMore;
	/**
	 * Value shown in the temperature popup and sent by the handler; the plus and minus buttons
	 * only step it while it lies inside MIN_TEMP to MAX_TEMP.
	 */
	private int temperature = 0;
	private ImageView viewReduceTemp;
	private ImageView viewAddTemp;
	private static final int MAX_TEMP = 30;
	private static final int MIN_TEMP = 16;
	private static final int MSG_TEMP_CHANGE = 10086;
	/**
	 * Kept in a field so the popup from an earlier tap can be dismissed before a new one replaces
	 * it.
	 */
	private ThemePanelPopupWindow deviceListWindow;
	/**
	 * Order matters: the first online controller, or failing that the first one, supplies the
	 * state that the popups display.
	 */
	List<AbsDeviceController> airConditionCtrlList;
	private Activity activity;

	// Applies the chosen temperature to every online air conditioner, powering it on first if needed
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TEMP_CHANGE) {
				for (final AbsDeviceController ctrl : airConditionCtrlList) {
					final AirConditionVM vm = (AirConditionVM)ctrl.getDeviceVM();
					if (vm.isOnline()) {
						// A unit that is off is powered on first; the temperature is sent from the
						// power callback, so it follows the power reply instead of racing it.
						if(!((AirConditionorMachine1) vm.getDevice()).isPower())
						{
							AirConditionorMachine1 airConditionor = (AirConditionorMachine1) ctrl.getDeviceVM().getDevice();
							// isPower() is false on this branch, so !isPower() asks for power on;
							// the callback reads the temperature field when the reply arrives.
							airConditionor.execPower(!airConditionor.isPower(), new UpOperationCallback<UpStringResult>() {

								@Override
								public void invoke(UpStringResult upDeviceResult) {
									vm.execTemperature(temperature);
								}
								
							});
							
						}else{
							vm.execTemperature(temperature);
						}
							
					}
				}
			}
		};
	};

	public AirConditionButtonData(List<AbsDeviceController> airConditionCtrlList, Activity activity) {
		this.airConditionCtrlList = airConditionCtrlList;
		this.activity = activity;
	}

	/**
	 * Takes the first mode marked isSelect in the chosen device's mode list; if none is marked, or
	 * the list is empty, it falls back to the VM's getMode().
	 */
	public ItemButtonBean getCurMode() {
		AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);
		List<ItemButtonBean> itemButtonBeanList = airConditionVM.getModeList();
		ItemButtonBean bean = null;
		for (ItemButtonBean entity : itemButtonBeanList) {
			if (entity.isSelect) {
				bean = entity;
				break;
			}
		}
		if (bean == null) {
			bean = airConditionVM.getMode();
		}
		return bean;
	}

	/**
	 * Builds the label from the chosen device's real temperature plus ℃, or the default string
	 * when no device exists or it is offline. As a side effect it copies the target temperature
	 * into the field. It skips that copy while a send is queued, so a tap to 25 within the last
	 * second survives a refresh where the device still reports 24.
	 */
	public String getTemp() {
		String temp;
		AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);
		if (airConditionVM != null) {
			if (airConditionVM.isOnline()) {
				if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
					temperature = airConditionVM.getTargetTemperature();
				}
				temp = airConditionVM.getRealTemperature() + "℃";
			}else{
				temp = activity.getString(R.string.temperature_default);
			}
		} else {
			temp = activity.getString(R.string.temperature_default);
		}
		return temp;

	}
	
	public void showTemCtrlWindow(View viewClicked) {
		 // The arrow is centred on the tapped view, e.g. x 100 and width 60 give offset 130.
		 float offset = viewClicked.getX() + (viewClicked.getWidth()/2);
		 temPopupWin = new ThemePanelPopupWindow(activity, offset);
		 viewTemPop = View.inflate(activity,R.layout.heat_popup_temperature, null);
		 txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
		 txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
		 viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
		 viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
		 viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
		 viewAddTemp.setOnClickListener(this);
		 viewReduceTemp.setOnClickListener(this);

		 // Must run after the text views above are found, because setPopupStyle returns early
		 // while they are null.
		 setPopupStyle();
		 viewMore.setOnClickListener(this);
		 temPopupWin.setView(viewTemPop);
		 temPopupWin.showAsDropDown(viewClicked);
	}

	/**
	 * Fills a grid with the chosen device's mode list; a tap on a grid item reaches onItemClick
	 * below.
	 */
	public void showModeWindow(View viewClicked) {
		 AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);
		 // 获取屏幕位置 - 将view中心位置设为popupWindow箭头中心位置
		 float offset = viewClicked.getX() + (viewClicked.getWidth()/2);
		 modePopupWin = new ThemePanelPopupWindow(activity, offset);
		 View viewModePop = View.inflate(activity, R.layout.view_pop_mode,null);
		 NoScrollGridView itemPopGrid = (NoScrollGridView) viewModePop.findViewById(R.id.grid);
		 ItemPopupWindowAdapter itemPopAdapter = new ItemPopupWindowAdapter(activity, airConditionVM.getModeList());
		 itemPopGrid.setAdapter(itemPopAdapter);
		 itemPopGrid.setOnItemClickListener(this);
		 // This restyles the views of the last temperature popup, if one was built, not the mode
		 // popup.
		 setPopupStyle();
		 modePopupWin.setView(viewModePop);
		 modePopupWin.showAsDropDown(viewClicked);
	}

	/**
	 * With no controllers it offers the purchase popup, and with none online it lists the offline
	 * devices. The temperature popup opens only when at least one device is online.
	 */
	public void clickTemperature(View viewClicked) {
		if (airConditionCtrlList.size() > 0) {
			if (getOnlineDeviceCount(airConditionCtrlList) > 0) {
				showTemCtrlWindow(viewClicked);
			} else {
				showOfflineAndUnSettingDeviceList(viewClicked, airConditionCtrlList);
			}
		} else {
			showPurchaseWindow(viewClicked, activity.getString(R.string.conditioner));
		}
	}

	/**
	 * Same three-way choice as clickTemperature, ending in the mode popup.
	 */
	public void clickMode(View viewClicked) {
		if (airConditionCtrlList.size() > 0) {
			if (getOnlineDeviceCount(airConditionCtrlList) > 0) {
				showModeWindow(viewClicked);
			} else {
				showOfflineAndUnSettingDeviceList(viewClicked, airConditionCtrlList);
			}
		} else {
			showPurchaseWindow(viewClicked, activity.getString(R.string.conditioner));
		}

	}

	@Override
	public void onClick(View v) {
		AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);
		switch (v.getId()) {
		case R.id.btn_add: {
			if (getCurMode().text != airConditionVM.getModeVMSf().text) {
				if (temperature < MAX_TEMP) {
					temperature = temperature + 1;
					txtTempPopup.setText(String.valueOf(temperature));
					changeTemperature();
				}
			}

		}
			break;
		case R.id.btn_more: {
			clickMore(airConditionCtrlList);
			// The popup closes after clickMore has opened either the detail screen or the device
			// dialog.
			temPopupWin.dismiss();
		}
			break;
		case R.id.btn_reduce: {
			if (getCurMode().text != airConditionVM.getModeVMSf().text) {
				if (temperature > MIN_TEMP) {
					temperature = temperature - 1;
					txtTempPopup.setText(String.valueOf(temperature));
					changeTemperature();
				}
			}

		}
			break;
		}
	}

	/**
	 * Debounces sends: each tap drops the queued message and queues a new one 1000 ms ahead, so
	 * three quick taps from 24 send only 27, once, a second after the last tap.
	 */
	private void changeTemperature() {
		if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
			mHandler.removeMessages(MSG_TEMP_CHANGE);
		}
		mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
	}

	/**
	 * Marks the device read by its biz id. If selectAll("0") then reports false, it hides the
	 * unread-device red point. It then opens the detail screen with the device MAC, using request
	 * code 1.
	 */
	private void turnToDeviceDetail(AbsDeviceController ctrl) {
		if (ctrl != null) {
			AbsDeviceVM vm = (AbsDeviceVM) ctrl.getDeviceVM();
			CloudExtendDevice extendDevice = (CloudExtendDevice) vm.getDevice().getCloudDevice();
			UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
			boolean Haveunread = UnreadDeviceDao.getInstance(activity).selectAll("0");
			if (!Haveunread) {
				RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
				helper.hideRedPoint();
			}
			Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
			intent.putExtra("mac", vm.getUpDevice().getMac());
			activity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Returns null when no controller is online.
	 */
	private AbsDeviceController getFirstOnlineDeviceCtrl(List<? extends AbsDeviceController> ctrlList) {
		for (AbsDeviceController ctrl : ctrlList) {
			if (ctrl.getDeviceVM().isOnline()) {
				return ctrl;
			}
		}
		return null;
	}

	/**
	 * Exactly one online device goes straight to its detail; zero or several show the selection
	 * dialog.
	 */
	private void clickMore(List<? extends AbsDeviceController> ctrlList) {
		if (getOnlineDeviceCount(ctrlList) == 1) {
			turnToDeviceDetail(getFirstOnlineDeviceCtrl(ctrlList));
		} else {
			showDeviceList(ctrlList);
		}
	}

	/**
	 * The filtered list is both the adapter's data and the lookup in the item click, so a tapped
	 * row index maps to the same controller.
	 */
	private void showDeviceList(List<? extends AbsDeviceController> ctrlList) {
		final List<AbsDeviceController> onlineDeviceCtrlList = new ArrayList<AbsDeviceController>();
		for (AbsDeviceController ctrl : ctrlList) {
			if (ctrl.getDeviceVM().isOnline()) {
				onlineDeviceCtrlList.add(ctrl);
			}
		}
		final MAlertDialogSelect locDialog = new MAlertDialogSelect(activity, 1);
		// 初始化界面
		final ListView listView = (ListView) locDialog.findViewById(R.id.dialog_listview);
		final TextView closeView = (TextView) locDialog.findViewById(R.id.left_btn);
		TextView ok_btn = (TextView) locDialog.findViewById(R.id.right_btn);
		// Only the left button, which closes the dialog, stays visible.
		ok_btn.setVisibility(View.GONE);
		ThemePanelDeviceListAdapter deviceListAdapter = new ThemePanelDeviceListAdapter(activity);
		deviceListAdapter.setCtrlList(onlineDeviceCtrlList);
		listView.setAdapter(deviceListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
				turnToDeviceDetail(onlineDeviceCtrlList.get(index));
				locDialog.dismiss();
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				locDialog.dismiss();
			}
		});
		// 显示弹窗
		locDialog.show();
	}

	@Override
	public void setPopupStyle() {
		if (null == txtTempPopup || null == txtTempPopupUnit) return;
		AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);
		int txtTempColorId = R.color.light_gray;
		if (airConditionVM == null) {
			txtTempColorId = R.color.light_gray;
		} else {
			txtTempPopup.setText(String.valueOf(temperature));
			if (((AirConditionorMachine1) airConditionVM.getDevice()).isPower()) {
				txtTempColorId = R.color.device_font_blue;
			} else {
				txtTempColorId = R.color.light_gray;
			}
		
		}
		txtTempPopup.setTextColor(activity.getResources().getColor(txtTempColorId));
		txtTempPopupUnit.setTextColor(activity.getResources().getColor(txtTempColorId));

	}

	/**
	 * Prefers the first online device's VM, else the first controller's VM, and returns null for
	 * an empty list. For offline A, online B and online C it returns B.
	 */
	private AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> ctrlList) {
		if (!ctrlList.isEmpty()) {
			for (AbsDeviceController ctrl : ctrlList) {
				if (ctrl.getDeviceVM().isOnline()) {
					return (AbsDeviceVM) ctrl.getDeviceVM();
				}
			}
			AbsDeviceController firstCtrl = ctrlList.get(0);
			return firstCtrl.getDeviceVM();
		}
		return null;
	}

	private int getOnlineDeviceCount(List<? extends AbsDeviceController> ctrlList) {
		int onlineCount = 0;
		for (AbsDeviceController ctrl : ctrlList) {
			if (ctrl.getDeviceVM().isOnline()) {
				onlineCount++;
			}
		}

		return onlineCount;
	}

	/**
	 * Collects only offline devices: those with a MAC come first and those with an empty MAC are
	 * appended after them. Offline X without a MAC and Y with one give the list Y, X.
	 */
	private void showOfflineAndUnSettingDeviceList(View viewClicked ,List<? extends AbsDeviceController> ctrlList) {
		final List<UpLegacyDevice> deviceList = new ArrayList<UpLegacyDevice>();
		List<UpLegacyDevice> unSettingDeviceList = new ArrayList<UpLegacyDevice>();
		for (AbsDeviceController ctrl : ctrlList) {
			if (!ctrl.getDeviceVM().isOnline()) {
				if (TextUtils.isEmpty(ctrl.getDeviceVM().getMac())) {
					unSettingDeviceList.add(ctrl.getDeviceVM().getDevice());
				} else {
					deviceList.add(ctrl.getDeviceVM().getDevice());
				}
			}
		}

		deviceList.addAll(unSettingDeviceList);
		// 获取屏幕位置 - 将view中心位置设为popupWindow箭头中心位置
		float offset = viewClicked.getX() + (viewClicked.getWidth()/2);
		// The window is created on each call, so the arrow uses the offset of the tapped view.
		if (deviceListWindow != null) {
			// Closes any earlier popup before the field is overwritten, so it is not left open
			// with no reference.
			deviceListWindow.dismiss();
		}
		deviceListWindow = new ThemePanelPopupWindow(activity, offset);
		 View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device,null);
		 ListView lvDevice = (ListView) viewDeviceList.findViewById(R.id.list_view);
		 
		PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 1);
		adapter.setDeviceList(deviceList);
		lvDevice.setAdapter(adapter);
		lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes deviceList, which is in the same order as the adapter's
				// data.
				CloudExtendDevice extendDevice = (CloudExtendDevice) deviceList.get(position).getCloudDevice();
				Intent intent = new Intent(activity, DeviceOfflineReasonActivity.class);
				intent.putExtra("mac", extendDevice.getMac());
				intent.putExtra("device_identifier", extendDevice.getTypeId());
				// A device with no MAC opens with binding mode 1; one with a MAC is flagged as
				// coming from the existing device list and uses binding mode 0.
				if(TextUtils.isEmpty(extendDevice.getMac())){
					intent.putExtra("intent_binding_mode", 1);
				}else{
					intent.putExtra("from_exist_devicelist", true);
					intent.putExtra("intent_binding_mode", 0);
				}
				activity.startActivity(intent);
				deviceListWindow.dismiss();
			}
		});
		deviceListWindow.setView(viewDeviceList);
		deviceListWindow.showAsDropDown(viewClicked);

	}
	
	
	/**
	 * Uses the adapter's type 2 with the given device names. A tap on a row opens the
	 * purchase-guide web page, logs an analytics event and closes the popup.
	 */
	private void showPurchaseWindow(View viewClicked, String... deviceNames){
		float offset = viewClicked.getX() + (viewClicked.getWidth()/2);
		final ThemePanelPopupWindow purchaseWindow = new ThemePanelPopupWindow(activity, offset);
		View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device,null);
		 ListView lvDevice = (ListView) viewDeviceList.findViewById(R.id.list_view);
		 
		PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 2);
		adapter.setDeviceName(deviceNames);
		lvDevice.setAdapter(adapter);
		lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WebParam webParam = new WebParam();
				webParam.setTitle("");
				webParam.setKey("purchase_guide");
				webParam.setUrlType(5);
				UIUtil.openWebWindow(activity,webParam,true);
				Analytics.onEvent(activity, "1004901015");
				purchaseWindow.dismiss();
			}
		});
		purchaseWindow.setView(viewDeviceList);
		purchaseWindow.showAsDropDown(viewClicked);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);
		int descResId = NumberConert.parseInt(view.getContentDescription().toString());
		airConditionVM.execMode(descResId);
	}

}
