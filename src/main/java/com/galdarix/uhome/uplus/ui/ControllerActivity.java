/*
 * Runs a device console screen. It loads the home's devices from the server, merges them with
 * default placeholder devices into a cover-flow carousel, and shows up to four control cells and
 * three scene switches for the centred device. Selecting an item sets currentDevice and stores its
 * MAC. The cells are then rebuilt for its type identifier, and refreshStateUI reads the device
 * model to set which cells are enabled and selected. Cell taps update the UI first and then send
 * an asynchronous command whose CmdResultCallback redraws from the model only on error. Status
 * pushes arrive through DeviceStateHandler, the Bluetooth listener and a device-list broadcast,
 * while scene switches configure, activate or deactivate RecipeJson objects, sometimes by way of
 * SceneBindingActivity and onActivityResult.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.FancyCoverFlowAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDeviceListResult;
import com.galdarix.uhome.uplus.data.UplusRecipeActiveResult;
import com.galdarix.uhome.uplus.data.UplusRecipeJsonListResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.device.AirBox;
import com.galdarix.uhome.uplus.device.AirCleaner;
import com.galdarix.uhome.uplus.device.AirConditionor;
import com.galdarix.uhome.uplus.device.AirMagicbox;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.DeviceChangeListener;
import com.galdarix.uhome.uplus.device.DeviceCmdErrorInfo;
import com.galdarix.uhome.uplus.device.DeviceCmdErrorType;
import com.galdarix.uhome.uplus.device.DeviceConstants;
import com.galdarix.uhome.uplus.device.DisinfectionCabinet;
import com.galdarix.uhome.uplus.device.RangeHood;
import com.galdarix.uhome.uplus.device.bt.BtDevice;
import com.galdarix.uhome.uplus.device.bt.BtDeviceChangeListener;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;
import com.galdarix.uhome.uplus.ui.bt.BtPhysiqueHealthActivity;
import com.galdarix.uhome.uplus.ui.bt.BtPhysiqueHistoryActivity;
import com.galdarix.uhome.uplus.ui.bt.BtPhysiqueMeterActivity;
import com.galdarix.uhome.uplus.ui.bt.BtTonometerHealthActivity;
import com.galdarix.uhome.uplus.ui.bt.BtTonometerHistoryActivity;
import com.galdarix.uhome.uplus.ui.bt.BtTonometerMeterActivity;
import com.galdarix.uhome.uplus.umeng.UMEvent;
import com.galdarix.uhome.uplus.util.UIUtil;
import com.galdarix.uhome.uplus.util.UserUtil;
import com.galdarix.uhome.uplus.widget.FancyCoverFlow;
import com.galdarix.uhome.uplus.widget.FancyCoverFlowItemCreater;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 操作台页面，操作各设备、场景绑定和启用、停用
 * 
 */
