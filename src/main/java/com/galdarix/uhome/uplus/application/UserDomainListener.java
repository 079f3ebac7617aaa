/*
 * Turns user-domain action strings into updates for analytics, invite codes, the event trace,
 * crash reports, upgrade data and the older user module's stores. onReceived is the single entry
 * point. Token refresh and the synthetic "isAlreadyLogin" action push the sign-in outward,
 * device-list and user refreshes copy derived state, and four sign-out-like actions clear
 * everything user-specific. The constructor replays the already-logged-in and device-list-loaded
 * cases itself, so these are not missed when the domain reached them before this listener existed.
 * The trace user id is set once per sign-in, guarded by alreadySetUserId and reset by
 * clearEventTrace.
 */
package com.galdarix.uhome.uplus.application;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.inviteuser.data.FillActOrChaCodeService;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.loginpatch.AuthHelper;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.util.OpenInstallUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.UserHelper;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.user.center.model.AccessTokenResultDO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reacts to user-domain actions. Depending on the action it updates analytics, invite-code caches,
 * event-trace user ids, crash user ids, upgrade data and the older user module's sign-in.
 */
public class UserDomainListener implements UpUserDomainListener {

    /**
     * Analytics event id that updateAnalytics sends along with the user id, including the empty id
     * sent on logout.
     */
    public static final String EVENT_USER_START = "t_user_start";
    public static final String IS_DEVICE_USER = "is_device_user";

    //更新gio用户数识别key值
    private static final String GIO_DATA_USER_ID = "user_id";
    /**
     * Trace event names used by traceUserIdToServer. The set event is dropped for a blank id,
     * while the clear event is always sent.
     */
    private static final String GIO_EVENT_NAME_SET_USER_ID = "setUserId";
    private static final String GIO_EVENT_NAME_CLEAR_USER_ID = "clearUserId";
    /**
     * Synthetic action that the constructor passes to onReceived, so an existing login goes
     * through the same steps as a fresh token refresh.
     */
    private static final String ACTION_IS_ALREADY_LOGIN = "isAlreadyLogin";

    private final Context context;
    /**
     * Id last sent with the set event, kept so the clear event can name the same user. It is null
     * while no id is set.
     */
    private String trackUserId;

    /**
     * Lets updateEventTraceUserId do its work once between clears, even though both the
     * constructor and the token-refresh case call it.
     */
    private AtomicBoolean alreadySetUserId = new AtomicBoolean(false);

    public UserDomainListener(Context context) {
        this.context = context;
        // When already logged in, the trace id is set here. The onReceived call below then finds
        // the flag set and skips its own trace update, but still runs analytics, the invite-code
        // fill and the sign-in hand-on.
        if (AuthHelper.isLogin()) {
            updateEventTraceUserId();
            onReceived(ACTION_IS_ALREADY_LOGIN, UpUserDomainInjection.provideUserDomain());
        }
        // If the device list has already been loaded, the device-user flag is computed now rather
        // than waiting for onRefreshDeviceListSuccess.
        if (UpUserDomainInjection.provideUserDomain().isRefreshDeviceListCompleted()) {
            refreshUserDeviceState();
        }
    }

    /**
     * Sets the shared device-user flag. It is true only when a user exists and getDeviceList(null)
     * returns at least one device; with no user it is false and the method returns early.
     */
    private void refreshUserDeviceState() {
        User user = UpUserDomainInjection.provideUserDomain().getUser();
        boolean isDeviceUser;
        if (user == null) {
            isDeviceUser = false;
            UserHelper.setDeviceUser(false);
            com.galdarix.uhome.uplus.log.Log.logger().warn("refreshUserDeviceState user is null so setDeviceUser false");
            return;
        } else {
            List<Device> devices = UpUserDomainInjection.provideUserDomain().getUser().getDeviceList(null);
            // A null or empty list gives false. For example, 0 devices gives false and 2 devices
            // gives true.
            isDeviceUser = (devices != null && devices.size() > 0);
        }
        UserHelper.setDeviceUser(isDeviceUser);
    }

    /**
     * Binds the id to analytics, then sends EVENT_USER_START with the id under "userId". Any
     * exception is logged and swallowed, so the caller's later steps still run.
     */
    private void updateAnalytics(String userId) {
        try {
            Log.logger().info("bindUserId  userId=" + userId);
            MobEvent.bindUserId(context, userId);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userId", userId);
            Log.logger().info("onEvent eventId = {}", EVENT_USER_START);
            MobEvent.onEvent(context, EVENT_USER_START, hashMap);
        } catch (Exception e) {
            Log.logger().error("updateAnalytics error", e);
        }
    }

