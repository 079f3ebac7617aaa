package com.galdarix.uhome.uplus.user.domain;

import android.support.annotation.NonNull;

import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;
import com.galdarix.uhome.uplus.user.domain.model.EducationLevel;
import com.galdarix.uhome.uplus.user.domain.model.FamilyIncome;
import com.galdarix.uhome.uplus.user.domain.model.FamilySize;
import com.galdarix.uhome.uplus.user.domain.model.LoginConfig;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;
import com.galdarix.uhome.uplus.user.domain.model.UserTerminal;

import io.reactivex.Observable;

import java.util.List;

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

    /**
     * Fetches the signed-in user from the user center and keeps it as the current user.
     */
    Observable<User> loadCurrentUser();

    Observable<GetCaptcha.ResponseValue> getCaptcha();

    Observable<Register.ResponseValue> register(Register.RequestValues requestValues);

    Observable<SendRegisterSmsCode.ResponseValue> sendRegisterSmsCode(SendRegisterSmsCode.RequestValues requestValues);

    Observable<SendLoginSmsCode.ResponseValue> sendLoginSmsCode(SendLoginSmsCode.RequestValues requestValues);

    Observable<SendBindSmsCode.ResponseValue> sendBindSmsCode(SendBindSmsCode.RequestValues requestValues);

    Observable<SmsLogin.ResponseValue> loginBySmsCode(SmsLogin.RequestValues requestValues);

    /**
     * Password login (with the captcha answer once the server asks for one); keeps the tokens as
     * the login config on success.
     */
    Observable<Login.ResponseValue> loginByPassword(Login.RequestValues requestValues);

    Observable<BindMobile.ResponseValue> bindMobile(BindMobile.RequestValues requestValues);

    Observable<com.galdarix.uhome.uplus.base.Void> sendResetPasswordSmsCode(String phone);

    Observable<ModifyPassword.ResponseValue> updatePassword(ModifyPassword.RequestValues requestValues);

    Observable<EditBirthdayOfCurrentUser.ResponseValue> updateBirthdayOfCurrentUser(EditBirthdayOfCurrentUser.RequestValues requestValues);

    Observable<EditHeightOfCurrentUser.ResponseValue> updateHeightOfCurrentUser(EditHeightOfCurrentUser.RequestValues requestValues);

    Observable<EditWeightOfCurrentUser.ResponseValue> updateWeightOfCurrentUser(EditWeightOfCurrentUser.RequestValues requestValues);

    Observable<EditIsMarriedOfCurrentUser.ResponseValue> updateIsMarriedOfCurrentUser(Boolean isMarried);

    Observable<EditEducationLevelOfCurrentUser.ResponseValue> updateEducationLevelOfCurrentUser(EducationLevel educationLevel);

    Observable<EditFamilyIncomeOfCurrentUser.ResponseValue> updateFamilyIncomeOfCurrentUser(FamilyIncome familyIncome);

    Observable<EditFamilySizeOfCurrentUser.ResponseValue> updateFamilySizeOfCurrentUser(FamilySize familySize);

    Observable<List<AddressInfo>> getAddressList();

    /**
     * Emits the id the server gave the new address.
     */
    Observable<String> addAddress(AddressInfo addressInfo);

    /**
     * Emits the address list as it stands after the update.
     */
    Observable<List<AddressInfo>> updateAddress(AddressInfo addressInfo);

    Observable<com.galdarix.uhome.uplus.base.Void> deleteAddress(String addressId);

    Observable<List<UserTerminal>> getUserTerminalLoginRcds(GetUserTerminal.RequestValues requestValues);

    /**
     * Local login settings; null until first saved.
     */
    LoginConfig getLoginConfig();

    void setLoginConfig(LoginConfig loginConfig);

    /**
     * Local history of accounts that logged in, one list per login kind; null when none is saved.
     */
    GetLoginHistory.ResponseValue getLoginHistory();

    /**
     * Moves the account to the top of its list with the current time.
     */
    void updateLoginHistory(String account, boolean isSmsCodeLogin);

    void removeLoginHistoryItem(RemoveLoginHistoryItem.RequestValues requestValues);
}