public class ControllerActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
	private static final String TAG = "ControllerActivity";
	/**
	 * Cell numbers 1 to 4 go from onClick to onClickOperatorCell and on to the per-type handler,
	 * where each switch maps them to one command. Any other value falls through to a default
	 * branch that does nothing.
	 */
	private static final int CONTROLL_CELL_1 = 1;
	private static final int CONTROLL_CELL_2 = 2;
	private static final int CONTROLL_CELL_3 = 3;
	private static final int CONTROLL_CELL_4 = 4;

	private Context mContext;
	/**
	 * Holds NetManager.getInstance(this). A getNetworkState() result of 0 produces the no-network
	 * toast, both in onCreate and before any scene change in sceneAction.
	 */
	private NetManager nm;

	// 页头
	private ImageView imgIconDevices;

	// 设备状态区
	private ImageView imgIconLeft;
	private ImageView imgIconRight;
	private ImageView imgDeviceStatus;
	private TextView txtDeviceStatus;
	private TextView txtDeviceName;
	private View layoutDeviceStatus;

	// 场景选择区
	private TextView txtScene1;
	private TextView txtScene2;
	private TextView txtScene3;
	private TextView txtSceneSummary1;
	private TextView txtSceneSummary2;
	private TextView txtSceneSummary3;
	private CheckBox chbScene1;
	private CheckBox chbScene2;
	private CheckBox chbScene3;

	// 控制区
	private View layoutCell4;
	private ImageView imgCell1;
	private ImageView imgCell2;
	private ImageView imgCell3;
	private ImageView imgCell4;
	private TextView imgCellText1;
	private TextView imgCellText2;
	private TextView imgCellText3;
	private TextView imgCellText4;
	private TextView txtCell1;
	private TextView txtCell2;
	private TextView txtCell3;
	private TextView txtCell4;

	// 我
	private View controllerMyInfo;
	// 设备滚条及部分数据
	private FancyCoverFlow fancyCoverFlow;
	/**
	 * Created once, on the first device-list result or failure, around sortedDeviceList. Later
	 * loads reuse it and only call notifyDataSetChanged, because it wraps the very list instance
	 * that gets cleared and refilled.
	 */
	private DeviceFancyCoverFlowAdapter deviceAdapter;
	/**
	 * Opened lazily in getCurrentDevice. setCurrentDevice calls edit() on it without a null check,
	 * so a device selection must not be persisted before getCurrentDevice has run once.
	 */
	private SharedPreferences preferences = null;
	private List<Device> defDeviceList;
	/**
	 * Server devices only, without placeholders. sceneAction searches it for trigger and action
	 * devices, and the attribute-map refreshStateUI does nothing while it is null or empty. A
	 * failed reload leaves the previous value in place.
	 */
	private List<Device> deviceList;
	/**
	 * Server devices plus the default placeholders left after merging, sorted. This exact list
	 * backs the adapter, so cover-flow positions are indexes into it.
	 */
	private List<Device> sortedDeviceList = new ArrayList<Device>();
	/**
	 * Height in pixels of the air conditioner drawable, measured once in onCreate. The touch
	 * listener treats only this band, starting at the carousel's top edge, as a touch on a device
	 * image.
	 */
	private int deviceImgHeight = 0;
	/**
	 * Written by the touch listener on every touch event and read by the item click listener. A
	 * tap below the image band, for example on the name text, therefore does not open the device.
	 */
	private boolean canClick = false;// 是否可以被点击
	/**
	 * Kept in step with the cover flow by onItemSelected. The arrow buttons step from it, and
	 * setIconLeftRightEnable hides an arrow when it is at either end.
	 */
	private int currentIndex = 0;// 当前选中项的position，默认为0
	private Intent intent;
	private Device currentDevice;
	/**
	 * Taken from the selected device and saved under current_device_key, so the same device is
	 * reselected after the next list load, even if sorting moved it.
	 */
	private String currentDeviceMac;// 当前选中的设备mac
	/**
	 * Recipe of the scene switch being changed, paired with currentChbScene. The async configure
	 * and activate callbacks and onActivityResult use this pair to reset the checkbox, so a second
	 * switch tap before a callback arrives replaces the pair they act on.
	 */
	private RecipeJson currentRecipeJson;
	private CheckBox currentChbScene;
	/**
	 * Slots for the first three default recipes, filled in list order by refreshDefaultRecipes. A
	 * slot stays null if fewer recipes come back, and onSceneClick and sceneAction do nothing for
	 * a null recipe.
	 */
	private RecipeJson recipeJson1;
	private RecipeJson recipeJson2;
	private RecipeJson recipeJson3;
	/**
	 * Shared handler for switching a scene on after configure succeeds. Success is only logged;
	 * failure shows a toast and resets the pending checkbox from the recipe's isActive.
	 */
	private ResultHandler<UplusRecipeActiveResult> recipeActivehandler;

	private HomeManager homeManager;

	private MProgressDialog mProgressDialog;

	/**
	 * Set true only when the default recipes load. Either failure handler resets it, and onResume
	 * reruns the whole device and recipe chain while it is false.
	 */
	private boolean isLoadDataSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// Reaches UplusApplication through the framework application object's
		// getApplicationLike(). The activity adds itself to it here and removes itself in
		// onDestroy.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);

		setContentView(R.layout.controller_activity);
		mProgressDialog = new MProgressDialog(mContext);
		// Cancelling the progress dialog ends in onCancel, which cancels the HTTP requests started
		// for this activity.
		mProgressDialog.setOnCancelListener(this);

		imgIconDevices = (ImageView) findViewById(R.id.nav_icon_devices);

		imgIconLeft = (ImageView) findViewById(R.id.icon_left);
		imgIconRight = (ImageView) findViewById(R.id.icon_right);
		imgDeviceStatus = (ImageView) findViewById(R.id.img_device_status);
		txtDeviceStatus = (TextView) findViewById(R.id.txt_device_status);
		txtDeviceName = (TextView) findViewById(R.id.device_name);
		layoutDeviceStatus = findViewById(R.id.layout_device_status);

		txtScene1 = (TextView) findViewById(R.id.txt_scene_1);
		txtScene2 = (TextView) findViewById(R.id.txt_scene_2);
		txtScene3 = (TextView) findViewById(R.id.txt_scene_3);
		txtSceneSummary1 = (TextView) findViewById(R.id.txt_scene_summary_1);
		txtSceneSummary2 = (TextView) findViewById(R.id.txt_scene_summary_2);
		txtSceneSummary3 = (TextView) findViewById(R.id.txt_scene_summary_3);
		chbScene1 = (CheckBox) findViewById(R.id.switch_scene_1);
		chbScene2 = (CheckBox) findViewById(R.id.switch_scene_2);
		chbScene3 = (CheckBox) findViewById(R.id.switch_scene_3);
		// The scene switches stay disabled until refreshDefaultRecipes fills the matching recipe
		// slot, so a switch with no recipe behind it cannot be toggled.
		chbScene1.setEnabled(false);
		chbScene2.setEnabled(false);
		chbScene3.setEnabled(false);

		layoutCell4 = findViewById(R.id.layout_cell_4);
		imgCell1 = (ImageView) findViewById(R.id.img_cell_1);
		imgCell2 = (ImageView) findViewById(R.id.img_cell_2);
		imgCell3 = (ImageView) findViewById(R.id.img_cell_3);
		imgCell4 = (ImageView) findViewById(R.id.img_cell_4);
		imgCellText1 = (TextView) findViewById(R.id.img_cell_text_1);
		imgCellText2 = (TextView) findViewById(R.id.img_cell_text_2);
		imgCellText3 = (TextView) findViewById(R.id.img_cell_text_3);
		imgCellText4 = (TextView) findViewById(R.id.img_cell_text_4);
		txtCell1 = (TextView) findViewById(R.id.txt_cell_1);
		txtCell2 = (TextView) findViewById(R.id.txt_cell_2);
		txtCell3 = (TextView) findViewById(R.id.txt_cell_3);
		txtCell4 = (TextView) findViewById(R.id.txt_cell_4);

		controllerMyInfo = findViewById(R.id.controller_my_info);
		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.device_fancycoverflow);

		imgIconDevices.setOnClickListener(this);

		imgIconLeft.setOnClickListener(this);
		imgIconRight.setOnClickListener(this);

		chbScene1.setOnClickListener(this);
		chbScene2.setOnClickListener(this);
		chbScene3.setOnClickListener(this);

		imgCell1.setOnClickListener(this);
		imgCell2.setOnClickListener(this);
		imgCell3.setOnClickListener(this);
		imgCell4.setOnClickListener(this);

		controllerMyInfo.setOnClickListener(this);

		// The Handler is built on the thread running onCreate, the main thread, so its
		// handleMessage may change views directly.
		mDevStatuHandler = new DeviceStateHandler();// 实例化设备事件监听对象
		DeviceChangeListener.getInstance(this).subscribeDevice(mDevStatuHandler);
		// Created here but only attached in onResume and detached in onPause, so Bluetooth
		// attribute changes are ignored while the screen is not in the foreground.
		mBtListener = new BtDeviceListener();

		nm = NetManager.getInstance(this);
		// A network state of 0 only produces a toast here; the device and scene load below is
		// still attempted.
		if (nm.getNetworkState() == 0) {
			new MToast(this, R.string.network_none);
		}

		homeManager = new HomeManager(this);

		deviceImgHeight = UIUtil.getImgHeightByResId(this, R.drawable.main_air_conditioner);

		fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// currentIndex is set first because refreshCurrentDevice uses it for arrow
				// visibility. The cells are then rebuilt for the newly selected device's type.
				currentIndex = position;
				refreshCurrentDevice();
				setDevicesImgAndText();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click acts only on the item that is already selected; clicking any other
				// position does nothing in this listener.
				if (currentIndex == position) {
					Intent intent = new Intent();
					// canClick was set by the touch listener for the same gesture, since touch
					// events reach that listener before the view turns them into a click.
					if (currentDevice != null && canClick) {
						String identifier = currentDevice.getType().getTypeIdentifier();
						onDeviceItemClick(identifier);
						// For these four identifiers the click only reports the statistics event;
						// no external controller app is launched and no download site is offered.
						if (identifier.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")
								|| identifier.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")
								|| identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DISINFECTIONCABINT)
								|| identifier.equalsIgnoreCase(DeviceConstants.TYPEID_RANGEHOOD)) {
							return;
						}
						// For other types the identifier decides the target. If the matching app
						// is installed, its control activity is started in a new task, and a
						// failed start is only printed. If it is not installed, the identifier's
						// website is opened with a VIEW intent.
						boolean result = UIUtil.checkAppInstalledByIdentifier(ControllerActivity.this, identifier);
						if (result) {
							intent.setClassName(UIUtil.getPackageNameByIdentifier(identifier), UIUtil.getClassNameByIdentifier(identifier));// 打开对应的控制Activity
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(intent);// 启动控制Activity
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							intent.setAction("android.intent.action.VIEW");
							intent.setData(Uri.parse(UIUtil.getWebSiteByIdentifier(identifier)));
							startActivity(intent);// 启动对应的下载网站
						}
					}
				}
			}
		});

		fancyCoverFlow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Compares the raw screen Y with the carousel's top on screen. With the top at 300
				// and deviceImgHeight 200, a touch at 450 sets canClick true and one at 520 sets
				// it false. Returning false still lets the cover flow scroll and click.
				float eventY = event.getRawY();// 屏幕的Y坐标
				int[] location = new int[2];
				fancyCoverFlow.getLocationOnScreen(location);
				if ((eventY > location[1]) && (eventY <= location[1] + deviceImgHeight)) {
					canClick = true;
				} else {
					canClick = false;
				}
				return false;
			}
		});

		recipeActivehandler = new ResultHandler<UplusRecipeActiveResult>() {
			@Override
			public void onSuccess(UplusRecipeActiveResult result) {
				Log.d(TAG, "czf recipeJson activate onSuccess");
				Log.d(TAG, toString());
			}

			@Override
			public void onFailure(HDError error, UplusRecipeActiveResult result) {
				Log.d(TAG, "czf recipeJson activate onFailure");
				Log.e(TAG, error.toString());
				// Resets the switch from the recipe's isActive, so a failed activation undoes the
				// user's tap on the checkbox.
				new MToast(ControllerActivity.this, R.string.scene_start_fail);
				initSceneSelect(currentRecipeJson, currentChbScene);
			}
		};

		// First load. Success goes on to getCurrentDevice and refreshDefaultRecipes; failure falls
		// back to placeholders only.
		refreshFancyCoverFlow();

		DeviceChangeListener.getInstance(mContext).subscribeDevice(mDevStatuHandler);

		// From here until onDestroy, any broadcast with the device-list-changed action reloads the
		// carousel and the scenes.
		registerBoradcastReceiver();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();

		// Reloads only when an earlier load failed somewhere in the device and recipe chain, so a
		// complete load is not repeated on every resume.
		if (!isLoadDataSuccess) {
			refreshFancyCoverFlow();
		}

		// Paired with the removal in onPause, so the listener is attached only while the activity
		// is resumed.
		BtDeviceChangeListener.getInstance(this).setBtDeviceListener(mBtListener);
	}

	@Override
	protected void onPause() {
		BtDeviceChangeListener.getInstance(this).removeBtDeviceListener(mBtListener);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration made in onCreate.
		unregisterBoradcastReceiver();
		super.onDestroy();
		app.removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "czf onActivityResult begin");
		String id = null;
		if (resultCode == RESULT_OK) {
			Log.d(TAG, "czf onActivityResult RESULT_OK");
			RecipeJson recipeJson = null;
			switch (requestCode) {
			case 3002:
				Log.d(TAG, "czf onActivityResult case");
				recipeJson = UIUtil.getCurrentRecipeJson();
				if (recipeJson != null) {
					Log.d(TAG, "czf onActivityResult if");
					currentRecipeJson = recipeJson;
					id = currentRecipeJson.getRecipeId();
					// The slots are checked in order, and only the first one with a matching id is
					// replaced.
					if (recipeJson1.getRecipeId().equalsIgnoreCase(id)) {
						recipeJson1 = currentRecipeJson;
					} else if (recipeJson2.getRecipeId().equalsIgnoreCase(id)) {
						recipeJson2 = currentRecipeJson;
					} else if (recipeJson3.getRecipeId().equalsIgnoreCase(id)) {
						recipeJson3 = currentRecipeJson;
					}
					initSceneSelect(currentRecipeJson, currentChbScene);
				}
				break;
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			Log.d(TAG, "czf onActivityResult RESULT_CANCELED");
			initSceneSelect(currentRecipeJson, currentChbScene);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Creates the receiver once and reuses it. It listens only for the device-list-changed action,
	 * which its onReceive checks again.
	 */
	private void registerBoradcastReceiver() {
		if (changedListener == null) {
			changedListener = new DeviceListChangedListener();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galdarix.uhome.uplus.device_list_changed");
		registerReceiver(changedListener, intentFilter);
	}

	private void unregisterBoradcastReceiver() {
		if (changedListener != null) {
			unregisterReceiver(changedListener);
		}
	}

	/**
	 * Reads the selected item from the cover flow, not from sortedDeviceList by index. When
	 * nothing is selected, currentDevice becomes null while the stored MAC and the arrows are left
	 * unchanged; otherwise the MAC is persisted and the arrows updated.
	 */
	private void refreshCurrentDevice() {
		currentDevice = (Device) fancyCoverFlow.getSelectedItem();
		if (currentDevice != null) {
			Log.d(TAG, "czf getSelectedItem=" + currentDevice.toString());
			currentDeviceMac = currentDevice.getMac();
			setCurrentDevice();
			setIconLeftRightEnable();
		}
	}

	/**
	 * With five items, index 0 hides the left arrow, index 4 hides the right one, and index 2
	 * shows both. With a single item both arrows are hidden.
	 */
	private void setIconLeftRightEnable() {
		if (currentIndex <= 0) {
			imgIconLeft.setVisibility(View.INVISIBLE);
		} else {
			imgIconLeft.setVisibility(View.VISIBLE);
		}
		if (currentIndex >= fancyCoverFlow.getCount() - 1) {
			imgIconRight.setVisibility(View.INVISIBLE);
		} else {
			imgIconRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restores the last chosen device after a list load. The MAC stored under current_device_key,
	 * or the default_mac_conditioner fallback, is looked up in sortedDeviceList ignoring case, and
	 * the first match is selected so the selection listener updates currentDevice. When nothing
	 * matches, the carousel's current selection is used as it is. The cells are then rebuilt in
	 * both cases.
	 */
	private void getCurrentDevice() {
		if (preferences == null)
			preferences = this.getSharedPreferences("uplus", Context.MODE_PRIVATE);
		currentDeviceMac = preferences.getString("current_device_key", "default_mac_conditioner");
		int size = sortedDeviceList.size();
		Log.d(TAG, "czf getCurrentDevice sortedDeviceList.size=" + size);
		boolean selected = false;
		for (int i = 0; i < size; i++) {
			Device dev = (Device) sortedDeviceList.get(i);
			if (currentDeviceMac.equalsIgnoreCase(dev.getMac())) {
				fancyCoverFlow.setSelection(i);
				Log.d(TAG, "czf getCurrentDevice setSelection=" + i);
				selected = true;
				break;
			}
		}
		if (!selected) {
			Log.d(TAG, "czf getCurrentDevice to refreshCurrentDevice");
			refreshCurrentDevice();
		}
		setDevicesImgAndText();
	}

	/**
	 * Rebuilds the four control cells for currentDevice's type identifier: icons and labels per
	 * type, and value texts hidden except for the air box. The fourth cell is set GONE for the two
	 * identifiers that have three functions. An unlisted type keeps the previous icons and labels,
	 * and the method always ends with refreshStateUI so the new cells get enabled and selected
	 * states.
	 */
	private void setDevicesImgAndText() {
		Log.d(TAG, "czf setDevicesImgAndText begin");
		if (currentDevice != null) {
			String identifier = currentDevice.getType().getTypeIdentifier();
			Log.d(TAG, "czf setDevicesImgAndText identifier=" + identifier);
			// The value texts are hidden first so that only the air box branch below shows them
			// again.
			hideImgCellText();
			if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCONDITIONOR)) {
				imgCell1.setImageResource(R.drawable.panel_icon_shutdown_bg);
				imgCell2.setImageResource(R.drawable.panel_icon_cold_bg);
				imgCell3.setImageResource(R.drawable.panel_icon_hot_bg);
				imgCell4.setImageResource(R.drawable.panel_icon_arefaction_bg);
				txtCell1.setText(R.string.shutdown);
				txtCell2.setText(R.string.cold);
				txtCell3.setText(R.string.hot);
				txtCell4.setText(R.string.arefaction);
				layoutCell4.setVisibility(View.VISIBLE);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRBOX)) {
				imgCell1.setImageResource(R.drawable.panel_icon_pm25_bg);
				imgCell2.setImageResource(R.drawable.panel_icon_voc_bg);
				imgCell3.setImageResource(R.drawable.panel_icon_temperature_bg);
				imgCell4.setImageResource(R.drawable.panel_icon_humidity_bg);
				txtCell1.setText(R.string.pm_2_5);
				txtCell2.setText(R.string.voc);
				txtCell3.setText(R.string.temperature);
				txtCell4.setText(R.string.humidity);
				showImgCellText();
				layoutCell4.setVisibility(View.VISIBLE);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRMAGICBOX)) {
				imgCell1.setImageResource(R.drawable.panel_icon_shutdown_bg);
				imgCell2.setImageResource(R.drawable.panel_icon_purge_bg);
				imgCell3.setImageResource(R.drawable.panel_icon_intelligent_bg);
				imgCell4.setImageResource(R.drawable.panel_icon_sleep_bg);
				txtCell1.setText(R.string.shutdown);
				txtCell2.setText(R.string.purge);
				txtCell3.setText(R.string.intelligent);
				txtCell4.setText(R.string.sleep);
				layoutCell4.setVisibility(View.VISIBLE);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCLEANER)) {
				imgCell1.setImageResource(R.drawable.panel_icon_shutdown_bg);
				imgCell2.setImageResource(R.drawable.panel_icon_topspeed_bg);
				imgCell3.setImageResource(R.drawable.panel_icon_auto_bg);
				imgCell4.setImageResource(R.drawable.panel_icon_sleep_bg);
				txtCell1.setText(R.string.shutdown);
				txtCell2.setText(R.string.topspeed);
				txtCell3.setText(R.string.auto);
				txtCell4.setText(R.string.sleep);
				layoutCell4.setVisibility(View.VISIBLE);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_REFRIGERATOR)) {
				imgCell1.setImageResource(R.drawable.panel_icon_intelligent_bg);
				imgCell2.setImageResource(R.drawable.panel_icon_holiday_bg);
				imgCell3.setImageResource(R.drawable.panel_icon_cold_bg);
				imgCell4.setImageResource(R.drawable.panel_icon_quick_frozen_bg);
				txtCell1.setText(R.string.intelligent);
				txtCell2.setText(R.string.holiday);
				txtCell3.setText(R.string.quick_cold);
				txtCell4.setText(R.string.quick_frozen);
				layoutCell4.setVisibility(View.VISIBLE);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_WATER_HEATER)) {
				imgCell1.setImageResource(R.drawable.panel_icon_shutdown_bg);
				imgCell2.setImageResource(R.drawable.panel_icon_life_bg);
				imgCell3.setImageResource(R.drawable.panel_icon_shower_bg);
				imgCell4.setImageResource(R.drawable.panel_icon_bathtub_bg);
				txtCell1.setText(R.string.power_on_off);
				txtCell2.setText(R.string.life);
				txtCell3.setText(R.string.shower);
				txtCell4.setText(R.string.bathtub);
				layoutCell4.setVisibility(View.VISIBLE);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DISINFECTIONCABINT)) {
				imgCell1.setImageResource(R.drawable.panel_icon_shutdown_bg);
				imgCell2.setImageResource(R.drawable.panel_icon_disinfect_bg);
				imgCell3.setImageResource(R.drawable.panel_icon_drying_bg);
				imgCell4.setImageResource(R.drawable.panel_icon_autointelligent_bg);
				txtCell1.setText(R.string.power_on_off);
				txtCell2.setText(R.string.disinfect);
				txtCell3.setText(R.string.drying);
				txtCell4.setText(R.string.intelligent);
				layoutCell4.setVisibility(View.VISIBLE);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_RANGEHOOD)) {
				imgCell1.setImageResource(R.drawable.panel_icon_shutdown_bg);
				imgCell2.setImageResource(R.drawable.panel_icon_rangehood_delay_bg);
				imgCell3.setImageResource(R.drawable.panel_icon_rangehood_highspeed_bg);
				imgCell4.setImageResource(R.drawable.panel_icon_rangehood_light_bg);
				txtCell1.setText(R.string.power_on_off);
				txtCell2.setText(R.string.rangehood_delay);
				txtCell3.setText(R.string.rangehood_hightspeed);
				txtCell4.setText(R.string.rangehood_light);
				layoutCell4.setVisibility(View.VISIBLE);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE)) {
				imgCell1.setImageResource(R.drawable.panel_icon_start_bg);
				imgCell2.setImageResource(R.drawable.panel_icon_standard_bg);
				imgCell3.setImageResource(R.drawable.panel_icon_quick_wash_bg);
				imgCell4.setImageResource(R.drawable.panel_icon_water_saving_bg);
				txtCell1.setText(R.string.start);
				txtCell2.setText(R.string.standard);
				txtCell3.setText(R.string.quick_wash);
				txtCell4.setText(R.string.water_saving);
				layoutCell4.setVisibility(View.VISIBLE);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DRUM_WASHING_MACHINE)) {
				imgCell1.setImageResource(R.drawable.panel_icon_start_bg);
				imgCell2.setImageResource(R.drawable.panel_icon_standard_bg);
				imgCell3.setImageResource(R.drawable.panel_icon_quick_wash_bg);
				imgCell4.setImageResource(R.drawable.panel_icon_water_saving_bg);
				txtCell1.setText(R.string.start);
				txtCell2.setText(R.string.standard);
				txtCell3.setText(R.string.quick_wash);
				txtCell4.setText(R.string.water_saving);
				layoutCell4.setVisibility(View.VISIBLE);
			} else if (identifier.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")) {
				imgCell1.setImageResource(R.drawable.panel_bt_icon_start_bg);
				imgCell2.setImageResource(R.drawable.panel_bt_icon_history_bg);
				imgCell3.setImageResource(R.drawable.panel_bt_icon_healthy_bg);
				txtCell1.setText(R.string.measure);
				txtCell2.setText(R.string.history);
				txtCell3.setText(R.string.healthy);
				layoutCell4.setVisibility(View.GONE);
			} else if (identifier.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {
				imgCell1.setImageResource(R.drawable.panel_bt_icon_start_bg);
				imgCell2.setImageResource(R.drawable.panel_bt_icon_history_bg);
				imgCell3.setImageResource(R.drawable.panel_bt_icon_healthy_bg);
				txtCell1.setText(R.string.measure);
				txtCell2.setText(R.string.history);
				txtCell3.setText(R.string.healthy);
				layoutCell4.setVisibility(View.GONE);
			}
			refreshStateUI();
		}
	}

	/**
	 * Writes synchronously with commit(). It relies on preferences already having been opened by
	 * getCurrentDevice.
	 */
	private void setCurrentDevice() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("current_device_key", currentDeviceMac);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.controller_my_info: {
			UMEvent.onEvent(this, "1000900000");
			Intent intent = new Intent(this, MyInfoActivity.class);
			if(UserUtil.checkLogin(this, intent)){
				startActivity(intent);
			}
			break;
		}
		case R.id.nav_icon_devices:
			UMEvent.onEvent(this, "1004003000");
			intent = new Intent(this, DeviceListActivity.class);
			startActivity(intent);
			break;
		case R.id.icon_left:
			// The arrows move one step from currentIndex and stay put at the ends: from index 0
			// the left arrow reselects 0, and from the last index the right arrow reselects the
			// last.
			int posLeft = currentIndex;
			if (posLeft > 0) {
				posLeft--;
			}
			fancyCoverFlow.setSelection(posLeft);
			break;
		case R.id.icon_right:
			int posRight = currentIndex;
			int count = fancyCoverFlow.getCount();
			if (posRight < (count - 1)) {
				posRight++;
			}
			fancyCoverFlow.setSelection(posRight);
			break;
		case R.id.img_cell_1:
			onClickOperatorCell(CONTROLL_CELL_1);
			break;
		case R.id.img_cell_2:
			onClickOperatorCell(CONTROLL_CELL_2);
			break;
		case R.id.img_cell_3:
			onClickOperatorCell(CONTROLL_CELL_3);
			break;
		case R.id.img_cell_4:
			onClickOperatorCell(CONTROLL_CELL_4);
			break;
		case R.id.switch_scene_1:
			onSceneClick(recipeJson1);
			sceneAction(recipeJson1, chbScene1);
			break;
		case R.id.switch_scene_2:
			onSceneClick(recipeJson2);
			sceneAction(recipeJson2, chbScene2);
			break;
		case R.id.switch_scene_3:
			onSceneClick(recipeJson3);
			sceneAction(recipeJson3, chbScene3);
			break;
		default:
			break;
		}
	}

	/**
	 * Routes a cell number to the handler for currentDevice's type identifier. The air box and any
	 * type not listed here have no handler, so tapping their cells does nothing.
	 */
	private void onClickOperatorCell(int controllArea) {
		Log.i(TAG, "onClickOperatorCell, currentDeviceMac=" + currentDeviceMac + ", controllArea=" + controllArea);
		if (currentDevice != null) {
			String identifier = currentDevice.getType().getTypeIdentifier();
			if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCONDITIONOR)) {
				onClickAirConditioner(controllArea);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRBOX)) {
				// 空气盒子只显示数据，没有控制操作
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRMAGICBOX)) {
				onClickAirMagic(controllArea);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCLEANER)) {
				onClickAirCleaner(controllArea);
			} else if (identifier.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")) {
				onClickTonometer(controllArea);
			} else if (identifier.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {
				onClickPhysique(controllArea);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DISINFECTIONCABINT)) {
				onClickDisinfectionCabinet(controllArea);
			} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_RANGEHOOD)) {
				onClickRangeHood(controllArea);
			}
		}
	}

	/**
	 * The instanceof check guards the cast below; when the object is not an AirMagicbox the method
	 * only logs the error.
	 */
	private void onClickAirMagic(int controllArea) {
		if (!(currentDevice instanceof AirMagicbox)) {
			Log.e(TAG, "Error device is not AirMagicbox, currentDevice=" + currentDevice);
			return;
		}

		AirMagicbox airMagicBox = (AirMagicbox) currentDevice;

		switch (controllArea) {
		case CONTROLL_CELL_1:
			// The power toggle is optimistic. The cell's selected state is read as the current
			// power state and flipped at once, the label is set to the action the next tap
			// performs, and the opposite state is sent. CmdResultCallback redraws from the model
			// only if the command fails.
			boolean on = imgCell1.isSelected();
			imgCell1.setSelected(!on);
			txtCell1.setText(!on ? R.string.shutdown : R.string.power_on);
			airMagicBox.asynPower(!on, new CmdResultCallback(this, "power"));
			break;
		case CONTROLL_CELL_2:
			// Clean and smart are exclusive on cells 2 and 3, so selecting one clears the other
			// before the command is sent.
			imgCell2.setSelected(true);
			imgCell3.setSelected(false);

			airMagicBox.asynClean(this, new CmdResultCallback(this, "clean"));
			break;
		case CONTROLL_CELL_3:
			imgCell3.setSelected(true);
			imgCell2.setSelected(false);

			airMagicBox.asynSmart(this, new CmdResultCallback(this, "smart"));
			break;
		case CONTROLL_CELL_4:
			// Sleep is an independent toggle: the cell's current selected state is inverted and
			// the new value is sent.
			boolean sleep = imgCell4.isSelected();
			imgCell4.setSelected(!sleep);

			airMagicBox.asynSleep(this, !sleep, new CmdResultCallback(this, "sleep"));
			break;
		default:
			break;
		}
	}

	/**
	 * Cells 2, 3 and 4 send modes 0, 1 and 2. refreshAirConditionerControllUI selects the matching
	 * cell at once, and refreshStateUI later maps getMode() back in the same way.
	 */
	private void onClickAirConditioner(int controllArea) {
		if (!(currentDevice instanceof AirConditionor)) {
			Log.e(TAG, "Error device is not AirConditionor, currentDevice=" + currentDevice);
			return;
		}

		AirConditionor airConditioner = (AirConditionor) currentDevice;

		switch (controllArea) {
		case CONTROLL_CELL_1:

			// 切换电源状态。
			boolean on = imgCell1.isSelected();
			imgCell1.setSelected(!on);
			txtCell1.setText(!on ? R.string.shutdown : R.string.power_on);

			airConditioner.asynPower(!on, new CmdResultCallback(this, "power"));
			break;
		case CONTROLL_CELL_2:

			// 切换到制冷状态
			// 立刻刷新UI。
			refreshAirConditionerControllUI(0);

			airConditioner.asynSwitchMode(this, 0, new CmdResultCallback(this, "MODE_REFRIGERATION"));
			break;
		case CONTROLL_CELL_3:

			// 切换到制热状态
			// 立刻刷新UI。
			refreshAirConditionerControllUI(1);

			airConditioner.asynSwitchMode(this, 1, new CmdResultCallback(this, "MODE_HEAT"));
			break;
		case CONTROLL_CELL_4:

			// 切换到除湿状态
			// 立刻刷新UI。
			refreshAirConditionerControllUI(2);

			airConditioner.asynSwitchMode(this, 2, new CmdResultCallback(this, "MODE_DEHUMI"));
			break;
		default:
			break;
		}
	}

	/**
	 * Here cell 2 sends mode 2, cell 3 sends mode 0 and cell 4 sends mode 1, the same mapping that
	 * refreshAirCleanerControllUI and both refreshStateUI methods use. Changing one of these
	 * places requires changing all of them.
	 */
	private void onClickAirCleaner(int controllArea) {
		if (!(currentDevice instanceof AirCleaner)) {
			Log.e(TAG, "Error device is not AirCleaner, currentDevice=" + currentDevice);
			return;
		}

		AirCleaner airCleaner = (AirCleaner) currentDevice;

		switch (controllArea) {
		case CONTROLL_CELL_1:
			// 切换电源状态。
			boolean on = imgCell1.isSelected();
			imgCell1.setSelected(!on);
			txtCell1.setText(!on ? R.string.shutdown : R.string.power_on);

			airCleaner.asynPower(!on, new CmdResultCallback(this, "power"));
			break;
		case CONTROLL_CELL_2:
			// 切换到急速清洗状态。

			// 立即刷新UI。
			refreshAirCleanerControllUI(2);
			airCleaner.asynSwitchMode(this, 2, new CmdResultCallback(this, "MODE_FASTPURIFY"));
			break;
		case CONTROLL_CELL_3:

			// 切换到自动模式。

			// 立即刷新UI。
			refreshAirCleanerControllUI(0);

			airCleaner.asynSwitchMode(this, 0, new CmdResultCallback(this, "MODE_AUTO"));
			break;
		case CONTROLL_CELL_4:
			// 切换到睡眠模式。

			// 立即刷新UI。
			refreshAirCleanerControllUI(1);

			airCleaner.asynSwitchMode(this, 1, new CmdResultCallback(this, "MODE_SLEEP"));
			break;
		default:
			break;
		}
	}

	private void onClickRangeHood(int controllArea) {
		if (!(currentDevice instanceof RangeHood)) {
			Log.e(TAG, "Error device is not RangeHood, currentDevice=" + currentDevice);
			return;
		}

		RangeHood rangeHood = (RangeHood) currentDevice;

		switch (controllArea) {
		case CONTROLL_CELL_1:
			// 切换电源状态。
			boolean on = imgCell1.isSelected();
			imgCell1.setSelected(!on);
			txtCell1.setText(!on ? R.string.shutdown : R.string.power_on);

			rangeHood.asynPower(!on, new CmdResultCallback(this, "power"));
			break;
		case CONTROLL_CELL_2:
			// 执行延时
			boolean delay = imgCell2.isSelected();
			imgCell2.setSelected(!delay);

			rangeHood.asynExecDelay(!delay, new CmdResultCallback(this, "delay"));
			break;
		case CONTROLL_CELL_3:
			// 切换风速。
			boolean isHight = false;
			if (rangeHood.getWindSpeed() == 1) {
				isHight = true;
			} else {
				isHight = false;
			}
			imgCell2.setEnabled(!isHight);
			imgCell3.setSelected(!isHight);

			rangeHood.asynWindSpeed(isHight ? 0 : 1,
					new CmdResultCallback(this, "wind speed"));
			break;
		case CONTROLL_CELL_4:
			// 切换Light状态
			boolean light = imgCell4.isSelected();
			imgCell4.setSelected(!light);

			rangeHood.asynExecLight(!light, new CmdResultCallback(this, "light"));
			break;
		default:
			break;
		}
	}

	/**
	 * Called only from onClickOperatorCell, which has already checked currentDevice for null. The
	 * meter and history pages get the device MAC under deviceMac, while the health page gets the
	 * Device object itself under device.
	 */
	private void onClickTonometer(int controllArea) {
		switch (controllArea) {
		case CONTROLL_CELL_1:
			intent = new Intent(this, BtTonometerMeterActivity.class);
			intent.putExtra("deviceMac", currentDevice.getMac());
			startActivity(intent);
			break;
		case CONTROLL_CELL_2:
			intent = new Intent(this, BtTonometerHistoryActivity.class);
			intent.putExtra("deviceMac", currentDevice.getMac());
			startActivity(intent);
			break;
		case CONTROLL_CELL_3:
			intent = new Intent(this, BtTonometerHealthActivity.class);
			intent.putExtra("device", currentDevice);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * All three Bluetooth pages receive the device MAC under deviceMac.
	 */
	private void onClickPhysique(int controllArea) {
		switch (controllArea) {
		case CONTROLL_CELL_1:
			intent = new Intent(this, BtPhysiqueMeterActivity.class);
			intent.putExtra("deviceMac", currentDevice.getMac());
			startActivity(intent);
			break;
		case CONTROLL_CELL_2:
			intent = new Intent(this, BtPhysiqueHistoryActivity.class);
			intent.putExtra("deviceMac", currentDevice.getMac());
			startActivity(intent);
			break;
		case CONTROLL_CELL_3:
			intent = new Intent(this, BtPhysiqueHealthActivity.class);
			intent.putExtra("deviceMac", currentDevice.getMac());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The cast below is guarded by instanceof; a mismatch only logs.
	 */
	private void onClickDisinfectionCabinet(int controllArea) {
		if (!(currentDevice instanceof DisinfectionCabinet)) {
			Log.e(TAG, "Error device is not AirConditionor, currentDevice=" + currentDevice);
			return;
		}

		DisinfectionCabinet disinfectionCabinet = (DisinfectionCabinet) currentDevice;

		switch (controllArea) {
		case CONTROLL_CELL_1:

			// 切换电源状态。
			boolean on = imgCell1.isSelected();
			imgCell1.setSelected(!on);
			txtCell1.setText(!on ? R.string.shutdown : R.string.power_on);

			disinfectionCabinet.asynPower(!on, new CmdResultCallback(this, "power"));
			break;
		case CONTROLL_CELL_2:

			// 执行消毒动作
			boolean disinfection = imgCell2.isSelected();
			int disinfectionCabinetMode = disinfection ? 16 : 0;

			// 立刻刷新UI。
			refreshDisinfectionCabinetControllUI(disinfectionCabinetMode);

			disinfectionCabinet.asynSwitchMode(this, disinfectionCabinetMode, new CmdResultCallback(this, "MODE_REFRIGERATION"));
			break;
		case CONTROLL_CELL_3:

			// 执行烘干动作
			boolean drying = imgCell3.isSelected();
			int disinfectionCabinetMode1 = drying ? 16 : 1;

			// 立刻刷新UI。
			refreshDisinfectionCabinetControllUI(disinfectionCabinetMode1);

			disinfectionCabinet.asynSwitchMode(this, disinfectionCabinetMode1, new CmdResultCallback(this, "MODE_DRYING"));
			break;
		case CONTROLL_CELL_4:
			// 切换Auto状态
			boolean auto = imgCell4.isSelected();
			imgCell4.setSelected(!auto);

			disinfectionCabinet.asynAuto(!auto, new CmdResultCallback(this, "MODE_AUTO"));
			break;
		default:
			break;
		}
	}

	/**
	 * Only modes 0 and 1 select a cell; any other value, such as the 16 sent when a running action
	 * is tapped again, leaves cells 2 and 3 deselected.
	 */
	private void refreshDisinfectionCabinetControllUI(int mode) {
		boolean isDisinfection = false;
		boolean isDrying = false;
		switch (mode) {
		case 0:
			isDisinfection = true;
			break;
		case 1:
			isDrying = true;
			break;
		}

		imgCell2.setSelected(isDisinfection);
		imgCell3.setSelected(isDrying);
	}

	/**
	 * Selects exactly the cell for mode 0, 1 or 2; a value outside that range deselects all three
	 * mode cells.
	 */
	private void refreshAirConditionerControllUI(int mode) {
		boolean isRefrigeratioin = false;
		boolean isHeat = false;
		boolean isDehumi = false;
		switch (mode) {
		case 0:
			isRefrigeratioin = true;
			break;
		case 1:
			isHeat = true;
			break;
		case 2:
			isDehumi = true;
			break;
		}

		imgCell2.setSelected(isRefrigeratioin);
		imgCell3.setSelected(isHeat);
		imgCell4.setSelected(isDehumi);
	}

	/**
	 * Same cell mapping as onClickAirCleaner: mode 2 selects cell 2, mode 0 cell 3, mode 1 cell 4,
	 * and any other value selects none.
	 */
	private void refreshAirCleanerControllUI(int mode) {
		boolean isFastPurify = false;
		boolean isAuto = false;
		boolean isSleep = false;
		switch (mode) {
		case 2:
			isFastPurify = true;
			break;
		case 0:
			isAuto = true;
			break;
		case 1:
			isSleep = true;
			break;
		}

		imgCell2.setSelected(isFastPurify);
		imgCell3.setSelected(isAuto);
		imgCell4.setSelected(isSleep);
	}

	private void hideImgCellText() {
		imgCellText1.setVisibility(View.GONE);
		imgCellText2.setVisibility(View.GONE);
		imgCellText3.setVisibility(View.GONE);
		imgCellText4.setVisibility(View.GONE);
	}

	private void showImgCellText() {
		imgCellText1.setVisibility(View.VISIBLE);
		imgCellText2.setVisibility(View.VISIBLE);
		imgCellText3.setVisibility(View.VISIBLE);
		imgCellText4.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles only messages whose what is 4098. Their obj is taken as a map from device MAC to the
	 * list of attribute codes that changed, and is passed to the attribute-map refreshStateUI.
	 */
	class DeviceStateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Map<String, List<String>> statusMap;
			switch (msg.what) {
			case 4098:
				statusMap = (Map<String, List<String>>) msg.obj;
				refreshStateUI(statusMap);
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Full redraw of the cells from currentDevice's model. The branch is picked by the object's
	 * class for six device classes and by type identifier for the two three-cell types. Class
	 * branches enable cell 1 when status is above 1 and, for most classes, cells 2 to 4 only while
	 * the device is powered on; otherwise all cells are disabled. The method always ends by
	 * refreshing the status header.
	 */
	private void refreshStateUI() {
		Log.i(TAG, "refreshStateUI currentDeviceMac=" + currentDeviceMac);
		if (currentDevice == null) {
			return;
		}

		Log.i(TAG, "refreshStateUI currentDevice = " + currentDevice.getClass().getName());

		// status is read once for the identifier branches further down; the class branches re-read
		// getStatus() from their cast object.
		int status = currentDevice.getStatus();
		String identifier = currentDevice.getType().getTypeIdentifier();
		if (currentDevice instanceof AirConditionor) {
			AirConditionor airConditionor = (AirConditionor) currentDevice;

			// Worked example: status 1 disables all four cells here, while the same status 1 on a
			// three-cell identifier type below enables its cells, since those only require status
			// above 0.
			if (airConditionor.getStatus() > 1) {
				imgCell1.setEnabled(true);

				boolean isPowerOn = airConditionor.isOn();
				txtCell1.setText(isPowerOn ? R.string.shutdown : R.string.power_on);

				imgCell2.setEnabled(isPowerOn);
				imgCell3.setEnabled(isPowerOn);
				imgCell4.setEnabled(isPowerOn);
				imgCell1.setSelected(airConditionor.isOn());

				imgCell2.setSelected(airConditionor.getMode() == 0);
				imgCell3.setSelected(airConditionor.getMode() == 1);
				imgCell4.setSelected(airConditionor.getMode() == 2);
			} else {
				imgCell1.setEnabled(false);
				imgCell2.setEnabled(false);
				imgCell3.setEnabled(false);
				imgCell4.setEnabled(false);
			}
		} else if (currentDevice instanceof AirBox) {
			AirBox airbox = (AirBox) currentDevice;

			if (airbox.getStatus() > 1) {
				showImgCellText();

				imgCell1.setEnabled(true);
				imgCell2.setEnabled(true);
				imgCell3.setEnabled(true);
				imgCell4.setEnabled(true);

				imgCellText1.setText(String.valueOf(airbox.getAqi()));
				imgCellText2.setText(String.valueOf(airbox.getVoc()));
				imgCellText3.setText(String.valueOf(airbox.getTemperature()));
				imgCellText4.setText(String.valueOf(airbox.getHumidity()));

			} else {
				hideImgCellText();
				imgCell1.setEnabled(false);
				imgCell2.setEnabled(false);
				imgCell3.setEnabled(false);
				imgCell4.setEnabled(false);
			}

			Log.i(TAG, airbox.toString());
		} else if (currentDevice instanceof AirMagicbox) {

			AirMagicbox airMagic = (AirMagicbox) currentDevice;
			Log.i(TAG, "airMagic" + airMagic.toString());
			if (airMagic.getStatus() > 1) {
				imgCell1.setEnabled(true);

				boolean isPowerOn = airMagic.isOn();
				txtCell1.setText(isPowerOn ? R.string.shutdown : R.string.power_on);

				imgCell2.setEnabled(isPowerOn);
				imgCell3.setEnabled(isPowerOn);
				imgCell4.setEnabled(isPowerOn);
				imgCell1.setSelected(airMagic.isOn());

				imgCell2.setSelected(airMagic.getMode() == 1);
				imgCell3.setSelected(airMagic.getMode() == 0);
				imgCell4.setSelected(airMagic.isSleep());
			} else {
				imgCell1.setEnabled(false);
				imgCell2.setEnabled(false);
				imgCell3.setEnabled(false);
				imgCell4.setEnabled(false);
			}
		} else if (currentDevice instanceof AirCleaner) {

			AirCleaner airCleaner = (AirCleaner) currentDevice;

			if (airCleaner.getStatus() > 1) {
				imgCell1.setEnabled(true);

				boolean isPowerOn = airCleaner.isOn();
				txtCell1.setText(isPowerOn ? R.string.shutdown : R.string.power_on);

				imgCell2.setEnabled(isPowerOn);
				imgCell3.setEnabled(isPowerOn);
				imgCell4.setEnabled(isPowerOn);
				imgCell1.setSelected(airCleaner.isOn());

				imgCell2.setSelected(airCleaner.getMode() == 2);
				imgCell3.setSelected(airCleaner.getMode() == 0);
				imgCell4.setSelected(airCleaner.getMode() == 1);
			} else {
				imgCell1.setEnabled(false);
				imgCell2.setEnabled(false);
				imgCell3.setEnabled(false);
				imgCell4.setEnabled(false);
			}
		} else if (currentDevice instanceof DisinfectionCabinet) {

			DisinfectionCabinet disinfectionCabinet = (DisinfectionCabinet) currentDevice;

			if (disinfectionCabinet.getStatus() > 1) {
				imgCell1.setEnabled(true);

				boolean isPowerOn = disinfectionCabinet.isOn();
				txtCell1.setText(isPowerOn ? R.string.shutdown : R.string.power_on);

				imgCell2.setEnabled(isPowerOn);
				imgCell3.setEnabled(isPowerOn);
				imgCell4.setEnabled(isPowerOn);
				imgCell1.setSelected(disinfectionCabinet.isOn());

				imgCell2.setSelected(disinfectionCabinet.getMode() == 0);
				imgCell3.setSelected(disinfectionCabinet.getMode() == 1);
				disinfectionCabinet.isAuto();
				imgCell4.setSelected(disinfectionCabinet.isAuto());
			} else {
				imgCell1.setEnabled(false);
				imgCell2.setEnabled(false);
				imgCell3.setEnabled(false);
				imgCell4.setEnabled(false);
			}
		} else if (currentDevice instanceof RangeHood) {

			RangeHood rangehood = (RangeHood) currentDevice;

			if (rangehood.getStatus() > 1) {
				imgCell1.setEnabled(true);

				boolean isPowerOn = rangehood.isPowerOn();
				txtCell1.setText(isPowerOn ? R.string.shutdown : R.string.power_on);
				// The delay cell needs both power and a non-zero wind speed. The light cell stays
				// enabled whenever status is above 1, even with power off.
				imgCell2.setEnabled(isPowerOn && (rangehood.getWindSpeed() != 0));// 当处于关机状态时，不能可用
				imgCell3.setEnabled(isPowerOn);
				imgCell4.setEnabled(true);
				imgCell1.setSelected(isPowerOn);

				imgCell2.setSelected(rangehood.isDelay());// true的时候，表示可用：也表示delay开启
				imgCell3.setSelected(rangehood.getWindSpeed() == 1);// true表示启用

				imgCell4.setSelected(rangehood.isLightOn());// true表示启用
			} else {
				imgCell1.setEnabled(false);
				imgCell2.setEnabled(false);
				imgCell3.setEnabled(false);
				imgCell4.setEnabled(false);
			}
		} else if (identifier.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")) {
			// 判断，是否可以点击
			if (status > 0) {
				imgCell1.setEnabled(true);
				imgCell2.setEnabled(true);
				imgCell3.setEnabled(true);
			} else {
				imgCell1.setEnabled(false);
				imgCell2.setEnabled(false);
				imgCell3.setEnabled(false);
			}
		} else if (identifier.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {
			// 判断，是否可以点击
			if (status > 0) {
				imgCell1.setEnabled(true);
				imgCell2.setEnabled(true);
				imgCell3.setEnabled(true);
			} else {
				imgCell1.setEnabled(false);
				imgCell2.setEnabled(false);
				imgCell3.setEnabled(false);
			}
		} else {
			// A device matching none of the branches gets all cells disabled and value texts
			// hidden; an error is logged only when its status is not 0.
			hideImgCellText();
			imgCell1.setEnabled(false);
			imgCell2.setEnabled(false);
			imgCell3.setEnabled(false);
			imgCell4.setEnabled(false);

			// 在刷新UI界面的时候，不应该处于未知的设备类型
			if (currentDevice.getStatus() != 0) {
				Log.e(TAG, "device object error 0.");
			}
		}

		// The header (icon, status text and name) is refreshed after every path that reaches here.
		refreshCurrentDeviceStatus();
	}

	/**
	 * Incremental redraw for a status push. It returns early for an empty map, no current device,
	 * an empty device list, a current status of 0, or no changed codes under currentDevice's MAC.
	 * Each changed code is then matched per device class: status or certain listed codes redraw
	 * every cell and mark the header for refresh, other listed codes update only their own cells,
	 * and unlisted codes are ignored.
	 */
	private void refreshStateUI(Map<String, List<String>> attrMap) {
		if (attrMap.isEmpty()) {
			return;
		}

		Log.i(TAG, "refreshStateUI2 currentDeviceMac=" + currentDeviceMac);
		if (currentDevice == null) {
			return;
		}

		if (deviceList == null || deviceList.isEmpty()) {
			return;
		}
		int status = currentDevice.getStatus();
		boolean needRreshUp = false;
		String identifier = currentDevice.getType().getTypeIdentifier();
		List<String> attrList = attrMap.get(currentDevice.getMac());
		// A device whose status is 0 gets no cell updates from a push, even when status itself is
		// among the changed codes.
		if (currentDevice.getStatus() == 0 || attrList == null || attrList.isEmpty()) {
			return;
		}

		if (currentDevice instanceof AirConditionor) {
			AirConditionor airConditionor = (AirConditionor) currentDevice;

			// Codes are handled in list order. A full redraw followed by a partial update in the
			// same list rewrites the same cells from the same model, so their order does not
			// change the result.
			for (String attr : attrList) {
				if (attr.equals("status") || attr.equals("202002") || attr.equals("202001")) {
					needRreshUp = true;
					if (airConditionor.getStatus() > 1) {
						boolean isPowerOn = airConditionor.isOn();
						txtCell1.setText(isPowerOn ? R.string.shutdown : R.string.power_on);

						imgCell1.setEnabled(true);
						imgCell2.setEnabled(isPowerOn);
						imgCell3.setEnabled(isPowerOn);
						imgCell4.setEnabled(isPowerOn);

						imgCell1.setSelected(isPowerOn);
						imgCell2.setSelected(airConditionor.getMode() == 0);
						imgCell3.setSelected(airConditionor.getMode() == 1);
						imgCell4.setSelected(airConditionor.getMode() == 2);
					} else {
						imgCell1.setEnabled(false);
						imgCell2.setEnabled(false);
						imgCell3.setEnabled(false);
						imgCell4.setEnabled(false);
					}
				} else if (attr.equals("20200D")) {
					imgCell2.setSelected(airConditionor.getMode() == 0);
					imgCell3.setSelected(airConditionor.getMode() == 1);
					imgCell4.setSelected(airConditionor.getMode() == 2);
				} else if (attr.equals("602001")) {
				}
			}
		} else if (currentDevice instanceof DisinfectionCabinet) {

			DisinfectionCabinet disinfectionCabinet = (DisinfectionCabinet) currentDevice;

			for (String attr : attrList) {
				if (attr.equals("status") || attr.equals("20B000")) {
					needRreshUp = true;
					if (disinfectionCabinet.getStatus() > 1) {
						boolean isPowerOn = disinfectionCabinet.isOn();
						txtCell1.setText(isPowerOn ? R.string.shutdown : R.string.power_on);

						imgCell1.setEnabled(true);
						imgCell2.setEnabled(isPowerOn);
						imgCell3.setEnabled(isPowerOn);
						imgCell4.setEnabled(isPowerOn);

						imgCell1.setSelected(isPowerOn);
						imgCell2.setSelected(disinfectionCabinet.getMode() == 0);
						imgCell3.setSelected(disinfectionCabinet.getMode() == 1);
						imgCell4.setSelected(disinfectionCabinet.isAuto());
						disinfectionCabinet.isAuto();
					} else {
						imgCell1.setEnabled(false);
						imgCell2.setEnabled(false);
						imgCell3.setEnabled(false);
						imgCell4.setEnabled(false);
					}
				} else if (attr.equals("20B007")) {
					imgCell2.setSelected(disinfectionCabinet.getMode() == 0);
					imgCell3.setSelected(disinfectionCabinet.getMode() == 1);
				} else if (attr.equals("20B003")) {
					imgCell4.setSelected(disinfectionCabinet.isAuto());
				}
			}
		} else if (currentDevice instanceof AirBox) {
			AirBox airbox = (AirBox) currentDevice;
			for (String attr : attrList) {
				if (attr.equals("status")) {
					needRreshUp = true;
					if (airbox.getStatus() > 1) {
						showImgCellText();

						imgCell1.setEnabled(true);
						imgCell2.setEnabled(true);
						imgCell3.setEnabled(true);
						imgCell4.setEnabled(true);

						imgCellText1.setText(String.valueOf(airbox.getAqi()));
						imgCellText2.setText(String.valueOf(airbox.getVoc()));
						imgCellText3.setText(String.valueOf(airbox.getTemperature()));
						imgCellText4.setText(String.valueOf(airbox.getHumidity()));
					} else {
						hideImgCellText();

						imgCell1.setEnabled(false);
						imgCell2.setEnabled(false);
						imgCell3.setEnabled(false);
						imgCell4.setEnabled(false);
					}
				} else if (attr.equals("60w00k")) {
					imgCellText1.setText(String.valueOf(airbox.getAqi()));
				} else if (attr.equals("60w00j")) {
					imgCellText2.setText(String.valueOf(airbox.getVoc()));
				} else if (attr.equals("60w001")) {
					imgCellText3.setText(String.valueOf(airbox.getTemperature()));
				} else if (attr.equals("60w002")) {
					imgCellText4.setText(String.valueOf(airbox.getHumidity()));
				} else if (attr.equals("60w007")) {
				}
			}
			Log.i(TAG, airbox.toString());
		} else if (currentDevice instanceof AirMagicbox) {
			AirMagicbox airMagic = (AirMagicbox) currentDevice;
			for (String attr : attrList) {
				if (attr.equals("status") || attr.equals("221001") || attr.equals("221002")) {
					needRreshUp = true;
					if (airMagic.getStatus() > 1) {
						boolean isPowerOn = airMagic.isOn();
						txtCell1.setText(isPowerOn ? R.string.shutdown : R.string.power_on);

						imgCell1.setEnabled(true);
						imgCell2.setEnabled(isPowerOn);
						imgCell3.setEnabled(isPowerOn);
						imgCell4.setEnabled(isPowerOn);

						imgCell1.setSelected(isPowerOn);
						imgCell2.setSelected(airMagic.getMode() == 1);
						imgCell3.setSelected(airMagic.getMode() == 0);
						imgCell4.setSelected(airMagic.isSleep());
					} else {
						imgCell1.setEnabled(false);
						imgCell2.setEnabled(false);
						imgCell3.setEnabled(false);
						imgCell4.setEnabled(false);
					}
				} else if (attr.equals("221003")) {
					imgCell2.setSelected(airMagic.getMode() == 1);
					imgCell3.setSelected(airMagic.getMode() == 0);
				} else if (attr.equals("221008")) {
					imgCell4.setSelected(airMagic.isSleep());
				} else if (attr.equals("621009")) {
				}
			}
			Log.i(TAG, "airMagic" + airMagic.toString());
		} else if (currentDevice instanceof AirCleaner) {
			AirCleaner airCleaner = (AirCleaner) currentDevice;
			for (String attr : attrList) {
				if (attr.equals("status") || attr.equals("221001") || attr.equals("221002")) {
					needRreshUp = true;
					if (airCleaner.getStatus() > 1) {
						boolean isPowerOn = airCleaner.isOn();
						txtCell1.setText(isPowerOn ? R.string.shutdown : R.string.power_on);

						imgCell1.setEnabled(true);
						imgCell2.setEnabled(isPowerOn);
						imgCell3.setEnabled(isPowerOn);
						imgCell4.setEnabled(isPowerOn);

						imgCell1.setSelected(isPowerOn);

						imgCell2.setSelected(airCleaner.getMode() == 2);
						imgCell3.setSelected(airCleaner.getMode() == 0);
						imgCell4.setSelected(airCleaner.getMode() == 1);
					} else {
						imgCell1.setEnabled(false);
						imgCell2.setEnabled(false);
						imgCell3.setEnabled(false);
						imgCell4.setEnabled(false);
					}
				} else if (attr.equals("221003")) {
					imgCell2.setSelected(airCleaner.getMode() == 2);
					imgCell3.setSelected(airCleaner.getMode() == 0);
					imgCell4.setSelected(airCleaner.getMode() == 1);
				} else if (attr.equals("62100a")) {
				}
			}
		} else if (currentDevice instanceof RangeHood) {

			RangeHood rangehood = (RangeHood) currentDevice;
			for (String attr : attrList) {
				if (attr.equals("status") || attr.equals("209001")) {
					needRreshUp = true;
					if (rangehood.getStatus() > 1) {
						boolean isPowerOn = rangehood.isPowerOn();
						txtCell1.setText(isPowerOn ? R.string.shutdown : R.string.power_on);

						imgCell1.setEnabled(true);
						imgCell2.setEnabled(isPowerOn && (rangehood.getWindSpeed() != 0));// 当处于关机状态时，不能可用
						imgCell3.setEnabled(isPowerOn);
						imgCell4.setEnabled(true);

						imgCell1.setSelected(isPowerOn);

						imgCell2.setSelected(rangehood.isDelay());// true的时候，表示可用：也表示delay开启
						imgCell3.setSelected(rangehood.getWindSpeed() == 1);// true表示启用

						imgCell4.setSelected(rangehood.isLightOn());// true表示启用
					} else {
						imgCell1.setEnabled(false);
						imgCell2.setEnabled(false);
						imgCell3.setEnabled(false);
						imgCell4.setEnabled(false);
					}
				} else if (attr.equals("209003")) {
					imgCell2.setSelected(rangehood.isDelay());
				} else if (attr.equals("209004")) {
					imgCell2.setEnabled(rangehood.isPowerOn() && (rangehood.getWindSpeed() != 0));// 当处于关机状态时，不能可用
					imgCell3.setSelected(rangehood.getWindSpeed() == 1);// true表示启用
				} else if (attr.equals("209002")) {
					imgCell4.setSelected(rangehood.isLightOn());
				}
			}
		} else {
			// For other types only a status code counts, matched ignoring case unlike the branches
			// above, and it refreshes only the header.
			for (String attr : attrList) {
				if (attr.equalsIgnoreCase("status")) {
					// 其他设备只在状态变化时刷新设备状态
					needRreshUp = true;
				}
			}
		}

		// The header is refreshed only when a status-level code was seen; partial updates leave it
		// as it was.
		if (needRreshUp) {
			refreshCurrentDeviceStatus();
		}
	}

	/**
	 * Reloads devices and scenes on the device-list-changed broadcast. A null or different action
	 * is ignored.
	 */
	private class DeviceListChangedListener extends BroadcastReceiver {
		private static final String TAG = "ControllerActivity.DeviceListChangedListener";

		public DeviceListChangedListener() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
			String action = intent.getAction();
			Log.d(TAG, "onReceive action=" + action);
			if (action != null && action.equals("com.galdarix.uhome.uplus.device_list_changed")) {
				refreshFancyCoverFlow();
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HttpRequestManager.cancelRequest(this);
	}

	/**
	 * 打开场景绑定页面
	 * 
	 */
	private void startSceneBindingActivity() {
		UIUtil.setCurrentRecipeJson(currentRecipeJson);// 设置当前选中的RecipeJson;
		Intent intent = new Intent(this, SceneBindingActivity.class);
		startActivityForResult(intent, 3002);
	}

	/**
	 * 激活 场景
	 */
	private void activateRecipeJson(String triggerMac, String actionMac) {
		currentRecipeJson.configure(this, triggerMac, actionMac, new ResultHandler<UplusResult>() {
			@Override
			public void onSuccess(UplusResult result) {
				Log.d(TAG, "czf recipeJson configure onSuccess");
				Log.d(TAG, toString());
				currentRecipeJson.activate(ControllerActivity.this, true, recipeActivehandler);
			}

			@Override
			public void onFailure(HDError error, UplusResult result) {
				Log.d(TAG, "czf recipeJson configure onFailure");
				Log.e(TAG, error.toString());
				new MToast(ControllerActivity.this, R.string.scene_start_fail);
				initSceneSelect(currentRecipeJson, currentChbScene);
			}
		});
	}

	/**
	 * Shows the progress dialog and requests the device list. Success merges the list, restores
	 * the selection and then requests the default recipes, and the dialog stays up until that
	 * second request ends. Failure goes to getDeviceListFail.
	 */
	private void refreshFancyCoverFlow() {
		Log.d(TAG, "czf refreshFancyCoverFlow begin");
		mProgressDialog.show(R.string.geting_device_and_scene, false);
		homeManager.getDeviceList(new ResultHandler<UplusDeviceListResult>() {
			@Override
			public void onSuccess(UplusDeviceListResult result) {
				Log.d(TAG, "czf refreshFancyCoverFlow onSuccess begin");
				deviceList = result.getDevices();
				sortedDeviceList.clear();
				// Placeholders are keyed by type identifier. Removing each server device's
				// lower-cased identifier leaves placeholders only for types the home does not
				// have. Example: two real air conditioners plus placeholders for air conditioner
				// and air box give a list of the two real devices and the air box placeholder.
				Map<String, Device> defDeviceMap = UIUtil.getDefDeviceMap(mContext);
				if (deviceList != null) {
					Log.d(TAG, "czf deviceList.size()=" + deviceList.size());
					for (Device dev : deviceList) {
						String identifier = dev.getType().getTypeIdentifier().toLowerCase();
						boolean contain = defDeviceMap.containsKey(identifier);
						defDeviceMap.remove(identifier);
						Log.d(TAG, "contain=" + contain + "， getDeviceList remove identifier=" + identifier + ". dev=" + dev);
					}
					sortedDeviceList.addAll(deviceList);
				} else {
					Log.d(TAG, "czf deviceList==null");
				}
				sortedDeviceList.addAll(defDeviceMap.values());
				// Sorted by Device's natural ordering, so positions can change between loads.
				// getCurrentDevice restores the selection by MAC rather than by index.
				Collections.sort(sortedDeviceList);
				Log.d(TAG, "czf sortSize=" + sortedDeviceList.size() + ", defDeviceMap.size=" + defDeviceMap.size());
				if (deviceAdapter == null) {
					deviceAdapter = new DeviceFancyCoverFlowAdapter(ControllerActivity.this, sortedDeviceList);
					fancyCoverFlow.setAdapter(deviceAdapter);
				} else {
					deviceAdapter.notifyDataSetChanged();
				}
				// The device is selected before the recipes are requested, so the cells are
				// already drawn while the scene request is in flight.
				getCurrentDevice();
				refreshDefaultRecipes();
			}

			@Override
			public void onFailure(HDError error, UplusDeviceListResult result) {
				Log.d(TAG, "czf refreshFancyCoverFlow onFailure begin");
				Log.e(TAG, error.toString());
				getDeviceListFail();
			}
		});
	}

	/**
	 * Fills the three scene slots and switches from the default recipes and dismisses the progress
	 * dialog, ending the chain started by refreshFancyCoverFlow. Only this success path sets
	 * isLoadDataSuccess.
	 */
	private void refreshDefaultRecipes() {
		Log.d(TAG, "czf refreshDefaultRecipes begin");
		homeManager.getDefaultRecipes(new ResultHandler<UplusRecipeJsonListResult>() {
			@Override
			public void onSuccess(UplusRecipeJsonListResult result) {
				Log.d(TAG, "czf refreshDefaultRecipes onSuccess begin");
				List<RecipeJson> list = result.getRecipeJsons();
				isLoadDataSuccess = true;
				// Only indexes 0 to 2 are used. A longer list leaves the rest unused, and a
				// shorter one leaves later slots and their switches as they were.
				int size = list.size();
				for (int i = 0; i < size; i++) {
					switch (i) {
					case 0:
						recipeJson1 = list.get(i);
						if (recipeJson1 != null) {
							// 开关状态在设置好txtScene名称之后再更新
							txtScene1.setText(recipeJson1.getRecipeName());
							chbScene1.setEnabled(true);
							initSceneSelect(recipeJson1, chbScene1);
						}
						break;
					case 1:
						recipeJson2 = list.get(i);
						if (recipeJson2 != null) {
							// 开关状态在设置好txtScene名称之后再更新
							txtScene2.setText(recipeJson2.getRecipeName());
							chbScene2.setEnabled(true);
							initSceneSelect(recipeJson2, chbScene2);
						}
						break;
					case 2:
						recipeJson3 = list.get(i);
						if (recipeJson3 != null) {
							// 开关状态在设置好txtScene名称之后再更新
							txtScene3.setText(recipeJson3.getRecipeName());
							chbScene3.setEnabled(true);
							initSceneSelect(recipeJson3, chbScene3);
						}
						break;
					default:
						break;
					}
				}

				mProgressDialog.dismiss();
			}

			@Override
			public void onFailure(HDError error, UplusRecipeJsonListResult result) {
				Log.d(TAG, "czf refreshDefaultRecipes onFailure begin");
				Log.e(TAG, error.toString());
				getDefaultRecipesFail();
			}
		});
	}

	private void refreshCurrentDeviceStatus() {
		Log.i(TAG, "refreshCurrentDeviceStatus currentDevice=" + currentDevice);
		if (currentDevice != null) {
			int status = currentDevice.getStatus();
			imgDeviceStatus.setImageResource(UIUtil.getIconResIdByDeviceStatus(status));
			txtDeviceStatus.setText(UIUtil.getTextResIdByDeviceStatus(status));
			txtDeviceName.setText(currentDevice.getName());
		}
	}

	/**
	 * Fallback when the device list cannot be loaded. The carousel shows only the default
	 * placeholders, the saved device is looked up among them, and the recipe load is skipped, so
	 * the scene switches keep what they showed before. deviceList keeps its previous value, and
	 * isLoadDataSuccess stays false so the next onResume retries.
	 */
	private void getDeviceListFail() {
		isLoadDataSuccess = false;
		sortedDeviceList.clear();
		sortedDeviceList.addAll(UIUtil.getDefDeviceMap(this).values());
		if (deviceAdapter == null) {
			deviceAdapter = new DeviceFancyCoverFlowAdapter(this, sortedDeviceList);
			fancyCoverFlow.setAdapter(deviceAdapter);
		} else {
			deviceAdapter.notifyDataSetChanged();
		}
		getCurrentDevice();
		mProgressDialog.dismiss();
		new MToast(this, R.string.device_list_get_fail);
	}

	/**
	 * Only the recipe request failed: the device carousel stays loaded, the dialog is closed, and
	 * the next onResume reloads both devices and recipes.
	 */
	private void getDefaultRecipesFail() {
		isLoadDataSuccess = false;
		mProgressDialog.dismiss();
		new MToast(this, R.string.scene_get_info_fail);
	}

	/**
	 * Sets the checkbox from the recipe's isActive; with a null recipe the checkbox is left as it
	 * is. setChecked does not fire the click listener, so this cannot start another scene action.
	 */
	private void initSceneSelect(RecipeJson recipeJson, CheckBox chb) {
		if (recipeJson != null) {
			boolean isActive = recipeJson.isActive();
			Log.d(TAG, "czf initSceneSelect isActive=" + isActive);
			chb.setChecked(isActive);
		}
	}

	/**
	 * Handles a scene switch tap, with chb already toggled to the new state. With no network it
	 * shows a toast and resets the switch. Otherwise it records the recipe and switch as pending,
	 * then either starts the scene (directly or through the binding page) or switches it off.
	 */
	private void sceneAction(RecipeJson recipeJson, CheckBox chb) {
		if (recipeJson != null) {
			if (nm.getNetworkState() == 0) {
				new MToast(this, R.string.network_none);
				initSceneSelect(recipeJson, chb);
			} else {
				currentChbScene = chb;
				currentRecipeJson = recipeJson;
				if (chb.isChecked()) {
					int triggerCount = 0;
					int actionCount = 0;
					int triggerIndex = 0;
					int actionIndex = 0;

					String triggerDeviceType = currentRecipeJson.getTriggerDeviceType();
					String actionDeviceType = currentRecipeJson.getActionDeviceType();
					String triggerMac = currentRecipeJson.getTriggerMac();
					String actionMac = currentRecipeJson.getActionMac();
					Log.d(TAG, "czf sceneAction currentRecipeJson=" + currentRecipeJson);
					if (deviceList != null) {
						int size = deviceList.size();
						Log.d(TAG, "czf sceneAction deviceList.size()=" + size);
						// Counts devices in deviceList whose identifier equals the recipe's
						// trigger and action types as mapped by UIUtil.getDeviceTypeID, and keeps
						// the index of the last match for each. Example: one trigger match and two
						// action matches give counts 1 and 2, which leads to the binding page.
						for (int i = 0; i < size; i++) {
							Device device = deviceList.get(i);
							String identifier = device.getType().getTypeIdentifier();
							String mac = device.getMac();
							Log.d(TAG, "czf sceneAction device.getMac()=" + mac);

							if (UIUtil.getDeviceTypeID(triggerDeviceType).equalsIgnoreCase(identifier)) {
								triggerCount++;
								triggerIndex = i;
								if (triggerMac.equalsIgnoreCase(mac)) {
								}
							}
							if (UIUtil.getDeviceTypeID(actionDeviceType).equalsIgnoreCase(identifier)) {
								actionCount++;
								actionIndex = i;
								if (actionMac.equalsIgnoreCase(mac)) {
								}
							}
						}
					} else {
						Log.d(TAG, "czf sceneAction deviceList==null");
					}

					// A missing trigger or action device stops a non-manager with a toast and
					// resets the switch. A manager falls through and, because a count of 0 is
					// never 1, goes to the binding page.
					if (triggerCount == 0 || actionCount == 0) {
						if (!UserManager.getInstance(this).getCurrentUser().isManager()) {
							Log.d(TAG, "czf scene device null");
							new MToast(this, R.string.scene_device_null);
							initSceneSelect(currentRecipeJson, currentChbScene);
							return;
						}
					}

					// Exactly one candidate each lets the scene be configured with those two MACs
					// and activated without asking the user.
					if ((triggerCount == 1) && (actionCount == 1)) {
						Log.d(TAG, "czf scene to configure and activate");
						activateRecipeJson(deviceList.get(triggerIndex).getMac(), deviceList.get(actionIndex).getMac());
					} else {
						Log.d(TAG, "czf scene to startSceneBindingActivity");
						startSceneBindingActivity();
					}
				} else {
					// Switching off sends activate(false) only if the recipe is currently active.
					// On failure the switch is reset from isActive; on success nothing else
					// changes locally.
					if (currentRecipeJson.isActive()) {
						currentRecipeJson.activate(this, false, new ResultHandler<UplusRecipeActiveResult>() {
							@Override
							public void onSuccess(UplusRecipeActiveResult result) {
								Log.d(TAG, "czf close recipeJson onSuccess");
							}

							@Override
							public void onFailure(HDError error, UplusRecipeActiveResult result) {
								Log.d(TAG, "czf close recipeJson onFailure");
								Log.e(TAG, error.toString());
								initSceneSelect(currentRecipeJson, chb);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Adapter that reads the caller's list live, so the activity's later clear and addAll show up
	 * after notifyDataSetChanged. getCoverFlowItem builds a new item view on every call without
	 * reusing convertView, sets the device image from its type identifier and the name text from
	 * the device, and returns null for a null entry.
	 */
	private static class DeviceFancyCoverFlowAdapter extends FancyCoverFlowAdapter {
		private Context context;
		private List<Device> list;

		public DeviceFancyCoverFlowAdapter(Context context, List<Device> list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Device getItem(int i) {
			return list == null ? null : list.get(i);
		}

		/**
		 * Item ids are simply positions, so they change whenever sorting reorders the list.
		 */
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
			View view = null;
			Device dev = getItem(position);
			if (dev == null) {
				view = null;
			} else {
				String identifier = dev.getType().getTypeIdentifier();
				FancyCoverFlowItemCreater itemCreater = new FancyCoverFlowItemCreater(context, parent);
				view = itemCreater.getLayoutDevice();
				itemCreater.getImgDevice().setImageResource(UIUtil.getImageResIdByIdentifier(identifier));
				itemCreater.getTxtDevice().setText(dev.getName());
			}
			return view;
		}
	}

	/**
	 * 点击设备时按设备类型上报统计事件
	 * 
	 */
	private void onDeviceItemClick(String identifier) {
		String eventId = "";
		if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRBOX)) {
			eventId = "1004001020";
		} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCLEANER)) {
			eventId = "1004001040";
		} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCONDITIONOR)) {
			eventId = "1004001010";
		} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRMAGICBOX)) {
			eventId = "1004001030";
		} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_REFRIGERATOR)) {
			eventId = "1004001050";
		} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_WATER_HEATER)) {
			eventId = "1004001060";
		} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE)) {
			eventId = "1004001080";
		} else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DRUM_WASHING_MACHINE)) {
			eventId = "1004001070";
		} else if (identifier.equalsIgnoreCase("110C20071422071C150100000000000000000000000000000000000000000000")) {
			eventId = "1004001090";
		} else if (identifier.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {
			eventId = "1004001100";
		} else if (identifier.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")) {
			eventId = "1004001090";
		}
		UMEvent.onEvent(this, eventId);
	}

	/**
	 * 场景总入口点击时事件处理
	 * 
	 * @param recipeJson 当前场景
	 */
	private void onSceneClick(RecipeJson recipeJson) {
		if (recipeJson != null) {
			String sourceRecipeId = recipeJson.getRecipeSourceRecipeId();
			if (sourceRecipeId != null) {
				String eventId = "";
				if (sourceRecipeId.equalsIgnoreCase("39b1bfd664c54a72a0f4164374304033")) {
					eventId = "1004008000";
				} else if (sourceRecipeId.equalsIgnoreCase("3d0848bfed9b4b5e8d7dee68bad00c5c")) {
					eventId = "1004007000";
				} else if (sourceRecipeId.equalsIgnoreCase("54e585faee5e4da5a7517cf06fa16f52")) {
					eventId = "1004009000";
				}
				UMEvent.onEvent(this, eventId);
			}
		}
	}

	private DeviceListChangedListener changedListener;
	private DeviceStateHandler mDevStatuHandler;
	private BtDeviceListener mBtListener;

	private UplusApplication app;

	/**
	 * Refreshes only the status header, not the cells. This happens when an attribute changes for
	 * the current device's MAC, or when the attribute code is status for any device. Device
	 * discovery is ignored.
	 */
	private class BtDeviceListener implements BtDeviceChangeListener.BtDeviceListener {

		@Override
		public void onDeviceFound(BtDevice device) {

		}

		@Override
		public void onAttrChanged(String deviceId, String attrCode) {
			if (currentDevice != null && (currentDevice.getMac().equalsIgnoreCase(deviceId) || attrCode.equalsIgnoreCase("status"))) {
				refreshCurrentDeviceStatus();// 刷新设备状态
			}
		}

	}

	/**
	 * Result hook for asynchronous device commands; mMsg only names the command in the error log.
	 * The check is posted with runOnUiThread so it can touch views whatever thread delivers the
	 * result. Success does nothing because the UI was already updated before sending, while any
	 * other error type shows a failure toast and redraws the cells from the model.
	 */
	class CmdResultCallback implements Device.OperationResultCallback {
		private String mMsg;

		public CmdResultCallback(Context context, String msg) {
			mMsg = msg;
		}

		@Override
		public void onResult(final DeviceCmdErrorInfo err) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (err.getType() != DeviceCmdErrorType.OK) {
						new MToast(ControllerActivity.this, "操作失败");
						Log.e(TAG, "mMsg:" + mMsg + " :" + err);
						refreshStateUI();// 复原上次的按钮等状态
					}
				}
			});
		}
	}
}
