/*
 * Runs the user domain and plays three roles at once: the public domain API, the provider that
 * other parts use to reach the shared store, event manager, operator manager, data sources and
 * clock, and the handler that EventHandlerManager calls back for OPERATE_* events. Public calls
 * such as logIn, refreshUser and autoRefreshToken go to OperatorManager.operate under an operator
 * key. State is kept in UpUserDomainStore, and changes are announced by sending NOTIFY_* events.
 * Follow-up work is requested by sending OPERATE_* events, which come back through onOperation and
 * become operator runs or a scheduled token refresh. The three data sources are injected by
 * setters after construction and are null until set.
 */
package com.galdarix.uhome.uplus.foundation;

import android.content.Context;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.event.EventHandlerManager;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.authdata.LogInOp;
import com.galdarix.uhome.uplus.foundation.operator.authdata.RefreshUserOp;
import com.galdarix.uhome.uplus.foundation.operator.authdata.RefreshTokenOp;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.UserDataSource;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 用户领域的实现: 登录状态与认证数据在 UpUserDomainStore, 网络操作由算子(OperatorManager)执行,
 * 事件由 EventHandlerManager 通知给监听者.
 */
public class UpUserFoundation implements UpUserDomain, UpUserDomainProvider, EventHandlerManager.OperationHandler {

    /**
     * Shared state of the domain: login state, auth data, user, refresh-completion flags, the last
     * login info and the planned token refresh task.
     */
    private final UpUserDomainStore store;
    private final EventHandlerManager eventManager;
    private final OperatorManager operatorManager;
    private final UpScheduler scheduler;
    private final SettingsImpl settings;
    /**
     * Copy-on-write so that listeners can register or unregister while another thread iterates the
     * list, without a ConcurrentModificationException.
     */
    private final List<UpUserDomainListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the setters run on the caller's thread, while operators and logOut read the
     * sources from io threads.
     */
    private volatile UserDataSource userDataSource;
    private volatile DeviceDataSource deviceDataSource;
    private volatile FamilyDataSource familyDataSource;
    /**
     * System clock used for remaining-time checks and for scheduling the planned refresh;
     * setAuthData stamps args with System.currentTimeMillis directly instead.
     */
    private final UpUserDomainTimeDelegate timeDelegate = System::currentTimeMillis;

    /**
     * The store, event manager and operator manager receive this before the constructor ends, and
     * they are assigned in that order. A constructor among them that reads another field through
     * this sees it still null.
     */
    public UpUserFoundation(Context context, UpUserDomainEnv env, UpScheduler scheduler) {
        this.scheduler = scheduler;
        this.settings = new SettingsImpl(env);
        this.store = new UpUserDomainStore(context, this);
        this.eventManager = new EventHandlerManager(this, this);
        this.operatorManager = new OperatorManager(this, scheduler);
    }

    /**
     * 恢复上次的登录: 缓存的令牌有效时通知 onLoadCachedToken 并刷新用户.
     */
    void start() {
        // The notify event is sent before the refresh request, so listeners learn about the
        // restored token before any refreshed user data arrives.
        if (store.loadCache()) {
            eventManager.sendEvent(Event.NOTIFY_LOAD_CACHED_TOKEN);
            eventManager.sendEvent(Event.OPERATE_REFRESH_USER);
        }
    }

    /**
     * 用户中心的数据源(登录, 刷新令牌, 用户信息), 由接入的账号服务给出.
     */
    public void setUserDataSource(UserDataSource userDataSource) {
        this.userDataSource = userDataSource;
    }

    // ------------------------------------------------------------ provider

    @Override
    public UpUserDomainStore provideUpUserDomainStore() {
        return store;
    }

    @Override
    public EventHandlerManager provideEventManager() {
        return eventManager;
    }

    @Override
    public OperatorManager provideOperatorManager() {
        return operatorManager;
    }

    @Override
    public UserDataSource provideUserDataSource() {
        return userDataSource;
    }

