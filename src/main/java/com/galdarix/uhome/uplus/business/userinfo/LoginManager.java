/*
 * Handles sign-in and sign-out for the app's current user. login passes the credentials to
 * UserManager and, on success, stores account data in preferences, records analytics and calls
 * initLoginInfo. initLoginInfo starts token setup, the ping test, home info, IM setup and login
 * (with retry), the push alias and the no-disturb lookup. logout asks the server to end the
 * session; on success, or on failure when the logout is forced, doLogout unbinds push aliases,
 * blanks stored credentials and clears user, family and red-point state. The two flags from
 * setAutoStatus and setAutoAction are only read inside login's success path, so they must be set
 * before login is called.
 */
package com.galdarix.uhome.uplus.business.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android.support.v4.content.LocalBroadcastManager;

import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.ContactManager;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.entity.Person;
import com.galdarix.uhome.im.entity.PersonType;
import com.galdarix.uhome.im.http.AModel;
import com.galdarix.uhome.im.utils.MyConfig;
import com.galdarix.uhome.logger.net.LoggerHttp;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.upengine.network.config.ServerConfigImpl;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.test.PingTestService;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.UAnalytics;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.openapi.HCOpenApiProtocol;
import com.galdarix.uhome.uplus.business.database.FamilyCircleNewMessageDao;
import com.galdarix.uhome.uplus.business.database.UserNameDao;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.setting.NoDisturbBean;
import com.galdarix.uhome.uplus.business.setting.SettingManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDAssignAdapter;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusApplyForJoinGroup;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.message.domain.channel.MessageHubChannel;
import com.galdarix.uhome.uplus.message.jpush.push.MessageHub;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.Login;
import com.galdarix.uhome.uplus.user.domain.Logout;
import com.galdarix.uhome.uplus.user.domain.SetLoginConfig;
import com.galdarix.uhome.uplus.ui.activity.LoginActivity;
import com.galdarix.uhome.uplus.ui.activity.UPlusMainActivity;
import com.galdarix.uhome.uplus.ui.activity.WebActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.LoggerUtil;
import com.galdarix.uhome.uplus.util.LogoutManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;
import com.galdarix.uhome.uplus.util.RxBus;
import com.galdarix.uhome.uplus.util.WebParam;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.HashMap;

import rx.Subscriber;

/**
 * 登录管理类
 */

public class LoginManager {
    public static final String TAG = "LoginManager";
    private static LoginManager sInstance;
    private boolean isAutoStatus;  //本地是否有缓存账号
    private boolean isAutoAction;  //是否自动登录

    public static final String MOBILE_NO_REGIST = "1";//若存在手机号未注册的情况
    public static final int REGISTER_REQUEST_CODE = 2;   //注册
    public static final int BUNDLE_MOBILE_REQUEST_CODE = 1; //绑定

    private LoginManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static LoginManager getInstance() {
        if (null == sInstance) {
            sInstance = new LoginManager();
        }

        return sInstance;
    }

    /**
     * When true, a successful login skips toStartActivity, so the screen does not change.
     */
    public void setAutoStatus(boolean autoStatus) {
        isAutoStatus = autoStatus;
    }

    /**
     * Only takes effect on a normal (non-quick) login whose user has a non-empty mobile: the
     * password is then saved and auto login is switched on.
     */
    public void setAutoAction(boolean autoAction) {
        isAutoAction = autoAction;
    }


