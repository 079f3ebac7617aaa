/*
 * Keeps the signed-in user's data for the app, both in memory and as JSON in the "user" preference
 * store, and talks to two servers for it: an app server (appServerApi) for phone lookups, login
 * records, do-not-disturb and switch settings, and the user center (userCenterApi) for profile,
 * captcha, SMS codes, login, passwords, addresses and terminals. Network methods return
 * Observables that turn the server's answer into a result value, with the server's error strings
 * mapped to the use case's codes, or into an error. User center answers pass through body, which
 * also reads refusals sent with 4xx statuses. Logins store the tokens through SetLoginConfig and
 * hand them to the user domain, while profile and address changes are written back into the cached
 * user and persisted with setUser.
 */
package com.galdarix.uhome.uplus.user.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.usercenter.UserCenter;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.data.net.AddAddressRequest;
import com.galdarix.uhome.uplus.user.data.net.AddAddressResponse;
import com.galdarix.uhome.uplus.user.data.net.AppServerApi;
import com.galdarix.uhome.uplus.user.data.net.BindPhoneRequest;
import com.galdarix.uhome.uplus.user.data.net.BindPhoneResponse;
import com.galdarix.uhome.uplus.user.data.net.FindUserByPhoneRequest;
import com.galdarix.uhome.uplus.user.data.net.GetAddressListResponse;
import com.galdarix.uhome.uplus.user.data.net.GetCaptchaResponse;
import com.galdarix.uhome.uplus.user.data.net.GetUserInfoResponse;
import com.galdarix.uhome.uplus.user.data.net.LoginRecordRequest;
import com.galdarix.uhome.uplus.user.data.net.OauthTokenResponse;
import com.galdarix.uhome.uplus.user.data.net.RegisterRequest;
import com.galdarix.uhome.uplus.user.data.net.RegisterResponse;
import com.galdarix.uhome.uplus.user.data.net.RemoveAddressResponse;
import com.galdarix.uhome.uplus.user.data.net.ResetPasswordRequest;
import com.galdarix.uhome.uplus.user.data.net.ResetPasswordResponse;
import com.galdarix.uhome.uplus.user.data.net.SendSmsCodeRequest;
import com.galdarix.uhome.uplus.user.data.net.SendSmsCodeResponse;
import com.galdarix.uhome.uplus.user.data.net.UpdateAddressRequest;
import com.galdarix.uhome.uplus.user.data.net.UpdateAddressResponse;
import com.galdarix.uhome.uplus.user.data.net.UpdatePasswordRequest;
import com.galdarix.uhome.uplus.user.data.net.UpdatePasswordResponse;
import com.galdarix.uhome.uplus.user.data.net.UpdateUserRequest;
import com.galdarix.uhome.uplus.user.data.net.UpdateUserResponse;
import com.galdarix.uhome.uplus.user.data.net.UserAddress;
import com.galdarix.uhome.uplus.user.data.net.UserCenterApi;
import com.galdarix.uhome.uplus.user.data.net.UserCenterResponse;
import com.galdarix.uhome.uplus.user.data.net.UserTerminalResponse;
import com.galdarix.uhome.uplus.user.domain.BindMobile;
import com.galdarix.uhome.uplus.user.domain.EditBirthdayOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditEducationLevelOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditFamilyIncomeOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditFamilySizeOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditHeightOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditIsMarriedOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditWeightOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.FindUserByPhone;
import com.galdarix.uhome.uplus.user.domain.GetCaptcha;
import com.galdarix.uhome.uplus.user.domain.GetLoginHistory;
import com.galdarix.uhome.uplus.user.domain.Login;
import com.galdarix.uhome.uplus.user.domain.GetUserTerminal;
import com.galdarix.uhome.uplus.user.domain.LoadUserSwitchListOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.ModifyPassword;
import com.galdarix.uhome.uplus.user.domain.Register;
import com.galdarix.uhome.uplus.user.domain.RemoveLoginHistoryItem;
import com.galdarix.uhome.uplus.user.domain.SendBindSmsCode;
import com.galdarix.uhome.uplus.user.domain.SendLoginSmsCode;
import com.galdarix.uhome.uplus.user.domain.SendRegisterSmsCode;
import com.galdarix.uhome.uplus.user.domain.SetLoginConfig;
import com.galdarix.uhome.uplus.user.domain.SmsLogin;
import com.galdarix.uhome.uplus.user.domain.UploadLoginRecord;
import com.galdarix.uhome.uplus.user.domain.UserDataSource;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;
import com.galdarix.uhome.uplus.user.domain.model.EducationLevel;
import com.galdarix.uhome.uplus.user.domain.model.FamilyIncome;
import com.galdarix.uhome.uplus.user.domain.model.FamilySize;
import com.galdarix.uhome.uplus.user.domain.model.LoginConfig;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;
import com.galdarix.uhome.uplus.user.domain.model.UserTerminal;
import com.galdarix.user.center.UserCenterConfig;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reached only through getInstance, so callers see the UserDataSource interface; the cached user,
 * do-not-disturb setting and user center API are plain instance fields shared by every caller of
 * that one instance.
 */
public class UserRepository implements UserDataSource {

    /**
     * The keys are built from the class's simple name, giving "UserRepository.user" and so on;
     * renaming the class changes the keys, and data already stored under the old ones is no longer
     * read.
     */
    private static final String PREF_KEY_PREFIX = UserRepository.class.getSimpleName();

    private static final String PREF_KEY_USER = PREF_KEY_PREFIX + ".user";

    private static final String PREF_KEY_LOGIN_CONFIG = PREF_KEY_PREFIX + ".loginConfig";

    private static final String PREF_KEY_LOGIN_HISTORY = PREF_KEY_PREFIX + ".loginHistory";

    /**
     * What an SMS code is asked for; the user center tells the codes apart by it.
     */
    private static final String SMS_SCENARIO_LOGIN = "login";
    private static final String SMS_SCENARIO_REGISTER = "signup";
    private static final String SMS_SCENARIO_BIND = "bind";
    private static final String SMS_SCENARIO_RESET_PASSWORD = "getback";

    /**
     * The SMS code is sent as the password of a "sms" connection on the token endpoint.
     */
    private static final String GRANT_TYPE_PASSWORD = "password";
    private static final String CONNECTION_SMS = "sms";

