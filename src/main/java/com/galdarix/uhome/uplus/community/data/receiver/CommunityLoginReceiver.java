package com.galdarix.uhome.uplus.community.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.CommunityPrefs;
import com.galdarix.uhome.uplus.family.FamilyInjection;

/**
 * 监听用户的登录广播.
 */

public class CommunityLoginReceiver extends BroadcastReceiver{
    private static final String className = CommunityLoginReceiver.class.getCanonicalName();

    /**
     * Only the login-success and logout-success actions are matched, case-insensitively. The
     * CommunityLoginResult and the group list come from community.receiver.CommunityLoginReceiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equalsIgnoreCase("com.galdarix.uhome.uplus.intent.action.login.success")){
            // On login, mark family data for refresh and call removeObject on the community
            // manager before subscribers are notified.
            FamilyInjection.provideSetIsRefresh().executeUseCase(true);
            CommunityManager.getInstance(context).removeObject();
        }
        else if(intent.getAction().equalsIgnoreCase("com.galdarix.uhome.uplus.intent.action.logout.success")){
            CommunityPrefs.putBoolean(context,"current_user_group_count",false);
            // Each red-point node is reset only if the tree contains it. The FAMILY_CIRCLE and
            // FAMILIES nodes have their child points removed instead of a count reset.
            if (RedPointManager.getInstance().getRedPointTree().search("COMMUNITY-Main")!= null){
                RedPointManager.getInstance().resetRedPointCount("COMMUNITY-Main");
            }
            if (RedPointManager.getInstance().getRedPointTree().search("COMMUNITY-Message")!= null){
                RedPointManager.getInstance().resetRedPointCount("COMMUNITY-Message");
            }
            if (RedPointManager.getInstance().getRedPointTree().search("FAMILY_CIRCLE")!= null){
                RedPointManager.getInstance().removeAllChildRedPoints("FAMILY_CIRCLE");
            }
            if (RedPointManager.getInstance().getRedPointTree().search("FAMILIES")!= null){
                RedPointManager.getInstance().removeAllChildRedPoints("FAMILIES");
            }
        }
    }
}
