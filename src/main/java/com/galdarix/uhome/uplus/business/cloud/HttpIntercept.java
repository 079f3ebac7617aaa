/*
 * Looks at JSON response bodies for return codes that mean the session is no longer valid. On such
 * a code it logs the user out and starts the main activity in a new task. isIntercept parses
 * retCode with HttpUtils.parseToJson, getType maps the code to an action and doJumpAction runs
 * that action. Everything depends on the static isOpen switch, which is false here and has no
 * setter in this class, so isIntercept currently returns false without parsing anything.
 */
package com.galdarix.uhome.uplus.business.cloud;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.business.userinfo.LoginManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.UPlusMainActivity;

import org.json.JSONObject;

/**
 * Http拦截器
 * 
 */
public class HttpIntercept {
    // true：开启拦截器。false :关闭拦截
    private static boolean isOpen = false;
    // 重新登录
    private static final int TYPE_RELOGIN = 1;

    /**
     * 是否拦截
     * 
     * @param context
     * @param responseString
     * @return 是否开启拦截器
     */
    public static boolean isIntercept(Context context, String responseString) {
        if (isOpen && !TextUtils.isEmpty(responseString) && UIUtil.isJson(responseString)) {
            // retCode arrives as a JSON string and is converted here; for example "21004" becomes
            // 21004, which getType maps to TYPE_RELOGIN.
            int type = Integer.valueOf(getRetCode(context, responseString));
            doJumpAction(context, getType(type));
        }
        // The result says whether interception is switched on, not whether any action was taken
        // for this response.
        return isOpen;
    }

    /**
     * 根据类型执行跳转
     * 
     * @param context
     * @param type
     */
    private static void doJumpAction(Context context, int type) {
        switch (type) {
        case TYPE_RELOGIN:
            relogin(context);
            break;
        }
    }

    /**
     * 重新登录
     */
    private static void relogin(Context context) {
        // Because of the login check, later responses with a relogin code find the user already
        // logged out and do nothing.
        if (context != null && UserManager.getInstance(context).isLogin(context)) {
            LoginManager.getInstance().doLogout(context);
            Intent intent = new Intent(context,UPlusMainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in need not be an
            // Activity, and starting an activity from a non-Activity context requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 根据响应码获取处理类型
     * 
     * @param retCode
     * @return
     */
    private static int getType(int retCode) {
        // Any code not listed keeps the value 0, which doJumpAction ignores.
        int type = 0;
        switch (retCode) {
        case 4:
        case 21004:
        case 21005:
        case 21007:
        case 21016:
        case 21018:
        case 21024:
            type = TYPE_RELOGIN;
            break;

        default:
            break;
        }
        return type;
    }

    /**
     * 获取响应码
     * 
     * @param context
     * @param responseString
     * @return
     */
    private static String getRetCode(Context context, String responseString) {
        HttpUtils utils = HttpUtils.getInstance(context);
        JSONObject object = null;
        // If parsing fails or the key is missing, the exception is printed and the initial empty
        // string is returned.
        String retCode = "";
        try {
            object = utils.parseToJson(responseString);
            retCode = object.getString("retCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retCode;
    }
}
