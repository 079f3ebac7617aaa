/*
 * Performs shared startup wiring once an Application is given: init stores the application, builds
 * the notify helper, then in order registers a VDN logic patch, the push receiver and language
 * listener, log settings, resource settings, the user-domain listener with a background token
 * refresh, and the page-trace data provider. Later work is driven by user-domain actions: the
 * listener sends each action string through three handlers. These handlers reset or update the
 * user id kept in log and resource settings, send notify messages, and register or unregister push
 * abilities read from the "Push" config section.
 */
package com.galdarix.uhome.uplus.kit.upluskit.common;

import android.app.Application;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.UpLogSettings;
import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPPushConfig;
import com.galdarix.uhome.uplus.kit.upluskit.helper.UPNotifyHelper;
import com.galdarix.uhome.uplus.kit.upluskit.uppush.PushEventReceiver;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.provider.PageTraceUserDataProvider;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.presentation.download.SpecifyResourceVersionPatcher;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.model.api.PushAbilityAction;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.HashSet;
import java.util.Set;

public class UPlusKitCommonInit implements UPlusKitInit<UPlusKitCommonInitParam> {

    public static final String INIT_KEY = "up_common_init";
    /**
     * Set by init; push receiver registration and the resource preset both need it, so init must
     * run first.
     */
    private Application application;
    private UPNotifyHelper notifyHelper;

    @Override
    public void init(Application application, UPlusKitEnvironment env, UPlusKitCommonInitParam param) {
        this.application = application;
        // Created before the user-domain listener is registered, because the handlers call
        // notifyMessage.
        this.notifyHelper = new UPNotifyHelper(application);
        registerLogicPatch();
        initPushSetting();
        initLogSetting();
        initResourceSetting();
        initUserDomainSetting();
        initPageTraceSetting();
    }

    private void registerLogicPatch() {
        VirtualDomain.getInstance().getSettings()
                .registerLogicPatch(SpecifyResourceVersionPatcher.getInstance());
    }

    private void initPushSetting() {
        LocalBroadcastManager.getInstance(application).registerReceiver(new PushEventReceiver(),
                new IntentFilter("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE"));
        // A language change re-registers push with the abilities currently read from config.
        Settings.getInstance().setLanguageChangeListener(language -> this.registerPushidToIotServer());
    }

    /**
     * Each user getter returns null when the user domain is not initialized or the needed data is
     * missing.
     */
    private PageTraceUserDataProvider pageTraceUserDataProvider = new PageTraceUserDataProvider() {
        @Override
        public String getUserId() {
            if (!UpUserDomainInjection.isInitialized()) {
                return null;
            }
            if (UpUserDomainInjection.provideUserDomain().getAuthData() == null) {
                return null;
            }
            // Auth data is read again after the null check, so a value cleared in between raises
            // NullPointerException, which is caught, logged with the login state and turned into
            // null.
            try {
                return UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId();
            } catch (NullPointerException e) {
                UpUserLoginState loginState = UpUserDomainInjection.provideUserDomain().getLoginState();
                UPlusKitLog.logger().info(" getUserId NullPointerException  UpUserLoginState = {} ", loginState);
                return null;
            }
        }

        @Override
        public String getUserCenterId() {
            if (!UpUserDomainInjection.isInitialized()) {
                return null;
            }
            User user = UpUserDomainInjection.provideUserDomain().getUser();
            if (user == null || user.getInfo() == null) {
                return null;
            }
            try {
                // Same pattern as getUserId: user and info are read again, and a
                // NullPointerException from a value cleared in between is logged and returns null.
                return UpUserDomainInjection.provideUserDomain().getUser().getInfo().getUserId();
            } catch (NullPointerException e) {
                UpUserLoginState loginState = UpUserDomainInjection.provideUserDomain().getLoginState();
                UPlusKitLog.logger().info(" getUserCenterId NullPointerException loginState {} ", loginState);
                return null;
            }
        }

        @Override
        public String getAppChannelId() {
            return AppUtils.getAppChannel();
        }
    };

    private void initPageTraceSetting() {
        PageTraceInjection.provideManager().setUserDataProvider(pageTraceUserDataProvider);
    }

    private void initLogSetting() {
        // With no user or user info, fetchUserId gives null and the log user id is left unchanged.
        setUpLogUserId(fetchUserId());
        UpLoggerInjection.provideManager().checkNeedToUploadLogFiles();
        UpLoggerInjection.checkExceptionForUpload();
    }

