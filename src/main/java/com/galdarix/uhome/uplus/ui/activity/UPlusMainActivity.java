/*
 * Runs the app's main screen: a TabHost with five tabs, each backed by its own activity intent,
 * plus tab clicks, red-point badges, update prompts and background downloads. onCreate builds the
 * tab intents before adding the tabs, then tags each tab indicator with its index so onClick can
 * read it back and switch tabs, with the chat and mine tabs behind a login check. onResume
 * recounts unread items to toggle the badge causes and hands a fresh user snapshot to the hybrid
 * framework. Static fields expose the running activity to other code, and an RxBus subscription
 * hides or shows the tab bar until onDestroy unsubscribes it.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.Manifest;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.lib.ImClient;
import com.galdarix.uhome.uphybrid.UpHybrid;
import com.galdarix.uhome.uphybrid.UpHybridFeature;
import com.galdarix.uhome.uphybrid.plugin.upuser.IUpUserProxy;
import com.galdarix.uhome.uplus.plugin.user.UpUser;
import com.galdarix.uhome.uphybrid.plugin.upuser.UpUserPlugin;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.test.PingTestService;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.openapi.HCOpenApiProtocol;
import com.galdarix.uhome.uplus.business.community.CommunityMainActivity;
import com.galdarix.uhome.uplus.business.database.MessageXnDao;
import com.galdarix.uhome.uplus.business.database.PushMessageDao;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.business.reg007.Reg007Helper;
import com.galdarix.uhome.uplus.business.userinfo.AppSettings;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.StaticResourceResult;
import com.galdarix.uhome.uplus.data.UplusApplyForJoinGroup;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.data.UplusVersionResult;
import com.galdarix.uhome.uplus.receiver.HomeWatcherReceiver;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RedPointImageView;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.DownloadCitysFile;
import com.galdarix.uhome.uplus.util.Encode;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;
import com.galdarix.uhome.uplus.util.RxBus;
import com.galdarix.uhome.uplus.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.util.cache.ACache;

import java.net.HttpURLConnection;
import java.net.URL;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as the cancel listener for dialogs, which cancels this activity's pending HTTP requests. It
 * also acts as the click listener for every tab indicator and as the visibility listener for the
 * badge views.
 */
