/*
 * Start-up wiring and service locator for the user module. It keeps a weak reference to the app
 * context and builds a new use case on each provide call, sharing the UserRepository singleton as
 * the data source. initialize must run first because provideContext reads the reference that
 * onInit sets. After that it sets up the user center SDK from manifest meta-data, loads the stored
 * user and, if signed in, refreshes the user center token. Both the token refresh and injectLogin
 * store tokens through SetLoginConfig and announce sign-in or sign-out with local broadcasts.
 */
package com.galdarix.uhome.uplus.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.user.data.UserRepository;
import com.galdarix.uhome.uplus.user.data.net.AppServerApi;
import com.galdarix.uhome.uplus.user.domain.BindPhoneByMail;
import com.galdarix.uhome.uplus.user.domain.ChangePassword;
import com.galdarix.uhome.uplus.user.domain.ClearLoginConfig;
import com.galdarix.uhome.uplus.user.domain.CreateUserAddress;
import com.galdarix.uhome.uplus.user.domain.DeleteUserAddress;
import com.galdarix.uhome.uplus.user.domain.EditAvatarOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditNameOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditRealNameOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditSecondContractOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditSexOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditUserAddress;
import com.galdarix.uhome.uplus.user.domain.FindUserByPhone;
import com.galdarix.uhome.uplus.user.domain.GetCaptcha;
import com.galdarix.uhome.uplus.user.domain.Register;
import com.galdarix.uhome.uplus.user.domain.SendRegisterSmsCode;
import com.galdarix.uhome.uplus.user.domain.SendLoginSmsCode;
import com.galdarix.uhome.uplus.user.domain.SmsLogin;
import com.galdarix.uhome.uplus.user.domain.QrCodeLogin;
import com.galdarix.uhome.uplus.user.domain.GetLoginConfig;
import com.galdarix.uhome.uplus.user.domain.GetLoginHistory;
import com.galdarix.uhome.uplus.user.domain.RemoveLoginHistoryItem;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUserNoDisturb;
import com.galdarix.uhome.uplus.user.domain.GetUUserInfo;
import com.galdarix.uhome.uplus.user.domain.GetUserNoDisturb;
import com.galdarix.uhome.uplus.user.domain.InitUserCenter;
import com.galdarix.uhome.uplus.user.domain.IsInNoDisturb;
import com.galdarix.uhome.uplus.user.domain.IsLogin;
import com.galdarix.uhome.uplus.user.domain.IsSign;
import com.galdarix.uhome.uplus.user.domain.LastUserLogs;
import com.galdarix.uhome.uplus.user.domain.LoadUserSwitchListOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.Login;
import com.galdarix.uhome.uplus.user.domain.Logout;
import com.galdarix.uhome.uplus.user.domain.ModifyUUserInfo;
import com.galdarix.uhome.uplus.user.domain.SetLoginConfig;
import com.galdarix.uhome.uplus.user.domain.SetUserNoDisturb;
import com.galdarix.uhome.uplus.user.domain.SmsCode;
import com.galdarix.uhome.uplus.user.domain.UploadLoginRecord;
import com.galdarix.uhome.uplus.user.domain.UserAddress;
import com.galdarix.uhome.uplus.user.domain.UserDataSource;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.user.center.model.AccessToken;
import com.galdarix.user.center.model.AccessTokenResultDO;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.ClientTokenCallHandler;
import com.galdarix.user.center.service.AccessTokenManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * Only the initialization steps are instance methods, reached through the singleton. Everything
 * else is static.
 */
public class UserInjection {

    /**
     * Held weakly, so the Context can still be collected. It stays null until injectContext runs.
     */
    private static WeakReference<Context> contextWeakReference;

    public static void injectContext(Context context) { contextWeakReference = new WeakReference<Context>(context); }

