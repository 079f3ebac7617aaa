/*
 * Handles the family invite and apply-to-join broadcasts, but only while a user is logged in. Each
 * handler copies the broadcast extras into an explicit intent for JoinActivity or
 * ApplyJoinActivity inside this package. If the app is in the foreground, that screen starts at
 * once. Otherwise MessageNotification posts a notice that opens the screen, with a notice id taken
 * from the family id.
 */
package com.galdarix.uhome.uplus.familymessage.presentation.join;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.familymessage.data.listener.MessageNotification;
import com.galdarix.uhome.uplus.loginpatch.AuthHelper;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;

public class InviteJoinFamilyReceiver extends BroadcastReceiver {

    public static final String ACTION_INVITE = "com.galdarix.uhome.uplus.family.invite";
    public static final String ACTION_APPLY_JOIN = "com.galdarix.uhome.uplus.family.apply.join";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a login, both actions are dropped with no screen and no notice.
        if(!AuthHelper.isLogin()){
            return;
        }
        // An action matching neither constant does nothing.
        switch (intent.getAction()){
            case ACTION_INVITE:
                dealActionInvite(context, intent);
                break;

            case ACTION_APPLY_JOIN:
                dealActionApplyJoin(context, intent);
                break;
        }
    }

    private void dealActionInvite(Context context, Intent intent){
        //打开邀请页面
        String inviteCode =  intent.getStringExtra("inviteCode");
        String familyId =  intent.getStringExtra("familyId");
        String ownerName =  intent.getStringExtra("ownerName");
        String ownerMobile =  intent.getStringExtra("ownerMobile");
        String msgId =  intent.getStringExtra("msgId");
        Intent joinIntent = new Intent(context, JoinActivity.class);
        // NEW_TASK is needed because the receiver's context is not an Activity.
        joinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        joinIntent.putExtra("familyId", familyId);
        joinIntent.putExtra("ownerName", ownerName);
        joinIntent.putExtra("ownerMobile", ownerMobile);
        joinIntent.putExtra("inviteCode", inviteCode);
        joinIntent.putExtra("msgId", msgId);
        // Setting the package keeps the intent resolving only inside this app.
        joinIntent.setPackage(context.getPackageName());
        if (ActivityLifecycle.getInstance().isTopApp()) {//app处于前台，直接打开邀请页面
            context.startActivity(joinIntent);
        }else {//app处于后台，发一条通知
            // With no owner name, the mobile is masked to its first three and last digits, e.g.
            // "13812345678" becomes "138****5678". Numbers of seven or fewer characters are shown
            // in full.
            if(TextUtils.isEmpty(ownerName) || ownerName.length() == 0){
                if(ownerMobile.length() > 7){
                    ownerName = ownerMobile.substring(0,3) +"****"+ ownerMobile.substring(7);
                }else {
                    ownerName = ownerMobile;
                }
            }
            String content = "【"+ownerName + "】邀请你加入家庭，享受智慧生活";
            //通知id由familyId的前5位生成，同一家庭的通知会覆盖
            int inviteId = Integer.valueOf((familyId + "00000").substring(0, 5));
            // The id above pads familyId with zeros and keeps five characters, e.g. "12" gives
            // 12000 and "987654321" gives 98765. Families whose ids share the first five
            // characters therefore share one notice slot.
            MessageNotification messageNotification = MessageNotification.getInstance(context);
            messageNotification.showInviteNotification("家庭邀请",content,inviteId,joinIntent);
        }
    }

    private void dealActionApplyJoin(Context context, Intent intent){
        //打开申请加入家庭页面
        String applicationId =  intent.getStringExtra("applicationId");
        String familyId = intent.getStringExtra("familyId");
        String msgId =  intent.getStringExtra("msgId");
        // Content is passed on unchanged; ApplyJoinActivity renders it as HTML, while the notice
        // shows it as plain text.
        String content = intent.getStringExtra("content");
        Intent applyJoinIntent = new Intent(context, ApplyJoinActivity.class);
        applyJoinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applyJoinIntent.putExtra("familyId", familyId);
        applyJoinIntent.putExtra("applicationId", applicationId);
        applyJoinIntent.putExtra("msgId", msgId);
        applyJoinIntent.putExtra("content", content);
        applyJoinIntent.setPackage(context.getPackageName());
        if (ActivityLifecycle.getInstance().isTopApp()) {//app处于前台，直接打开申请加入家庭页面
            context.startActivity(applyJoinIntent);
        }else{//app处于后台，发一条通知
            //通知id由familyId的前5位生成，同一家庭的通知会覆盖
            int inviteId = Integer.valueOf((familyId + "00000").substring(0, 5));
            MessageNotification messageNotification = MessageNotification.getInstance(context);
            // Same id scheme as invites, so an invite notice and an application notice for the
            // same family replace each other.
            messageNotification.showInviteNotification("家庭通知",content,inviteId,applyJoinIntent);
        }
    }

}
