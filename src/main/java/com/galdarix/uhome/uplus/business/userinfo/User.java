/*
 * Holds the profile of one app user together with that user's home and device managers. Gson fills
 * most fields from JSON, and @SerializedName maps the server keys memberId, phone, avatarUrl,
 * status and memberName onto fields with other names. The transient manager and IM references are
 * skipped by serialization, but fresh and hasCheckedWakeTime are not. setUserInfoFromProtocol
 * copies a server result into the profile and picks one of two field sets by source. getAge
 * derives an age from the birthday text and caches it, destroy releases the managers, and
 * masterExitHome calls the server and on success records the returned home id in memory and in
 * shared preferences.
 */
package com.galdarix.uhome.uplus.business.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.setting.NoDisturbBean;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDUserResult;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.Calendar;

/**
 * Field initializers such as gender = 99 and maritalStatus = 99 still apply after Gson parsing,
 * because Gson builds the object through the no-arg constructor and only overwrites fields present
 * in the JSON.
 */
public class User {
    /**
     * 不是成员
     */
    public static final int STATUS_NOT_ADDED = 0;
    /**
     * 成员
     */
    public static final int STATUS_ADDED = 1;
    /**
     * 未确认
     */
    public static final int STATUS_UNCONFIRMED = 2;

    /**
     * 成员
     */
    public static final int MEMBER = 0;
    /**
     * 管理员
     */
    public static final int MANAGER = 1;

    /**
     * Besides tagging log lines, this constant is the monitor for every read and write of
     * deviceManager. A string literal is interned, so all User instances share this one lock.
     */
    private static final String TAG = "User";

    /**
     * 用户账号,来自用户系统
     */
    @SerializedName("memberId")
    private String id;

    /**
     * 家庭ID
     */
    @Deprecated
    private long homeId;

    /**
     * Filled from the JSON key "phone"; getMobile and setMobile work on this field.
     */
    @SerializedName("phone")
    private String mobile;

    /**
     * Filled from the JSON key "avatarUrl". setUserInfoFromProtocol overwrites it only for
     * open-API results.
     */
    @SerializedName("avatarUrl")
    private String avatar;

    /**
     * 家庭成员状态
     * 状态：0-非成员，1-成员，2-未确认
     */
    @SerializedName("status")
    private int homeStatus;

    /**
     * 是否是管理员
     */
    @Deprecated
    private boolean isManager;

    /**
     * 出生年月日
     */
    private String birthday;
    /**
     * 年龄
     */
    private int age;
    /**
     * 性别：0：女，1：男，99：未知，默认99
     */
    private int gender = 99;
    /**
     * 身高
     */
    private int height;
    /**
     * 体重
     */
    private int weight;
    /**
     * 第三方openid
     */
    private String openIdSpecial;
    /**
     * 第三方userToken
     */
    private String tokenSpecial;
    /**
     * 注册设备时的mac地址
     */
    private String deviceMacSpecial;
    /**
     * 账号类型
     */
    private int accTypeSpecial;
    /**
     * 免打扰设置
     */
    private NoDisturbBean noDisturb;

    /**
     * 用户名称
     */
    @SerializedName("memberName")
    private String nickName;
    /**
     * Separate from nickName, which receives the JSON key "memberName". This field is set only by
     * setName, which setUserInfoFromProtocol calls for open-API results.
     */
    private String name;
    /**
     * 添加时间
     */
    private String wakeUpTime;
    /**
     *用户设置的备注名
     */
    private String noteName;

    /**
     * 家庭列表管理
     */
    private transient HomeManager homeManager;
    /**
     * 设备列表管理
     */
    private transient DeviceManager deviceManager;

    /**
     * 用户信息是否已加载完毕
     */
    private boolean fresh = false;

    /**
     * IM
     */
    private transient IMManager im;
    /**
     *
     * 是否已经检测唤醒时间
     */
    private boolean hasCheckedWakeTime;

    /**
     * 帐户信息
     */
    private String accountStatus;

    /**
     * This field and the address, contact, education, marital, people and income fields below are
     * filled by setUserInfoFromProtocol only when the result does not come from the open API.
     */
    private String fullName;

    private String province;

    private String city;

    private int proivceId;

    private int cityId;

    private int addressAreaId;

    private String addressArea;

    private String detailAddress;

    private String secondContact;

    private int eduLevel;

