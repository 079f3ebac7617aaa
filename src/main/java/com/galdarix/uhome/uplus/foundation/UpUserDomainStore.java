/*
 * Keeps the user domain's in-memory state and its persistent parts. Auth data is stored as JSON in
 * a private SharedPreferences file, next to the last login account and time, and loadCache reads
 * it back to set the login state. Families are FamilyImpl objects reused across updates by id.
 * Devices live in a DeviceStoreImpl backed by UpUserDomainCache. A User is built lazily and only
 * while logged in. Mutable fields are volatile or atomic references, so other threads read the
 * latest values. clearUserData resets everything except the last login info.
 */
package com.galdarix.uhome.uplus.foundation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.foundation.cache.UpUserDomainCache;
import com.galdarix.uhome.uplus.foundation.device.DeviceFilter;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.entity.impl.FamilyImpl;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.store.impl.DeviceStoreImpl;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

/**
 * 用户领域的数据: 登录状态, 认证数据(持久化, 下次启动由 loadCache 恢复), 用户信息, 家庭与设备列表,
 * 以及各项刷新是否完成.
 */
public class UpUserDomainStore {
    /**
     * Preferences file name. KEY_AUTH_DATA holds the auth data JSON; the other two keys hold the
     * last account and its login time.
     */
    private static final String PREFS = "up_user_domain";
    private static final String KEY_AUTH_DATA = "auth_data";
    private static final String KEY_LAST_ACCOUNT = "last_login_account";
    private static final String KEY_LAST_TIME = "last_login_time";

    private final SharedPreferences prefs;
    /**
     * Stays LOGGED_OUT until loadCache, updateLoginStateByAuthData or a setLoginState call changes
     * it.
     */
    private final AtomicReference<UpUserLoginState> loginState = new AtomicReference<>(UpUserLoginState.LOGGED_OUT);
    private final UpUserDomainProvider provider;

    private volatile AuthData authData;
    private volatile UserInfo userInfo;
    /**
     * Always replaced as a whole and never modified in place; it starts empty rather than null, so
     * loops over it need no null check.
     */
    private volatile List<Family> familyList = Collections.emptyList();
    private final DeviceStoreImpl deviceStore;
    private volatile String currentFamilyId;
    private volatile User user;

    /**
     * Refresh completion flags; clearUserData resets all five to false.
     */
    private volatile boolean refreshUserCompleted;
    private volatile boolean refreshFamilyListCompleted;
    private volatile boolean refreshDeviceListCompleted;
    private volatile boolean inPreRefreshDeviceList;
    private volatile boolean preRefreshDeviceListComplete;
    /**
     * Holds the pending token refresh so that a newer plan, or clearUserData, can dispose it.
     */
    private final AtomicReference<Disposable> plannedRefreshTokenTask = new AtomicReference<>();

