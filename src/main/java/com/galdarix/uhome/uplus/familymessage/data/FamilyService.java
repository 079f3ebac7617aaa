/*
 * Runs queued family work on a background thread: either a login-success refresh or one push
 * message queued by FamilyEventReceiver. processEvent reads the api type, its JSON params string
 * and the view content, then branches by type. Removal, exit and dissolution show a notification
 * and refresh the user; invite and apply-join parse nested JSON with Gson and rebroadcast an
 * app-local intent that InviteJoinFamilyReceiver handles; the remaining accepted types only
 * refresh. Handlers catch their own exceptions, so a bad message is printed or logged and dropped.
 */
package com.galdarix.uhome.uplus.familymessage.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.familymessage.data.listener.MessageNotification;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.family.data.server.bean.FamilyBean;
import com.galdarix.uhome.uplus.family.data.server.bean.MemberBean;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uppush.model.ExtDataApi;
import com.galdarix.uhome.uppush.model.UpPushMessage;

import org.json.JSONObject;

public class FamilyService extends JobIntentService {

    /**
     * JobIntentService expects the same job id for every enqueue of this class.
     */
    public static final int JOB_ID = 1002;
    /**
     * Overwritten by each work item; it holds only the message last taken from an intent.
     */
    private UpPushMessage message;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, FamilyService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        handleIntentData(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The result of super is replaced so the system does not recreate the started service
        // after killing it.
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }


    private void handleIntentData(Intent intent) {
        // An intent whose type extra is loginSuc only refreshes the user; any other intent is
        // treated as carrying a push message.
        if ("loginSuc".equals(intent.getStringExtra("type"))) {
            Intent i = new Intent(FamilyDataConstants.ACTION_FAMILY_LIST_UPDATE);
            i.putExtra("type", FamilyDataConstants.EVENT_LOGIN_SUCCESS);
            updateFamilyList();
        } else {
            // A missing extra gives null, and processEvent then throws, which the catch below
            // logs.
            message = (UpPushMessage) intent.getSerializableExtra("message");
            try {
                processEvent(message);
            } catch (Exception e) {
                Log.logger().warn("process error, error : " + e);
            }
        }
    }

    /**
     * Body, ext data, api and view are dereferenced without checks; the receiver checked all but
     * the view, and any exception reaches the caller's catch.
     */
    private void processEvent(UpPushMessage pushMsg) {
        ExtDataApi api = pushMsg.getBody().getExtData().getApi();
        String apiType = api.getApiType();
        String params = api.getParams();
        String familyMsg = pushMsg.getBody().getView().getContent();

        // Accepted types not listed here, and any unknown type, do nothing.
        switch (apiType) {
            case FamilyDataConstants.DELETE_FAMILY:
                deleteFamily(params);
                break;
            case FamilyDataConstants.INVITE_USER_JOIN_FAMILY:
                inviteMember(params, pushMsg.getMsgId());
                break;
            case FamilyDataConstants.EXIT_FROM_FAMILY:
                exitFromFamily(params);
                break;
            case FamilyDataConstants.FAMILY_MANAGER_UPDATE:
                updateFamilyList();
                break;
            case FamilyDataConstants.DELETE_FAMILY_MEMBER:
                deleteMember(params);
                break;
            case FamilyDataConstants.APPLY_FOR_JOIN_FAMILY:
                Log.logger().info("FamilyService params = " + params + "  content:" + familyMsg);
                applyJoin(params, pushMsg.getMsgId(), familyMsg);
                break;
            case FamilyDataConstants.AGREE_JOIN_FAMILY:
            case FamilyDataConstants.UPDATE_FAMILY_NAME:
            case FamilyDataConstants.UPDATE_MEMBER_NAME:
                updateFamilyList();
                break;
        }
    }

    /**
     * Refreshes the user through the user domain with true and only logs the result; every family
     * change handled here updates local family data this way.
     */
    private void updateFamilyList() {
        UpUserDomainInjection.provideUserDomain().refreshUser(true, new UpBaseCallback<User>() {
            @Override
            public void onResult(UpBaseResult<User> upBaseResult) {
                Log.logger().info("update upuser result = " + upBaseResult.toString());
            }
        });
    }