    /**
     * Defaults to 99, like gender, so a value never set by the server stays distinct from 0.
     */
    private int maritalStatus = 99;

    private int peoplesId;

    private int incomeId;

    /**
     * The integral fields and addressArea are never touched by setUserInfoFromProtocol. They
     * change only through their own setters or JSON parsing.
     */
    private int integralSwitch;
    private int integralRequired;
    private int integralOther;
    private String integralMessage;

    /**
     * Gson relies on this constructor, so the defaults declared on the fields take effect for
     * parsed users.
     */
    public User() {

    }

    /**
     *
     *
     * @param homeId 初始化homeid
     */
    public User(long homeId) {
        // Stores the home id in memory only. Unlike setHomeId(Context, long), nothing is written
        // to preferences.
        this.homeId = homeId;
    }

    /**
     * Birthday, gender, height and weight are copied for either source. The two branches below are
     * exclusive, so open-API results replace avatar, name and account status, and other results
     * replace the address and profile fields. Every field outside the chosen branch keeps its
     * previous value.
     */
    public void setUserInfoFromProtocol(HDUserResult result, boolean fromOpenApi) {
        setBirthday(result.getBirthday());
        setGender(result.getGender());
        setHeight(result.getHeight());
        setWeight(result.getWeight());
        // The open-API path is the only one that updates accountStatus, which records whether a
        // login failed because of the password or because of authorization.
        if (fromOpenApi) {
            setAvatar(result.getAvatarUrl());
            setName(result.getName());
            setAccountStatus(result.getStatus());
        }
        if (!fromOpenApi) {
            setFullName(result.getFullName());
            setProvince(result.getProvince());
            setCity(result.getCity());
            setProivceId(result.getProivceId());
            setCityId(result.getCityId());
            setAddressAreaId(result.getAddressAreaId());
            setDetailAddress(result.getDetailAddress());
            setSecondContact(result.getSecondContact());
            setEduLevel(result.getEduLevel());
            setMaritalStatus(result.getMaritalStatus());
            setPeoplesId(result.getPeoplesId());
            setIncomeId(result.getIncomeId());
        }
    }

    /**********************
     * 用户信息
     ***********************/

    /**
     * 用户id
     *
     * @return
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 弃用
     * @return
     */
    @Deprecated
    public long getHomeId() {
        return homeId;
    }

    /**
     * 设置homeId
     *
     * @param homeId 设置当前的家庭id
     */
    public void setHomeId(long homeId) {
        // Memory-only setter; the persisted "homeId" preference that UserUtil.getCurrentHomeId
        // reads is left unchanged.
        this.homeId = homeId;
    }

    /**
     * 获取手机号
     *
     * @return
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * #头像URL
     *
     * @return
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 状态：0-非成员，1-成员，2-未确认
     *
     * @return
     */
    public int getHomeStatus() {
        return homeStatus;
    }

    public void setHomeStatus(int status) {
        this.homeStatus = status;
    }