    /**
     * 设备数据源(设备列表, 设备改名), 由接入的设备服务给出.
     */
    public void setDeviceDataSource(DeviceDataSource deviceDataSource) {
        this.deviceDataSource = deviceDataSource;
    }

    @Override
    public DeviceDataSource provideDeviceDataSource() {
        return deviceDataSource;
    }

    /**
     * 家庭数据源(家庭列表, 删除家庭, 解绑设备), 由接入的家庭服务给出.
     */
    public void setFamilyDataSource(FamilyDataSource familyDataSource) {
        this.familyDataSource = familyDataSource;
    }

    @Override
    public FamilyDataSource provideFamilyDataSource() {
        return familyDataSource;
    }

    @Override
    public UpUserDomainTimeDelegate provideTimeDelegate() {
        return timeDelegate;
    }

    @Override
    public UpUserDomain provideUpUseDomain() {
        return this;
    }

    // ------------------------------------------------------------ UpUserDomain

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public void registerListener(UpUserDomainListener listener) {
        // Null and duplicate registrations are ignored, so a listener is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(UpUserDomainListener listener) {
        listeners.remove(listener);
    }

    @Override
    public List<UpUserDomainListener> cloneUserDomainListeners() {
        // A snapshot copy, so callers can iterate it while registrations change.
        return new ArrayList<>(listeners);
    }

    @Override
    public UpUserLoginState getLoginState() {
        return store.getLoginState();
    }

    @Override
    public User getUser() {
        return store.getUser();
    }

    @Override
    public boolean isRefreshCompleted() {
        // A disabled refresh kind counts as done. For example, with the family list switched off,
        // only the user and device-list flags decide the result.
        return isRefreshUserCompleted()
                && (!settings.isRefreshFamilyListEnabled() || isRefreshFamilyListCompleted())
                && (!settings.isRefreshDeviceListEnabled() || isRefreshDeviceListCompleted());
    }

    @Override
    public boolean isRefreshUserCompleted() {
        return store.isRefreshUserCompleted();
    }

    @Override
    public boolean isRefreshFamilyListCompleted() {
        return store.isRefreshFamilyListCompleted();
    }

    @Override
    public boolean isRefreshDeviceListCompleted() {
        return store.isRefreshDeviceListCompleted();
    }

    /**
     * 设置外部取得的认证数据; 有效时成为已登录并刷新用户.
     */
    @Override
    public boolean setAuthData(AuthDataArgs args) {
        // Null args are rejected before anything changes.
        if (args == null) {
            return false;
        }
        AuthData authData = args.toAuthData(System.currentTimeMillis());
        // Invalid data is only logged; the store and login state stay as they were and false is
        // returned.
        if (store.isAuthDataInvalid(authData)) {
            UpUserDomainLog.logger().warn("setAuthData: invalid auth data {}", authData);
            return false;
        }
        // Auth data and LOGGED_IN are stored before the events go out, so listeners that read the
        // store see the new login.
        store.setAuthData(authData);
        store.setLoginState(UpUserLoginState.LOGGED_IN);
        eventManager.sendEvent(Event.NOTIFY_AUTH_DATA_REFRESHED_SUCCESS);
        eventManager.sendEvent(Event.OPERATE_REFRESH_USER);
        return true;
    }

    @Override
    public AuthData getAuthData() {
        return store.getAuthData();
    }

    @Override
    public void logIn(String username, String password, UpBaseCallback<AuthData> callback) {
        OperatorManager.operate(operatorManager, LogInOp.OP_KEY, new LogInOp.Args(username, password), callback);
    }

