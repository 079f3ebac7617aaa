/*
 * Keeps an in-memory cache of the user's IM groups, keyed by group number, and of their group
 * details, filled by asynchronous calls to ImServiceManager. Callers either read the cache
 * directly or pass a handler that gets the cached value or, later, the server result. Each
 * successful server response also creates a group conversation through ConversationManager. Reads
 * that find nothing may start a fetch and return before it finishes, so callers that need the data
 * should use the handler overloads.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.im.ConversationManager;
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.UplusGroupDetails;
import com.galdarix.uhome.uplus.data.UplusUserGroupList;
import com.galdarix.uhome.uplus.data.im.GroupInfo;
import com.galdarix.uhome.uplus.data.im.GroupUsers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IMGroupManager {

    /**
     * Shared instance built by getInstance; it keeps the Context from the first call.
     */
    private static IMGroupManager manager;

    private Context ctx;

    /**
     * Groups keyed by group number (getGroupNo); the map is replaced on each full list fetch and
     * also updated by detail fetches.
     */
    private Map<String, GroupInfo> groups;

    private static final String TAG = IMGroupManager.class.getSimpleName();

    /**
     * Details keyed by group number; null until the first successful details fetch creates it.
     */
    private Map<String, HDGroupDetails> groupDetails;

    /**
     * Rebuilt from scratch on every getGroupAlertList call.
     */
    private List<GroupInfo> groupAlertList;

    private IMGroupManager(Context ctx) {
        this.ctx = ctx;
        this.groups = new HashMap<String, GroupInfo>();
        Log.e("application/", TAG + ctx.hashCode());
    }

    /**
     * Creates the instance only when none exists yet, so a Context passed on any later call is
     * ignored.
     */
    public static IMGroupManager getInstance(Context ctx) {
        if (manager == null) {
            manager = new IMGroupManager(ctx);
        }
        return manager;
    }

    /**
     * The handler may be null; on success it receives the live groups map, not a copy built here.
     */
    private void getGroupListForServer(final OnGroupListRequestHandler handler) {
        ResultHandler<UplusUserGroupList> handlerNative = new ResultHandler<UplusUserGroupList>() {
            @Override
            public void onSuccess(UplusUserGroupList uplusUserGroupList) {
                // Clearing before refilling means groups no longer returned by the server drop out
                // of the cache.
                groups.clear();
                List<GroupInfo> groupInfos = uplusUserGroupList.getHdGetUserJoinGroup().getGroupInfos();
                for (GroupInfo groupInfo : groupInfos) {
                    final String mGroupNo = groupInfo.getGroup().getGroupNo();
                    groups.put(mGroupNo, groupInfo);
                    // Every group in the list gets a conversation created, even if one was created
                    // earlier.
                    createGroupConversation(mGroupNo);
                }
                if (handler != null) {
                    handler.onRequest(groups);
                }
            }

            @Override
            public void onFailure(HDError error, UplusUserGroupList uplusUserGroupList) {
                // Failure is only logged and the handler is never called, so a waiting caller gets
                // no callback.
                com.galdarix.uhome.uplus.basic.log.Log.w(TAG, "get grouplist error " + error.toString());
            }
        };
        ImServiceManager.getInstance(ctx).getUserJoinGroupList(ctx, handlerNative);
    }

    /**
     * With an empty groupId, the id is taken from the cached group for groupNo; if that group is
     * not cached, groupId stays as passed and is sent unchanged.
     */
    public void getGroupDetailsForServer(String groupId, String groupNo,
            final OnGroupDetailsRequestHandler handler) {
        if (TextUtils.isEmpty(groupId)) {
            GroupInfo groupInfo = this.getGroup(groupNo);
            if (groupInfo != null) {
                groupId = groupInfo.getGroup().getGroupId();
            }
        }
        ResultHandler<UplusGroupDetails> handlerNative = new ResultHandler<UplusGroupDetails>() {
            @Override
            public void onSuccess(UplusGroupDetails uplusGroupDetails) {
                String groupNo = uplusGroupDetails.getHdGroupDetails().getGroupInfo().getGroup().getGroupNo();
                // Only groups whose type is non-zero go into the groups cache, while their details
                // below are stored whatever the type.
                if (uplusGroupDetails.getHdGroupDetails().getGroupInfo().getType() != 0) {
                    if (groups == null) {
                        groups = new HashMap<String, GroupInfo>();
                    }
                    groups.put(groupNo, uplusGroupDetails.getHdGroupDetails().getGroupInfo());
                }

                if (groupDetails == null) {
                    groupDetails = new HashMap<String, HDGroupDetails>();
                }
                groupDetails.put(groupNo, uplusGroupDetails.getHdGroupDetails());
                // A conversation is created on every successful details fetch, including
                // refreshes.
                createGroupConversation(groupNo);
                if (handler != null) {
                    handler.onRequest(uplusGroupDetails.getHdGroupDetails());
                }
            }

            @Override
            public void onFailure(HDError error, UplusGroupDetails uplusGroupDetails) {
                com.galdarix.uhome.uplus.basic.log.Log.w(TAG, "get groupdetails error " + error.toString());
            }
        };
        ImServiceManager manager = ImServiceManager.getInstance(ctx);
        manager.getGroupDetails(ctx, groupId, handlerNative);
    }

    /**
     * Keeps cached groups whose isJoin is 1; for example, groups with isJoin 1, 0, 1 give a list
     * of two. With an empty cache, getGroupList only starts a fetch, so the list comes back empty.
     */
    public List<GroupInfo> getGroupAlertList() {
        this.groupAlertList = new ArrayList<GroupInfo>();
        Map<String, GroupInfo> maps = this.getGroupList();
        Collection<GroupInfo> col = maps.values();
        Iterator<GroupInfo> iterator = col.iterator();
        while (iterator.hasNext()) {
            GroupInfo groupInfo = iterator.next();
            if (groupInfo.getIsJoin() == 1) {
                groupAlertList.add(groupInfo);
            }
        }
        return this.groupAlertList;
    }

    /**
     * Returns the cache map itself; when empty it starts a fetch with no handler and returns the
     * still-empty map, which fills when the response arrives.
     */
    public Map<String, GroupInfo> getGroupList() {
        if (this.groups == null || this.groups.isEmpty()) {
            this.getGroupListForServer(null);
        }
        return this.groups;
    }

    /**
     * The handler is called without a null check on a cache hit; on a miss it is called only if
     * the server fetch succeeds.
     */
    public void getGroupList(final OnGroupListRequestHandler handler) {
        if (this.groups != null && !this.groups.isEmpty()) {
            handler.onRequest(this.groups);
        } else {
            this.getGroupListForServer(handler);
        }
    }

    /**
     * Reads the cache only and never starts a fetch.
     */
    public GroupInfo getGroup(String groupNo) {
        if (this.groups != null) {
            return this.groups.get(groupNo);
        } else {
            return null;
        }
    }

    /**
     * A cache hit calls the handler synchronously; on a miss the fetch passes no id, so it depends
     * on groupNo being in the groups cache to resolve one.
     */
    public void getGroupDetails(final String groupNo, final OnGroupDetailsRequestHandler handler) {
        if (this.groupDetails != null && this.groupDetails.get(groupNo) != null) {
            if (handler != null) {
                handler.onRequest(this.groupDetails.get(groupNo));
            }
        } else {
            this.getGroupDetailsForServer(null, groupNo, handler);
        }
    }

    /**
     * get group member name in che group detail
     * 
     * @param groupno
     * @param senderId
     * @return
     */
    public String getMemberName(String groupno, String senderId) {
        // Stays empty when the sender is not found or the group's details are not yet cached.
        String name = "";
        // if the robot sends a message to the member, return the robot name locally
        if ("MS_ROBOT".equals(senderId)) {
            name = "我家";
        } else if("haier_123".equals(senderId)) {
            name = "海尔客服";
        } else {
            // This may only start a fetch and return null, in which case the name stays empty.
            HDGroupDetails hdGroupDetails = getGroupDetails(groupno);
            if (hdGroupDetails != null) {
                List<GroupUsers> usersList = hdGroupDetails.getGroupUsers();
                // The loop does not stop at a match, so if several entries share the id, the last
                // one's nickname wins.
                for (int i = 0; i < usersList.size(); i++) {
                    if (senderId.equals(usersList.get(i).getUserId())) {
                        name = usersList.get(i).getNickname();
                    }
                }
            }
        }
        return name;
    }

    /**
     * Returns an empty string when the group is not cached or has no Group object.
     */
    public String getGroupName(String groupno) {
        String groupName = "";
        GroupInfo groupInfo = this.getGroup(groupno);
        if (groupInfo != null) {
            if (groupInfo.getGroup() != null) {
                Group group = groupInfo.getGroup();
                groupName = group.getGroupName();
            }
        }
        return groupName;
    }

    /**
     * A fetch starts only while the details map has never been created; once any details are
     * cached, an unknown groupNo returns null without fetching.
     */
    public HDGroupDetails getGroupDetails(String groupNo) {
        HDGroupDetails hdGroupDetails = null;
        if (this.groupDetails != null) {
            hdGroupDetails = groupDetails.get(groupNo);
        } else {
            getGroupDetailsForServer(null, groupNo, null);
        }
        return hdGroupDetails;
    }

    /**
     * Loads the group list from the server, which refills the groups cache and creates a
     * conversation for each group.
     */
    public void initGroup() {
        this.getGroupListForServer(new OnGroupListRequestHandler() {
            @Override
            public void onRequest(Map<String, GroupInfo> groups) {
                Iterator<String> iterator = groups.keySet().iterator();
                while (iterator.hasNext()) {
                    String groupNo = iterator.next();
                    GroupInfo groupInfo = groups.get(groupNo);
                    String groupId = groupInfo.getGroup().getGroupId();
                }
            }
        });
    }

    /**
     * Fetches by id, bypassing the details cache, so the cache is overwritten with fresh data; the
     * handler may be null.
     */
    public void refreshGroup(String groupId, final OnGroupDetailsRequestHandler handler) {
        getGroupDetailsForServer(groupId, null, new OnGroupDetailsRequestHandler() {
            @Override
            public void onRequest(HDGroupDetails details) {
                if(handler != null) {
                    handler.onRequest(details);
                }
            }
        });
    }

    /**
     * groupid is used as the group number for the details lookup. The callback is called at most
     * once, for the first member whose id equals contactId, and not at all if none match or the
     * fetch fails.
     */
    public void getGroupUser(final String groupid, final String contactId,
            final GroupUserCallback callback) {
        Log.i(TAG, "groupid = " + groupid + "; contactId = " + contactId);
        this.getGroupDetails(groupid, new OnGroupDetailsRequestHandler() {

            @Override
            public void onRequest(HDGroupDetails groupDetail) {
                List<GroupUsers> userses = groupDetail.getGroupUsers();
                for (GroupUsers user : userses) {
                    if (user.getUserId().equals(contactId)) {
                        callback.result(user);
                        Log.i(TAG, "user = " + user.getUserId() + "," + user.getNickname() + "," + user.getAvatar());
                        break;
                    }
                }

            }
        });
    }

    /**
     * 获取群组内指定用户信息回调类
     */
    public interface GroupUserCallback {
        public void result(GroupUsers user);
    }

    /**
     * Called for each group loaded by a list or details fetch.
     */
    public void createGroupConversation(String groupNo) {
        Log.i("createConversation", "IMGroupManager");
        ConversationManager.getInstance().createConversation(groupNo, ContactType.GROUP);
    }

    /**
     * Removes the entry from both caches; groups is assumed non-null because the constructor
     * creates it.
     */
    public void removeGroupByGroupNo(String id) {
        groups.remove(id);
        if(groupDetails != null){
            groupDetails.remove(id);
        }
    }

    /**
     * get group list response handler
     */
    public interface OnGroupListRequestHandler {

        /**
         * handle get group list response
         * 
         * @param groups
         */
        void onRequest(Map<String, GroupInfo> groups);
    }

    /**
     * get group detail response handler
     */
    public interface OnGroupDetailsRequestHandler {

        /**
         * handle get group detail response
         * 
         * @param hdGroupDetails
         */
        void onRequest(HDGroupDetails hdGroupDetails);
    }
}
