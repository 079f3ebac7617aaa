/*
 * Shows the device tab: a vertical list of cards in mLayoutList, one per device controller. It
 * covers either every device or one family's devices grouped into location panels, as the static
 * isShowAllDevice flag selects. The current user's DeviceManager supplies devices, and its refresh
 * answers through the callback field. That callback fills mDeviceList and hands off to a rebuild,
 * which clears the layout, re-adds the router card and lets handleDeviceList classify, sort and
 * build cards. mControllers holds each controller with a card so lifecycle calls and activity
 * results reach them. Two title-bar scene shortcuts load templates through SmartSceneNewHelper and
 * start, stop or trigger instances through SceneDataModel.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceHelper;
import com.galdarix.uhome.uplus.business.device.DeviceListChangeListener;
import com.galdarix.uhome.uplus.business.device.DeviceListRefreshListener;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.device.VirtualDevice;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionerKFR35GWA1YAAA21AU1;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;
import com.galdarix.uhome.uplus.business.device.haier.Gateway;
import com.galdarix.uhome.uplus.business.device.haier.HaierRouter;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachine1;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineA6;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineS7;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweepingRobotT320S;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirBoxController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirConditionController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirMagicController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirPurifierController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.BluetoothDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.DishWashMachineController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.DisinfectionCabinetController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.DisinfectionCabinetZQD100F20U1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.ElectricCookerController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.ElectricHeaterA6Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.ElectricHeaterController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.ElectricHeaterEPController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.ElectricHeaterS7Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.ElectricHeaterST5Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.ElectricHeaterSmartController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.ElectromagneticRangeCS36I2TGU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.Fridge251Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.Fridge408Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.Fridge458Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.Fridge658Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.GasWaterHeaterController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.GatewayController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.HeatPumpController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.IgnitionRangeController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.IgnitionRangeQ60U1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.KFR35GWA1YAAA21AU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.OrderController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.OvenOBT6008GU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.OvenOBT6008HGU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.PositionPanelController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.RangeHoodController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.RouterController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.SmartLockController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.SmartSpeakerController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.SolarPJF2H3Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.SolarTK32Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.SweepingRobotController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.SweepingRobotT320SController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.UnSmartDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashC1DUController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashC801Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashC8Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashFMS100Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashMachine14756Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashMachineDoubleRollerController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashMachineXQG12014686Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashMachineXQG8014686Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashXQG120Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashXQG8014796Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashXQG80Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WineCabinetController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WineCubeJC366BPU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.YaduController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.business.family.MyFamilyListResult;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.smartscene.SceneDataModel;
import com.galdarix.uhome.uplus.business.smartscene.SmartSceneNewHelper;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;
import com.galdarix.uhome.uplus.business.smartscene.entities.BaseSceneResult;
import com.galdarix.uhome.uplus.business.smartscene.entities.SceneInstanceResult;
import com.galdarix.uhome.uplus.business.smartscene.params.StopOrStartSceneParams;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.DevSyncDataInfo;
import com.galdarix.uhome.uplus.data.DeviceListResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.data.UplusDeviceSyncResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.smartscene.SceneActivity;
import com.galdarix.uhome.uplus.ui.adapter.DeviceFamilyAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RedPointImageView;
import com.galdarix.uhome.uplus.device.presentation.devicelist.SwipeScrollView;
import com.galdarix.uhome.uplus.device.presentation.devicelist.GuideForDeviceActivity;
import com.galdarix.uhome.uplus.device.presentation.devicelist.FirstBindDeviceGuideActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.CustomPopupWindow;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.util.LogoutManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;
import com.galdarix.uhome.uplus.util.WebParam;
import com.galdarix.uhome.uplus.util.cache.ACache;
import com.galdarix.uhome.uplus.util.cache.ACacheConstants;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Besides being the screen, this activity receives several callbacks: router status changes, push
 * messages, theme panel additions and removals, forced logout, and red point visibility. It also
 * receives the rebuild requests DeviceManager sends through UiRefreshListener: refreshUi,
 * refreshAfterBind, refreshAfterUnbind, refreshAfterShare and refreshChangeAccount.
 */