    /**
     * Built once when the instance is created, unlike userCenterApi, which waits for its first
     * use.
     */
    private AppServerApi appServerApi = UserInjection.provideAppServerApi();

    /**
     * Cached do-not-disturb setting: filled by getUserNoDisturb, replaced on a successful
     * setUserNoDisturb, and given a default by getCurrentUserNoDisturb while still null.
     */
    private UserNoDisturb currentUserNoDisturb;

    /**
     * Null until userCenterApi() first runs; read it only through that method.
     */
    private UserCenterApi userCenterApi;

    /**
     * The holder class is loaded, and the instance built, on the first call here.
     */
    public static UserDataSource getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private so the SingletonHolder instance is the only one.
     */
    private UserRepository() {
    }

    /**
     * In-memory copy of the stored user; getUser loads it from preferences when null, and setUser
     * writes every change straight back to the store.
     */
    private User user;

    /**
     * Returns null when the user or its account is missing; getUser may load the user from
     * preferences first.
     */
    @Override
    public Account getAccount() {
        Account account = null;
        User user = getUser();
        if (user != null && user.getAccount() != null) {
            account = user.getAccount();
        }
        return account;
    }

    @Override
    public User getUser() {
        if (user == null) {
            initUser();
        }
        return user;
    }

    /**
     * Serialises the whole user; Gson writes null as the text "null", which initUser treats as no
     * stored user, so after setUser(null) the next getUser yields a fresh User with an empty
     * Account.
     */
    @Override
    public void setUser(User user) {
        this.user = user;
        String gsonUser = new Gson().toJson(this.user);
        UpPreference.getInstance("user").putString(PREF_KEY_USER, gsonUser);
    }

    /**
     * Replaces the in-memory user with the stored one, discarding any unsaved in-memory changes.
     */
    @Override
    public void initUser() {
        String gsonUser = UpPreference.getInstance("user").getString(PREF_KEY_USER);
        // A missing key, an empty string and the text "null" all lead to a new User wrapping an
        // empty Account rather than a null user.
        if (gsonUser == null || TextUtils.isEmpty(gsonUser) || TextUtils.equals("null", gsonUser)) {
            user = new User(new Account());
        } else {
            user = (new Gson()).fromJson(gsonUser, User.class);
        }
    }

    /**
     * The account is read when this method is called, not when the Observable is subscribed; a
     * null account becomes an error item carrying a NullPointerException.
     */
    @Override
    public Observable<Account> getCurrentAccount() {
        Account currentAccount = getAccount();
        return currentAccount == null ? Observable.error(new NullPointerException("The currentAccount is null !"))
                : Observable.just(currentAccount);
    }

    /**
     * Like getCurrentAccount, the user is taken at call time, so a subscriber receives that
     * snapshot even if setUser runs later.
     */
    @Override
    public Observable<User> getCurrentUser() {
        User currentUser = getUser();
        return currentUser == null ? Observable.error(new NullPointerException("The currentUser is null !"))
                : Observable.just(currentUser);
    }

    /**
     * A response that is not a success turns into an IllegalArgumentException in the stream, with
     * the server's retCode and retInfo in its message; otherwise the response builds the User.
     */
    @Override
    public Observable<User> findUserByPhone(FindUserByPhone.RequestValues request) {
        return appServerApi.findUserByPhone(new FindUserByPhoneRequest(request.getPhone()))
                .map(response -> {
                    if (!response.isSuccess()) {
                        throw new IllegalArgumentException(String.format("Bad request, retCode = %s, retInfo = %s",
                                response.getRetCode(), response.getRetInfo()));
                    }
                    return response.toUser();
                });
    }

    /**
     * The success flag comes straight from the response; the error code is UNBIND_PHONE only when
     * retCode is "15025" and SUCCESS for any other retCode.
     */
    @Override
    public Observable<UploadLoginRecord.ResponseValues> uploadLoginRecord(String userId, String token) {
        return appServerApi.uploadLoginRecord(new LoginRecordRequest(userId, token))
                .map(commonResponse -> {
                    UploadLoginRecord.ErrorCode errorCode = UploadLoginRecord.ErrorCode.SUCCESS;
                    if ("15025".equals(commonResponse.getRetCode())) {
                        errorCode = UploadLoginRecord.ErrorCode.UNBIND_PHONE;
                    }
                    return new UploadLoginRecord.ResponseValues(commonResponse.isSuccess(), errorCode);
                });
    }

    @Override
    public Observable<UserNoDisturb> getUserNoDisturb() {
        return appServerApi.getUserNoDisturb()
                .map(noDisturbResponse -> {
                    // The server's data is cached before the times are checked, so the cache also
                    // holds the full-day window 00:00:00 to 23:59:00 that replaces both times when
                    // either one is null.
                    currentUserNoDisturb = noDisturbResponse.getData();
                    //后台返回的值有可能是null
                    if (currentUserNoDisturb.getStartTime() == null || currentUserNoDisturb.getEndTime() == null) {
                        currentUserNoDisturb.setStartTime("00:00:00");
                        currentUserNoDisturb.setEndTime("23:59:00");
                    }
                    return currentUserNoDisturb;
                });
    }

    /**
     * Makes no network call: until getUserNoDisturb or setUserNoDisturb has filled the cache, a
     * default with status 0 and the full-day window is created, cached and returned.
     */
    @Override
    public Observable<UserNoDisturb> getCurrentUserNoDisturb() {
        if (currentUserNoDisturb == null) {
            currentUserNoDisturb = new UserNoDisturb();
            currentUserNoDisturb.setStatus(0);
            currentUserNoDisturb.setStartTime("00:00:00");
            currentUserNoDisturb.setEndTime("23:59:00");
        }
        return Observable.just(currentUserNoDisturb);
    }

    /**
     * The cache changes only after the server accepts the setting; a refusal emits an Exception
     * with the message "be defeated" and leaves the earlier cached setting in place.
     */
    @Override
    public Observable<com.galdarix.uhome.uplus.base.Void> setUserNoDisturb(@NonNull UserNoDisturb nodisturb) {
        return appServerApi.saveUserNoDisturb(nodisturb)
                .map(commonResponse -> {
                    if (commonResponse.isSuccess()) {
                        //设置成功，将当前用户免打扰设置同步
                        currentUserNoDisturb = nodisturb;
                        return new com.galdarix.uhome.uplus.base.Void();
                    } else {
                        throw new Exception("be defeated");
                    }
                });
    }

