package com.galdarix.uhome.uplus.user.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.data.net.AppServerApi;
import com.galdarix.uhome.uplus.user.data.net.FindUserByPhoneRequest;
import com.galdarix.uhome.uplus.user.data.net.LoginRecordRequest;
import com.galdarix.uhome.uplus.user.domain.FindUserByPhone;
import com.galdarix.uhome.uplus.user.domain.LoadUserSwitchListOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.UploadLoginRecord;
import com.galdarix.uhome.uplus.user.domain.UserDataSource;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;

import io.reactivex.Observable;

public class UserRepository implements UserDataSource {

    /**
     * The preference key comes from the class name, so renaming the class orphans the stored user.
     */
    private static final String PREF_KEY_PREFIX = UserRepository.class.getSimpleName();

    private static final String PREF_KEY_USER = PREF_KEY_PREFIX + ".user";

    private AppServerApi appServerApi = UserInjection.provideAppServerApi();

    private UserNoDisturb currentUserNoDisturb;

    public static UserDataSource getInstance() {
        return SingletonHolder.instance;
    }

    private UserRepository() {
    }

    private User user;

    @Override
    public Account getAccount() {
        Account account = null;
        User user = getUser();
        // This returns null when the stored user has no account.
        if (user != null && user.getAccount() != null) {
            account = user.getAccount();
        }
        return account;
    }

    @Override
    public User getUser() {
        // The user is loaded from preferences lazily, on first access.
        if (user == null) {
            initUser();
        }
        return user;
    }

    @Override
    public void setUser(User user) {
        this.user = user;
        String gsonUser = new Gson().toJson(this.user);
        UpPreference.getInstance("user").putString(PREF_KEY_USER, gsonUser);
    }

    @Override
    public void initUser() {
        String gsonUser = UpPreference.getInstance("user").getString(PREF_KEY_USER);
        // Gson serializes a null user as the text "null", so setUser(null) stores that string; all
        // three cases load as an empty user with a blank Account.
        if (gsonUser == null || TextUtils.isEmpty(gsonUser) || TextUtils.equals("null", gsonUser)) {
            user = new User(new Account());
        } else {
            user = (new Gson()).fromJson(gsonUser, User.class);
        }
    }

    @Override
    public Observable<Account> getCurrentAccount() {
        Account currentAccount = getAccount();
        return currentAccount == null ? Observable.error(new NullPointerException("The currentAccount is null !"))
                : Observable.just(currentAccount);
    }

    @Override
    public Observable<User> getCurrentUser() {
        User currentUser = getUser();
        return currentUser == null ? Observable.error(new NullPointerException("The currentUser is null !"))
                : Observable.just(currentUser);
    }

    @Override
    public Observable<User> findUserByPhone(FindUserByPhone.RequestValues request) {
        return appServerApi.findUserByPhone(new FindUserByPhoneRequest(request.getPhone()))
                .map(response -> {
                    if (!response.isSuccess()) {
                        // A non-success response becomes onError carrying the server's retCode and
                        // retInfo.
                        throw new IllegalArgumentException(String.format("Bad request, retCode = %s, retInfo = %s",
                                response.getRetCode(), response.getRetInfo()));
                    }
                    return response.toUser();
                });
    }

    @Override
    public Observable<UploadLoginRecord.ResponseValues> uploadLoginRecord(String userId, String token) {
        return appServerApi.uploadLoginRecord(new LoginRecordRequest(userId, token))
                .map(commonResponse -> {
                    UploadLoginRecord.ErrorCode errorCode = UploadLoginRecord.ErrorCode.SUCCESS;
                    // The return code is compared as a string and only changes the error code. The
                    // success flag still comes from the response.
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
                    currentUserNoDisturb = noDisturbResponse.getData();
                    //后台返回的值有可能是null
                    if (currentUserNoDisturb.getStartTime() == null || currentUserNoDisturb.getEndTime() == null) {
                        currentUserNoDisturb.setStartTime("00:00:00");
                        currentUserNoDisturb.setEndTime("23:59:00");
                    }
                    return currentUserNoDisturb;
                });
    }

    @Override
    public Observable<UserNoDisturb> getCurrentUserNoDisturb() {
        // Before any fetch or save, this returns a local default with status 0 and a full-day
        // window. The default is never sent to the server.
        if (currentUserNoDisturb == null) {
            currentUserNoDisturb = new UserNoDisturb();
            currentUserNoDisturb.setStatus(0);
            currentUserNoDisturb.setStartTime("00:00:00");
            currentUserNoDisturb.setEndTime("23:59:00");
        }
        return Observable.just(currentUserNoDisturb);
    }

    @Override
    public Observable<com.galdarix.uhome.uplus.base.Void> setUserNoDisturb(@NonNull UserNoDisturb nodisturb) {
        return appServerApi.saveUserNoDisturb(nodisturb)
                .map(commonResponse -> {
                    // The cache is updated only after the server accepts the change, so a failed
                    // save leaves the previous settings in place.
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
        // blockingSingle waits on the calling thread. If there is no account, the
        // NullPointerException is thrown here, before any Observable is returned.
        return appServerApi.loadUserSwitchList(getCurrentAccount().blockingSingle().getId())
                .flatMap(myResponse  -> {
                            if (!myResponse .isSuccess()) {
                                // A server failure is emitted as a normal value with success false
                                // and code 1, not as an error, so subscribers must check the flag.
                                return Observable.just(new LoadUserSwitchListOfCurrentUser.ResponseValue(
                                        false,
                                        1,
                                        myResponse .getRetCode() + ":" + myResponse .getRetInfo()));
                            } else {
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
     * The holder class defers creating the instance until the first getInstance call, and class
     * loading makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static UserRepository instance = new UserRepository();
    }
}