    /**
     * Params hold familyId, memberId and memberName; optString gives an empty string for a missing
     * key. The notification is skipped when the leaving member is the current user, but the
     * refresh always runs.
     */
    private void exitFromFamily(String params) {
        try {
            JSONObject object = new JSONObject(params);
            String familyId = object.optString("familyId");
            String memberId = object.optString("memberId");
            String memberName = object.optString("memberName");
            if (!isSelf(memberId)) {
                String msg = createTempMsgContent(memberName);
                MessageNotification.getInstance(this).showExitNotification("家庭通知", msg, familyId);
            }
            updateFamilyList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteMember(String params) {
        try {
            JSONObject object = new JSONObject(params);
            String familyId = object.optString("familyId");
            String memberId = object.optString("memberId");
            String memberName = object.optString("memberName");
            // Both branches use the exit wording; a removed current user gets the kicked
            // notification, anyone else the exit notification tied to familyId.
            boolean isSelfOp = isSelf(memberId);
            String msg = createTempMsgContent(memberName);
            if (isSelfOp) {
                MessageNotification.getInstance(this).showKickedNotification("家庭通知", msg);
            } else {
                MessageNotification.getInstance(this).showExitNotification("家庭通知", msg, familyId);
            }
            updateFamilyList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inviteMember(String params, String msgId) {
        try {
            JSONObject object = new JSONObject(params);
            String inviterInfo = object.optString("invitorInfo");
            String familyInfo = object.optString("familyInfo");
            String invitationCode = object.optString("invitationCode");
            // invitorInfo and familyInfo are JSON strings inside params; if familyInfo is absent,
            // Gson returns null for the empty string and the next line throws, which the catch
            // prints.
            MemberBean memberInfo = new Gson().fromJson(inviterInfo, MemberBean.class);
            FamilyBean familyObj = new Gson().fromJson(familyInfo, FamilyBean.class);
            familyObj.setFamilyOwnerInfo(memberInfo);
            Intent intent = new Intent("com.galdarix.uhome.uplus.family.invite");
            intent.putExtra("familyId", familyObj.getFamilyId());
            intent.putExtra("ownerName", memberInfo.getName());
            intent.putExtra("ownerMobile", memberInfo.getMobile());
            intent.putExtra("inviteCode", invitationCode);
            intent.putExtra("msgId", msgId);
            intent.setPackage(getPackageName());
            // The intent is delivered through LocalBroadcastManager, so only receivers registered
            // locally, such as InviteJoinFamilyReceiver, see it.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyJoin(String params, String msgId, String description) {
        try {
            JSONObject object = new JSONObject(params);
            String applyUserInfo = object.optString("applyUserInfo");
            String familyInfo = object.optString("familyInfo");
            String applicationId = object.optString("applicationId");
            MemberBean memberInfo = new Gson().fromJson(applyUserInfo, MemberBean.class);
            FamilyBean familyObj = new Gson().fromJson(familyInfo, FamilyBean.class);
            familyObj.setFamilyOwnerInfo(memberInfo);
            Intent intent = new Intent("com.galdarix.uhome.uplus.family.apply.join");
            intent.putExtra("familyId", familyObj.getFamilyId());
            intent.putExtra("applicationId", applicationId);
            // content is the push view text passed in as description, not a value from params.
            intent.putExtra("content", description);
            intent.putExtra("msgId", msgId);
            intent.setPackage(getPackageName());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteFamily(String params) {
        try {
            JSONObject object = new JSONObject(params);
            String familyName = object.optString("familyName");
            // A missing familyName gives the text 【】已解散.
            String msg = createDelFamilyMsgContent(familyName);
            MessageNotification.getInstance(this).showKickedNotification("家庭通知", msg);
            updateFamilyList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isSelf(String memberId) {
        // With no auth data the member is never treated as the current user; memberId comes from
        // optString and is never null, so equals cannot throw.
        if (UpUserDomainInjection.provideUserDomain().getAuthData() != null) {
            return memberId.equals(UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId());
        }
        return false;
    }

    private String createDelFamilyMsgContent(String familyName) {
        return "【" + familyName + "】已解散";
    }

    private String createTempMsgContent(String memberName) {
        // For example memberName Ann gives 【Ann】退出家庭, while an empty name gives the generic text.
        if (!TextUtils.isEmpty(memberName)) {
            return "【" + memberName + "】退出家庭";
        }
        return "有人退出家庭";
    }


}
