/*
 * Brings up two back ends for one user: an MQTT connection for cameras and a Tuya account login
 * for doorbells. It also records, per user, which of them finished. init stores the caller's
 * credentials in EnvServiceUtil, then, depending on type, starts the camera path, the doorbell
 * path or both. The camera path fetches broker info and connects through MqttManager on a pool
 * thread; the doorbell path registers, logs in and loads the first home. Each path sets its flag
 * in a synchronized map only on success and reports through CallbackUtils, while isSdkInited reads
 * those maps and destroy clears them. A separate Activity lifecycle counter backs isBackground.
 */
package com.galdarix.uhome.cam;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.bean.MqttInfoResult;
import com.galdarix.uhome.cam.bean.TuyaRegisterResult;
import com.galdarix.uhome.cam.constant.ErrorResult;
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback;
import com.galdarix.uhome.cam.interfaces.IHCCallback;
import com.galdarix.uhome.cam.model.HCResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.cam.utils.CallbackUtils;
import com.galdarix.uhome.cam.utils.DeviceInfoUtils;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.cam.utils.FrescoManager;
import com.galdarix.uhome.cam.utils.HCEnvironment;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.cam.utils.UrlUtils;
import com.galdarix.uhome.mqttlib.MqttManager;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.INeedLoginListener;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * 初始化类
 */
public class HCManager {

    /**
     * Created lazily by getInstance; the constructor is public, so an instance made with new keeps
     * its own maps and counter apart from this one.
     */
    private static HCManager INSTANCE;

    private static final String TAG = "HCManager";

    /**
     * Application context set by init; it stays null until init runs, and reInit and the MQTT
     * connect both read it.
     */
    protected Context mContext;

    private final String BASE_THREAD_NAME = "hcameraSdk_hcManager";

    /**
     * TYPE_ALL runs both the camera and the doorbell paths; any type outside 0, 1 and 2 starts
     * neither.
     */
    public static final int TYPE_ALL = 0;//初始化全部

    public static final int TYPE_CAMERA_MQTT = 1;//初始化摄像头MQTT接口

    public static final int TYPE_DOORBELL = 2;//初始化涂鸦可视门铃接口

    /**
     * Used only as a key for isInited; init's switch has no case for it, but init still marks the
     * self flag for every type.
     */
    public static final int TYPE_HC_SELF = 100;//初始化自有智能接口

    //记录摄像头MQTT的初始化状态
    private Map<String, Boolean> mCameraMqttInitMap = Collections.synchronizedMap(new HashMap<>());

    //记录涂鸦可视门铃的初始化状态
    private Map<String, Boolean> mDoorBellInitMap = Collections.synchronizedMap(new HashMap<>());

    //记录自有智能的初始化状态
    private Map<String, Boolean> mHCSelfInitMap = Collections.synchronizedMap(new HashMap<>());


    /**
     * Country code handed to the Tuya uid login.
     */
    private String countryCode = "86";

    private ActivityLifeCallback lifeCallback = new ActivityLifeCallback();
    /**
     * Raised when an Activity starts and lowered when it stops; it only moves after
     * registerLifecycleCallBacks has been called.
     */
    private int mActivityCount = 0;

    //保存mqtt是否已经重新创建过
    private boolean reInitedSdk = false;

