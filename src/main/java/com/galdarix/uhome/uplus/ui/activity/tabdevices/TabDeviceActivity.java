/*
 * Drives the device tab screen: a logged-in user sees theme, scene and device panels, an entry for
 * devices waiting to sync, and a router row, while a guest sees only the trial holder and a
 * first-run guide. Setup runs in onCreate in a fixed order: find views, build the router device
 * and its controller, then pick the guest or user path and register receivers, and finally attach
 * click listeners. onResume resolves the current user and device manager, asks the server for
 * unsynced devices and sets the add-device red point by comparing local device MACs with the list
 * saved in preferences. Device list results from updateList, the change receiver and
 * getDeviceListFromServer all go to the single callback field, which refills mDeviceList in place
 * for the adapter that shares it.
 */
package com.galdarix.uhome.uplus.ui.activity.tabdevices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.haier.HaierRouter;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.PositionPanelController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.RouterController;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMManager;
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
import com.galdarix.uhome.uplus.ui.activity.DeviceChooseStyleActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceNotSyncInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceTasteHolder;
import com.galdarix.uhome.uplus.device.presentation.devicelist.GuideForDeviceActivity;
import com.galdarix.uhome.uplus.ui.activity.LoginScannerActivity;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListGuideActivity;
import com.galdarix.uhome.uplus.ui.activity.UPlusMainActivity;
import com.galdarix.uhome.uplus.ui.activity.smartscene.SceneActivity;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RedPointImageView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.CustomPopupWindow;
import com.galdarix.uhome.uplus.util.LogoutManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.ArrayList;
import java.util.List;

