/*
 * Keeps one signed-in user per process and relays the app's account requests to two remote
 * protocol layers, the app server (ASProtocol) and the open API (HCOpenApiProtocol). Every request
 * method builds an HCCallback that turns the protocol's HD* result and HDError into a Uplus*
 * result for the caller's handler. Some callbacks also update the shared static currentUser and
 * SharedPreferences along the way. Login and 360-user setup write the "userId", "userStatus" and
 * "currentUserIs360User" preferences that the constructor and isLogin read back, so a manager
 * rebuilt after clearCurrentUser or a process restart picks the same user up again.
 */
package com.galdarix.uhome.uplus.business.userinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.cloud.openapi.HCOpenApiProtocol;
import com.galdarix.uhome.uplus.business.cloud.openapi.UploadThread;
import com.galdarix.uhome.uplus.business.cloud.openapi.UriTransfer;
import com.galdarix.uhome.uplus.business.community.bean.UpLoadPath;
import com.galdarix.uhome.uplus.business.community.http.UploadImgService;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.im.imservice.UploadImageResultCallBack;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDHaibeiScore;
import com.galdarix.uhome.uplus.data.HDLoginResult;
import com.galdarix.uhome.uplus.data.HDLoginScanResult;
import com.galdarix.uhome.uplus.data.HDResourceSiteResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDUserResult;
import com.galdarix.uhome.uplus.data.UplusHaibeiScore;
import com.galdarix.uhome.uplus.data.UplusLoginScanResult;
import com.galdarix.uhome.uplus.data.UplusResourceSiteResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.LoggerUtil;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton: getInstance creates it from the application context on first use, and
 * clearCurrentUser drops it so that the next getInstance rebuilds it from preferences.
 */
public class UserManager {

    /**
     * Notified by login for every login result that is not dropped as an interrupted auto-login,
     * on success and on failure alike, before the caller's handler runs.
     */
    public interface IAutoLoginCallback {
        void callback();
    }

    /**
     * Single instance handed out by getInstance; it is null before first use and again after
     * clearCurrentUser.
     */
    private static UserManager userManager;

    /**
     * Static, so every caller and every callback shares the same User object; login, getUserInfo,
     * the integral queries and the avatar upload all write into it.
     */
    private static User currentUser;

    /**
     * Account type passed to register, login, verify and getVerificationCode; nothing in this
     * class assigns it, so it stays 0.
     */
    private int acctype = 0;

    /**
     * Set through setAutoLoginCallback and never cleared here; it lives as long as this instance,
     * so clearCurrentUser discards it along with the manager.
     */
    private IAutoLoginCallback autoLoginCallback;
    /**
     * Stored as the special account type of a 360 user by both init360UserData and create360User.
     */
    private static final int ACCOUNT_TYPE_360 = 18;
    private static final String TAG = "UserManager";

    /**
     * Rebuilds the user from values saved by earlier logins, so a restart after a successful login
     * restores the id and mobile without a network call. Home and device managers are attached
     * here so the user is usable straight away.
     */
    private UserManager(Context context) {
        currentUser = new User();
        currentUser.setId(UserUtil.getCurrentUserId(context));
        currentUser.setMobile(UserUtil.getCurrentUserMobile(context));
        currentUser.setManager(UserUtil.currentUserIsManager(context));
        currentUser.setHomeManager(HomeManager.getInstance(context));
        currentUser.setDeviceManager(DeviceManager.getInstance());

        // The flag is written true by create360User and false by loginInitUser, so only the most
        // recent kind of sign-in decides whether the 360 fields are reloaded.
        boolean is360User = PreferencesUtils.getBoolean(context, "currentUserIs360User", false);
        if( is360User ) {
            init360UserData(context);
        }
    }