    /**
     * Everything here runs on the calling thread. Both blockingSingle in this method and
     * blockingSubscribe in initUserCenter wait for their use cases before moving on.
     */
    private void onInit(Context context) {

        // first must inject context
        injectContext(context);

        // init user center
        initUserCenter(context);

        // init user
        UserRepository.getInstance().initUser();

        // if user is login, then refresh user center access token.
        Boolean login = provideIsLogin().executeUseCase().blockingSingle();

        // refresh user center token
        if (login) {
            // The refresh only starts here. Its outcome arrives later through the SDK callbacks,
            // after onInit has returned.
            refreshUserCenterToken(context);
        }
    }

    /**
     * Entry point for the module. It must run before provideContext or any provider that passes
     * the context on, such as provideLogout and provideSmsLogin.
     */
    public static void initialize(Context context) {
        UserInjection.getInstance().onInit(context);
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily. JVM class
     * initialization makes that creation happen once.
     */
    public static UserInjection getInstance() { return UserInjection.Singleton.INSTANCE; }

    /**
     * Hands on a sign-in made elsewhere (the user domain's): the user center SDK's login token,
     * the login config and then the user's info, as the user center's sign-in page does
     * (AuthEntryActivity). A null token hands on the sign-out. Each is announced by its local
     * broadcast unless this module already holds it: a token refresh keeps the signed-in user (its
     * own login and logout announce theirs).
     */
    public static void injectLogin(AccessTokenResultDO token) {
        // The login state is read before anything changes, blocking until IsLogin emits. It
        // decides whether a broadcast is due.
        boolean login = provideIsLogin().executeUseCase().blockingSingle();
        // On sign-out, the SDK token and the login config are cleared even if nobody was signed
        // in. The logout broadcast goes out only if someone was.
        if (token == null) {
            AccessTokenManager.getInstance().logout();
            getInstance().clearLoginConfig();
            if (login) {
                LocalBroadcastManager.getInstance(provideContext()).sendBroadcast(new Intent(Logout.INTENT_ACTION_LOGOUT_SUCCESS));
            }
            return;
        }
        // Example: signed in with account id 42 and a token for user 42 gives true, so no second
        // login broadcast is sent. A token for 43, or no signed-in user, gives false.
        boolean announced = login && TextUtils.equals(
                provideUserDataSource().getUser().getAccount().getId(), token.getUhome_user_id());
        // The SDK token and the stored config are both updated before the user info fetch starts.
        AccessTokenManager.getInstance().setLoginAccessToken(token);
        getInstance().setLoginConfig(token);
        // The broadcast is sent from the callback in the request values. That keeps it after the
        // user info fetch rather than right after the config write.
        provideGetUUserInfo().executeUseCase(new GetUUserInfo.RequestValues(user -> {
            if (!announced) {
                Login.sendLoginResultBroadcast(provideContext(), true);
            }
        }));
    }

    /**
     * Returns null once the context has been collected. It throws NullPointerException if
     * injectContext never ran, because the field is still null.
     */
    public static Context provideContext() { return contextWeakReference.get(); }

    public static InitUserCenter provideInitUserCenter() { return new InitUserCenter(); }

    /**
     * Default base URL, which injectAppServerApiBaseUrl can replace. It is read each time
     * provideAppServerApi builds an API, so a change only affects APIs built afterwards.
     */
    private static String appServerApiBaseUrl = "https://app.example:7503/emuplus/";

    public static void injectAppServerApiBaseUrl(String url) {
        appServerApiBaseUrl = url;
    }

    public static String provideAppServerApiBaseUrl() {
        return appServerApiBaseUrl;
    }

    private static AppServerApi appServerApi;

    /**
     * An injected API is returned as is. While none is set, or after null is injected, each call
     * builds a new Retrofit API.
     */
    public static void injectAppServerApi(AppServerApi api) {
        appServerApi = api;
    }

    public static AppServerApi provideAppServerApi() {
        return appServerApi != null ? appServerApi : UpCloud.getInstance().createRetrofitApi(
                UplusAppServer.class,
                provideAppServerApiBaseUrl(),
                AppServerApi.class);
    }

    /**
     * All providers return a fresh use case per call, and the data source they are given is always
     * the UserRepository singleton.
     */
    public static UserDataSource provideUserDataSource() { return UserRepository.getInstance(); }

    public static Login provideLogin() { return new Login(); }

    public static SetLoginConfig provideSetLoginConfig() {
        return new SetLoginConfig(provideUserDataSource());
    }

    public static ClearLoginConfig provideClearLoginConfig() {
        return new ClearLoginConfig(provideUserDataSource());
    }

    public static GetCurrentAccount provideGetCurrentAccount() {
        return new GetCurrentAccount(provideUserDataSource());
    }

    public static GetCurrentUser provideGetCurrentUser() { return new GetCurrentUser(provideUserDataSource()); }

    public static GetUUserInfo provideGetUUserInfo() { return new GetUUserInfo(provideUserDataSource()); }

    public static ModifyUUserInfo provideModifyUUserInfo() { return new ModifyUUserInfo(); }

    public static SmsCode provideSmsCode() { return new SmsCode(); }

    public static BindPhoneByMail provideBindPhoneByMail() { return new BindPhoneByMail(); }

    public static ChangePassword provideChangePassword() { return new ChangePassword(); }

    public static CreateUserAddress provideCreateUserAddress() { return new CreateUserAddress(); }

    public static EditUserAddress provideEditUserAddress() { return new EditUserAddress(); }

    public static DeleteUserAddress provideDeleteUserAddress() { return new DeleteUserAddress(); }

    public static UserAddress provideUserAddress() { return new UserAddress(); }

    public static LastUserLogs provideLastUserLogs() { return new LastUserLogs(); }

    /**
     * Used by both onInit and injectLogin to read the current login state.
     */
    public static IsLogin provideIsLogin() { return new IsLogin(provideUserDataSource()); }

    /**
     * The context is captured when the use case is built, so this must run after initialize.
     */
    public static Logout provideLogout() {
        return new Logout(
                provideUserDataSource(),
                BaseInjection.provideNetStateDataSource(), provideContext());
    }

    public static FindUserByPhone provideFindUserByPhone() {
        return new FindUserByPhone(provideUserDataSource());
    }

    public static EditNameOfCurrentUser provideEditNameOfCurrentUser() {
        return new EditNameOfCurrentUser(
                provideUserDataSource(),
                BaseInjection.provideNetStateDataSource());
    }

    public static EditRealNameOfCurrentUser provideEditRealNameOfCurrentUser() {
        return new EditRealNameOfCurrentUser(
                provideUserDataSource(),
                BaseInjection.provideNetStateDataSource());
    }

    public static EditSecondContractOfCurrentUser provideEditSecondContractOfCurrentUser() {
        return new EditSecondContractOfCurrentUser(
                provideUserDataSource(),
                BaseInjection.provideNetStateDataSource());
    }

    public static EditSexOfCurrentUser provideEditSexOfCurrentUser() {
        return new EditSexOfCurrentUser(
                provideUserDataSource(),
                BaseInjection.provideNetStateDataSource());
    }

    public static UploadLoginRecord provideUploadLoginRecord() {
        return new UploadLoginRecord(provideUserDataSource());
    }

    public static GetCurrentUserNoDisturb provideGetCurrentUserNoDisturb() {
        return new GetCurrentUserNoDisturb(provideUserDataSource());
    }

    public static SetUserNoDisturb provideSetUserNoDisturb() {
        return new SetUserNoDisturb(provideUserDataSource());
    }

    public static GetUserNoDisturb provideGetUserNoDisturb() {
        return new GetUserNoDisturb(provideUserDataSource());
    }

    public static EditAvatarOfCurrentUser provideEditAvatarOfCurrentUser() {
        return new EditAvatarOfCurrentUser(
                provideUserDataSource(),
                BaseInjection.provideNetStateDataSource());
    }

    public static LoadUserSwitchListOfCurrentUser provideLoadUserSwitchListOfCurrentUser() {
        return new LoadUserSwitchListOfCurrentUser(
                provideUserDataSource(),
                BaseInjection.provideNetStateDataSource());
    }

    public static IsInNoDisturb provideIsInNoDisturb() {
        return new IsInNoDisturb(provideUserDataSource());
    }

    public static IsSign provideIsSign() {
        return new IsSign();
    }

    public static GetCaptcha provideGetCaptcha() {
        return new GetCaptcha(provideUserDataSource());
    }

    public static Register provideRegister() {
        return new Register(provideUserDataSource(), BaseInjection.provideNetStateDataSource());
    }

    public static SendRegisterSmsCode provideSendRegisterSmsCode() {
        return new SendRegisterSmsCode(provideUserDataSource(), BaseInjection.provideNetStateDataSource());
    }

    public static SendLoginSmsCode provideSendLoginSmsCode() {
        return new SendLoginSmsCode(provideUserDataSource(), BaseInjection.provideNetStateDataSource());
    }

    public static SmsLogin provideSmsLogin() {
        return new SmsLogin(provideUserDataSource(), BaseInjection.provideNetStateDataSource(), provideContext());
    }

    public static QrCodeLogin provideQrCodeLogin() {
        return new QrCodeLogin(BaseInjection.provideNetStateDataSource());
    }

    public static GetLoginConfig provideGetLoginConfig() {
        return new GetLoginConfig(provideUserDataSource());
    }

    public static GetLoginHistory provideGetLoginHistory() {
        return new GetLoginHistory(provideUserDataSource());
    }

    public static RemoveLoginHistoryItem provideRemoveLoginHistoryItem() {
        return new RemoveLoginHistoryItem(provideUserDataSource());
    }

    /**
     * Reads the user center URLs from the manifest meta-data, using the given default for each
     * missing key. If the package lookup throws, both URLs stay null and are still passed to
     * InitUserCenter.
     */
    private void initUserCenter(Context context) {

        String oauthDomainUrl = null;
        String domainUrl = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            oauthDomainUrl = appInfo.metaData.getString("USERCENTER_OAUTH_DOMAIN_URL", "https://account.example");
            domainUrl = appInfo.metaData.getString("USERCENTER_DOMAIN_URL", "https://account-api.example");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.logger().debug("oauthDomainUrl is " + oauthDomainUrl);
        Log.logger().debug("domainUrl is " + domainUrl);

        InitUserCenter.RequestValues values =
                new InitUserCenter.RequestValues(
                        context,
                        oauthDomainUrl,
                        domainUrl);

        // blockingSubscribe makes the SDK initialization finish before the client token request
        // below and before onInit continues.
        provideInitUserCenter().executeUseCase(values).blockingSubscribe();

        // The app-level client token is requested asynchronously. Its result is only logged, and
        // nothing waits for it.
        UserCenterApi.clientAccessToken(new ClientTokenCallHandler() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                Log.logger().debug("get app token success");
            }

            @Override
            public void onFailed(BaseError error) {
                Log.logger().debug("get app token error is " + error.getError());
            }
        });
    }

    /**
     * Uses the stored main-site refresh token to get a new access token. Nothing happens unless
     * the account holds all three tokens (token, main-site token and main-site refresh token).
     */
    private void refreshUserCenterToken(Context context) {

        Account config = UserRepository.getInstance().getUser().getAccount();

        // 根据已经设置的refresh token重新获取access token
        if (!TextUtils.isEmpty(config.getToken()) &&
                !TextUtils.isEmpty(config.getMainSiteToken()) &&
                !TextUtils.isEmpty(config.getMainSiteRefreshToken())) {

            // On success, the returned tokens replace the stored login config, then the login is
            // announced.
            UserCenterApi.refreshAccessToken(config.getMainSiteRefreshToken(), new ClientTokenCallHandler() {
                @Override
                public void onSuccess(AccessToken accessToken) {

                    Log.logger().debug("refreshAccessToken success, " +
                            "UhomeUserId is " + accessToken.getUhome_user_id());

                    // new refresh token, access token to update user config
                    setLoginConfig(accessToken);

                    // send login success broadcast.
                    sendLoginSuccessBroadcast(context);
                }

                @Override
                public void onFailed(BaseError error) {

                    // On failure, what happens depends on the expiry that was saved with the old
                    // token.
                    Log.logger().debug("refreshAccessToken is failed " + error.getMessage());

                    // An expired token triggers a logout, and the config is cleared only if the
                    // logout reports success. Otherwise the old tokens are pushed back into the
                    // API server config and the login is announced as if the refresh had worked.
                    if (isExpiresAccessToken(config)) {
                        provideLogout().executeUseCase()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        responseValue -> {
                                            if (responseValue.isSuccess()) {
                                                // clear user config
                                                clearLoginConfig();
                                            }
                                        }
                                );
                    } else {
                        // update old refresh token, access token.
                        // do not delete config any infomation.
                        setApiServerConfig(config);

                        // send login success broadcast.
                        sendLoginSuccessBroadcast(context);
                    }
                }
            });
        }
    }

    /**
     * No broadcast is sent when the data source has no user.
     */
    private void sendLoginSuccessBroadcast(Context context) {
        // send login success broadcast.
        if (provideUserDataSource().getUser() != null) {
            // refresh access token success. send broadcast with local broadcast.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.galdarix.uhome.uplus.intent.action.login.success"));
        }
    }

    /**
     * Writes the account's tokens to the app server's ApiServer instance and to the shared
     * defaults. The main-site token fills both mainSiteToken and userCenterUserAccessToken.
     */
    private void setApiServerConfig(Account account) {
        ApiServer apiServer = UpCloud.getInstance().getApiServer(UplusAppServer.class);
        apiServer.setConfig("accessToken", account.getToken());
        apiServer.setConfig("mainSiteToken", account.getMainSiteToken());

        // set app default config.
        ApiServer.setDefaultConfig("accessToken", account.getToken());
        ApiServer.setDefaultConfig("mainSiteToken", account.getMainSiteToken());
        ApiServer.setDefaultConfig("userCenterUserAccessToken", account.getMainSiteToken());
        ApiServer.setDefaultConfig("userCenterUserRefreshToken", account.getMainSiteRefreshToken());
    }

    /**
     * Copies the SDK token's access token, refresh token, uhome access token and user id into the
     * request.
     */
    private void setLoginConfig(AccessToken token) {
        SetLoginConfig.RequestValues request = new SetLoginConfig.RequestValues(
                token.getAccess_token(),
                token.getRefresh_token(),
                token.getUhome_access_token(),
                token.getUhome_user_id());

        // The save time and expires_in are stored with the token so that isExpiresAccessToken can
        // compare them later.
        request.setCurrentTime(System.currentTimeMillis());
        request.setExpiresIn(token.getExpires_in());

        // set current account config
        provideSetLoginConfig().executeUseCase(request);
    }

    private void clearLoginConfig() {
        // remove current account config
        provideClearLoginConfig().executeUseCase();
    }

    /**
     * Treats expires_in as seconds and the saved time as milliseconds. Example: saved at 1,000,000
     * ms with expires_in 3600 gives a limit of 4,600,000 ms. At exactly 4,600,000 the method
     * returns false, and at 4,600,001 it returns true.
     */
    private boolean isExpiresAccessToken(Account config) {
        Long saveTime = config.getExpiresIn().getCurrentTime();
        Long expiresInTime = config.getExpiresIn().getExpiresIn() * 1000L;
        Long currentTime = System.currentTimeMillis();

        return currentTime <= saveTime + expiresInTime ? false : true;
    }

    // 单例模式
    private static class Singleton {
        /**
         * Created when getInstance first touches this holder class.
         */
        private static final UserInjection INSTANCE = new UserInjection();
    }
}