public class TabDeviceActivity extends AppCompatActivity implements View.OnClickListener,
        HaierRouter.HaierRouterStatusListener, IMManager.OnMsgReceiver, DeviceManager.ThemePanelChangeListener, LogoutManager.ForceLogoutListener, RedPointImageView.OnVisibilityListener {

    private RecyclerView listTheme;
    private RecyclerView listDevice;
    private HaierRouter haierRouter;
    private TabDeviceAdapter mTabDeviceAdapter;
    private DeviceTasteHolder deviceTasteHolder;
    private MProgressDialog mProgressDialog;
    private User mCurrentUser;
    private Context mContext;
    private CustomPopupWindow topRightPopWindow;
    private RouterController haierRouterCtrl;
    private RedPointImageView ivAddDevicePoint;
    private RedPointImageView ivUnsyncDevicePoint;
    private DeviceManager mDeviceManager;
    private ImageView btnSmartScene;
    private ImageView btnAddDevice;
    private ImageView btnControlScene;
    private LinearLayout layoutScene;
    private TextView btnAwayFromHome;
    private TextView btnHotWash;
    private TextView btnCleanAir;
    private ImageView btnControlTheme;
    private ImageView btnControlDevice;
    private RelativeLayout layoutUnsync;
    private TextView btnUnsyncDevice;
    private TextView btnMoreDevice;

    /**
     * Registered in initDatas for logged-in users only; one instance is kept so the same receiver
     * object is the one passed to registerReceiver.
     */
    private ChangedListener mChangedListener = new ChangedListener();
    private class ChangedListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the manager-changed and home-changed actions trigger a refresh here; any other
            // action the filter lets through is received and ignored.
            if ("com.galdarix.uhome.uplus.manager_changed".equals(action) ||
                    "com.galdarix.uhome.uplus.home_changed".equals(action)) {
                // 管理员或家庭变更, 设备列表更新
                getDeviceListFromServer();
            }
        }
    }

    // 设备数据源
    private List<UpLegacyDevice> mDeviceList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_device);
        // The order matters: views must exist before initDatas and addListeners touch them, and
        // initDatas assigns mContext, which onResume later relies on.
        initViews();
        initHaierRouter();
        initDatas();
        addListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI).setOnMsgReceiver(this);
        // Device manager and current user are re-read on every resume so a login or user switch
        // made on another screen takes effect; the singleton is the fallback when the user has no
        // manager of its own.
        mDeviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (mDeviceManager == null) {
            mDeviceManager = DeviceManager.getInstance();
        }

        // Guest check, the same test initDatas uses: not logged in and not a 360 user shows the
        // first-run guide and the trial holder, which initDatas has created on both paths, so it
        // is never null here.
        if (!UserManager.getInstance(this).isLogin(this) && !UserUtil.currentUserIs360USer(mContext)) {
            showGuideForDevice();
            deviceTasteHolder.setVisible(true);
        } else {
            mCurrentUser = UserManager.getInstance(mContext).getCurrentUser();
            showUnsyncDeviceEntrance();
        }

        //登录后重新登录，判断未绑定列表是否重复请求
        if (!PreferencesUtils.getBoolean(mContext, "key_get_device_repeat", false)){
            String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
            DevServiceManager.getInstance().getUnbindDeviceListFromServer(this, 0, userId);
        }

        // The red point for the UNREADDEVICE cause is switched from the result of
        // isShowFlagAddDevice; ivAddDevicePoint was given the same cause in initDatas, and its
        // visibility is then applied through onVisible.
        List<UpLegacyDevice> updevices = mDeviceManager.getLocalDeviceList();
        RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
        helper.toggleRedPoint(isShowFlagAddDevice(updevices));

        // The router controller follows the activity lifecycle: onResume, onPause and onDestroy
        // are each forwarded to it.
        haierRouterCtrl.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        haierRouterCtrl.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        haierRouterCtrl.onDestroy();
    }

    private void initViews() {
        btnSmartScene = (ImageView) findViewById(R.id.btn_smart_scene);     // 智能
        btnAddDevice = (ImageView) findViewById(R.id.btn_add_device);       // 添加
        ivAddDevicePoint = (RedPointImageView) findViewById(R.id.iv_add_device_point);
        btnControlScene = (ImageView) findViewById(R.id.btn_control_scene); // 情景模式
        layoutScene = (LinearLayout) findViewById(R.id.layout_scene);       // 情景模式按钮
        btnAwayFromHome = (TextView) findViewById(R.id.btn_away_from_home);
        btnHotWash = (TextView) findViewById(R.id.btn_hot_wash);
        btnCleanAir = (TextView) findViewById(R.id.btn_clean_air);
        btnControlTheme = (ImageView) findViewById(R.id.btn_control_theme); // 主题
        listTheme = (RecyclerView) findViewById(R.id.list_theme);
        btnControlDevice = (ImageView) findViewById(R.id.btn_control_device);// 设备
        listDevice = (RecyclerView) findViewById(R.id.list_device);
        layoutUnsync = (RelativeLayout) findViewById(R.id.layout_unsync);   // 待同步
        btnUnsyncDevice = (TextView) findViewById(R.id.btn_unsync_device);
        ivUnsyncDevicePoint = (RedPointImageView) findViewById(R.id.iv_unsync_device_point);
        btnMoreDevice = (TextView) findViewById(R.id.btn_more_device);
    }

    /**
     * Builds the router entry locally instead of loading it from the cloud: its name comes from
     * R.string.router, its id and MAC are that name plus "_virtual_device", its status is created
     * with false, its type carries "HaierRouter", and all other fields are empty strings.
     */
    private void initHaierRouter() {
        final UpCloudDevice cloudDevice = new UpCloudDevice();
        String string = getString(R.string.router);

        cloudDevice.setName(string);
        String macStr = string + "_virtual_device";
        cloudDevice.setId(macStr);
        cloudDevice.setMac(macStr);

        UpCloudDeviceStatus status = new UpCloudDeviceStatus(false);
        cloudDevice.setStatus(status);

        UpCloudDeviceLocation location = new UpCloudDeviceLocation("", "", "");
        cloudDevice.setLocation(location);

        UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute("", "");
        cloudDevice.setAttribute(attribute);

        UpCloudDeviceType type = new UpCloudDeviceType("", "", "", "HaierRouter");
        cloudDevice.setType(type);

        UpCloudDeviceSmartLinkVersion smartLink = new UpCloudDeviceSmartLinkVersion("", "", "", "");
        UpCloudDeviceVersion version = new UpCloudDeviceVersion(smartLink, "");
        cloudDevice.setVersion(version);

        UpCloudDeviceBaseboardVersion baseboard = new UpCloudDeviceBaseboardVersion("", "");
        cloudDevice.setBaseboard(baseboard);

        haierRouter = new HaierRouter(this, cloudDevice);
        haierRouterCtrl = new RouterController(this, haierRouter);
        // The controller's view starts hidden; setHairRouterVisible shows it later only when the
        // router is running and the user is logged in.
        haierRouterCtrl.prepareCreate();
        haierRouterCtrl.getView().setVisibility(View.GONE);
        // The listener is set before onNetChange so that any status change that call reports
        // reaches onHairRouterStatusChange.
        haierRouter.setRouterStatusListener(this);
        haierRouter.onNetChange();
    }

    /**
     * mContext is assigned first because every later step and all the callbacks use it.
     */
    private void initDatas() {
        mContext = this;

        // 游客模式不显示任何数据
        if (!UserManager.getInstance(this).isLogin(this) && !UserUtil.currentUserIs360USer(mContext)){
            deviceTasteHolder = new DeviceTasteHolder(this, findViewById(R.id.rel_root));
            deviceTasteHolder.setVisible(true);
        } else{
            // 注册监听者消息
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.galdarix.uhome.uplus.manager_changed");
            intentFilter.addAction("com.galdarix.uhome.uplus.member_list_changed");
            intentFilter.addAction("com.galdarix.uhome.uplus.home_changed");
            registerReceiver(mChangedListener, intentFilter);

            // 第一次更新设备列表
            mProgressDialog = new MProgressDialog(mContext, false);
            // 设置强制退出监听器
            LogoutManager.getInstance().setOnForceLogoutListener(this);
            deviceTasteHolder = new DeviceTasteHolder(this, findViewById(R.id.rel_root));
            deviceTasteHolder.setVisible(false);
            // Ties the add-device red point to the UNREADDEVICE cause that onResume toggles.
            ivAddDevicePoint.addPointCause(new RedPoint(RedPoint.PointCause.UNREADDEVICE));
            // Runs before the adapter is created; while mCurrentUser is still null it returns at
            // once, so the first list usually arrives through later calls.
            updateList();

            mTabDeviceAdapter = new TabDeviceAdapter(this, mDeviceList);
            listTheme.setLayoutManager(new LinearLayoutManager(this));
            listTheme.setAdapter(mTabDeviceAdapter);

        }
    }

    private void addListeners() {
        btnSmartScene.setOnClickListener(this);
        btnAddDevice.setOnClickListener(this);
        btnControlScene.setOnClickListener(this);
        btnAwayFromHome.setOnClickListener(this);
        btnHotWash.setOnClickListener(this);
        btnCleanAir.setOnClickListener(this);
        btnControlTheme.setOnClickListener(this);
        btnControlDevice.setOnClickListener(this);
        btnUnsyncDevice.setOnClickListener(this);
        btnMoreDevice.setOnClickListener(this);
        ivAddDevicePoint.setOnVisibilityListener(this);
    }

    @Override
    public boolean onMsgReceiver(MsgInfo info, boolean flag) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 跳转至智能(情景)
            case R.id.btn_smart_scene:
                Intent smartScene = new Intent(this, SceneActivity.class);
                // checkLogin gets the intent and gates the start; only when it returns true is
                // SceneActivity started.
                if(UserUtil.checkLogin(this, smartScene)) {
                    startActivity(smartScene);
                }
                break;
            // 添加设备
            case R.id.btn_add_device:
                // This intent, with tab index 1 and scan type 2019, is only given to checkLogin;
                // what opens on success is the top-right popup menu, not this intent.
                Intent addDevice = new Intent(this, UPlusMainActivity.class);
                addDevice.putExtra("intent_tab_index", 1);
                addDevice.putExtra("type_scan", 2019);
                if(UserUtil.checkLogin(this, addDevice)) {
                    showTopRightPopWindow();
                }
                break;
            // 情景设置 - 分栏展开
            case R.id.btn_control_scene:
                showOrHide(layoutScene, btnControlScene);
                break;
            // 离家模式
            case R.id.btn_away_from_home:
                // The three scene buttons only show a toast with the scene name; no device command
                // is sent.
                Toast.makeText(this, getString(R.string.scene_away_from_home), Toast.LENGTH_SHORT).show();
                break;
            // 热洗模式
            case R.id.btn_hot_wash:
                Toast.makeText(this, getString(R.string.scene_hot_wash), Toast.LENGTH_SHORT).show();
                break;
            // 净化空气
            case R.id.btn_clean_air:
                Toast.makeText(this, getString(R.string.scene_clean_air), Toast.LENGTH_SHORT).show();
                break;
            // 主题设置 - 分栏展开
            case R.id.btn_control_theme:
                showOrHide(listTheme, btnControlTheme);
                break;
            // 设备设置 - 分栏展开
            case R.id.btn_control_device:
                showOrHide(listDevice, btnControlDevice);
                break;
            // 未同步设备
            case R.id.btn_unsync_device:
                Intent unsyncDevice = new Intent(this, DeviceNotSyncInfoActivity.class);
                startActivity(unsyncDevice);
                break;
            // 更多
            case R.id.btn_more_device:
                // Opens the mall page in a web window, with the key "haier_mall", POST submission
                // switched on and URL type 5.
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

    @Override
    public void onHairRouterStatusChange() {
        setHairRouterVisible();
    }

    @Override
    public void addThemePanel(UpLegacyDevice device) {

    }

    @Override
    public void removeThemePanel(final PositionPanelController themePanelCtrl) {

    }

    @Override
    public void refreshUi() {

    }

    /**
     * Dismissal is posted with runOnUiThread so the popup is closed on the main thread whichever
     * thread reports the logout; the check skips it when no popup exists or it is already closed.
     */
    @Override
    public void onLogoutStart() {
        if (topRightPopWindow != null && topRightPopWindow.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    topRightPopWindow.dismiss();
                }
            });

        }
    }

    // 设备列表需要重新加载或有变化时刷新
    private void updateList() {
        // The mCurrentUser guard has to come first: both it and mDeviceManager are assigned only
        // in onResume, so passing it means mDeviceManager is set too.
        if (mCurrentUser == null) return;

        // Loads only when the manager asks for a reload or its list differs from the shown list by
        // equals; if both hold the same devices and no reload is pending, nothing is requested and
        // no dialog appears.
        if (!(mDeviceManager.isReload() || !mDeviceManager.getDeviceList().equals(mDeviceList))) {
            return;
        }
        // The dialog is normally created in initDatas; this covers a call made before that
        // happened.
        if(mProgressDialog == null) {
            mProgressDialog = new MProgressDialog(mContext, false);
        }
        mProgressDialog.show(R.string.device_list_loading, false);
        mDeviceManager.refreshDeviceList(this, false, callback);
    }

    /**
     * The single result handler shared by updateList and getDeviceListFromServer, so both paths
     * update the screen the same way.
     */
    private UplusResultCallback<DeviceListResult> callback = new UplusResultCallback<DeviceListResult>() {
        @Override
        public void onResult(DeviceListResult result) {
            // A null result and any error other than SUCCESS take the same failure path.
            if (result == null || UpDeviceError.SUCCESS != result.getError()) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                new MToast(mContext, R.string.device_list_load_fail);
                // After a failure the trial holder and the guide appear only when the current user
                // has no devices and the router row is not visible, so a running router keeps the
                // empty-list view from showing.
                if (!(mCurrentUser.getDeviceManager().getDeviceList().size() >= 1)) {
                    if (haierRouterCtrl.getView().getVisibility() != View.VISIBLE) {
                        deviceTasteHolder.setVisible(true);
                        showGuideForDevice();
                    }
                }
            } else {
                // Refills the list shared with the adapter in place, then notifies it so both
                // theme and device rows redraw.
                mDeviceList.clear();
                mDeviceList.addAll(result.getDeviceList());
                mTabDeviceAdapter.notifyDataSetChanged();
                // The list guide screen opens once: the first time a non-empty list loads, after
                // which the dev_list_guide_page flag stays true and blocks it.
                if (!PreferencesUtils.getBoolean(mContext, "dev_list_guide_page") && mDeviceList.size() > 0) {
                    Intent intent = new Intent(mContext, TabDeviceListGuideActivity.class);
                    startActivity(intent);
                    PreferencesUtils.putBoolean(mContext, "dev_list_guide_page", true);
                }
            }
        }
    };


    /**
     * 加载待同步入口状态
     */
    private void showUnsyncDeviceEntrance() {
        // Asks the server for the user's devices waiting to sync and shows the entry button when
        // that list is non-empty.
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        DevServiceManager.getInstance().getUnbindingDeviceList(mContext, userId, new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult result) {
                // Results of any other type, empty lists and failures all leave the button's
                // visibility as it was; this method never hides it.
                if (result instanceof UplusDeviceSyncResult) {
                    List<DevSyncDataInfo> syncData = ((UplusDeviceSyncResult) result).getSyncDataInfos();
                    boolean visibility = (syncData != null && syncData.size() > 0);
                    if (visibility) {
                        btnUnsyncDevice.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
            }

        });
    }

    // 分栏列表展开/隐藏
    private void showOrHide(View targetView, View controlView) {
        // GONE rather than INVISIBLE, so a folded panel also gives up its space; the control's
        // selected state mirrors whether its panel is open.
        boolean shown = targetView.getVisibility() == View.VISIBLE;
        if(shown) {
            targetView.setVisibility(View.GONE);
            controlView.setSelected(false);
        }else {
            targetView.setVisibility(View.VISIBLE);
            controlView.setSelected(true);
        }
    }

    // 右上角加号菜单
    private void showTopRightPopWindow() {
        // Any popup already on screen is closed first so that only one menu exists at a time.
        if (topRightPopWindow != null && topRightPopWindow.isShowing()) {
            topRightPopWindow.dismiss();
        }
        // Logged-in users who are not managers get the menu without the add-device item and its
        // divider; everyone else, guests included, gets both items.
        if (UserManager.getInstance(this).isLogin(this) && !UserManager.getInstance(this).getCurrentUser().isManager()) {
            // 非管理员隐藏添加设备项
            topRightPopWindow = new CustomPopupWindow(this, R.layout.view_add_device_pop, 50, 100);
            View addDeviceItem = topRightPopWindow.getContentView().findViewById(R.id.btn_item_add_device);
            View lineItemDivide = topRightPopWindow.getContentView().findViewById(R.id.device_pop_item_line);
            addDeviceItem.setVisibility(View.GONE);
            lineItemDivide.setVisibility(View.GONE);

        } else {
            topRightPopWindow = new CustomPopupWindow(this, R.layout.view_add_device_pop, 100, 100);
            View addDeviceItem = topRightPopWindow.getContentView().findViewById(R.id.btn_item_add_device);
            View lineItemDivide = topRightPopWindow.getContentView().findViewById(R.id.device_pop_item_line);
            addDeviceItem.setVisibility(View.VISIBLE);
            lineItemDivide.setVisibility(View.VISIBLE);
        }
        // One listener serves both menu items; each click is logged to analytics under
        // TabDeviceListActivity before it is routed.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsV200.onClick(mContext, TabDeviceListActivity.class, v.getId());

                switch (v.getId()) {
                    case R.id.btn_item_add_device:
                        jumpToAddDevice(new Intent());
                        topRightPopWindow.dismiss();
                        break;
                    case R.id.btn_item_wipe_login:
                        Intent wipeLoginActivity = new Intent(mContext, LoginScannerActivity.class);
                        wipeLoginActivity.putExtra("type_scan", 2019);
                        topRightPopWindow.dismiss();
                        // The popup is closed before the login check, so it goes away even when
                        // checkLogin does not allow the scanner to start.
                        if (UserUtil.checkLogin(mContext, wipeLoginActivity)) {
                            startActivity(wipeLoginActivity);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        topRightPopWindow.getContentView().findViewById(R.id.btn_item_add_device).setOnClickListener(onClickListener);
        topRightPopWindow.getContentView().findViewById(R.id.btn_item_wipe_login).setOnClickListener(onClickListener);
        topRightPopWindow.showAsDropDown(btnAddDevice, -130, 30);
    }

    // 增加设备
    private void jumpToAddDevice(Intent intent) {
        // A new serial number from the current time in milliseconds is stored in
        // AnalyticsV200.serialNumber for each add-device flow.
        String serialNumber = String.valueOf(System.currentTimeMillis());
        AnalyticsV200.serialNumber = serialNumber;
        Intent addDeviceIntent = new Intent(mContext, DeviceChooseStyleActivity.class);
        if(UserUtil.checkLogin(mContext, addDeviceIntent)){
            startActivity(addDeviceIntent);
        }

        // The add button is disabled for 3000 ms and re-enabled by a Handler created on the main
        // thread, so repeated taps in that window cannot open the flow twice.
        btnAddDevice.setEnabled(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                btnAddDevice.setEnabled(true);
            }
        }, 3000);

        DeviceManager deviceManager = DeviceManager.getInstance();
        List<UpLegacyDevice> updevices = deviceManager.getLocalDeviceList();

        // Saving the current local MACs means isShowFlagAddDevice returns false until a device
        // with an unsaved MAC appears.
        handleAddDevice(updevices);
    }

    /**
     * Returns true only for a logged-in manager who has local devices and has the
     * add_device_switch preference on, and only when at least one local device MAC is missing from
     * the saved key_unbinding_device list.
     */
    private boolean isShowFlagAddDevice(List<UpLegacyDevice> updevices){
        List<String> macList = new ArrayList<>();
        if (!UserManager.getInstance(mContext).isLogin(mContext)){
            return false;
        }else if (!UserManager.getInstance(mContext).getCurrentUser().isManager()){
            return false;
        }else if (updevices.isEmpty()){
            return false;
        }else if (!PreferencesUtils.getBoolean(mContext, "add_device_switch")){
            return false;
        }else{
            for (int i = 0; i < updevices.size(); i++) {
                UpLegacyDevice ud = updevices.get(i);
                macList.add(ud.getMac());
            }
            String shareMacString = PreferencesUtils.getString(mContext, "key_unbinding_device", "");
            // The stored string ends with a comma, and split drops the trailing empty entry:
            // "A,B," becomes ["A","B"].
            String[] sharpMacArray = shareMacString.split(",");
            int count = 0;
            // Counts local MACs found in the saved list; each local entry is counted once,
            // duplicates included. With devices A, B and C and the saved text "A,B,", count is 2
            // against 3 MACs, so the red point shows.
            for (int j = 0; j < macList.size(); j++) {
                String mac = macList.get(j);
                for (String aSharpMacArray : sharpMacArray) {
                    if (mac.equals(aSharpMacArray)) {
                        ++count;
                        break;
                    }
                }
            }

            if (count == macList.size()) {
                return false;
            }else{
                return true;
            }
        }
    }

    /**
     * Joins every MAC with a comma after each one and overwrites the saved list, so devices A and
     * B are stored as "A,B,"; an empty list stores an empty string.
     */
    private void handleAddDevice(List<UpLegacyDevice> updevices) {
        List<String> macList = new ArrayList<>();
        for (int i = 0; i < updevices.size(); i++) {
            UpLegacyDevice ud = updevices.get(i);
            macList.add(ud.getMac());
        }
        String shareMacString = "";
        for (String mac : macList) {
            shareMacString += mac + ",";
        }

        PreferencesUtils.putString(mContext, "key_unbinding_device", shareMacString);
    }

    private void setHairRouterVisible() {
        // The router row shows only while the router reports RUNNING and a user is logged in; any
        // other status, or a guest, hides it.
        boolean deviceOnline = (haierRouter.getDeviceStatus() == UpDeviceStatus.RUNNING);
        boolean isLogin = UserManager.getInstance(this).isLogin(this);
        if (deviceOnline && isLogin) {
            haierRouterCtrl.getView().setVisibility(View.VISIBLE);
        } else {
            haierRouterCtrl.getView().setVisibility(View.GONE);
        }
    }

    /**
     * Unlike updateList, this skips the reload and equality check and shows no progress dialog,
     * and it passes true where updateList passes false; with no current user or no device manager
     * it does nothing.
     */
    private void getDeviceListFromServer() {
        if(mCurrentUser != null) {
            DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
            if (deviceManager != null) {
                deviceManager.refreshDeviceList(this, true, callback);
            }
        }
    }

    private void showGuideForDevice() {
        // The guide opens only while the guide_for_device preference is false, which it is by
        // default.
        boolean isDeviceGuide = PreferencesUtils.getBoolean(this, "guide_for_device", false);
        if (!isDeviceGuide) {
            startActivity(new Intent(this, GuideForDeviceActivity.class));
        }
    }

    @Override
    public void onVisible(View redPointImageView, boolean visible) {
        redPointImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
