/*
 * Keeps a process-wide cache of the current user's IM groups in two maps keyed by group number:
 * summary beans from the user's group list, and full details fetched one group at a time.
 * loadMyGroups, reached through initGroup, replaces the summary map from CommunityManager's list
 * call and records in CommunityPrefs whether the user has any group. getGroupDetailsForServer
 * fetches one group through GroupHttpClient, stores its details and, for non-zero types, a summary
 * as well. The lookups read these maps, and getGroupUser falls back to refreshGroup when a group
 * has no cached details.
 */
package com.galdarix.uhome.uplus.community.http;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.UplusResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupDetailsData;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupDetailsResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupResult;
import com.galdarix.uhome.uplus.community.utils.CommunityPrefs;
import com.galdarix.uhome.uplus.data.im.GroupUsers;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMGroupManager {

    private static final String TAG = IMGroupManager.class.getSimpleName();

    private static IMGroupManager instance;
    /**
     * Group summaries keyed by group number, filled by loadMyGroups and by detail loads of
     * non-zero type, and read through getGroup.
     */
    private Map<String, GroupInfoBean> groupInfoMap;
    private Context context;
    /**
     * Full group details keyed by group number; the map is created lazily on the first detail
     * load, so every reader allows it to be null.
     */
    private Map<String,GroupDetailsData> groupDetailsMap;

    private IMGroupManager(Context context) {
        this.context = context;
        this.groupInfoMap = new HashMap<String,GroupInfoBean>();
    }

    /**
     * The first call creates the instance with that call's context; every later call returns the
     * same object and does not use its context argument.
     */
    public static IMGroupManager getInstance(Context context) {
        if (instance == null) {
            instance = new IMGroupManager(context);
        }
        return instance;
    }

    /**
     * The current user's id is read only when logged in, so a logged-out user queries with a null
     * portal id. The callback is optional and is told only on success.
     */
    private void loadMyGroups(final GroupMapCallback callback) {
        String portalId = null;
        // blockingSingle waits on the calling thread until the use case emits its value.
        boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();
        if (isLogin){
            portalId = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle().getId();
        }

        CommunityManager.getInstance(context).getMyGroupList(portalId, 0, new ResultHandler() {
            @Override
            public void onSuccess(UplusResult result) {
                handleGroupList((GroupResult) result);
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                handleGroupListFailure(error, (GroupResult) result);
            }

            public void handleGroupList(GroupResult result) {
                // Clearing before refilling drops groups missing from the new list; a later entry
                // with the same group number overwrites an earlier one.
                groupInfoMap.clear();
                List<GroupInfoBean> groupInfoBeans = result.getGroupList();
                // The flag records whether the list had at least one group: three groups store
                // true, an empty list stores false.
                if (groupInfoBeans.size() > 0) {
                    CommunityPrefs.putBoolean(context, "current_user_group_count", true);
                } else {
                    CommunityPrefs.putBoolean(context, "current_user_group_count", false);
                }

                for (GroupInfoBean info : groupInfoBeans) {
                    String no = info.getGroupNo();
                    groupInfoMap.put(no, info);
                }

                if (callback != null) {
                    callback.onGroupMapLoaded(groupInfoMap);
                }
            }

            public void handleGroupListFailure(HDError error, GroupResult result) {
                // A failed load records the user as having no groups but leaves the cached summary
                // map as it was.
                CommunityPrefs.putBoolean(context, "current_user_group_count", false);
            }
        });
    }

    /**
     * When groupId is empty, it is taken from the cached summary for groupNo; if that summary is
     * missing too, the request is sent with the empty id. Results are stored under groupNo, not
     * under the id.
     */
    public void getGroupDetailsForServer(String groupId,String groupNo, final GroupDetailsCallback callback) {
        if (TextUtils.isEmpty(groupId)){
            GroupInfoBean groupInfoBean = getGroup(groupNo);
            if (groupInfoBean != null){
                groupId = groupInfoBean.getGroupId();
            }
        }

        GroupHttpClient.getInstance(context).getGroupDetails(groupId, new ResultHandler() {
            @Override
            public void onSuccess(UplusResult result) {
                handleGroupDetails((GroupDetailsResult) result);
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                handleGroupDetailsFailure(error, (GroupDetailsResult) result);
            }

            public void handleGroupDetails(GroupDetailsResult result) {
                int type =  result.getGroupDetailsData().getType();

                // groups of type 0 are not added to the group info map
                if (type != 0 ){
                    if (null == groupInfoMap){
                        groupInfoMap = new HashMap<String, GroupInfoBean>();
                    }
                    // The summary is rebuilt from the detail fields and replaces any list entry
                    // with the same group number.
                    GroupInfoBean groupInfoBean = new GroupInfoBean();
                    groupInfoBean.setGroupNo(result.getGroupDetailsData().getGroupNo());
                    groupInfoBean.setGroupId(result.getGroupDetailsData().getGroupId());
                    groupInfoBean.setGroupIcon(result.getGroupDetailsData().getGroupIcon());
                    groupInfoBean.setGroupName(result.getGroupDetailsData().getGroupName());
                    groupInfoBean.setMaxusers(result.getGroupDetailsData().getMaxusers());
                    groupInfoMap.put(groupNo, groupInfoBean);
                }

                // Details are cached for every type, including 0, so getMemberName and
                // getGroupUser can find members even when getGroup returns null.
                if (null == groupDetailsMap){
                    groupDetailsMap = new HashMap<String, GroupDetailsData>();
                }
                groupDetailsMap.put(groupNo,result.getGroupDetailsData());
                if (callback != null) {
                    callback.onGroupDetailsLoaded(result.getGroupDetailsData());
                }
            }

            public void handleGroupDetailsFailure(HDError error, GroupDetailsResult result) {

            }
        });
    }

    public GroupInfoBean getGroup(String groupNo) {
        // Returns null for a group number that is not cached.
        return groupInfoMap != null ? groupInfoMap.get(groupNo) : null;
    }

    public String getGroupName(String groupNo) {
        GroupInfoBean item = getGroup(groupNo);
        if (item != null && item != null) {
            return item.getGroupName();
        } else {
            return "";
        }
    }

    /**
     * The name a group message's sender shows: the family robot and the customer service are named
     * locally, other members by their nickname in the group's cached details; a member not cached
     * yet gets the empty name.
     */
    public String getMemberName(String groupNo, String senderId) {
        if ("MS_ROBOT".equals(senderId)) {
            return "我家";
        } else if ("haier_123".equals(senderId)) {
            return "海尔客服";
        }
        // A cached member whose nickname is null also gets the empty name.
        GroupUsers user = findGroupUser(groupDetailsMap == null ? null : groupDetailsMap.get(groupNo), senderId);
        return user == null || user.getNickname() == null ? "" : user.getNickname();
    }

    /**
     * Hands the callback the member of the group with the given user id: from the cached details, or
     * after loading them when the group is not cached. Nothing is called when no member matches.
     */
    public void getGroupUser(String groupNo, final String userId, final GroupUserCallback callback) {
        // Only a miss in the details map triggers a request; a cached group is answered from
        // memory.
        GroupDetailsData cached = groupDetailsMap == null ? null : groupDetailsMap.get(groupNo);
        if (cached != null) {
            deliverGroupUser(cached, userId, callback);
        } else {
            // On this path the callback runs only after a successful fetch, once the details have
            // been stored.
            refreshGroup(groupNo, details -> deliverGroupUser(details, userId, callback));
        }
    }

    private static void deliverGroupUser(GroupDetailsData details, String userId, GroupUserCallback callback) {
        GroupUsers user = findGroupUser(details, userId);
        if (user != null && callback != null) {
            callback.result(user);
        }
    }

    /**
     * Linear search by exact user id: the first match wins, and members with a null id are
     * skipped.
     */
    private static GroupUsers findGroupUser(GroupDetailsData details, String userId) {
        if (details == null || details.getUsers() == null) {
            return null;
        }
        for (GroupUsers user : details.getUsers()) {
            if (user.getUserId() != null && user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Loads the group list with no callback, only to fill the summary cache and the group-count
     * flag.
     */
    public void initGroup() {
        loadMyGroups(null);
    }

    /**
     * 刷新群信息
     *
     * @param callback 回掉通知
     */
    public void refreshGroup(final String groupNo, final GroupDetailsCallback callback) {
        // The null id makes getGroupDetailsForServer resolve the id from the cached summary for
        // groupNo.
        getGroupDetailsForServer(null,groupNo, new GroupDetailsCallback() {
            @Override
            public void onGroupDetailsLoaded(GroupDetailsData groupResult) {
                if (callback != null) {
                    callback.onGroupDetailsLoaded(groupResult);
                }
            }
        });
    }

    /**
     * Removes the group from both caches; the details map is still null if no detail load has
     * happened yet.
     */
    public void removeGroupByGroupNo(String groupNo) {
        groupInfoMap.remove(groupNo);
        if (null != groupDetailsMap) {
            groupDetailsMap.remove(groupNo);
        }
    }

    /**
     * 获取群列表成功回掉接口
     */
    public interface GroupMapCallback {
        void onGroupMapLoaded(Map<String, GroupInfoBean> map);
    }

    public interface GroupDetailsCallback {
        void onGroupDetailsLoaded(GroupDetailsData result);
    }

    /**
     * 获取群组内指定用户信息回调类
     */
    public interface GroupUserCallback {
        void result(GroupUsers user);
    }
}
