/*
 * Runs the waiting screen of a device Wi-Fi binding flow: a 60-second countdown runs while the
 * device joins the network through smart-link configuration, through a soft-access-point routine
 * that moves the phone onto the device's own hotspot, or is skipped when the device is already
 * known. A found device is checked against the user's bound devices by MAC, leading either to a
 * same-device screen or to a server bind: safe, with a bind key read from the device, or non-safe
 * for three listed type ids. A bind response turns the view into a done state where name and
 * location can be edited, and may offer to share the device with users the server returned. Shared
 * flags (isTimeCount, isCancle, isAlreadyFail, mBindSuccess, isNeedChangePage) gate the
 * asynchronous callbacks, the handler messages and the route to the failure screen.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.logger.net.ErrorUtil;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.api.UpLegacyConfigDeviceCallback;
import com.galdarix.uhome.updevice.device.api.UpConfigInfoCallback;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UpActivityManager;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.business.device.DeviceHelper;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.YaduController;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceBindRequestData;
import com.galdarix.uhome.uplus.data.DeviceBindResultData;
import com.galdarix.uhome.uplus.data.DeviceClassResponseData;
import com.galdarix.uhome.uplus.data.DeviceNormalBindReqData;
import com.galdarix.uhome.uplus.data.DeviceResult;
import com.galdarix.uhome.uplus.data.DeviceShareRequestData;
import com.galdarix.uhome.uplus.data.DeviceShareResponseData;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.binding.presentation.CircularProgressWidget;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.LoggerUtil;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

public class DeviceTimeCountActivity extends Activity implements View.OnClickListener {
    private static final String TAG = DeviceTimeCountActivity.class.getSimpleName();
    /**
     * Upper bound on one-second attempts, shared by finding the hotspot and joining it in
     * ConfigAsyncTask, so both phases together get at most 50 tries.
     */
    private static final int AP_GAIN_TIMEOUT = 50;     //获取softap 的时间次数
    /**
     * Sleep between those attempts in milliseconds; with 50 tries the Wi-Fi switch can take about
     * 50 seconds plus the time spent in each call.
     */
    private static final int AP_GAIN_INTERVAL = 1000; // softap sleep间隔
    private static final int AP_GAIN_WIAT = 7000;  //等待softap sleep秒数
    /**
     * Message codes for MyHandler; WHAT_CONFIG_TIMEOUT is sent when the hotspot could not be
     * joined, and its handler cancels the running configuration.
     */
    private static final int WHAT_CONFIG_TIMEOUT                = 0xF0000003;
    /**
     * Posted from the SoftAP onFound callback once the device with the expected identifier is
     * seen.
     */
    private static final int CONFIG_SOFTAP_SUCCESS              = 0x63;
    /**
     * Posted when the phone has joined the hotspot; arg1 carries the seconds left for
     * configuration.
     */
    private static final int SOFTAP_CHANGE_WIFI_SUCCESS         = 0x61;
    /**
     * Budget in seconds from which the time spent switching Wi-Fi is subtracted before SoftAP
     * configuration starts.
     */
    private static final int SOFTAP_SCAN_TIMEOUT                = 60;//60秒超时
    private static final long CONFIG_TIMEOUT = 60000 ;
    /**
     * Request codes for the same-device screen and the edit screen, handled in onActivityResult.
     */
    private static final int BIND_SAME_RESULT = 0x5f;
    private static final int BIND_EDIT_RESULT = 0x60;
    private static final String OPERATION_SUCCESS = "00000";   //绑定成功
    private static final String OPERATION_BIND_FAILD = "62009";  //绑定失败
    private static final String OPERATION_SHARE_FAILD = "62011"; //共享失败
    /**
     * Countdown in tenths of a second: 600 ticks of 100 ms make 60 seconds. setViewAttar sets it
     * to 0, and it drops below zero once the countdown has run out.
     */
    private int time = 600;
    private final Handler handlerTime = new Handler();
    /**
     * Ticks elapsed, passed to the progress ring; time plus timeTemp stays 600 while the countdown
     * runs, until setViewAttar zeroes time.
     */
    private int timeTemp;
    /**
     * Number appended to the default name, computed by initName as one more than the highest
     * numeric suffix already in use.
     */
    private int index = 0;
    /**
     * True while the countdown runs; MyHandler and the SoftAP callbacks drop their work once it is
     * false, and turnToDeviceConfigFailInfo does nothing while it is true.
     */
    private boolean isTimeCount;
    private CircularProgressWidget mCircularProgressBar;
    private TextView mTextViewCount;
    private ImageView mImageViewBack;
    private Context mContext;
    private TextView mDeviceConfigTitle, mDeviceConfigTips, mDeviceConfigConnected;
    private Button mDeviceConfigDone;
    private View mDeviceConfigView, devConfigName, devConfigLoc;
    private TextView devConfigTxtName, devConfigTxtLoc;
    private Intent intent;
    private String deviceIdentifier, deviceDefName;
    private String mSsid, mWifiPassword, mDeviceBindKey;
    private MyHandler myHandler;
    /**
     * mDeviceBindType 1 selects the SoftAP path and 0 smart link in onCreate; bindingMode picks
     * the bind source, the naming rule and the detail-page behaviour.
     */
    private int mDeviceBindType, bindingMode;
    /**
     * Connection info of the active network; ConfigAsyncTask reads it and updates it while
     * switching to the hotspot.
     */
    private WifiInfo mWifiInfo;
    private DeviceResult mDeviceResult; // config result error and device
    private DeviceManager mDeviceManager;
    private MAlertDialog mAlertDialog;
    private MProgressDialog mProgressDialog;
    private String mDeviceMac, mNewName, mOldName;
    private DevManaulTypeInfo tempData;
    /**
     * Set while the give-up dialog is open; a success callback that finds it set with the dialog
     * showing clears it and stops instead of moving on.
     */
    private boolean isNeedChangePage;
    /**
     * Wi-Fi manager used by both AsyncTasks and isFindOriginWifi; it is assigned in the
     * ConfigAsyncTask constructor, so it stays null until a SoftAP run starts.
     */
    private WifiManager wm;
    /**
     * isNeed lets scanDevice act on just the first configuration failure; mAnimationPause freezes
     * the countdown once stopScanAnimation runs.
     */
    private boolean mBindFromExistList, isNeed = true, mAnimationPause = false;
    private boolean mDeviceExistList;// from the device adding list
    /**
     * Separate from wm; getSsid reassigns it and wifiInfo each time it runs.
     */
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    /**
     * Set when a SoftAP device is matched or the same-device screen opens; while set, MyHandler,
     * the failure screen and the failure reports of the SoftAP and bind-key callbacks are skipped.
     */
    private boolean mBindSuccess;
    /**
     * Users listed in the bind response, invited to the new family when the user agrees to share.
     */
    private List<DeviceBindResultData.BindingUserBean> mBindResultData = new ArrayList<DeviceBindResultData.BindingUserBean>();
    private String bizId;
    private String einsUrl;
    private String mDeviceId;
    /**
     * Device matched in onFound, read by getCallBackResult after the CONFIG_SOFTAP_SUCCESS message
     * arrives.
     */
    private UpLegacyDevice mSoftApDevice;//回调获得设备
    /**
     * Device being bound; its MAC keys the bound-device lookups, the bind requests, the edit
     * screen and the detail page.
     */
    private UpLegacyDevice mBindCurrentDevice ;
    private String bindSource;
    /**
     * Cleared for the three non-safe type ids; decides whether a rebind from the same-device
     * screen uses the bind key or the non-safe request.
     */
    private boolean isSafeBind = true;
    /**
     * Set by a rebind from the same-device screen; handleBindResult then skips the share question.
     */
    private boolean isBindAgain;
    /**
     * Set on the first trip to the failure screen so later failure callbacks stop at the gate.
     */
    private boolean isAlreadyFail;
    /**
     * Set when the user confirms giving up; the AsyncTasks, MyHandler and the failure route stop
     * on it.
     */
    private boolean isCancle;
    /** 非安全绑定的设备类型 */
    private static final String deviceTypeId1 = "111c120024000810010200618001184200000000000000000000000000000000";
    private static final String deviceTypeId2 = "111c120024000810010100618003474600000000000000000000000000000000";
    private static final String deviceTypeId3 = "111c120024000810010200618002594300000000000000000000000000000000";
    /**
     * Reads the intent, starts the countdown at once and takes one of three entry paths: with a
     * password extra it configures Wi-Fi (SoftAP when the binding type is 1, smart link when 0);
     * with from_exist_list it binds a device already found locally by type id; otherwise it uses
     * the device_mac extra and, for the three non-safe type ids, binds directly or through the
     * same-device check.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        mContext = DeviceTimeCountActivity.this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_timecount_activity);
        isCancle = false;
        initPageSource();
        // A zero delay runs the first tick on the next pass of the main loop; each tick then
        // reposts itself every 100 ms.
        handlerTime.postDelayed(taskTime, 0);
        if (intent.hasExtra("password")) {
            mWifiPassword = intent.getStringExtra("password");
            if (mDeviceBindType == 1) {
                // requestEach emits one Permission per name; only the fine-location grant starts
                // ConfigAsyncTask, while a denial of either permission shows a toast and closes
                // the screen.
                RxPermissions rxPermissions = new RxPermissions(DeviceTimeCountActivity.this);
                rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if (permission.granted) {
                            // `permission.name` is granted !
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.name)) {
                                new ConfigAsyncTask().execute();
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                            new MToast(DeviceTimeCountActivity.this, getString(R.string.bind_hit));
                            finish();
                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            new MToast(DeviceTimeCountActivity.this, getString(R.string.bind_hit));
                            finish();
                        }
                    }
                });
            } else if(mDeviceBindType == 0){
                // Smart link gets the SSID of the network the phone is on now and the password
                // passed in.
                scanDevice(getSsid(), mWifiPassword);
            }
        } else if (intent.hasExtra("from_exist_list")) {
            mBindFromExistList = intent.getBooleanExtra("from_exist_list", false);
            // Looks the device up among locally discovered devices by type id; the countdown is
            // stopped on both outcomes.
            UpLegacyDevice device = mDeviceManager.getLocalDeviceByTypeId(deviceIdentifier);
            if (device != null) {
                stopScanAnimation();
                mDeviceMac = device.getMac();
                mBindCurrentDevice = device;
                getBindDeviceKey();
            } else {
                Log.d(TAG, "getLocalDeviceByTypeId not find device ");
                stopScanAnimation();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("typeId", deviceIdentifier);
                LoggerUtil.upLoadLogger(this, map, "010004", "KEY_DEVICE_FIND_FROM_EXIST_LIST", "USDK");
                int strResId= -1;
                // The alert text depends on the type id: two specific identifiers get their own
                // message, and every other identifier gets the washer message.
                if (deviceIdentifier.equals("201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540")) {
                	strResId = R.string.gateway_not_found;
                } else if(deviceIdentifier.equals("111c120024000810090302318001030000000000000000000000000000000000")) {
                	strResId = R.string.rangehood_not_found;
                } else {
                	strResId = R.string.wash_not_found;
                }
                showAlertDialog(strResId, R.string.dev_ok);
            }
        } else {
            mDeviceMac = intent.getStringExtra("device_mac");
            // These three type ids bind without a bind key, which is why isSafeBind is cleared for
            // any later rebind.
            if (deviceTypeId1.equals(deviceIdentifier) ||deviceTypeId2.equals(deviceIdentifier) ||deviceTypeId3.equals(deviceIdentifier)) {
                isSafeBind = false;
                // Builds a local device from the MAC alone, naming it from tempData, which
                // initView loaded from the saved product data.
                mBindCurrentDevice = DeviceHelper.createDeviceForFridge(mDeviceMac, mDeviceMac, tempData.getDeviceName(), deviceIdentifier);
                stopScanAnimation();
                UpLegacyDevice oldDevice = mDeviceManager.getBindDeviceByMac(mDeviceMac);
                // A device already bound under this MAC goes to the same-device screen when the
                // current user owns it and to the bind-key path otherwise; an unbound MAC goes
                // straight to the non-safe bind.
                if (oldDevice != null) {
                    CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) oldDevice.getCloudDevice();
                    if (UserManager.getInstance(DeviceTimeCountActivity.this).getCurrentUser().getId().equals(cloudExtendDevice.getOwnerId())) {
                        doSameDeviceLogic(oldDevice, mBindCurrentDevice);
                    } else {
                        getBindDeviceKey();
                    }
                } else {
                    bindDeviceInNotSafe();
                }
            }
        }
        isNeedChangePage = false;
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps the countdown from reaching the failure screen after the
        // activity is gone.
        stopScanAnimation();
        super.onDestroy();
    }

    /**
     * Order matters here: the intent and bindingMode are read before setSourceData uses the mode,
     * and mSsid records the network the phone is on before any SoftAP switch, so
     * ConnectWifiAsyncTask can return to it.
     */
    private void initPageSource() {
        intent = getIntent();
        deviceIdentifier = intent.getStringExtra("device_identifier");
        bindingMode = intent.getIntExtra("intent_binding_mode", 0);
        mDeviceExistList = intent.getBooleanExtra("from_exist_devicelist", false);
        mDeviceBindType = intent.getIntExtra("intent_binding_type", 0);
        myHandler = new MyHandler();
        mSsid = getSsid();
        mDeviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        initAlertDialog();
        bindSource=setSourceData();
        initView();
    }

    @Override
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        super.setEnterSharedElementCallback(callback);
    }

    /**
     * Binds the views and click listeners, loads tempData and the default name (class2 of the
     * saved product data), and computes the name index when that name is known.
     */
    private void initView() {
        mCircularProgressBar = (CircularProgressWidget) findViewById(R.id.holoCircularProgressBar);
        mTextViewCount = (TextView) findViewById(R.id.count);
        mImageViewBack = (ImageView) findViewById(R.id.nav_icon_back);
        mImageViewBack.setOnClickListener(this);

        // tempData can be null here; scanDevice then fetches product data through setTempData.
        tempData = DeviceUtil.getSaveTempData();
        mProgressDialog = new MProgressDialog(this, false);

        deviceDefName = getDeviceDefaultName();
        mDeviceConfigTitle = (TextView) findViewById(R.id.title_msg);
        mDeviceConfigTips = (TextView) findViewById(R.id.device_config_tips);
        mDeviceConfigConnected = (TextView) findViewById(R.id.device_config_connected);

        mDeviceConfigView = findViewById(R.id.device_config_view);

        devConfigName = findViewById(R.id.device_config_name_view);
        devConfigLoc = findViewById(R.id.device_config_location_view);
        mDeviceConfigDone = (Button) findViewById(R.id.btn_device_config_done);

        devConfigTxtName = (TextView) findViewById(R.id.txt_device_config_name);
        devConfigTxtLoc = (TextView) findViewById(R.id.txt_device_config_loc);
        devConfigName.setOnClickListener(this);
        devConfigLoc.setOnClickListener(this);
        mDeviceConfigDone.setOnClickListener(this);

        if (!TextUtils.isEmpty(deviceDefName)) {
            initName();
        }
    }
    /**
     * The flag stops a tick that is already running from counting or reposting, and
     * removeCallbacks drops the one still queued.
     */
    private void stopScanAnimation() {
        //停止扫描动画
        mAnimationPause = true;
    	handlerTime.removeCallbacks(taskTime);
    }
    /**
     * One-button dialog whose right button opens the failure screen and finishes;
     * giveupBindingConfirmDialog later replaces this field with a two-button dialog.
     */
    private void initAlertDialog() {
        mAlertDialog = new MAlertDialog(this, 1,
                new MAlertDialog.DialogClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.right_btn) {
                            //进入配网失败界面
                            turnToDeviceConfigFailInfo();
                            finish();
                        }
                    }
                });
    }

    /**
     * The text is set after show() and only if the dialog is showing; setCancelable(false) keeps
     * the back key from dismissing it.
     */
    private void showAlertDialog(int msgID, int okID) {
        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        if (mAlertDialog.isShowing()) {
            mAlertDialog.getMsg().setText(msgID);
            mAlertDialog.getRightButton().setText(okID);
        }

    }
    /**
     * One tick: reposts itself while time is above zero, then moves both counters. Example: the
     * first tick turns 600 into 599 and shows 59 (599 / 10) with progress 1; the tick that starts
     * at 1 drops time to 0, clears isTimeCount and routes to the failure screen.
     */
    private Runnable taskTime = new Runnable() {
        @Override
        public void run() {
            if (!mAnimationPause) {
                if (time > 0) {
                    handlerTime.postDelayed(this, 100);
                    isTimeCount = true;
                }
                time --;
                timeTemp++;
                // Clearing isTimeCount before the call is what lets turnToDeviceConfigFailInfo
                // proceed, since it returns early while the countdown runs.
                if (time <=0){
                    isTimeCount = false;
                    turnToDeviceConfigFailInfo();
                } else {
                    mCircularProgressBar.setProgress(timeTemp);
                    mTextViewCount.setText(time / 10 + "秒");
                }
            }
        }
    };

    /**
     * @Description: 获取当前连接的wifis
     */
    private String  getSsid(){
        // The platform reports a named network in quotes, so a reported "Home" with quotes becomes
        // Home; a value without quotes at both ends is returned as it is.
        wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        Log.d(TAG, "init original ssid="+ssid);
        if (ssid !=null && ssid.length()>1 &&ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length()-1);
        }
        Log.d(TAG, "init AFTER ssid="+ssid);
        return ssid;
    }


    /**
     * @Description: 开始调用配网
     */
    private void scanDevice(String ssid, String password) {
        // Starts Yadu or smart-link configuration for the type ids in deviceIdentifier; the
        // callback stores the result and, for a found device, either closes the flow, opens the
        // same-device screen, fetches product data or requests a bind key.
        Log.d(TAG, "scanDevice ssid="+ssid);
        User user = UserManager.getInstance(mContext).getCurrentUser();
        if (user != null) {
            DeviceManager deviceManager = user.getDeviceManager();
            UplusResultCallback<DeviceResult> scanCallback = new UplusResultCallback<DeviceResult>() {
                @Override
                public void onResult(DeviceResult result) {
                	Log.e(TAG, "=====DeviceResult=====" + result.getError());
                    setScanResult(result);
                    if (result.getError() == UpDeviceError.SUCCESS) {
                        UpLegacyDevice device = result.getDevice();
                        if (device != null) {
                            mBindCurrentDevice = device;
                            mDeviceManager.setConfiguredDevice(device);
                            // While the give-up dialog is showing, the result is dropped and the
                            // flag cleared, so the user's answer in the dialog decides what comes
                            // next.
                            if (isNeedChangePage
                                && mAlertDialog.isShowing()) {
                                isNeedChangePage = false;
                                return;
                            }
                            Log.e(TAG, "=====config device mac =====" + device.getCloudDevice().getMac());
                            // Existing bindings are matched by the configured device's cloud MAC.
                            UpLegacyDevice deviceOrigin = deviceManager.getBindDeviceByMac(device.getCloudDevice().getMac());
                            if (deviceOrigin != null) {
                                CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) deviceOrigin.getCloudDevice();
                                // When this flow came from the device-adding list, a device that
                                // is already bound just closes the bind screens.
                                if (mDeviceExistList) {
                                    UpActivityManager.getInstance().finishWifiBindActivitys();
                                } else {
                                    if (UserManager.getInstance(DeviceTimeCountActivity.this).getCurrentUser().getId().equals(cloudExtendDevice.getOwnerId())) {
                                        doSameDeviceLogic(deviceOrigin, device);
                                    } else {
                                        getBindDeviceKey();
                                    }
                                }
                            } else {
                                // Without saved product data the name and class have to be fetched
                                // first; setTempData then requests the bind key itself.
                                if (tempData == null) {
                                    setTempData();
                                } else {
                                    getBindDeviceKey();
                                }
                            }
                        }
                    } else {
                        // Only the first failure is acted on; later ones, and any after the user
                        // confirms giving up (which also clears isNeed), are ignored.
                        if (isNeed) {
                        isNeed = false;
                        if (isNeedChangePage
                            && mAlertDialog.isShowing()) {
                            isNeedChangePage = false;
                            return;
                        }
                            //进入配网失败界面
                            turnToDeviceConfigFailInfo();
                        }
                    }
                }
            };
            // deviceIdentifier may hold several type ids joined by commas, e.g. "A,B" gives the
            // array {"A", "B"}.
            String[] typeIds = null;
            if (!TextUtils.isEmpty(deviceIdentifier)) {
                typeIds = deviceIdentifier.split(",");
            }
            if (typeIds != null && typeIds.length > 0 && deviceManager != null) {
            	// An identifier containing this string is configured through configByYaDu, which
            	// also gets the activity; any other goes through smart link with the whole type id
            	// array.
            	if (deviceIdentifier.contains("ablecloud0002360000000302")) {
            		deviceManager.configByYaDu(this, ssid, password, scanCallback);
            	} else {
                    //智能配网
                    deviceManager.configBySmartLink(ssid, password, typeIds, scanCallback);
            	}
            } else {
                // With no type id or no device manager, the same dialog check applies, then the
                // Wi-Fi error screen opens with error_type 2.
                if (isNeedChangePage
                    && mAlertDialog.isShowing()) {
                    isNeedChangePage = false;
                    return;
                }
                Intent intent = new Intent(mContext, WifiErrorActivity.class);
                intent.putExtra("error_type", 2);
                intent.putExtra("intent_binding_mode", bindingMode);
                startActivity(intent);
                finish();

            }
        }
    }

    /**
     * Fetches product data for the found device's type id and fills tempData from the first entry,
     * then names the device and requests its bind key; an error or an empty product list opens the
     * failure screen and uploads the type id.
     */
    private void setTempData() {
        String typeId = mBindCurrentDevice.getTypeId();
        final List<String> typeIds = new ArrayList<>();
        typeIds.add(typeId);
        DeviceBindManager.getInstance(this).getDeviceClass2Info(typeIds).subscribe(
                new Subscriber<AppServerResponse<DeviceClassResponseData>>() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "getDeviceClass2Info onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                //进入配网失败界面
                turnToDeviceConfigFailInfo();
                Log.d(TAG, "getDeviceClass2Info onError");
                LoggerUtil.upLoadLogger(DeviceTimeCountActivity.this, typeIds, e.getMessage(), "product/v3.0/getProductByTypeId", "SERVER");
            }

            @Override
            public void onNext(AppServerResponse<DeviceClassResponseData> resData) {
                 Log.d(TAG, "getDeviceClass2Info onNext");
                List<DeviceClassResponseData.ProdInfosBean> dataBean = resData.getData().getProdInfos();
                if (dataBean != null && dataBean.size() > 0) {
                    DeviceClassResponseData.ProdInfosBean prodInfosBean = dataBean.get(0);
                    // tempData is created when missing, so the flow can go on when no product data
                    // was saved.
                    if (tempData == null) {
                        tempData = new DevManaulTypeInfo();
                    }
                    tempData.setProdNo(prodInfosBean.getProdNo());
                    tempData.setTypeId(prodInfosBean.getTypeId());
                    tempData.setModel(prodInfosBean.getModel());
                    tempData.setClass2(prodInfosBean.getClass2());
                    tempData.setClass1(prodInfosBean.getClass1());
                    tempData.setBrand(prodInfosBean.getBrand());
                    // class2 becomes the default name, and initName runs again so the index counts
                    // devices named after that class.
                    deviceDefName = prodInfosBean.getClass2();
                    initName();
                    getBindDeviceKey();
                } else {
                	//进入配网失败界面
                    turnToDeviceConfigFailInfo();
                    LoggerUtil.upLoadLogger(DeviceTimeCountActivity.this, typeIds, resData.getRetCode(), "product/v3.0/getProductByTypeId", "SERVER");
                }
            }
        });
    }

    /**
     * SoftAP step after the phone has joined the device hotspot: reads the SDK's SoftAP settings,
     * fills in the home network's SSID and password, and runs configuration with configTime, the
     * seconds left as computed in ConfigAsyncTask.
     */
    private void configDevice(final String ssid, final String password, final String deviceIdentifier, int configTime) {
        final User user = UserManager.getInstance(mContext).getCurrentUser();
        if (user != null) {
            final UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();
            deviceCenter.getSoftApConfigInfo(new UpConfigInfoCallback() {
                @Override
                public void invoke(UpConfigInfoCallback.UpConfigInfoResult upConfigInfoResult) {
                    SoftAccessPointConfigInfo info = upConfigInfoResult.getData();
                    if (upConfigInfoResult.isSuccess() && info != null) {
                        info.setWifiName(ssid);
                        info.setPassword(password);
                        deviceCenter.configDeviceBySoftAP(info, configTime, new UpLegacyConfigDeviceCallback() {
                            @Override
                            public boolean onFound(UpLegacyDevice upDevice) {
                                boolean isFind = false;
                                String uplusId = upDevice.uplusId();
                                Log.d(TAG, "===uplusId===="+uplusId);
                                Log.d(TAG, "===deviceIdentifier===="+deviceIdentifier);
                                // A device counts only when its uplusId equals the identifier
                                // being bound; the boolean returned tells the SDK whether it
                                // matched.
                                if (deviceIdentifier.equals(uplusId)) {
                                    isFind = true;
                                    mSoftApDevice = upDevice;
                                    // The match is passed to MyHandler rather than handled here;
                                    // the handler drops it if the flow has already ended.
                                    myHandler.sendEmptyMessage(CONFIG_SOFTAP_SUCCESS);
                                    Log.d(TAG, "===CONFIG_SOFTAP_SUCCESS====");
                                    return isFind;
                                }
                                return isFind;
                            }

                            @Override
                            public void invoke(UpStringResult upStringResult) {
                                if (!upStringResult.isSuccess()) {
                                    // Failures that arrive after the countdown stopped or after a
                                    // bind succeeded are not reported, but the original network is
                                    // still restored.
                                    if (isTimeCount && !mBindSuccess) {
                                        turnToDeviceConfigFailInfo();
                                        LoggerUtil.upLoadLogger(DeviceTimeCountActivity.this, "", upStringResult.getError().name(), "configDeviceBySoftAP", "USDK");
                                    }
                                }
                                //切换回原来的wifi
                                new ConnectWifiAsyncTask().execute();
                            }
                        });
                    } else {
                        Log.d(TAG, "===getSoftApConfigInfo  error===");
                        // A failure to get the settings is reported only while the countdown runs
                        // and no device has been matched or bound.
                        if (isTimeCount && !mBindSuccess) {
                            turnToDeviceConfigFailInfo();
                            LoggerUtil.upLoadLogger(DeviceTimeCountActivity.this, "", upConfigInfoResult.getError().name(), "getSoftApConfigInfo", "USDK");
                        }
                    }
                }});
        }
    }

    /**
     * The back icon closes the whole bind flow once bound and otherwise asks before giving up; the
     * name and location rows open the editor; the done button renames the bound device locally and
     * opens its detail page, or closes the flow when the MAC is not in the bound list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_icon_back:
        		if (mDeviceBinded) {
        			UpActivityManager.getInstance().finishWifiBindActivitys();
        		} else {
                    giveupBindingConfirmDialog();
        		}
        		AnalyticsV200.bindOnClickEvent(mContext, DeviceTimeCountActivity.class, R.id.nav_icon_back, DeviceUtil.getSaveTempData());
                break;
            case R.id.device_config_name_view:
            case R.id.device_config_location_view:
                //跳转到编辑页面
                turnEditInfoActivity();
                break;
            case R.id.btn_device_config_done:
            	//配对成功后在我的设备列表中找到该mac，执行改名字
                UpLegacyDevice device = mDeviceManager.getBindDeviceByMac(mBindCurrentDevice.getMac());
                if (device != null) {
                    device.setName(devConfigTxtName.getText().toString());
                	turnToDeviceDetail();
            	} else {
            		UpActivityManager.getInstance().finishWifiBindActivitys();
            	}
                Analytics.onEvent(this, "1004192016");
            default:
                break;
        }
    }
    /**
     * Asks whether to stop binding. Yes marks the flow cancelled, cancels configuration and
     * finishes, also closing all bind screens when started from the adding list or already bound.
     * No dismisses the dialog and opens the failure screen if the countdown has run out (time
     * below zero).
     */
    private void giveupBindingConfirmDialog() {
        isNeedChangePage = true;
        mAlertDialog = new MAlertDialog(
                this,
                2,
                new MAlertDialog.DialogClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.left_btn:
                                //不退出
                            	mAlertDialog.dismiss();
                                isNeedChangePage = false;
                                if (time < 0) {
                                    doChangePageLogic();
                                }
                                return;
                            case R.id.right_btn://退回到添加页面
                            	isCancle = true;
                            	isNeed = false;
                            	User user = UserManager.getInstance(mContext).getCurrentUser();
                                DeviceManager deviceManager = user.getDeviceManager();
                                if(deviceManager!=null){
                                	deviceManager.cancelConfigDevice();
                                }
                                if (mDeviceExistList || mDeviceBinded) {
                                    UpActivityManager.getInstance().finishWifiBindActivitys();
                        		}
                                mAlertDialog.dismiss();
                                finish();
                                return;
                            default:
                                break;
                        }
                    }
                });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(R.string.dev_config_tip1);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }

    /**
     * Keeps the latest configuration result from the smart-link callback.
     */
    private void setScanResult(DeviceResult result) {
        mDeviceResult = result;
    }

    /**
     * Same rule as the back icon, without the analytics event.
     */
    @Override
    public void onBackPressed() {
        if (mDeviceBinded) {
			UpActivityManager.getInstance().finishWifiBindActivitys();
		} else {
            giveupBindingConfirmDialog();
		}
    }

    /**
     * Opens the failure screen directly, without the guards of turnToDeviceConfigFailInfo.
     */
    private void doChangePageLogic() {
        Intent intent = new Intent(mContext, DeviceConfigFailActivity.class);
        intent.putExtra("error_type", 2);
        intent.putExtra("intent_binding_mode", bindingMode);
        intent.putExtra("from_exist_devicelist", mDeviceExistList);
        startActivity(intent);
        finish();
    }

    /**
     * Prepares both names and the new device's MAC for the same-device screen; the old name is
     * null when no listed device id matches the MAC.
     */
    private void doSameDeviceLogic(UpLegacyDevice oldDevice, UpLegacyDevice newDevice) {
        mNewName = initNewDeviceName(newDevice);
        mOldName = initOldDeviceName(oldDevice);
        mDeviceMac = newDevice.getCloudDevice().getMac();
        turnToDeviceSameInfo();
    }

    /**
     * 获取该设备mac的后4位，并且加上默认的name
     * @param  newDevice
     * @return
     */
    private String initNewDeviceName(UpLegacyDevice newDevice) {
        String mac = newDevice.getCloudDevice().getMac();
        Log.d(TAG, "====new device mac====" + mac);
        // For example, MAC "0007A8B1C2D3" gives "C2D3"; MACs of four characters or fewer are used
        // whole. The result is class2, two spaces, then the suffix, or the suffix alone when no
        // class2 is saved.
        String s = (mac.length()>4? mac.substring(mac.length()-4, mac.length()):mac);
        String class2 = getDeviceDefaultName();
        String newName = (class2 == null ? "" : class2 + "  ") + s;
        Log.d(TAG, "====new device name====" + newName);
        return newName;
    }

    /**
     * 获取已经绑定设备的name和位置
     * @param  oldDevice
     * @return
     */
    private String initOldDeviceName(UpLegacyDevice oldDevice) {
        // Finds the listed device whose deviceId equals the MAC ignoring case and returns its name
        // with the location in brackets, e.g. name Washer and location Kitchen give
        // Washer(Kitchen); returns null when no device matches.
        String oldName = null;
        String mac = oldDevice.getCloudDevice().getMac();
        Log.d(TAG, "====old device mac ====" + oldDevice.getMac());
        DeviceManager deviceManager = UserManager.getInstance(this).getCurrentUser().getDeviceManager();
        List<UpLegacyDevice> upDeviceList = deviceManager.getDeviceList();
        if (upDeviceList != null && upDeviceList.size() > 0) {
            for (int i = 0; i < upDeviceList.size(); i++) {
                String deviceId  = upDeviceList.get(i).deviceId();
                if (!TextUtils.isEmpty(deviceId) && mac.equalsIgnoreCase(deviceId)) {
                    CloudExtendDevice device = (CloudExtendDevice) upDeviceList.get(i).getCloudDevice();
                    oldName = device.getName();
                    if (!TextUtils.isEmpty(device.getDeviceLoca())) {
                        oldName+= "("+device.getDeviceLoca()+")";
                    }
                    break;
                }
            }
        }
        Log.d(TAG, "====old device name====" + oldName);
        return oldName;
    }

    /**
     * Set by setViewAttar(true) after a bind response; back then closes all bind screens instead
     * of asking.
     */
    private boolean mDeviceBinded = false;
    /**
     * Gate to the failure screen: nothing happens after a cancel, an earlier failure or a matched
     * or bound device, or while the countdown is running; otherwise isAlreadyFail is set so that
     * later calls stop here.
     */
    private void turnToDeviceConfigFailInfo() {
        if (isCancle || isAlreadyFail || mBindSuccess || isTimeCount) {
            return;
        }
        isAlreadyFail = true;
        Intent intent = new Intent(mContext, DeviceConfigFailActivity.class);
        intent.putExtra("error_type", 2);
        intent.putExtra("intent_binding_mode", bindingMode);
        intent.putExtra("from_exist_devicelist", mDeviceExistList);
        startActivity(intent);
        finish();
    }

    /**
     * Sets mBindSuccess, so failure reports and handler messages stop while the same-device screen
     * decides; a RESULT_OK from it returns as BIND_SAME_RESULT and starts a rebind.
     */
    private void turnToDeviceSameInfo() {
        mBindSuccess = true;
        Intent intent = new Intent(this, DeviceSameInfoActivity.class);
        intent.putExtra("device_mac", mDeviceMac);
        intent.putExtra("device_old_name", mOldName);
        intent.putExtra("device_new_name", mNewName);
        intent.putExtra("intent_device_info_mode", 0);
        intent.putExtra("ssid", getSsid());
        intent.putExtra("intent_binding_mode", bindingMode);
        intent.putExtra("device_identifier",deviceIdentifier);
        startActivityForResult(intent, BIND_SAME_RESULT);
    }

    /**
     * Returns the phone to the network it was on when the screen opened: looks up the saved
     * configuration for mSsid, disables the current network and enables the saved one with the
     * others disabled. Nothing happens when no saved entry matches, and onPostExecute ignores the
     * result.
     */
    public class ConnectWifiAsyncTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            boolean result = false;
            WifiConfiguration tempConfig = isFindOriginWifi(mSsid);
            if (tempConfig != null) {
                Log.d(TAG, "===connect wifi name ====" + tempConfig.SSID);
                // A null mWifiInfo falls back to network id 0.
                int connectNetId = (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
                wm.disableNetwork(connectNetId);
                wm.disconnect();
                mWifiInfo = null;
                wm.enableNetwork(tempConfig.networkId, true);
                wm.reconnect();
                mWifiInfo = wm.getConnectionInfo();
                result = true;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean isBoolean) {
        }
    }

    /**
     * Moves the phone onto the device hotspot off the main thread and reports the outcome to
     * MyHandler. The constructor runs on the caller's thread, where it sets wm, mWifiInfo and the
     * start time later used to compute the remaining configuration time.
     */
    public class ConfigAsyncTask extends AsyncTask<Boolean, Void, Boolean> {
        long configStartTime = 0;

        public ConfigAsyncTask() {
            configStartTime = System.currentTimeMillis();
        	wm = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        	mWifiInfo = wm.getConnectionInfo();
        }

        /**
         * Triggers a scan and builds an open-network configuration for the first result whose SSID
         * contains U-WM, wrapping the SSID in quotes as WifiConfiguration expects; returns null
         * when no result matches.
         */
        private WifiConfiguration createApInfo() {
            final String ssidBegin = "U-WM";
            wm.startScan();
            List<ScanResult> scanWifis = wm.getScanResults();
            WifiConfiguration conf = null;
            for (int i = 0; i < scanWifis.size(); i++) {
                ScanResult wifi = scanWifis.get(i);
                if (wifi.SSID.indexOf(ssidBegin) != -1) {
                    conf = new WifiConfiguration();
                    conf.allowedAuthAlgorithms.clear();
                    conf.allowedGroupCiphers.clear();
                    conf.allowedKeyManagement.clear();
                    conf.allowedPairwiseCiphers.clear();
                    conf.allowedProtocols.clear();

                    conf.SSID = "\"" + wifi.SSID + "\"";
                    conf.wepKeys[0] = "\"\"";
                    conf.wepTxKeyIndex = 0;
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    break;
                }
            }
            return conf;
        }

        /**
         * Phase one retries building and adding the hotspot configuration each second until
         * addNetwork returns an id; phase two switches to that id each second until it is the
         * connected Wi-Fi network. Both phases share the time counter, so together they make at
         * most AP_GAIN_TIMEOUT attempts, and a cancel stops either loop.
         */
        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            if (isCancle) {
            	return false;
            }
            boolean result = false;
            int time = 0;
            WifiConfiguration targetWifiConfig = null;
            int targetNetID = -1;
            try{
                while (time < AP_GAIN_TIMEOUT && !isCancle) {
                    if (targetWifiConfig == null || targetNetID == -1){
                        targetWifiConfig = createApInfo();
    	                targetNetID = wm.addNetwork(targetWifiConfig);
                    }
	                if (targetNetID != -1) {
	                    break;
	                }
	                Thread.sleep(AP_GAIN_INTERVAL);
	                time++;
	            }
            }catch(Exception e){
               	result = false;
            	return result;
            }
            // Without a network id the hotspot was never added, which reaches the handler as
            // WHAT_CONFIG_TIMEOUT.
            if (targetNetID == -1) {
                result = false;
            } else {
                while (time < AP_GAIN_TIMEOUT && !isCancle) {
                    mWifiInfo = wm.getConnectionInfo();
                    int connectNetId = (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
                    // The switch is repeated only while another network is the connected one.
                    if (connectNetId != targetNetID) {
                        wm.disableNetwork(connectNetId);
                        wm.disconnect();
                        mWifiInfo = null;
                        wm.enableNetwork(targetNetID,true);
                        wm.reconnect();
                    }
                    mWifiInfo = wm.getConnectionInfo();
                    Log.d(TAG, "while targetNetID = "+targetNetID+", connectNetId = " + mWifiInfo.getNetworkId() + ", connect ssid = " + mWifiInfo.getSSID());
                    // Success needs both the matching network id and a Wi-Fi network info that
                    // reports connected.
                    if (targetNetID == mWifiInfo.getNetworkId() && isWifiAvailable(DeviceTimeCountActivity.this)) {
                        result = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(AP_GAIN_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        time++;
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean isBoolean) {
            // Results are dropped after a cancel or once the countdown has stopped.
            if (isCancle) {
			    return;
			}
            if (!isTimeCount) {
            	return;
            }
            if (isBoolean) {
            	Log.d(TAG, "=== change wifi name  ===="+mSsid);
                // 如果配网时间没有过期
                int useTime = (int)(System.currentTimeMillis() - configStartTime) / 1000;
                int remineTime = SOFTAP_SCAN_TIMEOUT - useTime;
                Log.d(TAG, "remineTime = " + remineTime);
                Message msg = myHandler.obtainMessage(SOFTAP_CHANGE_WIFI_SUCCESS);
                msg.arg1 = remineTime;
                myHandler.sendMessage(msg);
            } else {
                myHandler.sendEmptyMessage(WHAT_CONFIG_TIMEOUT);
            }
        }

        /**
         * True when the Wi-Fi network info exists and reports connected; the active network is
         * logged but not checked.
         */
        public boolean isWifiAvailable(Context ctx){
            ConnectivityManager conMan = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo == null) {
                return false;
            }
            Log.i(TAG, "connect state = " + conMan.getActiveNetworkInfo() + ", isConnected=" + networkInfo.isConnected());
            return networkInfo.isConnected();
        }
    }

    /**
     * Runs the SoftAP steps on the main thread. Every message is dropped after a cancel, once the
     * countdown has stopped, after a failure, or while mBindSuccess is set.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	if (isCancle) {
			    return;
			}
        	if (!isTimeCount) {
                return ;
			}
        	if(isAlreadyFail || mBindSuccess){
				return;
			}
            switch (msg.what) {
                case SOFTAP_CHANGE_WIFI_SUCCESS:
                    // Removing queued copies of the same message keeps a duplicate from starting
                    // configuration a second time.
                    myHandler.removeMessages(SOFTAP_CHANGE_WIFI_SUCCESS);
                    configDevice(mSsid, mWifiPassword, deviceIdentifier, msg.arg1);
                    break;
                case CONFIG_SOFTAP_SUCCESS:
                    // Set before the lookup so that failure callbacks are ignored while it runs.
                    // getCallBackResult clears it before a bind key is requested.
                    mBindSuccess = true;
                    myHandler.removeMessages(CONFIG_SOFTAP_SUCCESS);
                    getCallBackResult();
                    break;
                case WHAT_CONFIG_TIMEOUT:
                    Log.d(TAG, "====connect target wifi fail===");
                    // Cancels the running configuration through the DeviceManager singleton before
                    // the failure screen opens.
                    DeviceManager.getInstance().cancelConfigDevice();
                    //smartLink 或 softAp配网超时
                    turnToDeviceConfigFailInfo();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Saved configurations keep SSIDs in quotes, so Home is compared as "Home" with quotes; the
     * first match is returned, or null when there is none.
     */
    public WifiConfiguration isFindOriginWifi(String ssid) {
        WifiConfiguration tempConfig = null;
        List<WifiConfiguration> wifiConfig = wm.getConfiguredNetworks();
        for(WifiConfiguration config : wifiConfig){

            if(config.SSID.equals("\""+ssid+"\"")){
                tempConfig=config;
                break;
            }
        }
        return tempConfig;
    }

    /**
     * 获取设备mac,然后通过mac查bindKey。
     */
    private void getCallBackResult() {
        // Handles a device matched by SoftAP: unless the give-up dialog is showing, it becomes the
        // device to bind and is checked against bound devices by MAC; its owner sees the
        // same-device screen and anyone else goes on to the bind key.
        User user = UserManager.getInstance(mContext).getCurrentUser();
        if (user != null) {
            DeviceManager deviceManager = user.getDeviceManager();
            if (mSoftApDevice != null) {
                if (isNeedChangePage
                    && mAlertDialog.isShowing()) {
                    isNeedChangePage = false;
                    return;
                }
                mBindCurrentDevice = mSoftApDevice;
                // Cleared before the next step so that a bind-key failure can reach the failure
                // screen again.
                mBindSuccess = false;
                UpLegacyDevice deviceOrigin = deviceManager.getBindDeviceByMac(mSoftApDevice.getCloudDevice().getMac());
                if (deviceOrigin != null) {
                    CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) deviceOrigin.getCloudDevice();
                    if (UserManager.getInstance(DeviceTimeCountActivity.this).getCurrentUser().getId().equals(cloudExtendDevice.getOwnerId())) {
                        doSameDeviceLogic(deviceOrigin, mSoftApDevice);
                    } else {
                        getBindDeviceKey();
                    }
                } else {
                    getBindDeviceKey();
                }
            }
        }
    }

    /**
     * Switches between the connecting view and the done view; the done state stops the countdown,
     * zeroes time and enables the done button, and the other state disables it.
     */
    private void setViewAttar(boolean deviceDone) {
        if (deviceDone) {
        	stopScanAnimation();//停止动画播放
            time = 0;
            mDeviceBinded = true;
            mDeviceConfigConnected.setVisibility(View.VISIBLE);
            mTextViewCount.setVisibility(View.GONE);
            mDeviceConfigTitle.setText(getString(R.string.device_config_connected));
            mDeviceConfigTips.setVisibility(View.GONE);
            mDeviceConfigView.setVisibility(View.VISIBLE);
            mDeviceConfigDone.setEnabled(true);
        } else {
        	mDeviceBinded = false;
            mDeviceConfigConnected.setVisibility(View.GONE);
            mTextViewCount.setVisibility(View.VISIBLE);
            mDeviceConfigTitle.setText(getString(R.string.device_config_connecting));
            mDeviceConfigTips.setVisibility(View.VISIBLE);
            mDeviceConfigView.setVisibility(View.GONE);
            mDeviceConfigDone.setEnabled(false);
        }
    }

    /**
     * Only in binding mode 0: among listed devices of the same type as the identifier, takes names
     * that start with the default name and go on with a number without a leading zero, and sets
     * index to the highest such number plus one. Example: default Washer with Washer2, Washer5,
     * Washer05 and WasherX listed gives 6.
     */
    private void initName() {
        if (bindingMode == 0) {
            List<UpLegacyDevice> deviceList = UserManager.getInstance(this).getCurrentUser().getDeviceManager().getDeviceList();
            if (deviceList != null) {
                for (UpLegacyDevice dev : deviceList) {
                    if (DeviceUtil.getTypeFromIdentifier(deviceIdentifier) == DeviceUtil
                            .getTypeFromIdentifier(dev.getTypeId())) {
                        String devName = dev.getCloudDevice().getName();
                        if (!TextUtils.isEmpty(deviceDefName) && !TextUtils.isEmpty(devName) && devName.startsWith(deviceDefName)) {
                            String suffix = devName.substring(deviceDefName.length());
                            Log.d(TAG, "czf suffix="+suffix);
                            if (!TextUtils.isEmpty(suffix) && !suffix.startsWith("0")) {
                                try {
                                    int tempIndex = Integer.parseInt(suffix);
                                    if (index < tempIndex) {
                                        index = tempIndex;
                                    }
                                } catch (NumberFormatException x) {
                                    Log.e(TAG, x.toString());
                                }
                            }
                        }
                    }
                }
                // The field is not reset, so each call adds one on top of the value it already
                // holds; with a null device list index is left as it was.
                index += 1;
                Log.d(TAG, "czf index="+index);
            }
        }
    }

    /**
     * Fills the name and location labels. In binding mode 0, or when the device has no cloud name,
     * the name is the default name plus index (Washer and 6 give Washer6) and is written into the
     * device; otherwise the device's own name is shown. With no device, tempData's class2 is
     * shown.
     */
    private  void setNameAndLoc() {
        if (mBindCurrentDevice != null) {

            if (TextUtils.isEmpty(mBindCurrentDevice.getCloudDevice().getName())
                    || (bindingMode == 0)) {
                Log.d(TAG, "setName mDevice.getName is empty");
                String name = deviceDefName + index;
                mBindCurrentDevice.getCloudDevice().setName(name);
                devConfigTxtName.setText(name);
            } else {
                Log.d(TAG, "setName mDevice.getName=" + mBindCurrentDevice.getCloudDevice().getName()+"mDevice="+mBindCurrentDevice.toString());
                devConfigTxtName.setText(mBindCurrentDevice.getCloudDevice().getName());
            }
        } else if (tempData != null) {
            devConfigTxtName.setText(tempData.getClass2());
        }
        List<String> locList = DeviceUtil.getDeviceLocByTypeId(this, deviceIdentifier);
        if (locList != null && locList.size() > 0) {
            // Entry 1 is used when the home already has this type id or the same class2, entry 0
            // otherwise, so the location list needs at least two entries in the first case; an
            // empty list falls back to a fixed string.
            if (checkDeviceExist()) {
                devConfigTxtLoc.setText(locList.get(1));
            } else if (tempData != null) {
                if (checkDeviceExistByClass2(tempData.getClass2())) {
                    devConfigTxtLoc.setText(locList.get(1));
                } else {
                    devConfigTxtLoc.setText(locList.get(0));
                }
            } else {
                devConfigTxtLoc.setText(locList.get(0));
            }
        } else {
            devConfigTxtLoc.setText(R.string.dev_dialog_loc1);
        }

    }

    // 判断家庭中有无此类设备
    private boolean checkDeviceExist() {
        // Compares type ids ignoring case; false when the device list is null or empty.
        boolean flag = false;
        DeviceManager deviceManager = UserManager.getInstance(this).getCurrentUser().getDeviceManager();
        List<UpLegacyDevice> upDeviceList = deviceManager.getDeviceList();
        if (upDeviceList != null && upDeviceList.size() > 0) {
            for (int i = 0; i < upDeviceList.size(); i++) {
                if (upDeviceList.get(i).getTypeId().equalsIgnoreCase(deviceIdentifier)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * False for an empty class2; devices without a class2 are skipped and the rest compared
     * ignoring case.
     */
    private boolean checkDeviceExistByClass2(String class2) {
        boolean flag = false;
        if (TextUtils.isEmpty(class2)) {
            return flag;
        }
        DeviceManager deviceManager = UserManager.getInstance(this).getCurrentUser().getDeviceManager();
        List<UpLegacyDevice> upDeviceList = deviceManager.getDeviceList();
        if (upDeviceList != null && upDeviceList.size() > 0) {
            for (int i = 0; i < upDeviceList.size(); i++) {
                CloudExtendDevice extendDevice=(CloudExtendDevice)upDeviceList.get(i).getCloudDevice();
                if (!TextUtils.isEmpty(extendDevice.getClass2())) {
                    if (extendDevice.getClass2().equalsIgnoreCase(class2)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Class2 of the saved product data, or null when none is saved.
     */
    private  String getDeviceDefaultName() {
        String newName = null;
        if (DeviceUtil.getSaveTempData() != null) {
            newName = DeviceUtil.getSaveTempData().getClass2();
        }
        Log.d(TAG, "====new device name====" + newName);
        return newName;
    }

    /**
     * Binds without a bind key: the name set by setNameAndLoc goes into the device, and tempData
     * receives name, location and MAC when both labels are non-empty. The request is built from
     * the bind source, the home SSID, the device as HomDevInfo and tempData; each response goes
     * through handleBindResult.
     */
    private void bindDeviceInNotSafe() {
        setNameAndLoc();
    	final UpLegacyDevice newDevice = mBindCurrentDevice;
        if(!TextUtils.isEmpty(devConfigTxtName.getText().toString())){
            newDevice.getCloudDevice().setName(devConfigTxtName.getText().toString());
        }
        if (!TextUtils.isEmpty(devConfigTxtName.getText().toString()) && !TextUtils.isEmpty(devConfigTxtLoc.getText().toString())) {
            tempData.setDeviceName(devConfigTxtName.getText().toString());
            tempData.setLocal(devConfigTxtLoc.getText().toString());
            tempData.setDevMac(mBindCurrentDevice.getMac());
        }
        HomDevInfo homeDeviceInfo = DeviceHelper.cloudDevice2HomDevInfo(newDevice.getCloudDevice());
        final DeviceNormalBindReqData devices = DeviceUtil.setDeviceNormalData(bindSource, mSsid, homeDeviceInfo, tempData);
        DeviceBindManager.getInstance(this).bindDeviceNormal(devices)
                .subscribe(new Subscriber<AppServerResponse<DeviceBindResultData>>() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "bindDeviceToServer onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                //进入配网失败界面
                turnToDeviceConfigFailInfo();
                Log.d(TAG, "bindDeviceToServer onError");
                LoggerUtil.upLoadLogger(DeviceTimeCountActivity.this, devices, ErrorUtil.parseErrorToCode(e),
                        "device/v3.0/old/binding", "APP");
            }

            @Override
            public void onNext(AppServerResponse<DeviceBindResultData> resData) {
            	handleBindResult(resData);
            	 // The response is handled first; any non-success code is then uploaded with the
            	 // old binding endpoint.
            	 if (!resData.getRetCode().equals(OPERATION_SUCCESS)) {
                    LoggerUtil.upLoadLogger(DeviceTimeCountActivity.this, devices, resData.getRetCode(),
                            "device/v3.0/old/binding", "SERVER");
                }
            }
        });
    }

    /**
     * Reads the server code. Success shows the done view and keeps barcode, eins URL and bizId; if
     * the response lists binding users and this is not a rebind, the share question follows,
     * otherwise the device list is refreshed. A share failure still shows the done view with a
     * toast; a bind failure or any other code shows a toast and goes to the failure screen.
     */
    private void handleBindResult(AppServerResponse<DeviceBindResultData> resData) {
        Log.d(TAG, "bindDeviceToServer onNext");
        if (resData.getRetCode().equals(OPERATION_SUCCESS)) {
            setViewAttar(true);
            DeviceBindResultData dataBean = resData.getData();
            if (dataBean != null) {
                mDeviceId = dataBean.getBarcode();
                einsUrl = dataBean.getEinsUrl();
                bizId = dataBean.getBizId();

                if (dataBean.getBindingUser().size() > 0 && !isBindAgain) {
                    mBindResultData = dataBean.getBindingUser();
                    showChooseDialog();
                    Analytics.onEvent(mContext, "1004901035");
                } else {
                    // A rebind from the same-device screen lands here even when users are listed,
                    // skipping the share question.
                    mProgressDialog.dismiss();
                	mDeviceManager.getUiRefreshListener().refreshAfterBind();
                }
            }
        } else if (resData.getRetCode().equals(OPERATION_SHARE_FAILD)) {
            setViewAttar(true);
            new MToast(mContext, R.string.bind_share_fail);
        	mDeviceManager.getUiRefreshListener().refreshAfterBind();
        } else if (resData.getRetCode().equals(OPERATION_BIND_FAILD)) {
            new MToast(mContext, R.string.device_bind_fail);
            //进入配网失败界面
            turnToDeviceConfigFailInfo();
        } else {
            new MToast(mContext, R.string.operation_failure);
          	//进入配网失败界面
            turnToDeviceConfigFailInfo();
        }
    }

    /**
     * Mode 1 just closes the bind screens and the Yadu type id opens its H5 page. Otherwise the
     * hybrid detail page opens when UpHybridManager returns a URL and the native control page when
     * it returns none, with MAC, eins URL and barcode, and then the bind screens close.
     */
    private void turnToDeviceDetail() {
        if (bindingMode == 1) {
            UpActivityManager.getInstance().finishWifiBindActivitys();
            return;
        }
        if ("ablecloud0002360000000302".equals(deviceIdentifier)) {
        	YaduController yaduController = new YaduController(this, mBindCurrentDevice);
			yaduController.turnToH5();
			UpActivityManager.getInstance().finishWifiBindActivitys();
			return;
        }
        Intent intent = new Intent();
        String ownerId = ((CloudExtendDevice) mBindCurrentDevice.getCloudDevice()).getOwnerId();
        // isowner is 1 when the current user's id equals the cloud owner id and 0 otherwise;
        // showclean is always 0.
        int isowner = (UserManager.getInstance(this).getCurrentUser().getId().equals(ownerId))?1:0;
        int showclean = false ? 1 : 0;
        String mac = mBindCurrentDevice.getMac();
        String url = UpHybridManager.getWebDetail(mContext, mac, isowner, showclean);
        if (TextUtils.isEmpty(url)) {
            intent.setClass(mContext, DeviceControlDetailActivity.class);
        } else {
            intent.setClass(mContext, DeviceDetailUphybridActivity.class);
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
        }
        intent.putExtra("mac", mac);
        intent.putExtra("einsUrl", einsUrl);
        intent.putExtra("deviceId", mDeviceId);
        startActivity(intent);
        UpActivityManager.getInstance().finishWifiBindActivitys();
    }

    /**
     * Asks whether to share the new device with the users the bind response listed; no only
     * dismisses the progress dialog, yes creates a family and invites them.
     */
    private void showChooseDialog() {
        MAlertDialog dialog = new MAlertDialog(this, 2,
                new MAlertDialog.DialogClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.left_btn://自己玩不创建共享
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Analytics.onEvent(mContext, "1004901036");
                                break;
                            case R.id.right_btn://和好友分享
                                createAndShareDevice();
                                Analytics.onEvent(mContext, "1004901037");
                                break;
                        }
                    }
                });
        dialog.show();
        dialog.getMsg().setText(getString(R.string.device_binded_invite_message));
        dialog.getLeftButton().setText(getString(R.string.no));
        dialog.getRightButton().setText(getString(R.string.yes));
    }
    /**
     * The family name is the user's name, or the mobile number when the name is empty, followed by
     * a fixed string. The share grants control and view but not set. On success every user from
     * the bind response is invited to the returned family id; a non-success code shows a toast and
     * an error dismisses the progress dialog.
     */
    private void createAndShareDevice(){
    	User user = UserManager.getInstance(this).getCurrentUser();
    	String mobile;
        if (TextUtils.isEmpty(user.getName())) {
            mobile = user.getMobile();
        } else {
            mobile = user.getName();
        }
    	DeviceShareRequestData.ShareDeviceInfo shareDeviceInfo =new DeviceShareRequestData.ShareDeviceInfo();
    	// tempData's MAC was stored by the bind call when name and location were both filled.
    	shareDeviceInfo.setDeviceId(tempData.getDevMac());
    	shareDeviceInfo.setName(mobile + getString(R.string.create_family_name));
    	DeviceShareRequestData.ShareDeviceInfo.Permission permAuth=new DeviceShareRequestData.ShareDeviceInfo.Permission();
    	permAuth.setControl(true);
    	permAuth.setSet(false);
    	permAuth.setView(true);
    	shareDeviceInfo.setPermission(permAuth);
    	DeviceShareRequestData data=new DeviceShareRequestData();
        data.setFamilyName(mobile + getString(R.string.create_family_name));
    	data.setShareDeviceInfo(shareDeviceInfo);
    	DeviceBindManager.getInstance(this).doDeviceShare(data).subscribe(new Subscriber<AppServerResponse<DeviceShareResponseData>>() {
			
			@Override
			public void onNext(AppServerResponse<DeviceShareResponseData> resData) {
				Log.d(TAG, "doDeviceShare onNext");
				if (resData.getRetCode().equals(OPERATION_SUCCESS)) {
					if(resData.getData()!=null){
						String faimilyId=resData.getData().getFamilyId();
						Log.d(TAG, "=====faimilyId :==="+faimilyId);
						 //分享设备给家庭成员
						if (mBindResultData != null && mBindResultData.size() > 0) {
			            	for (int i = 0; i < mBindResultData.size(); i++) {
			            		String targetId =mBindResultData.get(i).getId();  
			            		String memberName = mBindResultData.get(i).getMobile();
								inviteUserToFamily(faimilyId,targetId,memberName);
							}
			            }
					} 
				} else {
	    			new MToast(DeviceTimeCountActivity.this.mContext, R.string.bind_create_share_fail);
				}
			}
			
			@Override
			public void onError(Throwable e) {
                Log.d(TAG, "doDeviceShare onError");
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
    				mProgressDialog.dismiss();
    			}
			}
			
			@Override
			public void onCompleted() {
                Log.d(TAG, "doDeviceShare onCompleted");
			}
		});
    }
    /**
     * Invites one user; either outcome dismisses the progress dialog if it is showing, so with
     * several users the first reply closes it.
     */
    private void inviteUserToFamily(String familyId,String targetId,String memberName) {
		HomeManager.getInstance(this).inviteJoinFamily(familyId, targetId, memberName, new ResultHandler() {

			@Override
			public void onSuccess(UplusResult result) {
                Log.d(TAG, "inviteUserToFamily onSuccess");
    			if (mProgressDialog != null && mProgressDialog.isShowing()) {
    				mProgressDialog.dismiss();
    			}
			}

			@Override
			public void onFailure(HDError error, UplusResult result) {
                Log.d(TAG, "inviteUserToFamily onFailure");
    			if (mProgressDialog != null && mProgressDialog.isShowing()) {
    				mProgressDialog.dismiss();
    			}
			}
		});
	}
    /**
     * Asks the device for its bind key with the stored access token, empty when none is saved. On
     * success the key is kept and the safe bind starts; on failure the error is uploaded and the
     * failure screen opens unless mBindSuccess is set.
     */
    private void getBindDeviceKey() {
        final String accessToken = PreferencesUtils.getString(mContext, "accessToken", "");
        mBindCurrentDevice.getBindInfo(accessToken, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                if (upStringResult.isSuccess()) {
                    mDeviceBindKey = upStringResult.getData();
                    bindDeviceInSafe();
                    Log.d(TAG, " current mDeviceBindKey obtained");
                } else {
                    Log.d(TAG, " getBindInfo  fail");
                    if (!mBindSuccess) {
                        LoggerUtil.upLoadLogger(DeviceTimeCountActivity.this, "", upStringResult.getExtraCode(), "getBindInfo", "USDK");
                        turnToDeviceConfigFailInfo();
                    }
                }
            }
        });
    }

    /**
     * Safe bind: like the non-safe path, but the name goes onto the device mDeviceManager returns
     * for the MAC, and the request carries the bind key rather than the SSID and device details.
     */
    private void bindDeviceInSafe() {
        setNameAndLoc();
        UpLegacyDevice newDevice = mDeviceManager.getDeviceByMac(mBindCurrentDevice.getMac());
        if(!TextUtils.isEmpty(devConfigTxtName.getText().toString())){
            newDevice.getCloudDevice().setName(devConfigTxtName.getText().toString());
        }
        if (!TextUtils.isEmpty(devConfigTxtName.getText().toString()) && !TextUtils.isEmpty(devConfigTxtLoc.getText().toString())) {
            tempData.setDeviceName(devConfigTxtName.getText().toString());
            tempData.setLocal(devConfigTxtLoc.getText().toString());
            tempData.setDevMac(mBindCurrentDevice.getMac());
        }
        final DeviceBindRequestData devices= DeviceUtil.setBindDeviceData(true, bindSource, mDeviceBindKey, tempData);
        DeviceBindManager.getInstance(this).bindCurrentDevice(devices)
                .subscribe(new Subscriber<AppServerResponse<DeviceBindResultData>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "bindCurrentDeviceLogic onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "bindCurrentDeviceLogic onError");
                        //进入配网失败界面
                        turnToDeviceConfigFailInfo();
                        LoggerUtil.upLoadLogger(DeviceTimeCountActivity.this, devices, ErrorUtil.parseErrorToCode(e),
                                "device/v3.0/binding-single", "APP");
                    }

                    @Override
                    public void onNext(AppServerResponse<DeviceBindResultData> resData) {
                        handleBindResult(resData);
                        if (!resData.getRetCode().equals(OPERATION_SUCCESS)) {
                            LoggerUtil.upLoadLogger(DeviceTimeCountActivity.this, devices, resData.getRetCode(),
                                    "device/v3.0/binding-single", "SERVER");
                        }
                    }
                });
    }

    /**
     * Opens the editor with the current labels and the ids kept from the bind response; its result
     * returns as BIND_EDIT_RESULT.
     */
    private void turnEditInfoActivity() {
        Intent intent = new Intent(mContext, DeviceBindEditActivity.class);
        intent.putExtra("device_mac", mBindCurrentDevice.getMac());
        intent.putExtra("name", devConfigTxtName.getText().toString());
        intent.putExtra("location", devConfigTxtLoc.getText().toString());
        intent.putExtra("proNo", tempData.getProdNo());
        intent.putExtra("bizId", bizId);
        intent.putExtra("barcode", mDeviceId);
        startActivityForResult(intent, BIND_EDIT_RESULT);
    }

    /**
     * Only RESULT_OK is handled. An edit result updates the labels and, when the MAC is in the
     * bound list, that device's name and location. A same-device result marks a rebind and repeats
     * the safe or non-safe bind as isSafeBind says.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
        	switch (requestCode) {
                case BIND_EDIT_RESULT:
                    String name = data.getStringExtra("name");
                    String location = data.getStringExtra("location");
                    devConfigTxtName.setText(name);
                    devConfigTxtLoc.setText(location);
                    UpLegacyDevice device = mDeviceManager.getBindDeviceByMac(mBindCurrentDevice.getMac());
                    if (device != null) {
                    	device.setName(name);
                    	((CloudExtendDevice)device.getCloudDevice()).setDeviceLoca(location);
                	}
                    break;
                case BIND_SAME_RESULT:
                	isBindAgain = true;
                	if (isSafeBind) {
                        getBindDeviceKey();
					} else {
						bindDeviceInNotSafe();
					}
                	break;
                default:
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Maps bindingMode to the bind source sent with each bind request: 0 gives "6", 2 gives "5"
     * and any other value "8".
     */
    private  String setSourceData(){
        String source;
        if(bindingMode == 0){
            source= "6";
        }else if(bindingMode== 2){
            source= "5";
        }else{
            source= "8";
        }
        return source;
    }
}
