/*
 * Reacts to the app's login-success and logout-success broadcasts by starting or ending the IM
 * session and its local state. On login it fetches the current user, hands the token and client id
 * to AModel, initialises the IM config and logs in asynchronously, recording the outcome in the
 * KEY_IM_HUANXIN_LOGIN preference that NotifyBuilder later reads. On logout it clears that flag
 * and the community red points. In both cases a CommunityLoginResult is posted on RxBus so
 * listeners learn the new state.
 */
package com.galdarix.uhome.uplus.community.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.http.AModel;
import com.galdarix.uhome.im.utils.MyConfig;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.community.bean.CommunityLoginResult;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.http.IMGroupManager;
import com.galdarix.uhome.uplus.community.old.util.HTConstants;
import com.galdarix.uhome.uplus.community.old.util.RxBus;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class CommunityLoginReceiver extends BroadcastReceiver {
    private static final String TAG = CommunityLoginReceiver.class.getCanonicalName();

    @Override
    public void onReceive(final Context context, Intent intent) {

        CommunityLoginResult pushMsg = new CommunityLoginResult();
        // Action names are matched case-insensitively, and a null action would throw here.
        if (intent.getAction().equalsIgnoreCase("com.galdarix.uhome.uplus.intent.action.login.success")) {

            String accountId = null;
            // blockingSingle waits for the use case, so this runs synchronously on the broadcast
            // thread; accountId stays null when no user is logged in.
            boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();
            if (isLogin) {
                User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
                accountId = user.getId();
            }
            // Called before any new-session setup so state from a previous account is dropped
            // first.
            CommunityManager.getInstance(context).removeObject();
            pushMsg.setLogin(true);
            // Fetched regardless of the isLogin result above, so this path expects a current user
            // to exist.
            User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            String token = user.getAccount().getToken();
            String clientId = CommonUtils.getClentId(context);
            // Must run before the IM login below, so the IM's HTTP requests carry the new token
            // and client id.
            AModel.setHttpParameter(token, clientId);
            // The IM's addresses (res/xml/imconfig.xml), read once before its first request.
            MyConfig.init(context);
            // 环信登录
            AccountManager.getInstance().login(context, accountId, new OperationCallback() {
                @Override
                public void onResult(OperationResult operationResult) {
                    // Only a successful login loads the IM groups; any other error just stores
                    // false, so notification taps fall back to the main screen.
                    if (operationResult.getError() == OperationError.SUCCESS) {
                        IMGroupManager.getInstance(context).initGroup();
                        UpPreference.getInstance("community").putBoolean(HTConstants.KEY_IM_HUANXIN_LOGIN, true);
                        Log.logger().info(TAG,"login huanxin success");
                    } else {
                        UpPreference.getInstance("community").putBoolean(HTConstants.KEY_IM_HUANXIN_LOGIN, false);
                        Log.logger().info(TAG,"login huanxin fail");
                    }
                }
            });

        } else if (intent.getAction().equalsIgnoreCase("com.galdarix.uhome.uplus.intent.action.logout.success")) {
            // The logout callback is empty, so the flag below is cleared at once without waiting
            // for the IM to confirm.
            pushMsg.setLogin(false);
            // 环信退出登录
            AccountManager.getInstance().logout(new OperationCallback() {
                @Override
                public void onResult(OperationResult operationResult) {
                }
            });
            //退出登录时置状态为false
            PreferencesUtils.putBoolean(context, "current_user_group_count", false);
            UpPreference.getInstance("community").putBoolean(HTConstants.KEY_IM_HUANXIN_LOGIN, false);
            // Each red-point node is reset only when it exists in the tree.
            if(RedPointManager.getInstance().getRedPointTree().search("COMMUNITY-Main") != null){
                RedPointManager.getInstance().resetRedPointCount("COMMUNITY-Main");
            }
            if(RedPointManager.getInstance().getRedPointTree().search("COMMUNITY-Message") != null){
                RedPointManager.getInstance().resetRedPointCount("COMMUNITY-Message");
            }
        }
        // Posted for every action, including one matching neither branch, in which case setLogin
        // was never called on the result.
        RxBus.getDefault().post(pushMsg);
    }
}
