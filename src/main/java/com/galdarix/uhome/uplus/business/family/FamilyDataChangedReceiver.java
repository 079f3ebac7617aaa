/*
 * Handles family-change push messages for a logged-in user. receive reads the api type and
 * parameter map from the message, stores the home manager and current user in fields, and passes
 * control to one handler per type. The handlers update local family data through HomeManager. Each
 * then does one of four things: broadcast an action from FamilyDataConstants so an open screen can
 * refresh, add a line to the family conversation, start an activity, or post a system
 * notification. The choice depends on whether the app is in the foreground and which activity is
 * on top. Device share changes only trigger a device list refresh.
 */
package com.galdarix.uhome.uplus.business.family;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UpActivityManager;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMGetuiManager;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.message.entity.ExtDataApi;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.AgreeJoinFamilyActivity;
import com.galdarix.uhome.uplus.ui.activity.DeleteFromFamilyActivity;
import com.galdarix.uhome.uplus.ui.activity.UPlusMainActivity;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.galdarix.uhome.uplus.util.RxBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDataChangedReceiver implements OnReceiveInterface {
    private static final String TAG = "FamilyDataChanged";
    /**
     * Fetched again from the context on every showNotification call before it is used.
     */
    private NotificationManager mNotificationManager;
    /**
     * Fixed id for the notice shown when the current user is removed from a family. Invitation
     * notices use ids derived from the family id instead, and showNotification treats this id
     * differently.
     */
    public static final int FAMILY_NOTIFI_ID = 1;
    /**
     * Both fields are assigned by receive for each logged-in message and read by every handler, so
     * the handlers are only valid after receive has set them.
     */
    private HomeManager mHM;
    private User mCurrentUser;

    /**
     * Always returns false. While nobody is logged in the message is ignored. Otherwise the
     * handler is picked by exact string match of the api type, and an unknown type does nothing.
     */
    @Override
    public boolean receive(final Context context, final Message msg) {
        if (UserManager.getInstance(context).isLogin(context)) {
            mHM = HomeManager.getInstance(context);
            mCurrentUser = UserManager.getInstance(context).getCurrentUser();
            // Expects the message to carry a body, ext data and api. The params map is handed
            // unchanged to the handlers, which read their own keys from it.
            ExtDataApi api = msg.getBody().getExtData().getApi();
            String apiType = api.getApiType();
            Map<String, String> params = api.getParams();
            Log.d(TAG, apiType + ":" + params);

            if (FamilyDataConstants.UPDATE_FAMILY_NAME.equals(apiType)) {//修改家庭名称
                updateFamilyName(context, params);
            } else if (FamilyDataConstants.AGREE_JOIN_FAMILY.equals(apiType)) {//同意加入，有新成员
                addFamilyMember(context, params);
            } else if (FamilyDataConstants.EXIT_FROM_FAMILY.equals(apiType)) {//家庭成员主动退出
                exitFromFamily(context, params);
            } else if (FamilyDataConstants.DELETE_FAMILY_MEMBER.equals(apiType)) {//移除家庭成员
                deleteMember(context, params);
            } else if (FamilyDataConstants.UPDATE_MEMBER_NAME.equals(apiType)) {//更新家庭成员名称
                updateMemberName(context, params);
            } else if (FamilyDataConstants.REFUSE_JOIN_FAMILY.equals(apiType)) {//拒绝加入
                // A refused invitation changes no local data; it is only logged.
                Log.d(TAG, apiType + ":" + params);
            } else if (FamilyDataConstants.INVITE_USER_JOIN_FAMILY.equals(apiType)) {//邀请用户加入
                inviteMember(context, params);
            } else if (FamilyDataConstants.SHARE_DEVICE_TO_FAMILY.equals(apiType)) {//分享设备到家庭
                // Sharing or unsharing a device touches no family data. It only calls the
                // registered device list listener, if one is set.
                if (DeviceManager.getInstance().getUiRefreshListener() != null) {
                    DeviceManager.getInstance().getUiRefreshListener().refreshAfterBind();
                }
            } else if (FamilyDataConstants.DELETE_FAMILY_SHARE_DEVICE.equals(apiType)) {//删除设备从家庭
                if (DeviceManager.getInstance().getUiRefreshListener() != null) {
                    DeviceManager.getInstance().getUiRefreshListener().refreshAfterBind();
                }
            }
        }

        return false;
    }

    /**
     * Handles another member leaving a family. The device UI refresh and the empty RxBus event
     * happen for every exit, including the current user's own. The rest runs only when someone
     * else left and the family is still held locally.
     */
    private void exitFromFamily(Context context, Map<String, String> params) {
        if (DeviceManager.getInstance().getUiRefreshListener() != null) {
            DeviceManager.getInstance().getUiRefreshListener().refreshAfterBind();
        }
        // The posted Intent is empty, so subscribers get only the signal and no data.
        RxBus.getDefault().post(new Intent());

        String familyId = params.get("familyId");
        String memberId = params.get("memberId");
        if (!mCurrentUser.getId().equals(memberId) &&
                null != mHM.getFamilyById(familyId)) {
            // Names come from live family data first and fall back to the cache when empty. Both
            // lookups happen before delMember is called.
            String familyName = mHM.getFamilyById(familyId).getName();
            String memberName = mHM.getMemberName(memberId, familyId);

            if (TextUtils.isEmpty(familyName)) {
                familyName = mHM.getFamilyNameFromCache(familyId);
            }
            if (TextUtils.isEmpty(memberName)) {
                memberName = mHM.getMemberNameFromCache(memberId, familyId);
            }

            mHM.delMember(familyId, memberId);
            // In the foreground, the screens listed below get a broadcast and refresh themselves.
            // Any other top screen, or none at all, gets a line added to the family conversation
            // instead.
            if (UIUtil.isAppTop(context)) {
                Activity topActivity = UpActivityManager.getInstance().getCurrentActivity();
                String topActivityName = "";
                if (topActivity != null) {
                    topActivityName = topActivity.getClass().getSimpleName();
                }
                // Switches on the simple class name. A missing current activity leaves the name
                // empty and falls to the default branch, and so would a renamed activity.
                switch (topActivityName) {
                    case "ServiceActivity":
                    case "TabDeviceListActivity":
                    case "DeviceControlDetailActivity":
                    case "SceneActivity":
                    case "FamilyInfoActivity":
                        //do refresh
                        Intent info = new Intent();
                        info.setAction(FamilyDataConstants.ACTION_FAMILY_MEMBER_EXIT);
                        // Receivers read these four extras by these exact keys.
                        info.putExtra("familyId", familyId);
                        info.putExtra("memberId", memberId);
                        info.putExtra("familyName", familyName);
                        info.putExtra("memberName", memberName);
                        context.sendBroadcast(info);
                        break;
                    default:
                        //do notice
                        String content = "" + memberName + "已经退出家庭，您失去了部分设备的控制权";
                        IMGetuiManager.getInstance(context).handleConversationEM(familyId, content);
                        break;
                }
            } else {
                //do notice
                String content = "" + memberName + "已经退出家庭，您失去了部分设备的控制权";
                // In the background only the conversation line is added; no broadcast is sent.
                IMGetuiManager.getInstance(context).handleConversationEM(familyId, content);
            }
        }
    }

    /**
     * Handles a member being removed from a family. Past the refresh, nothing runs when the
     * current user owns the family or the family is not held locally. After that, the path splits
     * on whether the removed member is the current user.
     */
    private void deleteMember(Context context, Map<String, String> params) {
        if (DeviceManager.getInstance().getUiRefreshListener() != null) {
            DeviceManager.getInstance().getUiRefreshListener().refreshAfterBind();
        }
        RxBus.getDefault().post(new Intent());

        String familyId = params.get("familyId");
        String memberId = params.get("memberId");
        // ownerId is the empty string when the family is unknown, so the owner check cannot match
        // a user id and the null check decides.
        String ownerId = mHM.getFamilyById(familyId) == null ? "" : mHM.getFamilyById(familyId).getOwnerId();

        if (!mCurrentUser.getId().equals(ownerId) &&
                null != mHM.getFamilyById(familyId)) {
            String familyName = mHM.getFamilyById(familyId).getName();
            String memberName = mHM.getMemberName(memberId, familyId);

            if (TextUtils.isEmpty(familyName)) {
                familyName = mHM.getFamilyNameFromCache(familyId);
            }
            if (TextUtils.isEmpty(memberName)) {
                memberName = mHM.getMemberNameFromCache(memberId, familyId);
            }

            // Another member was removed. They are dropped locally and the user is told as in
            // exitFromFamily, with the family name added to the message text.
            if (!mCurrentUser.getId().equals(memberId)) {
                mHM.delMember(familyId, memberId);

                if (UIUtil.isAppTop(context)) {
                    Activity topActivity = UpActivityManager.getInstance().getCurrentActivity();
                    String topActivityName = "";
                    if (topActivity != null) {
                        topActivityName = topActivity.getClass().getSimpleName();
                    }
                    switch (topActivityName) {
                        case "ServiceActivity":
                        case "TabDeviceListActivity":
                        case "DeviceControlDetailActivity":
                        case "SceneActivity":
                        case "FamilyInfoActivity":
                            //do refresh
                            Intent info = new Intent();
                            info.setAction(FamilyDataConstants.ACTION_FAMILY_MEMBER_DELETE);
                            info.putExtra("familyId", familyId);
                            info.putExtra("memberId", memberId);
                            info.putExtra("familyName", familyName);
                            info.putExtra("memberName", memberName);
                            context.sendBroadcast(info);
                            break;
                        default:
                            //do notice
                            String content = "" + memberName + "已经离开" + familyName + "家庭，您失去了该用户拥有设备的控制权";
                            IMGetuiManager.getInstance(context).handleConversationEM(familyId, content);
                            break;
                    }
                } else {
                    //do notice
                    Log.d(TAG, "后台运行中");
                    String content = "" + memberName + "已经离开" + familyName + "家庭，您失去了该用户拥有设备的控制权";
                    IMGetuiManager.getInstance(context).handleConversationEM(familyId, content);
                }
            } else {
                //被移除
                mHM.removeFamily(familyId);
                // The GETUI-protocol IM manager deletes the messages stored under this family id.
                IMManager im = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
                im.deleteMessageByHomeId(familyId);
                if (UIUtil.isAppTop(context)) {
                    Activity topActivity = UpActivityManager.getInstance().getCurrentActivity();
                    String topActivityName = "";
                    if (topActivity != null) {
                        topActivityName = topActivity.getClass().getSimpleName();
                    }
                    // ChatXnActivity appears only in this list, so an open chat screen also gets
                    // the broadcast when the current user is the one removed.
                    switch (topActivityName) {
                        case "ServiceActivity":
                        case "TabDeviceListActivity":
                        case "DeviceControlDetailActivity":
                        case "SceneActivity":
                        case "ChatXnActivity":
                        case "FamilyInfoActivity":
                            // Unlike the broadcast for another member, this one carries no
                            // memberName extra.
                            Intent info = new Intent();
                            info.setAction(FamilyDataConstants.ACTION_FAMILY_MEMBER_DELETE);
                            info.putExtra("familyId", familyId);
                            info.putExtra("memberId", memberId);
                            info.putExtra("familyName", familyName);
                            context.sendBroadcast(info);
                            break;
                        default:
                            Intent intent = new Intent(context, DeleteFromFamilyActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is required because the context here is not
                            // necessarily an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("familyName", familyName);
                            context.startActivity(intent);
                            break;
                    }
                } else {
                    //do notice
                    Log.d(TAG, "后台运行中");
                    String title = "海尔优家";
                    String content = "您已经被移出" + familyName + "家庭，您失去了" + familyName + "家庭中其他成员设备的控制权";
                    // Tapping the notice opens the main activity on tab index 2. The fixed id
                    // FAMILY_NOTIFI_ID means a later removal notice replaces this one.
                    Intent intent = new Intent(context, UPlusMainActivity.class);
                    intent.putExtra("intent_tab_index", 2);
                    showNotification(context, title, content, FAMILY_NOTIFI_ID, intent);
                }
            }
        }
    }

    /**
     * Applies a member rename read from a JSON FamilyMember in the familyMember param. Here
     * ownerId holds the renamed member's user id, not the family owner's. The broadcast carries
     * only familyId, so listeners must reload the names themselves.
     */
    private void updateMemberName(Context context, Map<String, String> params) {
        String familyMember = params.get("familyMember");
        Gson gson = new Gson();
        FamilyMember foundFmOject = gson.fromJson(familyMember, FamilyMember.class);

        String familyId = foundFmOject.getFamilyId();
        String ownerId = foundFmOject.getMemberInfo().getUserId();
        String newName = foundFmOject.getName();

        mHM.changeMemberName(familyId, ownerId, newName);

        Intent info = new Intent();
        info.setAction(FamilyDataConstants.ACTION_FAMILY_MEMBER_NAME_CHANGED);
        info.putExtra("familyId", familyId);
        context.sendBroadcast(info);
    }

    /**
     * Handles an invitation to the current user. invitorInfo and familyInfo are parsed from JSON
     * into MemberInfo and MyFamily, and the inviter is attached to the family so the join screen
     * gets both in one extra.
     */
    private void inviteMember(Context context, Map<String, String> params) {
        String invitorInfo = params.get("invitorInfo");
        String familyInfo = params.get("familyInfo");
        String invitationCode = params.get("invitationCode");
        Gson gson = new Gson();
        MemberInfo memberInfo = gson.fromJson(invitorInfo, MemberInfo.class);
        Gson fmGson = new Gson();
        MyFamily info = fmGson.fromJson(familyInfo, MyFamily.class);
        info.setMemberInfo(memberInfo);

        Intent intent = new Intent(context, AgreeJoinFamilyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("info", info);
        intent.putExtra("inviteCode", invitationCode);
        // If an invite screen for the same family is already open, it gets the new data by
        // broadcast instead of a second screen being started. The intent variable is replaced in
        // that case, and startActivity runs only when no match was found. Every entry of actList
        // is cast to AgreeJoinFamilyActivity.
        if (UIUtil.isAppTop(context)) {
            boolean isExit = false;
            for (Activity act : UplusApplication.actList) {
                AgreeJoinFamilyActivity inviteAct = (AgreeJoinFamilyActivity) act;
                String familyId = inviteAct.getFamilyId();
                if (info.getId().equals(familyId)) {
                    isExit = true;
                    intent = new Intent();
                    intent.putExtra("info", info);
                    intent.putExtra("inviteCode", invitationCode);
                    intent.setAction(FamilyDataConstants.ACTION_FAMILY_INVITE);
                    context.sendBroadcast(intent);
                }
            }
            if (!isExit) {
                context.startActivity(intent);
            }
        } else {
            // The display name falls back from name to nickname to mobile, and each fallback
            // applies only when the one before it is null.
            String mName = info.getMemberInfo().getName();
            if (mName == null) {
                String nickname = info.getMemberInfo().getNickername();
                if (nickname == null) {
                    mName = info.getMemberInfo().getMobile();
                } else {
                    mName = nickname;
                }
            }

            // A phone number keeps its first three characters and everything from index 7 on, e.g.
            // 12345678901 becomes 123****8901.
            if (RegExpValidator.isPhone(mName)) {
                mName = mName.substring(0, 3) + "****" + mName.substring(7, mName.length());
            }

            String familyName = info.getName();
            String title = "海尔优家";
            String text = mName + "邀请您加入" + familyName + "家庭群，是否同意?";
            // The notification id is the first nine characters of the family id read as an int,
            // e.g. 123456789012 gives 123456789. Invitations from the same family therefore share
            // one id.
            String familyId = info.getId().substring(0, 9);
            int id = Integer.valueOf(familyId);
            showNotification(context, title, text, id, intent);
        }
    }

    /**
     * Handles a member joining. For the current user's own join event, nothing runs past the RxBus
     * signal. For anyone else, the parsed member is added locally and ACTION_FAMILY_MEMBER_ADD
     * carries only familyId.
     */
    private void addFamilyMember(Context context, Map<String, String> params) {
        RxBus.getDefault().post(new Intent());
        String familyMember = params.get("familyMember");
        Gson gson = new Gson();
        FamilyMember foundFmOject = gson.fromJson(familyMember, FamilyMember.class);

        String userId = foundFmOject.getMemberInfo().getUserId();
        if (!mCurrentUser.getId().equals(userId)) {
            String familyId = foundFmOject.getFamilyId();
            mHM.addMember(familyId, foundFmOject);

            Intent info = new Intent();
            info.setAction(FamilyDataConstants.ACTION_FAMILY_MEMBER_ADD);
            info.putExtra("familyId", familyId);
            context.sendBroadcast(info);
        }
    }

    /**
     * optString gives an empty string for a missing key, and that value is passed on unchanged.
     * Malformed JSON is logged and nothing is changed or broadcast.
     */
    private void updateFamilyName(Context context, Map<String, String> params) {
        String familyInfo = params.get("familyInfo");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(familyInfo);
            String familyId = jsonObject.optString("familyId");
            String familyName = jsonObject.optString("familyName");
            mHM.changeFamilyName(familyId, familyName);

            Intent info = new Intent();
            info.setAction(FamilyDataConstants.ACTION_FAMILY_NAME_CHANGED);
            info.putExtra("familyId", familyId);
            info.putExtra("familyName", familyName);
            context.sendBroadcast(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts a notification that opens intent when tapped, using the default sound,
     * vibration and lights.
     */
    private void showNotification(Context context, String title, String text, int id, Intent intent) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setTicker(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_notify);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_ALL);

        Notification notification = builder.build();

        // The request code is the notification id, and extras do not count when pending intents
        // are matched. FLAG_UPDATE_CURRENT therefore gives these extras to any pending
        // notification that targets the same activity under the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = contentIntent;
        // Assigning flags replaces any flags set by the builder, leaving only auto-cancel, so a
        // tap dismisses the notice.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // For invitation ids the old notice is cancelled before notify, so a repeated invite is
        // posted fresh. The fixed removal id is simply replaced by notify.
        if (id != FAMILY_NOTIFI_ID) {
            mNotificationManager.cancel(id);
        }
        mNotificationManager.notify(id, notification);
    }

}
