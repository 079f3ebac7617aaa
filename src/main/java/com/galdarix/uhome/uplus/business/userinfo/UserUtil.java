/*
 * Static helpers for the logged-in user. The current user id, home id, manager flag and mobile are
 * read from shared preferences through PreferencesUtils under fixed keys; "homeId" is the same key
 * that User.setHomeId(Context, long) writes. checkLogin gates an action on UserManager's login
 * state and, when logged out, either opens LoginActivity directly or first asks in a dialog,
 * depending on the auto-login setting. goLogin carries the original intent's extras, target class
 * name and data into the login intent. The static fields isTurnedLogin and dialog and the
 * UplusApplication auto-login flags are shared by every caller.
 */
package com.galdarix.uhome.uplus.business.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.ui.activity.LoginActivity;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.List;

/**
 * 用户信息相关的工具类
 * <p>
 * 用户,家庭id
 * 用户登录信息
 * 是否为管理员
 *
 */
public class UserUtil {
    /**
     * Tag for the debug line written by setCurrentIsManager.
     */
    private static final String TAG = "UserUtil";
    /**
     * 无效的用户id
     */
    public static final String INVALID_USER_ID = "";

    /**
     * 无效的家庭id
     */
    public static final long INVALID_HOME_ID = 0;
    /**
     * 帮助id
     */
    public static final String KEFU_ID = "haier_123";
    /**
     * 帮助密码
     */
    public static final String KEFU_PWD = "<KEFU_PASSWORD>";
    /**
     * 小冰id
     */
    public static final String XIAO_BING_ID = "MS_ROBOT";
    /**
     * 小冰别名
     */
    public static final String ID_XN = "MS_CORTANA";

    /**
     * 群命令
     */
    public static final String GROUP_COMMAND = "group_command";

    /**
     * 核实是否登录过
     */
    public  static boolean isTurnedLogin = false;

    /**
     * 是否是从360路由器界面点击广告去浏览网页
     */
    public static boolean checkFrom360Router=false;
    /**
     * Holds the most recent login prompt created by checkLogin; each prompt replaces the previous
     * reference.
     */
    public static MAlertDialog dialog;

    /**
     * 从用户列表获取id数组
     *
     * @param managerList
     * @return
     */
    public static String[] getIdArrayFromUserList(List<User> managerList) {
        String[] managerListSelected;
        // A null list and an empty list both give a zero-length array, so callers never receive
        // null.
        if (managerList == null || (managerList != null && managerList.isEmpty())) {
            managerListSelected = new String[0];
        } else {
            // Ids are copied in list order, one per user; with three users the array has length 3.
            // A user whose id is null leaves null in that slot.
            managerListSelected = new String[managerList.size()];
            for (int i = 0; i < managerListSelected.length; i++) {
                managerListSelected[i] = managerList.get(i).getId();
            }
        }
        return managerListSelected;
    }

    /**
     * 获取当前登录的用户ID
     *
     * @param context
     * @return
     */
    public static String getCurrentUserId(Context context) {
        // Returns INVALID_USER_ID, the empty string, when no user id has been stored.
        return PreferencesUtils.getString(context, "userId", INVALID_USER_ID);
    }

    /**
     * 获取当前家庭的id
     *
     * @param context
     * @return
     */
    public static long getCurrentHomeId(Context context) {
        // Returns INVALID_HOME_ID, 0, when no home id has been stored.
        return PreferencesUtils.getLong(context, "homeId", INVALID_HOME_ID);
    }

    /**
     * 当前家庭的用户是否管理员
     *
     * @param context
     * @return
     */
    public static boolean currentUserIsManager(Context context) {
        //从preference中获取当前用户的家庭身份，检测是否为管理员
        return PreferencesUtils
                .getBoolean(context, "currentUserIsManager",
                        false);
    }