    public static HCManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HCManager();
        }
        return INSTANCE;
    }

    public HCManager() {

    }

    //初始化
    public void init(Context context, int type, String clientId, String userId, String uplusAppId,
                     String familyAppKey, String familyAppSecret, String gatewayToken,
                     HCEnvironment env, IHCCallback mqttCallBack, IHCCallback tuyaCallback) {
        // Keeps the application context rather than the caller's, so no Activity is retained.
        mContext = context.getApplicationContext();

        //重置网关token过期时间
        SharedPreferenceUtil.setSharedlongData(HCManager.getInstance().mContext, "gateway_token_expires_time", 0L);

        //保存信息
        internalSaveInfos(clientId, userId, uplusAppId, familyAppKey, familyAppSecret, gatewayToken, env);

        // Each path answers its own callback: mqttCallBack for the camera and tuyaCallback for the
        // doorbell, and both may fire for TYPE_ALL.
        switch (type) {
            case TYPE_ALL:
                internalCameraInit(userId, mqttCallBack);
                internalDoorBellInit(tuyaCallback);
                break;
            case TYPE_CAMERA_MQTT:
                internalCameraInit(userId, mqttCallBack);
                break;
            case TYPE_DOORBELL:
                internalDoorBellInit(tuyaCallback);
                break;
            default:
                break;
        }


        //初始化hc自有管理
        if (isInited(TYPE_HC_SELF, EnvServiceUtil.getInstance().getUserId())) {
            // The self flag is left as is when the stored user id already has it.
            return;
        }
        // Clearing first means only the latest user keeps the self flag: init for user "a" and
        // then user "b" leaves only "b" marked.
        mHCSelfInitMap.clear();
        mHCSelfInitMap.put(userId, true);


    }

    /**
     * Same as the full init, with the environment fixed to HCEnvironment.PRODUCTION.
     */
    public void init(Context context, int type, String clientId, String userId, String uplusAppId,
                     String familyAppKey, String familyAppSecret, String gatewayToken,
                     IHCCallback mqttCallBack, IHCCallback tuyaCallback) {
        init(context, type, clientId, userId, uplusAppId, familyAppKey, familyAppSecret, gatewayToken, HCEnvironment.PRODUCTION, mqttCallBack, tuyaCallback);
    }

    private void connectMqtt(Context context) {
    }


    /**
     * Re-runs a full TYPE_ALL init from the values stored in EnvServiceUtil, passing null
     * callbacks, so results are not reported to anyone; paths already flagged for that user are
     * not started again.
     */
    protected void reInit() {
        EnvServiceUtil infos = EnvServiceUtil.getInstance();
        init(mContext, TYPE_ALL, infos.getClientId(), infos.getUserId(), infos.getUplusAppId(), infos.getFamilyAppKey(), infos.getFamilyAppSecret(), infos.getUhomeToken(),
                infos.getmCurEnv(), null, null);
    }


    /**
     * Wipes the stored credentials and the Tuya uid, then clears all three flag maps so the next
     * init redoes every path.
     */
    public void destroy(IHCCallback callback) {
        EnvServiceUtil.getInstance().setClientId("");
        EnvServiceUtil.getInstance().setUserId("");
        EnvServiceUtil.getInstance().setUplusAppId("");
        EnvServiceUtil.getInstance().setFamilyAppKey("");
        EnvServiceUtil.getInstance().setFamilyAppSecret("");
        EnvServiceUtil.getInstance().setUhomeToken("");
        EnvServiceUtil.getInstance().setTuyaUid("");
        EnvServiceUtil.getInstance().setmCurEnv(null);


        // With the maps empty, isSdkInited returns false for every user until a path succeeds
        // again.
        mCameraMqttInitMap.clear();
        mDoorBellInitMap.clear();
        mHCSelfInitMap.clear();

        // The logout result is not acted on.
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });

        // SUCCESS is reported right away, without waiting for the Tuya logout to finish.
        CallbackUtils.checkNullOrCallback(callback, ErrorResult.SUCCESS);


    }


    /**
     * 根据设备类型判断sdk是否已经初始化
     *
     * @param deviceType 设备类型
     * @param userId     用户id
     * @return 是否已初始化
     */
    public boolean isSdkInited(String deviceType, String userId) {
        // Checks run in order, so a type matched as a camera never reaches the later checks.
        if (DeviceInfoUtils.isCamera(deviceType)) {
            return isInited(TYPE_CAMERA_MQTT, userId);
        }

        if (DeviceInfoUtils.isDoorBell(deviceType)) {
            return isInited(TYPE_DOORBELL, userId);
        }

        // For a Tuya AI camera both paths must be done: a camera flag without a doorbell flag
        // gives false.
        if (DeviceInfoUtils.isCameraTuyaAi(deviceType)) {
            return isInited(TYPE_CAMERA_MQTT, userId) && isInited(TYPE_DOORBELL, userId);
        }

        // Any type not matched above falls back to the self flag set by init.
        return isInited(TYPE_HC_SELF, userId);
    }


    /**
     * Reports SUCCESS at once when the stored user id is already flagged; otherwise it clears the
     * doorbell map and starts register, then login, then the home query. The flag is only set back
     * in getTuyaHomeDevice.
     */
    private void internalDoorBellInit(IHCCallback callback) {

        //hc 可视门铃的接口
        if (isInited(TYPE_DOORBELL, EnvServiceUtil.getInstance().getUserId())) {
            CallbackUtils.checkNullOrCallback(callback, ErrorResult.SUCCESS);
            return;
        }
        //初始化时才刷新，防止重复刷新
        mDoorBellInitMap.clear();

        // The wrapper maps any failure in the chain to SDK_INIT_ERROR for the caller, whatever
        // specific error the chain reported.
        loginTuyaSdk(new HCAbstractCallback() {
            @Override
            public void onSuccess(Object data) {
                CallbackUtils.checkNullOrCallback(callback, ErrorResult.SUCCESS);
            }

            @Override
            public void onFailure(HCResult baseResult) {
                CallbackUtils.checkNullOrCallback(callback, ErrorResult.SDK_INIT_ERROR);
            }
        });
    }


    /**
     * Reports SUCCESS at once if this user is flagged; otherwise it clears the camera map, drops
     * any live MQTT connection and fetches broker info for a fresh connection.
     */
    private void internalCameraInit(String userId, IHCCallback callback) {
        //摄像头的接口
        if (isInited(TYPE_CAMERA_MQTT, userId)) {
            CallbackUtils.checkNullOrCallback(callback, ErrorResult.SUCCESS);
            return;
        }
        //初始化时才刷新 mqtt init服务，防止重复刷新
        mCameraMqttInitMap.clear();

        // An existing connection is closed before a new one is built; any exception from the
        // disconnect is swallowed.
        if (MqttManager.getInstance().isConnected()) {
            try {
                MqttManager.getInstance().disconnect();
            } catch (Exception mqttException) { /* ignore */ }
        }

        ConnectService.getInstance().getMqttInfo(userId, new BaseCallBack<BaseDataResult<MqttInfoResult>>() {
            @Override
            public void onSuccess(BaseDataResult<MqttInfoResult> result) {

                if (result.isSuccess()) {

                    // The broker password comes from the server response; the MQTT user name is
                    // the user id itself.
                    final String mqtt_password = result.getData().getBrokerPass();

                    MqttConnectOptions options = new MqttConnectOptions();
                    // Automatic reconnect, a persistent session (cleanSession false) and a
                    // 20-second keep-alive, with a single server URI from UrlUtils.
                    options.setAutomaticReconnect(true);
                    options.setCleanSession(false);
                    options.setKeepAliveInterval(20);
                    options.setUserName(userId);
                    options.setPassword(mqtt_password.toCharArray());
                    options.setServerURIs(new String[]{UrlUtils.MQTT_URL});

                    final MqttConnectOptions finalOptions = options;
                    // The Thread object is only used as a named task for the single pool; the MQTT
                    // init runs on the pool's thread, not on the HTTP callback.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            //mqtt连接回调
                            MqttManager.getInstance().init(mContext, finalOptions, new IMqttActionListener() {
                                @Override
                                public void onSuccess(IMqttToken iMqttToken) {
                                    // The camera flag is set only here, once the broker confirms
                                    // the connection.
                                    mCameraMqttInitMap.put(userId, true);
                                    CallbackUtils.checkNullOrCallback(callback, ErrorResult.SUCCESS);

                                }

                                @Override
                                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                    //告诉服务端已经断开。但实际可能已经连接。先这样处理
                                    MqttManager.getInstance().disconnect();
                                    // On a failed connect the manager is disconnected before the
                                    // error is reported.
                                    CallbackUtils.checkNullOrCallback(callback, ErrorResult.SDK_INIT_ERROR);

                                }
                            });
                        }
                    }, BASE_THREAD_NAME + "_MqttManagerInit");
                    // Work goes through the single pool, so this MQTT init runs one task at a time
                    // with the Tuya registration that loginTuyaSdk queues there.
                    BaseThreadPool.getInstance().doTaskBySinglePool(thread);


                } else {
                    CallbackUtils.checkNullOrCallback(callback, ErrorResult.SDK_INIT_ERROR);
                }
            }

            @Override
            public void onFailure(int errorCode, IOException e) {
                CallbackUtils.checkNullOrCallback(callback, ErrorResult.SDK_INIT_ERROR);
            }
        });
    }


    /**
     * Stores the values that later steps read back from EnvServiceUtil; the environment is set
     * first.
     */
    private void internalSaveInfos(String clientId, String userId, String uplusAppId,
                                   String familyAppKey, String familyAppSecret, String gatewayToken,
                                   HCEnvironment env) {

        EnvServiceUtil.getInstance().setmCurEnv(env);

        EnvServiceUtil.getInstance().setClientId(clientId);

        EnvServiceUtil.getInstance().setUserId(userId);

        EnvServiceUtil.getInstance().setUplusAppId(uplusAppId);

        EnvServiceUtil.getInstance().setFamilyAppKey(familyAppKey);

        EnvServiceUtil.getInstance().setFamilyAppSecret(familyAppSecret);

        EnvServiceUtil.getInstance().setUhomeToken(gatewayToken);


    }

    /**
     * The containsKey guard keeps a missing entry from being unboxed; unknown keys return false.
     */
    private boolean isInited(int key, String userId) {

        switch (key) {
            case TYPE_HC_SELF:
                return mHCSelfInitMap.containsKey(userId) && mHCSelfInitMap.get(userId);
            case TYPE_CAMERA_MQTT:
                return mCameraMqttInitMap.containsKey(userId) && mCameraMqttInitMap.get(userId);
            case TYPE_DOORBELL:
                return mDoorBellInitMap.containsKey(userId) && mDoorBellInitMap.get(userId);
            default:
                break;
        }

        return false;
    }


    /**
     * 生成涂鸦用户Id
     *
     * @param userId 用户userId
     * @return 涂鸦注册id
     */
    public String generateTuyaUsername(String userId) {

        // Builds the Tuya account name from the user id, e.g. "42" becomes "examplehome42";
        // register and login both use this value.
        return "examplehome" + userId;
    }


    /**
     * 应用层面的初始化
     *
     * @param application 用于初始化涂鸦SDK和Fresco
     */
    public void applicationInit(Application application) {

        // Posted to the main looper, so the Tuya SDK and Fresco set-up runs on the main thread and
        // this method returns before it has run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TuyaHomeSdk.setDebugMode(false);
                TuyaHomeSdk.init(application);
                FrescoManager.initFresco(application);

            }
        });
    }


    /**
     * 登录涂鸦可视门铃账号
     */
    private void loginTuyaSdk(IHCCallback callback) {
        // On a pool thread it registers and logs in for the caller, then installs a need-login
        // listener.
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {

                tuyaRegister(callback);

                //先注册 接受 onNeedLogin 回调
                TuyaHomeSdk.setOnNeedLoginListener(new INeedLoginListener() {
                    @Override
                    public void onNeedLogin(Context context) {

                        // When Tuya asks for login again, the full register-and-login chain is
                        // repeated with no callback.
                        tuyaRegister(null);
                    }
                });
            }
        }, BASE_THREAD_NAME + "_tuyaRegister"));
    }

    /**
     * Registers the generated user name with the service; a null or unsuccessful result gives
     * SDK_INIT_ERROR, while success stores the returned uid and moves on to the login.
     */
    private void tuyaRegister(final IHCCallback callback) {


        ConnectService.getInstance().tuyaUserRegister(generateTuyaUsername(EnvServiceUtil.getInstance().getUserId()), new BaseCallBack<TuyaRegisterResult>() {
            @Override
            public void onSuccess(TuyaRegisterResult result) {
                if (result == null || !result.isSuccess()) {
                    CallbackUtils.checkNullOrCallback(callback, ErrorResult.SDK_INIT_ERROR);
                    return;
                }

                String tuyaUid = result.getData();
                EnvServiceUtil.getInstance().setTuyaUid(tuyaUid);
                //Sdk初始化 成功后调用  登录接口
                tuyaLogin(generateTuyaUsername(EnvServiceUtil.getInstance().getUserId()), callback);
            }

            @Override
            public void onFailure(int errorCode, IOException e) {
                CallbackUtils.checkNullOrCallback(callback, ErrorResult.SDK_INIT_ERROR);
            }
        });
    }


    /**
     * 登录涂鸦SDK账号
     */
    public void tuyaLogin(String userName, final IHCCallback callback) {
        // Logs in by uid with countryCode and a fixed password string; on success it goes on to
        // load the homes, and any login error gives SDK_TUYA_LOGIN_ERROR.
        TuyaHomeSdk.getUserInstance().loginWithUid(countryCode, userName, "<TUYA_LOGIN_PASSWORD>", new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                getTuyaHomeDevice(callback);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                CallbackUtils.checkNullOrCallback(callback, ErrorResult.SDK_TUYA_LOGIN_ERROR);
            }
        });
    }


    /**
     * 获取Home device 信息
     */
    public void getTuyaHomeDevice(final IHCCallback callback) {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // An account with no home counts as a login failure.
                if (homeBeans == null || homeBeans.isEmpty()) {
                    CallbackUtils.checkNullOrCallback(callback, ErrorResult.SDK_TUYA_LOGIN_ERROR);
                    return;
                }
                // Only the first home in the list is used, and its id is stored in EnvServiceUtil.
                long homeId = homeBeans.get(0).getHomeId();
                EnvServiceUtil.getInstance().setTuyaHomeId(homeId);
                // Only when the home detail loads is the doorbell flag set for the stored user id.
                TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        //初始化成功
                        mDoorBellInitMap.put(EnvServiceUtil.getInstance().getUserId(), true);
                        CallbackUtils.checkNullOrCallback(callback, ErrorResult.SUCCESS);
                    }

                    @Override
                    public void onError(String errorCode, String error) {
                        CallbackUtils.checkNullOrCallback(callback, ErrorResult.SDK_TUYA_LOGIN_ERROR);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String error) {

                CallbackUtils.checkNullOrCallback(callback, ErrorResult.SDK_TUYA_LOGIN_ERROR);
            }
        });
    }


    /**
     * 注册 声明周期监听
     *
     * @param context 用来获取Application 对象
     */
    public void registerLifecycleCallBacks(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifeCallback);
    }


    /**
     * 注销 声明周期监听
     *
     * @param context 用来获取Application 对象
     */
    public void unregisterLifecycleCallbacks(Context context) {
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifeCallback);
    }

    /**
     * 当前是否处于后台
     *
     * @return true 表示程序处于后台 ，false表示处于前台
     */
    public boolean isBackground() {

        // True when no started Activity is left; before registerLifecycleCallBacks the count stays
        // 0, so this also reports background then.
        return mActivityCount == 0;
    }

    /**
     * Activity生命周期监听
     */
    class ActivityLifeCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counting start and stop rather than resume and pause keeps the count above zero
            // while an Activity is visible but paused.
            mActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Each stop matches an earlier start, so the count returns to 0 when every Activity is
            // stopped.
            mActivityCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

}