public class TabDeviceListActivity extends Activity implements View.OnClickListener,
		HaierRouter.HaierRouterStatusListener, IMManager.OnMsgReceiver,
		DeviceManager.ThemePanelChangeListener, LogoutManager.ForceLogoutListener,
		RedPointImageView.OnVisibilityListener,
		DeviceManager.UiRefreshListener {
	private static final String TAG = TabDeviceListActivity.class
			.getSimpleName();

	/**
	 * Static, so the chosen mode outlives this instance and is visible to any other code reading
	 * it. True builds a flat list with one typed controller per device. False shows one family,
	 * and loadController routes each device into a location panel. refreshChangeAccount resets it
	 * to true.
	 */
	public static boolean isShowAllDevice = true;
	/**
	 * Passed to AnalyticsV200.onEvent as the event source for the scene button clicks.
	 */
	private final Object mEventObject = this;
	private SweepingRobotController sweepingRobotCtrl;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mLayoutList;
	private ImageView mBtnAdd;
	private RedPointImageView mBtnAddFlag;
	private MProgressDialog mProgressDialog;
	private HaierRouter haierRouter;
	private RouterController haierRouterCtrl;
	/**
	 * Every controller whose card is on screen, plus the router controller added in
	 * initHaierRouter. onResume, onPause, onDestroy and onActivityResult forward to each entry.
	 * handleDeviceList calls onDestroy on all but the router controller before rebuilding, so each
	 * replaced controller is shut down once.
	 */
	private List<AbsDeviceController> mControllers = new ArrayList<>();
	private List<MyFamily> mMyFamilies = new ArrayList<>();
	private String familyId;
	private String familyName;
	private DeviceFamilyAdapter mDeviceFamilyAdapter;
	private ImageView ivHome, ivCleanAir;
	private TextView tvHome, tvCleanAir, mBtnMore, tvTitle;
	private ImageView mIvMore;
	private SwipeScrollView mScrollView;
	/**
	 * When false, the next logged-in onResume skips refreshUi or updateList and the unsync check
	 * once, then sets it back to true. refreshAfterUnbind still rebuilds from cache in that pass.
	 * onActivityResult clears it for request code 1 with RESULT_OK.
	 */
	public static boolean isScrollRefresh = true;
	public static String smartHotWaterTemperature = "40";
	private LinearLayout btnAwayFromHome, btnCleanAir, btnMore, mLayoutScene;
	private RelativeLayout mLayoutTitle;
	private CustomPopupWindow titlePopWindow, topRightPopWindow;
	private User mCurrentUser;
	private Context mContext;
	private ImageView mBtnAllDevice;
	private View mBtnUnsyncDevice;
	// 添加第一台设备引导
	private View mAddDeviceBind;
	private View mTvAddDeviceBind;
	private FrameLayout addDevice;
	/**
	 * Placeholder panel shown instead of cards in three cases: when there are no devices to show,
	 * when the user is logged out, and when loading fails with nothing cached. handleDeviceList
	 * hides it once cards are built.
	 */
	private DeviceTasteHolder deviceTasteHolder;
	/**
	 * Location panels for family mode. Taken from DeviceManager in onCreate or, if still null, in
	 * onResume, and reassigned in updateList. Every rebuild clears it, and getPanelCtrl refills it
	 * with one panel per distinct device location.
	 */
	private List<PositionPanelController> posPanelCtrlList;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives the family broadcasts
	 * only while this activity exists.
	 */
	private ChangedListener mChangedListener = new ChangedListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_device_list);
		// initViews must run before anything touches tvTitle, mLayoutList or mDeviceFamilyAdapter.
		// initHaierRouter then creates the router controller that every rebuild re-adds.
		initViews();
		initHaierRouter();
		mContext = TabDeviceListActivity.this;

		mCurrentUser = UserManager.getInstance(mContext).getCurrentUser();
		DeviceManager deviceManager = UserManager.getInstance(mContext)
				.getCurrentUser().getDeviceManager();
		// If the current user has no DeviceManager yet, posPanelCtrlList stays null here. onResume
		// then fills it from the same user or from the DeviceManager singleton.
		if (deviceManager != null) {
			posPanelCtrlList = deviceManager.getPositionPanelControllerList();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galdarix.uhome.uplus.familyMemberDelete");
		filter.addAction("com.galdarix.uhome.uplus.familyMemberExit");
		filter.addAction("com.galdarix.uhome.uplus.familyNameChanged");

		// On API 33 and later the flag argument is available, and RECEIVER_NOT_EXPORTED keeps
		// other apps from delivering these three family actions; older releases use the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mChangedListener, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mChangedListener, filter);
		}

		// Shared loading dialog. updateList recreates it if null, and the device callback, the
		// scene flows and the result dialogs dismiss it.
		mProgressDialog = new MProgressDialog(mContext, false);
		// Registers for forced logout so onLogoutStart can close the top-right popup.
		LogoutManager.getInstance().setOnForceLogoutListener(this);
	}

	/**
	 * Binds views and click handlers and builds the family popup. It also puts the title bar into
	 * all-devices appearance: scene bar hidden, title fixed to the all-devices label, no dropdown
	 * arrow and not clickable. The iv_all_device click and the popup item click switch it to
	 * family appearance.
	 */
	private void initViews() {
		mLayoutInflater = LayoutInflater.from(this);
		mLayoutList = (LinearLayout) findViewById(R.id.layout_list);
		mScrollView = (SwipeScrollView) findViewById(R.id.scroll_device_list);
		mBtnAdd = (ImageView) findViewById(R.id.iv_add_device);
		mBtnAddFlag = (RedPointImageView) findViewById(R.id.iv_add_device_point);
		mBtnAllDevice = (ImageView) findViewById(R.id.iv_all_device);
		mBtnUnsyncDevice = findViewById(R.id.layout_go_unsync);
		mBtnMore = (TextView) findViewById(R.id.tv_more_device);
		mAddDeviceBind = findViewById(R.id.device_add_bind_view);
		mTvAddDeviceBind = findViewById(R.id.tv_device_add_bind_view);
		addDevice = (FrameLayout) findViewById(R.id.add_device);
		mBtnAdd.setOnClickListener(this);
		mBtnAllDevice.setOnClickListener(this);
		mBtnUnsyncDevice.setOnClickListener(this);
		mBtnMore.setOnClickListener(this);
		mAddDeviceBind.setOnClickListener(this);
		mTvAddDeviceBind.setOnClickListener(this);

		// Built against the root layout; handleDeviceList, onResume and the device callback toggle
		// its visibility.
		deviceTasteHolder = new DeviceTasteHolder(this, findViewById(R.id.rel_root));
		deviceTasteHolder.loadCommidity();
		// 未读设备红点
		mBtnAddFlag.addPointCause(new RedPoint(
				RedPoint.PointCause.UNREADDEVICE));
		// The red point view reports its computed visibility through onVisible instead of changing
		// itself, and the activity applies it there.
		mBtnAddFlag.setOnVisibilityListener(this);
		// 设置title的智能场景相关的跟布局
		mLayoutTitle = (RelativeLayout) findViewById(R.id.layout1);
		mLayoutScene = (LinearLayout) findViewById(R.id.layout_my_scene);
		btnAwayFromHome = (LinearLayout) findViewById(R.id.btn_away_from_home);
		ivHome = (ImageView) findViewById(R.id.iv_home);
		ivCleanAir = (ImageView) findViewById(R.id.iv_clean_air);
		tvHome = (TextView) findViewById(R.id.tv_home);
		tvCleanAir = (TextView) findViewById(R.id.tv_clean_air);
		btnCleanAir = (LinearLayout) findViewById(R.id.btn_clean_air);
		btnMore = (LinearLayout) findViewById(R.id.btn_more);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnAwayFromHome.setOnClickListener(this);
		btnCleanAir.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		addDevice.setOnClickListener(this);

		// Must precede getFamilyList, because that method's success callback notifies the family
		// adapter created here.
		initPop();

		mBtnAllDevice.setImageResource(R.drawable.ic_smart_scene);
		mLayoutScene.setVisibility(View.GONE);
		tvTitle.setText(getString(R.string.all_device));
		tvTitle.setClickable(false);
		tvTitle.setCompoundDrawables(null, null, null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The family list is fetched asynchronously on every resume. Its callback may change the
		// title or pick a default family when it arrives, after the rebuild below has already run.
		getFamilyList();
		if (!UserManager.getInstance(this).isLogin(this)) {
			// A logged-out user gets the account reset: all-devices mode, empty family and device
			// lists, and a reload flag so the next login refetches.
			refreshChangeAccount();
		}
		mBtnAllDevice.setEnabled(UserManager.getInstance(this).isLogin(this));

		IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI)
				.setOnMsgReceiver(this);

		DeviceManager deviceManager = UserManager.getInstance(mContext)
				.getCurrentUser().getDeviceManager();
		// Falls back to the DeviceManager singleton so the listeners are registered even before
		// the user's own manager exists; registration repeats on every resume.
		if (deviceManager == null) {
			deviceManager = DeviceManager.getInstance();
		}
		deviceManager.registerDeviceListChangeListener(mDeviceListChangeListener);
		deviceManager.registerDeviceListRefreshListener(mDeviceListRefreshListener);
		deviceManager.setPanelChangeListener(this);
		deviceManager.setUiRefreshListener(this);
		if (posPanelCtrlList == null) {
			posPanelCtrlList = deviceManager.getPositionPanelControllerList();
		}
		for (AbsDeviceController controller : mControllers) {
			controller.onResume();
		}
		// 检查是否登录
		if (!UserManager.getInstance(this).isLogin(this)
				&& !UserUtil.currentUserIs360USer(mContext)) {
			// 未登陆账号
			showGuideForDevice();
			// Logged-out users, other than those for whom currentUserIs360USer is true, get the
			// device guide and the taste panel instead of cards.
			deviceTasteHolder.setVisible(true);
		} else {
			// Logged in, with isScrollRefresh set: a non-empty cached list in the DeviceManager
			// singleton rebuilds cards from mDeviceList at once, an empty one asks updateList to
			// fetch, and the unsync entrance is checked. refreshAfterUnbind then rebuilds again
			// from DeviceManager's cached list for the current mode.
			mCurrentUser = UserManager.getInstance(mContext).getCurrentUser();
			if (isScrollRefresh) {
				if (DeviceManager.getInstance().getDeviceList().size() != 0) {
					refreshUi();
				} else {
					updateList();
				}
				showUnsyncDeviceEntrance();
			} else {
				isScrollRefresh = true;
			}
			refreshAfterUnbind();
		}

		// Unless the key_get_device_repeat preference is true, asks DevServiceManager for the
		// current user's unbound device list on each resume; nothing in this class sets that
		// preference.
		if (!PreferencesUtils.getBoolean(mContext, "key_get_device_repeat",
				false)) {
			String userId = UserManager.getInstance(mContext).getCurrentUser()
					.getId();
			DevServiceManager.getInstance().getUnbindDeviceListFromServer(this,
					0, userId);
		}
		// The add button's red point is recomputed from the local device list by the rule in
		// isShowFlagAddDevice.
		List<UpLegacyDevice> updevices = deviceManager.getLocalDeviceList();
		RedPointHelper helper = new RedPointHelper(
				RedPoint.PointCause.UNREADDEVICE);
		helper.toggleRedPoint(isShowFlagAddDevice(updevices));
		// Shows the share guide after a bind reported through refreshAfterBind, only the first
		// time.
		showGuideForShare();
	}

	/**
	 * Does nothing while logged out. On success it replaces mMyFamilies in place, then fixes the
	 * title. In family mode with a chosen family it shows that family's name; in family mode
	 * without one, showDefaultFamilyDevice picks the family with the most devices. In all-devices
	 * mode the cards and title are left alone. Failure only shows a toast.
	 */
	private void getFamilyList() {
		if (UserManager.getInstance(this).isLogin(this)) {
			HomeManager.getInstance(this).getFamilyList(
					new ResultHandler<MyFamilyListResult>() {
						@Override
						public void onSuccess(MyFamilyListResult myFamilyListResult) {
							if (mMyFamilies.size() != 0) {
								mMyFamilies.clear();
							}
							// addAll after clear keeps the same list object that
							// DeviceFamilyAdapter wraps, so notifyDataSetChanged shows the new
							// families.
							mMyFamilies.addAll(myFamilyListResult
									.getFamilyList());
							mDeviceFamilyAdapter.notifyDataSetChanged();
							if (!TextUtils.isEmpty(familyId)
									&& !isShowAllDevice) {
								tvTitle.setText(familyName);
							} else {
								if (!isShowAllDevice) {
									showDefaultFamilyDevice();
								}
							}
						}

						@Override
						public void onFailure(HDError error,
								MyFamilyListResult result) {
							new MToast(
									mContext,
									getString(R.string.third_get_data_failed));
						}
					});
		}
	}

	/**
	 * 判断是否显示添加设备红点
	 */
	private boolean isShowFlagAddDevice(final List<UpLegacyDevice> updevices) {
		// False when logged out, when the current user is not a manager, when there are no local
		// devices, or when the add_device_switch preference is off. Otherwise each local MAC is
		// looked up in the comma-separated key_unbinding_device preference written by
		// handleAddDevice, and the point shows if any MAC is missing. Example: local MACs A, B and
		// C with stored "A,B," give a count of 2 against 3, so true. Once "A,B,C," is stored the
		// count is 3 and the result is false.
		boolean flag;
		List<String> macList = new ArrayList<>();
		if (!UserManager.getInstance(mContext).isLogin(mContext)) {
			flag = false;
		} else if (!UserManager.getInstance(mContext).getCurrentUser()
				.isManager()) {
			flag = false;
		} else if (updevices.isEmpty()) {
			flag = false;
		} else if (!PreferencesUtils.getBoolean(mContext, "add_device_switch")) {
			flag = false;
		} else {
			for (int i = 0; i < updevices.size(); i++) {
				UpLegacyDevice ud = updevices.get(i);
				macList.add(ud.getMac());
			}
			// split drops the trailing empty entry left by the final comma, so "A,B," yields two
			// entries.
			String[] sharpMacArray = PreferencesUtils.getString(mContext,
					"key_unbinding_device", "").split(",");
			int count = 0;
			for (String mac : macList) {
				for (String mac1 : sharpMacArray) {
					// break stops at the first match, so each local MAC counts at most once. A MAC
					// listed twice in updevices counts twice, matching its two entries in macList.
					if (mac.equals(mac1)) {
						count++;
						break;
					}
				}
			}
			if (count == macList.size()) {
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Snapshots the current local MACs as "m1,m2,...," with a trailing comma, overwriting the
	 * earlier value. It is called when the user opens the scanner, so the red point stays off
	 * until a device with an unrecorded MAC appears.
	 */
	private void handleAddDevice(final List<UpLegacyDevice> updevices) {
		List<String> macList = new ArrayList<>();
		for (int i = 0; i < updevices.size(); i++) {
			UpLegacyDevice ud = updevices.get(i);
			macList.add(ud.getMac());
		}
		String sharpMac = "";
		for (String mac : macList) {
			sharpMac += mac + ",";
		}
		PreferencesUtils.putString(mContext, "key_unbinding_device", sharpMac);
	}

	/**
	 * Any push message, whatever its type, triggers updateList, which refetches only when
	 * DeviceManager reports a reload or its list differs from mDeviceList. The kick-out event also
	 * makes the add button visible again. Always returns false.
	 */
	@Override
	public boolean onMsgReceiver(MsgInfo info, boolean ison) {
		updateList();
		if (info != null){
			if ("UPLUS_HOME_USER_KICKOUT".equals(info.getEventType())){
				mBtnAdd.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters from the push channel so messages arriving while paused no longer trigger
		// updateList; onResume registers again.
		IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI)
				.removeMessageReceiver();
		// Returns any swiped-open card to its resting position before leaving.
		mScrollView.itemSmoothBack();
		// Null entries are skipped here, unlike the loops in onResume and onDestroy.
		for (int i = 0; i < mControllers.size(); i++) {
			if (mControllers.get(i) != null) {
				mControllers.get(i).onPause();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mChangedListener != null) {
			// The receiver is unregistered before super.onDestroy, and each entry of mControllers
			// is destroyed afterwards.
			unregisterReceiver(mChangedListener);
		}
		super.onDestroy();
		for (AbsDeviceController controller : mControllers) {
			controller.onDestroy();
		}
	}

	/**
	 * Used by the DeviceListRefreshListener. It refetches unconditionally through the user's
	 * DeviceManager, with no loading dialog and no change check, unlike updateList. Nothing
	 * happens if mCurrentUser or its DeviceManager is null.
	 */
	private void getDeviceListFromServer() {
		if (mCurrentUser != null) {
			DeviceManager deviceManager = UserManager.getInstance(mContext)
					.getCurrentUser().getDeviceManager();
			if (deviceManager != null) {
				deviceManager.refreshDeviceList(this, true, callback);
			}

		}
	}

	/**
	 * Refetches only when DeviceManager is flagged for reload or its list is not equal to
	 * mDeviceList, the list last rendered (List.equals compares element by element). Example:
	 * after refreshChangeAccount sets the reload flag, the next call fetches even though both
	 * lists are empty. The loading dialog shown here is dismissed in the callback.
	 */
	private void updateList() {
		if (mCurrentUser != null) {
			DeviceManager deviceManager = UserManager.getInstance(mContext)
					.getCurrentUser().getDeviceManager();
			if (deviceManager != null
					&& (deviceManager.isReload() || !deviceManager
							.getDeviceList().equals(mDeviceList))) {
				if (mProgressDialog == null) {
					mProgressDialog = new MProgressDialog(mContext, false);
				}
				mProgressDialog.show(R.string.device_list_loading, false);
				// 获取不到任何设备时，才取消显示/隐藏所有面板
				if (deviceManager.getDeviceList().size() < 1) {
					// With no devices known, the screen is cleared to just the router card before
					// the fetch, so stale cards do not remain while loading.
					posPanelCtrlList.clear();
					mLayoutList.removeAllViews();
					addCard(haierRouterCtrl);
				}
				// Takes DeviceManager's panel list before refreshing, so the rebuild triggered by
				// the callback fills the list DeviceManager returned.
				posPanelCtrlList = deviceManager
						.getPositionPanelControllerList();
				deviceManager.refreshDeviceList(this, true, callback);
			}
		}
	}

	/**
	 * Asks the server for the current user's devices not yet synced and shows the entrance button
	 * when at least one is returned. A null or empty list, a different result type, or a failure
	 * leaves it as is. The change is posted with runOnUiThread so it applies on the UI thread
	 * whichever thread the handler uses; nothing in this class hides the entrance again.
	 */
	private void showUnsyncDeviceEntrance() {
		String userId = UserManager.getInstance(mContext).getCurrentUser()
				.getId();
		DevServiceManager.getInstance().getUnbindingDeviceList(mContext,
				userId, new ResultHandler<UplusResult>() {
					@Override
					public void onSuccess(final UplusResult uplusResult) {
						if (uplusResult instanceof UplusDeviceSyncResult) {
							List<DevSyncDataInfo> syncData = ((UplusDeviceSyncResult) uplusResult)
									.getSyncDataInfos();
							boolean show = syncData != null && syncData.size() > 0;
							if (show) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mBtnUnsyncDevice
												.setVisibility(View.VISIBLE);
									}
								});
							}
						}
					}

					@Override
					public void onFailure(HDError error,
							UplusResult uplusResult) {
					}
				});
	}

	/**
	 * Stores the current time in milliseconds as AnalyticsV200.serialNumber and opens the scanner
	 * only if checkLogin passes. It then disables the add button for 3000 ms against repeated taps
	 * and records the current MACs with handleAddDevice, so the add-button red point clears.
	 */
	private void jumpToAddDevice() {
		String serialNumber = String.valueOf(System.currentTimeMillis());
		AnalyticsV200.serialNumber = serialNumber;
		Intent intent = new Intent(mContext, DeviceCodeScannerActivity.class);
		if (UserUtil.checkLogin(mContext, intent)) {
			startActivity(intent);
		}
		mBtnAdd.setEnabled(false);
		// new Handler() binds to the calling thread's looper; onClick runs on the UI thread, so
		// the re-enable runs there too.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mBtnAdd.setEnabled(true);
			}
		}, 3000);
		// 记录当前设备的mac，用于判断是否显示添加设备红点
		DeviceManager deviceManager = DeviceManager.getInstance();
		List<UpLegacyDevice> updevices = deviceManager.getLocalDeviceList();
		handleAddDevice(updevices);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Every click is reported to AnalyticsV200 with the view id before being handled.
		AnalyticsV200.onClick(mContext,
				TabDeviceListActivity.class, id);
		switch (id) {
			case R.id.tv_title:
				showTitlePopWindow();
				break;
			case R.id.btn_away_from_home:
				// 离家模式
				AnalyticsV200.onEvent(TabDeviceListActivity.this,
						mEventObject, view.getId());
				// The template id passed here is matched again in setSmartScene's switch, in
				// initSceneStatus and in the start and stop result handlers, so changing it means
				// changing every copy.
				setSmartScene("c0a80190593e111d81593e1126c70063");
				break;
			case R.id.btn_clean_air:
				// 坏境不好模式
				AnalyticsV200.onEvent(TabDeviceListActivity.this,
						mEventObject, view.getId());
				// Same matching rule as the other shortcut; this id selects the toggle flow in
				// whenBadAirAcCleanClicked.
				setSmartScene("d897a7d387a34e389e0b71013a6dbe4c");
				break;
			case R.id.btn_more: {
				AnalyticsV200.onEvent(TabDeviceListActivity.this, mEventObject, view.getId());
				// Opens the scene screen for the current family; onActivityResult reads a MyFamily
				// back when it returns result code 2020.
				Intent intent = new Intent(mContext, SceneActivity.class);
				intent.putExtra("familyId", familyId);
				intent.putExtra("familyName", familyName);
				if (UserUtil.checkLogin(mContext, intent)) {
					startActivityForResult(intent, 2020);
				}
				break;
			}
			case R.id.iv_add_device:
			case R.id.add_device: {
				// This intent is only passed to checkLogin and never started here; jumpToAddDevice
				// runs its own login check with the scanner intent.
				Intent it = new Intent(this, UPlusMainActivity.class);
				it.putExtra("intent_tab_index", 1);
				it.putExtra("type_scan", 2019);
				if (UserUtil.checkLogin(mContext, it)) {
					jumpToAddDevice();
				}
				Analytics.onEvent(this, "1004003000");
				break;
			}

			case R.id.iv_all_device:
				// Toggles between modes. Entering family mode shows the scene bar and a dropdown
				// arrow on the title, and makes the title open the family popup. It then reuses
				// the last chosen family or, with none chosen, picks the one with the most
				// devices. Leaving family mode restores the all-devices title and rebuilds from
				// DeviceManager's full list.
				if (isShowAllDevice) {
					isShowAllDevice = false;
					mBtnAllDevice.setImageResource(R.drawable.icon_all_device);
					mLayoutScene.setVisibility(View.VISIBLE);
					Drawable drawable = getResources().getDrawable(
							R.drawable.sync_uncheck_down);
					// setCompoundDrawables draws with the drawable's bounds, so the bounds are set
					// to its minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tvTitle.setCompoundDrawables(null, null, drawable, null);
					tvTitle.setClickable(true);
					if (TextUtils.isEmpty(familyId)) {
						showDefaultFamilyDevice();
					} else {
						tvTitle.setText(familyName);
						DeviceManager deviceManager = DeviceManager
								.getInstance();
						List<UpLegacyDevice> tempList = deviceManager
								.getDeviceListByFamilyId(familyId);
						refreshDeviceUi(tempList);
					}
				} else {
					isShowAllDevice = true;
					mBtnAllDevice.setImageResource(R.drawable.ic_smart_scene);
					mLayoutScene.setVisibility(View.GONE);
					tvTitle.setText(getString(R.string.all_device));
					tvTitle.setClickable(false);
					tvTitle.setCompoundDrawables(null, null, null, null);
					DeviceManager deviceManager = DeviceManager.getInstance();
					List<UpLegacyDevice> tempList = deviceManager.getDeviceList();
					refreshDeviceUi(tempList);
				}
				break;
			case R.id.layout_go_unsync: {
				Intent in = new Intent(mContext, DeviceNotSyncInfoActivity.class);
				startActivity(in);
				break;
			}
			case R.id.device_add_bind_view: // 添加设备引导
			case R.id.tv_device_add_bind_view: {
				Intent intent = new Intent(mContext, DeviceCodeScannerActivity.class);
				if (UserUtil.checkLogin(mContext, intent)) {
					startActivity(intent);
				}
				Analytics.onEvent(this, "1004901038");
				break;
			}
			case R.id.tv_more_device:
				// Opens a web page in the in-app web window as a POST request;
				// UIUtil.openWebWindow reads the title, key and URL type.
				WebParam webParam = new WebParam();
				webParam.setTitle(getString(R.string.haier_mall));
				webParam.setKey("haier_mall");
				webParam.setIsSumitByPost(true);
				webParam.setUrlType(5);
				UIUtil.openWebWindow(this, webParam, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Devices currently rendered. SortObejct.pos, setCardType and compareTo index into it, so it
	 * must not change between sort and the end of the card loop in handleDeviceList.
	 */
	private List<UpLegacyDevice> mDeviceList = new ArrayList<>();

	/**
	 * Builds every device card from mDeviceList; callers clear mLayoutList and posPanelCtrlList
	 * first. The empty state (taste panel and guide) applies in two cases: mDeviceList is empty,
	 * the router card is hidden and all devices are shown; or the DeviceManager singleton has no
	 * devices at all. Otherwise every controller except the router one is destroyed and
	 * mControllers is reduced to that one entry. The devices are then sorted and turned into
	 * cards, followed by the location panels.
	 */
	private void handleDeviceList() {
		if ((mDeviceList.isEmpty() && haierRouterCtrl.getView().getVisibility() != View.VISIBLE && isShowAllDevice)
				|| DeviceManager.getInstance().getDeviceList().size() == 0) {
			deviceTasteHolder.setVisible(true);
			showGuideForDevice();
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}
		} else {
			for (AbsDeviceController controller : mControllers) {
				if (controller != haierRouterCtrl) {
					controller.onDestroy();
				}
			}
			// The caller's addCard for the router added a second router entry; clearing collapses
			// mControllers back to one.
			mControllers.clear();
			mControllers.add(haierRouterCtrl);
			deviceTasteHolder.setVisible(false);
			// sort returns null for an empty mDeviceList, which reaches the final else and only
			// dismisses the dialog.
			SortObejct[] orderArray = sort(mDeviceList);

			if (orderArray != null) {
				for (SortObejct sort : orderArray) {
					UpLegacyDevice device = mDeviceList.get(sort.pos);
					CloudExtendDevice extendDevice = (CloudExtendDevice) device.getCloudDevice();

					// A device without a cloud record stops the whole loop, so later devices, the
					// location panels and the guide check below are skipped for this rebuild.
					if (extendDevice == null) {
						if(mProgressDialog != null){
							mProgressDialog.dismiss();
						}
						return;
					}
					String cloudTpyeId;
					// The device type's own id is preferred, falling back to the record's typeId.
					// setCardType looks only at the record's typeId, so a device classed NO_ACCESS
					// there can still map to a typed controller here.
					String typeIdentyfier = extendDevice.getType().getTypeId();
					if (TextUtils.isEmpty(typeIdentyfier)) {
						cloudTpyeId = extendDevice.getTypeId();
					} else {
						cloudTpyeId = typeIdentyfier;
					}

					System.out.println("zm " + device.getName() + ", " + device.getDeviceStatus() + ", mac=" + device.getMac());

					if (sort.card == Card.ORDER) {
						System.out.println("zm 订单设备");
						AbsDeviceController controller = new OrderController(this, device);
						if (controller != null) {
							addCard(controller);
						}

					} else if (sort.card == Card.SMART || sort.card == Card.WAITING_SET || sort.card == Card.NO_ACCESS) {
						// SMART, WAITING_SET and NO_ACCESS devices get a typed controller when
						// their id maps to a positive type; otherwise only NO_ACCESS falls back to
						// a plain card. Example: a NO_ACCESS device whose id maps to 0 gets an
						// UnSmartDeviceController, while a SMART one in the same case gets no
						// card.
						int tempId = DeviceUtil.getTypeFromIdentifier(cloudTpyeId);
						if (!TextUtils.isEmpty(cloudTpyeId) && tempId > 0) {
							try {
								loadController(tempId, device);
								// The unread record is tagged waiting_set only after
								// loadController succeeds. An exception skips both steps and is
								// logged, and the loop continues with the next device.
								if (sort.card == Card.WAITING_SET) {
									UnreadDeviceDao
											.getInstance(this)
											.update(((CloudExtendDevice) device
													.getCloudDevice())
													.getBizId(),
													"waiting_set");
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG,
										"loadController Exception e="
												+ e.getMessage(), e);
							}
						} else {
							if (sort.card == Card.UNSMART
									|| sort.card == Card.NO_ACCESS) {
								System.out.println("zm 非智能设备");
								AbsDeviceController controller = new UnSmartDeviceController(
										this, device);
								addCard(controller);
							}
						}
					} else if (sort.card == Card.UNSMART
							|| sort.card == Card.NO_ACCESS) {
						System.out.println("zm 非智能设备");
						AbsDeviceController controller = new UnSmartDeviceController(
								this, device);
						addCard(controller);
					} else if (sort.card == (Card.UNKNOWN_DEVICE)) {
						System.out.println("zm 未知设备");
						// Unknown devices get a plain card, and their unread record is tagged
						// unknow_device. A device whose card stayed null (the bluetooth category
						// in setCardType) matches no branch and gets no card.
						UnreadDeviceDao
								.getInstance(this)
								.update(((CloudExtendDevice) device
										.getCloudDevice())
										.getBizId(),
										"unknow_device");
						AbsDeviceController controller = new UnSmartDeviceController(
								this, device);
						addCard(controller);
					}
				}

				// Panels go in last, after every device has been routed: in family mode
				// getPanelCtrl collected the devices into them. loadController skips
				// PositionPanelController, so each panel is added here once. In all-devices mode
				// loadController creates no panels.
				for (PositionPanelController ctrl : posPanelCtrlList) {
					ctrl.refreshPositionPanel();
					addCard(ctrl);
				}

				mScrollView
						.fullScroll(android.widget.ScrollView.FOCUS_UP);
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
				}

				// One-time guide after the first rebuild that has devices. The flag preference is
				// shared with the same check in the fetch callback, so whichever runs first shows
				// it.
				if (!PreferencesUtils.getBoolean(mContext,
						"dev_list_guide_page")
						&& mDeviceList.size() > 0) {
					Intent intent = new Intent(mContext,
							TabDeviceListGuideActivity.class);
					startActivity(intent);
					PreferencesUtils.putBoolean(mContext,
							"dev_list_guide_page",
							true);
				}
			} else {
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * In family mode typeId is ignored and the device goes to its location panel through
	 * getPanelCtrl. In all-devices mode the typeId from DeviceUtil.getTypeFromIdentifier picks the
	 * controller. Several ids share one class: 8 and 41; 67, 69, 70 and 71; 72 and 73. Ids 4097 to
	 * 4101 build a BluetoothDeviceController given that id and the MAC. An id with no case leaves
	 * the controller null, so no card is added.
	 */
	private void loadController(int typeId, UpLegacyDevice device) {
		AbsDeviceController controller = null;
		CloudExtendDevice cloudDevice = (CloudExtendDevice) device
				.getCloudDevice();

		if (!isShowAllDevice) {
			controller = getPanelCtrl(device);
		}else {
			switch (typeId) {
				case 1:
					controller = new AirConditionController(this, device);
					break;
				case 2:
					controller = new AirBoxController(this, device);
					break;
				case 3:
					controller = new AirMagicController(this, device);
					break;
				case 4:
					controller = new AirPurifierController(this, device);
					break;
				case 5:
					controller = new Fridge408Controller(this, device);
					break;
				case 6:
					controller = new WashController(this, device);
					break;
				case 7:
					controller = new WashXQG120Controller(this, device);
					break;
				case 8:
				case 41:
					controller = new GasWaterHeaterController(
							this, device);
					break;
				case 9:
					controller = new DisinfectionCabinetController(this, device);
					break;
				case 16:
					controller = new RangeHoodController(this, device);
					break;
				case 17:
					controller = new IgnitionRangeController(
							this, device);
					break;
				case 18:
					controller = new WineCabinetController(this, device);
					break;
				case 19:
					controller = new HeatPumpController(this, device);
					break;
				case 20:
					controller = new SolarPJF2H3Controller(this, device);
					break;
				case 21:
					controller = new YaduController(this, device);
					break;
				case 22:
					controller = new ElectricHeaterController(this,
							device);
					break;
				case 23:
					controller = new Fridge251Controller(this, device);
					break;
				case 25:
					controller = new DisinfectionCabinetZQD100F20U1Controller(
							this, device);
					break;
				case 32:
					controller = new WashFMS100Controller(this, device);
					break;
				case 33:
					controller = new ElectricHeaterA6Controller(this,
							device);
					break;
				case 34:
					controller = new SolarTK32Controller(this, device);
					break;
				case 35:
					controller = new WashC8Controller(this, device);
					break;
				case 36:
					controller = new WineCubeJC366BPU1Controller(
							this, device);
					break;
				case 37:
					controller = new OvenOBT6008GU1Controller(this,
							device);
					break;
				case 38:
					controller = new KFR35GWA1YAAA21AU1Controller(this, device);
					break;
				case 39:
					controller = new WashXQG80Controller(this, device);
					break;
				case 40:
					controller = new ElectromagneticRangeCS36I2TGU1Controller(
							this, device);
					break;
				case 49:
					controller = new ElectricHeaterEPController(this,
							device);
					break;
				case 50:
					controller = new ElectricHeaterS7Controller(this,
							device);
					break;
				case 51:
					controller = new ElectricHeaterST5Controller(this,
							device);
					break;
				case 52:
					controller = new ElectricHeaterSmartController(this,
							device);
					break;
				case 64:
					controller = new GatewayController(this, device);
					break;
				case 65:
					controller = new SweepingRobotT320SController(this,
							device);
					break;
				case 66:
					controller = new WashC801Controller(this, device);
					break;
				case 67:
				case 69:
				case 70:
				case 71:
					controller = new WashC1DUController(this, device);
					break;
				case 68:
					controller = new DishWashMachineController(this, device);
					break;
				case 72:
				case 73:
					controller = new WashMachineDoubleRollerController(this,
							device);
					break;
				case 80:
					controller = new WashXQG8014796Controller(this,
							device);
					break;
				case 81:
					// 智能门锁
					controller = new SmartLockController(this,
							device);
					break;
				case 82:
					// 智能音箱
					controller = new SmartSpeakerController(this,
							device);
					break;
				case 96:
					controller = new ElectricCookerController(this,
							device);
					break;
				case 97:
					controller = new Fridge658Controller(this, device);
					break;
				case 102:
					controller = new IgnitionRangeQ60U1Controller(
							this, device);
					break;
				case 113:
					controller = new WashMachine14756Controller(this, device);
					break;
				case 256:
					controller = new WashMachineXQG8014686Controller(this,
							device);
					break;
				case 258:
					controller = new WashMachineXQG12014686Controller(this,
							device);
					break;
				case 259:
					controller = new OvenOBT6008HGU1Controller(
							this, device);
					break;
				case 1112:
					controller = new Fridge458Controller(this, device);
					break;
				case 4097:
					controller = new BluetoothDeviceController(
							this,
							device,
							4097,
							device.getMac());
					break;
				case 4098:
					controller = new BluetoothDeviceController(
							this,
							device,
							4098,
							device.getMac());
					break;
				case 4099:
					controller = new BluetoothDeviceController(
							this,
							device,
							4099,
							device.getMac());
					break;
				case 4100:
					controller = new BluetoothDeviceController(
							this,
							device,
							4100,
							device.getMac());
					break;
				case 4101:
					controller = new BluetoothDeviceController(
							this,
							device,
							4101,
							device.getMac());
					break;
				case 589825:
					controller = new RouterController(this, device);
					break;
				default:
					break;
			}
		}
		// 主题魔方初始化会额外添加
		if (controller != null && !(controller instanceof PositionPanelController)) {
			addCard(controller);
		}
	}

	/**
	 * Groups devices by location, with an empty location replaced by the fixed label "其他位置". The
	 * first panel with the same location takes the device and null is returned, so the caller adds
	 * no card; otherwise a new panel is appended to posPanelCtrlList and returned. Example:
	 * locations L, L and empty make one panel for L holding two devices and one panel for the
	 * fixed label.
	 */
	private PositionPanelController getPanelCtrl(UpLegacyDevice device) {
		PositionPanelController ctrl;
		for (PositionPanelController ctrl1 : posPanelCtrlList) {
			CloudExtendDevice cloudDevice = (CloudExtendDevice)device.getCloudDevice();
			String deviceLoca = TextUtils.isEmpty(cloudDevice.getDeviceLoca())?
					"其他位置":cloudDevice.getDeviceLoca();
			if (deviceLoca.equals(ctrl1.getPanelLocation())) {
				ctrl1.addDevice(device);
				return null;
			}
		}
		ctrl = new PositionPanelController(this, device);
		posPanelCtrlList.add(ctrl);
		return ctrl;
	}

	/**
	 * Every card view passed through addCard is appended here after being tagged.
	 */
	private List<View> mCards = new ArrayList<>();
	/**
	 * Only logs the home list change; the online and actual list callbacks are empty.
	 */
	private DeviceListChangeListener mDeviceListChangeListener = new DeviceListChangeListener(){
		@Override
		public void onDeviceOnlineChange(List<UpLegacyDevice> deviceList) {
		}
		@Override
		public void onHomeDeviceListChange(List<UpLegacyDevice> deviceList) {
			Log.i(TAG, "onHomeDeviceListChange");
		}
		@Override
		public void onActualDeviceListChange(List<UpLegacyDevice> deviceList) {}
	};

	/**
	 * Result of every device list fetch started in this class; it dismisses the loading dialog
	 * first. On success it replaces mDeviceList, updates the unread-device table, shows the
	 * one-time guide and rebuilds for the current mode: all devices, the chosen family or a
	 * default family. On failure it shows a toast, and falls back to the taste panel only if
	 * DeviceManager has no devices and the router card is hidden.
	 */
	private UplusResultCallback<DeviceListResult> callback = new UplusResultCallback<DeviceListResult>() {
		@Override
		public void onResult(DeviceListResult result) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (result != null && UpDeviceError.SUCCESS == result.getError()) {
				Log.d(TAG, "updateList success");
				mDeviceList.clear();
				mDeviceList.addAll(result.getDeviceList());

				// An empty unread table means a first load: every device with a bizId is stored
				// with flag "1", so devices already present raise no red point. Later loads go
				// through addNewDevice, which stores only unseen bizIds with flag "0", the flag
				// addCard counts for the red point.
				if(UnreadDeviceDao.getInstance(TabDeviceListActivity.this).selectAll().size() == 0){
					for(int i = 0;i < mDeviceList.size();i++){
						CloudExtendDevice cloudDevice = (CloudExtendDevice) mDeviceList.get(i).
								getCloudDevice();
						if(cloudDevice != null) {
							if (!TextUtils.isEmpty(cloudDevice.getBizId())) {
								UnreadDeviceDao
										.getInstance(TabDeviceListActivity.this)
										.insert(cloudDevice.getBizId(), "", "1");
							}
						}
					}
				}else {
					addNewDevice(mDeviceList);
				}

				//用户第一次登陆展示引导
				if (!PreferencesUtils.getBoolean(mContext, "dev_list_guide_page")
						&& mDeviceList.size() > 0) {
					Intent intent = new Intent(mContext,
							TabDeviceListGuideActivity.class);
					startActivity(intent);
					PreferencesUtils.putBoolean(mContext,
							"dev_list_guide_page",
							true);
				}

				if (isShowAllDevice) {
						refreshUi();
				} else if (!TextUtils.isEmpty(familyId)) {
					// Family mode with a chosen family rebuilds from DeviceManager's cached list
					// for that family; with none chosen, showDefaultFamilyDevice picks the largest
					// family.
					refreshAfterUnbind();
				} else {
					showDefaultFamilyDevice();
				}
			} else {
				if (result != null) {
					Log.d(TAG, "updateList failure " + result.getError());
				}
				new MToast(mContext, R.string.device_list_load_fail);
				if (DeviceManager.getInstance().getDeviceList().size() < 1
						&& haierRouterCtrl.getView().getVisibility() != View.VISIBLE) {
					// 加载失败展示可体验商品
					deviceTasteHolder.setVisible(true);
					showGuideForDevice();
				}
			}
		}
	};

	/**
	 * Declaration order is the sort order. compareTo ranks by ordinal, so order cards come first
	 * and unknown devices last, and a device left without a card type ranks after all of them.
	 */
	private static enum Card {
		ORDER, WAITING_SET, SMART, NO_ACCESS, UNSMART, UNKNOWN_DEVICE
	}

	private DeviceListRefreshListener mDeviceListRefreshListener = new DeviceListRefreshListener() {
		@Override
		public void onDeviceRefresh() {
			// Any refresh request from DeviceManager leads to an unconditional refetch.
			getDeviceListFromServer();
		}
	};

	/**
	 * Registers the controller, creates its view and places the card. The tag is the device's MAC,
	 * or its barcode when the MAC is empty; panel cards are retagged with their controller so
	 * addThemeCard can recognise them. The router card is appended, panels are placed by
	 * addThemeCard, and other cards go before the current last child. Example: children [router]
	 * put a new card at index 0, giving [card1, router], and the next at index 1, giving [card1,
	 * card2, router].
	 */
	private void addCard(AbsDeviceController controller) {
		mControllers.add(controller);
		// prepareCreate runs before getView, as initHaierRouter also does for the router
		// controller.
		controller.prepareCreate();
		View card = controller.getView();
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Raw pixel margin between cards, not converted from dp.
		lParams.bottomMargin = 20;
		card.setLayoutParams(lParams);

		String identify = "";
		AbsDeviceVM deviceVM = controller.getDeviceVM();
		if (deviceVM != null) {
			UpLegacyDevice upDevice = deviceVM.getDevice();
			if (upDevice != null) {
				identify = upDevice.getMac();
				if (TextUtils.isEmpty(identify)){
					identify = ((CloudExtendDevice) upDevice.getCloudDevice()).getBarcode();
				}
			}
		}

		card.setTag(identify);
		mCards.add(card);

		if (controller instanceof RouterController) {
			mLayoutList.addView(card);
			haierRouter.onNetChange();
			Log.i(TAG, "add haier router card");
		} else if (controller instanceof PositionPanelController) {
			card.setTag(controller);
			addThemeCard(card);
		} else {
			Log.i(TAG, "add other device card");
			int index = 0;
			int count = mLayoutList.getChildCount();
			if (count > 0) {
				index = count - 1;
			}
			mLayoutList.addView(card, index);
		}
		// 更新未读红点
		RedPointHelper helper = new RedPointHelper(
				RedPoint.PointCause.UNREADDEVICE);
		// Each added card re-evaluates the unread red point from the records with flag "0".
		helper.toggleRedPoint(UnreadDeviceDao.getInstance(this).selectAll("0"));
	}

	/**
	 * Keeps panels at the top in location order. Scanning children from the top, the card goes
	 * before the first non-panel child, or before the first panel whose location sorts after it
	 * under the Locale.CHINA Collator. Example: children [panel A, device card, router] and a new
	 * panel B that sorts after A put B at index 1, giving [A, B, device card, router]. An empty
	 * layout just appends.
	 */
	private void addThemeCard(View viewCard) {
		if (mLayoutList.getChildCount() != 0) {
			loop:
			for (int i = 0; i < mLayoutList.getChildCount(); i++) {
				View viewChild = mLayoutList.getChildAt(i);
				if (viewChild.getTag() instanceof PositionPanelController) {
					PositionPanelController panelCtrl = (PositionPanelController) viewCard.getTag();
					String toAddPanelLocation = panelCtrl.getPanelLocation();
					String addedPanleLocation = ((PositionPanelController) viewChild.getTag()).getPanelLocation();
					if (Collator.getInstance(Locale.CHINA).compare(toAddPanelLocation, addedPanleLocation) < 0) {
						mLayoutList.addView(viewCard, i);
						break loop;
					}
				} else {
					mLayoutList.addView(viewCard, i);
					break loop;
				}
			}
		} else {
			mLayoutList.addView(viewCard);
		}
	}

	/**
	 * Creates the virtual router shown as a card. Its cloud record receives the router label plus
	 * "_virtual_device" in both of its first two arguments, followed by category and type strings.
	 * The controller is created once per activity, prepared, and added to mControllers so it gets
	 * lifecycle calls. It stays hidden until setHairRouterVisible sees it running, and this
	 * activity listens for its status changes.
	 */
	private void initHaierRouter() {
		String catagory = getString(R.string.router);
		String mac = catagory + "_virtual_device";
		String type = "HaierRouter";
		CloudExtendDevice extendDevice = DeviceHelper.generateCloudExtendDevice(
				mac,
				mac,
				catagory,
				type);
		haierRouter = new HaierRouter(this, extendDevice);
		haierRouterCtrl = new RouterController(this, haierRouter);
		mControllers.add(haierRouterCtrl);
		haierRouterCtrl.prepareCreate();
		haierRouterCtrl.getView().setVisibility(View.GONE);
		haierRouter.setRouterStatusListener(this);
	}

	private void initSweepingRobot(){
		String catagory = getString(R.string.sweeping_robot);
		String mac = catagory + "_virtual_device";
		String type = "Sweeping_Robot";
		CloudExtendDevice extendDevice = DeviceHelper.generateCloudExtendDevice(
				mac,
				mac,
				catagory,
				type);
		sweepingRobotCtrl = new SweepingRobotController(this, new VirtualDevice(extendDevice));
		mControllers.add(sweepingRobotCtrl);
		sweepingRobotCtrl.getView().setVisibility(View.VISIBLE);
	}

	@Override
	public void onHairRouterStatusChange() {
		 setHairRouterVisible();
	}

	/**
	 * Shown only while the router reports RUNNING and a user is logged in. handleDeviceList and
	 * the fetch callback read this visibility when choosing the empty state, so a visible router
	 * counts as something to show.
	 */
	private void setHairRouterVisible() {
		boolean status = false;
		if (haierRouter.getDeviceStatus() == UpDeviceStatus.RUNNING) {
			status = true;
		}
		boolean loginBool = UserManager.getInstance(this).isLogin(this);
		if (status && loginBool) {
			haierRouterCtrl.getView().setVisibility(View.VISIBLE);
		} else {
			haierRouterCtrl.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one SortObejct per list index, classifies each with setCardType, then insertion-sorts
	 * with compareTo. Insertion sort is stable, so entries comparing equal keep list order.
	 * Example: [SMART named b, ORDER, SMART named a] has ordinals 2, 0, 2 and sorts to ORDER, a,
	 * b. A null or empty list returns null. setCardType reads mDeviceList, so the list passed must
	 * be mDeviceList.
	 */
	private SortObejct[] sort(List<UpLegacyDevice> list) {
		SortObejct[] array = null;
		long time = System.currentTimeMillis();
		if (list != null && list.size() > 0) {
			array = new SortObejct[list.size()];
			for (int i = 0; i < array.length; i++) {
				SortObejct sort = new SortObejct();
				sort.pos = i;
				setCardType(sort);
				array[i] = sort;
			}
			for (int i = 1; i < array.length; i++) {
				SortObejct temp = array[i];
				int j;
				for (j = i - 1; j >= 0; j--) {
					// Shifts entries right while temp compares below them; temp then fills the gap
					// at j + 1.
					if (compareTo(temp, array[j]) < 0) {
						array[j + 1] = array[j];
					} else {
						break;
					}
				}
				array[j + 1] = temp;
			}
		}
		return array;
	}

	/**
	 * pos is an index into mDeviceList; card stays null when setCardType cannot classify the
	 * device.
	 */
	private class SortObejct {
		public int pos;
		public Card card;
	}

	/**
	 * Orders by card ordinal, treating a null card as Card.values().length (6), after every real
	 * card. Equal ORDER cards compare their order status strings lexicographically, so "301"
	 * precedes "302". Other equal cards put an empty name first and otherwise compare names with
	 * the Locale.CHINA Collator. Cards are assigned lazily if sort has not done it yet.
	 */
	private int compareTo(SortObejct sort1, SortObejct sort2) {
		int i;
		if (sort1.card == null) {
			setCardType(sort1);
		}

		if (sort2.card == null) {
			setCardType(sort2);
		}

		int order1 = sort1.card == null ? Card.values().length : sort1.card.ordinal();
		int order2 = sort2.card == null ? Card.values().length : sort2.card.ordinal();
		if (order1 < order2) {
			i = -1;
		} else if (order1 > order2) {
			i = 1;
		} else {
			if (sort1.card == Card.ORDER) {
				String orederStr1 = ((CloudExtendDevice) mDeviceList.get(
						sort1.pos).getCloudDevice()).getOrderStatus();
				String orderStr2 = ((CloudExtendDevice) mDeviceList
						.get(sort2.pos).getCloudDevice()).getOrderStatus();
				i = orederStr1.compareTo(orderStr2);
			} else {
				String name1 = mDeviceList.get(sort1.pos).getName();
				String name2 = mDeviceList.get(sort2.pos).getName();

				if (TextUtils.isEmpty(name1)) {
					i = -1;
				} else if (TextUtils.isEmpty(name2)) {
					i = 1;
				} else {
					i = Collator.getInstance(Locale.CHINA).compare(name1,name2);
				}

			}
		}
		return i;
	}

	private void setCardType(SortObejct sort) {
		// Order status "301" or "302" gives ORDER. Otherwise, a typeId that DeviceUtil maps to a
		// positive type gives WAITING_SET when the device has no MAC, else SMART, and a non-empty
		// unmapped typeId gives NO_ACCESS. With no typeId the category decides: nonintel is
		// UNSMART, wifi is SMART, bluetooth leaves the card null, and any other or null category
		// is UNKNOWN_DEVICE. A null device or cloud record also leaves it null.
		UpLegacyDevice device = mDeviceList.get(sort.pos);
		if (device != null) {
			CloudExtendDevice extendDevice = (CloudExtendDevice) device.getCloudDevice();
			if (extendDevice != null) {
				String orderStatus = extendDevice.getOrderStatus();
				String cloudTpyeId = extendDevice.getTypeId();
				System.out.println("zm 1111 " + device.getDeviceStatus() + ", " + device.getName() + ",订单状态:" + orderStatus + ", cloudTypeId=" + cloudTpyeId);
				if ("301".equals(orderStatus)
						|| "302".equals(orderStatus)) {
					System.out.println("zm 2222 订单卡片");
					sort.card = Card.ORDER;
				}
				else {
					int tempId = DeviceUtil.getTypeFromIdentifier(cloudTpyeId);
					if (!TextUtils.isEmpty(cloudTpyeId) && tempId > 0) {
						System.out.println("zm 3333 mac="+device.getMac());
						// 没有mac的设备视为待配置
						String mac = device.getMac();
						if (TextUtils.isEmpty(mac)) {
							sort.card = Card.WAITING_SET;
						} else {
							sort.card = Card.SMART;
						}
					} else {
						if (!TextUtils.isEmpty(cloudTpyeId)) {
							System.out.println("zm 4444");
							sort.card = Card.NO_ACCESS;
						} else {
							String category = extendDevice.getCategory();
							System.out.println("zm 5555 category=" + category);
							if (category != null) {
								if ("nonintel".equals(category)) {
									System.out.println("zm 6666");
									sort.card = Card.UNSMART;
								} else if ("bluetooth".equals(category)) {
									System.out.println("zm 7777");
								} else if ("wifi".equals(category)) {
									System.out.println("zm 8888");
									sort.card = Card.SMART;
								} else {
									System.out.println("zm 9999");
									sort.card = Card.UNKNOWN_DEVICE;
								}
							} else {
								System.out.println("zm 10000");
								sort.card = Card.UNKNOWN_DEVICE;
							}
						}
					}
				}
			}
		}
	}

	// 离线设备显示引导
	private void showGuideForDevice(){
		// Opens the guide each time it is called while the guide_for_device preference is false;
		// nothing in this class sets that preference.
		if(!PreferencesUtils.getBoolean(this, "guide_for_device", false)){
			startActivity(new Intent(this,GuideForDeviceActivity.class));
		}
	}

	/**
	 * Set by refreshAfterBind; showGuideForShare, run from onResume, uses it to show the share
	 * guide the first time only.
	 */
	private boolean bindSuccess = false;
	// 第一次扫码绑定设备成功
	private void showGuideForShare(){
		if (bindSuccess && !PreferencesUtils.getBoolean(mContext, "first_share_device_guide")) {
			Intent intent = new Intent(mContext, FirstBindDeviceGuideActivity.class);
			startActivity(intent);
			PreferencesUtils.putBoolean(mContext, "first_share_device_guide", true);
		}
	}

	private void addNewDevice(List<UpLegacyDevice> dataList){
		// The stored bizIds are read once before the loop. Each device with a non-empty bizId not
		// among them is inserted with flag "0", which marks it unread for the red point. A bizId
		// that appears twice in dataList and is absent from the table is inserted twice.
		List<String> dizIds = UnreadDeviceDao.getInstance(this).selectAll();
		for (int i = 0; i < dataList.size(); i++) {
			CloudExtendDevice oldDevice = (CloudExtendDevice) dataList.get(i).getCloudDevice();
			if(oldDevice != null){
				if (!TextUtils.isEmpty(oldDevice.getBizId())) {
					boolean isNew = true;
					for(int j = 0;j < dizIds.size();j++){
						if(TextUtils.equals(oldDevice.getBizId(),dizIds.get(j))){
							isNew = false;
						}
					}
					if(isNew){
						UnreadDeviceDao.getInstance(this).insert(oldDevice.getBizId(),"","0");
					}
				}
			}
		}
	}

	/**
	 * 添加主题面板
	 *
	 * @param device
	 */
	@Override
	public void addThemePanel(UpLegacyDevice device) {
		// Called by DeviceManager when a device joins a location. getPanelCtrl either folds the
		// device into an existing panel and returns null, so no card is added, or creates the
		// panel, which addCard places through addThemeCard.
		PositionPanelController panelCtrl = getPanelCtrl(device);
		if (panelCtrl != null) {
			addCard(panelCtrl);
		}
	}

	@Override
	public void removeThemePanel(PositionPanelController panelCtrl) {
		//根据该接口清空主题面板本地缓存
		ACache.get(this).remove(ACacheConstants.getPanelKey(this,panelCtrl.getPanelLocation()));
		ACache.get(this).remove(ACacheConstants.getPanelPowerMac(this,panelCtrl.getPanelLocation()));

		// After the two cached entries keyed by its location are removed, the panel stops its
		// device notifications and leaves both the layout and posPanelCtrlList; it stays in
		// mControllers.
		panelCtrl.unsubDeviceNotification();
		mLayoutList.removeView(panelCtrl.getView());
		posPanelCtrlList.remove(panelCtrl);
	}

	@Override
	public void refreshUi() {
		// Rebuilds from mDeviceList as it stands, without fetching; the router card is re-added
		// before handleDeviceList places device cards above it.
		posPanelCtrlList.clear();
		mLayoutList.removeAllViews();
		addCard(haierRouterCtrl);
		handleDeviceList();
	}

	/**
	 * 添加设备成功刷新
	 */
	@Override
	public void refreshAfterBind() {
		// Refetches through the DeviceManager singleton. bindSuccess makes the next onResume show
		// the share guide if it was never shown.
		DeviceManager.getInstance().refreshDeviceList(this, true, callback);
		bindSuccess = true;
	}

	@Override
	public void refreshAfterUnbind() {
		// Rebuilds from DeviceManager's cached list without a fetch: the whole list in all-devices
		// mode, otherwise the current family's. onResume calls it on every logged-in resume.
		if (isShowAllDevice) {
			List<UpLegacyDevice> tempList = DeviceManager.getInstance().getDeviceList();
			refreshDeviceUi(tempList);
		} else {
			List<UpLegacyDevice> tempList = DeviceManager.getInstance()
					.getDeviceListByFamilyId(familyId);
			refreshDeviceUi(tempList);
		}

	}

	@Override
	public void refreshAfterShare(String familyId) {
		// Refetches the whole list through the singleton; the callback's rebuild follows the
		// current mode.
		DeviceManager.getInstance().refreshDeviceList(this, true, callback);
	}

	@Override
	public void refreshChangeAccount() {
		// Resets to all-devices mode and empties families and devices. It then marks DeviceManager
		// for reload and clears its list, so updateList fetches for the next account. The title is
		// reset only when logged out; the scene bar and title arrow are left as they are.
		familyId = "";
		isShowAllDevice = true;
		mBtnAllDevice.setImageResource(R.drawable.ic_smart_scene);

		mMyFamilies.clear();
		mDeviceList.clear();
		DeviceManager.getInstance().setReload(true);
		DeviceManager.getInstance().clearDeviceList();
		if (!UserManager.getInstance(this).isLogin(this)) {
			tvTitle.setText(getString(R.string.all_device));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// For RESULT_OK: request code 1 skips the next onResume refresh, the unread red point
			// is recomputed, and every controller receives the result.
			if (1 == requestCode) {
				isScrollRefresh = false;
			}
			RedPointHelper helper = new RedPointHelper(
					RedPoint.PointCause.UNREADDEVICE);
			helper.toggleRedPoint(UnreadDeviceDao.getInstance(this).selectAll(
					"0"));
			for (int i = 0; i < mControllers.size(); i++) {
				AbsDeviceController controller = mControllers.get(i);
				controller.performActivityResult(requestCode, resultCode, data);

			}
		}
		// Result code 2020 comes back with a MyFamily under "data". It needs a non-null intent.
		// The view switches only when the returned family's name differs
		// from the current one.
		if (resultCode == 2020) {
			MyFamily myFamily = (MyFamily) data
					.getSerializableExtra("data");
			if (!TextUtils.equals(familyName, myFamily.getName())) {
				familyId = myFamily.getId();
				familyName = myFamily.getName();
				tvTitle.setText(familyName);
				refreshAfterUnbind();
			}
		}
	}

	@Override
	public void onLogoutStart() {
		if (topRightPopWindow != null && topRightPopWindow.isShowing()) {
			// The popup is dismissed through runOnUiThread so the call works whichever thread
			// reports the logout start.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					topRightPopWindow.dismiss();
				}
			});
		}
	}

	/**
	 * 红点显示状态回调
	 */
	@Override
	public void onVisible(View v, boolean visible) {
		// Applies the red point widget's own decision; GONE rather than INVISIBLE frees its space.
		v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void showOrHide(View v1, View v2) {
		if (v1.getVisibility() == View.VISIBLE) {
			v1.setVisibility(View.GONE);
			v2.setSelected(false);
		} else {
			v1.setVisibility(View.VISIBLE);
			v2.setSelected(true);
		}
	}

	private void showTitlePopWindow() {
		// Toggles the family dropdown, anchored below the title bar.
		if (titlePopWindow.isShowing()) {
			titlePopWindow.dismiss();
		} else {
			titlePopWindow.showAsDropDown(mLayoutTitle);
		}
	}

	/**
	 * 初始化PopWindown
	 */
	private void initPop() {
		// The adapter wraps mMyFamilies itself, which is why getFamilyList refills that list in
		// place. The popup is built once, and tapping its layout_pop area closes it. Choosing a
		// family switches to family mode with that family's name in the title and rebuilds from
		// its cached devices, without a fetch.
		mDeviceFamilyAdapter = new DeviceFamilyAdapter(this, mMyFamilies);
		// 构造pop_window
		if (titlePopWindow == null) {
			titlePopWindow = new CustomPopupWindow(this,
					R.layout.view_family_list_item, 300);
			View root = titlePopWindow.getContentView();
			ListView listView = (ListView) root.findViewById(R.id.list_family);
			LinearLayout layoutPop = (LinearLayout) root
					.findViewById(R.id.layout_pop);

			layoutPop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					titlePopWindow.dismiss();
				}
			});
			listView.setAdapter(mDeviceFamilyAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					isShowAllDevice = false;
					mBtnAllDevice.setImageResource(R.drawable.icon_all_device);
					mLayoutScene.setVisibility(View.VISIBLE);
					titlePopWindow.dismiss();
					DeviceManager deviceManager = DeviceManager.getInstance();
					familyId = mMyFamilies.get(position).getId();
					familyName = mMyFamilies.get(position).getName();
					tvTitle.setText(familyName);
					List<UpLegacyDevice> tempList = deviceManager
							.getDeviceListByFamilyId(familyId);
					refreshDeviceUi(tempList);
				}
			});
		}
	}

	private void showDefaultFamilyDevice() {
		// Picks the family with the most devices. The starting candidate is familyId, or the first
		// family when none is chosen, and each later family replaces it when its list is strictly
		// larger. A null list only wins over a null current list. Example: families with 2, 5 and
		// 5 devices end on the second, since ties keep the earlier one. With no families,
		// refreshDeviceUi(null) clears the screen.
		if (mMyFamilies.size() != 0) {
			DeviceManager deviceManager = DeviceManager.getInstance();
			if (TextUtils.isEmpty(familyId)) {
				familyId = mMyFamilies.get(0).getId();
				familyName = mMyFamilies.get(0).getName();
			}
			List<UpLegacyDevice> maxList = deviceManager
					.getDeviceListByFamilyId(familyId);
			for (int i = 1; i < mMyFamilies.size(); i++) {
				List<UpLegacyDevice> tempList = deviceManager
						.getDeviceListByFamilyId(mMyFamilies.get(i).getId());
				if (maxList == null) {
					maxList = tempList;
					familyId = mMyFamilies.get(i).getId();
					familyName = mMyFamilies.get(i).getName();
				} else {
					if (tempList != null) {
						if (maxList.size() < tempList.size()) {
							maxList = tempList;
							familyId = mMyFamilies.get(i).getId();
							familyName = mMyFamilies.get(i).getName();
						}
					}
				}
			}
			tvTitle.setText(familyName);
			maxList = deviceManager.getDeviceListByFamilyId(familyId);
			refreshDeviceUi(maxList);
		} else {
			refreshDeviceUi(null);
		}
	}

	/**
	 * A non-null list replaces mDeviceList and the screen is rebuilt with the router card first.
	 * null clears devices and panels without re-adding the router card before handleDeviceList
	 * runs. In family mode the scene buttons are refreshed afterwards.
	 */
	private void refreshDeviceUi(List<UpLegacyDevice> tempList) {
		if (tempList != null) {
			mDeviceList.clear();
			mDeviceList.addAll(tempList);
			posPanelCtrlList.clear();
			mLayoutList.removeAllViews();
			addCard(haierRouterCtrl);
			handleDeviceList();
		} else {
			mDeviceList.clear();
			posPanelCtrlList.clear();
			mLayoutList.removeAllViews();
			handleDeviceList();
		}
		if (!isShowAllDevice) {
			initSceneStatus();
		}
	}

	private void showAlert(String s) {
		// One-button alert for family changes. Pressing the right button calls refreshAfterBind on
		// the listener registered with DeviceManager, which onResume sets to this activity; that
		// refetches and also sets bindSuccess.
		MAlertDialog mAlertDialog = new MAlertDialog(this, 1,
				new MAlertDialog.DialogClickListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
							case R.id.right_btn:
								DeviceManager.getInstance().getUiRefreshListener()
										.refreshAfterBind();
								break;

							default:
								break;
						}
					}
				});

		mAlertDialog.show();
		mAlertDialog.getMsg().setText(s);
		mAlertDialog.getRightButton().setText(R.string.haveknow);
	}


	private void setSmartScene(final String templateId) {
		// Shows the wait dialog and loads the family's scene templates and instances. It then
		// dispatches to the flow for the matching template id among those the family supports.
		// Errors dismiss the dialog and toast the server message.
		mProgressDialog.show(R.string.please_wait, true);
		SmartSceneNewHelper.getInstance(this).loadTemplateAndInstance(familyId, new SmartSceneNewHelper.TemplateCallback<BaseSceneResult>() {
			@Override
			public void onSuccess(BaseSceneResult baseSceneResult) {
				SmartSceneNewHelper sceneHelper = SmartSceneNewHelper.getInstance(TabDeviceListActivity.this);
				List<AllSceneResult.TemplateListBean> templateListBeen = sceneHelper.getSupportSceneList
                        (familyId);
				for (int i = 0; i < templateListBeen.size(); i++) {
					if (templateId.equals(templateListBeen.get(i).id)) {
						switch (templateId) {
							case "c0a80190593e111d81593e1126c70063":
								triggerScene(templateListBeen.get(i));
								break;
							case "d897a7d387a34e389e0b71013a6dbe4c":
								whenBadAirAcCleanClicked(templateListBeen.get(i));
								break;
							default:
								break;
						}
					}
				}
			}

			@Override
			public void onDone() { }

			@Override
			public void onError(BaseSceneResult errorInfo) {
				mProgressDialog.dismiss();
				new MToast(TabDeviceListActivity.this, errorInfo.retInfo);
			}
		});
	}

	//一键离家 绑定新设备
	public void startSceneBindingActivity() {
		// Opens the scanner directly, without the checkLogin step used by the other add paths.
		Intent intent = new Intent(mContext, DeviceCodeScannerActivity.class);
		startActivity(intent);
	}

	//一键离家 给设备发送指令
	private void startOneKeyExitScene() {
		//获取指定场景的设备
		List<UpLegacyDevice> devices = (List) SmartSceneNewHelper.getInstance(this).getSceneDeviceMap().get
				("c0a80190593e111d81593e1126c70063");
		if (devices.size() == 0) { // 绑定设备
			showDialog();
		} else {
			//给各设备发送指令
			new MToast(this, "指令已发送");
			resultFlags = new ArrayList<>();
			for (final UpLegacyDevice upDevice : devices) {
				String typeId = upDevice.getTypeId();
				switch (typeId) {
					//空调
					case "0000000000000000c040000000041410":
					case "00000000000000008080000000041410":
						AirConditionorMachine1 airConditionorMachine = (AirConditionorMachine1) upDevice;
						if (airConditionorMachine.isPower() && upDevice.getDeviceStatus() == UpDeviceStatus.RUNNING) {
							airConditionorMachine.execPower(false, new UpOperationCallback<UpStringResult>() {
								@Override
								public void invoke(UpStringResult upStringResult) {
									//处理指令的执行结果
									markAndCheckFlags(upStringResult.isSuccess());
									if (upStringResult.isSuccess()) {
										Log.d(TAG, "一键离家设备空调:" + upStringResult.getData() + "执行成功");
									} else {
										showDialogError();
									}
								}
							});
						}
						break;
					case "111c120024000810330200118999990000000000000000000000000000000000":
						AirCubeHaier homeMagic = (AirCubeHaier) upDevice;
						if (homeMagic.isPowerOn() && upDevice.getDeviceStatus() == UpDeviceStatus.RUNNING) {
							homeMagic.execPower(false, new UpOperationCallback<UpStringResult>() {
								@Override
								public void invoke(UpStringResult upStringResult) {
									//处理指令的执行结果
									markAndCheckFlags(upStringResult.isSuccess());
									if (upStringResult.isSuccess()) {
										Log.d(TAG, "一键离家设备魔方:" + upStringResult.getData() + "执行成功");
									} else {
										showDialogError();
									}
								}
							});
						}
						break;
					case "111c120024000810060200418003270000000000000000000000000000000000":
						final HeatElectricMachineA6 heatElectricMachineA6 = (HeatElectricMachineA6) upDevice;
						if (heatElectricMachineA6.isPower() && upDevice.getDeviceStatus() == UpDeviceStatus.RUNNING) {
							heatElectricMachineA6.execpPower(false, new UpOperationCallback<UpStringResult>() {
								@Override
								public void invoke(UpStringResult upStringResult) {
									//处理指令的执行结果
									markAndCheckFlags(upStringResult.isSuccess());
									if (upStringResult.isSuccess()) {
										Log.d(TAG, "一键离家设备电热A6:" + upStringResult.getData() + "执行成功");
									} else {
										showDialogError();
									}
								}
							});
						}
						break;
					case "111c120024000810060500418001840000000000000000000000000000000000":
						final HeatElectricMachine1 heatElectricMachine1 = (HeatElectricMachine1) upDevice;
						if (heatElectricMachine1.isPower() && upDevice.getDeviceStatus() == UpDeviceStatus.RUNNING) {
							heatElectricMachine1.execpPower(false, new UpOperationCallback<UpStringResult>() {
								@Override
								public void invoke(UpStringResult upStringResult) {
									//处理指令的执行结果
									markAndCheckFlags(upStringResult.isSuccess());
									if (upStringResult.isSuccess()) {
										Log.d(TAG, "一键离家设备:" + upStringResult.getData() + "执行成功");
									} else {
										showDialogError();
									}
								}
							});
						}
						break;
					case "111c120024000810060500418002630000000000000000000000000000000000":
						//电热EP
						final HeatElectricMachineEP heatElectricMachineEP = (HeatElectricMachineEP) upDevice;
						if (heatElectricMachineEP.isPower() && upDevice.getDeviceStatus() == UpDeviceStatus.RUNNING) {
							heatElectricMachineEP.execpPower(false, new UpOperationCallback<UpStringResult>() {
								@Override
								public void invoke(UpStringResult upStringResult) {
									//处理指令的执行结果
									markAndCheckFlags(upStringResult.isSuccess());
									if (upStringResult.isSuccess()) {
										Log.d(TAG, "一键离家设备电热EP:" + upStringResult.getData() + "执行成功");
									} else {
										showDialogError();
									}
								}
							});
						}
						break;
					case "111c120024000810061500418002634100000000000000000000000000000000":
						//电热EP2
						final HeatElectricMachineEP heatElectricMachineEP2 = (HeatElectricMachineEP) upDevice;
						if (heatElectricMachineEP2.isPower() && upDevice.getDeviceStatus() == UpDeviceStatus.RUNNING) {
							heatElectricMachineEP2.execpPower(false, new UpOperationCallback<UpStringResult>() {
								@Override
								public void invoke(UpStringResult upStringResult) {
									//处理指令的执行结果
									markAndCheckFlags(upStringResult.isSuccess());
									if (upStringResult.isSuccess()) {
										Log.d(TAG, "一键离家设备EP2:" + upStringResult.getData() + "执行成功");
									} else {
										showDialogError();
									}
								}
							});
						}
						break;
					case "111c120024000810060200418003400000000000000000000000000000000000":
						final HeatElectricMachineS7 heatElectricMachineS7 = (HeatElectricMachineS7) upDevice;
						if (heatElectricMachineS7.isPower() && upDevice.getDeviceStatus() == UpDeviceStatus.RUNNING) {
							heatElectricMachineS7.execpPower(false, new UpOperationCallback<UpStringResult>() {
								@Override
								public void invoke(UpStringResult upStringResult) {
									//处理指令的执行结果
									markAndCheckFlags(upStringResult.isSuccess());
									if (upStringResult.isSuccess()) {
										Log.d(TAG, "一键离家设备电热S7:" + upStringResult.getData() + "执行成功");
									} else {
										showDialogError();
									}
								}
							});
						}
						break;
					case "111c908524614084141200000000000000000000000000000000000000000000":
						final SweepingRobotT320S sweepingRobotT320S = (SweepingRobotT320S) upDevice;
						sweepingRobotT320S.setWorkState(SweepingRobotT320S.WorkState.START, new UpDeviceCallback<UpAttrAlarmResult>() {
							@Override
							public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
								Log.i(TAG, "execWorkState: " + upAttrAlarmResult);
								if (upAttrAlarmResult.isSuccess()){
									sweepingRobotT320S.operate(new UpDeviceCallback<UpAttrAlarmResult>() {
										@Override
										public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
											Log.e(TAG, "operate['execWorkState ']: " + upAttrAlarmResult);
											markAndCheckFlags(upAttrAlarmResult.isSuccess());
											if (upAttrAlarmResult.isSuccess()) {
												Log.d(TAG, "一键离家设备扫地机器人:" + upAttrAlarmResult.getData() + "执行成功");
											} else {
												showDialogError();
											}
										}
									});
								}
							}
						});
						break;
					case "111c120024000810020200118000010000000000000000000000000000000000":
						final AirConditionerKFR35GWA1YAAA21AU1 ackfr = (AirConditionerKFR35GWA1YAAA21AU1) upDevice;
						if (ackfr.isPower() && ackfr.getDeviceStatus() == UpDeviceStatus.RUNNING) {
							ackfr.setPowerState(false, new UpDeviceCallback<UpAttrAlarmResult>() {
								@Override
								public void invoke(final UpAttrAlarmResult result) {
									if (result.isSuccess()) {
										ackfr.operate(new UpDeviceCallback<UpAttrAlarmResult>() {
											@Override
											public void invoke(UpAttrAlarmResult result) {
												if (!result.isSuccess()) {
													showDialogError();
												}
												Log.d(TAG, "一键离家执行空调 kfr35 operate " + result);
											}
										});
									} else {
										showDialogError();
									}
								}
							});
						}
						break;
					case "201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540":
						final Gateway gateway = (Gateway) upDevice;
						if (upDevice.getDeviceStatus() == UpDeviceStatus.RUNNING) {
							gateway.execMode(Gateway.ModeEnum.LEAVE_HOME, new UpDeviceCallback<UpAttrAlarmResult>() {
								@Override
								public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
									gateway.operate(new UpDeviceCallback<UpAttrAlarmResult>() {
										@Override
										public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
											Log.i(TAG, "operateCallback: " + upAttrAlarmResult);
											markAndCheckFlags(upAttrAlarmResult.isSuccess());
											if (upAttrAlarmResult.isSuccess()) {
												Log.d(TAG, "一键离家设备网关:" + upAttrAlarmResult.getData() + "执行成功");
											} else {
												showDialogError();
											}
										}
									});
								}
							});
						}
					default:
						break;
				}
			}
		}
	}

	private List<Boolean> resultFlags;
	private int resultFlagsSize;

	private synchronized void markAndCheckFlags(boolean result) {
		resultFlags.add(result);
		//全部就绪并且返回码为成功
		if (resultFlags.size() == resultFlagsSize) {
			if (isAllFlagTrue())
				showDialogSuccess();
			else
				showDialogError();
		}
	}

	private boolean isAllFlagTrue() {
		boolean ret = true;
		for (boolean flag : resultFlags) {
			if (!flag) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	private void showDialog() {
		// Bind prompt used when a scene reports no devices. The wait dialog is dismissed first;
		// the positive button opens the scanner and the negative one only logs.
		mProgressDialog.dismiss();
		AlertDialogUtil.showDialog(this, getString(R.string.item_smart_hot_water_washer_text7), getString(R.string.item_smart_hot_water_washer_text5), getString(R.string.item_smart_hot_water_washer_text6), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				if (DialogInterface.BUTTON_NEGATIVE == id) {//取消绑定
					Log.d(TAG, "取消绑定");
				} else if (DialogInterface.BUTTON_POSITIVE == id) {//去绑定设备界面
					Log.d(TAG, "去绑定设备界面");
					startSceneBindingActivity();
				}
			}
		});
	}

	private void showDialogSuccess(){

		// Both result dialogs close the wait dialog first and differ only in their message; their
		// single button just dismisses.
		mProgressDialog.dismiss();
		AlertDialogUtil.showDialogError(this, getString(R.string.item_smart_one_key_exit_text7), getString(R.string.item_smart_hot_water_washer_text5),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}
		);
	}

	private void showDialogError(){
		mProgressDialog.dismiss();
		AlertDialogUtil.showDialogError(TabDeviceListActivity.this, getString(R.string.item_smart_one_key_exit_text5), getString(R.string.item_smart_hot_water_washer_text5),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}
		);
	}

	/**
	 * 离家
	 * @param smartScene
	 */
	private void triggerScene(final AllSceneResult.TemplateListBean smartScene) {
		// Needs the template and at least one enabled MAC for this family; otherwise the intro
		// screen opens with type 0 and the flow ends. Then the instance is enabled, and the first
		// returned instance id is paired with familyId and run by triggerOneKeyExitScene. A null
		// enable result only dismisses the wait dialog, and an error shows any server message.
		final SmartSceneNewHelper sceneHelper = SmartSceneNewHelper.getInstance(this);
		final AllSceneResult.TemplateListBean templateBean = sceneHelper.getTemplate(smartScene.id);
		SceneInstanceResult.IftttInstance instance = sceneHelper.getInstance(familyId, smartScene.id);
		List<String> enableMacList = sceneHelper.getTemplateEnableMacList(smartScene.id, familyId);
		if (templateBean == null || enableMacList == null || enableMacList.isEmpty()) {
			startActivity(new Intent(this, SceneIntroduceActivity.class).putExtra("type", 0));
			return;
		}
		sceneHelper.enableInstance("c0a80190593e111d81593e1126c70063", familyId,
				new SmartSceneNewHelper.TemplateCallback<SceneInstanceResult>() {
					@Override
					public void onSuccess(SceneInstanceResult instanceResult) {
						if (instanceResult != null) {
							String instanceId = instanceResult.instances.get(0).id;
							StopOrStartSceneParams params = new StopOrStartSceneParams();
							params.instanceId = instanceId;
							params.familyId = familyId;
							triggerOneKeyExitScene(params, templateBean);
						} else {
							mProgressDialog.dismiss();
						}
					}

					@Override
					public void onDone() {

					}

					@Override
					public void onError(BaseSceneResult result) {
						if (result != null && !TextUtils.isEmpty(result.retInfo)) {
							new MToast(TabDeviceListActivity.this, result.retInfo);
						}

						mProgressDialog.dismiss();
					}
				});
	}

	private void triggerOneKeyExitScene(final StopOrStartSceneParams params,
			final AllSceneResult.TemplateListBean smartScene) {

		// The request runs on the io scheduler and results arrive on the main thread, so dialogs
		// can be shown directly. retCode "00000" shows the success dialog, "20003" opens the bind
		// prompt, and any other code or an error shows the failure dialog. onCompleted dismisses
		// the wait dialog.
		SceneDataModel
				.getInstance()
				.with(this)
				.baseOn("http://scene.example:80")
				.triggerScene(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseSceneResult>() {
					@Override
					public void onCompleted() {
						Log.d(TAG, "onCompleted");
						mProgressDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {

						Log.d(TAG,
								"smartScene.id=" + smartScene.id + "场景触发失败");
						Log.d(TAG, "params.instanceId=" + params.instanceId);
						showDialogError();
					}

					@Override
					public void onNext(BaseSceneResult s) {
						if ("00000".equals(s.retCode)){

							Log.d(TAG,
									"场景smartScene id=" + smartScene.id
											+ "场景触发成功");
							Log.d(TAG, "params.instanceId=" + params.instanceId);
							showDialogSuccess();
						}else if("20003".equals(s
								.retCode)){
							//无设备
							showDialog();
						}
						else {
							Log.d(TAG,
									"场景smartScene id=" + smartScene.id
											+ "触发场景失败");
							Log.d(TAG, "params.instanceId=" + params.instanceId);
							showDialogError();
						}
					}
				});
	}


	/**
	 *  坏境不好
	 * @param smartScene
	 */
	private void whenBadAirAcCleanClicked(final AllSceneResult.TemplateListBean smartScene) {

		//现在还处于停用状态，目标是开启
		final boolean targetActive = !smartScene.isActived;
		// Toggles the scene: targetActive is the opposite of its current isActived state. Without
		// the template or an enabled MAC, the intro opens with type 1. With no instance yet, one
		// is enabled first and its first instance id is used; with an existing instance, its id is
		// used at once. Either way the target chooses startScene or stopScene, and stopping also
		// sends the reason string.
		final SmartSceneNewHelper sceneHelper = SmartSceneNewHelper.getInstance(this);
		final AllSceneResult.TemplateListBean templateBean = sceneHelper.getTemplate(smartScene.id);
		SceneInstanceResult.IftttInstance instance = sceneHelper.getInstance(familyId, smartScene.id);
		List<String> enableMacList = sceneHelper.getTemplateEnableMacList(smartScene.id, familyId);

		if (templateBean == null || enableMacList == null || enableMacList.isEmpty()) {
			startActivity(new Intent(this, SceneIntroduceActivity.class).putExtra("type", 1));
			return;
		}
		if (instance == null) {
			//如果没有实例，则启用
			sceneHelper.enableInstance("d897a7d387a34e389e0b71013a6dbe4c", familyId,
					new SmartSceneNewHelper.TemplateCallback<SceneInstanceResult>() {
						@Override
						public void onSuccess(SceneInstanceResult instanceResult) {
							if (instanceResult != null) {
								String instanceId = instanceResult.instances.get(0).id;
								StopOrStartSceneParams params = new StopOrStartSceneParams();
								params.instanceId = instanceId;

								//更新状态判断
								if (targetActive == smartScene.isActived){
									//结果和现在一样，不操作
									if (targetActive){
										showScenceResultDialog(getString(R.string
														.item_smart_bad_air_ac_text5),

												getString(R.string.item_smart_bad_air_ac_text3));
									}else{
										showScenceResultDialog(getString(R.string
														.item_smart_bad_air_ac_text7),

												getString(R.string.item_smart_bad_air_ac_text3));
									}
								}else {
									if (targetActive){
										startScene(params,smartScene);
									}else{
										params.reason = "用户停用";
										stopScene(params,smartScene);
									}
								}
							}
						}

						@Override
						public void onDone() {

						}

						@Override
						public void onError(BaseSceneResult result) {
							if (result != null && !TextUtils.isEmpty(result.retInfo)) {
								new MToast(TabDeviceListActivity.this, result.retInfo);
							}

							mProgressDialog.dismiss();
						}
					});
		} else {
			String instanceId = instance.id;
			StopOrStartSceneParams params = new StopOrStartSceneParams();
			params.instanceId = instanceId;

			if (targetActive){
				startScene(params,smartScene);
			}else{
				params.reason = "用户停用";
				stopScene(params,smartScene);
			}
		}
	}

	private void stopScene(final StopOrStartSceneParams params,
			final AllSceneResult.TemplateListBean smartScene) {
		// On "00000" the cached instance status for familyId becomes 2 (startScene stores 1).
		// Result dialogs are shown only for the air shortcut's template id; other templates only
		// log, and onCompleted dismisses the wait dialog.
		mProgressDialog.show(R.string.please_wait);
		SceneDataModel.getInstance().with(this).baseOn("http://scene.example:80").stopScene(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseSceneResult>() {
					@Override
					public void onCompleted() {
						Log.d(TAG, "onCompleted");
						mProgressDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						Log.d(TAG,
								"场景smartScene id=" + smartScene.id + "停用失败");
						if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)){
							showScenceResultDialog(getString(R.string.item_smart_bad_air_ac_text8),

									getString(R.string.item_smart_bad_air_ac_text3));
						}
					}

					@Override
					public void onNext(BaseSceneResult s) {
						if ("00000".equals(s.retCode)) {
							Log.d(TAG, "场景smartScene id=" + smartScene.id
									+ "停用成功");
							SmartSceneNewHelper.getInstance(TabDeviceListActivity.this).
                                    updateInstanceStatus(familyId, params.instanceId, 2);
							if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)){
								showScenceResultDialog(getString(R.string.item_smart_bad_air_ac_text7),

										getString(R.string.item_smart_bad_air_ac_text3));
							}
						} else {
							Log.d(TAG,
									"场景smartScene id=" + smartScene.id
											+ "停用失败");
							if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)){
								showScenceResultDialog(getString(R.string.item_smart_bad_air_ac_text8),

										getString(R.string.item_smart_bad_air_ac_text3));
							}
						}
					}
				});
	}

	public void startScene(final StopOrStartSceneParams params,
			final AllSceneResult.TemplateListBean smartScene) {
		// Mirror of stopScene: success stores status 1 for the instance and, for the air
		// shortcut's template id, shows the started message. Failures show the start-failed
		// message.
		mProgressDialog.show(R.string.please_wait);
		SceneDataModel.getInstance().with(this).baseOn("http://scene.example:80").startScene(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseSceneResult>() {
					@Override
					public void onCompleted() {
						Log.d(TAG, "onCompleted");
						mProgressDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						Log.d(TAG,
								"场景smartScene id=" + smartScene.id + "启动失败");
						if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)){
							showScenceResultDialog(getString(R.string.item_smart_bad_air_ac_text6),
									getString(R.string.item_smart_bad_air_ac_text3));
						}
					}

					@Override
					public void onNext(BaseSceneResult s) {
						if ("00000".equals(s.retCode)) {
							Log.d(TAG, "场景smartScene id=" + smartScene.id
									+ "启动成功");
							SmartSceneNewHelper.getInstance(TabDeviceListActivity.this).
                                    updateInstanceStatus(familyId, params.instanceId, 1);
							if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)){
								showScenceResultDialog(getString(R.string.item_smart_bad_air_ac_text5),
										getString(R.string.item_smart_bad_air_ac_text3));
							}
						} else {
							Log.d(TAG,
									"场景smartScene id=" + smartScene.id
											+ "启动失败");
							if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)){
								showScenceResultDialog(getString(R.string.item_smart_bad_air_ac_text6),

										getString(R.string.item_smart_bad_air_ac_text3));
							}
						}
					}
				});
	}

	private void showDialog1(String msgStr, String btnStr ,DialogInterface
			.OnClickListener onClickListener) {
		AlertDialogUtil.showDialog2(this, msgStr, btnStr, onClickListener);
	}

	private void showScenceResultDialog(String contentStr,String btnStr ){
		// One-button result dialog; the positive button only logs after dismissal.
		showDialog1(contentStr, btnStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				if (DialogInterface.BUTTON_POSITIVE == id) {
					Log.d(TAG, "知道了");
				}
			}
		});
	}

	private void initSceneStatus() {
		// Refreshes the selected state of both shortcut icons from the family's supported
		// templates; an icon is selected when its template's status is non-zero.
		SmartSceneNewHelper.getInstance(this).loadTemplateAndInstance(familyId, new SmartSceneNewHelper.TemplateCallback<BaseSceneResult>() {
			@Override
			public void onSuccess(BaseSceneResult baseSceneResult) {
				SmartSceneNewHelper sceneHelper = SmartSceneNewHelper.getInstance(TabDeviceListActivity.this);
				List<AllSceneResult.TemplateListBean> templateListBeen = sceneHelper.getSupportSceneList(familyId);
				for (AllSceneResult.TemplateListBean bean : templateListBeen) {
					switch (bean.id){
						case "c0a80190593e111d81593e1126c70063":
							ivHome.setSelected(bean.status != 0);
							break;
						case "d897a7d387a34e389e0b71013a6dbe4c":
							ivCleanAir.setSelected(bean.status != 0);
						default:
							break;
					}
				}
			}

			@Override
			public void onError(BaseSceneResult errorInfo) {
				mProgressDialog.dismiss();
				new MToast(TabDeviceListActivity.this, errorInfo.retInfo);
			}

			@Override
			public void onDone() {

			}
		});
	}

	/**
	 * 接收家庭成员变动及家庭名称变化广播
	 */
	private class ChangedListener extends BroadcastReceiver {
		private static final String TAG = "DeviceListActivity.ChangedListener";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles three broadcasts. Member deleted: if the removed member is the current user,
			// the family list is refetched and an alert names the family; otherwise the alert
			// names the departed member, and the branch is skipped when the current user has no
			// id. Member exit: an alert names the member and family. Name changed: the title
			// updates only when the id matches the family on screen, and the family list is
			// refetched either way. Each alert's right button triggers a device refetch.
			String text = null;
			String familyName;
			if ("com.galdarix.uhome.uplus.familyMemberDelete".equals(intent
					.getAction())) {
				if (mCurrentUser.getId() != null){
					String memberId = intent
							.getStringExtra("memberId");//移出的用户ID
					if (mCurrentUser.getId().equals(memberId)) {//当前用户被移出家庭组
						getFamilyList();
						familyName = intent
								.getStringExtra("familyName");
						text = "您已经被移出" + familyName + "家庭，您失去了"
								+ familyName + "庭中其他成员设备的控制权";
						showAlert(text);
					} else {
						familyName = intent
								.getStringExtra("familyName");
						String memberName = intent
								.getStringExtra("memberName");
						text = memberName + "已经离开" + familyName + "家庭，您失去了该用户拥有设备的控制权";
						showAlert(text);
					}
				}
			} else if ("com.galdarix.uhome.uplus.familyMemberExit".equals(intent
					.getAction())) {
				String memberId = intent
						.getStringExtra("memberId");
				familyName = intent.getStringExtra("familyName");
				String memberName = intent
						.getStringExtra("memberName");
				text = memberName + "已经退出" + familyName + "家庭，您失去了部分设备的控制权";
				showAlert(text);
			} else if ("com.galdarix.uhome.uplus.familyNameChanged".equals(intent
					.getAction())) {
				String recFamilyId = intent.getStringExtra("familyId");
				String recFamilyName = intent.getStringExtra("familyName");
				if (TextUtils.equals(familyId, recFamilyId)) {
					TabDeviceListActivity.this.familyName = recFamilyName;
					tvTitle.setText(recFamilyName);
				}
				getFamilyList();
			}
		}
	}
}