    /**
     * The caller's handler is only called after this class's own work is done: on success after
     * initLoginInfo, and on failure after logging and clearing userId. When the account is not
     * activated, the handler gets neither onSuccess nor onFailure.
     */
    public void login(final Context context, final String username, final String password, final boolean isQuicklyLogin, final String mobileRegistedFlag, final ResultHandler<UplusStringResult> handler) {
        UserManager.getInstance(context).login(context, username, password, isQuicklyLogin, mobileRegistedFlag, new ResultHandler<UplusStringResult>() {
            @Override
            public void onSuccess(UplusStringResult data) {
                // Any account status other than "0" counts as not activated: the stored userId is
                // blanked, a toast is shown and nothing else in this branch runs.
                if (!"0".equals(UserManager.getInstance(context).getCurrentUser().getAccountStatus())) {
                    /**
                     * 账号未激活
                     * */
                    PreferencesUtils.putString(context, "userId", "");
                    new MToast(context, R.string.account_not_activate);
                } else {
                    // userId is read back from preferences, not from data, and the same value
                    // drives the logger config, the first-login device fetch and analytics
                    // binding.
                    String userId = PreferencesUtils.getString(context, "userId", "");
                    LoggerHttp.getLoggerConfig(context,userId);

                    // The key defaults to true, so only the first successful login on this install
                    // fetches the unbound device list. The flag is cleared before the request, so
                    // a failed fetch is not retried on a later login.
                    if (PreferencesUtils.getBoolean(context, "key_user_first_login", true)) {
                        PreferencesUtils.putBoolean(context, "key_user_first_login", false);
                        DevServiceManager.getInstance().getUnbindDeviceListFromServer(context, 1, userId);
                    }

                    LogoutManager.getInstance().setLogouted(false);

                    // 账号统计
                    UAnalytics.bindUserId(context, userId);
                    Analytics.onEvent(context, "1001002001");

                    // The points toast only appears for a quick login that reports
                    // MOBILE_NO_REGIST ("1") and carries a non-empty value in data.
                    if (isQuicklyLogin && MOBILE_NO_REGIST.equals(mobileRegistedFlag)) {
                        String integral = data.getValue();
                        if (!TextUtils.isEmpty(integral)) {
                            new MToast(context, R.string.integral_titile_register, integral);
                        }
                    }
                    String mobile = UserManager.getInstance(context).getCurrentUser().getMobile();
                    // Quick and normal logins keep the last username under separate keys
                    // ("accountQuick" and "account") and are recorded in UserNameDao with the type
                    // "quick" or "normal". A quick login also blanks any saved password.
                    if (isQuicklyLogin) {
                        PreferencesUtils.putString(context, "accountQuick", username);
                        UserNameDao dao = new UserNameDao(context);
                        dao.insert(username, "quick");
                        PreferencesUtils.putString(context, "password", "");
                    } else {
                        PreferencesUtils.putString(context, "account", username);
                        UserNameDao dao = new UserNameDao(context);
                        dao.insert(username, "normal");
                        // Both conditions are needed. For example, isAutoAction true with mobile
                        // "" takes the else branch and turns auto login off. When both hold, the
                        // password is kept and a system-wide "autoLogin" broadcast with
                        // isAutoAction=true is sent.
                        if (isAutoAction && !"".equals(mobile)) {
                            //当用户设置为自动登录时
                            ConfigurationUtils.saveIsAutoLogin(context, true);
                            PreferencesUtils.putString(context, "password", password);
                            Intent i = new Intent();
                            i.setAction("autoLogin");
                            i.putExtra("isAutoAction", true);
                            context.sendBroadcast(i);
                        } else {
                            ConfigurationUtils.saveIsAutoLogin(context, false);
                        }
                    }

                    //登录成功
                    initLoginInfo(context);

                    // Navigation happens only when the login name equals the user's mobile and the
                    // auto-status flag is off. If the user signed in with some other name, the
                    // current screen stays.
                    if (!isAutoStatus && mobile.equals(username)) {
                        //不是自动登录
                        toStartActivity(context);
                    }

                    if (handler != null) {
                        handler.onSuccess(data);
                    }
                }
            }

            @Override
            public void onFailure(HDError error, UplusStringResult e) {
                // On failure the request inputs (username, quick flag, registered flag) go into
                // the uploaded log record under the login path. The stored userId is blanked and
                // the logger config is refreshed with an empty userId before the caller hears of
                // the error.
                Log.d(TAG, "login error, the code=" + error.getCode() + ", info=" + error.getInfo());
                Analytics.onEvent(context, "1001002002");
                HashMap<String, String> param = new HashMap<>();//上传的附加内容
                param.put("username", username);
                param.put("isQuicklyLogin", String.valueOf(isQuicklyLogin));
                param.put("mobileRegistedFlag", mobileRegistedFlag);
                LoggerUtil.upLoadLogger(context, param, error.getCode(), "security/v3.1/userLogin", "SERVER");
                PreferencesUtils.putString(context, "userId", "");

                LoggerHttp.getLoggerConfig(context,"");
                if (handler != null) {
                    handler.onFailure(error, e);
                }
            }
        });
    }


