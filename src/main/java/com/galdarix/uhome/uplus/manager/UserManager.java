/*
 * Handles account actions (registering, logging in, requesting and checking verification codes,
 * resetting passwords, and fetching the xb profile and haibei score) through two server clients:
 * the app-server ASProtocol and the open-API HCOpenApiProtocol. Each action wraps the server reply
 * in an HCCallback, maps the error type to the caller's ResultHandler, and on success may update a
 * single static User and the values saved in preferences. The login paths replace that User
 * entirely. The register and verification-code paths only change its mobile, which verify reads
 * back later. So verify depends on getVerificationCode or a registration having run first.
 */
package com.galdarix.uhome.uplus.manager;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.appserver.ASProtocol;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDHaibeiScore;
import com.galdarix.uhome.uplus.data.HDLoginResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.UplusHaibeiScore;
import com.galdarix.uhome.uplus.data.UplusHomeInfoResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.openapi.HCOpenApiProtocol;
import com.galdarix.uhome.uplus.util.HCCallback;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.UserUtil;

public class UserManager {

    /**
     * Created on the first getInstance call and then reused; it is never reset or replaced
     * anywhere here.
     */
    private static UserManager userManager;

    /**
     * Static, so every holder of the manager sees the same user. login and login1 swap in a new
     * User object, while register, register1 and getVerificationCode only set its mobile.
     */
    private static User currentUser;
    private static final String TAG = "UserManager";

    /**
     * Account type sent with every register, login and verification request. Nothing here assigns
     * it again, so each of those calls sends 0.
     */
    private int acctype = 0;

    /**
     * Rebuilds the user from values already saved through UserUtil, so a restarted app has the
     * last id, mobile, home id, manager flag and xb type without asking a server.
     */
    private UserManager(Context context) {
        currentUser = new User(UserUtil.getCurrentUserId(context),
                UserUtil.getCurrentUserMobiel(context),
                UserUtil.getCurrentHomeId(context),
                UserUtil.currentUserIsManager(context),
                new HomeManager(context), UserUtil.getXbType(context));
    }

    /**
     * Only the first call's context builds the user. Later calls return the same instance whatever
     * context they pass, and that context is only logged.
     */
    public static UserManager getInstance(Context context) {
        Log.i(TAG, "UserManager getInstance context=" + context + ", usermanager=" + userManager
                + ", user=" + currentUser);
        if (userManager == null) {
            userManager = new UserManager(context);
        }
        return userManager;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * True only when a user id is saved and the saved status is exactly "0". For example, id "u1"
     * with status "1" counts as logged out. login saves userStatus, but login1 does not write it.
     */
    public boolean isLogin(Context mContext) {
        String id = PreferencesUtils.getString(mContext, "userId");
        String status = PreferencesUtils.getString(mContext, "userStatus");
        if (TextUtils.isEmpty(id) || !status.equals("0")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Open-API registration. On success the handler is notified first, and only afterwards is the
     * username recorded as the current user's mobile and saved under the "mobile" key.
     */
    public void register1(final Context mContext, final String username, String password,
            final ResultHandler<UplusResult> handler) {
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

            @Override
            public void onResult(HDBaseResult t, HDError error) {
                final UplusResult result = new UplusResult();
                // HTTP and protocol errors reach onFailure. Any other non-OK error type lands in
                // default, and then neither handler method is called; the same switch shape recurs
                // in most methods below.
                switch (error.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        currentUser.setMobile(username);
                        PreferencesUtils.putString(mContext, "mobile", username);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        Log("Register", error);
                        handler.onFailure(error, result);
                        break;
                    default:
                        break;
                }
            }
        };
        // The password is handed only to the request and is not stored on the user or in
        // preferences.
        HCOpenApiProtocol.register(mContext, null, null, username, acctype, 0, null, password,
                callback);
    }

    /**
     * App-server registration. The mobile is saved before the handler runs, so onSuccess can
     * already read it through getCurrentUser.
     */
    public void register(final Context mContext, final String mobile, String password,
            final ResultHandler<UplusResult> handler) {
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

            @Override
            public void onResult(HDBaseResult t, HDError error) {
                final UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                    case OK:
                        currentUser.setMobile(mobile);
                        PreferencesUtils.putString(mContext, "mobile", mobile);
                        handler.onSuccess(result);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        handler.onFailure(error, result);
                        break;
                    default:
                        break;
                }
            }
        };
        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        asProtocol.register(mContext, "", "", mobile, acctype, null, password, callback);
    }