    /**
     * 获取用户使能列表（当前账号）
     */
    @Override
    public Observable<LoadUserSwitchListOfCurrentUser.ResponseValue> loadUserSwitchListOfCurrentUser() {
        // getCurrentAccount is waited on here with blockingSingle while the Observable is being
        // built, so a null account throws from this call itself instead of arriving as an error in
        // the returned stream.
        return appServerApi.loadUserSwitchList(getCurrentAccount().blockingSingle().getId())
                .flatMap(myResponse  -> {
                            // A refusal is still emitted as a normal item: success false, code 1
                            // and a message joining retCode and retInfo, so retCode A with retInfo
                            // B gives "A:B".
                            if (!myResponse .isSuccess()) {
                                return Observable.just(new LoadUserSwitchListOfCurrentUser.ResponseValue(
                                        false,
                                        1,
                                        myResponse .getRetCode() + ":" + myResponse .getRetInfo()));
                            } else {
                                // Each switch becomes a Switch whose flag is false only for status
                                // 0 and true for any other status; toList gathers them so one
                                // ResponseValue with code 0 and "ERROR_NONE" carries the whole
                                // list.
                                return Observable.fromIterable(myResponse.getSwitchResponseList())
                                        .map(switchResponse -> new LoadUserSwitchListOfCurrentUser.Switch(
                                                switchResponse.getSwitchType(),
                                                switchResponse.getStatus() == 0 ? false : true
                                        ))
                                        .toList()
                                        .map(switches -> new LoadUserSwitchListOfCurrentUser.ResponseValue(
                                                true, 0,
                                                "ERROR_NONE",
                                                switches))
                                        .toObservable();
                            }
                        }
                );
    }

    /**
     * The user center's API over the UserCenter server (its initers put the tokens in the
     * Authorization header), made on first use.
     */
    private UserCenterApi userCenterApi() {
        // Created on first use through UpCloud with the UserCenter initers, and then reused for
        // every later user center call.
        if (userCenterApi == null) {
            userCenterApi = UpCloud.getInstance().createRetrofitApi(UserCenter.class,
                    UserCenterApi.BASE_URL_生产环境, UserCenterApi.class);
        }
        return userCenterApi;
    }

    /**
     * The body of a 2xx answer. The user center answers a refusal (wrong code, bad credentials)
     * with a 4xx status and the same JSON, so such a body is read as the answer too; any other
     * status becomes an error carrying it.
     */
    private static <T extends UserCenterResponse> T body(Response<T> response, Class<T> type) throws IOException {
        // Retrofit treats only 2xx as successful; a 2xx answer with no body falls through to the
        // error-body path below.
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        // Retrofit fills errorBody only for non-2xx answers, so this branch reads refusals such as
        // a 400 with the user center's JSON.
        if (response.errorBody() != null) {
            try {
                // The refusal counts only if the JSON parses into the expected type and has an
                // error field; parse failures are RuntimeExceptions caught below, while an
                // IOException from reading the body is thrown to the caller.
                T refusal = new Gson().fromJson(response.errorBody().string(), type);
                if (refusal != null && refusal.getError() != null) {
                    return refusal;
                }
            } catch (RuntimeException notJson) {
                // not the user center's JSON: reported as the HTTP status below
            }
        }
        // Reached when there is no usable body; a 503 with reason "Service Unavailable" becomes
        // IOException("HTTP 503 Service Unavailable"), which the enclosing map delivers as a
        // stream error.
        throw new IOException("HTTP " + response.code() + " " + response.message());
    }

    /**
     * Prefers the readable description and falls back to the error code; both may be null, so the
     * result can be null.
     */
    private static String errorOf(UserCenterResponse response) {
        return response.getErrorDescription() != null ? response.getErrorDescription() : response.getError();
    }

    /**
     * The stored user is passed to updateUser, which combines it with the loaded data into the
     * result; that user is persisted with setUser before it is emitted.
     */
    @Override
    public Observable<User> loadCurrentUser() {
        return userCenterApi().loadUser()
                .map(response -> {
                    User current = getUser();
                    User loaded = body(response, GetUserInfoResponse.class).updateUser(current);
                    setUser(loaded);
                    return loaded;
                });
    }

    /**
     * Captcha refusals become an IllegalStateException carrying errorOf's text; success gives the
     * captcha token and image that the SMS-code and password-login calls later send back with the
     * answer.
     */
    @Override
    public Observable<GetCaptcha.ResponseValue> getCaptcha() {
        return userCenterApi().getCaptcha()
                .map(response -> {
                    GetCaptchaResponse result = body(response, GetCaptchaResponse.class);
                    if (!result.isSuccess()) {
                        throw new IllegalStateException(errorOf(result));
                    }
                    return new GetCaptcha.ResponseValue(result.getCaptchaToken(), result.getCaptchaImage());
                });
    }

    /**
     * A refusal is emitted as a normal item, not an error: the four known server errors map to
     * their own codes and any other error falls to ERROR_UNKNOWN, with errorOf's text as the
     * message in every case.
     */
    @Override
    public Observable<Register.ResponseValue> register(Register.RequestValues requestValues) {
        return userCenterApi().register(new RegisterRequest(requestValues.getPhone(), requestValues.getSmsCode(),
                requestValues.getPassword(), requestValues.getInvitationCode()))
                .map(response -> {
                    RegisterResponse result = body(response, RegisterResponse.class);
                    if (result.getIsSuccess()) {
                        return new Register.ResponseValue(true, Register.ResponseValue.ERROR_NONE, "ERROR_NONE");
                    }
                    String error = result.getError();
                    int code = Register.ResponseValue.ERROR_UNKNOWN;
                    if (RegisterResponse.ERROR_VERIFICATION_CODE_NOT_MATCH.equals(error)) {
                        code = Register.ResponseValue.ERROR_WRONG_SMS_CODE;
                    } else if (RegisterResponse.ERROR_VERIFICATION_CODE_EXPIRED.equals(error)) {
                        code = Register.ResponseValue.ERROR_SMS_CODE_OVERDUE;
                    } else if (RegisterResponse.ERROR_INVALID_PHONE_NUMBER.equals(error)) {
                        code = Register.ResponseValue.ERROR_INVALID_PHONE;
                    } else if (RegisterResponse.ERROR_INVALID_PASSWORD.equals(error)) {
                        code = Register.ResponseValue.ERROR_INVALID_PASSWORD;
                    }
                    return new Register.ResponseValue(false, code, errorOf(result));
                });
    }

