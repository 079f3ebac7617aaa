package com.galdarix.uhome.uplus.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.appserver.ASProtocol;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDLongResult;
import com.galdarix.uhome.uplus.data.HDUserResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.openapi.HCOpenApiProtocol;
import com.galdarix.uhome.uplus.util.HCCallback;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.UserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A user of the older screens (UserManager, HomeManager, the family and chat pages): account,
 * home and profile, with the home requests of the user itself (join, exit, hand over and exit)
 * and the profile requests. business.userinfo.User is the same user for the current pages; this
 * one holds the older HomeManager and the xiaobing type.
 */
public class User {
    private static final String TAG = "User";

    private String id;
    private long homeId;
    private String mobile;
    private String avatar;
    /**
     * 家庭成员状态: 0-非成员，1-成员，2-未确认
     */
    private int status;
    /**
     * 帐户状态 (the user result's status)
     */
    private String accountStatus;
    private boolean isManager;
    private String birthday;
    /**
     * 性别：0：女，1：男，99：未知，默认99
     */
    private int gender = 99;
    private int height;
    private int weight;
    private String name;
    /**
     * 用户设置的备注名
     */
    private String noteName;
    private HomeManager homeManager;
    private int xbType;
    private boolean fresh = false;
    private boolean hasCheckedWakeTime;
    private String wakeUpTime;

    public User() {
    }

    /**
     * The user UserManager rebuilds from the preferences.
     */
    public User(String id, String mobile, long homeId, boolean isManager, HomeManager homeManager, int xbType) {
        this.id = id;
        this.mobile = mobile;
        this.homeId = homeId;
        this.isManager = isManager;
        this.homeManager = homeManager;
        this.xbType = xbType;
    }

    /**
     * The user of a login answer; status is the account status.
     */
    public User(String id, long homeId, String mobile, String avatar, String status, String birthday,
                int gender, int height, int weight, String name, HomeManager homeManager) {
        this.id = id;
        this.homeId = homeId;
        this.mobile = mobile;
        this.avatar = avatar;
        this.accountStatus = status;
        this.birthday = birthday;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.name = name;
        this.homeManager = homeManager;
    }

    /**
     * A home member found by searchUser: the chief is the manager, the nickname the note name.
     */
    public User(String id, long homeId, String mobile, String avatar, int status, boolean isChief,
                String name, String noteName) {
        this.id = id;
        this.homeId = homeId;
        this.mobile = mobile;
        this.avatar = avatar;
        this.status = status;
        this.isManager = isChief;
        this.name = name;
        this.noteName = noteName;
    }