    /**
     * 是否是管理员
     *
     * @return
     */
    @Deprecated
    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean isManager) {
        this.isManager = isManager;
    }

    /**
     * 出生年月日
     *
     * @return
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 性别：0：女，1：男，99：未知，默认99
     *
     * @return
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * 身高
     *
     * @return
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 体重
     *
     * @return
     */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * 用户名称
     * @return
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /*******************************
     * 扩展字段
     *******************************/

    /**
     * 弃用
     * 设置家庭id
     *
     * @param mContext
     * @param homeId
     */
    @Deprecated
    public void setHomeId(Context mContext, long homeId) {
        // The field is updated first and then the same value is saved under "homeId". The saved
        // value is what UserUtil.getCurrentHomeId returns, so in-memory and stored ids stay in
        // step through this method.
        this.homeId = homeId;
        PreferencesUtils.putLong(mContext, "homeId", homeId);
    }

    /**
     * 获取家庭管理器
     *
     * @return
     */
    public HomeManager getHomeManager() {
        // Not synchronized, unlike the device manager accessors; the reference is cleared in
        // destroy without holding the lock.
        return homeManager;
    }

    public void setHomeManager(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    /**
     * 获取设备管理器
     *
     * @return
     */
    public DeviceManager getDeviceManager() {
        // Takes the same monitor as setDeviceManager and destroy, so a reader never sees the
        // manager half-way through being cleared and nulled.
        synchronized (TAG) {
            return deviceManager;
        }
    }

    /**
     * 设置设备管理器
     *
     * @param deviceManager
     */
    public void setDeviceManager(DeviceManager deviceManager) {
        // Replacing the manager does not clear the old manager's device list; only destroy does
        // that.
        synchronized (TAG) {
            this.deviceManager = deviceManager;
        }
    }

    /**
     * 获取添加时间
     * @return
     */
    public String getWakeUpTime() {
        return wakeUpTime;
    }

    public void setWakeUpTime(String wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    /**
     * 获取用户设置的自己的备注名
     *
     * @return
     */
    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    /**
     * 用户是否加载完毕状态
     * @return
     *          true ：加载完毕
     *          false:不新鲜
     */
    public boolean isFresh() {
        // Only the setter changes this flag; nothing in this class sets it after loading.
        return fresh;
    }

    /**
     * 用户状态标记
     *
     * true为信息加载完毕
     * false为信息未更新或加载未完毕
     * @param fresh
     */
    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    /**
     * 帐户情况，是否是因为password导致登录失败，或者是因为授权
     *
     * @return
     */
    public String getAccountStatus() {
        return accountStatus;
    }

    /**
     * 设置帐户信息，是导致password还是授权
     *
     * @param accountStatus
     */
    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    /**
     * 当前用户是否已经检测过唤醒时间
     *
     * @return
     */
    public boolean hasCheckedWakeTime() {
        return hasCheckedWakeTime;
    }

    /**
     * 当前用户是否已经检测过唤醒时间
     *
     * @param hasCheckedWakeTime
     */
    public void setHasCheckedWakeTime(boolean hasCheckedWakeTime) {
        this.hasCheckedWakeTime = hasCheckedWakeTime;
    }

    /**
     * 获取年龄
     *
     * @return 返回-1，生日没设置
     */
    public int getAge() {
        // TextUtils.isEmpty treats null and "" alike, so a missing birthday yields -1 without
        // touching the substring below.
        if (!TextUtils.isEmpty(birthday)) {
            // Only the first four characters are read as the year. A birthday shorter than four
            // characters makes substring throw, and the catch below turns that into -1.
            String yearBir = birthday.substring(0, 4);
            try {
                int yearBirInt = Integer.parseInt(yearBir);
                int yearNow = Calendar.getInstance().get(Calendar.YEAR);
                // The age is only the difference between years. If the first four characters parse
                // to 1990, the result is the current year minus 1990 whatever the month and day,
                // so it can be one more than the exact age until the birthday passes. Text that is
                // not a number fails parseInt and gives -1.
                age = yearNow - yearBirInt;
            } catch (Exception e) {
                age = -1;
            }

        } else {
            age = -1;
        }

        // Each call recomputes the age from birthday and stores it in the field, so a value given
        // to setAge lasts only until the next getAge call.
        return age;
    }

    /**
     * 设置年龄
     */
    public void setAge(int age){
        // The stored value is replaced the next time getAge runs.
        this.age=age;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getProivceId() {
        return proivceId;
    }

    public void setProivceId(int proivceId) {
        this.proivceId = proivceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getAddressAreaId() {
        return addressAreaId;
    }

    public void setAddressAreaId(int addressAreaId) {
        this.addressAreaId = addressAreaId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getSecondContact() {
        return secondContact;
    }

    public void setSecondContact(String secondContact) {
        this.secondContact = secondContact;
    }

    public int getEduLevel() {
        return eduLevel;
    }

    public void setEduLevel(int eduLevel) {
        this.eduLevel = eduLevel;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public int getPeoplesId() {
        return peoplesId;
    }

    public void setPeoplesId(int peoplesId) {
        this.peoplesId = peoplesId;
    }

    public int getIncomeId() {
        return incomeId;
    }

    public void setIncomeId(int incomeId) {
        this.incomeId = incomeId;
    }

    public int getIntegralSwitch() {
        return integralSwitch;
    }

    public void setIntegralSwitch(int integralSwitch) {
        this.integralSwitch = integralSwitch;
    }

    public int getIntegralRequired() {
        return integralRequired;
    }

    public void setIntegralRequired(int integralRequired) {
        this.integralRequired = integralRequired;
    }

    public String getAddressArea() {
        return addressArea;
    }

    public void setAddressArea(String area) {
        this.addressArea = area;
    }

    public int getIntegralOther() {
        return integralOther;
    }

    public void setIntegralOther(int integralOther) {
        this.integralOther = integralOther;
    }

    public String getIntegralMessage() {
        return integralMessage;
    }

    public void setIntegralMessage(String integralMessage) {
        this.integralMessage = integralMessage;
    }

    /**
     * 销毁资源
     *
     */
    public void destroy() {
        // The device list is cleared before the reference is dropped, and both steps happen under
        // the shared lock so concurrent getDeviceManager calls see either the old manager or null.
        synchronized (TAG) {
            if (deviceManager != null) {
                deviceManager.clearDeviceList();
            }
            deviceManager = null;
        }

        // The home manager is only dereferenced, not cleared, and this step runs outside the lock.
        homeManager = null;
    }

    @Override
    public String toString() {
        // Lists only a subset of the fields. homeManager is included through its own toString,
        // while the address, integral and third-party fields are left out.
        return "User [id=" + id + ", homeId=" + homeId + ", mobile=" + mobile
                + ", avatar=" + avatar + ", status=" + homeStatus
                + ", isManager=" + isManager + ", birthday=" + birthday
                + ", gender=" + gender + ", height=" + height + ", weight="
                + weight + ", name=" + name + ", wakeUpTime=" + wakeUpTime
                + ", noteName=" + noteName + ", homeManager=" + homeManager
                 + "]";
    }

    private void log(String function, HDError error) {
        // Formats an HDError's code and info with the calling function's name into one debug line
        // under this class's tag.
        Log.d(TAG, function + " error code=" + error.getCode() + " error info=" + error.getInfo());
    }

    public String getOpenIdSpecial() {
        return openIdSpecial;
    }

    public void setOpenIdSpecial(String openIdSpecial) {
        this.openIdSpecial = openIdSpecial;
    }

    public String getTokenSpecial() {
        return tokenSpecial;
    }

    public void setTokenSpecial(String tokenSpecial) {
        this.tokenSpecial = tokenSpecial;
    }

    public String getDeviceMacSpecial() {
        return deviceMacSpecial;
    }

    public void setDeviceMacSpecial(String deviceMacSpecial) {
        this.deviceMacSpecial = deviceMacSpecial;
    }

    public int getAccTypeSpecial() {
        return accTypeSpecial;
    }

    public void setAccTypeSpecial(int accTypeSpecial) {
        this.accTypeSpecial = accTypeSpecial;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public NoDisturbBean getNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(NoDisturbBean noDisturb) {
        this.noDisturb = noDisturb;
    }

    /**
     * 管理员转移给 newMasterId 并退出家庭 (the older protocol's master exit): on success the server
     * answers the user's own new home, of which the user is the manager.
     */
    public void masterExitHome(final Context context, long homeId, String userId, String newMasterId,
                               final com.galdarix.uhome.uplus.business.ResultHandler<com.galdarix.uhome.uplus.data.UplusResult> handler) {
        // The server call is asynchronous, so the home id and manager flag below change only when
        // the callback runs, after this method has returned.
        com.galdarix.uhome.uplus.appserver.ASProtocol.getInstance(context).exitMasterInHome(context, homeId, userId, newMasterId,
                new com.galdarix.uhome.uplus.util.HCCallback<com.galdarix.uhome.uplus.data.HDLongResult>() {
                    @Override
                    public void onResult(com.galdarix.uhome.uplus.data.HDLongResult t, HDError error) {
                        // Success is decided only by the error type being OK; the result object is
                        // checked separately.
                        boolean ok = error.getErrorType() == com.galdarix.uhome.uplus.data.ErrorType.OK;
                        // The returned value is the user's new home id. It is stored through
                        // setHomeId(Context, long), so it is persisted under "homeId" as well, and
                        // the in-memory manager flag is set. Without a result, neither changes
                        // even on success.
                        if (ok && t != null) {
                            setHomeId(context, t.getValue());
                            setManager(true);
                        }
                        // The handler is optional. Both paths pass a new, empty UplusResult, and
                        // success is reported whenever the error type is OK, even if no home id
                        // came back.
                        if (handler != null) {
                            if (ok) {
                                handler.onSuccess(new com.galdarix.uhome.uplus.data.UplusResult());
                            } else {
                                handler.onFailure(error, new com.galdarix.uhome.uplus.data.UplusResult());
                            }
                        }
                    }
                });
    }
}