    /**
     * Shared by the three send methods: it only unwraps the body, and each caller maps the result
     * to its own codes, so the scenario string alone tells the user center which kind of code to
     * send.
     */
    private Observable<SendSmsCodeResponse> sendSmsCode(String phone, String captchaToken, String captchaAnswer,
                                                        String scenario) {
        return userCenterApi().sendSmsCode(new SendSmsCodeRequest(phone, captchaToken, captchaAnswer, scenario))
                .map(response -> body(response, SendSmsCodeResponse.class));
    }

    /**
     * On success the server's timeout is handed back with the result; an occupied number maps to
     * ERROR_ALREADY_REGISTERED, and a wrong captcha answer or a missing captcha both map to
     * ERROR_WRONG_CAPTCHA.
     */
    @Override
    public Observable<SendRegisterSmsCode.ResponseValue> sendRegisterSmsCode(SendRegisterSmsCode.RequestValues requestValues) {
        return sendSmsCode(requestValues.getPhone(), requestValues.getCaptchaToken(),
                requestValues.getCaptchaAnswer(), SMS_SCENARIO_REGISTER)
                .map(result -> {
                    if (result.isSuccess()) {
                        return new SendRegisterSmsCode.ResponseValue(true,
                                SendRegisterSmsCode.ResponseValue.ERROR_NONE, "ERROR_NONE", result.getTimeout());
                    }
                    String error = result.getError();
                    int code = SendRegisterSmsCode.ResponseValue.ERROR_UNKNOWN;
                    if (SendSmsCodeResponse.ERROR_PHONE_NUMBER_OCCUPIED.equals(error)) {
                        code = SendRegisterSmsCode.ResponseValue.ERROR_ALREADY_REGISTERED;
                    } else if (SendSmsCodeResponse.ERROR_CAPTCHA_ANSWER_ERROR.equals(error)
                            || SendSmsCodeResponse.ERROR_CAPTCHA_REQUIRED.equals(error)) {
                        code = SendRegisterSmsCode.ResponseValue.ERROR_WRONG_CAPTCHA;
                    } else if (SendSmsCodeResponse.ERROR_SMS_LIMIT_SEND_TODAY.equals(error)) {
                        code = SendRegisterSmsCode.ResponseValue.ERROR_REACH_TODAY_LIMIT;
                    } else if (SendSmsCodeResponse.ERROR_INVALID_PHONE_NUMBER.equals(error)) {
                        code = SendRegisterSmsCode.ResponseValue.ERROR_INVALID_PHONE;
                    }
                    return new SendRegisterSmsCode.ResponseValue(false, code, errorOf(result));
                });
    }

    /**
     * Same mapping shape as sendRegisterSmsCode, but an occupied number is not singled out here,
     * while ERROR_TOO_OFTEN gets its own ERROR_SMS_TOO_OFTEN code.
     */
    @Override
    public Observable<SendLoginSmsCode.ResponseValue> sendLoginSmsCode(SendLoginSmsCode.RequestValues requestValues) {
        return sendSmsCode(requestValues.getPhone(), requestValues.getCaptchaToken(),
                requestValues.getCaptchaAnswer(), SMS_SCENARIO_LOGIN)
                .map(result -> {
                    if (result.isSuccess()) {
                        return new SendLoginSmsCode.ResponseValue(true,
                                SendLoginSmsCode.ResponseValue.ERROR_NONE, "ERROR_NONE", result.getTimeout());
                    }
                    String error = result.getError();
                    int code = SendLoginSmsCode.ResponseValue.ERROR_UNKNOWN;
                    if (SendSmsCodeResponse.ERROR_CAPTCHA_ANSWER_ERROR.equals(error)
                            || SendSmsCodeResponse.ERROR_CAPTCHA_REQUIRED.equals(error)) {
                        code = SendLoginSmsCode.ResponseValue.ERROR_WRONG_CAPTCHA;
                    } else if (SendSmsCodeResponse.ERROR_SMS_LIMIT_SEND_TODAY.equals(error)) {
                        code = SendLoginSmsCode.ResponseValue.ERROR_REACH_TODAY_LIMIT;
                    } else if (SendSmsCodeResponse.ERROR_TOO_OFTEN.equals(error)) {
                        code = SendLoginSmsCode.ResponseValue.ERROR_SMS_TOO_OFTEN;
                    } else if (SendSmsCodeResponse.ERROR_INVALID_PHONE_NUMBER.equals(error)) {
                        code = SendLoginSmsCode.ResponseValue.ERROR_INVALID_PHONE;
                    }
                    return new SendLoginSmsCode.ResponseValue(false, code, errorOf(result));
                });
    }

    /**
     * Sends no captcha token or answer (both null) and returns no timeout; only an invalid phone
     * number gets its own code, and every other refusal is ERROR_UNKNOWN.
     */
    @Override
    public Observable<SendBindSmsCode.ResponseValue> sendBindSmsCode(SendBindSmsCode.RequestValues requestValues) {
        return sendSmsCode(requestValues.getPhone(), null, null, SMS_SCENARIO_BIND)
                .map(result -> {
                    if (result.isSuccess()) {
                        return new SendBindSmsCode.ResponseValue(true, SendBindSmsCode.ResponseValue.ERROR_NONE, "ERROR_NONE");
                    }
                    int code = SendSmsCodeResponse.ERROR_INVALID_PHONE_NUMBER.equals(result.getError())
                            ? SendBindSmsCode.ResponseValue.ERROR_BAD_PHONE : SendBindSmsCode.ResponseValue.ERROR_UNKNOWN;
                    return new SendBindSmsCode.ResponseValue(false, code, errorOf(result));
                });
    }

