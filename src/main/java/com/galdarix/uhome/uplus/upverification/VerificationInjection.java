/*
 * Runs one-tap phone-number login on the JVerification SDK through one process-wide instance. One
 * of the initialize overloads must run first: it stores the context and config, picks the token
 * uploader and initialises the SDK. On success it pre-fetches the number and may register a local
 * receiver that closes the login page. loginAuth then opens the SDK's auth page and starts its own
 * timeout timer. It routes the SDK result to the token uploader, whose callback ends in
 * verificationSuccess or verificationFail; both dismiss the page and navigate with VirtualDomain.
 * The flags isLoging, authPageShow and isProcessOneKeyLogin are shared by these callbacks, the
 * receiver and the timer.
 */
package com.galdarix.uhome.uplus.upverification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upverification.business.OneKeyLogin;
import com.galdarix.uhome.uplus.upverification.business.OneKeyLoginBusiness;
import com.galdarix.uhome.uplus.upverification.callback.VerificationCallback;
import com.galdarix.uhome.uplus.upverification.config.VerificationConfig;
import com.galdarix.uhome.uplus.upverification.data.VerificationData;
import com.galdarix.uhome.uplus.upverification.eventid.EventIdConfig;
import com.galdarix.uhome.uplus.upverification.log.Log;
import com.galdarix.uhome.uplus.upverification.util.VerificationUtil;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.navigator.PageUri;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 初始化及登陆一键认证
 *
 * 通过{@link #initialize(Context, VerificationConfig, OneKeyLogin)}方法实现初始化，
 * 通过{@link #getInstance()}获取对象后，可调用{@link #setJgAuthTimeout(int)}、{@link #setUpAuthTimeout(int)}、
 * {@link #setClosePageAfterJump(boolean)}等方法进行配置。
 */
public class VerificationInjection {

    /**
     * Shared by all three initialize overloads, so only the first call of any of them runs onInit;
     * later calls, even with a different config, are ignored.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private Context context;
    private VerificationConfig verificationConfig;
    private OneKeyLogin oneKeyLogin;
    private EventIdConfig eventIdConfig;
    /**
     * Set by loginAuth; cleared when the page reports close, on success or failure, on the
     * no-network path and when the close broadcast arrives.
     */
    private boolean isLoging = false;
    private PageUri pageUri;
    private boolean isPreLoginDone = false;
    private boolean isPreLoginCalled = false;
    /**
     * Holds 1 by default and after a close, and 2 once the page reports event 2; verificationFail
     * shows its fallback toast only when it is 2.
     */
    private int authPageShow = 1;
    /**
     * Incremented on each failed pre-login and capped at three by preLogin.
     */
    private int preLoginRetryCount;
    /**
     * Milliseconds given to the SDK as its own auth timeout in LoginSettings.
     */
    private int jgAuthTimeout = 3000;
    /**
     * Milliseconds for this class's timer in loginAuth. If it fires before a page event or SDK
     * result, the flow counts as failed. With the defaults the SDK gets 3000 ms and this timer
     * 3500 ms.
     */
    private int upAuthTimeout = 3500;
    private boolean upAuthTimeoutDisable = false;
    private boolean preLoginNotCalledCanAuth = true;
    private boolean closePageAfterJump = false;
    private Disposable timeoutDisposable;
    /**
     * Set when an SDK result is taken for processing, so a second result is dropped until the flow
     * ends and clears it.
     */
    private AtomicBoolean isProcessOneKeyLogin = new AtomicBoolean(false);

    /**
     * On the close broadcast it cancels the timeout, dismisses the page and clears isLoging;
     * isProcessOneKeyLogin and authPageShow are left as they are.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("PUSH_MESSAGE_TO_NATIVE_closeOneKeyLoginPage".equals(action)) {
                Log.logger().error("VerificationInjection onReceive PUSH_MESSAGE_TO_NATIVE_closeOneKeyLoginPage");
                disposeObservable();
                dismissLoginAuthActivity();
                isLoging = false;
            }
        }
    };

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class Singleton {
        static final VerificationInjection INSTANCE = new VerificationInjection();
    }

    /**
     * 获取单例
     * @return
     *              单例对象
     */
    public static VerificationInjection getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     *
     * 初始化
     *
     * @param context
     *              上下文
     */
    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context, null, null);
        }
    }


    /**
     *
     * 初始化
     *
     * @param context
     *          上下文
     * @param verificationConfig
     *          配置信息，包括界面初始化配置信息
     */
    public static void initialize(Context context, VerificationConfig verificationConfig) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context, verificationConfig, null);
        }
    }

    /**
     *
     * 初始化
     *
     * @param context
     *          上下文
     * @param verificationConfig
     *          配置信息，包括界面初始化配置信息
     * @param oneKeyLogin
     *          一键登陆token上传实现，为null时使用默认实现
     */
    public static void initialize(Context context, VerificationConfig verificationConfig, OneKeyLogin oneKeyLogin) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context, verificationConfig, oneKeyLogin);
        }
    }

    private void onInit(Context context, VerificationConfig verificationConfig, OneKeyLogin innerLogin) {
        // Keeping the application context lets the singleton live on without holding the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.verificationConfig = verificationConfig;
        // A null uploader falls back to OneKeyLoginBusiness, so oneKeyLogin is never null after
        // onInit.
        oneKeyLogin = innerLogin != null ? innerLogin : new OneKeyLoginBusiness();
        eventIdConfig = new EventIdConfig();
        JVerificationInterface.setDebugMode(AppUtils.isDebug());
        // Pre-login starts only for code 8000 when the device supports verification. The receiver
        // is registered whatever the code, depending only on closePageAfterJump at that moment, so
        // changing that flag after this callback has no effect on registration.
        JVerificationInterface.init(this.context, 10000, new RequestCallback() {
            @Override
            public void onResult(int code, Object result) {
                Log.logger().error("init code=" + code + ",msg=" + result);
                if (8000 == code && checkVerifyEnable()) {
                    preLogin();
                }
                if (!closePageAfterJump) {
                    registerReceiver();
                }
            }
        });
    }

    /**
     * 一键登录预取号是否成功
     * @return 默认返回false, 当预取号成功时返回true;
     */
    public boolean isPreLoginDone() {
        return isPreLoginDone;
    }

    /**
     * 预取号是否已调用
     * @return 未调用时返回false; preLoginNotCalledCanAuth为false时总返回true
     */
    public boolean isPreLoginCalled() {
        return preLoginNotCalledCanAuth ? isPreLoginCalled : true;
    }


    /**
     * The method marks itself as called before the SDK answers, so isPreLoginCalled is true even
     * while the request is pending or after it fails. Any code other than 7000 schedules a retry
     * 200 ms later, up to three retries, which makes four attempts in all; the final failure is
     * traced with its code and message.
     */
    private void preLogin() {
        isPreLoginCalled = true;
        JVerificationInterface.preLogin(context, 5000, (code, msg, operatorReturn) -> {
            if (code != 7000) {
                if (preLoginRetryCount < 3) {
                    preLoginRetryCount++;
                    Log.logger().error("preLogin code=" + code + ",content=" + msg + ",operatorReturn=" +
                            String.valueOf(operatorReturn) + ",preLoginRetryCount=" + preLoginRetryCount);
                    asyncPreLogin();
                } else {
                    Log.logger().error("preLogin final fail " + code);
                    VerificationUtil.upTrace(eventIdConfig.preLoginFailedEventId(), code, msg);
                }
            } else {
                isPreLoginDone = true;
                Log.logger().debug("preLogin success");
            }
        });
    }

    private void asyncPreLogin() {
        // The delay runs on RxJava's default timer scheduler, so the retried preLogin starts
        // outside the SDK callback.
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(aLong -> preLogin(),
                throwable -> Log.logger().error("asyncPreLogin error " + throwable));
    }


    private void traceEnterOneKeyPageEvent() {
        VerificationUtil.upTrace(eventIdConfig.getEnterOneKeyPageEventId());
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PUSH_MESSAGE_TO_NATIVE_closeOneKeyLoginPage");
        // LocalBroadcastManager delivers only broadcasts sent inside this process to the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 判断是否初始化成功
     *
     * 标记返回初始化Jverification SDK是否成功
     *
     * @return
     *              初始化成功时返回true
     */
    public boolean isInitSuccess() {
        return JVerificationInterface.isInitSuccess();
    }

    /**
     * 检查当前环境是否支持认证
     *
     * @return
     *              当前环境支持一键登录/注册时返回true
     */
    public boolean checkVerifyEnable() {
        return JVerificationInterface.checkVerifyEnable(context, true);
    }

    /**
     * 进入认证页面
     */
    public void loginAuth() {
        // Order matters: flags are set first, and the page listener and UI config are set before
        // loginAuth opens the page. The timer is restarted last, so a repeated call never leaves
        // two timers running.
        traceEnterOneKeyPageEvent();
        Log.logger().error("loginAuth begin");
        isLoging = true;
        authPageShow = 1;
        LoginSettings loginSettings = new LoginSettings();
        // With auto-finish off, the page stays open after a result until this class calls
        // dismissLoginAuthActivity.
        loginSettings.setAutoFinish(false);
        loginSettings.setTimeout(jgAuthTimeout);
        loginSettings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int i, String result) {
                Log.logger().error("AuthPageEventListener code=" + i + ",msg=" + result);
                // Event 2 cancels the timeout because the page has appeared. Event 1 cancels it
                // and resets the flow flags so a new loginAuth can be processed. Every event,
                // listed or not, is also passed on for tracing.
                if (i == 2) {
                    disposeObservable();
                    authPageShow = 2;
                } else if (i == 1) {
                    disposeObservable();
                    isLoging = false;
                    authPageShow = 1;
                    isProcessOneKeyLogin.set(false);
                    Log.logger().error("loginAuth isProcessOneKeyLogin false");
                }
                authPageEventGioTrace(i, result);
            }
        });
        // Needs a non-null verificationConfig from initialize or setVerificationConfig.
        JVerificationInterface.setCustomUIWithConfig(verificationConfig.getUIConfig());
        JVerificationInterface.loginAuth(context, loginSettings, new VerifyListener() {
            // synchronized on the listener object serialises results delivered to this one
            // listener.
            @Override
            public synchronized void onResult(int i, String result, String operator, JSONObject operatorReturnInfo) {
                disposeObservable();
                Log.logger().error("loginAuth code=" + i + ",content=" + result +
                        ",operator=" + operator + ",operatorReturn=" + operatorReturnInfo);
                VerificationUtil.upTrace(eventIdConfig.getLoginAuthCallbackEventId(),
                        i, result, operator, operatorReturnInfo);
                // Code 6002 dismisses the page and resets before the isProcessOneKeyLogin guard,
                // so it neither claims nor clears that flag.
                if (i == 6002) {
                    dismissLoginAuthActivity();
                    isLoging = false;
                    authPageShow = 1;
                    return;
                }
                // Only the result that flips the flag from false proceeds. The flag is cleared
                // again by verificationSuccess, verificationFail, the no-network branch of
                // loginAuthFail or page event 1.
                if (!isProcessOneKeyLogin.compareAndSet(false, true)) {
                    Log.logger().error("loginAuth isProcessOneKeyLogin return");
                    return;
                }
                // 6000 hands the result string to the uploader, whose verificationCallback
                // finishes the flow. Other codes are traced under the page-failure or
                // token-failure event id chosen by VerificationUtil, then handled as a failure.
                if (i == 6000) {
                    oneKeyLogin.operate(result, verificationCallback);
                } else {
                    VerificationUtil.upTrace(VerificationUtil.isPullOneKeyLoginPageFailed(i) ?
                            eventIdConfig.getPullOneKeyPageFailEventId() :
                            eventIdConfig.getLoginTokenFailedEventId(), i, result);
                    loginAuthFail();
                }
                Log.logger().error("loginAuth end");
            }
        });
        disposeObservable();
        startObservableTimer();
    }

    private void startObservableTimer() {
        // With the timer disabled nothing is scheduled. Otherwise loginAuthFail runs on the main
        // thread once upAuthTimeout passes, for example after 3500 ms by default, unless
        // disposeObservable cancels it first.
        if (!upAuthTimeoutDisable) {
            Log.logger().error("startObservableTimer");
            timeoutDisposable = Observable.timer(upAuthTimeout, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        loginAuthFail();
                    });
        }
    }

    /**
     * 取消授权超时计时
     */
    public void disposeObservable() {
        // This also does nothing while upAuthTimeoutDisable is true, including for a timer started
        // before the flag was set. Nulling the field lets later calls skip a timer that is already
        // disposed.
        if (!upAuthTimeoutDisable && timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            Log.logger().error("disposeObservable");
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    private void loginAuthFail() {
        // With a network the flow goes to verificationFail and the fallback login page. Without
        // one it only shows a toast and clears isLoging and isProcessOneKeyLogin, leaving the auth
        // page as it is.
        if (isNetworkConnected()) {
            verificationFail();
        } else {
            isLoging = false;
            new MToast(context, R.string.verification_no_network);
            isProcessOneKeyLogin.set(false);
            Log.logger().error("loginAuth isProcessOneKeyLogin false");
        }
    }

    private boolean isNetworkConnected() {
        // blockingSingle waits on the calling thread for the use case's value; from the timeout
        // timer that thread is the main thread.
        boolean isNetConnected = NetInjection.provideIsNetConnected().executeUseCase().blockingSingle();
        Log.logger().error("loginAuth isNetworkConnected=" + isNetConnected);
        return isNetConnected;
    }

    private void authPageEventGioTrace(int i, String result) {
        // Codes not listed below leave eventId empty, and upTrace is still called with it.
        String eventId = "";
        switch(i) {
            case 1:
                eventId = eventIdConfig.authPageClosedEventId();
                break;
            case 2:
                eventId = eventIdConfig.authPageStartedEventId();
                break;
            case 3:
                // Case 3 is split by the exact result text from the SDK; anything other than the
                // two privacy texts counts as a carrier privacy click.
                if ("privacy 1 clicked.".equals(result)) {
                    eventId = eventIdConfig.privacy1ClickedEventId();
                } else if ("privacy 2 clicked.".equals(result)) {
                    eventId = eventIdConfig.privacy2ClickedEventId();
                } else {
                    eventId = eventIdConfig.carrierPrivacyClickedEventId();
                }
                break;
            case 6:
                eventId = eventIdConfig.checkboxCheckedEventId();
                break;
            case 8:
                eventId = eventIdConfig.loginButtonClickedEventId();
                break;
            default:
                break;
        }
        VerificationUtil.upTrace(eventId);
    }

    public void setPageUri(PageUri pageUri) {
        this.pageUri = pageUri;
    }

    private void verificationSuccess() {
        VerificationUtil.upTrace(eventIdConfig.loginSuccessEventId());
        dismissLoginAuthActivity();
        isLoging = false;
        // Navigation happens only when a target URL can be derived from the page URI given to
        // setPageUri.
        String targetUrl = VerificationUtil.getTargetUrlParam(pageUri, true);
        Log.logger().error("VerificationLauncher onSuccess targetUrl=" + targetUrl);
        if(!TextUtils.isEmpty(targetUrl)) {
            VirtualDomain.getInstance().goToPage(targetUrl);
        }
        isProcessOneKeyLogin.set(false);
        Log.logger().error("loginAuth isProcessOneKeyLogin false");
    }

    private void verificationFail() {
        // The toast appears only if the page had reported event 2; failures before that go
        // straight to the fallback page.
        if (authPageShow == 2) {
            new MToast(context, R.string.verification_fail_goto_other_login);
        }
        dismissLoginAuthActivity();
        isLoging = false;
        // Builds the fallback URL from the config's login URL, so a login URL L becomes
        // L?upverificationNoNeedCheck=1; VerificationUtil.getNewUrl then combines it with pageUri.
        String failUrl = getVerificationConfig().getLoginVdnUrl() + "?upverificationNoNeedCheck=1";
        String newUrl = VerificationUtil.getNewUrl(pageUri, failUrl);
        Log.logger().error("VerificationLauncher onFail newUrl=" + newUrl);
        VirtualDomain.getInstance().goToPage(newUrl);
        isProcessOneKeyLogin.set(false);
        Log.logger().error("loginAuth isProcessOneKeyLogin false");
    }

    /**
     * 关闭登陆授权页面
     */
    public void dismissLoginAuthActivity() {
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /**
     * Completes the token upload started in loginAuth's 6000 branch, and each of its three methods
     * ends the flow.
     */
    private VerificationCallback verificationCallback = new VerificationCallback() {
        @Override
        public void onSuccess(VerificationData verificationData) {
            //设置登录信息
            AuthDataArgs authDataArgs = new AuthDataArgs();
            authDataArgs.setExpirationInSeconds(verificationData.getExpirationInSeconds());
            authDataArgs.setRefreshToken(verificationData.getRefreshToken());
            authDataArgs.setTokenType(verificationData.getTokenType());
            authDataArgs.setUHomeToken(verificationData.getUhomeAccessToken());
            authDataArgs.setUHomeUserId(verificationData.getUhomeUserId());
            authDataArgs.setAccessToken(verificationData.getAccountToken());
            authDataArgs.setScope(verificationData.getScope());
            authDataArgs.setUcUserId(verificationData.getUocUserId());
            // The setAuthData result and the login state are only logged; verificationSuccess runs
            // regardless of them.
            boolean flag = UpUserDomainInjection.provideUserDomain().setAuthData(authDataArgs);
            UpUserLoginState loginState = UpUserDomainInjection.provideUserDomain().getLoginState();
            Log.logger().error("verificationCallback loginState=" + loginState + ",flag=" + flag);
            verificationSuccess();
        }

        @Override
        public void onFail(String code, String errorMsg) {
            VerificationUtil.upTrace(eventIdConfig.uploadLoginTokenFailedEventId(), code, errorMsg);
            verificationFail();
        }

        @Override
        public void onError(Throwable throwable) {
            // A throwable carries no code, so -1 is traced in its place along with the message.
            VerificationUtil.upTrace(eventIdConfig.uploadLoginTokenFailedEventId(), -1, throwable.getMessage());
            verificationFail();
        }
    };

    /**
     * 获取配置信息
     *
     * @return
     *      配置信息
     */
    public VerificationConfig getVerificationConfig() {
        return verificationConfig;
    }

    /**
     * 设置配置信息
     *
     * 设置一键登录配置信息
     *
     * @param verificationConfig
     *              配置信息
     */
    public void setVerificationConfig(VerificationConfig verificationConfig) {
        this.verificationConfig = verificationConfig;
    }

    /**
     * 获取事件id配置信息
     *
     * @return
     *      事件id配置信息
     */
    public EventIdConfig getEventIdConfig() {
        return eventIdConfig;
    }

    /**
     * 判断是否在认证页面
     *
     * @return
     *      当前在认证页面时返回true
     */
    public boolean isLoging() {
        return isLoging;
    }

    /**
     * 设置是否在认证页面
     *
     * @param isLoging
     *              设置
     */
    public void setLoging(boolean isLoging) {
        this.isLoging = isLoging;
    }

    /**
     * 设置Jverification SDK登陆授权过程的超时时长
     *
     * @param jgAuthTimeout
     *              超时时长
     */
    public void setJgAuthTimeout(int jgAuthTimeout) {
        // Read when loginAuth builds its LoginSettings, so a change applies from the next
        // loginAuth call.
        this.jgAuthTimeout = jgAuthTimeout;
    }

    /**
     * 设置整个登陆授权过程的超时时长
     *
     * 超时后按授权失败处理
     *
     * @param upAuthTimeout
     *              超时时长
     */
    public void setUpAuthTimeout(int upAuthTimeout) {
        // Read when the timer starts, so a change applies from the next loginAuth call.
        this.upAuthTimeout = upAuthTimeout;
    }

    /**
     * 设置登陆授权过程的超时计时是否关闭
     *
     * @param upAuthTimeoutDisable
     *              设置
     */
    public void setUpAuthTimeoutDisable(boolean upAuthTimeoutDisable) {
        // Checked by both startObservableTimer and disposeObservable.
        this.upAuthTimeoutDisable = upAuthTimeoutDisable;
    }

    /**
     * 设置{@link #isPreLoginCalled()}是否依据预取号的调用情况返回
     *
     * 设置为false时，{@link #isPreLoginCalled()}总返回true
     *
     * @param preLoginNotCalledCanAuth
     *              设置
     */
    public void setPreLoginNotCalledCanAuth(boolean preLoginNotCalledCanAuth) {
        this.preLoginNotCalledCanAuth = preLoginNotCalledCanAuth;
    }

    /**
     * 获取
     *
     * 为false时，初始化后注册关闭一键登录页面的广播接收器
     *
     * @return
     *      当前设置的配置信息
     */
    public boolean isClosePageAfterJump() {
        return closePageAfterJump;
    }

    /**
     * 设置
     *
     * 为false时，初始化后注册关闭一键登录页面的广播接收器
     *
     * @param closePageAfterJump
     *              设置
     */
    public void setClosePageAfterJump(boolean closePageAfterJump) {
        // Read only in the SDK init callback, so it must be set before that callback runs to
        // affect receiver registration.
        this.closePageAfterJump = closePageAfterJump;
    }
}