    /**
     * 获取电话号码
     *
     * @param context
     * @return
     */
    public static String getCurrentUserMobile(Context context) {
        return PreferencesUtils.getString(context, "mobile");
    }

    /**
     * 设置当前用户是否是管理员
     *
     * @param context
     * @param isManager 当前用户是否为管理员
     */
    public static void setCurrentIsManager(Context context, boolean isManager) {
        // Writes the "currentUserIsManager" key that currentUserIsManager reads, which defaults to
        // false when never written.
        Log.d(TAG, "setCurrentIsManager isManager=" + isManager);
        PreferencesUtils.putBoolean(context, "currentUserIsManager", isManager);
    }

    /**
     * 判断是否已经登陆
     *
     * @param context
     * @param originalIntent
     * @return 返回true表示已经登陆，返回false表示没有登陆
     */
    public static boolean checkLogin(final Context context, final Intent originalIntent) {
        // 如果没有登陆，检查配置是否自动登陆?
        if(!UserManager.getInstance(context).isLogin(context)){
            // When auto-login is configured, the login screen is opened at once with no prompt.
            if(ConfigurationUtils.isAutoLogin(context)){
                // 如果自动登陆，则进入登陆界面
                if(UplusApplication.isAutoLoginRun == true && UplusApplication.isBreakAutoLogin == false){
                    //如果正在自动登陆过程中，则弹出重新登陆
                    UplusApplication.isBreakAutoLogin = true;
                }
                // Reached whether or not auto-login was running. The isBreakAutoLogin flag is set
                // just before, and only once, so that flow can react.
                goLogin(context, originalIntent);
            } else {
                // 如果手动登陆，则弹出dialog是否进行登陆
                if(!UserUtil.isTurnedLogin){
                    // 2: 双按钮对话框
                    dialog = new MAlertDialog(context, 2, new MAlertDialog.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // Only the right button starts login. Any other view id, including
                                // the left cancel button, does nothing in this listener.
                                case R.id.right_btn:// 确定
                                    goLogin(context, originalIntent);
                                    // Once set, later logged-out calls in manual mode show no
                                    // prompt for the rest of the process, unless other code resets
                                    // this public flag.
                                    UserUtil.isTurnedLogin = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // A new dialog is built on every call, so this check is made on the fresh
                    // instance just created.
                    if (!dialog.isShowing()) {
                        dialog.show();
                        // The title, message and button texts are filled only after show(),
                        // through the views the dialog exposes.
                        dialog.getTitle().setText(R.string.alert_title);
                        dialog.getMsg().setText(R.string.need_to_login_alert);
                        dialog.getLeftButton().setText(R.string.cancel);
                        dialog.getRightButton().setText(R.string.ok);
                    }
                }
            }
            // Every logged-out path returns false, even when the login screen has been started, so
            // callers must not go on with the guarded action.
            return false;
        } else {
            return true;
        }
    }

    /**
     * 进行登陆的转发，原界面的数据将传递
     *
     * @param context
     * @param originalIntent 原始Intent
     */
    private static void goLogin(final Context context, final Intent originalIntent) {
        // The login intent targets LoginActivity explicitly; with no original intent it carries
        // nothing else.
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // With a null original intent, the login intent carries no extras, class name or data.
        if (originalIntent != null) {
            Bundle bundle = originalIntent.getExtras();
            if (bundle != null) {
                loginIntent.putExtras(bundle);
            }
            // Stores the original target's class name under "intent_activity_class_name", next to
            // the copied extras and data URI.
            loginIntent.putExtra("intent_activity_class_name", originalIntent.getComponent().getClassName());
            loginIntent.setData(originalIntent.getData());
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity, such
        // as an application context.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }

    /**
     * 是否是360用户
     * @param context
     * @return
     */
    public static boolean currentUserIs360USer(Context context) {
        //从preference中获取当前用户是否为360用户
        return PreferencesUtils.getBoolean(context, "currentUserIs360User", false);
    }
}