    /**
     * 退出登录: 通知用户中心(有数据源时), 清空本地数据并通知 onLogOut.
     */
    @Override
    public void logOut(final UpBaseCallback<String> callback) {
        // An already logged-out user gets a synchronous failure, and no state changes.
        if (store.getLoginState() == UpUserLoginState.LOGGED_OUT) {
            if (callback != null) {
                callback.onResult(new UpBaseResult<String>(UpBaseCode.FAILURE, null, EXTRA_CODE_UNKNOWN, "未登录"));
            }
            return;
        }
        // LOGGING_OUT marks the transition while local data is torn down below.
        store.setLoginState(UpUserLoginState.LOGGING_OUT);
        UserDataSource source = userDataSource;
        if (source != null) {
            // The server logout is fire-and-forget on the io scheduler. Its result is ignored and
            // a failure is only logged, so the local logout goes ahead either way.
            source.logout().subscribeOn(scheduler.io()).subscribe(r -> {
            }, e -> UpUserDomainLog.logger().warn("logout request failed: {}", e.getMessage()));
        }
        // Running operations are disposed before the store is cleared.
        operatorManager.disposeAll(null);
        store.clearUserData();
        eventManager.sendEvent(Event.NOTIFY_LOG_OUT);
        if (callback != null) {
            // Success is reported synchronously, without waiting for the server logout request.
            callback.onResult(new UpBaseResult<String>(UpBaseCode.SUCCESS, null, "00000", "执行成功"));
        }
    }

    @Override
    public void autoRefreshToken(UpBaseCallback<AuthData> callback) {
        // Every auth field is copied into fresh args. Without stored auth data the args stay empty
        // and the refresh operator receives them as is.
        AuthData authData = store.getAuthData();
        AuthDataArgs args = new AuthDataArgs();
        if (authData != null) {
            args.setAccessToken(authData.getAccessToken());
            args.setRefreshToken(authData.getRefreshToken());
            args.setUHomeToken(authData.getUHomeToken());
            args.setUHomeUserId(authData.getUHomeUserId());
            args.setUcUserId(authData.getUcUserId());
            args.setExpirationInSeconds(authData.getExpirationInSeconds());
            args.setTokenType(authData.getTokenType());
            args.setScope(authData.getScope());
        }
        // 没有回调的是定时任务发起的刷新
        OperatorManager.operate(operatorManager, RefreshTokenOp.OP_KEY, new RefreshTokenOp.Args(args, callback == null), callback);
    }

    /**
     * The planned refresh runs on a timer that may not have fired while the app was in the
     * background, so the token is checked again here.
     */
    @Override
    public void applicationWillEnterForegroundCheckRefreshToken() {
        // Only a logged-in user is checked. A negative planned delay is treated as 0, and the
        // refresh runs without a callback, so it takes the scheduled-task path.
        if (getLoginState() == UpUserLoginState.LOGGED_IN && !UpUserDomainHelper.checkRemainingTime(
                store.getAuthData(), Math.max(0, settings.getPlannedRefreshTokenDelay()), timeDelegate)) {
            autoRefreshToken(null);
        }
    }

    @Override
    public void refreshUser(boolean includeDeviceList, UpBaseCallback<User> callback) {
        // The pre-refresh flag is only ever set here, never reset; with includeDeviceList true the
        // store flag is left as it is.
        if (!includeDeviceList) {
            store.setIsInPreRefreshDeviceList(true);
        }
        OperatorManager.operate(operatorManager, RefreshUserOp.OP_KEY, null, callback);
    }

    @Override
    public LastLoginInfo getLastLoginInfo() {
        return store.getLastLoginInfo();
    }

    // ------------------------------------------------------------ internal operations