    /**
     * On success the tokens are kept as the login config (SetLoginConfig), so the user center
     * calls that follow carry the user's token, and the app is signed in with them.
     */
    @Override
    public Observable<SmsLogin.ResponseValue> loginBySmsCode(SmsLogin.RequestValues requestValues) {
        // The client id, secret, app id and sign come from the shared UserCenterConfig and go with
        // every login call.
        UserCenterConfig config = UserCenterConfig.getInstance();
        return userCenterApi().login(config.getClientId(), config.getClientSecret(), GRANT_TYPE_PASSWORD,
                CONNECTION_SMS, requestValues.getPhone(), requestValues.getSmsCode(), null,
                config.getUhomeClientId(), config.getUhomeAppId(), config.getUhomeSign(), null, null)
                .map(response -> {
                    OauthTokenResponse token = body(response, OauthTokenResponse.class);
                    // A success flag without an access token is treated as a failure too, so
                    // nothing is stored unless a token is present; bad credentials on the SMS
                    // connection mean a wrong SMS code.
                    if (!token.isSuccess() || TextUtils.isEmpty(token.getAccessToken())) {
                        int code = OauthTokenResponse.ERROR_BAD_CREDENTIALS.equals(token.getError())
                                ? SmsLogin.ResponseValue.ERROR_WRONG_SMS_CODE : SmsLogin.ResponseValue.ERROR_UNKNOWN;
                        return new SmsLogin.ResponseValue(false, code, errorOf(token));
                    }
                    SetLoginConfig.RequestValues values = new SetLoginConfig.RequestValues(token.getAccessToken(),
                            token.getRefreshToken(), token.getUhomeAccessToken(), token.getUhomeUserId());
                    // Stamping the time the tokens arrive lets the expiry be counted from this
                    // moment; a timeout of "7200" becomes expiresIn 7200L, and an empty timeout
                    // leaves expiresIn unset.
                    values.setCurrentTime(System.currentTimeMillis());
                    // Long.parseLong throws NumberFormatException on a non-numeric timeout, and
                    // that exception reaches the subscriber as an error.
                    if (!TextUtils.isEmpty(token.getTimeout())) {
                        values.setExpiresIn(Long.parseLong(token.getTimeout()));
                    }
                    // The login config is stored before the user domain is signed in, and both
                    // happen before the account is read back below.
                    new SetLoginConfig(this).executeUseCase(values);
                    signInUserDomain(token);
                    // The phone used to sign in is written onto the account, and setUser persists
                    // it so the number survives a restart.
                    Account account = getAccount();
                    account.setPhone(requestValues.getPhone());
                    setUser(getUser());
                    return new SmsLogin.ResponseValue(true, SmsLogin.ResponseValue.ERROR_NONE, "ERROR_NONE", account);
                });
    }

    /**
     * Same token handling as loginBySmsCode, over the user center's password connection; the
     * captcha token and answer go along once the server has asked for a captcha.
     */
    @Override
    public Observable<Login.ResponseValue> loginByPassword(Login.RequestValues requestValues) {
        // Passing null as the connection selects the user center's default password login; the
        // username goes where the SMS login puts the phone.
        UserCenterConfig config = UserCenterConfig.getInstance();
        return userCenterApi().login(config.getClientId(), config.getClientSecret(), GRANT_TYPE_PASSWORD,
                null, requestValues.getUsername(), requestValues.getPassword(), null,
                config.getUhomeClientId(), config.getUhomeAppId(), config.getUhomeSign(),
                requestValues.getCaptchaToken(), requestValues.getCaptchaAnswer())
                .map(response -> {
                    OauthTokenResponse token = body(response, OauthTokenResponse.class);
                    if (!token.isSuccess() || TextUtils.isEmpty(token.getAccessToken())) {
                        // Bad credentials, unknown user name, captcha demands and a locked account
                        // each get their own code; any other error stays ERROR_UNKNOWN.
                        String error = token.getError();
                        int code = Login.ResponseValue.ERROR_UNKNOWN;
                        if (OauthTokenResponse.ERROR_BAD_CREDENTIALS.equals(error)) {
                            code = Login.ResponseValue.ERROR_WRONG_PASSWORD;
                        } else if (OauthTokenResponse.ERROR_USER_NAME_NOT_FOUND.equals(error)) {
                            code = Login.ResponseValue.ERROR_UNREGISTERED;
                        } else if (OauthTokenResponse.ERROR_CAPTCHA_REQUIRED.equals(error)) {
                            // Asked again after an answer was sent: the answer was wrong.
                            code = TextUtils.isEmpty(requestValues.getCaptchaAnswer())
                                    ? Login.ResponseValue.ERROR_CAPTCHA_REQUIRED : Login.ResponseValue.ERROR_WRONG_CAPTCHA;
                        } else if (OauthTokenResponse.ERROR_ACCOUNT_LOCKED.equals(error)) {
                            code = Login.ResponseValue.ERROR_ACCOUNT_LOCKED;
                        }
                        // The failure result carries any captcha token and image from the answer,
                        // so the next attempt can show that captcha and send its answer.
                        return new Login.ResponseValue(false, code, errorOf(token))
                                .withCaptcha(token.getCaptchaToken(), token.getCaptchaImage());
                    }
                    SetLoginConfig.RequestValues values = new SetLoginConfig.RequestValues(token.getAccessToken(),
                            token.getRefreshToken(), token.getUhomeAccessToken(), token.getUhomeUserId());
                    values.setCurrentTime(System.currentTimeMillis());
                    if (!TextUtils.isEmpty(token.getTimeout())) {
                        values.setExpiresIn(Long.parseLong(token.getTimeout()));
                    }
                    new SetLoginConfig(this).executeUseCase(values);
                    signInUserDomain(token);
                    return new Login.ResponseValue(true, Login.ResponseValue.ERROR_NONE, "ERROR_NONE", getAccount());
                });
    }

    /**
     * Signs the app in (the user domain) with the tokens of a login here, as the user plugin's
     * updateOauthDataForUser does for the H5 login.
     */
    private static void signInUserDomain(OauthTokenResponse token) {
        // Copies seven token fields into AuthDataArgs; the timeout is passed on as the server's
        // string, unlike SetLoginConfig, which gets it as a parsed long.
        AuthDataArgs args = new AuthDataArgs();
        args.setAccessToken(token.getAccessToken());
        args.setRefreshToken(token.getRefreshToken());
        args.setUHomeToken(token.getUhomeAccessToken());
        args.setUHomeUserId(token.getUhomeUserId());
        args.setExpirationInSeconds(token.getTimeout());
        args.setTokenType(token.getTokenType());
        args.setScope(token.getScope());
        UpUserDomainInjection.provideUserDomain().setAuthData(args);
    }