    /**
     * Forwards a user id and telephone to the app server's xb registration and reports only
     * success or failure, always with an empty result.
     */
    public void registerXiaoB(final Context mContext, final String userId, final String telephone,
            final ResultHandler<UplusResult> handler) {
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

            @Override
            public void onResult(HDBaseResult t, HDError error) {
                final UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        handler.onFailure(error, result);
                        break;
                    default:
                        break;
                }
            }
        };
        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        asProtocol.registerXiaoB(mContext, userId, telephone, callback);
    }

    /**
     * Fetches the xb profile string for a user. On success the server value is copied into the
     * result; on failure the result reaches the handler with no value set. login uses this to fill
     * UserUtil.xbProfile.
     */
    public void getXbProfile(final Context mContext, final String userId,
            final ResultHandler<UplusStringResult> handler) {
        HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {

            @Override
            public void onResult(HDStringResult t, HDError error) {
                final UplusStringResult result = new UplusStringResult();
                switch (error.getErrorType()) {
                    case OK:
                        result.setValue(t.getValue());
                        handler.onSuccess(result);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        handler.onFailure(error, result);
                        break;
                    default:
                        break;
                }
            }
        };
        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        asProtocol.getXbProfile(mContext, userId, callback);
    }

    /**
     * Open-API login built as three chained asynchronous steps: login, then home info, then user
     * info. handler.onSuccess runs only after all three succeed. A failure at any step goes to
     * handler.onFailure with the same empty result, and the partly built user stays as the current
     * user.
     */
    public void login1(final Context mContext, final String username, String password,
            final ResultHandler<UplusResult> handler) {

        HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {

            @Override
            public void onResult(HDStringResult t, HDError error) {
                final UplusResult result = new UplusResult();

                switch (error.getErrorType()) {
                    case OK:
                        PreferencesUtils.putString(mContext, "userId",
                                t.getValue());
                        Log.i("userId", "userId：" + t.getValue());
                        PreferencesUtils.putString(mContext, "mobile", username);
                        Log.i("mobile", "mobile：" + username);
                        // The old user is dropped before home data arrives. Until the chain
                        // finishes, getCurrentUser returns a user with only id, mobile and home
                        // manager set.
                        currentUser = null;
                        currentUser = new User();
                        currentUser.setId(t.getValue());
                        currentUser.setMobile(username);
                        // This home manager is attached to the new user and is the one asked for
                        // home info next.
                        final HomeManager homeManager = new HomeManager(mContext);
                        currentUser.setHomeManager(homeManager);
                        homeManager.getUserHomeInfo(new ResultHandler<UplusHomeInfoResult>() {

                            @Override
                            public void onSuccess(UplusHomeInfoResult e) {
                                final long homeId = e.getHomeInfo().getHomeId();
                                String chiefUserId = e.getHomeInfo().getChiefUserId();
                                // The manager flag is set both ways, so a true value saved
                                // earlier does not stay true for a non-chief user.
                                if (chiefUserId.equals(currentUser.getId())) {
                                    currentUser.setManager(true);
                                    UserUtil.setCurrentIsManager(mContext, true);
                                } else {
                                    currentUser.setManager(false);
                                    UserUtil.setCurrentIsManager(mContext, false);
                                }
                                // The home id is set before getUserInfo is started, so the user
                                // already carries it when that request runs.
                                getCurrentUser().setHomeId(mContext, homeId);
                                getCurrentUser().getUserInfo(mContext,
                                        new ResultHandler<UplusResult>() {

                                            @Override
                                            public void onSuccess(UplusResult e) {
                                                Log.d(TAG, "Login Success");
                                                // The user is marked fresh only after both home info
                                                // and user info have loaded.
                                                getCurrentUser().setFresh(true);
                                                handler.onSuccess(result);
                                            }

                                            @Override
                                            public void onFailure(HDError error, UplusResult e) {
                                                Log("Login for getUserInfo", error);
                                                handler.onFailure(error, result);
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(HDError error,
                                    UplusHomeInfoResult e) {
                                Log("Login getUserHomeInfo", error);
                                handler.onFailure(error, result);
                            }
                        });
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        Log("Login", error);
                        handler.onFailure(error, result);
                        break;
                    default:
                        break;
                }
            }
        };

        HCOpenApiProtocol.login(mContext, username, password, acctype, null, null, 1, callback);

    }

    /**
     * App-server login whose single reply carries user, home and xb type, so success is reported
     * without further requests. Unlike the other methods here, every non-OK error type reaches
     * onFailure.
     */
    public void login(final Context mContext, final String username, String password,
            final ResultHandler<UplusResult> handler) {
        HCCallback<HDLoginResult> callback = new HCCallback<HDLoginResult>() {

            @Override
            public void onResult(HDLoginResult t, HDError error) {
                final UplusResult result = new UplusResult();

                switch (error.getErrorType()) {
                    case OK:
                        Log.d(TAG, "Appserver Login ok");
                        // The userId and userStatus saved here are the two values isLogin checks.
                        PreferencesUtils.putString(mContext, "userId",
                                t.getUserResult().getId());
                        PreferencesUtils.putString(mContext, "userStatus", t
                                .getUserResult().getStatus());
                        PreferencesUtils.putString(mContext, "mobile", username);
                        PreferencesUtils.putLong(mContext, "homeId", t
                                .getHomInfo().getHomeId());
                        PreferencesUtils.putString(mContext, "userName", t
                                .getUserResult().getName());
                        PreferencesUtils.putString(mContext, "userAvatar", t
                                .getUserResult().getAvatarUrl());
                        PreferencesUtils.putInt(mContext, "xb_type", t.getType());

                        // The previous user is replaced, not updated. Any field the reply does not
                        // carry, such as a mobile set earlier by getVerificationCode, is not
                        // copied over; the mobile is taken from username instead.
                        currentUser = null;
                        String id = t.getUserResult().getId();
                        long homeId = t.getHomInfo().getHomeId();
                        String avatar = t.getUserResult().getAvatarUrl();
                        String status = t.getUserResult().getStatus();
                        String birthday = t.getUserResult().getBirthday();
                        int gender = t.getUserResult().getGender();
                        int height = t.getUserResult().getHeight();
                        int weight = t.getUserResult().getWeight();
                        String name = t.getUserResult().getName();
                        HomeManager homeManager = new HomeManager(mContext);
                        currentUser = new User(id, homeId, username, avatar, status, birthday,
                                gender, height, weight, name, homeManager);
                        String chiefUserId = t.getHomInfo().getChiefUserId();
                        // Manager only when this user is the home's chief. For example, chief "42"
                        // with id "42" gives true, while id "7" gives false, and the saved flag is
                        // overwritten either way.
                        if (chiefUserId.equals(id)) {
                            currentUser.setManager(true);
                            UserUtil.setCurrentIsManager(mContext, true);
                        } else {
                            currentUser.setManager(false);
                            UserUtil.setCurrentIsManager(mContext, false);
                        }
                        currentUser.setFresh(true);
                        currentUser.setXbType(t.getType());
                        // For a nonzero xb type, the cached profile is cleared and refilled by a
                        // separate request. handler.onSuccess below does not wait for it, so
                        // UserUtil.xbProfile may still be null when the caller is notified.
                        if (t.getType() != 0) {
                            UserUtil.xbProfile = null;
                            getXbProfile(mContext, id, new ResultHandler<UplusStringResult>() {

                                @Override
                                public void onSuccess(UplusStringResult e) {
                                    UserUtil.xbProfile = e.getValue();
                                }

                                @Override
                                public void onFailure(HDError error, UplusStringResult e) {
                                    // A failed fetch leaves the profile null rather than keeping
                                    // an older value.
                                    UserUtil.xbProfile = null;
                                }
                            });
                        }
                        handler.onSuccess(result);
                        break;
                    default:
                        Log.d(TAG, "Login Error code " + error.getCode() + " info "
                                + error.getInfo());
                        handler.onFailure(error, result);
                        break;
                }
            }
        };

        ASProtocol asProtocol = ASProtocol.getInstance(mContext);
        asProtocol.Login(mContext, username, password, acctype, "", "", 1, callback);

    }

    /**
     * Asks the open API to send a code to the mobile. On success the mobile is stored on the
     * current user, which is the value verify sends, so this call must come before verify.
     */
    public void getVerificationCode(final Context mContext, final String mobile,
            final ResultHandler<UplusResult> handler) {
        HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {

            @Override
            public void onResult(HDStringResult t, HDError error) {
                final UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        getCurrentUser().setMobile(mobile);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        Log("getVerificationCode", error);
                        handler.onFailure(error, result);
                        break;
                    default:
                        break;
                }
            }
        };
        // The mobile is passed twice, in two separate argument positions.
        HCOpenApiProtocol.getVerificationCode(mContext, mobile, 1, 1, mobile, acctype, callback);
    }

    /**
     * Checks the code uvc against the mobile held on the current user, not one passed in. If
     * nothing set that mobile earlier, the request carries whatever the user was built with.
     */
    public void verify(final Context mContext, String uvc,
            final ResultHandler<UplusResult> handler) {
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

            @Override
            public void onResult(HDBaseResult t, HDError error) {
                final UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        Log("verify", error);
                        handler.onFailure(error, result);
                        break;
                    default:
                        break;
                }
            }
        };
        HCOpenApiProtocol.verify(mContext, uvc, getCurrentUser().getMobile(), 1, 1, "", acctype,
                callback);
    }

    /**
     * First step of a password reset: asks the open API to start a reset for the phone. Errors are
     * logged under the "updPassword" label, as in setRepwd.
     */
    public void applyRepwd(final Context mContext, String phone,
            final ResultHandler<UplusResult> handler) {
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

            @Override
            public void onResult(HDBaseResult t, HDError error) {
                final UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        Log("updPassword", error);
                        handler.onFailure(error, result);
                        break;
                    default:
                        break;
                }
            }
        };
        HCOpenApiProtocol.applyRepwd(mContext, phone, callback);
    }

    /**
     * Second step of the reset: sends the phone, the activation code and the new password twice.
     * This method itself does not compare newPwd with againPwd.
     */
    public void setRepwd(final Context mContext, String phone, String activationCode,
            String newPwd, String againPwd, final ResultHandler<UplusResult> handler) {
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

            @Override
            public void onResult(HDBaseResult t, HDError error) {
                final UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                    case OK:
                        handler.onSuccess(result);
                        break;
                    case HTTP_ERROR:
                    case UHOME_PROTOCOL_ERROR:
                        Log("updPassword", error);
                        handler.onFailure(error, result);
                        break;
                    default:
                        break;
                }
            }
        };
        HCOpenApiProtocol.setRepwd(mContext, phone, activationCode, newPwd, againPwd, callback);
    }

    // 获取海贝分
    public void getHaibeiScore(Context context, final ResultHandler<UplusHaibeiScore> handler) {
        // Reads the id saved under "offUserId", a different key from the "userId" that login
        // stores.
        final String offUserId = PreferencesUtils.getString(context, "offUserId");
        ASProtocol.getInstance(context).getHaibeiScore(offUserId, new HCCallback<HDHaibeiScore>() {
            @Override
            public void onResult(HDHaibeiScore t, HDError error) {
                // A null handler is allowed, and the score is then dropped. On failure the handler
                // gets null instead of an empty result object, unlike the other methods here.
                if (handler != null) {
                    if (error.getErrorType() == ErrorType.OK) {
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
     * Shares its name with the imported Log class. Java tells them apart because Log(...) is a
     * call to this method, while Log.d is a static call on the class.
     */
    private void Log(String function, HDError error) {
        Log.d(TAG, function + " error code=" + error.getCode() + " error info=" + error.getInfo());
    }

}