    @Override
    public void onOperation(Event event) {
        switch (event) {
            case OPERATE_REFRESH_USER:
                refreshUser(true, null);
                break;
            case OPERATE_REFRESH_TOKEN_SCHEDULED_TASK:
                // The next refresh runs when the token's time left falls to the planned delay, as the
                // foreground check reads that setting.
                long timeLeft = UpUserDomainHelper.timeLeft(store.getAuthData(), timeDelegate);
                // Delay = max(0, timeLeft - max(0, plannedDelay)). For example, 3,600,000 ms left
                // with a 300,000 ms setting fires in 3,300,000 ms, while 100,000 ms left fires at
                // once. The disposable is kept in the store.
                store.setPlannedRefreshTokenTask(scheduler.io().scheduleDirect(() -> autoRefreshToken(null),
                        Math.max(0, timeLeft - Math.max(0, settings.getPlannedRefreshTokenDelay())), TimeUnit.MILLISECONDS));
                break;
            case OPERATE_UHOME_USER_INFO:
            case OPERATE_REFRESH_FAMILY_LIST:
            case OPERATE_REFRESH_ALL_FAMILY_DETAIL:
            case OPERATE_REFRESH_DEVICE_LIST:
                // These operations run with no args and no callback; operationKey picks the
                // operator.
                OperatorManager.operate(operatorManager, operationKey(event), null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Event-to-operator key mapping for onOperation. OPERATE_UHOME_USER_INFO and any unlisted
     * event fall to the default key.
     */
    private static String operationKey(Event event) {
        switch (event) {
            case OPERATE_REFRESH_FAMILY_LIST:
                return "op-refresh_family_list";
            case OPERATE_REFRESH_DEVICE_LIST:
                return "op-refresh_device_list";
            case OPERATE_REFRESH_ALL_FAMILY_DETAIL:
                return "op-refresh_all_family_detail";
            default:
                return "op-search_user_info";
        }
    }

    /**
     * 用户参数, 各项有默认值.
     */
    static final class SettingsImpl implements Settings {
        /**
         * Defaults: both list refreshes on, app type PHONE, planned refresh delay 0 and the retry
         * constants. Every field is volatile because settings are written by the app and read on
         * worker threads.
         */
        private volatile boolean refreshFamilyListEnabled = true;
        private volatile boolean refreshDeviceListEnabled = true;
        private volatile UpUserDomainEnv env;
        private volatile UpUserDomainAppType appType = UpUserDomainAppType.PHONE;
        private volatile String clientId;
        /**
         * Milliseconds, as onOperation subtracts it from the token's time left. At 0 the planned
         * refresh fires when the time left reaches zero.
         */
        private volatile int plannedRefreshTokenDelay;
        private volatile int httpRequestRetryTimes = HTTP_REQUEST_RETRY_TIMES;
        private volatile int httpRequestRetryDelay = HTTP_REQUEST_RETRY_DELAY;

        SettingsImpl(UpUserDomainEnv env) {
            this.env = env;
        }

        @Override
        public boolean isRefreshFamilyListEnabled() {
            return refreshFamilyListEnabled;
        }

        @Override
        public void setRefreshFamilyListEnabled(boolean refreshEnabled) {
            refreshFamilyListEnabled = refreshEnabled;
        }

        @Override
        public boolean isRefreshDeviceListEnabled() {
            return refreshDeviceListEnabled;
        }

        @Override
        public void setRefreshDeviceListEnabled(boolean refreshEnabled) {
            refreshDeviceListEnabled = refreshEnabled;
        }

        @Override
        public UpUserDomainEnv getUserDomainEnv() {
            return env;
        }

        @Override
        public void setUserDomainEnv(UpUserDomainEnv env) {
            this.env = env;
        }

        @Override
        public UpUserDomainAppType getUserAppType() {
            return appType;
        }

        @Override
        public void setUserAppType(UpUserDomainAppType appType) {
            this.appType = appType;
        }

        @Override
        public String getClientId() {
            return clientId;
        }

        @Override
        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        @Override
        public int getPlannedRefreshTokenDelay() {
            return plannedRefreshTokenDelay;
        }

        @Override
        public void setPlannedRefreshTokenDelay(int mills) {
            plannedRefreshTokenDelay = mills;
        }

        @Override
        public int getHttpRequestRetryTimes() {
            return httpRequestRetryTimes;
        }

        @Override
        public void setHttpRequestRetryTimes(int times) {
            httpRequestRetryTimes = times;
        }

        @Override
        public int getHttpRequestRetryDelay() {
            return httpRequestRetryDelay;
        }

        @Override
        public void setHttpRequestRetryDelay(int seconds) {
            httpRequestRetryDelay = seconds;
        }
    }
}
