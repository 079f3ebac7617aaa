/*
 * Reads and writes the signed-in user's state kept in preferences (user ID, home ID, manager flag,
 * mobile and the xb_type number) and gates screens behind login. checkLogin returns at once. When
 * the user is not logged in, it either opens LoginActivity directly, if the autoLogin preference
 * is set, or asks first through a two-button MAlertDialog. goLogin carries the original Intent's
 * extras and target class to the login screen so it can return there afterwards.
 */
package com.galdarix.uhome.uplus.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.ui.LoginActivity;
import com.galdarix.uhome.uplus.widget.MAlertDialog;

import java.util.List;

/**
 * 用户工具类
 */
public class UserUtil {

    private static final String TAG = "UserUtil";
    public static final String INVALID_USER_ID = "";
    public static final long INVALID_HOME_ID = 0L;
    
    public static final String XIAO_BING_ID = "MS_ROBOT";
    public static String xbProfile = null;

    /**
     * 从User列表提取用户ID列表
     * 
     * @param userList
     * @return
     */
    public static String[] getIdArrayFromUserList(List<User> userList) {
        // Null and empty lists both give a zero-length array, never null, and IDs keep the list's
        // order.
        String[] userIdArray;
        if (userList != null && !userList.isEmpty()) {
            userIdArray = new String[userList.size()];
            for (int i = 0; i < userIdArray.length; i++) {
                userIdArray[i] = userList.get(i).getId();
            }
        } else {
            userIdArray = new String[0];
        }
        return userIdArray;
    }

    /**
     * 当前userId
     * 
     * @param context
     * @return
     */
    public static String getCurrentUserId(Context context) {
        // Falls back to INVALID_USER_ID when no userId has been stored.
        return PreferencesUtils.getString(context, "userId",
                INVALID_USER_ID);
    }

    /**
     * 当前homeId
     * 
     * @param context
     * @return
     */
    public static long getCurrentHomeId(Context context) {
        // Falls back to INVALID_HOME_ID, which is 0, when no homeId has been stored.
        return PreferencesUtils.getLong(context, "homeId",
                INVALID_HOME_ID);
    }

    /**
     * 当前用户的家庭管理员角色
     * 
     * @param context
     * @return
     */
    public static boolean currentUserIsManager(Context context) {
        // Defaults to false until setCurrentIsManager has stored a value.
        return PreferencesUtils.getBoolean(context,
                "currentUserIsManager", false);
    }

    /**
     * 当前mobile
     * 
     * @param context
     * @return
     */
    public static String getCurrentUserMobiel(Context context) {
        return PreferencesUtils.getString(context, "mobile");
    }
    
    public static int getXbType(Context context) {
        // Returns 0 when xb_type has never been stored.
        return PreferencesUtils.getInt(context, "xb_type", 0);
    }

    /**
     * 设置是否是家庭管理员
     * 
     * @param isManager
     */
    public static void setCurrentIsManager(Context context, boolean isManager) {
        Log.d(TAG, "setCurrentIsManager isManager=" + isManager);
        PreferencesUtils.putBoolean(context,
                "currentUserIsManager", isManager);
    }

    /**
     * 检查是否已经登录
     * 
     * @param context
     * @param originalIntent
     * @return
     */
    public static boolean checkLogin(final Context context,
            final Intent originalIntent) {
        // A false return means the caller must not continue. Any login then happens later in
        // LoginActivity, not before this method returns.
        if (!UserManager.getInstance(context).isLogin(context)) {
            if (PreferencesUtils.getBoolean(context,
                    "autoLogin")) {
                goLogin(context, originalIntent);
            } else {
                // Only the right button, labeled OK, starts login. Any other click just closes the
                // dialog, since MAlertDialog dismisses itself before forwarding every click.
                MAlertDialog mDialog = new MAlertDialog(context,
                        MAlertDialog.DOUBLE_BUTTON,
                        new MAlertDialog.DialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                case R.id.right_btn:
                                    goLogin(context, originalIntent);
                                    break;
                                default:
                                    break;
                                }
                            }
                        });
                // show() must come first: MAlertDialog binds its title, message and buttons in
                // onCreate, so these getters return null before the dialog is shown.
                mDialog.show();
                mDialog.getTitle().setText(R.string.alert_title);
                mDialog.getMsg().setText(R.string.need_to_login_alert);
                mDialog.getLeftButton().setText(R.string.cancel);
                mDialog.getRightButton().setText(R.string.ok);
            }
            return false;
        } else {
            return true;
        }
    }

    private static void goLogin(final Context context,
            final Intent originalIntent) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // 这里把原始的Intent放入extras中，延迟到用户登录以后回跳
        if (originalIntent != null) {
            Bundle bundle = originalIntent.getExtras();
            if (bundle != null) {
                loginIntent.putExtras(bundle);
            }
            ComponentName cn = originalIntent.getComponent();
            // The class name lets the login screen reopen the intended activity after login. The
            // original Intent must name an explicit component for getClassName to be reached.
            loginIntent.putExtra("intent_activity_class_name",
                    cn.getClassName());
        }
        context.startActivity(loginIntent);
    }

}