    @Override
    public void onReceived(String action, UpUserDomain userDomain) {
        Log.logger().info("receive {}", action);
        switch (action) {
            case "onTokenMismatchDevice":
                //客户端ID变了，提示用户
                new MToast(context, context.getString(R.string.clientid_changed));
                break;
            // Fall-through: the already-login replay and a real token refresh share the same three
            // steps. Each of the first two returns early without auth data.
            case ACTION_IS_ALREADY_LOGIN:
            case "onRefreshTokenSuccess":
                handleRefreshTokenSuccess();
                handOnSignIn();
                //Trace
                updateEventTraceUserId();
                break;
            case "onRefreshDeviceListSuccess":
                refreshUserDeviceState();
                break;
            case "onRefreshUserSuccess":
                handOnUserInfo();
                break;
            case "onLogOut":
                // The empty id rebinds analytics to no user before the invite caches are cleared
                // and the home page opens.
                updateAnalytics("");
                cleanInviteCodeCache();
                jumpHomePage();
                break;
            default:
                break;
        }
        // 清理升级信息
        if (matchAction(action,
                "onTokenInvalid",
                "onLogInElsewhere",
                "onTokenMismatchDevice",
                "onLogOut")) {
            clearUpgradeData();
            // Passing null clears the older module's login, which handOnSignIn set.
            UserInjection.injectLogin(null);
            // The older shell's login state, mobile, user, device list and family list, as its logout cleared them.
            PreferencesUtils.putString(context, "userId", "");
            PreferencesUtils.putString(context, "mobile", "");
            UserManager.getInstance(context).clearCurrentUser();
            BDeviceManager.getInstance(context).homeDeviceChanged(null);
            HomeManager.getInstance(context).clearFamilyInfo();
            // Crash reports and the trace manager lose the user id. The trace manager may not be
            // provided, hence the null check.
            UpCrashManager.INSTANCE.setUserId("");
            clearEventTrace();
            if (UpTraceInjection.provideManager() != null) {
                UpTraceInjection.provideManager().setUserId("");
            }
        }
    }