    /**
     * The two occupied-number errors (occupied and exist) both map to ERROR_BAD_PHONE; expired and
     * mismatched codes get their own codes, and any other error is ERROR_UNKNOWN.
     */
    @Override
    public Observable<BindMobile.ResponseValue> bindMobile(BindMobile.RequestValues requestValues) {
        return userCenterApi().bindPhone(new BindPhoneRequest(requestValues.getUserId(), requestValues.getMobile(),
                requestValues.getCode()))
                .map(response -> {
                    BindPhoneResponse result = body(response, BindPhoneResponse.class);
                    if (result.getIsSuccess()) {
                        return new BindMobile.ResponseValue(true, BindMobile.ResponseValue.ERROR_NONE, "ERROR_NONE");
                    }
                    String error = result.getError();
                    int code = BindMobile.ResponseValue.ERROR_UNKNOWN;
                    if (BindPhoneResponse.ERROR_VERIFICATION_CODE_EXPIRE.equals(error)) {
                        code = BindMobile.ResponseValue.ERROR_CODE_EXPIRE;
                    } else if (BindPhoneResponse.ERROR_VERIFICATION_CODE_NOT_MATCH.equals(error)) {
                        code = BindMobile.ResponseValue.ERROR_CODE_WRONG;
                    } else if (BindPhoneResponse.ERROR_MOBILE_OCCUPIED.equals(error)
                            || BindPhoneResponse.ERROR_MOBILE_EXIST.equals(error)) {
                        code = BindMobile.ResponseValue.ERROR_BAD_PHONE;
                    }
                    return new BindMobile.ResponseValue(false, code, errorOf(result));
                });
    }

    /**
     * Sends only the phone number; a refusal becomes an IllegalStateException with errorOf's text
     * instead of a coded result.
     */
    @Override
    public Observable<com.galdarix.uhome.uplus.base.Void> sendResetPasswordSmsCode(String phone) {
        return userCenterApi().resetPassword(new ResetPasswordRequest(phone))
                .map(response -> {
                    ResetPasswordResponse result = body(response, ResetPasswordResponse.class);
                    if (!result.getIsSuccess()) {
                        throw new IllegalStateException(errorOf(result));
                    }
                    return new com.galdarix.uhome.uplus.base.Void();
                });
    }

    /**
     * Errors are compared with literal strings here; any error other than the four listed,
     * including a null error, stays ERROR_SERVER, and no message text is passed on.
     */
    @Override
    public Observable<ModifyPassword.ResponseValue> updatePassword(ModifyPassword.RequestValues requestValues) {
        return userCenterApi().updatePassword(new UpdatePasswordRequest(requestValues.getOldPassword(),
                requestValues.getNewPassword()))
                .map(response -> {
                    UpdatePasswordResponse result = body(response, UpdatePasswordResponse.class);
                    if (result.getIsSuccess()) {
                        return new ModifyPassword.ResponseValue(true, ModifyPassword.ResponseValue.ERROR_NONE);
                    }
                    String error = result.getError();
                    int code = ModifyPassword.ResponseValue.ERROR_SERVER;
                    if ("invalid_password".equals(error)) {
                        code = ModifyPassword.ResponseValue.ERROR_INVALID_NEW_PASSWORD;
                    } else if ("bad_credentials".equals(error)) {
                        code = ModifyPassword.ResponseValue.ERROR_OLD_PASSWORD_NOT_MATCH;
                    } else if ("invalid_token".equals(error)) {
                        code = ModifyPassword.ResponseValue.ERROR_INVALID_TOKEN;
                    } else if ("unauthorized".equals(error)) {
                        code = ModifyPassword.ResponseValue.ERROR_UNAUTHORIZED;
                    }
                    return new ModifyPassword.ResponseValue(false, code);
                });
    }

    /**
     * Sends one changed field of the current user; on success the field is kept in the stored
     * user through apply.
     */
    private Observable<Boolean> updateCurrentUser(Consumer<UpdateUserRequest> fill, Consumer<User> apply) {
        // The request is addressed by the current account's id; with no account the stream ends in
        // getCurrentAccount's NullPointerException and no request is sent.
        return getCurrentAccount().flatMap(account -> {
            UpdateUserRequest request = new UpdateUserRequest(account.getId());
            fill.accept(request);
            return userCenterApi().updateUser(request);
        }).map(response -> {
            UpdateUserResponse result = body(response, UpdateUserResponse.class);
            // A refusal emits false instead of an error, so the wrappers below can turn it into an
            // ERROR_UNKNOWN result; transport or HTTP failures from body still arrive as errors.
            if (!result.getIsSuccess()) {
                return false;
            }
            // The cached user changes only after the server accepts, and setUser persists it, so
            // the stored profile never shows a change the server refused.
            User user = getUser();
            apply.accept(user);
            setUser(user);
            return true;
        });
    }

    /**
     * Unlike the other edit methods, this one builds each outcome in full: a success with
     * ERROR_NONE, or a failure with ERROR_UNKNOWN and the text "ERROR_UNKNOWN".
     */
    @Override
    public Observable<EditBirthdayOfCurrentUser.ResponseValue> updateBirthdayOfCurrentUser(EditBirthdayOfCurrentUser.RequestValues requestValues) {
        return updateCurrentUser(r -> r.setBirthday(requestValues.getBirthday()), u -> u.setBirthday(requestValues.getBirthday()))
                .map(ok -> ok ? new EditBirthdayOfCurrentUser.ResponseValue(true, EditBirthdayOfCurrentUser.ResponseValue.ERROR_NONE, "ERROR_NONE")
                        : new EditBirthdayOfCurrentUser.ResponseValue(false, EditBirthdayOfCurrentUser.ResponseValue.ERROR_UNKNOWN, "ERROR_UNKNOWN"));
    }

