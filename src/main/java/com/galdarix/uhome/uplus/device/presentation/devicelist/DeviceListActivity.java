/*
 * Shows the user's devices as cards in a scrolling screen, grouped either by category or by
 * room/position within a chosen family, and acts as the view side of DeviceListContract. The
 * DeviceListPresenter built in onCreate drives the screen by calling back into view methods such
 * as addDevCardBy, moveDevCard, addDevicesToPositionCard, setFamilyList and showDeviceListInMode,
 * while clicks and family picks are forwarded to it. Card views and their controllers are kept in
 * maps keyed by device identify, and position panels in a list, so lifecycle events can be passed
 * on to each controller and cards can be removed later. Receivers for family events, device
 * bind/unbind and login/logout are registered in onCreate and released in onDestroy, and they
 * trigger refreshes. A Bluetooth, location-permission and GPS check chain ends in initBle on the
 * toothbrush controller captured when its card was added.
 */
package com.galdarix.uhome.uplus.device.presentation.devicelist;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.Node;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.PositionPanelController;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.database.ToothBrushDataBsaeUtils;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.list.ToothBrushController;
import com.galdarix.uhome.uplus.device.presentation.unsyncdevice.DeviceSyncInfoActivity;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;
import com.galdarix.uhome.uplus.baseInit.pushmessage.JsonDataSeeker;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.CustomPopupWindow;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListActivity extends Activity implements DeviceListContract.View, View.OnClickListener {

    /**
     * Analytics event id logged by onClick when either of the two add-bind views is tapped.
     */
    public static final String BIND_DEVICE_ADD_BUTTON = "1004901038";
    /**
     * Request code checked in onActivityResult, where a returned Family in the "data" extra
     * becomes the presenter's current family.
     */
    public static final int SELECTED_FAMILY = 2020;
    /**
     * Analytics event id logged by onClick when the bottom add button is tapped.
     */
    private static final String BIND_DEVICE_ADD = "1004003000";
    /**
     * Logged on every call to showDeviceListInMode, whichever mode is shown.
     */
    private static final String ENTER_SMART_SCENE_EVENT = "1004102000";
    /**
     * Logged by jumpDeviceScanPage before the login check, so it is sent even when the scanner is
     * not started.
     */
    private static final String SCAN_DEVICE_TO_ADD_EVENT = "1004101000";
    private static final String LEARN_MORE_URL = "http://oss.vendor.example:7558/mall/article/html/20170110163654214.html";
    /**
     * Login and logout actions are received through a system-wide receiver, not the local
     * broadcast manager used for family and device events.
     */
    private static final String INTENT_ACTION_LOGOUT_SUCCESS = "com.galdarix.uhome.uplus.intent.action.logout.success";
    private static final String INTENT_ACTION_LOGIN_SUCCESS = "com.galdarix.uhome.uplus.intent.action.login.success";
    /**
     * Request code for the fine-location permission request whose answer arrives in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 1;
    /**
     * Request code for the location-settings screen; on return, onActivityResult checks GPS again.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 2;
    private MProgressDialog mProgressDialog;
    private LinearLayout mLayoutDevCard;//设备列表
    private LinearLayout mLayoutNotSupportCard;
    private RelativeLayout mLayoutTitle;
    private LinearLayout mLayoutHomeCard;//房间视图
    private LinearLayout mLayoutPositionCard;//房间设备区域
    private LinearLayout mLayoutSceneCard;
    private SwipeScrollView mScrollView;
    private ImageView mBtnDevListModeToggle;//返回按钮
    private View mBtnUnBindDevice;
    private TextView mBtnMore;
    private View mAddDeviceBind;
    private View mAddDeviceBindText;
    private ImageView mBtnBottomAdd;
    private TextView mTvTitle;//界面标题

    // 家庭选择器
    private CustomPopupWindow titlePopWindow;
    /**
     * Families shown by the title picker; setFamilyList clears and refills this same list object
     * before notifying mDeviceFamilyAdapter, and the picker's item click indexes into it by
     * position.
     */
    private List<Family> mMyFamilies = new ArrayList<>();
    private DeviceFamilyAdapter mDeviceFamilyAdapter;

    private DeviceListContract.Presenter mPresenter;
    /**
     * Card views keyed by DeviceInfo.getIdentify(); addDevCard and deleteDevCardBy always update
     * this map and mDevControllerMap together.
     */
    private Map<String, View> mDevCardMap;
    /**
     * Controllers for the cards in mDevCardMap, with the same keys; the lifecycle callbacks go
     * through this map.
     */
    private Map<String, AbsDeviceController> mDevControllerMap;
    private LinearLayout mLayoutOrderCard; //预约设备
    private LinearLayout mLayoutNonIntelligentCard;//非智能设备
    private LinearLayout mLayoutSmartCard;//智能设备
    private LinearLayout mLayoutOtherCard;//其他设备
    private LinearLayout mLayoutUnBindCard;//未绑定设备
    /**
     * Demo overlay that the presenter shows or hides through showDeviceExperiencePage; it starts
     * hidden.
     */
    private DeviceTasteHolder deviceTasteHolder;
    private SmartSceneCard mSmartSceneCard;

    // 红点
    private String redPointKey = "UNSYNC_DEVICES-DeviceList";
    /**
     * Position panel controllers in the order they were added; lifecycle loops skip null entries,
     * and removeAllPositionCard destroys and clears them.
     */
    private ArrayList<PositionPanelController> mPositionControllerList;
    /**
     * Set only by addDevCard for one specific device type id and used by the Bluetooth and GPS
     * paths to call initBle.
     */
    private ToothBrushController toothBrushController;
    /**
     * Position card views keyed by panel location; written by addPositionCard and cleared by
     * removeAllPositionCard.
     */
    private Map<String, View> mPositionCardMap;
    private TextView noDeviceTv;
    /**
     * Field initializers run before onCreate, so this receiver exists when
     * registerFamilyEventReceiver registers it; it passes the "data" string extra to
     * handleFamilyEvent.
     */
    private BroadcastReceiver familyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.galdarix.uhome.uplus.family.event")) {
                String content = intent.getStringExtra("data");
                handleFamilyEvent(content);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_device_list);
        // Opens the toothbrush history database helper with this file name before any card or
        // presenter is created.
        ToothBrushDataBsaeUtils.initHelper(this, "tooth_history.db");
        initViews();
        mProgressDialog = new MProgressDialog(this, false);
        // The activity is passed both as context and as view; the presenter is not started here
        // but in onResume.
        mPresenter = new DeviceListPresenter(this, this);
        mDevCardMap = new HashMap<>();
        mPositionControllerList = new ArrayList<>();
        mDevControllerMap = new HashMap<>();
        mPositionCardMap = new HashMap<>();
        RedPointManager redPointManager = RedPointManager.getInstance();
        // Prepares the red point tree, attaches a child node for redPointKey under
        // "UNSYNC_DEVICES", and binds the unsync entry's iv_new_message image to it; search must
        // find the parent node for addChildren to work.
        RedPointManager.prepareToCreateRedPointTree();
        redPointManager.getRedPointTree().search("UNSYNC_DEVICES").addChildren(Node.of(redPointKey));
        // mBtnUnBindDevice comes from initViews, which must already have run.
        redPointManager.registerRedPointView(redPointKey, mBtnUnBindDevice.findViewById(R.id.iv_new_message));

        // Adds the unread-device point under DEVICE_TAB only when it is missing, so creating the
        // screen again does not add it twice.
        if (redPointManager.getRedPointTree().search("UNREAD_DEVICE") == null) {
            redPointManager.addRedPoint("UNREAD_DEVICE", "DEVICE_TAB");
        }
        // All three receivers are unregistered in onDestroy; removing one registration without the
        // other would leave a receiver attached or fail to unregister.
        registerFamilyEventReceiver();
        registerDeviceEventReceiver();
        registerLoginReceiver();
    }

    /**
     * Looks up the views, sends every button click to onClick, and starts in the all-devices
     * state: scene and home containers hidden, fixed title text, and a title that is not clickable
     * and has no arrow. This matches the non-HOME branch of showDeviceListInMode.
     */
    private void initViews() {
        mLayoutDevCard = (LinearLayout) findViewById(R.id.layout_dev_card);
        mLayoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        mLayoutHomeCard = (LinearLayout) findViewById(R.id.layout_home_card);
        mLayoutPositionCard = (LinearLayout) findViewById(R.id.layout_position_card);
        mLayoutSceneCard = (LinearLayout) findViewById(R.id.layout_scene_card);
        mLayoutSceneCard.setVisibility(View.GONE);
        mScrollView = (SwipeScrollView) findViewById(R.id.scroll_device_list);
        mLayoutOrderCard = (LinearLayout) findViewById(R.id.layout_order_card);
        mLayoutNotSupportCard = (LinearLayout) findViewById(R.id.layout_not_support_card);
        mLayoutNonIntelligentCard = (LinearLayout) findViewById(R.id.layout_non_intelligent_card);
        mLayoutSmartCard = (LinearLayout) findViewById(R.id.layout_smart_card);
        mLayoutOtherCard = (LinearLayout) findViewById(R.id.layout_other_card);
        mLayoutUnBindCard = (LinearLayout) findViewById(R.id.layout_unbind_card);
        noDeviceTv = (TextView) findViewById(R.id.tv_no_device_tip);
        mBtnDevListModeToggle = (ImageView) findViewById(R.id.iv_all_device);
        mBtnUnBindDevice = findViewById(R.id.layout_go_unsync);
        mBtnMore = (TextView) findViewById(R.id.tv_more_device);
        mAddDeviceBind = findViewById(R.id.device_add_bind_view);
        mAddDeviceBindText = findViewById(R.id.tv_device_add_bind_view);
        mBtnBottomAdd = (ImageView) findViewById(R.id.add_device);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnDevListModeToggle.setOnClickListener(this);
        mBtnUnBindDevice.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        mAddDeviceBind.setOnClickListener(this);
        mAddDeviceBindText.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mBtnBottomAdd.setOnClickListener(this);
        // The demo overlay is built on the root layout and hidden until the presenter asks for it.
        deviceTasteHolder = new DeviceTasteHolder(this, findViewById(R.id.rel_root));
        deviceTasteHolder.setVisible(false);
        mLayoutHomeCard.setVisibility(View.GONE);
        initFamilyPopWindow();
        mTvTitle.setText(getString(R.string.all_device));
        mTvTitle.setClickable(false);
        mTvTitle.setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each device controller and each non-null position controller is resumed first, then the
        // presenter starts again; this runs on every return to the screen, not only after
        // creation.
        for (String identify : mDevControllerMap.keySet()) {
            mDevControllerMap.get(identify).onResume();
        }
        for (int i = 0; i < mPositionControllerList.size(); i++) {
            if (mPositionControllerList.get(i) != null) {
                mPositionControllerList.get(i).onResume();
            }
        }
        mPresenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scroll view is told to animate back before the controllers are paused.
        mScrollView.itemSmoothBack();
        for (String identify : mDevControllerMap.keySet()) {
            mDevControllerMap.get(identify).onPause();
        }
        for (int i = 0; i < mPositionControllerList.size(); i++) {
            if (mPositionControllerList.get(i) != null) {
                mPositionControllerList.get(i).onPause();
            }
        }
        // The unsync red point count is reset on each pause; showUnBindDeviceEntrance raises it
        // again on the next show.
        RedPointManager.getInstance().resetRedPointCount(redPointKey);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys every controller and the demo overlay, then releases the three receivers
        // registered in onCreate.
        for (String identify : mDevControllerMap.keySet()) {
            mDevControllerMap.get(identify).onDestroy();
        }
        for (int i = 0; i < mPositionControllerList.size(); i++) {
            if (mPositionControllerList.get(i) != null) {
                mPositionControllerList.get(i).onDestroy();
            }
        }
        deviceTasteHolder.onDestroy();
        unregisterFamilyEventReceiver();
        unregisterDeviceEventReceiver();
        unRegisterLoginReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two request-code checks are independent ifs; a null result intent leaves the current
        // family unchanged.
        if (requestCode == SELECTED_FAMILY) {
            if (data != null) {
                Family myFamily = (Family) data.getSerializableExtra("data");
                mPresenter.changeCurFamilyTo(myFamily);
            }
        }
        // After the user returns from location settings, GPS is checked again and Bluetooth is
        // started only if it is now on; otherwise nothing happens.
        if (requestCode == REQUEST_CODE_OPEN_GPS) {
            if (checkGPSIsOpen()) {
                toothBrushController.initBle();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled; each granted entry goes to
        // onPermissionGranted by matching permissions[i] with grantResults[i]. Denied entries and
        // an empty result array do nothing.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_LOCATION:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted(permissions[i]);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 权限检查
     */
    public void checkPermissions() {
        // Bluetooth must already be on; if it is off, a toast is shown and no permission is
        // checked or requested.
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        if (!blueadapter.isEnabled()) {
            Toast.makeText(this, getString(R.string.please_open_blue), Toast.LENGTH_LONG).show();
            return;
        }
        // Only fine location is checked. A granted permission continues the chain at once; missing
        // ones are requested in one batch, and the answer comes back in
        // onRequestPermissionsResult. For example, if the permission is already granted, no dialog
        // appears and the GPS check runs now.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            ActivityCompat.requestPermissions(this,
                    deniedPermissions,
                    REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // From Android 6.0 (API 23) on, GPS must be on before initBle; if it is off, the
                // location settings screen is opened for a result. Below API 23, initBle runs at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkGPSIsOpen()) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                    } else {
                        toothBrushController.initBle();
                    }
                } else {
                    toothBrushController.initBle();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    private boolean checkGPSIsOpen() {
        // Returns false when the location service is unavailable; only the GPS provider is
        // checked, not the network provider.
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The bottom add button and the two add-bind views call the same presenter method but log
        // different analytics ids. The iv_all_device button closes this screen, and a title tap
        // opens the family picker.
        if (id == R.id.add_device) {
            mPresenter.addNewDevice();
            Analytics.onEvent(this, BIND_DEVICE_ADD);
        } else if (id == R.id.iv_all_device) {
            finish();
        } else if (id == R.id.layout_go_unsync) {
            mPresenter.browseUnBindDevList();
        } else if (id == R.id.tv_more_device) {
            mPresenter.learnMore();
        } else if (id == R.id.tv_title) {
            showTitlePopWindow();
        } else if (id == R.id.device_add_bind_view || id == R.id.tv_device_add_bind_view) {
            mPresenter.addNewDevice();
            Analytics.onEvent(this, BIND_DEVICE_ADD_BUTTON);
        }
    }


    /**
     * 添加设备卡片
     */
    private void addDevCard(LinearLayout layout, AbsDeviceController controller, DeviceInfo deviceInfo) {

        // Cards with this type id are cast to ToothBrushController and kept for the Bluetooth
        // flow, so the factory must build that controller type for this id. A later card of the
        // same type replaces the stored reference.
        if ("2004b1400c124204350119cfdd26e50000006bdf43ac9c9d93a0a30de9bb65c0".equals(deviceInfo.getTypeId())) {
            toothBrushController = (ToothBrushController) controller;
        }
        // prepareCreate must run before getView returns the card view.
        controller.prepareCreate();
        View card = controller.getView();
        // Each card is full width and wraps its content, with a bottom margin of 20 raw pixels,
        // not dp.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.bottomMargin = 20;
        card.setLayoutParams(lParams);
        String identify = deviceInfo.getIdentify();
        // The card is tagged with its identify; HashMap.put replaces any earlier view and
        // controller stored under the same identify.
        card.setTag(identify);
        mDevCardMap.put(identify, card);
        mDevControllerMap.put(identify, controller);
        layout.addView(card);
        // Once the card is in the layout, its family is resolved from mMyFamilies and the
        // unread-device red point is recalculated.
        updateCardFamily(controller);

        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(this);
    }

    /**
     * Follows addDevCard but keys the view by the panel's location, adds the controller to the
     * list, and does no family lookup.
     */
    private void addPositionCard(LinearLayout layout, PositionPanelController controller) {
        controller.prepareCreate();
        View card = controller.getView();
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.bottomMargin = 20;
        card.setLayoutParams(lParams);
        String location = controller.getPanelLocation();
        card.setTag(location);
        mPositionCardMap.put(location, card);
        mPositionControllerList.add(controller);
        layout.addView(card);
    }

    private void updateCardFamily(AbsDeviceController controller) {

        // 根据设备所属的家庭ID，从家庭列表中找到对应的家庭
        if (controller != null) {
            // An empty family id is used when the controller has no view model or device info, and
            // it usually matches no family.
            Family device_family = null;
            String deviceFamilyId = "";
            if (controller.getDeviceVM() != null && controller.getDeviceVM().getDeviceInfo() != null) {
                deviceFamilyId = controller.getDeviceVM().getDeviceInfo().getRelation().getFamilyId();
            }

            // The match ignores case, so a device family id "ab" matches a family whose id is
            // "AB"; with no match, updateFamilyInfo receives null.
            for (Family family : mMyFamilies) {
                if (family.getFamilyId().equalsIgnoreCase(deviceFamilyId)) {
                    device_family = family;
                    break;
                }
            }

            controller.updateFamilyInfo(device_family);
        }
    }

    @Override
    public void showQueryDateError() {
        new MToast(this, getString(R.string.third_get_data_failed));
    }

    @Override
    public void showLoadDevListError() {
        new MToast(this, R.string.device_list_load_fail);
    }

    @Override
    public void showNoNetworkError() {
        new MToast(this, R.string.network_none);
    }

    @Override
    public void setPresenter(DeviceListContract.Presenter presenter) {
    
    }

    /**
     * Sets whether the back image that closes the screen responds to clicks.
     */
    @Override
    public void setListModeChangeable(Boolean active) {
        mBtnDevListModeToggle.setClickable(active);
    }

    /**
     * Single-button alert; its message and button text are set after show(), on the views the
     * dialog exposes.
     */
    private void showAlert(String msg) {
        MAlertDialog alert = new MAlertDialog(this, 1, null);
        alert.show();
        alert.getMsg().setText(msg);
        alert.getRightButton().setText(R.string.haveknow);
    }

    private void initFamilyPopWindow() {

        // The adapter is rebuilt on every call, but the popup, with a height of 300, is built only
        // once while titlePopWindow is null.
        mDeviceFamilyAdapter = new DeviceFamilyAdapter(this, mMyFamilies);
        if (titlePopWindow == null) {
            int popHeight = 300;
            titlePopWindow = new CustomPopupWindow(this, R.layout.view_family_list_item, popHeight);
            View view = titlePopWindow.getContentView();
            ListView list_family = (ListView) view.findViewById(R.id.list_family);
            LinearLayout layout_pop = (LinearLayout) view.findViewById(R.id.layout_pop);
            // Tapping the popup's outer layout just dismisses it.
            layout_pop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    titlePopWindow.dismiss();

                }
            });
            list_family.setAdapter(mDeviceFamilyAdapter);
            list_family.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {

                    // The click position indexes mMyFamilies directly; the choice updates the
                    // title, the presenter's current family and the smart scene card, in that
                    // order.
                    titlePopWindow.dismiss();
                    Family family = mMyFamilies.get(position);
                    String familyName = family.getFamilyName();
                    mTvTitle.setText(familyName);
                    mPresenter.changeCurFamilyTo(family);
                    changeSmartScenesCardFamilyTo(family);
                }
            });
        }
    }

    @Override
    public void setFamilyList(List<Family> familyList) {

        // A null list is treated as empty, and the list is refilled in place rather than replaced.
        mMyFamilies.clear();
        if (familyList != null) {
            mMyFamilies.addAll(familyList);
        }

        mDeviceFamilyAdapter.notifyDataSetChanged();
        // 家庭列表发生改变时更新
        for (Map.Entry<String, AbsDeviceController> item : mDevControllerMap.entrySet()) {
            updateCardFamily(item.getValue());
        }
    }

    @Override
    public void setFamilyTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public void showLoadingIndicator(Boolean isVisible) {
        if (isVisible) {
            mProgressDialog.show(R.string.device_list_loading, false);
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showDeviceExperiencePage(Boolean isVisible) {
        deviceTasteHolder.setVisible(isVisible);
    }

    @Override
    public void showNoDeviceTips(boolean isVisible) {
        noDeviceTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void changeSmartScenesCardFamilyTo(Family family) {

        // A null family removes the scene card view and destroys its object. Otherwise the card is
        // created on first use and only switched to the new family after that.
        if (family == null) {
            mLayoutSceneCard.removeAllViews();
            if (mSmartSceneCard != null) {
                mSmartSceneCard.destroy();
                mSmartSceneCard = null;
            }
        } else {
            if (mSmartSceneCard == null) {
                mSmartSceneCard = new SmartSceneCard(this, family.getFamilyId(), family.getFamilyName());
                View view = mSmartSceneCard.getView();
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lParams.bottomMargin = 20;
                view.setLayoutParams(lParams);
                mLayoutSceneCard.addView(view);
            } else {
                mSmartSceneCard.changeFamilyTo(family);
            }
        }
    }

    @Override
    public void showDeviceListInMode(DeviceListContract.ListMode mode) {
        //功能分析
        Analytics.onEvent(this, ENTER_SMART_SCENE_EVENT);
        if (mode == DeviceListContract.ListMode.HOME) {
            // setCompoundDrawables uses the drawable's current bounds, so the bounds are set first
            // from its minimum width and height. The arrow marks the title as a picker that can
            // now be tapped.
            Drawable drawable = getResources().getDrawable(R.drawable.sync_uncheck_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvTitle.setCompoundDrawables(null, null, drawable, null);
            mTvTitle.setClickable(true);
            // HOME mode shows the room container instead of the category container; any other mode
            // restores the initial all-devices title state from initViews.
            mLayoutDevCard.setVisibility(View.GONE);
            mLayoutHomeCard.setVisibility(View.VISIBLE);
        } else {
            mLayoutHomeCard.setVisibility(View.GONE);
            mLayoutDevCard.setVisibility(View.VISIBLE);
            mTvTitle.setText(getString(R.string.all_device));
            mTvTitle.setClickable(false);
            mTvTitle.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void showUnBindDeviceEntrance(Boolean isVisible) {
        // Each show raises the red point count and each hide lowers it, so repeated calls with
        // true raise the count again each time.
        if (isVisible) {
            mBtnUnBindDevice.setVisibility(View.VISIBLE);
            RedPointManager.getInstance().increaseRedPointCount(redPointKey);
        } else {
            RedPointManager.getInstance().decreaseRedPointCount(redPointKey);
            mBtnUnBindDevice.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeviceDevCardGuide() {
        // The guide screens use explicit intents that are also limited to the app's package.
        Intent intent = new Intent(this, TabDeviceListGuideActivity.class);
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void showDeviceListGuide() {
        Intent intent = new Intent(this, GuideForDeviceActivity.class);
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void showFirstBindShareGuide() {
        Intent intent = new Intent(this, FirstBindDeviceGuideActivity.class);
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void addDevCardBy(DeviceListContract.SortType controllerType, DeviceInfo deviceInfo) {
        // The controller is built before the filter, so a device whose id contains "-" (for
        // example "abc-1") gets a controller but no card. A null device id is still added.
        LinearLayout layout = getLinearLayoutBy(controllerType);
        AbsDeviceController controller = DeviceCardFactory.buildControllerBy(this, deviceInfo, controllerType);
        String realTypeId = deviceInfo.getDeviceId();
        // 设备ID中含有"-"的设备不添加卡片
        if (realTypeId == null || !realTypeId.contains("-")) {
            addDevCard(layout, controller, deviceInfo);
        }
    }

    private LinearLayout getLinearLayoutBy(DeviceListContract.SortType controllerType) {
        LinearLayout layout;
        // Any sort type not listed here, including ones added later, falls into the "other"
        // container.
        switch (controllerType) {
            case ORDER:
                layout = mLayoutOrderCard;
                break;
            case UNBIND:
                layout = mLayoutUnBindCard;
                break;
            case NOT_SUPPORT:
                layout = mLayoutNotSupportCard;
                break;
            case SMART:
                layout = mLayoutSmartCard;
                break;
            case UN_INTELLIGENT:
                layout = mLayoutNonIntelligentCard;
                break;
            default:
                layout = mLayoutOtherCard;
                break;
        }
        return layout;
    }

    @Override
    public void deleteDevCardBy(DeviceListContract.SortType controllerType, String identify) {
        LinearLayout layout = getLinearLayoutBy(controllerType);
        // Nothing happens when no card is stored for the identify. Otherwise its animation is
        // cleared, it is removed from the container for the given type and from both maps, and its
        // controller is destroyed.
        View card = mDevCardMap.get(identify);
        if (card != null) {
            card.clearAnimation();
            layout.removeView(card);
            mDevCardMap.remove(identify);
            AbsDeviceController controller = mDevControllerMap.remove(identify);
            if (controller != null) {
                controller.onDestroy();
            }
        }
    }

    @Override
    public void moveDevCard(DeviceListContract.SortType fromControllerType, DeviceListContract.SortType toControllerType,
                            DeviceInfo deviceInfo) {
        // The old card and controller are destroyed and a new controller is built for the target
        // category; the identify stays the same.
        deleteDevCardBy(fromControllerType, deviceInfo.getIdentify());
        addDevCardBy(toControllerType, deviceInfo);
    }

    @Override
    public void addDevicesToPositionCard(String location, List<DeviceInfo> deviceList) {
        // Each call creates a fresh panel; only devices that DeviceUtils reports as supported are
        // added to it.
        PositionPanelController panelController = new PositionPanelController(this);

        for (int index = 0; index < deviceList.size(); index++) {
            boolean isSupportDevice = DeviceUtils.isSupportedDevice(deviceList.get(index));
            if (isSupportDevice) {
                panelController.addDevice(deviceList.get(index));
            }
        }
        List<AbsDeviceController> cardList = panelController.getCardList();
        // The panel is attached and tracked only if it got at least one card; for example, a list
        // with no supported device adds nothing and the panel is not tracked.
        if (cardList.size() != 0) {
            addPositionCard(mLayoutPositionCard, panelController);
        }

    }

    @Override
    public void removeAllPositionCard() {
        // Clears the room container's views, destroys every panel controller, and empties both the
        // list and the location map.
        mLayoutPositionCard.removeAllViews();
        for (PositionPanelController controller : mPositionControllerList) {
            controller.onDestroy();
        }
        mPositionControllerList.clear();
        mPositionCardMap.clear();
    }

    @Override
    public void jumpDeviceScanPage() {
        //功能分析
        Analytics.onEvent(this, SCAN_DEVICE_TO_ADD_EVENT);

        // The scanner is opened by action string and started only when checkLogin returns true for
        // this intent.
        Intent intent = new Intent("com.galdarix.uhome.uplus.scan.DeviceCodeScannerActivity");
        if (AuthHelper.getInstance().checkLogin(this, intent)) {
            intent.setPackage("com.galdarix.uhome.uplus");
            startActivity(intent);
        }
    }

    @Override
    public void showUnBindDeviceListPage() {
        Intent intent = new Intent(this, DeviceSyncInfoActivity.class);
        // Opens the unsync list with isComeFrom set to 0 and in a new task.
        intent.putExtra("isComeFrom", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void showLearnMorePage() {
        WebParam webparam = new WebParam(false, true);
        WebViewLauncher.getInstance().launchWebView(this, LEARN_MORE_URL, webparam);
    }

    private void showTitlePopWindow() {

        // Logged at error level on every title tap; the picker opens only when the adapter holds
        // at least one family, and a second tap closes it.
        Log.logger().error("DLA.showTitlePopWindow");
        if (titlePopWindow.isShowing()) {
            titlePopWindow.dismiss();
        } else {
            if (mDeviceFamilyAdapter.getCount() > 0) {
                titlePopWindow.showAsDropDown(mLayoutTitle);
            }
        }
    }


    private void registerFamilyEventReceiver() {

        IntentFilter intentFilter = new IntentFilter("com.galdarix.uhome.uplus.family.event");
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // process arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(familyEventReceiver, intentFilter);
    }

    private void unregisterFamilyEventReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(familyEventReceiver);
    }

    private void handleFamilyEvent(String obj) {

        JSONObject content;
        String apiType;

        // The type is read from the nested path body.extData.api.apiType; malformed JSON is logged
        // and the event is ignored.
        try {
            content = new JSONObject(obj);
            apiType = JsonDataSeeker.seekStringData(content, "body.extData.api.apiType");
        } catch (JSONException e) {
            Log.logger().error("Parse FAMILY_EVENT data failed.", e);
            return;
        }

        switch (apiType) {
            // A member joining or leaving refreshes both devices and families; member deletion and
            // device-share changes refresh only devices; any other type is ignored.
            case "ADD_FAMILY_MEMBER":
            case "MEMBER_LEAVE_FAMILY":
                Log.logger().debug("Receive FAMILY_EVENT. Refresh device list and family list.");
                mPresenter.refreshDeviceList();
                mPresenter.refreshFamilyList();
                break;
            case "DELETE_FAMILY_MEMBER":
            case "SHARE_DEVICE_TO_FAMILY":
            case "DELETE_FAMILY_SHARE_DEVICE":
                Log.logger().debug("Receive FAMILY_EVENT. Refresh device list.");
                mPresenter.refreshDeviceList();
                break;

            default:
                break;
        }
    }

    private void registerDeviceEventReceiver() {

        // Both bind and unbind actions come through the local broadcast manager and lead to the
        // same refresh.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdarix.uhome.uplus.device.DeviceDaemon.DEVICE_BOUND");
        intentFilter.addAction("com.galdarix.uhome.uplus.device.DeviceDaemon.DEVICE_UNBOUND");

        LocalBroadcastManager.getInstance(this).registerReceiver(deviceEventReceiver, intentFilter);
    }

    private void unregisterDeviceEventReceiver() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceEventReceiver);
    }

    /**
     * Created by a field initializer, so it exists before registerDeviceEventReceiver runs in
     * onCreate.
     */
    private BroadcastReceiver deviceEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "com.galdarix.uhome.uplus.device.DeviceDaemon.DEVICE_BOUND":
                case "com.galdarix.uhome.uplus.device.DeviceDaemon.DEVICE_UNBOUND":
                    mPresenter.refreshDeviceList();
                    break;
                default:
                    break;
            }
        }
    };

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_ACTION_LOGOUT_SUCCESS);
        filter.addAction(INTENT_ACTION_LOGIN_SUCCESS);
        // Uses the activity's own registerReceiver, not the local manager, so these actions arrive
        // as normal broadcasts; unRegisterLoginReceiver releases it in onDestroy.
        registerReceiver(loginReceiver, filter);
    }

    private void unRegisterLoginReceiver() {
        unregisterReceiver(loginReceiver);
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On logout, the presenter's token is cleared, the family list is emptied so every
            // card loses its family, and the repository reloads devices. On login, only the reload
            // happens.
            if (TextUtils.equals(intent.getAction(), INTENT_ACTION_LOGOUT_SUCCESS)) {
                mPresenter.clearAccessToken();
                setFamilyList(new ArrayList<Family>());
                DeviceInjection.provideDeviceInfoRepository().refreshDeviceList();
            }
            if (TextUtils.equals(intent.getAction(), INTENT_ACTION_LOGIN_SUCCESS)) {
                DeviceInjection.provideDeviceInfoRepository().refreshDeviceList();
            }
        }
    };
}