    /**
     * The steps run in a fixed order: the stored access token goes into ServerConfigImpl first,
     * before the other requests are started. Each later step is started in turn, and its result
     * comes back through its own callback.
     */
    public void initLoginInfo(final Context context) {

        //netWork access token
        setNetWorkToken(context);
        // 接入点检测
        startPingTestService(context);

        //获取家庭信息，初始化家庭、房间信息和设备绑定状态
        initHomeInfo(context);

        //利用个推初始化im sdk
        initImSdk(context);

        //获取家庭圈未读消息数量
        getFamilyCircleUnreadCounts(context);

        //获取小区信息
        initCommunityInfo(context);

        //获取分配的适配器地址
        try {
            // An exception from the adapter lookup is only logged, so the IM, push and no-disturb
            // steps below still run.
            getAsignAadpter(context);
        } catch (Exception ex) {
            Log.i(TAG, "getAsignAdpter error:" + ex);
        }

        //登录环信，获取群列表
        myHandler = new MyHandler(context);
        // myHandler is rebuilt on every call just before loginForIm, because the IM failure branch
        // posts to myHandler and the retry reads its stored Context.
        loginForIm(context);
        //极光推送alias
        setAliasForJpush(context);
        //获取免打扰模式
        getUserNoDisturb(context);

        //当前用户模块取本次登录的token、主站token(sdToken)和用户id，并像其它登录一样广播登录成功（绑定手机后再次进入时已是该用户，不再广播）
        boolean announced = TextUtils.equals(UserInjection.provideUserDataSource().getUser().getAccount().getId(),
                PreferencesUtils.getString(context, "userId", ""));
        UserInjection.provideSetLoginConfig().executeUseCase(new SetLoginConfig.RequestValues(PreferencesUtils.getString(context, "sdToken"), null,
                PreferencesUtils.getString(context, "accessToken"), PreferencesUtils.getString(context, "userId", "")));
        if (!announced) {
            Login.sendLoginResultBroadcast(context, true);
        }
    }

    private void setNetWorkToken(Context context) {
        // A missing token is written as it is; this method does not check it for empty.
        String accessToken = PreferencesUtils.getString(context, "accessToken");
        ServerConfigImpl serverConfig = new ServerConfigImpl(context);
        serverConfig.setAccessToken(accessToken);
    }

    /**
     * desc :start service to ping test
     */
    private void startPingTestService(Context context) {
        // Each login starts PingTestService again; a service that is already running receives the
        // new start request.
        Intent myIntent = new Intent(context, PingTestService.class);
        context.startService(myIntent);
    }


    private void initHomeInfo(Context context) {
        // Uses the HomeManager owned by the current user object, so UserManager must already hold
        // the new user.
        HomeManager mHomeMgr = UserManager.getInstance(context).getCurrentUser().getHomeManager();
        mHomeMgr.initHomeInfo();
    }

    private void initImSdk(Context context) {
        IMManager im = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
        im.initImSdk();  //初始化im  sdk  获取clientid
    }

    private void getFamilyCircleUnreadCounts(Context context) {
        // The unread count is kept in a static field on UplusApplication, not in this class.
        UplusApplication.fmlMsgUnread = FamilyCircleNewMessageDao.getInstance(context).queryUnreadCounts();//获取家庭圈未读消息数据
    }

