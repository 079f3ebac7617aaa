/*
 * Drives the dish-washer card in the device list. The constructor creates a DishWashingMachineVM
 * and inflates the card. onCreate binds views, attaches listeners and renders, in that order,
 * since both the listeners and rendering use the fields initView sets. Each VM change re-renders
 * through initData, which reads icons, power, temperature, start/program buttons and the washing
 * phase from the VM. Taps go the other way, calling the VM's exec methods for power, program
 * choice and start/stop; the listeners do not redraw the card themselves.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.DishWashingMachineVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

public class DishWashMachineController extends DeviceListBaseController {
	private static final String TAG = "DishWashMachineController";
	private DishWashingMachineVM viewModel;
	private final String deviceId;

	private ControlButton btnProc;
	private ControlButton btnStart;
	private ItemPopupWindowAdapter mProgAdapter;
	private NoScrollGridView mProgGridView;
	private ItemPopupWindow mProgPanel;
	private TextView tvWash;
	private TextView tvRinse;
	private TextView tvHygiene;
	private TextView tvDry;
	private View mTvStatus;
	private TextView temp;

	public DishWashMachineController(final Activity activity,
			final UpLegacyDevice deviceIn) {
		super(activity, new DishWashingMachineVM(deviceIn));
		deviceId = deviceIn.deviceId();
		// getDeviceVM returns the VM passed to super, so the cast holds.
		viewModel = (DishWashingMachineVM) getDeviceVM();
		mRootView = activity.getLayoutInflater().inflate(
				R.layout.layout_card_dish_wash, null);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		initView();
		initListeners();
		initData();
	}

	@Override
	protected void onVMChanged() {
		super.onVMChanged();

		initData();
	}

	@Override
	public View getView() {
		return mRootView;
	}

	private void initView() {
		mTvStatus = mRootView.findViewById(R.id.tv_status_dish);
		tvWash = (TextView) mRootView.findViewById(R.id.tv_status_1_dish);
		tvRinse = (TextView) mRootView.findViewById(R.id.tv_status_2_dish);
		tvHygiene = (TextView) mRootView.findViewById(R.id.tv_status_3_dish);
		tvDry = (TextView) mRootView.findViewById(R.id.tv_status_4_dish);
		temp = (TextView) mRootView.findViewById(R.id.tv_status);

		btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
		btnProc = (ControlButton) mRootView.findViewById(R.id.btn_proc);
		// Program choices are shown as a grid inside a popup window anchored to the program
		// button.
		mProgPanel = new ItemPopupWindow(activity, 6);
		mProgGridView = (NoScrollGridView) mProgPanel.getContentView()
				.findViewById(R.id.grid);
		mProgAdapter = (ItemPopupWindowAdapter) mProgGridView.getAdapter();
		// Reuses an adapter the grid already has; otherwise builds one over the VM's program list,
		// so grid positions match that list's indexes.
		if (mProgAdapter == null) {
			mProgAdapter = new ItemPopupWindowAdapter(activity,
					viewModel.getProgSelectionBeanList());
			mProgGridView.setAdapter(mProgAdapter);
		} else {
			mProgAdapter.notifyDataSetChanged();
		}
	}

	private void initData() {
		mIvDeviceIcon.setImageResource(viewModel.getDeviceIcon());
		mViewWifi.setImageResource(viewModel.getDeviceStatusIcon());
		mViewWarning.setVisibility(viewModel.isAlarmStatus() ? View.VISIBLE
				: View.GONE);
		mBtnPower.setEnabled(viewModel.getPowerVM().isEnable);
		mBtnPower.setImageResource(viewModel.getPowerVM().icon);
		temp.setText("当前温度: " + viewModel.getTemp() + " °C");
		// The program button is enabled only when the device is online and the state's text
		// resource equals R.string.start; when offline it is always disabled.
		if (viewModel.isOnline() && viewModel.getState().text == R.string.start) {
			btnProc.setEnabled(true);
		} else {
			btnProc.setEnabled(false);
		}
		// 刷新工作结束状态和工序btn
		refreshControlButton(btnStart, viewModel.getState());
		refreshControlButton(btnProc, viewModel.getProg());

		// Both buttons are selected only when online and powered; within that, start is selected
		// only once a program has been chosen.
		if (viewModel.isOnline() && viewModel.isPower()) {
			if (viewModel.isChooseProc()) {
				btnStart.setSelected(true);
			} else {
				btnStart.setSelected(false);
			}
			btnProc.setSelected(true);
		} else {
			btnStart.setSelected(false);
			btnProc.setSelected(false);
		}
		initPhase();
	}

	private void initListeners() {

		// 操作按钮选择
		mProgGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes the VM's program list directly, which works because the
						// adapter was built from that same list.
						ItemButtonBean bean = viewModel
								.getProgSelectionBeanList().get(position);
						if (bean != null) {
							AnalyticsV200.onEvent(
									activity, this,
									bean.text);
							// Sends the chosen program's text to the VM and closes the popup; null
							// entries are ignored and leave the popup open.
							viewModel.execProgSelection(bean.text);
							mProgPanel.dismiss();
						}
					}
				});

		mBtnPower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsV200.onEvent(activity, this,
						v.getId());
				// Toggles power from the VM's current power flag rather than from the button's
				// look.
				if (viewModel.isPower()) {
					viewModel.execOnOff(false);
				} else {
					viewModel.execOnOff(true);
				}
			}
		});

		btnProc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsV200.onEvent(activity, this,
						v.getId());
				// 显示操做工序
				if (mProgPanel.isShowing()) {
					// A second tap on the program button closes an open popup instead of stacking
					// a new one.
					mProgPanel.dismiss();
				} else {// 弹出新的选择框
					mProgPanel.showAsDropDown(btnProc, 0);
				}
			}
		});

		// 开始结束按钮
		btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticsV200.onEvent(activity, this,
						v.getId());
				// 切换设备工作状态
				boolean workState = viewModel.isStart();
				// Toggles the work state by inverting the VM's current isStart value.
				viewModel.execWorkState(!workState);
			}
		});
	}

	/**
	 * Enables exactly one of the four phase labels matching the phase's text resource; any other
	 * phase disables all four.
	 */
	private void initPhase() {
		switch (viewModel.getPhase().text) {
		case R.string.phase_wash:
			tvWash.setEnabled(true);
			tvRinse.setEnabled(false);
			tvHygiene.setEnabled(false);
			tvDry.setEnabled(false);
			break;
		case R.string.phase_rinse:
			tvWash.setEnabled(false);
			tvRinse.setEnabled(true);
			tvHygiene.setEnabled(false);
			tvDry.setEnabled(false);
			break;
		case R.string.phase_hygiene:
			tvWash.setEnabled(false);
			tvRinse.setEnabled(false);
			tvHygiene.setEnabled(true);
			tvDry.setEnabled(false);
			break;
		case R.string.phase_dry:
			tvWash.setEnabled(false);
			tvRinse.setEnabled(false);
			tvHygiene.setEnabled(false);
			tvDry.setEnabled(true);
			break;
		default:
			tvWash.setEnabled(false);
			tvRinse.setEnabled(false);
			tvHygiene.setEnabled(false);
			tvDry.setEnabled(false);
			break;
		}
	}
}