    /**
     * Returns true when the action equals any listed name under UpBaseHelper.equals. An empty list
     * gives false.
     */
    private boolean matchAction(String action, String... matchAct) {
        for (String s : matchAct) {
            if (UpBaseHelper.equals(action, s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理获取到AccessToken 更新用户统计
     */
    private void handleRefreshTokenSuccess() {
        // Without auth data, neither the analytics update nor the invite-code fill runs.
        if (UpUserDomainInjection.provideUserDomain().getAuthData() == null) {
            com.galdarix.uhome.uplus.log.Log.logger().warn("handleRefreshTokenSuccess getAuthData is null return");
            return;
        }
        // Analytics receives the UHome user id, whereas the event trace uses the user-center id
        // from fetchUserId.
        updateAnalytics(UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId());
        fillCachedInviteCode();
    }

    /**
     * Hands the sign-in on to the older user module, whose pages read its account store and the
     * user center SDK's login token: the same tokens, under the SDK's names.
     */
    private void handOnSignIn() {
        AuthData authData = UpUserDomainInjection.provideUserDomain().getAuthData();
        if (authData == null) {
            return;
        }
        // The JSON uses the SDK's field names, and Gson maps it into AccessTokenResultDO, so the
        // mapping depends on that class's Gson names.
        JsonObject token = new JsonObject();
        token.addProperty("access_token", authData.getAccessToken());
        token.addProperty("refresh_token", authData.getRefreshToken());
        token.addProperty("uhome_access_token", authData.getUHomeToken());
        token.addProperty("uhome_user_id", authData.getUHomeUserId());
        token.addProperty("token_type", authData.getTokenType());
        try {
            // The expiry must parse as a long. For example, "7200" becomes 7200. A null or
            // non-numeric value throws NumberFormatException, which leaves expires_in out and only
            // logs.
            token.addProperty("expires_in", Long.parseLong(authData.getExpirationInSeconds()));
        } catch (NumberFormatException e) {
            Log.logger().warn("handOnSignIn no expiry: {}", authData.getExpirationInSeconds());
        }
        UserInjection.injectLogin(new Gson().fromJson(token, AccessTokenResultDO.class));
        // The older shell's family list, which its login loaded and its chat pages read.
        HomeManager.getInstance(context).initHomeInfo();
        // The older shell's login state and user (UserManager), as its login saved them, and its
        // device list, which its Bluetooth pages read.
        PreferencesUtils.putString(context, "userId", authData.getUHomeUserId());
        PreferencesUtils.putString(context, "userStatus", "0");
        UserManager.getInstance(context).getCurrentUser().setId(authData.getUHomeUserId());
        DeviceManager.getInstance().refreshDeviceList(context, true, null);
    }

    /**
     * Hands the user's name and mobile on to the older shell's user (UserManager), as its login
     * saved them.
     */
    private void handOnUserInfo() {
        User user = UpUserDomainInjection.provideUserDomain().getUser();
        // Both the user and its info are needed; otherwise nothing is copied.
        if (user == null || user.getInfo() == null) {
            return;
        }
        PreferencesUtils.putString(context, "mobile", user.getInfo().getMobile());
        UserManager.getInstance(context).getCurrentUser().setMobile(user.getInfo().getMobile());
        UserManager.getInstance(context).getCurrentUser().setName(user.getInfo().getNickname());
    }

    /**
     * Queues the cached invite data to FillActOrChaCodeService. It is skipped only when all four
     * values are empty, so a single non-empty code is enough to enqueue, with the others passed as
     * they are.
     */
    private void fillCachedInviteCode() {
        String activeCodeCache = OpenInstallUtils.getInviteActiveCode();
        String channelCodeCache = OpenInstallUtils.getInviteChannelCode();
        String codeCache = OpenInstallUtils.getInviteCode();
        String codeTypeCache = OpenInstallUtils.getInviteCodeType();
        if (TextUtils.isEmpty(activeCodeCache) && TextUtils.isEmpty(channelCodeCache)
                && TextUtils.isEmpty(codeCache) && TextUtils.isEmpty(codeTypeCache)) {
            Log.logger().info("invite codes cache both null");
            return;
        }
        Intent intent = new Intent(context, FillActOrChaCodeService.class);
        intent.putExtra("inviteCode", codeCache);
        intent.putExtra("codeType", codeTypeCache);
        intent.putExtra("activeCode", activeCodeCache);
        intent.putExtra("channelCode", channelCodeCache);
        FillActOrChaCodeService.enqueueWork(context, intent);
    }

    /**
     * Clears only the active and channel codes; the invite code and its type stay cached.
     */
    private void cleanInviteCodeCache() {
        OpenInstallUtils.setInviteActiveCode("");
        OpenInstallUtils.setInviteChannelCode("");
    }

    private void jumpHomePage() {
        VirtualDomain.getInstance().goToPage("https://home.example/uplusapp/smart/index.html");
    }

    //================================================================================
    // Trace
    //================================================================================

    private void updateEventTraceUserId() {
        // Once set, later calls return here until clearEventTrace resets the flag.
        if (alreadySetUserId.get()) {
            com.galdarix.uhome.uplus.log.Log.logger().debug("UserDomainListener.updateEventTraceUserId alreadySetUserId return");
            return;
        } else {
            alreadySetUserId.set(true);
        }
        // If no id is found, UpEventTrace still receives null, the set event is dropped as blank,
        // and the flag stays set.
        String userId = fetchUserId();
        UpEventTrace.setUserId(userId);
        com.galdarix.uhome.uplus.log.Log.logger().debug("UserDomainListener.updateEventTraceUserId userId is " + userId);
        traceUserIdToServer(GIO_EVENT_NAME_SET_USER_ID, userId);
        trackUserId = userId;
    }

    /**
     * Resets the guard so the next sign-in can set an id again. It then sends the clear event with
     * the remembered id and forgets it.
     */
    private void clearEventTrace() {
        alreadySetUserId.set(false);
        UpEventTrace.clearUserId();
        traceUserIdToServer(GIO_EVENT_NAME_CLEAR_USER_ID, trackUserId);
        trackUserId = null;
    }

    /**
     * Only the set event is dropped for a blank id. The clear event substitutes "" for null; for
     * example, a clear with no earlier set sends {"user_id": ""}.
     */
    private void traceUserIdToServer(String gioEventName, String userId) {
        if (GIO_EVENT_NAME_SET_USER_ID.equals(gioEventName)) {
            if (UpBaseHelper.isBlank(userId)) {
                return;
            }
        }
        Map<String, Object> jsonObj = new HashMap<>();
        jsonObj.put(GIO_DATA_USER_ID, userId == null ? "" : userId);
        UpEventTrace.trace(gioEventName, jsonObj);
    }

    /**
     * Prefers the user-center id from auth data and falls back to the user info's id. It returns
     * null when auth data is missing, even if a user exists, or when neither id is found.
     */
    private String fetchUserId() {
        if (UpUserDomainInjection.provideUserDomain().getAuthData() == null) {
            com.galdarix.uhome.uplus.log.Log.logger().warn("fetchUserId getAuthData is null return");
            return null;
        }
        String userId;
        userId = UpUserDomainInjection.provideUserDomain().getAuthData().getUcUserId();
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        User user = UpUserDomainInjection.provideUserDomain().getUser();
        if (user != null && user.getInfo() != null) {
            return user.getInfo().getUserId();
        }
        return null;
    }

    //================================================================================
    // Upgrade
    //================================================================================

    private void clearUpgradeData() {
        // Drops the upgrade module's user, then runs checkServiceFullVersion with false and
        // ignores its result.
        UpgradeUIApi.getInstance().setUserId(null);
        UpgradeUIApi.getInstance().checkServiceFullVersion(false, result -> {
        });
    }
}