    private void initUserDomainSetting() {
        registerUserDomainListener();
        // The listener is registered before the refresh starts, so actions raised by the refresh
        // reach the handlers; the refresh itself runs on a pool thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            UpUserDomainInjection.provideUserDomain().autoRefreshToken(null);
        });
    }

    private void initResourceSetting() {
        setUpResourceUserId(fetchUserId());
        // The resource package preset runs off the calling thread; its result is only logged.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() ->
                UpResourceInjection.presetResPkg(application, upResourceResult -> {
                    UPlusKitLog.logger().info("presetResPkg result= {}", upResourceResult);
                }));
    }

    private void setUpLogUserId(String userId) {
        // A null id leaves the log settings as they were; logout paths pass "0" instead.
        if (UpLoggerInjection.provideManager() != null && userId != null) {
            UpLogSettings sets = UpLoggerManager.getInstance().getUpLogSettings();
            if (sets != null) {
                sets.setUserId(userId);
            }
        }
    }


    private void setUpResourceUserId(String userId) {
        UpResourceManager.Settings resourceSet = UpResourceInjection.provideSettings();
        if (resourceSet != null) {
            // Null becomes "", so the resource user id is never set to null.
            resourceSet.setUserId(userId == null ? "" : userId);
        }
    }

    /**
     * Reads the id from the user's info; null when there is no user or info.
     */
    private String fetchUserId() {
        String userId = null;
        User user = UpUserDomainInjection.provideUserDomain().getUser();
        if (user != null && user.getInfo() != null) {
            userId = user.getInfo().getUserId();
        }
        return userId;
    }


    /**
     * Reads the id from auth data, not from user info; null when the domain or auth data is
     * absent.
     */
    private String getUserIdForUserDomain() {
        if (UpUserDomainInjection.provideUserDomain() == null) {
            return null;
        }
        String userId = null;
        AuthData authData = UpUserDomainInjection.provideUserDomain().getAuthData();
        if (authData != null) {
            userId = authData.getUcUserId();
        }
        return userId;
    }


    private void registerUserDomainListener() {
        // Every action passes through all three handlers in order, so one action can act twice,
        // e.g. onTokenInvalid resets both user ids in handleListenerPart1 and then unregisters
        // push in handleOtherListener.
        UpUserDomainInjection.provideUserDomain().registerListener((action, upUserDomain) -> {
            UPlusKitLog.logger().info("registerUserDomainListener receive action{}:", action);
            handleListenerPart1(action);
            handleListenerPart2(action);
            handleOtherListener(action);
        });
    }


    private void handleOtherListener(String action) {
        if (matchAction(action, "onTokenInvalid", "onTokenMismatchDevice")) {
            if (PushCenter.getInstance() != null) {
                PushCenter.getInstance().unRegister(null);
            }
        }
    }

    /**
     * True when action equals any given name, compared with UpBaseHelper.equals; a null or empty
     * name list gives false.
     */
    private boolean matchAction(String action, String... matchActions) {
        if (matchActions == null || matchActions.length == 0) {
            return false;
        }
        for (String a : matchActions) {
            if (UpBaseHelper.equals(action, a)) {
                return true;
            }
        }
        return false;
    }

    private void handleListenerPart1(String action) {
        // A switch on a String needs action to be non-null; unlisted actions fall to default.
        switch (action) {
            case "onLogOut":
                // Logout sets the log id to "0" and the resource id to "", then tells listeners
                // through the notify helper.
                setUpLogUserId("0");
                setUpResourceUserId("");
                notifyHelper.notifyMessage("UserLogout");
                break;
            case "onWillLogOut":
                if (PushCenter.getInstance() != null) {
                    PushCenter.getInstance().unRegister(null);
                }
                // Push is unregistered first, then the listener thread is held 500 ms before the
                // handlers return.
                delaySomeTimeAfterOnWillLogOut();
                break;
            case "onRefreshUserSuccess": {
                notifyHelper.notifyMessage("UserInfoRefreshed");
            }
                break;
            case "onTokenInvalid":
            case "onTokenMismatchDevice":
                setUpLogUserId("0");
                setUpResourceUserId("");
                break;
            // After a token refresh, push is re-registered and both ids are taken from auth data;
            // a null id leaves the log id unchanged but sets the resource id to "".
            case "onRefreshTokenSuccess":
                registerPushidToIotServer();
                notifyHelper.notifyMessage("UserTokenRefreshed");
                String userId = getUserIdForUserDomain();
                setUpLogUserId(userId);
                setUpResourceUserId(userId);
                break;
            default: {
                break;
            }
        }
    }

    private void registerPushidToIotServer() {
        if (PushCenter.getInstance() != null) {
            // The set may be empty when the config lists no abilities, and it is still passed to
            // register.
            Set<PushAbilityAction> registerAbilities = readAbilitiesFromConfig();
            PushCenter.getInstance().register(registerAbilities, null);
        }
    }

    private Set<PushAbilityAction> readAbilitiesFromConfig() {
        Set<PushAbilityAction> abilitySet = new HashSet<>();
        // Optional "Push" config section; a missing section or ability list yields an empty set.
        UPPushConfig upPushConfig = UpConfigManager.getInstance().optConfigData("Push", UPPushConfig.class);

        if (upPushConfig != null && upPushConfig.getRegisterAbilities() != null) {

            for (String abilityAction : upPushConfig.getRegisterAbilities()) {
                if (TextUtils.isEmpty(abilityAction)) {
                    continue;
                }
                PushAbilityAction action = null;
                try {
                    // valueOf throws for names that match no constant; such entries are logged and
                    // skipped, so a list holding one valid name, one empty entry and one unknown
                    // name gives a one-element set.
                    action = PushAbilityAction.valueOf(abilityAction);
                } catch (Exception e) {
                    UPlusKitLog.logger().warn("UPPush config, push config {} convert error ", abilityAction, e);
                }
                if (action != null) {
                    abilitySet.add(action);
                }
            }
            UPlusKitLog.logger().info("UPPush config, app configured push RegisterAbilities is {}", abilitySet);
        } else {
            UPlusKitLog.logger().info("UPPush config, no push RegisterAbilities have configured");
        }
        return abilitySet;
    }

    private void delaySomeTimeAfterOnWillLogOut() {
        try {
            // Blocks the calling thread for 500 ms; an interruption only prints its stack trace
            // and ends the wait early.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void handleListenerPart2(String action) {
        // Maps refresh-completed and family, device or current-family change actions to notify
        // messages; other actions are ignored here.
        switch (action) {
            case "onRefreshCompleted":
                notifyHelper.notifyMessage("UserRefreshCompleted");
                break;
            case "onRefreshFamilyListSuccess":
                notifyHelper.notifyMessage("UserFamilyListChange");
                break;
            case "onRefreshDeviceListSuccess":
                notifyHelper.notifyMessage("UserDeviceListChange");
                break;
            case "onCurrentFamilyChanged":
                notifyHelper.notifyMessage("UserCurrentFamilyChange");

                break;
            default:
                break;
        }
    }


}