    private void initCommunityInfo(Context context) {
        // Sends an empty join-group event on RxBus; whatever subscribes to it does the actual
        // community fetch.
        UplusApplyForJoinGroup event = new UplusApplyForJoinGroup();
        RxBus.getDefault().post(event);
    }

    private void setAliasForJpush(Context context) {
        // The alias is the current user id. MessageHubChannel is started first if MessageHub has
        // no user info yet, so setAlias is never called before push has been started.
        String alias = ConfigurationUtils.getCurrentUserId(context);
        // 推送由MessageHubChannel启动（设置用户参数），尚未启动时先启动
        if (MessageHub.getUserInfo() == null) {
            MessageHubChannel.getInstance().init(context.getApplicationContext(), new ConfigurationUtils(context).clientId, context.getPackageName());
        }
        MessageHub.setAlias(alias);
    }


    //获取分配的适配器ip和端口
    public void getAsignAadpter(final Context context) throws Exception {
        String userId;
        if (PreferencesUtils.getBoolean(context, "currentUserIs360User", false)) {
            userId = PreferencesUtils.getString(context, "360userId", "");
        } else {
            userId = PreferencesUtils.getString(context, "userId", "");
        }
        String uSdkVersion = UpDeviceCenter.getInstance().getSDKVersion();
        String brand = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String appid = new ConfigurationUtils(context).appId;
        HCOpenApiProtocol.getAsignAdapter(context, userId, appid, uSdkVersion, brand, model, new HCCallback<HDAssignAdapter>() {
            @Override
            public void onResult(HDAssignAdapter msg, HDError error) {
                if (error.getErrorType() == ErrorType.OK) {
                    PreferencesUtils.putString(context, "asign_adapter_ip", msg.getIp());
                    PreferencesUtils.putInt(context, "asign_adapter_port", msg.getPort());
                    Log.i(TAG, "getAsignAadpter " + msg.toString());
                } else {
                    Log.e(TAG, "getAsignAadpter error:" + error);
                }
            }
        });

    }

    /**
     * Rebuilt by initLoginInfo; used only for the IM login retry.
     */
    private MyHandler myHandler;

    /**
     * Message code that MyHandler treats as an IM login failure and answers with a delayed retry.
     */
    private static final int LOGIN_HUNXIN_FAILED = 3;

