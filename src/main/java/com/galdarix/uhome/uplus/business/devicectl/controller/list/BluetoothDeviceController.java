/*
 * Builds the device-list card for a Bluetooth health device. The constructor maps the numeric type
 * id to a BluetoothDeviceType and inflates the card layout only for known types. onCreate then
 * binds the title, the unbind button and the per-type control buttons. Each per-type init method
 * sets the icon and wires up to three ControlButtons; each button opens an activity (with the
 * device MAC as an extra) or a web window, and logs the click with the type id. No view model
 * backs the card: getDeviceVM returns null and onVMChanged does nothing, and for an unknown type
 * the view stays null and onCreate binds nothing.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.DeviceUnBindActivity;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtGlucometerActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtGlucometerHistoryActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtPhysiqueHealthActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtPhysiqueHistoryActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtPhysiqueMeterActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtTonometerHealthActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtTonometerHistoryActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtTonometerMeterActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtWristbandConnectActivity;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.util.WebParam;

/**
 * Callers can check isValidDevice before using getView, because the view is null for unknown
 * types.
 */
public class BluetoothDeviceController extends AbsDeviceController {
	private static final String TAG = "bluetoothcontroller";

	/**
	 * Device families this card can show; UNKNOWN covers every type id that setCurrentDeviceType
	 * does not map.
	 */
	public enum BluetoothDeviceType {
		RYFIT, BEITAI, YICHENG, BONG, YIBANGYI, UNKNOWN
	}

	private Activity activity;
	private BluetoothDeviceType mCurrentDeviceType;
	private View mTabView;
	private ImageView deviceIcon;
	private TextView deviceName;
	private ControlButton ctlButton1;
	private ControlButton ctlButton2;
	private ControlButton ctlButton3;

	/**
	 * Sent to every activity launched through startActivity, under the key held in mDeviceMACKey.
	 */
	private String mDeviceMAC;
	private String mDeviceName;
	private UpLegacyDevice mDevice;
	/**
	 * Intent extra key for the MAC. It starts as deviceMac and becomes device_mac only when the
	 * BONG card is set up, so the key depends on onCreate having run for that type.
	 */
	private String mDeviceMACKey = "deviceMac";
	/**
	 * Raw type id, kept so every button click can be reported to analytics with it.
	 */
	private int mTypeID;

	/**
	 * True for any id that setCurrentDeviceType mapped: 4100 gives BONG and true, while 4200 gives
	 * UNKNOWN and false.
	 */
	public boolean isValidDevice() {
		return mCurrentDeviceType != BluetoothDeviceType.UNKNOWN;
	}

	public BluetoothDeviceController(Activity activity, UpLegacyDevice device, int typeId, String mac) {
		super();
		this.mDeviceMAC = mac;
		this.mDevice = device;
		// The type must be set before the UNKNOWN check below reads it; the name is read before
		// that check, so it is stored even for unknown devices.
		setCurrentDeviceType(typeId);
		this.activity = activity;
		this.mDeviceName = device.getCloudDevice().getName();
		// Returning here leaves mTabView null, so getView returns null and onCreate's guard skips
		// all binding.
		if (mCurrentDeviceType == BluetoothDeviceType.UNKNOWN) {
			Log.e(TAG, "unknown bluetooth device so return");
			return;
		}
		mTabView = this.activity.getLayoutInflater().inflate(R.layout.layout_card_bt_device, null);
	}

	/**
	 * Maps the consecutive ids 4097 to 4101 onto five families, not in enum order (4097 is BEITAI,
	 * 4098 is RYFIT); any other id yields UNKNOWN.
	 */
	private void setCurrentDeviceType(int typeId) {
		mTypeID = typeId;
		switch (typeId) {
		case 4097:
			mCurrentDeviceType = BluetoothDeviceType.BEITAI;
			break;
		case 4098:
			mCurrentDeviceType = BluetoothDeviceType.RYFIT;
			break;
		case 4099:
			mCurrentDeviceType = BluetoothDeviceType.YICHENG;
			break;
		case 4100:
			mCurrentDeviceType = BluetoothDeviceType.BONG;
			break;
		case 4101:
			mCurrentDeviceType = BluetoothDeviceType.YIBANGYI;
			break;
		default:
			mCurrentDeviceType = BluetoothDeviceType.UNKNOWN;
			break;
		}
	}

