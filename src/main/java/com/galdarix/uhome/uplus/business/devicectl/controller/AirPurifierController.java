/*
 * Drives an air purifier's detail screen. onCreate inflates the title, top, main and extend
 * layouts into containers taken from DeviceDetailViewAgent and then wires the click listeners. A
 * button click either runs a view-model command at once (power, health, child lock) or fills one
 * shared popup grid with mode, speed or timer options. A later grid click runs the matching
 * command, chosen by the button id saved in mClickedViewId. Each onVMChanged repaints every panel
 * from AirPurifierVM, and while the child lock is on, most commands are refused.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.AirPurifierVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class AirPurifierController extends AbsDeviceController
				implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set once in the constructor and returned by getActivity; onCreate copies it into mActivity,
	 * so after onCreate both fields point to the same Activity.
	 */
	private Activity activity;

	private static final String TAG = "AirPurifierController";

	private AirPurifierVM mAirPurifierVM = null;

	private ViewGroup layoutTop;
	private ViewGroup layoutMain;
	private ViewGroup layoutExtend;

	private TextView titleView;
	private ImageView btnPower;

	private ImageView deviceIcon;
	private View deviceBg;
	private ImageView wifiStatusIcon;

	private TextView airQlyTextview;
	private DeviceAttributeView topAttrView;
	private List<DeviceAttributeView.Item> topAttrItems;

	private ControlButton btnMode;
	private ControlButton btnWindSpeed;
	private ControlButton btnTimer;

	private ControlButton btnHealth;
	private ControlButton btnChildLock;
	private ControlButton btnFilterStage;

	/**
	 * Backing list shared with itemPopAdapter; mode, speed and timer clicks clear and refill it,
	 * so the grid always shows the menu opened last.
	 */
	private List<ItemButtonBean> popList;
	private ItemPopupWindow mItemPopWindow;
	private ItemPopupWindowAdapter itemPopAdapter;
	private NoScrollGridView popItemGrid;

	/**
	 * Id of the last click that got past the child-lock gate; onItemClick reads it to decide
	 * whether a grid item is a mode, speed or timer value.
	 */
	private int mClickedViewId;

	private Activity mActivity;
	/**
	 * Once true, the filter-replacement dialog is not shown again for the life of this controller.
	 */
	private boolean mShowBuyFilterDialog;
	private MAlertDialog mDialog;

	/**
	 * The view model gets the application context rather than the Activity, plus a purifier
	 * drawable resource.
	 */
	public AirPurifierController(Activity context, UpLegacyDevice updevice) {
		this.activity = context;
		this.mAirPurifierVM = new AirPurifierVM(context.getApplicationContext(),
				updevice, R.drawable.dev_detial_purifier_ic);
	}

	/**
	 * Order matters: mActivity must be set before addTopView and initPopWindow, which inflate
	 * through it, and initPopWindow must run before addListeners, which attaches a listener to
	 * popItemGrid.
	 */
	@Override
	public void onCreate() {
		mActivity = getActivity();
		if (mAirPurifierVM == null) {
			mAirPurifierVM = (AirPurifierVM) getDeviceVM();
		}

		titleView = DeviceDetailViewAgent.getTitleView(activity);
		btnPower = DeviceDetailViewAgent.getTitleOperateView(activity);
		btnPower.setVisibility(View.VISIBLE);

		layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		layoutTop.addView(LayoutInflater.from(activity).inflate(
						R.layout.device_detial_top, null));

		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		wifiStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
		deviceBg = layoutTop.findViewById(R.id.device_top);

		addTopView();

		layoutMain = DeviceDetailViewAgent.getLayoutMain(getActivity());
		layoutMain.addView(LayoutInflater.from(activity).inflate(
						R.layout.device_air_purifier_main, null));
		// Found through the whole activity window rather than layoutMain, so these ids must be
		// unique on the screen.
		btnMode = (ControlButton) activity.findViewById(R.id.btn_mode);
		btnWindSpeed = (ControlButton) activity.findViewById(R.id.btn_speed);
		btnTimer = (ControlButton) activity.findViewById(R.id.btn_timer);

		layoutExtend = DeviceDetailViewAgent.getLayoutExtend(getActivity());
		layoutExtend.addView(LayoutInflater.from(mActivity).inflate(
						R.layout.device_air_purifier_extend, null));

		btnHealth = (ControlButton) layoutExtend.findViewById(R.id.btn_health);
		btnChildLock = (ControlButton) layoutExtend
						.findViewById(R.id.btn_child_lock);
		btnFilterStage = (ControlButton) layoutExtend
						.findViewById(R.id.btn_filter_stage);

		initPopWindow();

		addListeners();
	}

	/**
	 * tv_top_right_value is inflated into top_right_area but looked up from layoutTop, so this
	 * works only while top_right_area sits inside layoutTop's view tree.
	 */
	private void addTopView() {
		ViewGroup topRightArea = (ViewGroup) activity
						.findViewById(R.id.top_right_area);
		topRightArea.setVisibility(View.VISIBLE);
		topRightArea.addView(LayoutInflater.from(mActivity).inflate(
						R.layout.device_air_purifier_top_right, null));
		airQlyTextview = (TextView) layoutTop
						.findViewById(R.id.tv_top_right_value);
		topAttrView = (DeviceAttributeView) activity
						.findViewById(R.id.attr_area);
		topAttrView.setVisibility(View.VISIBLE);

		topAttrItems = new ArrayList<DeviceAttributeView.Item>();
	}

	private void addListeners() {
		btnPower.setOnClickListener(this);
		btnMode.setOnClickListener(this);
		btnWindSpeed.setOnClickListener(this);
		btnTimer.setOnClickListener(this);

		btnHealth.setOnClickListener(this);
		btnChildLock.setOnClickListener(this);
		btnFilterStage.setOnClickListener(this);

		popItemGrid.setOnItemClickListener(this);
	}

	/**
	 * The adapter wraps popList itself, so refilling popList plus notifyDataSetChanged is enough
	 * to change the grid contents.
	 */
	private void initPopWindow() {
		popList = new ArrayList<ItemButtonBean>();

		mItemPopWindow = new ItemPopupWindow(mActivity, 3);
		popItemGrid = (NoScrollGridView) mItemPopWindow.getContentView()
						.findViewById(R.id.grid);
		itemPopAdapter = new ItemPopupWindowAdapter(mActivity, popList);
		popItemGrid.setAdapter(itemPopAdapter);
	}

	/**
	 * Acts as a toggle: a tap while the popup is showing closes it instead of reopening it.
	 * Callers pass 0, 1 or 2 for mode, speed and timer.
	 */
	private void showPopWindow(int dropDownDistance) {
		if (mItemPopWindow.isShowing()) {
			mItemPopWindow.dismiss();
		} else {
			mItemPopWindow.showAsDropDown(layoutMain, dropDownDistance);
		}
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return mAirPurifierVM;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	/**
	 * The views are added to the agent's containers in onCreate instead of being returned here.
	 */
	@Override
	public View getView() {
		return null;
	}

	/**
	 * Every view-model change repaints all four panels, not just the part that changed.
	 */
	@Override
	protected void onVMChanged() {
		refreshPanel();
	}

	/**
	 * Each grid item stores a string resource id as decimal text in its content description;
	 * parsing it back gives the value passed to the VM. A non-numeric description would throw
	 * NumberFormatException here. For example, after a tap on btn_speed, mClickedViewId is
	 * R.id.btn_speed, so the chosen id goes to execSpeed. While locked, only the child-lock item
	 * passes, and the popup is dismissed in every branch.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
		int clickedPopItemName = Integer.valueOf(view.getContentDescription()
						.toString());

		if (isChildLocked() && clickedPopItemName != R.string.chlid_lock) {
			Log.d(TAG, "child lock is locked so return");
		} else if (R.id.btn_mode == mClickedViewId) {
			AnalyticsV200.onEvent(activity, this, clickedPopItemName);
			mAirPurifierVM.execMode(clickedPopItemName,
							setUICallback(clickedPopItemName, true));

		} else if (R.id.btn_speed == mClickedViewId) {
			AnalyticsV200.onEvent(activity, this, clickedPopItemName);
			mAirPurifierVM.execSpeed(clickedPopItemName,
							setUICallback(clickedPopItemName, true));
		} else if (R.id.btn_timer == mClickedViewId) {
			mAirPurifierVM.execShutdownTimer(clickedPopItemName,
							setUICallback(clickedPopItemName, true));
		} else {
			Log.d(TAG, "item click the clicked is " + clickedPopItemName);
		}

		mItemPopWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Analytics fire before the switch, so clicks later refused by the child lock are still
		// reported. For health the event value is 0 when health is already on and 1 otherwise,
		// instead of the view id.
		if (v.getId() == R.id.btn_health) {
			AnalyticsV200.onEvent(activity, this, mAirPurifierVM
							.getAirPurifier().isHealth() ? 0 : 1);

		} else {
			AnalyticsV200.onEvent(activity, this, v.getId());

		}

		// Power, mode, speed, health and timer are refused while child-locked; title_left and
		// btn_child_lock always run, so the lock can still be turned off.
		switch (v.getId()) {
		case R.id.title_right:
			if (isChildLocked() == false) {
				mClickedViewId = v.getId();
				mAirPurifierVM.execPower(setUICallback(v.getId(), true));
			}
			break;
		case R.id.title_left:
			mClickedViewId = v.getId();
			mActivity.onBackPressed();
			break;
		case R.id.btn_mode:
			if (isChildLocked() == false) {
				mClickedViewId = v.getId();
				// Refilled before showing so the grid matches the button just tapped, even if the
				// popup was last opened for another button.
				popList.clear();
				Log.d(TAG,"click the vm is "+mAirPurifierVM+",mode list ="+mAirPurifierVM.getModeList());
				popList.addAll(mAirPurifierVM.getModeList());
				itemPopAdapter.notifyDataSetChanged();
				showPopWindow(0);
			}
			break;
		case R.id.btn_speed:
			if (isChildLocked() == false) {
				mClickedViewId = v.getId();
				popList.clear();
				popList.addAll(mAirPurifierVM.getSpeedList());
				itemPopAdapter.notifyDataSetChanged();
				showPopWindow(1);
			}
			break;
		case R.id.btn_health:
			if (isChildLocked() == false) {
				mClickedViewId = v.getId();
				mAirPurifierVM.execHealth(setUICallback(v.getId(), false));
			}
			break;
		case R.id.btn_child_lock:
			mClickedViewId = v.getId();
			mAirPurifierVM.execChildLock(setUICallback(v.getId(), false));
			break;
		case R.id.btn_timer:
			if (isChildLocked() == false) {
				mClickedViewId = v.getId();
				popList.clear();
				popList.addAll(mAirPurifierVM.getTimerList());
				itemPopAdapter.notifyDataSetChanged();
				showPopWindow(2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reports unlocked when there is no view model, so the gates above then let clicks through.
	 */
	private boolean isChildLocked() {
		if(mAirPurifierVM == null){
			return false;
		}
		return mAirPurifierVM.getAirPurifier().isChildLock();
	}

	private void refreshPanel() {
		if (mAirPurifierVM != null) {
			// The power icon comes from the power item's icon on every refresh.
			btnPower.setImageResource(mAirPurifierVM.getPowerVM().icon);
			btnPower.setVisibility(View.VISIBLE);
			
			refreshTitlePanel();
			refreshTopPanel();
			refreshMainPanel();
			refreshExtendPanel();
		}

	}

	private void refreshTitlePanel() {
		if (mAirPurifierVM != null) {
			titleView.setText(mAirPurifierVM.getName());
			deviceIcon.setImageResource(mAirPurifierVM.getDeviceIcon());
			// Icon and background look enabled only when the device is both online and powered;
			// either false greys them out.
			deviceIcon
							.setEnabled((mAirPurifierVM.isOnline() && mAirPurifierVM
											.isPower()));
			deviceBg.setEnabled((mAirPurifierVM.isOnline() && mAirPurifierVM
							.isPower()));

			btnPower.setSelected((mAirPurifierVM.getPowerVM().isSelect));
			btnPower.setEnabled(mAirPurifierVM.getPowerVM().isEnable);
		}
	}

	private void refreshTopPanel() {
		if (mAirPurifierVM != null) {
			// Priority is child lock, then standby, then online state; for example a locked,
			// offline purifier shows the lock icon rather than wifi-off.
			int wifiIconRes = R.drawable.ic_wifi;
			if (mAirPurifierVM.getAirPurifier().isChildLock()) {
				wifiIconRes = R.drawable.ic_device_state_lock;
			} else if (UpDeviceStatus.STANDBY == mAirPurifierVM.getAirPurifier().getDeviceStatus()) {
				wifiIconRes = R.drawable.ic_wifi;
			} else {
				if (mAirPurifierVM.isOnline()) {
					wifiIconRes = R.drawable.ic_wifi;
				} else {
					wifiIconRes = R.drawable.ic_wifi_off;
				}
			}
			wifiStatusIcon.setImageResource(wifiIconRes);

			// Element 0 of getAirQuality is used as the label text and element 1 as its background
			// resource.
			airQlyTextview.setText(mAirPurifierVM.getAirQuality()[0]);

			airQlyTextview.setBackgroundResource(mAirPurifierVM
							.getAirQuality()[1]);

			// Cleared and refilled on each refresh, so the view always gets exactly four items:
			// humidity, temperature, PM2.5, VOC, in that order.
			if (topAttrItems != null && topAttrItems.size() > 0) {
				topAttrItems.clear();
			}
			topAttrItems
							.add(new DeviceAttributeView.Item(mAirPurifierVM.getHumidity(),
											mActivity
															.getString(R.string.humidity)));
			topAttrItems
							.add(new DeviceAttributeView.Item(mAirPurifierVM.getTemperature(),
											mActivity
															.getString(R.string.temperature)));
			topAttrItems.add(new DeviceAttributeView.Item(mAirPurifierVM.getPM25(), mActivity
							.getString(R.string.pm_2_5)));
			topAttrItems.add(new DeviceAttributeView.Item(mAirPurifierVM.getVoc(), mActivity
							.getString(R.string.voc)));

			topAttrView.refreshView(topAttrItems);
		}
	}

	private void refreshMainPanel() {
		if (mAirPurifierVM != null) {
			refreshControlButton(btnMode, mAirPurifierVM.getModeVM());
			refreshControlButton(btnWindSpeed, mAirPurifierVM.getSpeedVM());
			refreshControlButton(btnTimer, mAirPurifierVM.getTimerVM());
			if (itemPopAdapter != null) {
				itemPopAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Filter stages 1 to 3 pick a matching drawable; any other value shows the disabled drawable
	 * with the plain stage label. An empty filterTimeUsing therefore means stage 1 to 3, and it is
	 * then replaced by the formatted filter hours.
	 */
	private void refreshExtendPanel() {
		Log.i(TAG, "====refreshExtendPanel");
		if (mAirPurifierVM != null) {
			refreshControlButton(btnHealth, mAirPurifierVM.getHealthVM());
			refreshControlButton(btnChildLock, mAirPurifierVM.getChildLockVM());
			int value = mAirPurifierVM.getAirPurifier().getFilterStage();
			String filterTimeUsing = "";

			int imageResId = R.drawable.air_purifier_filter_dis;
			switch (value) {
			case 1:
				imageResId = R.drawable.air_purifier_filter_1;
				break;
			case 2:
				imageResId = R.drawable.air_purifier_filter_2;
				break;
			case 3:
				imageResId = R.drawable.air_purifier_filter_3;
				break;
			default:
				filterTimeUsing = mActivity.getResources().getString(
								R.string.air_purifier_filter_stage);
				imageResId = R.drawable.air_purifier_filter_dis;
				break;
			}

			// Decided before the offline override below, so a stage 2 or 3 reading can still open
			// the dialog while offline. For example, the first refresh with stage 2 shows the
			// stage_2 message and sets the flag, so later refreshes stay silent.
			if (!mShowBuyFilterDialog) {
				if (R.drawable.air_purifier_filter_2 == imageResId) {
					mShowBuyFilterDialog = true;
					showAlertDialog(R.string.air_purifier_filter_stage_2);
				} else if (R.drawable.air_purifier_filter_3 == imageResId) {
					mShowBuyFilterDialog = true;
					showAlertDialog(R.string.air_purifier_filter_stage_3);
				}
			}
			if ("".equalsIgnoreCase(filterTimeUsing)) {
				filterTimeUsing = String.format(mActivity.getResources()
								.getString(R.string.air_purifier_filter_hours),
								mAirPurifierVM.getFilterTimeOfHour());
			}
			if(mAirPurifierVM.getStatus() == AbsDeviceVM.Status.OFFLINE){
				imageResId = R.drawable.air_purifier_filter_dis;
			}
			// text is set to 0 so refreshControlButton skips the resource name and shows
			// textValue, the hours or stage label built above.
			mAirPurifierVM.getFilterUsingTimeVM().icon = imageResId;
			mAirPurifierVM.getFilterUsingTimeVM().text = 0;
			mAirPurifierVM.getFilterUsingTimeVM().textValue = filterTimeUsing;
			refreshControlButton(btnFilterStage,
							mAirPurifierVM.getFilterUsingTimeVM());
		}
	}

	/**
	 * Selected wins over enabled, and only selected changes the font color. textValue is applied
	 * after text, so it overrides it. Zero text, background or icon values leave the button
	 * unchanged. The health, child lock and filter buttons never get the bean's background.
	 */
	@Override
	protected void refreshControlButton(ControlButton btn, ItemButtonBean data) {
		if (btn != null && data != null) {

			ControlButton.Status status = ControlButton.Status.DISABLE;
			int fontColor = R.color.dev_ctl_btn_nor;
			if (data.isSelect) {
				status = ControlButton.Status.SELECTED;
				fontColor = R.color.dev_ctl_btn_sel;
			} else if (data.isEnable) {
				status = ControlButton.Status.NORMAL;
			} else {
				status = ControlButton.Status.DISABLE;
			}
			btn.setStatus(status);
			btn.setTextColor(fontColor);
			if (data.text > 0) {
				btn.setName(data.text);
			}
			if (!TextUtils.isEmpty(data.textValue)) {
				btn.setName(data.textValue);
			}
			if (data.background > 0 && btn.getId() != R.id.btn_health
							&& btn.getId() != R.id.btn_child_lock
							&& btn.getId() != R.id.btn_filter_stage) {
				btn.setBackgroud(data.background);
			}
			if (data.icon > 0) {
				btn.setIcon(data.icon);
			}
		}

	}

	/**
	 * The listener reads the mDialog field when clicked, so it dismisses whichever dialog was
	 * created last. Only the right button is handled; the message and button text are set after
	 * show().
	 */
	private void showAlertDialog(int msgId) {
		mDialog = new MAlertDialog(activity, 1,
						new MAlertDialog.DialogClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.right_btn:
									mDialog.dismiss();
									break;
								default:
									break;
								}
							}
						});

		mDialog.show();
		mDialog.getMsg().setText(msgId);

		mDialog.getRightButton().setText(R.string.ok);
	}
}