public class UPlusMainActivity extends TabActivity implements DialogInterface.OnCancelListener, View.OnClickListener,
        RedPointImageView.OnVisibilityListener {
    private static final String TAG = "UPlusMainActivity";
    private Context mContext;

    /**
     * Tab indices must match the order in which setupIntent adds the tabs, because TabHost numbers
     * tabs by insertion order. The same numbers are used for getChildAt, the view tags and the
     * UIUtil.TAB_TAG lookups.
     */
    public static final int SERVER_TAB = 0;

    public static final int CONTROLLER_TAB = 1;
    public static final int CHAT_TAB = 2;

    private UplusApplication app;
    /**
     * Assigned in onCreate together with activity, which is the field getInstance returns; both
     * point at the most recently created instance.
     */
    public static UPlusMainActivity instance;

    private static UPlusMainActivity activity;

    public static final int MARKET_TAB = 3;
    public static final int MINE_TAB = 4;
    private HomeWatcherReceiver mHomeKeyReceiver = null;
    /**
     * Public static flag that onCreate sets to false once the main screen exists.
     */
    public static boolean isClearInfo = true;

    private ConnectivityChangeBroadcastReceiver connectReceiver;

    /**
     * Holds the tab index after a switch. Switches to the chat tab are never recorded here, either
     * in onClick or in the setCurrentTab overloads.
     */
    private int lastTabIndex;

    private static final String MZ = "MiaoZhen";
    /**
     * Static flag shared by the connectivity receiver and the background request thread. It is set
     * true before a request starts so that repeated connectivity broadcasts do not start a second
     * one, and reset to false when the request throws.
     */
    private static boolean hadChecked = false;

    private TabHost tabHost;

    private Intent serverIntent;

    private Intent controllerIntent;

    private Intent chatIntent;

    private Intent marketIntent;

    private Intent mineIntent;

    /**
     * Timestamp of the last back press that showed the exit toast. Because it starts at 0, the
     * first press always shows the toast, since the elapsed time is far above 2000 ms.
     */
    private long exitTime = 0;

    private Handler handler;

    private TabWidget tabWidget;

    /**
     * Module code sent with the points request when the controller tab is opened.
     */
    private static final String MODULE_CODE_CONTROLLER = "10002";

    private static final String MODULE_CODE_CHAT = "10001";

    private RedPointImageView vFlagServer;
    private RedPointImageView vFlagDevice;
    private RedPointImageView vFlagMine;
    private RedPointImageView vFlagChat;

    private ImServiceManager imServiceManager;
    /**
     * Kept so that onDestroy can unsubscribe the tab-bar visibility listener registered in
     * onCreate.
     */
    private Subscription rxsub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mContext = this;
        activity = this;
        isClearInfo = false;
        // Reaches the application object through the wrapper application's getApplicationLike. The
        // cast requires the application context to be that wrapper type.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        setContentView(R.layout.uplus_main_activity);

        // Captured early because parseIntentData and the chat flow use it for group operations.
        imServiceManager = ImServiceManager.getInstance(this);

        // Called right after setContentView so the loading dialog covers the screen while
        // auto-login is still running.
        processAutoLogin();

        //start nettest service
        Intent intent = new Intent(this, PingTestService.class);
        // Starts PingTestService each time this activity is created.
        this.startService(intent);

        registerHomeKeyReceiver();

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // prepareIntent must run before setupIntent, because setupIntent passes these intents to
        // setContent. The tabs, and so their indicator views, only exist after setupIntent.
        prepareIntent();
        setupIntent();
        // getChildAt uses the insertion index, and the tag stores that same index. onClick casts
        // the tag back to Integer, so every indicator needs a tag set here.
        View tabChat = tabHost.getTabWidget().getChildAt(CHAT_TAB);
        tabChat.setTag(CHAT_TAB);
        tabChat.setOnClickListener(this);
        View tabControl = tabHost.getTabWidget().getChildAt(CONTROLLER_TAB);
        tabControl.setTag(CONTROLLER_TAB);
        tabControl.setOnClickListener(this);
        View tabServer = tabHost.getTabWidget().getChildAt(SERVER_TAB);
        tabServer.setTag(SERVER_TAB);
        tabServer.setOnClickListener(this);
        View tabMarket = tabHost.getTabWidget().getChildAt(MARKET_TAB);
        tabMarket.setTag(MARKET_TAB);
        tabMarket.setOnClickListener(this);

        View tabMine = tabHost.getTabWidget().getChildAt(MINE_TAB);
        tabMine.setTag(MINE_TAB);
        tabMine.setOnClickListener(this);

        // Each creation starts an update check, a city-list version check and a city file
        // download.
        checkForUpdate();
        // 加载支持城市列表
        getCityListVersion();
        DownloadCitysFile.downLoad(this, null);
        // Chooses the starting tab from the launch intent's "intent_tab_index" extra.
        setCurrentTab(getIntent());
        handler = new Handler();

        tabWidget = (TabWidget) findViewById(android.R.id.tabs);

        //隐藏tabbar的小工具的信号处理
        rxsub = RxBus.getDefault().toObservable(Bundle.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                if (bundle.getBoolean("key", false)) {
                    tabWidget.setVisibility(View.GONE);
                } else {
                    tabWidget.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void parseIntentData() {
        Intent intent = getIntent();
        String data = intent.getDataString();
        if (!TextUtils.isEmpty(data)) {
            data = data.trim();
            Log.d(TAG, "czf data=" + data);
            String cmdPre = "uplus://data/";
            if (data.startsWith(cmdPre)) {
                data = data.substring(cmdPre.length());
                Log.d(TAG, "czf data=" + data);

                String[] datas = data.split("&");
                String gidPre = "groupid=";
                String groupId = "";
                for (String str : datas) {
                    if (str.startsWith(gidPre)) {
                        groupId = str.substring(gidPre.length());
                    }
                }
                if (!TextUtils.isEmpty(groupId)) {
                    Log.d(TAG, "czf value1=" + groupId);
                    if (UserUtil.checkLogin(mContext, intent)) {
                        applyForJoinGroup(groupId);
                    }
                }
            }
        }
    }

    /**
     * The join request goes through ImServiceManager with an empty first string argument. Failures
     * are only logged.
     */
    private void applyForJoinGroup(String groupId) {
        imServiceManager.applyForJoinGroup(this, "", groupId, new ResultHandler<UplusApplyForJoinGroup>() {

            @Override
            public void onSuccess(UplusApplyForJoinGroup result) {
                Log.d(TAG, "applyForJoinGroup onSuccess");

                // Does not switch tabs itself. It writes CHAT_TAB into the current intent, so a
                // later setCurrentTab(getIntent()) opens the chat tab.
                getIntent().putExtra("intent_tab_index", CHAT_TAB);
            }

            @Override
            public void onFailure(HDError error, UplusApplyForJoinGroup result) {
                Log.e(TAG, "applyForJoinGroup onFailure, error=" + error);
            }
        });
    }

    /**
     * While auto-login runs, shows a loading dialog that cannot be cancelled; UserManager
     * dismisses it through the auto-login callback. Otherwise the callback is cleared to null, so
     * UserManager has no dialog to dismiss.
     */
    private void processAutoLogin() {
        if (UplusApplication.isAutoLoginRun) {
            final MProgressDialog mProgressDialog = new MProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The listener does nothing; the dialog is already set as not cancelable.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            });
            mProgressDialog.show(R.string.loading, false);
            UserManager.getInstance(mContext).setAutoLoginCallback(new UserManager.IAutoLoginCallback() {
                @Override
                public void callback() {
                    mProgressDialog.dismiss();
                }
            });
        } else {
            UserManager.getInstance(mContext).setAutoLoginCallback(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come before setCurrentTab(getIntent()) so the new intent's tab extra is
        // the one read. showTabBar(true) first restores a tab bar that an RxBus event may have
        // hidden.
        super.onNewIntent(intent);
        showTabBar(true);
        setIntent(intent);
        setCurrentTab(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Unregisters the home-key receiver registered in onCreate.
        unRegisterHomeKeyReceiver();
        super.onDestroy();

        // 从缓存中清除是否开启cms功能的开关
        PreferencesUtils.putBoolean(this, "cms_switch_cached_", false);
        ACache.get(this).remove("cms_switch_cached_error");
        ACache.get(this).remove("cms_switch_cached_result");
        // Ends the RxBus subscription so events no longer reach this destroyed activity's tab
        // widget.
        if (rxsub != null) {
            rxsub.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the screen returns to the front.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // Looks up the tab host again if the field is still null.
        if (tabHost == null) {
            tabHost = (TabHost) findViewById(android.R.id.tabhost);
        }

        // Reg007Helper is set up only when the current intent carries "isReg007" true.
        boolean isReg007 = getIntent().getBooleanExtra("isReg007", false);
        if (isReg007) {
            Reg007Helper.getInstance().init(this);
        }
        // The chat badge count adds three sources. Example: 2 unread messages from MessageXnDao, 0
        // from the conversation and 1 family-circle message give 3, so the CIRCLE red point turns
        // on.
        int xnCounts = MessageXnDao.getInstance(mContext).queryUnreadMessageCounts();
        int kfCounts = 0;
        // The conversation count is read only when both preference flags are true and ImClient
        // returns a conversation for that fixed id; otherwise it stays 0.
        if (PreferencesUtils.getBoolean(mContext, "kf_switch", false) && PreferencesUtils.getBoolean(mContext, "imHuanxinLogin")) {
            Conversation kf = ImClient.getInstance().getConversation("haier_123");
            if (kf != null)
                kfCounts = kf.getUnreadMessageCount();
        }
        int familyCircleCounts = UplusApplication.fmlMsgUnread;
        int counts = xnCounts + kfCounts + familyCircleCounts;

        // 点亮交流红点
        RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.CIRCLE);
        helper.toggleRedPoint(counts > 0);

        // 更新“我的”中的活动和推广信息红点
        RedPointHelper helper1 = new RedPointHelper(RedPoint.PointCause.GENERALIZATION);
        helper1.toggleRedPoint(!PushMessageDao.getInstance(this).queryUnread().isEmpty());

        // 每日签到红点提醒
        String curUserId = ConfigurationUtils.getCurrentUserId(this);
        // The flag is stored per user. Example: user id "123" reads the key
        // "daily_sign_red_point_flag_123". DAILYSIGN is the second cause on the mine tab badge.
        String curUserIdKey = "daily_sign_red_point_flag_" + curUserId;
        RedPointHelper helper2 = new RedPointHelper(RedPoint.PointCause.DAILYSIGN);
        helper2.toggleRedPoint(PreferencesUtils.getBoolean(this, curUserIdKey));

        // 未读设备红点
        RedPointHelper helper3 = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
        helper3.toggleRedPoint(UnreadDeviceDao.getInstance(UPlusMainActivity.this).selectAll("0"));
        //初始化uphybrid框架
        upUserInit();
    }

    /**
     * Builds one UpUser from stored preferences and configuration, then installs a proxy that
     * always returns that same object. Changes made after this call are not seen until the next
     * onResume rebuilds it.
     */
    private void upUserInit() {
        ConfigurationUtils cfg = new ConfigurationUtils(this);
        String offUserId = PreferencesUtils.getString(this, "offUserId");
        // getLocation is read as a two-element array, with index 0 as latitude and index 1 as
        // longitude.
        double[] loacation = CommonUtils.getLocation(this, "network");
        final UpUser user = new UpUser();
        user.setSuccess(true);
        user.setLogin(UserManager.getInstance(this).isLogin(this));
        user.setUserId(ConfigurationUtils.getCurrentUserId(this));
        user.setAccessToken(ConfigurationUtils.getAccessToken(this));
        user.setAppName(PreferencesUtils.getString(this, "sdAppName"));
        user.setPhoneNumber(PreferencesUtils.getString(this, "mobile"));
        user.setClientId(cfg.clientId);
        user.setSdToken(ConfigurationUtils.getSdToken(this));
        user.setCoSessionId(ConfigurationUtils.getCoSessioinId(this));
        user.setOffUserId(offUserId);
        user.setLat(loacation[0]);
        user.setLng(loacation[1]);
        IUpUserProxy userProxy = new IUpUserProxy() {
            @Override
            public UpUser getUpUser() {
                return user;
            }
        };
        // The cast requires the UP_USER feature to be an UpUserPlugin.Manager.
        UpUserPlugin.Manager manager =
                (UpUserPlugin.Manager) UpHybrid.getInstance(this)
                        .getFeature(UpHybridFeature.UP_USER);
        manager.setUpUserProxy(userProxy);
    }

    @Override
    public void onClick(View v) {
        // The tag is the tab index stored in onCreate. Analytics get the index, and each case
        // sends its own event code.
        int tab = (Integer) v.getTag();
        AnalyticsV200.onClick(mContext, UPlusMainActivity.class, tab);
        switch (tab) {
            case SERVER_TAB:
                Analytics.onEvent(mContext, "1003000000");

                // Each case switches only when the tab is not already showing, then records
                // lastTabIndex from the tab host.
                if (tabHost.getCurrentTab() != SERVER_TAB) {
                    tabHost.setCurrentTab(SERVER_TAB);
                    lastTabIndex = tabHost.getCurrentTab();
                }
                tabHost.getTabWidget().setVisibility(View.VISIBLE);
                break;
            case CONTROLLER_TAB:
                Analytics.onEvent(mContext, "1004000000");

                // Both branches switch to the controller tab. Only users without the
                // "currentUserIs360User" flag who are logged in also ask for click points.
                if (tabHost.getCurrentTab() != CONTROLLER_TAB) {
                    Intent intent1 = new Intent(this, UPlusMainActivity.class);
                    intent1.putExtra("intent_tab_index", CONTROLLER_TAB);
                    if (PreferencesUtils.getBoolean(mContext, "currentUserIs360User")) {
                        tabHost.setCurrentTab(CONTROLLER_TAB);
                        lastTabIndex = tabHost.getCurrentTab();
                    } else {
                        tabHost.setCurrentTab(CONTROLLER_TAB);
                        lastTabIndex = tabHost.getCurrentTab();
                        if (UserManager.getInstance(this).isLogin(this)) {
                            getIntegralClickModule(MODULE_CODE_CONTROLLER, R.string.integral_title_click_controller);
                        }
                    }
                }
                tabHost.getTabWidget().setVisibility(View.VISIBLE);
                break;
            case CHAT_TAB:
                Analytics.onEvent(mContext, "1002000000");
                // The switch happens only if UserUtil.checkLogin accepts an intent carrying
                // CHAT_TAB. This case does not update lastTabIndex or the tab bar visibility.
                if (tabHost.getCurrentTab() != CHAT_TAB) {
                    Intent intent1 = new Intent(mContext, UPlusMainActivity.class);
                    intent1.putExtra("intent_tab_index", CHAT_TAB);
                    if (UserUtil.checkLogin(mContext, intent1)) {
                        tabHost.setCurrentTab(CHAT_TAB);
                        // 切换登录用户、群信息初始化
                        IMGroupManager.getInstance(getApplication()).initGroup();
                    }
                }
                break;
            case MARKET_TAB:
                Analytics.onEvent(mContext, "1005000000");
                if (tabHost.getCurrentTab() != MARKET_TAB) {
                    tabHost.setCurrentTab(MARKET_TAB);
                    lastTabIndex = tabHost.getCurrentTab();
                }
                tabHost.getTabWidget().setVisibility(View.VISIBLE);
                break;
            case MINE_TAB:
                // Like chat, the mine tab opens only when checkLogin accepts an intent carrying
                // MINE_TAB. The tab bar is made visible either way.
                if (tabHost.getCurrentTab() != MINE_TAB) {
                    Intent i = new Intent(this, UPlusMainActivity.class);
                    i.putExtra("intent_tab_index", MINE_TAB);
                    if (UserUtil.checkLogin(mContext, i)) {
                        tabHost.setCurrentTab(MINE_TAB);
                        lastTabIndex = tabHost.getCurrentTab();
                    }
                }
                tabHost.getTabWidget().setVisibility(View.VISIBLE);
                break;
            default:
                Log.i(TAG, "Tab_change");
                break;
        }
    }


    /**
     * 模块点击获得积分
     */
    private void getIntegralClickModule(String moduleType, final int stringResourceId) {
        // Asks for points for opening a module, using the current user's id. On success, a
        // non-empty UplusStringResult message is shown in a toast titled by the given string
        // resource; other result types and empty messages are ignored. Failures are only logged
        // with the error code and info.
        UserManager.getInstance(mContext).getIntegralClickModule(mContext, UserManager.getInstance(mContext)
                .getCurrentUser().getId(), moduleType, new ResultHandler<UplusResult>() {

            @Override
            public void onSuccess(UplusResult uplusResult) {
                if (uplusResult instanceof UplusStringResult) {
                    String message = ((UplusStringResult) uplusResult).getValue();
                    Log.d(TAG, "get integral for click module but the message is " + message);
                    if (!TextUtils.isEmpty(message)) {
                        new MToast(mContext, stringResourceId, message);
                    }
                }
            }

            @Override
            public void onFailure(HDError hdError, UplusResult uplusResult) {
                Log.e(TAG, "getIntegralClickModule: error code is " + hdError.getCode() + ", info is "
                        + hdError.getInfo());
            }
        });
    }

    /**
     * 秒针调用
     */
    private void miaoZhenStatistics(Context context) {
        // 尚未判断是否已经检查过
        if (TextUtils.isEmpty(PreferencesUtils.getString(context, "miao_zhen"))) {
            // Registration happens only while the "miao_zhen" preference is empty. The request
            // thread stores a value after a 200 response, so later calls register nothing.
            Log.d(MZ, "miao zhen first work");
            // 注册网络状态监听广播
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            connectReceiver = new ConnectivityChangeBroadcastReceiver();
            context.registerReceiver(connectReceiver, filter);
        }
    }

    /**
     * 发送秒针监测
     */
    private void sendMiaoZhenUrl(Context context) {
        // 1.获取mac地址
        String macAddress = null;
        // Example: "aa:bb:cc:dd:ee:ff" yields "aabbccddeeff" as the colon-free form. Both forms
        // are MD5-hashed separately.
        String macAddress1 = null;
        String macAddressMd5 = null;
        String macAddressMd5Pure = null;

        // The MAC address comes from the current Wi-Fi connection info.
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        macAddress = wifiInfo.getMacAddress();
        if (macAddress != null) {
            System.out.println("kk mac1= " + macAddress);
            macAddress1 = macAddress.replaceAll(":", "");
            System.out.println("kk mac= " + macAddress1);
            macAddressMd5 = Encode.encodeByMD5(macAddress);
            macAddressMd5Pure = Encode.encodeByMD5(macAddress1);
        } else {
            // When no MAC is available, these placeholder tokens go into the URL as they are, in
            // place of hashes.
            macAddressMd5 = "__MAC1__";
            macAddressMd5Pure = "__MAC__";
        }

        // 获取手机的 IMEI
        TelephonyManager tm8 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String imei = "";
        // The IMEI is hashed when it is present; if it is null or empty, the placeholder token is
        // sent instead.
        imei = tm8.getDeviceId();
        System.out.println("kk imei:" + imei);

        if (!TextUtils.isEmpty(imei)) {
            imei = Encode.encodeByMD5(imei);
        } else {
            imei = "__IMEI__";
        }

        Log.d(MZ, "macAddrMd5:" + macAddressMd5);
        Log.d(MZ, "macAddrPureMd5:" + macAddressMd5Pure);
        Log.d(MZ, "imeiMd5:" + imei);
        // Final copies are needed so the anonymous Runnable can capture them.
        final String imeiMd5 = imei;
        final String macAddrMd5 = macAddressMd5;
        final String macAddrPureMd5 = macAddressMd5Pure;

        // The HTTP request runs on a new thread, because Android does not allow network I/O on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String miaoZhenUrl = getMiaoZhenUrl(imeiMd5, macAddrMd5, macAddrPureMd5);
                    URL netURL = new URL(miaoZhenUrl);
                    Log.d(MZ, "miao zhen URL : " + netURL.toString());
                    HttpURLConnection con = (HttpURLConnection) netURL.openConnection();
                    con.connect();
                    int responseCode = con.getResponseCode();
                    Log.d(MZ, "miao zhen responseCode : " + responseCode);
                    // Only a 200 response marks the work as done: it unregisters the receiver and
                    // stores the preference that stops later registration. Any other response code
                    // leaves hadChecked true, so no new request starts on later broadcasts.
                    if (responseCode == 200) { // success
                        hadChecked = true;
                        if (connectReceiver == null)
                            connectReceiver = new ConnectivityChangeBroadcastReceiver();
                        // 注销广播接收器
                        unregisterReceiver(connectReceiver);
                        PreferencesUtils.putString(context, "miao_zhen", "miaoZhenChecked");
                        Log.d(MZ, "miao zhen statistics succeed!");
                    }
                } catch (Exception e) {
                    // Any exception resets hadChecked to false, so the next connectivity broadcast
                    // tries again.
                    e.printStackTrace();
                    Log.d(MZ, "miao zhen exception");
                    hadChecked = false;
                }
            }
        }).start();
    }

    /**
     * 秒针监测URL
     */
    private String getMiaoZhenUrl(String imeiMd5, String macAddrMd5, String macAddrPureMd5) {
        // Puts the hashed IMEI and both MAC hashes into a fixed query template. Every other
        // double-underscore field is sent literally.
        String url = "http://msg.cn.miaozhen.com/e/ae=MIAOZHEN_AE_ID&n=61&ni=__IESID__&mo=0&ns=__IP__&m0=__OPENUDID__&m0a"
                + "=__DUID__&m1=__ANDROIDID1__&m1a=__ANDROIDID__&m2=" + imeiMd5 + "&m4=__AAID__&m5=__IDFA__&m6="
                + macAddrMd5 + "&m6a=" + macAddrPureMd5 + "&nn=__APP__&rt=2&o=";

        return url;
    }

    /**
     * 这个类会检测网络类型
     */
    private class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver {
        /**
         * The receiver is registered for connectivity changes. It logs the active network's type
         * and state when one exists.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                Log.d(MZ, "Net Type:" + mConnectivityManager.getActiveNetworkInfo().getType());
                Log.d(MZ, "Net State:" + netInfo.getState());
            }
            if (isNetworkConnected(context)) {
                // 网络连接时广播会不断地发出来，所以要判断一下是否已经查过
                if (!hadChecked) {
                    Log.d(MZ, "miao zhen begin sendUrl");
                    hadChecked = true;
                    sendMiaoZhenUrl(context);
                }
            }
        }

        /**
         * 检查当前网络是否可用
         */
        public boolean isNetworkConnected(Context context) {
            // Returns true whenever there is any active NetworkInfo, whatever its state. A null
            // context or no active network returns false.
            if (context != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    Log.d(MZ, "net.getState:" + mNetworkInfo.getState());
                    return true;
                }
            }
            return false;
        }
    }

    private void showTabBar(boolean isSuccess) {
        // Looks up the tab host if needed, then shows the tab bar for true and hides it for false.
        if (tabHost == null) {
            tabHost = (TabHost) findViewById(android.R.id.tabhost);
        }
        tabHost.getTabWidget().setVisibility(isSuccess ? View.VISIBLE : View.GONE);
    }

    /**
     * 配置TabHost 各项值
     */
    private void setupIntent() {
        // Server Tab
        View tabServer = getLayoutInflater().inflate(R.layout.tab_indicator_server, null);
        // Each indicator gets a badge view with its causes: server has SERVICE, controller has
        // UNREADDEVICE, chat has CIRCLE, mine has GENERALIZATION and DAILYSIGN, and market has
        // none. The badge visibility then goes through onVisible.
        vFlagServer = (RedPointImageView) tabServer.findViewById(R.id.iv_new_message);
        vFlagServer.addPointCause(new RedPoint(RedPoint.PointCause.SERVICE));
        vFlagServer.setOnVisibilityListener(this);
        // Tab tags come from UIUtil.TAB_TAG at the same index constants, so that array needs at
        // least five entries.
        tabHost.addTab(tabHost.newTabSpec(UIUtil.TAB_TAG[SERVER_TAB]).setIndicator(tabServer).setContent(serverIntent));

        // Controller Tab
        View tabDevice = getLayoutInflater().inflate(R.layout.tab_indicator_controller, null);
        vFlagDevice = (RedPointImageView) tabDevice.findViewById(R.id.iv_new_message);
        vFlagDevice.addPointCause(new RedPoint(RedPoint.PointCause.UNREADDEVICE));
        vFlagDevice.setOnVisibilityListener(this);
        tabHost.addTab(tabHost.newTabSpec(UIUtil.TAB_TAG[CONTROLLER_TAB]).setIndicator(tabDevice)
                .setContent(controllerIntent));

        // Chat Tab
        View tabChat = getLayoutInflater().inflate(R.layout.tab_indicator_chat, null);
        vFlagChat = (RedPointImageView) tabChat.findViewById(R.id.iv_new_message);
        vFlagChat.addPointCause(new RedPoint(RedPoint.PointCause.CIRCLE));
        vFlagChat.setOnVisibilityListener(this);
        tabHost.addTab(tabHost.newTabSpec(UIUtil.TAB_TAG[CHAT_TAB]).setIndicator(tabChat).setContent(chatIntent));
        // Market Tab
        View tabMarket = getLayoutInflater().inflate(R.layout.tab_indicator_market, null);
        tabHost.addTab(tabHost.newTabSpec(UIUtil.TAB_TAG[MARKET_TAB]).setIndicator(tabMarket).setContent(marketIntent));

        // Mine Tab
        View tabMine = getLayoutInflater().inflate(R.layout.tab_indicator_mine, null);
        vFlagMine = (RedPointImageView) tabMine.findViewById(R.id.iv_new_message);
        vFlagMine.addPointCause(new RedPoint(RedPoint.PointCause.GENERALIZATION));
        vFlagMine.addPointCause(new RedPoint(RedPoint.PointCause.DAILYSIGN));
        vFlagMine.setOnVisibilityListener(this);
        tabHost.addTab(tabHost.newTabSpec(UIUtil.TAB_TAG[MINE_TAB]).setIndicator(tabMine).setContent(mineIntent));
    }

    /**
     * A null intent selects the server tab. Otherwise the extra is used as is when it names mine,
     * controller, chat or market, and any other value becomes SERVER_TAB unless the
     * "currentUserIs360User" flag is set. Example: extra 7 with the flag false becomes 0; with the
     * flag true, 7 goes to the tab host unchanged.
     */
    public void setCurrentTab(Intent intent) {
        if (intent == null) {
            tabHost.setCurrentTab(SERVER_TAB);
            lastTabIndex = tabHost.getCurrentTab();
        } else {
            int index = intent.getIntExtra("intent_tab_index", SERVER_TAB);
            if (MINE_TAB != index && CONTROLLER_TAB != index && CHAT_TAB != index
                    && MARKET_TAB != index
                    && !PreferencesUtils.getBoolean(this, "currentUserIs360User", false)) {
                index = SERVER_TAB;
            }
            tabHost.setCurrentTab(index);
            // A switch to the chat tab is not recorded, so lastTabIndex keeps the previous tab.
            if (CHAT_TAB != index) {
                lastTabIndex = tabHost.getCurrentTab();
            }
        }
    }

    /**
     * Switches to the given index without any range or login check.
     */
    public void setCurrentTab(int index) {
        tabHost.setCurrentTab(index);
        tabHost.setCurrentTab(index);
        if (CHAT_TAB != index) {
            lastTabIndex = tabHost.getCurrentTab();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Only the back key's ACTION_DOWN is consumed. Other keys and the back key's ACTION_UP go
        // to the default handling.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at 10000 ms and 11500 ms are 1500 apart, which is not over 2000, so
            // the app exits. A press at 13000 ms after one at 10000 ms shows the toast again and
            // resets the timestamp.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                new MToast(this, R.string.exit_app_toast);
                exitTime = System.currentTimeMillis();
            } else {
                Analytics.onEvent(mContext, "1009999999");
                exitApp();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(e);
        }
    }

    /**
     * Calls the application's own exit first, then closes the analytics session and finishes.
     * System.exit(0) ends the process, so nothing queued afterwards runs.
     */
    private void exitApp() {
        ((UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) getApplication()).getApplicationLike()).exitApp();
        // 退出应用的时候，关闭app session
        Analytics.onAppExit(mContext);
        finish();
        System.exit(0);
    }

    /**
     * 配置各个Tab
     */
    private void prepareIntent() {
        // Fills the five intents that setupIntent attaches as tab content; they must exist before
        // setupIntent runs.
        chatIntent = new Intent(mContext, CommunityMainActivity.class);
        serverIntent = new Intent(mContext, ServiceActivity.class);
        controllerIntent = new Intent(mContext, TabDeviceListActivity.class);
        marketIntent = new Intent(mContext, MarketActivity.class);
        mineIntent = new Intent(mContext, MyInfoActivity.class);
    }

    private void checkForUpdate() {
        // The prompt appears only when AppSettings reports a new version and the result has the
        // choose or force flag equal to 1. Type 1 is the forced dialog and type 2 the optional
        // one.
        AppSettings.getInstance().checkForUpdate(this, new ResultHandler<UplusVersionResult>() {
            @Override
            public void onSuccess(final UplusVersionResult uplusVersionResult) {
                if (AppSettings.getInstance().hasNewVersion()) {
                    boolean choose = uplusVersionResult.isChoose() == 1 || uplusVersionResult.isForce() == 1;
                    if (choose) {
                        int type = uplusVersionResult.isForce() == 1 ? 1 : 2;
                        final MAlertDialog dialog =
                                new MAlertDialog(mContext, type, new MAlertDialog.DialogClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.left_btn:
                                                Analytics.onEvent(mContext, "1005009030");
                                                // Left button: a forced update exits the app, while
                                                // an optional one just closes the prompt.
                                                if (uplusVersionResult.isForce() == 1) {
                                                    exitApp();
                                                }
                                                break;
                                            case R.id.right_btn:
                                                // Right button: an empty resource URL does nothing.
                                                // Otherwise the URL opens in a viewer and, for a
                                                // forced update, exitApp runs 1000 ms later through
                                                // handler.
                                                if (TextUtils.isEmpty(uplusVersionResult.getResUrl())) {
                                                    break;
                                                }

                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uplusVersionResult
                                                        .getResUrl()));
                                                startActivity(intent);
                                                if (uplusVersionResult.isForce() == 1) {
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            exitApp();
                                                        }
                                                    }, 1000);
                                                    Analytics.onEvent(mContext, "1005009010");
                                                } else {
                                                    Analytics.onEvent(mContext, "1005009020");
                                                }
                                                break;
                                            default:
                                                Log.i(TAG, "switch_default");
                                                break;
                                        }
                                    }
                                });
                        dialog.show();
                        // A forced dialog cannot be cancelled by a touch outside or by back, and
                        // only its right button's text is set. The optional dialog sets both
                        // button texts.
                        if (type == 1) {
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.getRightButton().setText(R.string.download);
                        } else {
                            dialog.getLeftButton().setText(R.string.cancel);
                            dialog.getRightButton().setText(R.string.download);
                        }
                        dialog.getTitle().setText(R.string.descovery_new_version);
                        dialog.getMsg().setText(uplusVersionResult.getDesc());
                    }
                }
            }

            @Override
            public void onFailure(HDError error, UplusVersionResult uplusVersionResult) {
                Log.d(TAG, error.toString());
            }
        });
    }

    private void getCityListVersion() {
        // Fetches the static city-list resource metadata. The result is used only when the error
        // object's type is OK, so the callback is expected to pass an error object even on
        // success.
        HCOpenApiProtocol.getStaticResource(this, new HCCallback<StaticResourceResult>() {
            @Override
            public void onResult(StaticResourceResult t, HDError error) {
                if (error.getErrorType() == ErrorType.OK) {
                    String locationVersion = PreferencesUtils.getString(UPlusMainActivity.this,
                            "cityListVersion");
                    // Versions are compared part by part, numerically where both parts are digits;
                    // the city list is downloaded only when no version is stored or the stored one
                    // is older than the server's, e.g. stored "1.9" and server "1.10".
                    if (locationVersion == null || UpResourceHelper.compareVersion(locationVersion, t.getVersion()) < 0) {
                        // The application downloads from the server's resource URL and is given
                        // the server's version.
                        app.downloadCityListResource(null, t.getVersion(), t.getResourceUrl());
                    }
                }
            }
        });
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is the system broadcast sent when system dialogs are dismissed,
     * for example by the home key. The receiver stays registered until onDestroy.
     */
    private void registerHomeKeyReceiver() {
        Log.i(TAG, "registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unRegisterHomeKeyReceiver() {
        // The null check skips unregistering when registration never happened.
        if (mHomeKeyReceiver != null) {
            unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Called when a dialog that uses this activity as its cancel listener is cancelled; it
        // cancels the HTTP requests tied to this activity.
        HttpRequestManager.cancelRequest(this);
    }

    @Override
    public void onVisible(View redPointImageView, boolean on) {
        // A badge view reports whether it should be on, and this maps that to VISIBLE or GONE.
        redPointImageView.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public int getCurrentTabNum() {
        return tabHost.getCurrentTab();
    }

    /**
     * Returns the static reference set in onCreate, which is null before any instance has been
     * created.
     */
    public static UPlusMainActivity getInstance() {
        return activity;
    }

    public void callHaierCustomerService() {
        // Places the call right away only when SystemPermissionUtil.permission returns true for
        // CALL_PHONE. Otherwise the call is placed later, from onRequestPermissionsResult, under
        // the same request code 4.
        if (SystemPermissionUtil.permission(this, Manifest.permission.CALL_PHONE, 4)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            // 0 is PackageManager.PERMISSION_GRANTED. An empty or denied result shows the
            // permission toast instead of calling.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            } else {
                new MToast(this, R.string.permission_call);
            }
        }
    }
}