    /**
     * The request gets the height as given, while the stored user keeps it as text, so a height of
     * 175 is stored as "175".
     */
    @Override
    public Observable<EditHeightOfCurrentUser.ResponseValue> updateHeightOfCurrentUser(EditHeightOfCurrentUser.RequestValues requestValues) {
        return updateCurrentUser(r -> r.setHeight(requestValues.getHeight()), u -> u.setHeight(String.valueOf(requestValues.getHeight())))
                .map(ok -> new EditHeightOfCurrentUser.ResponseValue(ok, ok ? EditHeightOfCurrentUser.ResponseValue.ERROR_NONE
                        : EditHeightOfCurrentUser.ResponseValue.ERROR_UNKNOWN, ok ? "ERROR_NONE" : "ERROR_UNKNOWN"));
    }

    @Override
    public Observable<EditWeightOfCurrentUser.ResponseValue> updateWeightOfCurrentUser(EditWeightOfCurrentUser.RequestValues requestValues) {
        return updateCurrentUser(r -> r.setWeight(requestValues.getWeight()), u -> u.setWeight(String.valueOf(requestValues.getWeight())))
                .map(ok -> new EditWeightOfCurrentUser.ResponseValue(ok, ok ? EditWeightOfCurrentUser.ResponseValue.ERROR_NONE
                        : EditWeightOfCurrentUser.ResponseValue.ERROR_UNKNOWN, ok ? "ERROR_NONE" : "ERROR_UNKNOWN"));
    }

    /**
     * A throwaway request converts isMarried into the form it sends, so the stored user receives
     * the same value through getIsMarriedValue that the server was sent.
     */
    @Override
    public Observable<EditIsMarriedOfCurrentUser.ResponseValue> updateIsMarriedOfCurrentUser(Boolean isMarried) {
        // Built outside the lambdas only to do the conversion; this object is never sent, as
        // updateCurrentUser fills a new request of its own.
        UpdateUserRequest sent = new UpdateUserRequest();
        sent.setIsMarried(isMarried);
        return updateCurrentUser(r -> r.setIsMarried(isMarried), u -> u.setIsMarried(sent.getIsMarriedValue()))
                .map(ok -> new EditIsMarriedOfCurrentUser.ResponseValue(ok, ok ? EditIsMarriedOfCurrentUser.ResponseValue.ERROR_NONE
                        : EditIsMarriedOfCurrentUser.ResponseValue.ERROR_UNKNOWN, ok ? "ERROR_NONE" : "ERROR_UNKNOWN"));
    }

    /**
     * Same throwaway-request conversion as updateIsMarriedOfCurrentUser, here turning the
     * EducationLevel into the value kept on the user.
     */
    @Override
    public Observable<EditEducationLevelOfCurrentUser.ResponseValue> updateEducationLevelOfCurrentUser(EducationLevel educationLevel) {
        UpdateUserRequest sent = new UpdateUserRequest();
        sent.setEducationLevel(educationLevel);
        return updateCurrentUser(r -> r.setEducationLevel(educationLevel), u -> u.setEducationLevel(sent.getEducationLevelValue()))
                .map(ok -> new EditEducationLevelOfCurrentUser.ResponseValue(ok, ok ? EditEducationLevelOfCurrentUser.ResponseValue.ERROR_NONE
                        : EditEducationLevelOfCurrentUser.ResponseValue.ERROR_UNKNOWN, ok ? "ERROR_NONE" : "ERROR_UNKNOWN"));
    }

    /**
     * Same conversion again: getFamilyIncomeValue gives the form of the income that is stored on
     * the user.
     */
    @Override
    public Observable<EditFamilyIncomeOfCurrentUser.ResponseValue> updateFamilyIncomeOfCurrentUser(FamilyIncome familyIncome) {
        UpdateUserRequest sent = new UpdateUserRequest();
        sent.setFamilyIncome(familyIncome);
        return updateCurrentUser(r -> r.setFamilyIncome(familyIncome), u -> u.setFamilyIncome(sent.getFamilyIncomeValue()))
                .map(ok -> new EditFamilyIncomeOfCurrentUser.ResponseValue(ok, ok ? EditFamilyIncomeOfCurrentUser.ResponseValue.ERROR_NONE
                        : EditFamilyIncomeOfCurrentUser.ResponseValue.ERROR_UNKNOWN, ok ? "ERROR_NONE" : "ERROR_UNKNOWN"));
    }

    /**
     * The family size is stored through getFamilyPeopleCountValue, the people-count form the
     * request derives from the FamilySize.
     */
    @Override
    public Observable<EditFamilySizeOfCurrentUser.ResponseValue> updateFamilySizeOfCurrentUser(FamilySize familySize) {
        UpdateUserRequest sent = new UpdateUserRequest();
        sent.setFamilySize(familySize);
        return updateCurrentUser(r -> r.setFamilySize(familySize), u -> u.setFamilySize(sent.getFamilyPeopleCountValue()))
                .map(ok -> new EditFamilySizeOfCurrentUser.ResponseValue(ok, ok ? EditFamilySizeOfCurrentUser.ResponseValue.ERROR_NONE
                        : EditFamilySizeOfCurrentUser.ResponseValue.ERROR_UNKNOWN, ok ? "ERROR_NONE" : "ERROR_UNKNOWN"));
    }

    /**
     * Fetches the address list and also replaces the list cached on the user, persisting it; a
     * refusal becomes an IllegalStateException with errorOf's text.
     */
    @Override
    public Observable<List<AddressInfo>> getAddressList() {
        return userCenterApi().getAddressList()
                .map(response -> {
                    GetAddressListResponse result = body(response, GetAddressListResponse.class);
                    if (!result.getIsSuccess()) {
                        throw new IllegalStateException(errorOf(result));
                    }
                    List<AddressInfo> list = new ArrayList<>();
                    // A missing list from the server gives an empty list, which is then cached on
                    // the user as well.
                    if (result.getAddressList() != null) {
                        for (UserAddress address : result.getAddressList()) {
                            list.add(address.toAddressInfo());
                        }
                    }
                    User user = getUser();
                    user.setDeliveryAddressList(list);
                    setUser(user);
                    return list;
                });
    }