    /**
     * A home member read back from the database.
     */
    public User(String id, long homeId, String mobile, String avatar, int status, boolean isManager,
                String birthday, int gender, int height, int weight, String name, String noteName) {
        this.id = id;
        this.homeId = homeId;
        this.mobile = mobile;
        this.avatar = avatar;
        this.status = status;
        this.isManager = isManager;
        this.birthday = birthday;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.name = name;
        this.noteName = noteName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    /**
     * Sets the home id and keeps it under "homeId", the key UserUtil.getCurrentHomeId reads.
     */
    public void setHomeId(Context context, long homeId) {
        this.homeId = homeId;
        PreferencesUtils.putLong(context, "homeId", homeId);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 状态：0-非成员，1-成员，2-未确认
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 帐户状态 of the login answer ("1": the account is still to be identified).
     */
    public String getStatusString() {
        return accountStatus;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean isManager) {
        this.isManager = isManager;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public HomeManager getHomeManager() {
        return homeManager;
    }

    public void setHomeManager(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    public int getXbType() {
        return xbType;
    }

    public void setXbType(int xbType) {
        this.xbType = xbType;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public String getWakeUpTime() {
        return wakeUpTime;
    }

    public void setWakeUpTime(String wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    public boolean hasCheckedWakeTime() {
        return hasCheckedWakeTime;
    }

    public void setHasCheckedWakeTime(boolean hasCheckedWakeTime) {
        this.hasCheckedWakeTime = hasCheckedWakeTime;
    }

    /**
     * 年龄 from the birthday's year; -1 without a birthday or with one that does not start with a
     * year.
     */
    public int getAge() {
        if (TextUtils.isEmpty(birthday) || birthday.length() < 4) {
            return -1;
        }
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 读取用户信息 from the open API into this user.
     */
    public void getUserInfo(Context context, final ResultHandler<UplusResult> handler) {
        HCOpenApiProtocol.getUserInfo(context, id, new HCCallback<HDUserResult>() {
            @Override
            public void onResult(HDUserResult t, HDError error) {
                Log.d(TAG, "getUserInfo t=" + t + " error=" + error);
                UplusResult result = new UplusResult();
                if (error.getErrorType() == ErrorType.OK && t != null) {
                    setBirthday(t.getBirthday());
                    setGender(t.getGender());
                    setHeight(t.getHeight());
                    setWeight(t.getWeight());
                    setAvatar(t.getAvatarUrl());
                    setName(t.getName());
                    accountStatus = t.getStatus();
                    if (handler != null) {
                        handler.onSuccess(result);
                    }
                } else if (handler != null) {
                    handler.onFailure(error, result);
                }
            }
        });
    }

    /**
     * 更新用户信息 (keys as the open API names them: nickname, sex, birthday ...); the caller sets
     * the new values on this user when it succeeds.
     */
    public void updateUserInfo(Context context, Map<String, String> userProfile, final ResultHandler<UplusResult> handler) {
        HCOpenApiProtocol.setUserInfo(context, id, userProfile, new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                Log.d(TAG, "updateUserInfo t=" + t + " error=" + error);
                answer(error, handler);
            }
        });
    }

    /**
     * 同意(agree "yes")或拒绝("no")加入家庭 homeId; having joined, the user is a member of that
     * home, not its manager.
     */
    public void AddToHome(final Context context, final String agree, final long homeId, final ResultHandler<UplusResult> handler) {
        ASProtocol.getInstance(context).joinUserInHome(context, homeId, id, agree, new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                Log.d(TAG, "AddToHome agree=" + agree + " error=" + error);
                if (error.getErrorType() == ErrorType.OK && "yes".equals(agree)) {
                    setHomeId(context, homeId);
                    setManager(false);
                    UserUtil.setCurrentIsManager(context, false);
                }
                answer(error, handler);
            }
        });
    }

    /**
     * 退出家庭: the server answers the user's own new home, of which the user is the manager.
     */
    public void exitFromHome(final Context context, final ResultHandler<UplusResult> handler) {
        ASProtocol.getInstance(context).exitUserInHome(context, homeId, id, new HCCallback<HDLongResult>() {
            @Override
            public void onResult(HDLongResult t, HDError error) {
                Log.d(TAG, "exitFromHome t=" + t + " error=" + error);
                onExited(context, t, error);
                answer(error, handler);
            }
        });
    }

    /**
     * 管理员转移给 newMasterId 并退出家庭, as exitFromHome.
     */
    public void masterExitHome(final Context context, long homeId, String userId, String newMasterId,
                               final ResultHandler<UplusResult> handler) {
        ASProtocol.getInstance(context).exitMasterInHome(context, homeId, userId, newMasterId, new HCCallback<HDLongResult>() {
            @Override
            public void onResult(HDLongResult t, HDError error) {
                Log.d(TAG, "masterExitHome t=" + t + " error=" + error);
                onExited(context, t, error);
                answer(error, handler);
            }
        });
    }

    /**
     * Uploads the picture at uri as this user's avatar, as business.userinfo.UserManager does for
     * the current user; on success this user takes the new avatar address too.
     */
    public void applyResourceSite(Context context, Uri uri, final ResultHandler<UplusResult> handler) {
        final com.galdarix.uhome.uplus.business.userinfo.UserManager manager =
                com.galdarix.uhome.uplus.business.userinfo.UserManager.getInstance(context);
        manager.applyResourceSite(context, uri, new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult data) {
                setAvatar(manager.getCurrentUser().getAvatar());
                handler.onSuccess(data);
            }

            @Override
            public void onFailure(HDError error, UplusResult data) {
                handler.onFailure(error, data);
            }
        });
    }

    /**
     * 退出登录 on the open API; the caller clears the local login either way.
     */
    public void logout(Context context, final ResultHandler<UplusResult> handler) {
        HCOpenApiProtocol.logout(context, new HCCallback<HDBaseResult>() {
            @Override
            public void onResult(HDBaseResult t, HDError error) {
                Log.d(TAG, "logout error=" + error);
                answer(error, handler);
            }
        });
    }

    private void onExited(Context context, HDLongResult t, HDError error) {
        if (error.getErrorType() == ErrorType.OK && t != null) {
            setHomeId(context, t.getValue());
            setManager(true);
            UserUtil.setCurrentIsManager(context, true);
        }
    }

    private static void answer(HDError error, ResultHandler<UplusResult> handler) {
        if (handler == null) {
            return;
        }
        UplusResult result = new UplusResult();
        if (error.getErrorType() == ErrorType.OK) {
            handler.onSuccess(result);
        } else {
            handler.onFailure(error, result);
        }
    }

    /**
     * This member as the user of the shared result classes (UplusUserListResult,
     * UplusUserResult), which carry the current pages' user: account, home and profile fields.
     */
    public com.galdarix.uhome.uplus.business.userinfo.User toMember() {
        com.galdarix.uhome.uplus.business.userinfo.User member =
                new com.galdarix.uhome.uplus.business.userinfo.User(homeId);
        member.setId(id);
        member.setMobile(mobile);
        member.setAvatar(avatar);
        member.setHomeStatus(status);
        member.setAccountStatus(accountStatus);
        member.setManager(isManager);
        member.setBirthday(birthday);
        member.setGender(gender);
        member.setHeight(height);
        member.setWeight(weight);
        member.setName(name);
        member.setNoteName(noteName);
        return member;
    }

    /**
     * toMember of each user, in order; null gives null.
     */
    public static List<com.galdarix.uhome.uplus.business.userinfo.User> toMembers(List<User> users) {
        if (users == null) {
            return null;
        }
        List<com.galdarix.uhome.uplus.business.userinfo.User> members = new ArrayList<>();
        for (User user : users) {
            members.add(user.toMember());
        }
        return members;
    }

    /**
     * The reverse of toMember: a member of the shared result classes as a user of the older
     * screens (no HomeManager, xiaobing type 0); null gives null.
     */
    public static User fromMember(com.galdarix.uhome.uplus.business.userinfo.User member) {
        if (member == null) {
            return null;
        }
        User user = new User();
        user.id = member.getId();
        user.homeId = member.getHomeId();
        user.mobile = member.getMobile();
        user.avatar = member.getAvatar();
        user.status = member.getHomeStatus();
        user.accountStatus = member.getAccountStatus();
        user.isManager = member.isManager();
        user.birthday = member.getBirthday();
        user.gender = member.getGender();
        user.height = member.getHeight();
        user.weight = member.getWeight();
        user.name = member.getName();
        user.noteName = member.getNoteName();
        return user;
    }

    /**
     * fromMember of each member, in order; null gives null.
     */
    public static List<User> fromMembers(List<com.galdarix.uhome.uplus.business.userinfo.User> members) {
        if (members == null) {
            return null;
        }
        List<User> users = new ArrayList<>();
        for (com.galdarix.uhome.uplus.business.userinfo.User member : members) {
            users.add(fromMember(member));
        }
        return users;
    }

    @Override
    public String toString() {
        return "User [id=" + id + ", homeId=" + homeId + ", mobile=" + mobile + ", avatar=" + avatar
                + ", status=" + status + ", isManager=" + isManager + ", birthday=" + birthday
                + ", gender=" + gender + ", height=" + height + ", weight=" + weight + ", name=" + name
                + ", noteName=" + noteName + "]";
    }
}
