/*
 * Runs an authorization handshake with the QQ Music app through its third-party API and reports an
 * openId/token or an error code to QQMusicAuthCallBackManager. onCreate loads keys from config,
 * shows a loading dialog, starts the music process and binds its API service. The connected
 * service is greeted with "hi", whose code picks the next step: direct auth, caller verification,
 * or a login launch. Login and verify results come back as local broadcasts that resume the flow,
 * while a resume timer and the dialog's own timeout report failures. Every path ends in one of the
 * two notifyRecevier overloads, which report the result and call finish.
 */
package com.galdarix.uhome.uplus.qqmusicauth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.qqmusicauth.callback.QQMusicAuthCallBackManager;
import com.galdarix.uhome.uplus.qqmusicauth.log.QQMusicAuthLog;
import com.galdarix.uhome.uplus.qqmusicauth.widget.AuthProgressDialog;
import com.galdarix.uhome.uplus.rust.security.RustSecurity;
import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class QMusicAuthActivity extends Activity implements ServiceConnection {
    private boolean canStartTimer = false;

    private IQQMusicApi qqmusicApi;


    /**
     * 返回手机未安装QQ音乐
     */
    public static final String CODE_ERROR = "240000";
    public static final String INFO_ERROR = "未安装QQ音乐";

    /**
     * QQ音乐初始化失败
     */
    public static final String CODE_ERROR1 = "240001";
    public static final String INFO_ERROR1 = "QQ音乐初始化失败";

    /**
     * QQ音乐服务端断开
     */
    public static final String CODE_ERROR2 = "240002";
    public static final String INFO_ERROR2 = "QQ音乐服务断开";

    /**
     * QQ音乐用户未登陆
     */
    public static final String CODE_ERROR3 = "240003";
    public static final String INFO_ERROR3 = "用户未登陆";

    /**
     * 用户取消QQ音乐授权
     */
    public static final String CODE_ERROR4 = "240004";
    public static final String INFO_ERROR4 = "用户取消授权";

    /**
     * QQ音乐授权失败
     */
    public static final String CODE_ERROR5 = "240005";
    public static final String INFO_ERROR5 = "QQ音乐授权失败";

    /**
     * QQ音乐授权超时，用户长时间未操作
     */
    public static final String CODE_ERROR6 = "240006";
    public static final String INFO_ERROR6 = "QQ音乐授权超时，用户长时间未操作";

    /**
     * QQ音乐verify/callback超时
     */
    public static final String CODE_ERROR7 = "240007";
    public static final String INFO_ERROR7 = "QQ音乐verify结果返回超时";

    /**
     * QQ音乐授权超时，授权无权限
     */
    public static final String CODE_ERROR8 = "240008";
    public static final String INFO_ERROR8 = "QQ音乐无权限，登陆结果返回超时";

    /**
     * QQ音乐授权超时，授权未登陆
     */
    public static final String CODE_ERROR9 = "240009";
    public static final String INFO_ERROR9 = "QQ音乐未登陆，登陆结果返回超时";

    /**
     * QQ音乐初始化无权限，登陆结果返回超时
     */
    public static final String CODE_ERROR10 = "240010";
    public static final String INFO_ERROR10 = "QQ音乐初始化无权限，登陆结果返回超时";


    public static final String ACTION_REQUEST_AUTH = "requestAuth";
    public static final String ACTION_SAY_HI = "sayHi";

    /**
     * Delay in milliseconds for the timeout message posted by startTimer.
     */
    public static final int timeout = 7000;
    /**
     * The Message.what value used to post and remove the timeout message, so removeMessages clears
     * only this timer.
     */
    public static final int msgCode = 22;
    /**
     * Passed to AuthProgressDialog.show as its timeout; the dialog's dismiss listener turns an
     * automatic dismissal into an error report.
     */
    public static final int dialogTimeout = 30;
    private static final String KEY_AUTH_HOST = "QQMUSIC_CALLBACK_URL_HOST";
    private static final String KEY_OPENID_APP = "OPENID_APPID";
    private static final String KEY_APP_PUBLIC = "QQMUSIC_PUBLIC_KEY";
    /**
     * Build-config key read in initAuthConfig to fill privateKey.
     */
    private static final String KEY_APP_PRIVATE = "PLATFORM_QMSIC";

    private String openId;

    private String authCallBackUrl;
    private String publicKey;
    private String privateKey;
    private boolean isBound;
    /**
     * Created lazily in showDialog and dismissed through dismissDialog, which also clears
     * callBackTimeOutError.
     */
    private AuthProgressDialog loadingDialog = null;
    /**
     * Stays true until dismissDialog runs, so any dismissal not made through dismissDialog is
     * reported as a timeout by the dismiss listener.
     */
    private boolean callBackTimeOutError = true;
    /**
     * Error reported when the timer fires, starting as CODE_ERROR6; pareCode, verifyRequest and
     * startAidlAuth overwrite it (with timeOutDetailInfo) before each wait, so a timeout reports
     * the step that stalled.
     */
    private String timeOutDetailCode = "240006";
    private String timeOutDetailInfo = "QQ音乐授权超时，用户长时间未操作";

    /**
     * Created during activity construction without an explicit Looper, so it handles messages on
     * the thread that constructs the activity; the timer handler reports whatever timeout code is
     * current.
     */
    private final Handler timerOut = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgCode) {
                QQMusicAuthLog.logger().error("handleMessage");
                notifyRecevier(timeOutDetailCode, timeOutDetailInfo);
            }
        }
    };


    /**
     * Handles the three local actions registered in registerReceiver; any action other than the
     * two login actions is treated as the verify callback and judged by its "ret" extra.
     */
    private final BroadcastReceiver recevicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("qq_music_login_success".equalsIgnoreCase(action)) {
                //QQ音乐登陆成功
                if (intent != null && intent.getExtras() != null) {
                    String actionValue = intent.getExtras().getString("action");
                    QQMusicAuthLog.logger().error("qq音乐登陆成功");
                    //sayHi返回未登陆--》登陆成功，重新sayHi
                    if (ACTION_REQUEST_AUTH.equalsIgnoreCase(actionValue)) {
                        QQMusicAuthLog.logger().error("重新发起qq授权");
                        startAidlAuth();
                    } else {
                        QQMusicAuthLog.logger().error("重新发起qq音乐初始化");
                        sayHi();
                    }
                }
            } else if ("qq_music_login_failed".equalsIgnoreCase(action)) {
                //QQ音乐登陆失败
                QQMusicAuthLog.logger().info("qq音乐登陆失败");
                notifyRecevier(QMusicAuthActivity.CODE_ERROR3,
                        QMusicAuthActivity.INFO_ERROR3);
            } else {
                //QQ音乐授权后回调校验返回APP逻辑
                if (intent != null && intent.getExtras() != null) {
                    String ret = intent.getExtras().getString("ret");
                    QQMusicAuthLog.logger().error("qq音乐校验app返回码 ret:" + ret);
                    // "0" means verification passed, "-2" is logged as user cancellation, and any
                    // other value, including a missing extra, is reported as CODE_ERROR5.
                    if ("0".equalsIgnoreCase(ret)) {
                        //校验成功，发起授权
                        startAidlAuth();
                    } else if ("-2".equalsIgnoreCase(ret)) {
                        QQMusicAuthLog.logger().error("用户取消授权");
                        notifyRecevier(QMusicAuthActivity.CODE_ERROR4,
                                QMusicAuthActivity.INFO_ERROR4);
                        //校验失败，资源异常，用户登陆异常
                    } else {
                        QQMusicAuthLog.logger().error("qq音乐校验app失败");
                        notifyRecevier(QMusicAuthActivity.CODE_ERROR5,
                                QMusicAuthActivity.INFO_ERROR5);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything is started so no login or verify broadcast can arrive
        // unheard.
        registerReceiver();
        // Must run before any step that builds a callback URL or encrypted string, since those
        // read the fields set here.
        initAuthConfig();
        showDialog();
        int code = startQQMusic();
        // A -1 from startQQMusicProcess is reported as CODE_ERROR, the not-installed error;
        // binding is skipped.
        if (code == -1) {
            notifyRecevier(QMusicAuthActivity.CODE_ERROR,
                    QMusicAuthActivity.INFO_ERROR);
            return;
        }

        // Binding runs on the io scheduler after a 100 ms delay; a failed bind throws so that
        // retry(2) resubscribes, giving at most three attempts before the error handler reports
        // CODE_ERROR5.
        Observable.just(1)
                .delay(100, TimeUnit.MILLISECONDS)
                .map(a -> {
                    isBound = bindQQMusicApiService();
                    QQMusicAuthLog.logger().error("isBound={}", isBound);
                    if(!isBound) {
                        QQMusicAuthLog.logger().error("bindQQMusicApiService failed,maybe retry");
                        throw new Exception("bindQQMusicApiService failed");
                    }
                    return isBound;
                })
                .retry(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        b->{
                            if(!isBound) {
                                notifyRecevier(QMusicAuthActivity.CODE_ERROR5, "绑定QQ音乐服务失败");
                            }
                            QQMusicAuthLog.logger().error("finally isBound={}", isBound);
                        },
                        e->{
                            QQMusicAuthLog.logger().error("bindQQMusicApiService ={}", e);
                            notifyRecevier(QMusicAuthActivity.CODE_ERROR5, "绑定QQ音乐服务失败");
                        }
                );

    }

    /**
     * Reads the encrypted app key and public key from the "QQMusicAuth" config, decrypts them with
     * the global "aesIV" value and replaces a null result with "".
     */
    private void initAuthConfig() {
        String aesIv = (String) UpConfigManager.getInstance().optGlobalValue("aesIV");
        ConfigData qqMusicAuth = UpConfigManager.getInstance().optConfigData("QQMusicAuth", ConfigData.class);
        openId = qqMusicAuth.qqMusicAppKey;
        openId = RustSecurity.INSTANCE.aesDecrypt(aesIv, openId);
        openId = openId == null ? "" : openId;
        QQMusicAuthLog.logger().error("initAuthConfig openId is {}", openId);

        String packageName = getPackageName();
        String host = qqMusicAuth.qqMusicCallbackUrlAndroid;
        QQMusicAuthLog.logger().error("initAuthConfig host is {}", host);
        authCallBackUrl = host.concat("://").concat(packageName);
        QQMusicAuthLog.logger().error("initAuthConfig callBackUrl is {}", authCallBackUrl);
        publicKey = qqMusicAuth.qqMusicPubKeyAndroid;
        publicKey = RustSecurity.INSTANCE.aesDecrypt(aesIv, publicKey);
        publicKey = publicKey != null ? publicKey : "";
        QQMusicAuthLog.logger().error("initAuthConfig public key is {}", publicKey);
        // The private key comes from build config, not from the remote config like the other two
        // values.
        privateKey = QMusicAuthUtil.getAppBuildConfigByKey(this, KEY_APP_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QQMusicAuthLog.logger().error("onResume");
        // canStartTimer is false on the first resume after onCreate, so the timer starts only on
        // returning from a pause, such as coming back from the music app.
        if (canStartTimer) {
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        QQMusicAuthLog.logger().error("onPause");
        // Cancels any pending timeout while another screen is in front, and arms the timer for the
        // next resume.
        stopTimer();
        canStartTimer = true;
    }

    private void showDialog() {
        QQMusicAuthLog.logger().error("showDialog");
        if (loadingDialog == null) {
            loadingDialog = new AuthProgressDialog(this, false);
        }
        // The listener is attached even when the dialog already existed, replacing any earlier
        // one.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                QQMusicAuthLog.logger().error("loadingDialog OnDismissListener");
                //不是通过得到授权码或出错和取消授权dismiss
                if (callBackTimeOutError) {
                    QQMusicAuthLog.logger().error("loadingDialog auto dismiss,callback timeout error");
                    // Only CODE_ERROR10, set for code 12 in pareCode, keeps its own code here;
                    // every other pending step is reported as CODE_ERROR6.
                    if(timeOutDetailCode.equalsIgnoreCase(CODE_ERROR10)) {
                        notifyRecevier(CODE_ERROR10, INFO_ERROR10);
                    //dialog超时和callback超时是同一个错误返回码
                    } else {
                        notifyRecevier(CODE_ERROR6, INFO_ERROR6);
                    }
                }
            }
        });
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(R.string.plugins_auth_loading, false, dialogTimeout);
        }
    }

    private void dismissDialog(){
        if(loadingDialog!=null && loadingDialog.isShowing()) {
            // Cleared before dismiss so that the dismiss listener does not treat this closing as a
            // timeout.
            callBackTimeOutError = false;
            loadingDialog.dismiss();
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach the
     * receiver.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("callback_verify_notify");
        filter.addAction("qq_music_login_failed");
        filter.addAction("qq_music_login_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(recevicer, filter);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        //UI线程
        QQMusicAuthLog.logger().error("onServiceConnected");
        // The binder is wrapped and CommonCmd is initialized before sayHi, which needs qqmusicApi
        // to be non-null.
        qqmusicApi = IQQMusicApi.Stub.asInterface(service);
        CommonCmd.init("phone");
        //重新sayHi
       sayHi();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        QQMusicAuthLog.logger().error("onServiceDisconnected");
        // A lost connection ends the flow at once with CODE_ERROR2.
        notifyRecevier(CODE_ERROR2, INFO_ERROR2);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws when the service was never bound, for example after startQQMusic
        // returned -1, so the cleanup calls share a catch.
        try {
            stopTimer();
            // Runs after the notifyRecevier call that finished the activity, and clears
            // callBackTimeOutError first so this dismissal reports nothing more.
            dismissDialog();
            unbindService(this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(recevicer);
        }catch (Exception e){
            QQMusicAuthLog.logger().info("onDestroy exception={}", e);
        }
        QQMusicAuthLog.logger().info("onDestroy");
    }


    /**
     * Builds an explicit intent naming both package and service class, and returns bindService's
     * answer; that answer only says the bind was accepted, not that the connection exists.
     */
    private boolean bindQQMusicApiService() {
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setPackage("com.tencent.qqmusic");
        intent.setComponent(new ComponentName("com.tencent.qqmusic",
                "com.tencent.qqmusic.third.api.QQMusicApiService"));
        // On this one brand the service is started before binding; starting a service from the
        // background can throw IllegalStateException on newer Android versions, and that is caught
        // so the bind still runs.
        if (Build.BRAND.equalsIgnoreCase("Meizu")) {
            QQMusicAuthLog.logger().error("Meizu startService first");
            try {
                startService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return bindService(intent, QMusicAuthActivity.this, Context.BIND_AUTO_CREATE);
    }

    private int startQQMusic() {
        // The code from startQQMusicProcess is checked in onCreate, where -1 ends the flow.
        int code = CommonCmd.startQQMusicProcess(this, getPackageName());
        QQMusicAuthLog.logger().error("startQQMusic code={}", code);
        return code;
    }

    /**
     * Launches the music app's login screen after a 2-second delay, calling it on the main thread;
     * the login outcome returns as the qq_music_login_success or qq_music_login_failed broadcast.
     */
    private void launcherQmusicLogin(String callBackUrl) {
        Observable.just(1)
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(a -> {
                    QQMusicAuthLog.logger().error("launcherQmusicLogin callBackUrl={}", callBackUrl);
                    CommonCmd.loginQQMusic(QMusicAuthActivity.this, callBackUrl);
                },e->{
                    QQMusicAuthLog.logger().error("launcherQmusicLogin ={}", e);
                });

    }
    /**
     * Sends "hi" synchronously and passes its code to pareCode; a null service or any exception
     * leaves hiresult null, getCode returns -1, and pareCode reports CODE_ERROR1.
     */
    private void sayHi() {
        QQMusicAuthLog.logger().info("=======sayHi=======");
        Bundle hiRequest = new Bundle();
        hiRequest.putInt("sdkVersionCode", 10000);
        Bundle hiresult = null;
        //UI线程调用，会ANR
        try {
            if (qqmusicApi!=null) {
                hiresult = qqmusicApi.execute("hi", hiRequest);
                int hicode = hiresult.getInt("code");
                QQMusicAuthLog.logger().error("sayHi code={}", hicode);
            } else {
                QQMusicAuthLog.logger().error("sayHi qqmusicApi is null");
            }
        } catch (Exception e) {
            QQMusicAuthLog.logger().error("sayHi exception={}", e);
        }
        int code = getCode(hiresult);
        pareCode(code, ACTION_SAY_HI);
    }

    private void pareCode(int code, String action) {
        String callBackUrl = authCallBackUrl + "?action="  + action;
        if (code == 0) {
            //不需要异步
            startAidlAuth();
        } else if (code == 5) {
            //callbackurl返回处理
            verifyRequest();
        } else if (code == 7) {
            //用户未登陆QQ音乐，需要登录
            QQMusicAuthLog.logger().error("sayHi 初始化失败,code={},用户未登录", code);
            QQMusicAuthLog.logger().error("发起loginQQMusic，callback_url={}", callBackUrl);
            // Set before the login launch so a later timer message reports the not-logged-in
            // timeout.
            timeOutDetailCode = "240009";
            timeOutDetailInfo = "QQ音乐未登陆，登陆结果返回超时";
            launcherQmusicLogin(callBackUrl);
        }  else if (code == 12) {
            //用户未同意QQ音乐相关权限，需要登录
            QQMusicAuthLog.logger().error("sayHi 初始化失败,code={},用户未同意qq音乐相关权限", code);
            QQMusicAuthLog.logger().error("发起loginQQMusic，callback_url={}", callBackUrl);
            // CODE_ERROR10 here is also the one code the dialog's dismiss listener keeps as its
            // own.
            timeOutDetailCode = CODE_ERROR10;
            timeOutDetailInfo = INFO_ERROR10;
            launcherQmusicLogin(callBackUrl);
        } else {
            QQMusicAuthLog.logger().error("sayHi 初始化失败,code={}", code);
            notifyRecevier(CODE_ERROR1, INFO_ERROR1);
        }
    }

    /**
     * Returns -1 when there is no result Bundle, so pareCode treats a missing reply as an unknown
     * code.
     */
    private int getCode(Bundle hiresult) {
        int hicode = -1;
        if (hiresult != null) {
            hicode = hiresult.getInt("code");
            QQMusicAuthLog.logger().info("pareResult code={}", hicode);
        }
        return hicode;
    }

    private void startTimer() {
        QQMusicAuthLog.logger().error("clearTimer");
        // Clears any pending message first, so repeated resumes restart the 7000 ms countdown
        // instead of queueing several timeouts.
        timerOut.removeMessages(msgCode);
        QQMusicAuthLog.logger().error("startTimer");
        timerOut.sendEmptyMessageDelayed(msgCode, timeout);
    }

    private void stopTimer() {
        QQMusicAuthLog.logger().error("stopTimer");
        timerOut.removeMessages(msgCode);
    }

    /**
     * Encrypts the current time in milliseconds with the callback URL and both keys, then asks the
     * music app to verify this caller; the outcome comes back as a "callback_verify_notify"
     * broadcast handled by the receiver's last branch.
     */
    private void verifyRequest() {
        String encryptString = OpenIDHelper.getEncryptString(String.valueOf(System.currentTimeMillis()),
                authCallBackUrl,
                privateKey, publicKey);
        String packageName = getPackageName();
        QQMusicAuthLog.logger().error("verifyRequest，packageName={}", packageName);
        // The verify timeout code is set before the request leaves, so a stall is reported as
        // CODE_ERROR7.
        timeOutDetailCode = CODE_ERROR7;
        timeOutDetailInfo = INFO_ERROR7;
        CommonCmd.verifyCallerIdentity(this, openId, packageName, encryptString, authCallBackUrl);
    }

    /**
     * Requests auth asynchronously with a fresh encrypted string; the reply's code chooses
     * success, a login retry with the requestAuth action, or CODE_ERROR5.
     */
    private void startAidlAuth() {
        QQMusicAuthLog.logger().error("startAidlAuth");
        String encryptString = OpenIDHelper.getEncryptString(String.valueOf(System.currentTimeMillis()),
                authCallBackUrl,
                privateKey, publicKey);
        Bundle requestBundle = new Bundle();
        requestBundle.putString("encryptString", encryptString);
        try {
           //检查qq音乐服务连接
            if(qqmusicApi==null) {
                //绑定失败
                QQMusicAuthLog.logger().error("startAidlAuth 失败,qqmusicApi=null");
                notifyRecevier(QMusicAuthActivity.CODE_ERROR5, "requestAuth失败");
                return;
            }
            qqmusicApi.executeAsync(ACTION_REQUEST_AUTH, requestBundle, new IQQMusicApiCallback.Stub() {
                @Override
                public void onReturn(Bundle response) throws RemoteException {
                    int code = response.getInt("code");
                    boolean success = false;
                    // For code 0 the reply is decrypted with privateKey and its sign and nonce are
                    // checked against publicKey; a null decrypt, bad JSON or a failed check all
                    // leave success false and report CODE_ERROR5.
                    if (code == 0) {
                        String encodeStr = response.getString("encryptString");
                        String backReturn = OpenIDHelper.decryptQQMEncryptString(encodeStr, privateKey);
                        if (backReturn != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(backReturn);
                                String sign = jsonObject.getString("sign");
                                String nonce = jsonObject.getString("nonce");
                                if (!OpenIDHelper.checkQMSign(sign, nonce, publicKey)) {
                                    QQMusicAuthLog.logger().error("startAidlAuth 检查签名失败");
                                } else {
                                    success = true;
                                    // This openId is the one read from the reply and hides the
                                    // field of the same name inside this block.
                                    String openId = jsonObject.getString("openId");
                                    String openToken = jsonObject.getString("openToken");
                                    String expireTime = jsonObject.getString("expireTime");
                                    QQMusicAuthLog.logger().error("授权成功openId={},openToken={},expireTime={}", openId, "***", expireTime);
                                    notifyRecevier(openId, openToken, expireTime);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                QQMusicAuthLog.logger().error("startAidlAuth 授权异常，exception={}", e);
                            }
                        }
                        //没有授权成功，需要通知
                        if (!success) {
                            QQMusicAuthLog.logger().error("startAidlAuth 授权失败");
                            notifyRecevier(QMusicAuthActivity.CODE_ERROR5, "requestAuth失败");
                        }
                    } else if (code == 7) {
                        QQMusicAuthLog.logger().error("startAidlAuth 授权失败,code={},用户未登录", code);
                        String callBackUrl = authCallBackUrl + "?action=" + ACTION_REQUEST_AUTH;
                        QQMusicAuthLog.logger().error("发起loginQQMusic，callback_url={}", callBackUrl);
                        // Same timeout code as the code 7 branch of pareCode, but the callback URL
                        // carries requestAuth, so a login success returns to startAidlAuth.
                        timeOutDetailCode = "240009";
                        timeOutDetailInfo = "QQ音乐未登陆，登陆结果返回超时";
                        launcherQmusicLogin(callBackUrl);
                    } else if (code == 12) {
                        QQMusicAuthLog.logger().error("startAidlAuth 授权失败," +
                                "code=" +
                                "{},用户未同意qq音乐相关权限", code);
                        String callBackUrl = authCallBackUrl + "?action=" + ACTION_REQUEST_AUTH;
                        QQMusicAuthLog.logger().error("发起loginQQMusic，callback_url={}", callBackUrl);
                        // Unlike pareCode's code 12 branch, this sets 240008, which the dialog's
                        // dismiss listener reports as CODE_ERROR6.
                        timeOutDetailCode = "240008";
                        timeOutDetailInfo = "QQ音乐无权限，登陆结果返回超时";
                        launcherQmusicLogin(callBackUrl);
                    } else {
                        //签名错误等其他异常通知
                        QQMusicAuthLog.logger().error("startAidlAuth 授权失败codr={}", code);
                        notifyRecevier(QMusicAuthActivity.CODE_ERROR5, "requestAuth失败");
                    }

                }
            });

        } catch (Exception e) {
            QQMusicAuthLog.logger().error("startAidlAuth 授权异常，exception={}", e);
            notifyRecevier(QMusicAuthActivity.CODE_ERROR5, "requestAuth失败");
        }
    }

    /**
     * Success report: expireTime is stored under "timeStamp" and the token under "token", then
     * callbacks get true and the activity finishes.
     */
    private void notifyRecevier(String openId, String openToken, String timeStamp) {
        QQMusicAuthLog.logger().error("notifyRecevier openId={},openToken={},expireTime={}", openId, "***", timeStamp);
        JSONObject data = new JSONObject();
        try {
            data.put("openId", openId);
            data.put("token", openToken);
            data.put("timeStamp", timeStamp);
        } catch (JSONException e) {
            QQMusicAuthLog.logger().error("notifyRecevier exception={}",e);
        }
        QQMusicAuthCallBackManager.getInstance().notifyCallBacks(true, data);
        finish();
    }

    //错误时通知
    private void notifyRecevier(String code, String info) {
        QQMusicAuthLog.logger().error("notifyRecevier retCode={},retInfo={}", code, info);
        JSONObject data = new JSONObject();
        try {
            data.put("retCode", code);
            data.put("retInfo", info);
        } catch (JSONException e) {
            QQMusicAuthLog.logger().error("notifyRecevier exception={}",e);
        }
        QQMusicAuthCallBackManager.getInstance().notifyCallBacks(false,data);
        finish();
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Hands the new intent to the autotrack injector before the normal handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The autotrack injector sees the selected menu item before the default handling produces
        // the result.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
