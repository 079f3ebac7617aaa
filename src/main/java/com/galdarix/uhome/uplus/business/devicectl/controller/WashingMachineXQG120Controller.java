/*
 * Drives the control screen for one washing-machine model by inflating three layouts into
 * containers that DeviceDetailViewAgent finds in the host activity, registering this one object as
 * the listener for every control, and repainting from deviceVM whenever onVMChanged fires. User
 * input follows a single path: a tap opens a grid popup, a number stepper or an hour list, the
 * chosen value is written into deviceVM's procedure, syncDeviceData is called, and the affected
 * panel is repainted. onCreate must build views and popups before addListeners and refreshStatus
 * read them. Program selection goes out to WasherProcedureSelectActivity and comes back through
 * performActivityResult.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.WashingMachineXQG120VM;
import com.galdarix.uhome.uplus.ui.activity.WasherProcedureSelectActivity;
import com.galdarix.uhome.uplus.ui.adapter.DialogChooseInfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.DeviceExtendAdapter;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupNumberWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as click, grid-item and checkbox listener for all its controls, and tells
 * events apart by view id or by the content description of the tapped item.
 */
public class WashingMachineXQG120Controller extends AbsDeviceController implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = WashingMachineXQG120Controller.class.getSimpleName();
	private Activity activity;
	/**
	 * Source of all displayed state and target of every write; the refresh methods read only from
	 * it, so a change shows on screen only after the matching refresh call.
	 */
	private WashingMachineXQG120VM deviceVM = null;

	private TextView titleView;
	/**
	 * 控制系统电源
	 */
	private ImageView btnPowerView;
	/**
	 * 控制按钮：开始
	 */
	private ControlButton btnStart;
	/**
	 * 控制按钮：洗涤程序
	 */
	private ControlButton btnProc;
	/**
	 * 控制按钮：水温
	 */
	private ControlButton btnTemp;
	/**
	 * 控制按钮：主洗涤
	 */
	private ControlButton btnMainWashTime;
	/**
	 * 控制按钮：漂洗
	 */
	private ControlButton btnRinseCount;
	/**
	 * 控制按钮：脱水速度
	 */
	private ControlButton btnSpeed;
	/**
	 * 控制按钮：烘干
	 */
	private ControlButton btnDry;
	/**
	 * 设备背景
	 */
	private View deviceBg;
	/**
	 * 设备图标
	 */
	private ImageView deviceIcon;
	/**
	 * 设备状态图标
	 */
	private ImageView deviceStatusIcon;

	/**
	 * 右边区域(其中:右边区域表示控制面板的右上角,如:当前模式,等内容显示)
	 */
	private LinearLayout layoutRight;
	private TextView rightKey;
	private TextView rightValue;

	/**
	 * 布局：最上
	 */
	private ViewGroup layoutTop;
	/**
	 * 布局：中间
	 */
	private ViewGroup layoutMain;
	/**
	 * 布局：扩展
	 */
	private ViewGroup layoutExtend;

	// Popup
	private ItemPopupWindow itemPop;
	private ItemPopupWindowAdapter itemPopAdapter;
	/**
	 * Shared backing list of itemPopAdapter; the program, temperature, speed and dry buttons each
	 * clear and refill it just before opening the one shared popup.
	 */
	private List<ItemButtonBean> popList;
	private NoScrollGridView itemPopGrid;
	/**
	 * Tags passed to itemPopNum.setAllValue and read back with getType in toReduceAdd, so one
	 * stepper popup can edit either the main wash time or the rinse count.
	 */
	private static final int TYPE_MAIN_WASH_TIME = 0;
	private static final int TYPE_RINSE_COUNT = 1;

	private ItemPopupNumberWindow itemPopNum;

	// 预约
	private CheckBox chbAppointment;
	private View layoutAppointment;
	private TextView txtAppointmentTime;
	private MAlertDialogSelect listDialog;
	private ListView listView;
	private DialogChooseInfoAdapter listAdapter;
	/**
	 * Backing list of the hour dialog; the confirm button parses the selected entry back into a
	 * number, so entry text and parsing must use the same hour2 suffix.
	 */
	private List<String> listData = new ArrayList<String>();
	private TextView txtClose;
	private TextView txtFinish;

	// 数量选择
	private ImageView imgReduce;
	private ImageView imgAdd;

	private NoScrollGridView gridView;
	private View lineGridView;
	private DeviceExtendAdapter deviceExtendAdapter;

	/**
	 * Copy of deviceVM.getExtendList held by deviceExtendAdapter; refreshExtendPanel replaces its
	 * contents in place so the adapter keeps the same list reference.
	 */
	private List<ItemButtonBean> extendList;

	/**
	 * 属性显示区域(如:消毒 关闭)
	 */
	private DeviceAttributeView arrView;

	/**
	 * Reused each time refreshTopPanel runs: it is cleared, refilled with remaining time and water
	 * temperature, then handed to arrView.
	 */
	private List<DeviceAttributeView.Item> items;

	/**
	 * Builds a view model for the given device; onCreate later reads it back through getDeviceVM.
	 */
	public WashingMachineXQG120Controller(Activity activity, UpLegacyDevice device) {
		this.activity = activity;
		deviceVM = new WashingMachineXQG120VM(activity, device);
	}

	/**
	 * 可以在本方法初始化控件为点击事件添加监听等等。
	 */
	@Override
	public void onCreate() {
		// Order matters: addListeners uses views and popups created by the four init calls, and
		// refreshStatus needs every view to be bound.
		deviceVM = (WashingMachineXQG120VM) getDeviceVM();
		initViews();
		initPop();
		initPopNum();
		initPopTime();
		addListeners();
		refreshStatus();
	}

	@Override
	protected void onVMChanged() {
		refreshStatus();
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return deviceVM;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public View getView() {
		// Content goes into the host activity's containers in initViews, so no separate root view
		// is returned.
		return null;
	}

	private void initViews() {
		// Each layout must be added to its container before findViewById is called on that
		// container, otherwise the lookups below find nothing.
		titleView = DeviceDetailViewAgent.getTitleView(activity);
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
		btnPowerView.setVisibility(View.VISIBLE);

		layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		layoutTop
				.addView(LayoutInflater.from(activity).inflate(
						R.layout.device_detial_top, null));

		layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
		layoutMain.addView(LayoutInflater.from(activity).inflate(
				R.layout.device_wash_machine_xqg120, null));

		layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
		layoutExtend.addView(LayoutInflater.from(activity).inflate(
				R.layout.device_wash_machine_extend, null));

		// This lookup depends on device_detial_top having been added to layoutTop above; the
		// right-area layout is then nested inside it.
		layoutRight = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
		layoutRight.addView(LayoutInflater.from(activity).inflate(
				R.layout.device_controll_right, null));

		rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
		rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);

		deviceBg = layoutTop.findViewById(R.id.device_top);
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

		btnStart = (ControlButton) layoutMain.findViewById(R.id.btn_start);
		btnProc = (ControlButton) layoutMain.findViewById(R.id.btn_proc);
		btnTemp = (ControlButton) layoutMain.findViewById(R.id.btn_temp);
		btnMainWashTime = (ControlButton) layoutMain.findViewById(R.id.btn_main_wash_time);
		btnRinseCount = (ControlButton) layoutMain.findViewById(R.id.btn_rinse_count);
		btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);
		btnDry = (ControlButton) layoutMain.findViewById(R.id.btn_dry);

		chbAppointment = (CheckBox) layoutExtend.findViewById(R.id.chb_appointment);
		txtAppointmentTime = (TextView) layoutExtend.findViewById(R.id.txt_appointment_time);
		layoutAppointment = layoutExtend.findViewById(R.id.layout_appointment);
		gridView = (NoScrollGridView) layoutExtend
				.findViewById(R.id.grid_devie_detail);
		lineGridView = layoutExtend.findViewById(R.id.line_grid_devie_detail);
		// Seeded once here so the grid has data before the first refreshExtendPanel call.
		extendList = new ArrayList<ItemButtonBean>();
		extendList.addAll(deviceVM.getExtendList());
		deviceExtendAdapter = new DeviceExtendAdapter(activity, extendList);
		gridView.setAdapter(deviceExtendAdapter);

		// Looked up on the whole activity rather than in the inflated layouts, so the attribute
		// area must already exist in the host screen.
		arrView = (DeviceAttributeView) activity
				.findViewById(R.id.attr_area);
		arrView.setVisibility(View.VISIBLE);

		items = new ArrayList<DeviceAttributeView.Item>();
	}

	private void initPop() {
		popList = new ArrayList<ItemButtonBean>();
		// Built once and reused by four buttons; its contents change by refilling popList, not by
		// creating new popups.
		itemPop = new ItemPopupWindow(activity, 4);
		itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(
				R.id.grid);
		itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
		itemPopGrid.setAdapter(itemPopAdapter);
	}

	private void initPopNum() {
		itemPopNum = new ItemPopupNumberWindow(activity, 4);
		imgReduce = itemPopNum.getImgReduce();
		imgAdd = itemPopNum.getImgAdd();
	}

	private void initPopTime() {
		// The cancel and confirm buttons and the list live inside this dialog, so they exist
		// before the dialog is ever shown.
		listDialog = new MAlertDialogSelect(activity, 1);
		listView = (ListView) listDialog.findViewById(R.id.dialog_listview);
		txtClose = (TextView) listDialog.findViewById(R.id.left_btn);
		txtFinish = (TextView) listDialog.findViewById(R.id.right_btn);
	}

	/**
	 * Must run after all init methods; the dialog buttons and stepper images only get listeners
	 * here, even though they are not shown yet.
	 */
	private void addListeners() {
		btnPowerView.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnProc.setOnClickListener(this);
		btnTemp.setOnClickListener(this);
		btnMainWashTime.setOnClickListener(this);
		btnRinseCount.setOnClickListener(this);
		btnSpeed.setOnClickListener(this);
		btnDry.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		itemPopGrid.setOnItemClickListener(this);
		chbAppointment.setOnCheckedChangeListener(this);
		txtAppointmentTime.setOnClickListener(this);
		txtClose.setOnClickListener(this);
		txtFinish.setOnClickListener(this);
		imgReduce.setOnClickListener(this);
		imgAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_right:
			// Passes the negation of the current power flag to execPower, so each tap asks for the
			// opposite state.
			deviceVM.execPower(!deviceVM.isPowerConfigurable(),
					setUICallback(id, true));
			break;

		case R.id.title_left:
			activity.onBackPressed();
			break;

		case R.id.left_btn:
			listDialog.dismiss();
			break;

		case R.id.right_btn:
			// listAdapter is created in showListDialog; this button belongs to that dialog, so it
			// can only be tapped after an adapter exists. Nothing happens while no row is
			// selected.
			int index = listAdapter.getSelectItem();
			if (index >= 0) {
				// String.split takes a regular expression; for an entry "23.5" followed by the
				// hour2 text, split[0] is "23.5".
				String[] split = listData.get(index).split(
						activity.getString(R.string.hour2));
				float appointmentTime = 0f;
				try {
					appointmentTime = Float.parseFloat(split[0]);
				} catch (Exception e) {
					Log.d(TAG, "appointment time number format error!");
					return;
				}
				// The time and the ON switch are written to both the procedure and the view model
				// so that later refreshes of either read the same values.
				deviceVM.getProcedure().setAppointmentTime(appointmentTime);
				deviceVM.setAppointmentTime(appointmentTime);
				deviceVM.getProcedure().setAppointment(WashProcedure.SwitchStatus.ON);
				deviceVM.setStAppointment(WashProcedure.SwitchStatus.ON);
				txtAppointmentTime.setText(split[0]
						+ activity.getString(R.string.then_finish_hour));
				listDialog.dismiss();
			}
			break;

		case R.id.txt_appointment_time:
			// The list opens only when the lock flag is off and appointments are allowed;
			// otherwise the tap does nothing.
			if (!deviceVM.isLockConfigurable()
					&& deviceVM.isAppointmentConfigurable()) {
				listData.clear();
				// Counts down from 24 to 3.5 in half-hour steps, giving 42 entries: 24, 23.5, ...,
				// 4, 3.5. Since 0.5 is exact in binary, the float loop does not drift.
				float max = 24, min = 3.5f, step = 0.5f;
				String number = "";
				for (float i = max; i >= min; i -= step) {
					number = String.valueOf(i);
					// String.valueOf(24f) gives "24.0", which is trimmed to "24"; "23.5" stays as
					// it is.
					if (number.endsWith(".0")) {
						number = number.substring(0, number.length() - 2);
					}
					listData.add(number + activity.getString(R.string.hour2));
				}
				showListDialog();
			}
			break;
		case R.id.btn_start:
			deviceVM.execStartOrPause(setUICallback(id, true));
			break;

		case R.id.btn_proc:
			// Each option button opens its chooser only while the lock flag is off.
			if (!deviceVM.isLockConfigurable()) {
				popList.clear();
				popList.addAll(deviceVM.getProcList());
				showPop(btnProc, 1);
			}
			break;
		case R.id.btn_temp:
			if (!deviceVM.isLockConfigurable()) {
				popList.clear();
				// With no options for the current program the popup is skipped and popList is left
				// empty.
				if (deviceVM.getTempListOfProcedure() == null
						|| deviceVM.getTempListOfProcedure().isEmpty()) {
					break;
				}
				popList.addAll(deviceVM.getTempListOfProcedure());
				showPop(btnTemp, 2);
			}
			break;
		case R.id.btn_main_wash_time:
			if (!deviceVM.isLockConfigurable()) {
				int mainWashingTime = deviceVM.getMainWashingTime();
				int washMainTimeMax = deviceVM.getProcedure().getWashMainTimeMax();
				int washMainTimeMin = 0;
				// A maximum of zero or less means the program has no adjustable main wash time, so
				// no stepper is shown.
				if (washMainTimeMax > 0) {
					washMainTimeMin = deviceVM.getProcedure().getWashMainTimeMin();
					if (WashingMachineXQG120.WashProc.QUICK_WASH.equals(deviceVM.getProcedure().getProcedure())) {
						// Quick wash steps through a fixed list of values instead of a min..max
						// range.
						itemPopNum.setAllValue(mainWashingTime, WashMachineUtil.XQG120_QUICK_WASH_VALUES, R.string.minute_all, TYPE_MAIN_WASH_TIME);
					} else {
						// Other programs step by 5 between the procedure's min and max; a negative
						// current value starts the stepper at 0.
						itemPopNum.setAllValue(mainWashingTime < 0 ? 0 : mainWashingTime, washMainTimeMin, washMainTimeMax, 5, R.string.minute_all, TYPE_MAIN_WASH_TIME);
					}
					showPopNum(btnMainWashTime, 3);
				}
			}
			break;
		case R.id.btn_rinse_count:
			if (!deviceVM.isLockConfigurable()) {
				// Same pattern as main wash time but with step 1; a maximum of zero or less shows
				// no stepper.
				int count = deviceVM.getRinseCount();
				int rinseTimesMax = deviceVM.getProcedure().getRinseCountMax();
				int rinseTimesMin = 0;
				if (rinseTimesMax > 0) {
					rinseTimesMin = deviceVM.getProcedure().getRinseCountMin();
					itemPopNum.setAllValue(count < 0 ? 0 : count, rinseTimesMin, rinseTimesMax, 1, R.string.count, TYPE_RINSE_COUNT);
					showPopNum(btnRinseCount, 0);
				}
			}
			break;
		case R.id.btn_speed:
			if (!deviceVM.isLockConfigurable()) {
				popList.clear();
				if (deviceVM.getSpeedListOfProcedure() == null
						|| deviceVM.getSpeedListOfProcedure().isEmpty()) {
					break;
				}
				popList.addAll(deviceVM.getSpeedListOfProcedure());
				showPop(btnSpeed, 1);
			}
			break;
		case R.id.btn_dry:
			if (!deviceVM.isLockConfigurable()) {
				popList.clear();
				if (deviceVM.getDryListOfProcedure() == null
						|| deviceVM.getDryListOfProcedure().isEmpty()) {
					break;
				}
				popList.addAll(deviceVM.getDryListOfProcedure());
				showPop(btnDry, 2);
			}
			break;
		case R.id.img_reduce:
			// The stepper changes its own value first, and toReduceAdd then reads that new value
			// and sends it to the device.
			itemPopNum.toReduce();
			toReduceAdd();
			break;
		case R.id.img_add:
			itemPopNum.toAdd();
			toReduceAdd();
			break;
		default:
			break;
		}
	}

	/**
	 * Pushes each single step straight into the procedure and syncs, so every tap of plus or minus
	 * sends an update rather than waiting for a confirm.
	 */
	private void toReduceAdd() {
		int currentValue = itemPopNum.getCurrentValue();
		Log.d(TAG, "jdx toReduceAdd currentValue=" + currentValue);
		// Chooses the field from the type stored by the last setAllValue call; any other type is
		// ignored.
		switch (itemPopNum.getType()) {
		case TYPE_MAIN_WASH_TIME:
			deviceVM.getProcedure().setWashMainTime(currentValue);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case TYPE_RINSE_COUNT:
			deviceVM.getProcedure().setRinseCount(currentValue);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both grids hand over items whose content description holds a string resource id as
		// decimal text; text that is not a number makes Integer.valueOf throw.
		int descResId = Integer.valueOf(view.getContentDescription().toString());
		// Called for every tapped item before the switch, so a case below works on top of whatever
		// execExtend already did.
		deviceVM.execExtend(descResId);

		Intent intent;
		Bundle bundle = new Bundle();
		switch (descResId) {
		// rotation rate is sent in units of 10 rpm
		case R.string.speed_400:
			deviceVM.getProcedure().setRotationRate(40);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.speed_600:
			deviceVM.getProcedure().setRotationRate(60);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.speed_800:
			deviceVM.getProcedure().setRotationRate(80);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.speed_1000:
			deviceVM.getProcedure().setRotationRate(100);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.speed_1200:
			deviceVM.getProcedure().setRotationRate(120);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.speed_1400:
			deviceVM.getProcedure().setRotationRate(140);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.speed_1600:
			deviceVM.getProcedure().setRotationRate(160);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.temperature_0:
			deviceVM.getProcedure().setWashTempeature(0);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.temperature_20:
			deviceVM.getProcedure().setWashTempeature(20);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.temperature_30:
			deviceVM.getProcedure().setWashTempeature(30);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.temperature_40:
			deviceVM.getProcedure().setWashTempeature(40);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.temperature_50:
			deviceVM.getProcedure().setWashTempeature(50);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.temperature_60:
			deviceVM.getProcedure().setWashTempeature(60);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.temperature_65:
			deviceVM.getProcedure().setWashTempeature(65);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.temperature_80:
			deviceVM.getProcedure().setWashTempeature(80);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.temperature_90:
			deviceVM.getProcedure().setWashTempeature(90);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.no_dry:
			deviceVM.getProcedure().setDryType(WashingMachineXQG120.DryType.NO);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.smart_dry:
			deviceVM.getProcedure().setDryType(WashingMachineXQG120.DryType.SMART_DRY);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.ironing:
			deviceVM.getProcedure().setDryType(WashingMachineXQG120.DryType.IRONING);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.dry_150_min:
			deviceVM.getProcedure().setDryType(WashingMachineXQG120.DryType.DRY_150_MIN);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.dry_180_min:
			deviceVM.getProcedure().setDryType(WashingMachineXQG120.DryType.DRY_180_MIN);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.strong_dry_120_min:
			deviceVM.getProcedure().setDryType(WashingMachineXQG120.DryType.STRONG_DRY_120_MIN);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.strong_dry_60_min:
			deviceVM.getProcedure().setDryType(WashingMachineXQG120.DryType.STRONG_DRY_60_MIN);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.strong_dry_90_min:
			deviceVM.getProcedure().setDryType(WashingMachineXQG120.DryType.STRONG_DRY_90_MIN);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		case R.string.strong_dry_30_min:
			deviceVM.getProcedure().setDryType(WashingMachineXQG120.DryType.STRONG_DRY_30_MIN);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		// The manual-close option sets the rotation rate to 0.
		case R.string.dev_manual_close:
			deviceVM.getProcedure().setRotationRate(0);
			deviceVM.syncDeviceData();
			refreshMainPanel();
			break;
		// The four program-family items open the selection screen with request code 0, passing the
		// family and the current program; the choice comes back in performActivityResult.
		case R.string.proc_more_common:
			intent = new Intent(activity, WasherProcedureSelectActivity.class);
			bundle.putSerializable("WashProcType", WashingMachineXQG120.WashProcType.COMMON);
			bundle.putSerializable("WashProc", deviceVM.getWashProc());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			break;
		case R.string.proc_more_clean_wash:
			intent = new Intent(activity, WasherProcedureSelectActivity.class);
			bundle.putSerializable("WashProcType", WashingMachineXQG120.WashProcType.CLEAN_WASH);
			bundle.putSerializable("WashProc", deviceVM.getWashProc());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			break;
		case R.string.proc_more_care_wash:
			intent = new Intent(activity, WasherProcedureSelectActivity.class);
			bundle.putSerializable("WashProcType", WashingMachineXQG120.WashProcType.CARE_WASH);
			bundle.putSerializable("WashProc", deviceVM.getWashProc());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			break;
		case R.string.proc_more_other:
			intent = new Intent(activity, WasherProcedureSelectActivity.class);
			bundle.putSerializable("WashProcType", WashingMachineXQG120.WashProcType.OTHER);
			bundle.putSerializable("WashProc", deviceVM.getWashProc());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
		// Runs for every item, matched or not: both adapters redraw and the popup closes.
		itemPopAdapter.notifyDataSetChanged();
		deviceExtendAdapter.notifyDataSetChanged();
		itemPop.dismiss();
	}

	/**
	 * Acts as a toggle: a tap while the popup is open closes it instead of reopening it with the
	 * refilled list. A null anchor falls back to layoutMain.
	 */
	private void showPop(View anchor, int type) {
		if (itemPop.isShowing()) {
			itemPop.dismiss();
		} else {
			if (anchor != null) {
				itemPop.showAsDropDown(anchor, type);
			} else {
				itemPop.showAsDropDown(layoutMain, type);
			}
		}
	}

	/**
	 * Also a toggle, but does nothing at all when the anchor is null.
	 */
	private void showPopNum(View anchor, int type) {
		if (anchor != null) {
			if (itemPopNum.isShowing()) {
				itemPopNum.dismiss();
			} else {
				itemPopNum.showAsDropDown(anchor, type);
			}
		}
	}

	/**
	 * A new adapter is made on every opening, so any earlier row selection is dropped and the
	 * confirm button reads from this adapter.
	 */
	private void showListDialog() {
		listAdapter = new DialogChooseInfoAdapter(activity, listData);
		listView.setAdapter(listAdapter);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int index,
					long itemId) {
				listAdapter.setSelectItem(index);
				listAdapter.notifyDataSetInvalidated();
			}
		});

		listDialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.chb_appointment:
			// A change is undone when the lock flag is on, appointments are not allowed, or there
			// is no procedure to store the time in.
			if (deviceVM.isLockConfigurable()) {
				Log.d(TAG, "jdx isLockConfigurable begin");
				buttonView.setChecked(!isChecked);
				break;
			} else if (!deviceVM.isAppointmentConfigurable()) {
				Log.d(TAG, "jdx !isAppointmentConfigurable begin");
				buttonView.setChecked(!isChecked);
				break;
			} else if (deviceVM.getProcedure() == null) {
				Log.d(TAG, "jdx current procedure is null");
				buttonView.setChecked(!isChecked);
				break;
			}
			// An accepted change reaches the procedure only through refreshAppointmentTime, which
			// sets or clears the appointment based on the new checked state.
			refreshAppointmentTime();
			break;

		default:
			break;
		}
	}

	/**
	 * Repaints every panel; this runs on create, on each VM change and after a program is
	 * returned.
	 */
	private void refreshStatus() {
		refreshTitlePanel();
		refreshTopPanel();
		refreshMainPanel();
		refreshExtendPanel();
	}

	private void refreshTitlePanel() {
		titleView.setText(deviceVM.getName());
		btnPowerView.setEnabled(deviceVM.isOnline());
		// Uses the power VM's icon only when the power flag is on and the device is online, and
		// its background drawable in every other case.
		if (deviceVM.isPowerConfigurable() && deviceVM.isOnline()) {
			btnPowerView.setImageResource(deviceVM.getPowerVM().icon);
		} else {
			btnPowerView.setImageResource(deviceVM.getPowerVM().background);
		}
	}

	private void refreshTopPanel() {
		String attrDefaultValue = activity
				.getString(R.string.device_attr_default_value);

		// The top background is enabled only when both the power flag and online state are true.
		deviceBg.setEnabled(deviceVM.isPowerConfigurable() && deviceVM.isOnline());
		
		if (deviceVM.isPowerConfigurable() && deviceVM.isOnline()) {
			deviceIcon.setImageResource(R.drawable.device_xyj_select);
			// Shows the stage name only for wash, rinse, dry and dehydration; every other stage
			// hides the value.
			switch (deviceVM.getStage()) {
			case WASH:
			case RINSE:
			case DRY:
			case DEHYDRATION:
				rightValue.setText(deviceVM.getStage().toString());
				rightValue.setVisibility(View.VISIBLE);
				break;
			default:
				rightValue.setVisibility(View.GONE);
				break;
			}
		} else {
			deviceIcon.setImageResource(R.drawable.device_xyj_normal);
			rightValue.setVisibility(View.GONE);
		}

		// The lock icon takes precedence over the normal status icon only when the device is
		// powered and online.
		if (deviceVM.isPowerConfigurable() && deviceVM.isOnline()
				&& deviceVM.isLockConfigurable()) {
			deviceStatusIcon.setImageResource(R.drawable.ic_device_state_lock);
		} else {
			deviceStatusIcon.setImageResource(deviceVM.getDeviceStatusIcon());
		}

		// Always yields exactly two attributes, remaining time then water temperature, falling
		// back to the default text when offline or when a value is negative.
		items.clear();
		if (deviceVM.isOnline()) {
			int hour = deviceVM.getRemainingTimeHour();
			int minute = deviceVM.getRemainingTimeMinute();
			if (hour >= 0 && minute >= 0) {
				String hourStr = String.valueOf(hour);
				String minuteStr = String.valueOf(minute);
				// Pads to two digits, so 1 hour 5 minutes displays as 01 and 05 joined by the
				// time_split text.
				if (hourStr.length() == 1) {
					hourStr = "0" + hourStr;
				}
				if (minuteStr.length() == 1) {
					minuteStr = "0" + minuteStr;
				}
				items.add(new DeviceAttributeView.Item(hourStr
						+ activity.getString(R.string.time_split) + minuteStr,
						activity.getString(R.string.rest_time)));
			} else {
				items.add(new DeviceAttributeView.Item(attrDefaultValue, activity
						.getString(R.string.rest_time)));
			}
			int temperature = deviceVM.getTemperature();
			if (temperature < 0) {
				items.add(new DeviceAttributeView.Item(attrDefaultValue, activity
						.getString(R.string.water_temperature)));
			} else {
				items.add(new DeviceAttributeView.Item(temperature
						+ activity.getString(R.string.temperature_unit),
						activity.getString(R.string.water_temperature)));
			}
		} else {
			items.add(new DeviceAttributeView.Item(attrDefaultValue, activity
					.getString(R.string.rest_time)));
			items.add(new DeviceAttributeView.Item(attrDefaultValue, activity
					.getString(R.string.water_temperature)));
		}

		// The whole list is replaced on each refresh.
		arrView.setItems(items);
	}

	/**
	 * First copies each button's own VM state, then applies overrides in order: the start button
	 * style, a forced disable of the option buttons, and finally names taken from the selected
	 * options.
	 */
	private void refreshMainPanel() {
		btnStart.setIcon(deviceVM.getStartVM().icon);
		btnStart.setName(deviceVM.getStartVM().text);
		btnStart.setBackgroud(deviceVM.getStartVM().background);
		btnStart.setEnabled(deviceVM.getStartVM().isEnable);
		btnStart.setSelected(deviceVM.getStartVM().isSelect);

		btnProc.setIcon(deviceVM.getProcVM().icon);
		btnProc.setName(deviceVM.getProcVM().text);
		btnProc.setBackgroud(deviceVM.getProcVM().background);
		btnProc.setEnabled(deviceVM.getProcVM().isEnable);
		btnProc.setSelected(deviceVM.getProcVM().isSelect);

		btnTemp.setIcon(deviceVM.getTempVM().icon);
		btnTemp.setName(deviceVM.getTempVM().text);
		btnTemp.setBackgroud(deviceVM.getTempVM().background);
		btnTemp.setEnabled(deviceVM.getTempVM().isEnable);
		btnTemp.setSelected(deviceVM.getTempVM().isSelect);

		btnMainWashTime.setIcon(deviceVM.getMainWashTimeVM().icon);
		btnMainWashTime.setName(deviceVM.getMainWashTimeVM().text);
		btnMainWashTime.setBackgroud(deviceVM.getMainWashTimeVM().background);
		btnMainWashTime.setEnabled(deviceVM.getMainWashTimeVM().isEnable);
		btnMainWashTime.setSelected(deviceVM.getMainWashTimeVM().isSelect);

		btnRinseCount.setIcon(deviceVM.getRinseCountVM().icon);
		btnRinseCount.setName(deviceVM.getRinseCountVM().text);
		btnRinseCount.setBackgroud(deviceVM.getRinseCountVM().background);
		btnRinseCount.setEnabled(deviceVM.getRinseCountVM().isEnable);
		btnRinseCount.setSelected(deviceVM.getRinseCountVM().isSelect);

		btnSpeed.setIcon(deviceVM.getSpeedVM().icon);
		btnSpeed.setName(deviceVM.getSpeedVM().text);
		btnSpeed.setBackgroud(deviceVM.getSpeedVM().background);
		btnSpeed.setEnabled(deviceVM.getSpeedVM().isEnable);
		btnSpeed.setSelected(deviceVM.getSpeedVM().isSelect);

		btnDry.setIcon(deviceVM.getDryVM().icon);
		btnDry.setName(deviceVM.getDryVM().text);
		btnDry.setBackgroud(deviceVM.getDryVM().background);
		btnDry.setEnabled(deviceVM.getDryVM().isEnable);
		btnDry.setSelected(deviceVM.getDryVM().isSelect);

		// This replaces the background set from getStartVM a few lines above.
		if (deviceVM.isStartBtnConfigurable()) {
			btnStart.setTextColor(R.color.device_font_blue);
			btnStart.setBackgroud(R.drawable.icon_bg_blue);
		} else {
			btnStart.setTextColor(R.color.msg_center_content_color);
			btnStart.setBackgroud(R.drawable.icon_bg_gray);
		}

		// Only forces the buttons off; when this is true, the enable and select states from each
		// button's VM are left as they were.
		boolean mainBtnEnabled = deviceVM.isPowerConfigurable()
				&& deviceVM.isOnline() && deviceVM.isMainBtnConfigurable();
		if (!mainBtnEnabled) {
			btnProc.setEnabled(mainBtnEnabled);
			btnProc.setSelected(mainBtnEnabled);

			btnTemp.setEnabled(mainBtnEnabled);
			btnTemp.setSelected(mainBtnEnabled);

			btnMainWashTime.setEnabled(mainBtnEnabled);
			btnMainWashTime.setSelected(mainBtnEnabled);

			btnRinseCount.setEnabled(mainBtnEnabled);
			btnRinseCount.setSelected(mainBtnEnabled);

			btnSpeed.setEnabled(mainBtnEnabled);
			btnSpeed.setSelected(mainBtnEnabled);

			btnDry.setEnabled(mainBtnEnabled);
			btnDry.setSelected(mainBtnEnabled);
		}

		// The first selected bean in each option list supplies the button's icon and label,
		// overriding the VM text; if none is selected the VM label remains.
		for (ItemButtonBean bean : deviceVM.getTempListOfProcedure()) {
			if (bean.isSelect) {
				btnTemp.setIcon(bean.icon);
				btnTemp.setName(activity.getString(R.string.water_temperature)
						+ activity.getString(bean.text));
				break;
			}
		}

		for (ItemButtonBean bean : deviceVM.getSpeedListOfProcedure()) {
			if (bean.isSelect) {
				btnSpeed.setIcon(bean.icon);
				btnSpeed.setName(activity.getString(R.string.dehydration_speed)
						+ activity.getString(bean.text));
				break;
			}
		}
		for (ItemButtonBean bean : deviceVM.getDryListOfProcedure()) {
			if (bean.isSelect) {
				btnDry.setIcon(bean.icon);
				btnDry.setName(bean.text);
				break;
			}
		}
		// A negative time or count keeps the VM-supplied label instead of a number.
		int time = deviceVM.getMainWashingTime();
		if (time >= 0) {
			btnMainWashTime.setName(activity
					.getString(R.string.main_washing)
					+ String.valueOf(time)
					+ activity.getString(R.string.minute_all));
		}
		int count = deviceVM.getRinseCount();
		if (count >= 0) {
			btnRinseCount.setName(activity.getString(R.string.wash_rinsing)
					+ String.valueOf(count) + activity.getString(R.string.count));
		}
	}

	/**
	 * Repaints the extension grid and the appointment row; the appointment text is always
	 * recomputed at the end.
	 */
	private void refreshExtendPanel() {
		if (deviceVM.isExtendBtnVisible()) {
			gridView.setVisibility(View.VISIBLE);
			lineGridView.setVisibility(View.VISIBLE);
			extendList.clear();
			extendList.addAll(deviceVM.getExtendList());
			deviceExtendAdapter.notifyDataSetInvalidated();
		} else {
			gridView.setVisibility(View.GONE);
			lineGridView.setVisibility(View.GONE);
		}
		// The listener is removed so that the programmatic setChecked calls below do not run the
		// user-change checks in onCheckedChanged; refreshAppointmentTime puts it back.
		chbAppointment.setOnCheckedChangeListener(null);
		if (deviceVM.isAppointmentVisibility()) {
			layoutAppointment.setVisibility(View.VISIBLE);
			chbAppointment.setEnabled(deviceVM.isPowerConfigurable()
					&& deviceVM.isOnline() ? true : false);
			chbAppointment
					.setChecked(WashProcedure.SwitchStatus.ON.equals(deviceVM.getStAppointment()));
		} else {
			layoutAppointment.setVisibility(View.GONE);
			chbAppointment.setChecked(false);
		}
		refreshAppointmentTime();
	}

	/**
	 * Brings the text and the procedure into line with the checkbox. When checked, it either
	 * clamps and stores a future finish time or shows the remaining time; when unchecked, it turns
	 * an ON appointment OFF.
	 */
	private void refreshAppointmentTime() {
		if (chbAppointment.isChecked()) {
			txtAppointmentTime.setEnabled(deviceVM.isLockConfigurable() ? false : true);
			txtAppointmentTime.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			float time = deviceVM.getAppointmentTime();
			Log.d(TAG, "jdx getAppointmentTime=" + time);
			WashingMachine.OperationStage stage = deviceVM.getStage();
			// In standby the stored time is clamped to the list's range, for example 0 becomes 3.5
			// and 30 becomes 24, and then written back as an active appointment.
			if (WashingMachine.OperationStage.STANDBY.equals(stage)) {
				float min = 3.5f;
				float max = 24f;
				if (time < min) {
					time = min;
				} else if (time > max) {
					time = max;
				}
				String timeStr = String.valueOf(time);
				if (timeStr.endsWith(".0")) {
					timeStr = timeStr.substring(0, timeStr.length() - 2);
				}
				txtAppointmentTime.setText(timeStr
						+ activity.getString(R.string.then_finish_hour));
				// The write-back runs on every refresh while standby and checked, so a clamped
				// value replaces the stored one.
				deviceVM.getProcedure().setAppointmentTime(time);
				deviceVM.setAppointmentTime(time);
				deviceVM.getProcedure().setAppointment(WashProcedure.SwitchStatus.ON);
				deviceVM.setStAppointment(WashProcedure.SwitchStatus.ON);
			} else {
				int hour = deviceVM.getRemainingTimeHour();
				int minute = deviceVM.getRemainingTimeMinute();
				if (hour >= 0 && minute >= 0) {
					// While running, the text shows the remaining minutes; 1 hour 5 minutes gives
					// 65f, whose "65.0" is trimmed to "65".
					time = hour * 60 + minute;
					String timeStr = String.valueOf(time);
					if (timeStr.endsWith(".0")) {
						timeStr = timeStr.substring(0, timeStr.length() - 2);
					}
					txtAppointmentTime.setText(timeStr
							+ activity.getString(R.string.then_finish_minute));
				}
			}
		} else {
			// Only an appointment that is ON is switched OFF, so repeated refreshes while
			// unchecked write nothing more.
			txtAppointmentTime.setEnabled(false);
			txtAppointmentTime.setTextColor(activity.getResources().getColor(R.color.light_gray));
			txtAppointmentTime.setText(R.string.device_attr_default_value);
			if (WashProcedure.SwitchStatus.ON.equals(deviceVM.getStAppointment())) {
				deviceVM.getProcedure().setAppointment(WashProcedure.SwitchStatus.OFF);
				deviceVM.setStAppointment(WashProcedure.SwitchStatus.OFF);
			}
		}
		// Re-attached after every run, including runs started from onCheckedChanged, so the
		// checkbox ends up with its listener set.
		chbAppointment.setOnCheckedChangeListener(this);
	}

	@Override
	public void performActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			WashingMachineXQG120.WashProc washProcedureSelect = (WashingMachineXQG120.WashProc) data.getSerializableExtra("WashProc");
			Log.d(TAG, "[performActivityResult] washProcedureSelect=" + washProcedureSelect);
			// A result equal to the current program is ignored; otherwise the program is stored,
			// marked present, synced, and every panel is repainted.
			if (washProcedureSelect != null && washProcedureSelect != deviceVM.getProcSelected()) {
				deviceVM.setProcSelected(washProcedureSelect);
				deviceVM.setHasProc(true);
				deviceVM.syncDeviceData();
				refreshStatus();
			}
		}
	}
}
