package com.galdarix.uhome.uplus.user.domain;

import android.support.annotation.NonNull;

import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;

import io.reactivex.Observable;

/**
 * 数据接口
 */
public interface UserDataSource {
    Observable<User> getCurrentUser();

    Observable<UserNoDisturb> getCurrentUserNoDisturb();

    Observable<UserNoDisturb> getUserNoDisturb();

    /**
     * The setting must not be null.
     */
    Observable<com.galdarix.uhome.uplus.base.Void> setUserNoDisturb(@NonNull UserNoDisturb noDisturb);

    Observable<Account> getCurrentAccount();

    Observable<User> findUserByPhone(FindUserByPhone.RequestValues request);

    Observable<LoadUserSwitchListOfCurrentUser.ResponseValue> loadUserSwitchListOfCurrentUser();

    Observable<UploadLoginRecord.ResponseValues> uploadLoginRecord(String userId, String token);

    /**
     * Synchronous counterpart of getCurrentUser.
     */
    User getUser();

    void initUser();

    /**
     * Logout passes null here to clear the saved account.
     */
    void setUser(User user);
    Account getAccount();
}