    public UpUserDomainStore(Context context, UpUserDomainProvider provider) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.provider = provider;
        // The device store gets its own persistent cache and the same provider that the families
        // and the user receive.
        this.deviceStore = new DeviceStoreImpl(new UpUserDomainCache(context), provider);
    }

    // ------------------------------------------------------------ login state and auth data

    public UpUserLoginState getLoginState() {
        return loginState.get();
    }

    public void setLoginState(UpUserLoginState state) {
        // Sets the state unconditionally, even when it is unchanged.
        UpUserDomainLog.logger().debug("setLoginState: {} -> {}", loginState.get(), state);
        loginState.set(state);
    }

    public AuthData getAuthData() {
        return authData;
    }

    /**
     * 保存新的认证数据并记下本次登录.
     */
    public void setAuthData(AuthData authData) {
        this.authData = authData;
        // A null authData clears both the field and the cached JSON but keeps the last login info.
        updateCachedAuthData(authData);
        if (authData != null) {
            // The last account is the ucUserId, and its time is the token's createTime rather than
            // the current clock.
            prefs.edit().putString(KEY_LAST_ACCOUNT, authData.getUcUserId())
                    .putLong(KEY_LAST_TIME, authData.getCreateTime()).apply();
        }
    }

    /**
     * 缺少用户中心令牌, 家电云令牌或家电云用户id的认证数据无效.
     */
    public boolean isAuthDataInvalid(AuthData authData) {
        // Only these three values are required; a missing refreshToken or expiry still counts as
        // valid here.
        return authData == null || TextUtils.isEmpty(authData.getAccessToken())
                || TextUtils.isEmpty(authData.getUHomeToken()) || TextUtils.isEmpty(authData.getUHomeUserId());
    }

    /**
     * 有效的认证数据使状态为已登录, 无效的为未登录.
     */
    public void updateLoginStateByAuthData(AuthData authData) {
        if (isAuthDataInvalid(authData)) {
            // Invalid data changes only the state: the authData field and the cache are left as
            // they were.
            setLoginState(UpUserLoginState.LOGGED_OUT);
        } else {
            // Valid data is kept in memory only; unlike setAuthData, nothing is written to
            // preferences.
            this.authData = authData;
            setLoginState(UpUserLoginState.LOGGED_IN);
        }
    }

    public void updateCachedAuthData(AuthData authData) {
        if (authData == null) {
            // Null removes the cached entry instead of writing an empty object.
            prefs.edit().remove(KEY_AUTH_DATA).apply();
            return;
        }
        // These key names must match the ones loadCache reads back.
        JSONObject json = new JSONObject();
        try {
            json.put("accessToken", authData.getAccessToken());
            json.put("refreshToken", authData.getRefreshToken());
            json.put("uHomeToken", authData.getUHomeToken());
            json.put("uHomeUserId", authData.getUHomeUserId());
            json.put("ucUserId", authData.getUcUserId());
            json.put("expirationInSeconds", authData.getExpirationInSeconds());
            json.put("tokenType", authData.getTokenType());
            json.put("scope", authData.getScope());
            json.put("createTime", authData.getCreateTime());
            prefs.edit().putString(KEY_AUTH_DATA, json.toString()).apply();
        } catch (JSONException e) {
            // On failure nothing is written, so any previously cached JSON stays.
            UpUserDomainLog.logger().error("updateCachedAuthData failed", e);
        }
    }

    /**
     * 读出上次保存的认证数据; 有效时恢复为已登录.
     *
     * @return 是否恢复了登录
     */
    public boolean loadCache() {
        String text = prefs.getString(KEY_AUTH_DATA, null);
        if (text == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(text);
            // Absent keys read back as null, so isAuthDataInvalid rejects incomplete data. A
            // missing createTime reads as 0.
            AuthData cached = new AuthData(json.optString("accessToken", null), json.optString("refreshToken", null),
                    json.optString("uHomeToken", null), json.optString("uHomeUserId", null),
                    json.optString("ucUserId", null), json.optString("expirationInSeconds", null),
                    json.optString("tokenType", null), json.optString("scope", null), json.optLong("createTime"));
            if (isAuthDataInvalid(cached)) {
                // Invalid cached data is not removed, and the login state is left as it was.
                return false;
            }
            authData = cached;
            setLoginState(UpUserLoginState.LOGGED_IN);
            return true;
        } catch (JSONException e) {
            UpUserDomainLog.logger().error("loadCache failed", e);
            return false;
        }
    }

    public LastLoginInfo getLastLoginInfo() {
        String account = prefs.getString(KEY_LAST_ACCOUNT, null);
        // Without a saved account there is no info. If only the account was stored, the time
        // defaults to 0.
        return account == null ? null : new LastLoginInfo(account, prefs.getLong(KEY_LAST_TIME, 0L));
    }

    /**
     * 退出或令牌失效时清空用户数据并取消计划的令牌刷新(上次登录信息保留).
     */
    public void clearUserData() {
        authData = null;
        userInfo = null;
        user = null;
        familyList = Collections.emptyList();
        deviceStore.clearData();
        currentFamilyId = null;
        refreshUserCompleted = false;
        refreshFamilyListCompleted = false;
        refreshDeviceListCompleted = false;
        inPreRefreshDeviceList = false;
        preRefreshDeviceListComplete = false;
        // Any pending token refresh is disposed before the state turns LOGGED_OUT, which is the
        // last step.
        setPlannedRefreshTokenTask(null);
        prefs.edit().remove(KEY_AUTH_DATA).apply();
        setLoginState(UpUserLoginState.LOGGED_OUT);
    }

    /**
     * 记下计划的令牌刷新, 取消仍在等待的上一个.
     */
    public void setPlannedRefreshTokenTask(Disposable task) {
        // getAndSet swaps atomically, so each displaced task is returned to exactly one caller and
        // disposed once. Passing null only cancels the pending task.
        Disposable waiting = plannedRefreshTokenTask.getAndSet(task);
        if (waiting != null) {
            waiting.dispose();
        }
    }

    // ------------------------------------------------------------ user, families, devices

    /**
     * @return 已登录时的用户, 否则为null
     */
    public User getUser() {
        // The state is checked on every call, so once the state is no longer LOGGED_IN this
        // returns null, even if a User object is still held.
        if (loginState.get() != UpUserLoginState.LOGGED_IN) {
            return null;
        }
        User u = user;
        if (u == null) {
            // Double-checked creation: concurrent first calls share one UserImpl until
            // clearUserData resets the field.
            synchronized (this) {
                if (user == null) {
                    user = new com.galdarix.uhome.uplus.foundation.entity.impl.UserImpl(provider);
                }
                u = user;
            }
        }
        return u;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void updateUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * @return 新的用户信息与现有的是否一致
     */
    public boolean checkUserEqual(UserInfo newInfo) {
        UserInfo old = userInfo;
        if (old == null || newInfo == null) {
            // Two nulls count as equal; a single null does not.
            return old == newInfo;
        }
        // Nine profile fields are compared in order with null-safe List.equals; the address list
        // is not part of the comparison.
        return Arrays.asList(old.getUserId(), old.getNickname(), old.getUsername(), old.getAvatarUrl(), old.getGender(),
                old.getMobile(), old.getEmail(), old.getBirthday(), old.getGivenName())
                .equals(Arrays.asList(newInfo.getUserId(), newInfo.getNickname(), newInfo.getUsername(),
                        newInfo.getAvatarUrl(), newInfo.getGender(), newInfo.getMobile(), newInfo.getEmail(),
                        newInfo.getBirthday(), newInfo.getGivenName()));
    }

    public List<Family> getFamilyList() {
        return familyList;
    }

    /**
     * 更新家庭列表; 当前家庭不在新列表中时改为默认家庭, 没有默认家庭时为第一个.
     */
    public void updateFamilyList(List<FamilyInfo> families) {
        List<Family> updated = new ArrayList<>();
        if (families != null) {
            for (FamilyInfo info : families) {
                // An existing FamilyImpl with the same id is reused and given the new info, so
                // code holding that object sees the update. Null entries are dropped.
                Family old = info == null ? null : findFamily(info.getFamilyId());
                if (old instanceof FamilyImpl) {
                    ((FamilyImpl) old).setInfo(info);
                    updated.add(old);
                } else if (info != null) {
                    updated.add(new FamilyImpl(provider, info));
                }
            }
        }
        familyList = updated;
        String current = currentFamilyId;
        // The current family is kept when its id is still in the new list.
        if (current != null && findFamily(current) != null) {
            return;
        }
        // Otherwise the default family is chosen, else the first one; an empty list leaves the id
        // null. For example, a current "f3" missing from [f1, f2 (default)] selects f2.
        String next = null;
        for (Family f : familyList) {
            if (f.isDefaultFamily()) {
                next = f.familyId();
                break;
            }
        }
        if (next == null && !familyList.isEmpty()) {
            next = familyList.get(0).familyId();
        }
        currentFamilyId = next;
    }

    public boolean checkFamilyEqual(List<FamilyInfo> families) {
        List<String> newIds = null;
        // The current id list is never null, so a null input always compares unequal.
        if (families != null) {
            newIds = new ArrayList<>();
            for (FamilyInfo info : families) {
                newIds.add(info == null ? null : info.getFamilyId());
            }
        }
        // Only ids are compared, in any order, so a family whose info changed but whose id did not
        // still counts as equal.
        return sameIds(familyIds(familyList), newIds);
    }

    public Family findFamily(String familyId) {
        for (Family f : familyList) {
            // TextUtils.equals is null-safe. The first match is returned, so findFamily(null) can
            // return a family whose id is null.
            if (TextUtils.equals(f.familyId(), familyId)) {
                return f;
            }
        }
        return null;
    }

    public String getCurrentFamilyId() {
        return currentFamilyId;
    }

    public void setCurrentFamilyId(String familyId) {
        currentFamilyId = familyId;
    }

    /**
     * @param filter 为null时返回全部设备
     */
    public List<Device> getDeviceList(DeviceFilter filter) {
        return deviceStore.getDeviceList(filter);
    }

    /**
     * 更新设备列表(内存与持久缓存); 已有的设备对象保留, 只换信息.
     */
    public void updateDeviceList(List<DeviceInfo> devices) {
        // Null is turned into an empty list before it reaches DeviceStoreImpl.
        deviceStore.updateDeviceList(devices == null ? Collections.<DeviceInfo>emptyList() : devices);
    }

    /**
     * @return 新的设备信息与现有的是否全部一致
     */
    public boolean checkDeviceEqual(List<DeviceInfo> devices) {
        // A null list is reported as unequal, without consulting the device store.
        return devices != null && deviceStore.checkEqual(devices);
    }

    /**
     * 用修改后的地址替换用户信息中 id 相同的地址.
     */
    public void modifyAddressById(String addrId, UserAddr userAddr) {
        UserInfo info = userInfo;
        // Without user info or an address list, nothing changes.
        if (info == null || info.getAddrList() == null) {
            return;
        }
        List<UserAddr> list = info.getAddrList();
        for (int i = 0; i < list.size(); i++) {
            // Only the first address with a matching id is replaced, in place, in the list held by
            // the current UserInfo.
            if (TextUtils.equals(list.get(i).getAddrId(), addrId)) {
                list.set(i, userAddr);
                return;
            }
        }
    }

    private static List<String> familyIds(List<Family> families) {
        List<String> ids = new ArrayList<>();
        for (Family f : families) {
            ids.add(f.familyId());
        }
        return ids;
    }

    private static boolean sameIds(List<String> a, List<String> b) {
        if (a == null || b == null) {
            // Two nulls count as equal; a single null does not.
            return a == b;
        }
        // Sorted copies make the comparison independent of order and leave the inputs untouched;
        // for example, [f2, f1] equals [f1, f2].
        List<String> x = new ArrayList<>(a);
        List<String> y = new ArrayList<>(b);
        Collections.sort(x, String.CASE_INSENSITIVE_ORDER);
        Collections.sort(y, String.CASE_INSENSITIVE_ORDER);
        return x.equals(y);
    }

    // ------------------------------------------------------------ refresh flags

    public boolean isRefreshUserCompleted() {
        return refreshUserCompleted;
    }

    /**
     * These setters are plain volatile writes with no checks; clearUserData resets each flag to
     * false.
     */
    public void setRefreshUserCompleted(boolean completed) {
        refreshUserCompleted = completed;
    }

    public boolean isRefreshFamilyListCompleted() {
        return refreshFamilyListCompleted;
    }

    public void setRefreshFamilyListCompleted(boolean completed) {
        refreshFamilyListCompleted = completed;
    }

    public boolean isRefreshDeviceListCompleted() {
        return refreshDeviceListCompleted;
    }

    public void setRefreshDeviceListCompleted(boolean completed) {
        refreshDeviceListCompleted = completed;
    }

    public boolean isInPreRefreshDeviceList() {
        return inPreRefreshDeviceList;
    }

    public void setIsInPreRefreshDeviceList(boolean inPreRefresh) {
        inPreRefreshDeviceList = inPreRefresh;
    }

    public boolean isPreRefreshDeviceListComplete() {
        return preRefreshDeviceListComplete;
    }

    public void setPreRefreshDeviceListComplete(boolean complete) {
        preRefreshDeviceListComplete = complete;
    }
}