    /**
     * Sets the IM HTTP parameters from accessToken and clientId and loads MyConfig, then logs in
     * with the stored userId. Success stores imHuanxinLogin=true, registers a customer-service
     * contact and triggers group setup. Failure stores false and sends LOGIN_HUNXIN_FAILED to
     * myHandler, which retries.
     */
    private void loginForIm(final Context context) {
        // A Handler built with no Looper argument binds to the looper of the thread that calls
        // loginForIm, so initGroup runs on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                IMGroupManager.getInstance(context).initGroup();
            }
        };
        String accessToken = PreferencesUtils.getString(context, "accessToken", "");
        String clientId = new ConfigurationUtils(context).clientId;
        AModel.setHttpParameter(accessToken, clientId);
        // The IM's addresses (res/xml/imconfig.xml), read once before its first request.
        MyConfig.init(context);
        String contactId = PreferencesUtils.getString(context, "userId", "");
        AccountManager.getInstance().login(context, contactId, new OperationCallback<OperationResult>() {
            @Override
            public void onResult(OperationResult msg) {
                // Any error other than OperationError.SUCCESS goes to the retry path.
                if (msg.getError() == OperationError.SUCCESS) {
                    PreferencesUtils.putBoolean(context, "imHuanxinLogin", true);
                    //设置客服账号进入数据
                    Person customerService = new Person();
                    customerService.setmPersonId("service_staff_01");
                    customerService.setPassword("PASSWORD_PLACEHOLDER");
                    customerService.setmNickName(context.getString(R.string.kefu_title));
                    customerService.setPersonType(PersonType.STRANGER);
                    ContactManager cm = ContactManager.getInstance();
                    // The contact manager must be bound to the IM user id before the
                    // customer-service contact is added.
                    cm.setParameter(context, AccountManager.getInstance().getUserId(context));
                    cm.initCustomServiceStaff(context, customerService);
                    // initGroup is started through the handler so it runs on the calling thread,
                    // not on the IM callback's thread.
                    handler.sendEmptyMessage(0);
                    Log.d(TAG, "login huanxin success");
                } else {
                    myHandler.sendEmptyMessage(LOGIN_HUNXIN_FAILED);
                    PreferencesUtils.putBoolean(context, "imHuanxinLogin", false);
                }
            }
        });
    }


    /**
     * Holds the Context from the initLoginInfo call that created it, so each retry logs in with
     * that same Context.
     */
    class MyHandler extends Handler {

        Context mContext;

        public MyHandler(Context context) {
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_HUNXIN_FAILED:
                    Log.d(TAG, "login huanxin failed");
                    //重连
                    myHandler.removeMessages(LOGIN_HUNXIN_FAILED);
                    myHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loginForIm(mContext);
                        }
                    }, 1000 * 10);
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * 获取免打扰模式
     *
     * @param context
     */
    private void getUserNoDisturb(final Context context) {
        // Errors and completion are ignored, so when the request fails the user's no-disturb value
        // stays as it was.
        SettingManager manager = SettingManager.getInstance(context);
        manager.getUserNoDisturb().subscribe(new Subscriber<AppServerResponse<NoDisturbBean>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AppServerResponse<NoDisturbBean> emptyAppServerResponse) {

                // The response data is stored on the current user object as it is; it is not
                // checked for null here.
                User currentUser = UserManager.getInstance(context).getCurrentUser();
                currentUser.setNoDisturb(emptyAppServerResponse.getData());

            }
        });
    }

    /**
     * The context must be an Activity, because of the casts. The launching intent is copied so its
     * extras pass through to the next screen. The target is "intent_activity_class_name" when that
     * extra is set, otherwise UPlusMainActivity.
     */
    public void toStartActivity(Context context) {
        // 跳转到登录前要打开的页面

        Activity activity = (Activity) context;
        Intent mIntent = activity.getIntent();
        Intent intent = new Intent(mIntent);
        String className = mIntent.getStringExtra("intent_activity_class_name");
        if (!TextUtils.isEmpty(className)) {
            intent.setClassName(context, className);
        } else {
            intent.setClassName(context, UPlusMainActivity.class.getName());
        }
        // The checks on the requested class only apply when coming from LoginActivity itself; from
        // any other activity the copied intent is started directly.
        if (context.getClass() == LoginActivity.class) {
                /*if mainactivity需要登录才能登录
                 * */
            if (UPlusMainActivity.class.getName().equals(className)) {
                // Marks that the main screen is being opened after the login it asked for.
                intent.putExtra("isReg007", true);
            }
            /*
             * if 跳转的webactivity需要登录才能登录
             */
            if (WebActivity.class.getName().equals(className)) {
                // A web target is not started as an activity. Its WebParam is turned into a VDN
                // URL and opened through VirtualDomain.
                WebParam webParam = (WebParam) mIntent.getSerializableExtra("webParam");
                String orginalUrl = UIUtil.getVdnUrl(context, webParam);
                VirtualDomain instance = VirtualDomain.getInstance();
                instance.goToPage(orginalUrl, 8589934592L);
                // Returns before startActivity and finish, so on this path the login screen is not
                // closed here.
                return;
            }
        }
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 获取每日签到积分
     *
     * @param context
     */
    @Deprecated
    public void getIntegralDailySign(final Context context) {
        // A toast appears only when the result is a UplusStringResult with a non-empty value.
        // Failures are only logged.
        UserManager.getInstance(context).getIntegralDailySign(context,
                UserManager.getInstance(context).getCurrentUser().getId(), new ResultHandler<UplusResult>() {
                    @Override
                    public void onSuccess(UplusResult data) {
                        if (data instanceof UplusStringResult) {
                            String integral = ((UplusStringResult) data).getValue();
                            Log.d(TAG, "get integral for daily sign but the message is " + integral);
                            if (!TextUtils.isEmpty(integral)) {
                                new MToast(context, R.string.integral_title_daily_sign, integral);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HDError error, UplusResult e) {
                        Log.e(TAG, "getIntegralClickModule: error code is " + error.getCode() + ", info is " + error.getInfo());
                    }
                });
    }


    /**
     * handler is called without a null check, so it must be non-null. On success the local session
     * is cleared, then onSuccess is called. On a server failure the local state is cleared only if
     * isForceLogout is set, and onFailure is called either way with an empty UplusResult.
     */
    public void logout(final Context context, final boolean isForceLogout, final ResultHandler<UplusResult> handler) {

        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult msg, HDError error) {
                UplusResult result = new UplusResult();

                switch (error.getErrorType()) {
                    case OK:
                        doLogout(context);
                        handler.onSuccess(result);
                        break;

                    default:
                        if (isForceLogout) {
                            doLogout(context);
                        }
                        handler.onFailure(error, result);
                        break;
                }
            }
        };

        HCOpenApiProtocol.logout(context, callback);
    }

    public void doLogout(final Context context) {
        // The login check is taken before accessToken is blanked below. Clearing the login config
        // and the logout broadcast therefore only happen when a token was stored.
        boolean login = !TextUtils.isEmpty(PreferencesUtils.getString(context, "accessToken"));

        IMManager im = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
        im.unBindAlias();// 先解绑别名
        im.removeNotifaction();
        // The IM unbind steps run while the preferences still hold the user's data.
        im.setOnUnBindReceiver(null);


        // The result of the IM account logout is ignored; the local clearing below does not wait
        // for it.
        AccountManager.getInstance().logout(new OperationCallback<OperationResult>() {
            @Override
            public void onResult(OperationResult msg) {
            }
        });
        MessageHub.unbindAlias();
        /*
         * 将用户账户的信息置空
         */
        PreferencesUtils.putString(context, "accessToken", "");
        PreferencesUtils.putString(context, "password", "");
        PreferencesUtils.putString(context, "userId", "");
        PreferencesUtils.putLong(context, "homeId", 0L);
        PreferencesUtils.putBoolean(context, "currentUserIsManager", false);
        PreferencesUtils.putString(context, "loginId", "");
        PreferencesUtils.putBoolean(context, "imBind", false);
        PreferencesUtils.putString(context, "invitation_code", "");
        PreferencesUtils.putString(context, "from_code", "");
        PreferencesUtils.putBoolean(context, "key_get_device_repeat", false);
        PreferencesUtils.putBoolean(context, "imHuanxinLogin", false);

        //清空当前账号信息
        UserManager.getInstance(context).clearCurrentUser();
        //本次登录交给当前用户模块的登录一并清空，并像其它退出一样广播一次退出成功
        if (login) {
            // The logout-success broadcast goes through LocalBroadcastManager, so only receivers
            // inside this app get it. This differs from the system-wide "autoLogin" broadcast in
            // login.
            UserInjection.provideClearLoginConfig().executeUseCase();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Logout.INTENT_ACTION_LOGOUT_SUCCESS));
        }
        // Family data is cleared on the HomeManager singleton, separately from the per-user
        // HomeManager that initHomeInfo uses.
        HomeManager.getInstance(context).clearFamilyInfo();

        //清空首页未绑定设备显示
        RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
        helper.hideRedPoint();

        //清空GENERALIZATION红点显示
        RedPointHelper helper1 = new RedPointHelper(RedPoint.PointCause.GENERALIZATION);
        helper1.hideRedPoint();

        // Disconnecting from the gateway is the last step, after all account and UI state is
        // cleared.
        DeviceManager.getInstance().disconnectFromGateway();
    }

}