	@Override
	public void onCreate() {
		// Guards against the unknown-type case, where the constructor returned before inflating a
		// view.
		if (mTabView != null && BluetoothDeviceType.UNKNOWN != mCurrentDeviceType) {
			deviceIcon = (ImageView) mTabView.findViewById(R.id.device_icon);
			deviceName = (TextView) mTabView.findViewById(R.id.device_title);
			deviceName.setText(mDeviceName);
			ctlButton1 = (ControlButton) mTabView.findViewById(R.id.ctl_button1);
			ctlButton2 = (ControlButton) mTabView.findViewById(R.id.ctl_button2);
			ctlButton3 = (ControlButton) mTabView.findViewById(R.id.ctl_button3);
			View unbindView = mTabView.findViewById(R.id.action_view);
			View unbindButton = mTabView.findViewById(R.id.dev_unbind);
			// Casts the cloud device to CloudExtendDevice, which throws ClassCastException if it
			// is another type; owner and family ids come from it.
			CloudExtendDevice device = (CloudExtendDevice) mDevice.getCloudDevice();
			boolean isUnbindVisiable = false;
			MyFamily tmpFamily = null;
			// The family is looked up only when the device carries a non-empty family id.
			if (!TextUtils.isEmpty(device.getFamilyId())) {
				tmpFamily = HomeManager.getInstance(activity).getFamilyById(device.getFamilyId());
			}
			// Unbind is shown when the device has no owner or the current user is its owner, and
			// stays hidden otherwise; with owner "u1" and current user "u2" it is hidden, even if
			// the user manages the family.
			if (TextUtils.isEmpty(device.getOwnerId())) {
				isUnbindVisiable = true;
			} else if (UserManager.getInstance(activity).getCurrentUser().getId().equals(device.getOwnerId())) {
				isUnbindVisiable = true;
			} else if (!TextUtils.isEmpty(device.getFamilyId()) && tmpFamily != null && tmpFamily.isManager()) {
				isUnbindVisiable = false;
			}
			unbindButton.setVisibility(isUnbindVisiable ? View.VISIBLE : View.GONE);
			// Gives the action area a fixed width from the unbind_item_width dimension, at full
			// parent height.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.unbind_item_width), LinearLayout.LayoutParams.MATCH_PARENT);
			unbindView.setLayoutParams(layoutParams);
			unbindButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the device id at click time and hands it to the unbind screen under
					// the device_id extra.
					AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.dev_unbind);
					String deviceId = ((CloudExtendDevice) mDevice.getCloudDevice()).deviceId();
					Intent intent = new Intent();
					intent.setClass(activity, DeviceUnBindActivity.class);
					intent.putExtra("device_id", deviceId);
					activity.startActivity(intent);
				}
			});
			// Each known type fills the shared icon and three buttons differently.
			switch (mCurrentDeviceType) {
			case RYFIT:
				initRyfitView();
				break;
			case YICHENG:
				initYiChengView();
				break;
			case BEITAI:
				initBeiTaiView();
				break;
			case BONG:
				initBongWristbandView();
				break;
			case YIBANGYI:
				initYibangyi();
				break;
			default:
				Log.e(TAG, "init tab view error the bluetooth deive is " + mCurrentDeviceType);
				break;
			}
		}
	}

	/**
	 * Physique card: measure, history and health buttons each open their own activity with the
	 * MAC.
	 */
	private void initRyfitView() {
		deviceIcon.setImageResource(R.drawable.device_list_icon_physique_blue);
		initControlButton(ctlButton1, R.string.measure, R.drawable.panel_icon_start_click, ControlButton.Status.SELECTED, BtPhysiqueMeterActivity.class);
		initControlButton(ctlButton2, R.string.history, R.drawable.panel_icon_history_click, ControlButton.Status.SELECTED, BtPhysiqueHistoryActivity.class);
		initControlButton(ctlButton3, R.string.healthy, R.drawable.panel_icon_healthy_click, ControlButton.Status.SELECTED, BtPhysiqueHealthActivity.class);
	}

	private void initYiChengView() {
		deviceIcon.setImageResource(R.drawable.device_list_icon_glucometer_blue);
		initControlButton(ctlButton1, R.string.measure, R.drawable.panel_icon_start_click, ControlButton.Status.SELECTED, BtGlucometerActivity.class);
		initControlButton(ctlButton2, R.string.history, R.drawable.panel_icon_history_click, ControlButton.Status.SELECTED, BtGlucometerHistoryActivity.class);
		// The third button opens a web window described by this WebParam (key, localized title,
		// URL type 5) instead of an activity.
		WebParam webParam = new WebParam();
		webParam.setKey("yicheng_health");
		webParam.setTitle(activity.getResources().getString(R.string.healthadvise));
		webParam.setUrlType(5);
		initControlButton(ctlButton3, R.string.advisories, R.drawable.panel_icon_advisoriest_click, ControlButton.Status.SELECTED, webParam);
	}

	private void initBeiTaiView() {
		deviceIcon.setImageResource(R.drawable.device_list_icon_tonometer_blue);
		initControlButton(ctlButton1, R.string.measure, R.drawable.panel_icon_start_click, ControlButton.Status.SELECTED, BtTonometerMeterActivity.class);
		initControlButton(ctlButton2, R.string.history, R.drawable.panel_icon_history_click, ControlButton.Status.SELECTED, BtTonometerHistoryActivity.class);
		initControlButton(ctlButton3, R.string.healthy, R.drawable.panel_icon_healthy_click, ControlButton.Status.SELECTED, BtTonometerHealthActivity.class);
	}

	/**
	 * Bong card uses only the first button; the other two buttons and both dividers are hidden so
	 * the single button stands alone.
	 */
	private void initBongWristbandView() {
		deviceIcon.setImageResource(R.drawable.device_list_icon_bong_blue);

		ctlButton2.setVisibility(View.GONE);
		ctlButton3.setVisibility(View.GONE);
		mTabView.findViewById(R.id.divider1).setVisibility(View.GONE);
		mTabView.findViewById(R.id.divider2).setVisibility(View.GONE);

		// The key is switched before the button is wired, and startActivity reads it at click
		// time, so the wristband activity gets the MAC under device_mac.
		mDeviceMACKey = "device_mac";
		initControlButton(ctlButton1, R.string.bt_bong_name, R.drawable.wine_cabinet_sel, ControlButton.Status.SELECTED, BtWristbandConnectActivity.class);
	}

	/**
	 * Hides the whole control-button row and shows a separate layout instead; the three
	 * ControlButtons are left unconfigured.
	 */
	private void initYibangyi() {
		deviceIcon.setImageResource(R.drawable.device_list_icon_yibangyi_blue);
		((LinearLayout) mTabView.findViewById(R.id.ctls_layout)).setVisibility(View.GONE);
		((LinearLayout) mTabView.findViewById(R.id.yibangyi_layout)).setVisibility(View.VISIBLE);
	}

	/**
	 * Overload for activity targets. It sets the label, background and status, and on click
	 * launches the activity first and then logs the event with the button id and type id.
	 */
	private void initControlButton(final ControlButton ctlButton, int buttonName, int iconResource, ControlButton.Status btnStatus, final Class<?> openActivity) {
		ctlButton.setName(buttonName);
		ctlButton.setBackgroud(iconResource);
		ctlButton.setStatus(btnStatus);
		ctlButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(openActivity);
				AnalyticsV200.onClick(activity, BluetoothDeviceController.class, ctlButton.getId(), mTypeID);
			}
		});
	}

	/**
	 * Overload for web targets: a click opens webParam through UIUtil.openWebWindow and then logs
	 * the same analytics event as the activity overload.
	 */
	private void initControlButton(final ControlButton ctlButton, int buttonName, int iconResource, ControlButton.Status btnStatus, final WebParam webParam) {
		ctlButton.setName(buttonName);
		ctlButton.setBackgroud(iconResource);
		ctlButton.setStatus(btnStatus);
		ctlButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIUtil.openWebWindow(activity, webParam, true);
				AnalyticsV200.onClick(activity, BluetoothDeviceController.class, ctlButton.getId(), mTypeID);
			}
		});
	}

	/**
	 * Explicit intent carrying the MAC under the key current at click time.
	 */
	private void startActivity(Class<?> target) {
		Intent intent = new Intent(activity, target);
		intent.putExtra(mDeviceMACKey, mDeviceMAC);
		activity.startActivity(intent);
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return null;
	}

	@Override
	protected void onVMChanged() {
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public View getView() {
		return mTabView;
	}

}