    /**
     * Only the first call's context matters; later calls return the cached instance whatever
     * context they pass. The application context is kept so that the manager does not hold an
     * Activity.
     */
    public static UserManager getInstance(Context context) {
        if (null == userManager) {
            userManager = new UserManager(context.getApplicationContext());
        }
        return userManager;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Decides purely from preferences, not from currentUser. It returns true only when a user id
     * is stored and the stored status is exactly "0". For example, id "u1" with status "0" gives
     * true, but id "u1" with status "1", or any status with an empty id, gives false.
     */
    public boolean isLogin(Context mContext){
        String id = PreferencesUtils.getString(mContext,"userId");
        String status = PreferencesUtils.getString(mContext, "userStatus");
        return !TextUtils.isEmpty(id) && "0".equals(status);

    }

    /**
     * Older registration through the open API. On OK it reports success first and then stores the
     * username as the mobile in both currentUser and the "mobile" preference, so inside onSuccess
     * the user still holds the previous mobile.
     */
    @Deprecated
    public void register1(final Context mContext,final String username,String password, final ResultHandler<UplusResult> handler){
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                UplusResult result = new UplusResult();
                // Only OK, HTTP_ERROR and UHOME_PROTOCOL_ERROR are matched here; the two error
                // types are logged and reported as failures.
                switch (error.getErrorType()){
                    case OK:
                        handler.onSuccess(result);
                        currentUser.setMobile(username);
                        PreferencesUtils.putString(mContext, "mobile",username);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        log("Register",error);
                        handler.onFailure(error,result);
                        break;
                }
            }
        };
        // The nulls and zero fill fields that this registration path does not send, and acctype is
        // passed as the account type.
        HCOpenApiProtocol.register(mContext,null,null,username,acctype,0,null,password,callback);
    }
    /**
     * Registers the given user id and telephone with the app server. It reports plain success or
     * failure and changes no local state.
     */
    public void registerXiaoB(final Context mContext, String userId, final String  telephone, final ResultHandler<UplusResult> handler){
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                UplusResult result = new UplusResult();
                switch (error.getErrorType()){
                    case OK:
                        handler.onSuccess(result);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        handler.onFailure(error,result);
                        break;
                }
            }
        };
        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        asProtocol.registerXiaoB(mContext,userId,telephone,callback);
    }

    /**
     * Fetches a profile string from the app server and hands it to the handler as the value of a
     * UplusStringResult.
     */
    public void getXbProfile(final Context mContext, String userId,final ResultHandler<UplusStringResult> handler){
        HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {
            @Override
            public void onResult(HDStringResult t, HDError error) {
                UplusStringResult result = new UplusStringResult();
                switch (error.getErrorType()){
                    case OK:
                        // The value is copied only on OK; on failure the handler gets an empty
                        // result.
                        result.setValue(t.getValue());
                        handler.onSuccess(result);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        handler.onFailure(error,result);
                        break;
                }
            }
        };
        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        asProtocol.getXbProfile(mContext,userId,callback);
    }

    /**
     * Normal app-server login. It passes acctype as the account type, a fixed 1, and the
     * quick-login flag and registered-mobile flag from the caller. The callback may drop an
     * interrupted auto-login result, fires the auto-login callback, and on success saves
     * preferences and reloads currentUser before the handler is told.
     */
    public void login(final Context context, String username, String password, boolean isQuicklyLogin, String mobileRegistedFlag, final ResultHandler<UplusStringResult> handler) {
        HCCallback<HDLoginResult> callback = new HCCallback<HDLoginResult>() {
            @Override
            public void onResult(HDLoginResult t, HDError error) {
                //自动登录被中断时，忽略本次结果
                if (UplusApplication.isAutoLoginRun && UplusApplication.isBreakAutoLogin) {
                    UplusApplication.isAutoLoginRun = false;
                    UplusApplication.isBreakAutoLogin = false;
                    // The dropped result reaches neither autoLoginCallback nor the handler, and
                    // both flags are reset so that the next login is processed normally.
                    return;
                }
                // Cleared on every result that is not dropped, so a finished auto-login no longer
                // counts as running.
                UplusApplication.isAutoLoginRun = false;

                    //如果自动登录完成，执行此回调
                    if (autoLoginCallback != null) {
                        // Any exception from the callback is logged rather than propagated, so a
                        // failing listener cannot stop the handler below from being called.
                        try {
                            autoLoginCallback.callback();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    UplusStringResult result = new UplusStringResult();
                    switch (error.getErrorType()) {
                        case OK:
                            Log.d(TAG, "Appserver Login ok");
                            // OK with no body, or with no user part, is turned into
                            // UHOME_PROTOCOL_ERROR and reported as a failure, because the steps
                            // below need getUserResult().
                            if (t != null && t.getUserResult() != null) {
                                // Preferences are written before the in-memory user, so that
                                // isLogin and a rebuilt manager already see the new user when the
                                // handler runs. The handler is then passed the server message.
                                saveUserPreference(context, t);
                                loginInitUser(context, t);
                                result.setValue(t.getMessage());
                                handler.onSuccess(result);
                            }else {
                                Log.e(TAG, "login error");
                                error.setErrorType(ErrorType.UHOME_PROTOCOL_ERROR);
                                handler.onFailure(error, result);
                            }
                            break;
                        default:
                            Log.d(TAG, "Login Error code " + error.getCode() + " info " + error.getInfo());
                            handler.onFailure(error, result);
                            break;
                    }

            }
        };

        ASProtocol.getInstance(context).login(context, username, password, acctype, 1, isQuicklyLogin, mobileRegistedFlag, callback);
    }


    /**
     * Scan-code login step: it sends the login id, password and scanned uuid to the app server and
     * passes back the confirm value from the reply.
     */
    public void scannerLogin(final Context context, String loginId, String password, String uuid, final ResultHandler<UplusLoginScanResult> handler) {
        HCCallback<HDLoginScanResult> callback = new HCCallback<HDLoginScanResult>() {
            @Override
            public void onResult(HDLoginScanResult hdLoginScanResult, HDError error) {

                UplusLoginScanResult result = new UplusLoginScanResult();
                // The confirm value is copied before the error type is checked, so the handler
                // receives it on success and on failure.
                result.setConfirm(hdLoginScanResult.getConfirm());
                switch (error.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        break;
                    default:
                        handler.onFailure(error, result);
                        break;
                }
            }
        };
        ASProtocol.getInstance(context).scannerLogin(context, loginId, password, uuid, callback);
    }

    /**
     * Second scan-code step, confirming the uuid from the earlier scannerLogin call. Its result is
     * mapped the same way, with confirm copied on every path.
     */
    public void scannerLoginSure(final Context context, String uuid, final ResultHandler<UplusLoginScanResult> handler) {
        HCCallback<HDLoginScanResult> callback = new HCCallback<HDLoginScanResult>() {
            @Override
            public void onResult(HDLoginScanResult hdLoginScanResult, HDError error) {
                UplusLoginScanResult result = new UplusLoginScanResult();
                result.setConfirm(hdLoginScanResult.getConfirm());
                switch (error.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        break;
                    default:
                        handler.onFailure(error, result);
                        break;
                }
            }

        };
        ASProtocol.getInstance(context).scannerLoginSure(context, uuid, callback);
    }

    /**
     * Persists the four fields read back elsewhere: "userId" and "userStatus" drive isLogin and
     * the constructor, and "mobile" is also written by register1.
     */
    private void saveUserPreference(Context context, HDLoginResult result) {
        PreferencesUtils.putString(context, "userId", result.getUserResult().getId());
        PreferencesUtils.putString(context, "userStatus", result.getUserResult().getStatus());
        PreferencesUtils.putString(context, "loginName", result.getUserResult().getLoginName());
        PreferencesUtils.putString(context, "mobile", result.getUserResult().getMobile());
    }

    /**
     * Copies the login reply into currentUser, creating it if clearCurrentUser left it null. It
     * keeps any HomeManager or DeviceManager already attached rather than replacing them.
     */
    private void loginInitUser(Context context, HDLoginResult result) {
        ((UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) context.getApplicationContext()).getApplicationLike()).isResetUserInfo = true;
        ((UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) context.getApplicationContext()).getApplicationLike()).isResetDeviceInfo = true;

        //普通账号登录，清除360用户标记
        PreferencesUtils.putBoolean(context, "currentUserIs360User", false);

        // The application context must be the application class cast above, or the casts throw
        // ClassCastException. Both reset flags are raised so that other code knows to reload user
        // and device data.
        String userId = result.getUserResult().getId();
        String avatar = result.getUserResult().getAvatarUrl();
        String status = result.getUserResult().getStatus();
        int gender = result.getUserResult().getGender();
        int height = result.getUserResult().getHeight();
        int weight = result.getUserResult().getWeight();
        String name = result.getUserResult().getName();
        String mobile = result.getUserResult().getMobile();

        //initialized start
        if (null == currentUser) {
            currentUser = new User();
        }
        currentUser.setId(userId);
        currentUser.setMobile(mobile);
        currentUser.setAvatar(avatar);
        currentUser.setAccountStatus(status);
        currentUser.setGender(gender);
        currentUser.setHeight(height);
        currentUser.setWeight(weight);
        currentUser.setName(name);
        if (null == currentUser.getHomeManager()) {
            currentUser.setHomeManager(HomeManager.getInstance(context));
        }
        if (null == currentUser.getDeviceManager()) {
            currentUser.setDeviceManager(DeviceManager.getInstance());
        }
        //initialized end

        currentUser.setFresh(true);
    }

    /**
     * Older app-server registration. Error code "15015" is handled exactly like OK: the mobile is
     * stored and success is reported. Any other error goes to onFailure.
     */
    @Deprecated
    public void register(final Context mContext, final String mobile, String password,String inviteCode, final ResultHandler<UplusResult> handler){
        ASProtocol.getInstance(mContext).register(mContext, mobile, acctype, null, password, inviteCode, new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                UplusResult result = new UplusResult();
                switch (error.getErrorType()){
                    case OK:
                        currentUser.setMobile(mobile);
                        handler.onSuccess(result);
                        break;
                    default:
                        if ("15015".equals(error.getCode())){
                            currentUser.setMobile(mobile);
                            handler.onSuccess(result);
                        }else {
                            handler.onFailure(error, result);
                        }
                        break;
                }
            }
        });
    }


    /**
     * Registers and logs in with one app-server call, using the mobile, password, SMS code and
     * invite code. Success follows the same save-then-init order as login, but it does not pass
     * through the auto-login checks or autoLoginCallback.
     */
    public void registerLogin(final Context context, final String mobile, final String password, final String msgCode, String inviteCode, final ResultHandler<UplusResult> handler) {
        HCCallback<HDLoginResult> callback = new HCCallback<HDLoginResult>() {
            @Override
            public void onResult(HDLoginResult t, HDError error) {
                UplusStringResult result = new UplusStringResult();
                switch (error.getErrorType()) {
                    case OK:
                        Log.d(TAG, "Appserver Login ok");
                        // As in login, OK without a user body becomes UHOME_PROTOCOL_ERROR so that
                        // the save steps never see a missing user.
                        if (t != null && t.getUserResult() != null) {
                            saveUserPreference(context, t);
                            loginInitUser(context, t);
                            handler.onSuccess(result);
                        }else {
                            Log.e(TAG, "login error");
                            error.setErrorType(ErrorType.UHOME_PROTOCOL_ERROR);
                            handler.onFailure(error, result);
                        }
                        break;
                    default:
                        Log.d(TAG, "Login Error code " + error.getCode() + " info " + error.getInfo());
                        // On failure the mobile, SMS code, invite code and error code are uploaded
                        // through LoggerUtil under this endpoint label before the handler is told.
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("mobile", mobile);
                        param.put("msgCode", msgCode);
                        param.put("inviteCode", inviteCode);
                        LoggerUtil.upLoadLogger(context,param,error.getCode(),"security/v3.1/userLogin","SERVER");

                        handler.onFailure(error, result);
                        break;
                }
            }
        };
        ASProtocol.getInstance(context).registerLogin(context, mobile, password, msgCode, inviteCode, callback);
    }

    /**
     * Asks the app server to send an SMS code for the given user and mobile; type is passed
     * through unchanged.
     */
    public void getMsgCode(final Context context, String userId, String mobile, int type, final ResultHandler<UplusResult> handler) {
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                UplusStringResult result = new UplusStringResult();
                switch (error.getErrorType()) {
                    case OK:
                        // The reply value is copied only when the result really is an
                        // HDStringResult; otherwise success is reported with an empty value.
                        if (t instanceof HDStringResult)
                            result.setValue(((HDStringResult) t).getValue());
                        handler.onSuccess(result);
                        break;
                    default:
                        handler.onFailure(error, result);
                        break;
                }
            }
        };
        ASProtocol.getInstance(context).getMsgCode(context, userId, mobile, type, callback);
    }

    /**
     * Binds a mobile to the user with an SMS code. Any error type other than OK counts as a
     * failure, and no local state changes.
     */
    public void bundleMobile(final Context context, String userId, String mobile, String msgCode, final ResultHandler<UplusResult> handler) {
        ASProtocol.getInstance(context).bundleMobile(context, userId, mobile, msgCode, new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                UplusStringResult result = new UplusStringResult();
                if (error.getErrorType() == ErrorType.OK) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(error, result);
                }
            }
        });
    }

    /**
     * Requests a verification code through the open API. The mobile is passed both as the target
     * and as a second argument, with two fixed 1 values and acctype.
     */
    public void getVerificationCode(Context mContext, final String mobile,final ResultHandler<UplusResult> handler){
        HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {
            @Override
            public void onResult(HDStringResult t, HDError error) {
                UplusResult result = new UplusResult();
                switch (error.getErrorType()){
                    case OK:
                        handler.onSuccess(result);
                        // Stored after onSuccess returns. verify later sends
                        // getCurrentUser().getMobile(), so it depends on this call, or on a
                        // registration, having stored the mobile first.
                        getCurrentUser().setMobile(mobile);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        log("getVerificationCode",error);
                        handler.onFailure(error,result);
                        break;
                }
            }
        };
        HCOpenApiProtocol.getVerificationCode(mContext, mobile, 1, 1, mobile, acctype, callback);
    }

    /**
     * Verifies the code uvc against the mobile held by currentUser rather than one passed in. The
     * empty string and two 1 values are fixed arguments for the open API.
     */
    @Deprecated
    public void verify(Context mContext,String uvc,final ResultHandler<UplusResult> handler){
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                UplusResult result = new UplusResult();
                switch (error.getErrorType()){
                    case OK:
                        handler.onSuccess(result);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        log("verify",error);
                        handler.onFailure(error,result);
                        break;
                }
            }
        };
        HCOpenApiProtocol.verify(mContext, uvc, getCurrentUser().getMobile(), 1, 1, "", acctype, callback);
    }

    /**
     * Starts a password reset for the phone through the open API. Its errors are logged under the
     * same "updPassword" label as setRepwd.
     */
    public void applyRepwd(Context mContext,String phone,final ResultHandler<UplusResult> handler){
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                UplusResult result = new UplusResult();
                switch (error.getErrorType()){
                    case OK:
                        handler.onSuccess(result);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        log("updPassword",error);
                        handler.onFailure(error,result);
                        break;
                }
            }
        };
        HCOpenApiProtocol.applyRepwd(mContext,phone,callback);
    }

    /**
     * Completes the reset with the activation code and both new-password entries, passed as given;
     * any matching of the two entries is left to the server. Every non-OK error type is logged and
     * reported.
     */
    public void setRepwd(Context mContext,String phone,String activationCode,String newPwd,String againPwd,final ResultHandler<UplusResult> handler){
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                UplusResult result = new UplusResult();
                switch (error.getErrorType()){
                    case OK:
                        handler.onSuccess(result);
                        break;
                    default:
                        log("updPassword",error);
                        handler.onFailure(error,result);
                        break;
                }
            }
        };
        HCOpenApiProtocol.setRepwd(mContext,phone,activationCode,newPwd,againPwd,callback);
    }

    /**
     * Looks up the score for the "offUserId" preference, which is not the id held by currentUser.
     */
    public void getHaibeiScore(final Context context, final ResultHandler<UplusHaibeiScore> handler) {
        String offUserId = PreferencesUtils.getString(context,
                "offUserId");
        ASProtocol.getInstance(context).getHaibeiScore(offUserId, new HCCallback<HDHaibeiScore>() {
            @Override
            public void onResult(HDHaibeiScore t, HDError error) {
                // A null handler is allowed, and the result is then discarded. On failure the
                // handler gets a null result object rather than an empty one.
                if (handler != null) {
                    if (ErrorType.OK == error.getErrorType()) {
                        UplusHaibeiScore result = new UplusHaibeiScore();
                        result.setHaibeiScore(t.getHaibeiScore());
                        handler.onSuccess(result);
                    } else {
                        handler.onFailure(error, null);
                    }
                }
            }
        });
    }

    /**
     * Shared debug log line giving the failing step's name with the error's code and info.
     */
    private void log(String function, HDError error) {
        Log.d(TAG, function + " error code=" + error.getCode() + " error info=" + error.getInfo());
    }



    /**
     * Destroys and forgets the current user and drops the singleton. Preferences are not touched,
     * so the next getInstance rebuilds a user from whatever id, mobile and 360 flag are still
     * stored.
     */
    public void clearCurrentUser() {
        if (currentUser != null) {
            currentUser.destroy();
        }
        userManager = null;
        currentUser = null;
    }
    /**
     * Daily sign-in for points; the reply value is passed on only when it is an HDStringResult, as
     * in getMsgCode.
     */
    public void getIntegralDailySign(Context context, String userId, final ResultHandler<UplusResult> handler) {
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                UplusStringResult result = new UplusStringResult();
                switch (error.getErrorType()) {
                    case OK:
                        if (t instanceof HDStringResult)
                            result.setValue(((HDStringResult) t).getValue());
                        handler.onSuccess(result);
                        break;
                    default:
                        handler.onFailure(error, result);
                        break;
                }
            }
        };
        ASProtocol.getInstance(context).getIntegralDailySign(context, userId, callback);
    }

    /**
     * Reports a click on the given module for points; the reply is handled like
     * getIntegralDailySign.
     */
    public void getIntegralClickModule(Context context, String userId, String moduleCode, final ResultHandler<UplusResult> handler) {
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                UplusStringResult result = new UplusStringResult();
                switch (error.getErrorType()) {
                    case OK:
                        if (t instanceof HDStringResult)
                            result.setValue(((HDStringResult) t).getValue());
                        handler.onSuccess(result);
                        break;
                    default:
                        handler.onFailure(error, result);
                        break;
                }
            }
        };
        ASProtocol.getInstance(context).getIntegralClickModule(context, userId, moduleCode, callback);
    }


    /**
     * 更新多项用户详细信息
     *
     * @param context
     * @param userProfile
     * @param handler
     */
    public void updateUserInfo(Context context, Map<String, String> userProfile, final ResultHandler<UplusResult> handler) {
        // Writes the map through the open API under currentUser's id. currentUser is not changed
        // here; callers such as applyResourceSite update it themselves on success.
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult hdUserResult, HDError error) {
                Log.d(TAG, "updateUserInfo Result " + hdUserResult + " Error " + error);
                UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        break;
                    default:
                        Log.d(TAG, "updateUserInfo error code " + error.getCode() + " info " + error.getInfo());
                        handler.onFailure(error, result);
                        break;
                }
            }
        };
        Log.d(TAG, "updateUserInfo userProfile" + userProfile);
        HCOpenApiProtocol.setUserInfo(context, currentUser.getId(), userProfile, callback);
    }
    /**
     * Sends the profile map to the app server instead of the open API. When isNeedIntegral is
     * true, the server's four point-notice fields are copied into currentUser before success is
     * reported.
     */
    public void updateUserProfile(Context context,Map<String, String> userProfile,boolean isNeedIntegral, final ResultHandler<UplusResult> handler) {
        HCCallback<HDUserResult> callback = new HCCallback<HDUserResult>() {
            @Override
            public void onResult(HDUserResult hdUserResult, HDError error) {
                Log.d(TAG, "updateUserProfile Result " + hdUserResult + " Error " + error);
                UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                    case OK:
                        // With isNeedIntegral false, currentUser's point fields keep their earlier
                        // values even though the update succeeded.
                        if (isNeedIntegral){
                            currentUser.setIntegralMessage(hdUserResult.getIntegralMessage());
                            currentUser.setIntegralSwitch(hdUserResult.getIntegralSwitch());
                            currentUser.setIntegralOther(hdUserResult.getIntegralOther());
                            currentUser.setIntegralRequired(hdUserResult.getIntegralRequired());
                        }
                        handler.onSuccess(result);
                        break;
                    default:
                        Log.d(TAG, "updateUserProfile error code " + error.getCode() + " info " + error.getInfo());
                        handler.onFailure(error, result);
                        break;
                }
            }
        };
        Log.d(TAG, "updateUserProfile, the userProfile is " + userProfile);
        ASProtocol.getInstance(context).updateUserInfo(context,currentUser.getId(), isNeedIntegral,userProfile,callback);
    }

    /**
     * Reloads currentUser from the open API when fromOpenApi is true and from the app server
     * otherwise. The same flag is passed to setUserInfoFromProtocol so that it knows which reply
     * format it is reading.
     */
    public void getUserInfo(Context context, final ResultHandler<UplusResult> handler, final boolean fromOpenApi) {
        HCCallback<HDUserResult> callback = new HCCallback<HDUserResult>() {
            @Override
            public void onResult(HDUserResult hdUserResult, HDError error) {
                Log.d(TAG, "getUserInfo t=" + hdUserResult + " error" + error);
                UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                    case OK:
                        // currentUser is refreshed before the handler is told, so onSuccess
                        // already sees the new data. The handler may be null for a fire-and-forget
                        // refresh.
                        currentUser.setUserInfoFromProtocol(hdUserResult, fromOpenApi);
                        if (handler != null) {
                            handler.onSuccess(result);
                        }
                        break;
                    default:
                        Log.d(TAG, "getUserInfo error code " + error.getCode() + " info " + error.getInfo());
                        if (handler != null) {
                            handler.onFailure(error, result);
                        }
                        break;
                }
            }
        };
        Log.d(TAG, "getUserInfo userId=" + currentUser.getId());
        if( fromOpenApi ) {
            HCOpenApiProtocol.getUserInfo(context, currentUser.getId(), callback);
        }else {
            ASProtocol.getInstance(context).getUserInfo(context, currentUser.getId(), callback);
        }
    }

    /**
     * Reads point-notice settings from the app server into currentUser. Unlike updateUserProfile,
     * it copies three fields and leaves the integral message unchanged.
     */
    public void getIntegralNoticeInfo(Context context,final ResultHandler<UplusResult> handler) {
        HCCallback<HDUserResult> callback = new HCCallback<HDUserResult>() {
            @Override
            public void onResult(HDUserResult t, HDError error) {
                Log.d(TAG, "getIntegralNoticeInfo t=" + t + " error" + error);
                UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                    case OK:
                        currentUser.setIntegralOther(t.getIntegralOther());
                        currentUser.setIntegralRequired(t.getIntegralRequired());
                        currentUser.setIntegralSwitch(t.getIntegralSwitch());
                        handler.onSuccess(result);
                        break;
                    default:
                        Log.d(TAG, "getIntegralNoticeInfo error code " + error.getCode() + " info " + error.getInfo());
                        handler.onFailure(error, result);
                        break;
                }
            }
        };
        Log.d(TAG, "getIntegralNoticeInfo userId=" + currentUser.getId());
        ASProtocol.getInstance(context).getIntegralNoticeInfo(context, currentUser.getId(), callback);
    }
    /**
     * Avatar upload in three steps: ask the open API for an upload site, upload the image file to
     * that URL on an UploadThread, then save the URL as avatarUrl with updateUserInfo.
     * currentUser's avatar changes only after all three succeed.
     */
    public void applyResourceSite(final Context context, final Uri uri, final ResultHandler<UplusResult> handler) {
        final String ext = "jpg";
        final String userId = currentUser.getId();
        // The file name is the user id and the type is a fixed "photo" jpg, so each upload asks
        // for the same name for this user.
        final String fileName = currentUser.getId();
        final String fileType = "photo";
        final String description = "photo";
        HCCallback<HDResourceSiteResult> callback = new HCCallback<HDResourceSiteResult>() {
            @Override
            public void onResult(final HDResourceSiteResult t, HDError error) {
                UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                    case OK:
                        Log.d(TAG, "applyResourceSite Success url " + t.getUrlString());
                        // A Handler built with no Looper argument binds to the Looper of the
                        // thread running onResult; that thread must have one, or the constructor
                        // throws. UploadThread reports the HTTP status in arg1, and only 201
                        // Created goes on to save the URL.
                        Handler uploadHandler = new Handler() {
                            public void handleMessage(Message msg) {
                                if (msg.arg1 == HttpURLConnection.HTTP_CREATED) {
                                    Map<String, String> avatarProfile = new HashMap<String, String>();
                                    avatarProfile.put("avatarUrl", t.getUrlString());
                                    updateUserInfo(context, avatarProfile, new ResultHandler<UplusResult>() {
                                        @Override
                                        public void onSuccess(UplusResult e) {
                                            // The avatar is changed locally only after the server
                                            // has stored the new URL, so a failed save leaves the
                                            // old avatar in place.
                                            currentUser.setAvatar(t.getUrlString());
                                            handler.onSuccess(result);
                                        }

                                        @Override
                                        public void onFailure(HDError error, UplusResult e) {
                                            handler.onFailure(error, result);
                                        }
                                    });
                                } else {
                                    handler.onFailure(error, result);
                                }
                            }
                        };
                        // The content URI is turned into a file path because UploadThread is given
                        // a path, not a URI.
                        String path = UriTransfer.getImageAbsolutePath(context, uri);
                        System.out.println("kk path=" + path);
                        UploadThread uploadThread = new UploadThread(t.getUrlString(), path, uploadHandler);
                        uploadThread.start();
                        break;
                    default:
                        log("applyResourceSite Error ", error);
                        handler.onFailure(error, result);
                        break;
                }
            }
        };
        Log.d(TAG, "applyResourceSite userId=" + userId + " fileType=" + fileType + " ext=" + ext + " fileName=" + fileName);
        HCOpenApiProtocol.applyResourceSite(context, userId, fileType, ext, fileName, description, callback);
    }

    /**
     * Same site request and upload as the Uri version, but for a file path already known. The
     * outcome goes to a single onResult callback with code 1001 for success, including the site
     * result, and 1000 for any failure. The avatar is never saved here.
     */
    public void applyResourceSite(final Context context, final String path, final UploadImageResultCallBack<UplusResourceSiteResult> handler) {
        final String ext = "jpg";
        final String userId = currentUser.getId();
        final String fileName = currentUser.getId();
        final String fileType = "photo";
        final String description = "photo";
        HCCallback<HDResourceSiteResult> callback = new HCCallback<HDResourceSiteResult>() {
            @Override
            public void onResult(final HDResourceSiteResult t, HDError error) {
                final UplusResourceSiteResult uplusResourceSiteResult = new UplusResourceSiteResult();
                switch (error.getErrorType()) {
                    case OK:
                        Log.d(TAG, "applyResourceSite Success url " + t.getUrlString());
                        Handler uploadHandler = new Handler() {
                            public void handleMessage(Message msg) {
                                // Any status other than 201 Created gives code 1000 with no site
                                // result attached.
                                if (msg.arg1 != HttpURLConnection.HTTP_CREATED) {
                                    uplusResourceSiteResult.setCode(1000);
                                    handler.onResult(uplusResourceSiteResult);
                                } else {
                                    uplusResourceSiteResult.setCode(1001);
                                    uplusResourceSiteResult.setHdResourceSiteResult(t);
                                    handler.onResult(uplusResourceSiteResult);
                                }
                            }
                        };
                        UploadThread uploadThread = new UploadThread(t.getUrlString(), path, uploadHandler);
                        uploadThread.start();
                        break;
                    default:
                        log("applyResourceSite Error ", error);
                        // A failed site request also shows the server's error info to the user in
                        // a toast before code 1000 is sent.
                        new MToast(context, error.getInfo());
                        uplusResourceSiteResult.setCode(1000);
                        handler.onResult(uplusResourceSiteResult);
                        break;
                }
            }
        };
        HCOpenApiProtocol.applyResourceSite(context, userId, fileType, ext, fileName, description, callback);
    }

    /**
     * Community image upload: once the upload site is granted, the handler gets the site result at
     * once, and the transfer is handed to UploadImgService. onSuccess therefore means the URL was
     * granted, not that the file has arrived.
     */
    public void applyResourceSiteCommunity(final Context context, final Uri uri, final ResultHandler<UpLoadPath> handler) {
        final String ext = "jpg";
        final String userId = currentUser.getId();
        final String fileName = currentUser.getId();
        final String fileType = "photo";
        final String description = "photo";
        HCCallback<HDResourceSiteResult> callback = new HCCallback<HDResourceSiteResult>() {
            @Override
            public void onResult(final HDResourceSiteResult t, HDError error) {
                UpLoadPath result = new UpLoadPath();
                switch (error.getErrorType()) {
                    case OK:
                        Log.d(TAG, "applyResourceSite Success url " + t.getUrlString());
                        String path = UriTransfer.getImageAbsolutePath(context, uri);
                        result.setHdResourceSiteResult(t);
                        handler.onSuccess(result);
                        // The service gets the target URL and the resolved file path as
                        // "upload_url" and "upload_path" extras and does the upload outside this
                        // callback.
                        Intent startServiceIntent = new Intent(context, UploadImgService.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("upload_url", t.getUrlString());
                        bundle.putString("upload_path", path);
                        startServiceIntent.putExtras(bundle);
                        context.startService(startServiceIntent);
                        break;
                    default:
                        log("applyResourceSite Error ", error);
                        handler.onFailure(error, result);
                        break;
                }
            }
        };
        Log.d(TAG, "applyResourceSite userId=" + userId + " fileType=" + fileType + " ext=" + ext + " fileName=" + fileName);
        HCOpenApiProtocol.applyResourceSite(context, userId, fileType, ext, fileName, description, callback);
    }
    /**
     * Loads the 360 credentials saved by create360User, with an empty string for any that are
     * missing, and marks the account type as ACCOUNT_TYPE_360. It is called only from the
     * constructor, when the 360 flag is set.
     */
    private void init360UserData(Context context) {
        currentUser.setOpenIdSpecial(PreferencesUtils.getString(context, "openId", ""));
        currentUser.setTokenSpecial(PreferencesUtils.getString(context, "token", ""));
        currentUser.setDeviceMacSpecial(PreferencesUtils.getString(context, "deviceMac", ""));
        currentUser.setAccTypeSpecial(ACCOUNT_TYPE_360);
    }
    /**
     * Persists the 360 open id, token and device MAC, and sets the flag the constructor checks, so
     * that the account survives a restart. It then copies the same values into currentUser.
     */
    public void create360User(Context context, String openId, String accessToken, String mac) {
        PreferencesUtils.putString(context, "openId", openId);
        PreferencesUtils.putString(context, "token", accessToken);
        PreferencesUtils.putString(context, "deviceMac", mac);
        PreferencesUtils.putBoolean(context, "currentUserIs360User", true);

        // A user created here after clearCurrentUser gets only the 360 fields, with no home or
        // device manager attached.
        if (null == currentUser) {
            currentUser = new User();
        }
        currentUser.setOpenIdSpecial(openId);
        currentUser.setTokenSpecial(accessToken);
        currentUser.setDeviceMacSpecial(mac);
        currentUser.setAccTypeSpecial(ACCOUNT_TYPE_360);
    }

    /**
     * Replaces any earlier listener; passing null stops login from calling one.
     */
    public void setAutoLoginCallback(IAutoLoginCallback autoLoginCallback) {
        this.autoLoginCallback = autoLoginCallback;
    }
}