    /**
     * Emits the new address's id; the nested getAddressList also refreshes the cached list as a
     * side effect.
     */
    @Override
    public Observable<String> addAddress(AddressInfo addressInfo) {
        return userCenterApi().addAddress(new AddAddressRequest(addressInfo))
                .flatMap(response -> {
                    AddAddressResponse result = body(response, AddAddressResponse.class);
                    if (!result.getIsSuccess()) {
                        throw new IllegalStateException(errorOf(result));
                    }
                    // The answer carries no id: it is read from the refreshed list.
                    return getAddressList().map(list -> {
                        // The match uses name, phone and address only, and the first match in list
                        // order wins, so an earlier entry with the same three fields yields that
                        // entry's id.
                        for (AddressInfo info : list) {
                            if (TextUtils.equals(info.getName(), addressInfo.getName())
                                    && TextUtils.equals(info.getPhone(), addressInfo.getPhone())
                                    && TextUtils.equals(info.getAddress(), addressInfo.getAddress())) {
                                return info.getId();
                            }
                        }
                        throw new IllegalStateException("The added address is not in the list");
                    });
                });
    }

    /**
     * After the server accepts, the emitted value is the refreshed list from getAddressList, which
     * also updates the cached user.
     */
    @Override
    public Observable<List<AddressInfo>> updateAddress(AddressInfo addressInfo) {
        return userCenterApi().updateAddress(addressInfo.getId(), new UpdateAddressRequest(addressInfo))
                .flatMap(response -> {
                    UpdateAddressResponse result = body(response, UpdateAddressResponse.class);
                    if (!result.getIsSuccess()) {
                        throw new IllegalStateException(errorOf(result));
                    }
                    return getAddressList();
                });
    }

    /**
     * Only the server is changed; the address list stored on the user stays as it was until
     * getAddressList runs again.
     */
    @Override
    public Observable<com.galdarix.uhome.uplus.base.Void> deleteAddress(String addressId) {
        return userCenterApi().removeAddress(addressId)
                .map(response -> {
                    RemoveAddressResponse result = body(response, RemoveAddressResponse.class);
                    if (!result.getIsSuccess()) {
                        throw new IllegalStateException(errorOf(result));
                    }
                    return new com.galdarix.uhome.uplus.base.Void();
                });
    }

    /**
     * The user center returns the newest records; count and index page through them here.
     */
    @Override
    public Observable<List<UserTerminal>> getUserTerminalLoginRcds(GetUserTerminal.RequestValues requestValues) {
        return userCenterApi().getUserTerminals()
                .map(response -> {
                    UserTerminalResponse result = body(response, UserTerminalResponse.class);
                    if (!result.getIsSuccess()) {
                        throw new IllegalStateException(errorOf(result));
                    }
                    List<UserTerminal> list = new ArrayList<>();
                    List<UserTerminalResponse.Terminal> terminals = result.getTerminalList();
                    if (terminals != null) {
                        // Negative index or count are treated as 0; index 2 with count 10 gives
                        // from 20 and to min(size, 30), so 25 records yield items 20 to 24, while
                        // 15 records leave from above to and return an empty list.
                        int from = Math.max(0, requestValues.getIndex()) * Math.max(0, requestValues.getCount());
                        int to = Math.min(terminals.size(), from + Math.max(0, requestValues.getCount()));
                        for (int i = from; i < to; i++) {
                            UserTerminalResponse.Terminal terminal = terminals.get(i);
                            list.add(new UserTerminal(terminal.getUserName(), terminal.getClientName(),
                                    terminal.getActionTime()));
                        }
                    }
                    return list;
                });
    }

    /**
     * An absent or empty entry gives null; a config stored as null is saved as "null", which Gson
     * also reads back as null.
     */
    @Override
    public LoginConfig getLoginConfig() {
        String json = UpPreference.getInstance("user").getString(PREF_KEY_LOGIN_CONFIG);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, LoginConfig.class);
    }

    /**
     * Overwrites the whole stored config with its JSON form; SetLoginConfig, run after each login
     * here, hands this repository its config.
     */
    @Override
    public void setLoginConfig(LoginConfig loginConfig) {
        UpPreference.getInstance("user").putString(PREF_KEY_LOGIN_CONFIG, new Gson().toJson(loginConfig));
    }

    /**
     * Returns null when nothing has been saved yet; callers that change the history create or skip
     * it accordingly.
     */
    @Override
    public GetLoginHistory.ResponseValue getLoginHistory() {
        String json = UpPreference.getInstance("user").getString(PREF_KEY_LOGIN_HISTORY);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, GetLoginHistory.ResponseValue.class);
    }

    /**
     * Keeps each account once per list, newest first: a password history of [b, a] becomes [a, b]
     * after a login as a, with a's time reset to now; SMS and password logins use separate lists.
     */
    @Override
    public void updateLoginHistory(String account, boolean isSmsCodeLogin) {
        GetLoginHistory.ResponseValue history = getLoginHistory();
        if (history == null) {
            history = new GetLoginHistory.ResponseValue();
        }
        List<GetLoginHistory.Item> items = isSmsCodeLogin ? history.getSmsCodeLoginHistoryList()
                : history.getPasswordLoginHistoryList();
        removeItem(items, account);
        items.add(0, new GetLoginHistory.Item(account, System.currentTimeMillis()));
        saveLoginHistory(history);
    }

    /**
     * With no stored history there is nothing to remove, so the method returns without writing
     * anything.
     */
    @Override
    public void removeLoginHistoryItem(RemoveLoginHistoryItem.RequestValues requestValues) {
        GetLoginHistory.ResponseValue history = getLoginHistory();
        if (history == null) {
            return;
        }
        removeItem(requestValues.isSmsCodeLogin() ? history.getSmsCodeLoginHistoryList()
                : history.getPasswordLoginHistoryList(), requestValues.getAccount());
        saveLoginHistory(history);
    }

    private static void removeItem(List<GetLoginHistory.Item> items, String account) {
        // Removing through the iterator lets every entry with the matching name go in one pass
        // without a ConcurrentModificationException; TextUtils.equals treats two nulls as equal.
        Iterator<GetLoginHistory.Item> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getName(), account)) {
                iterator.remove();
            }
        }
    }

    /**
     * Rewrites the whole history object, both lists together, under one key.
     */
    private void saveLoginHistory(GetLoginHistory.ResponseValue history) {
        UpPreference.getInstance("user").putString(PREF_KEY_LOGIN_HISTORY, new Gson().toJson(history));
    }

    /**
     * The JVM initialises this class once, on first access from getInstance, under its
     * class-initialisation lock, so concurrent first calls all receive the same instance.
     */
    private static class SingletonHolder {
        static UserRepository instance = new UserRepository();
    }
}
