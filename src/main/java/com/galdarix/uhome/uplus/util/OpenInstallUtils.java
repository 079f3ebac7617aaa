/*
 * Uses the OpenInstall SDK to fetch the parameters attached to this install and acts on them.
 * getInstallData runs on at most three app starts, counted in the MAIN UpPreference, and stops
 * once the received flag is set. getOpData requests the data and retries on the main looper every
 * five seconds while the data is empty. parseOpData then either opens a target page or, for invite
 * data, stores or submits the invite codes, handles a timed jump and records a trace event with
 * the raw parameters.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.base.UpPreference;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.inviteuser.data.FillActOrChaCodeService;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class OpenInstallUtils {
    static final String TAG = OpenInstallUtils.class.getSimpleName();
    /**
     * Set by init. It serves as the Context for the invite service intent, so handleInviteCodes
     * must not run before init.
     */
    private static Application context;
    private static final int APP_START_MAXCOUT = 3;

    public static void init(Application app) {
        context = app;
        try {
            // Exceptions from SDK init are logged and swallowed, so later getInstall calls still
            // go ahead.
            OpenInstall.init(app);
        } catch (Exception ex) {
            Log.logger().error("init openinstall error", ex);
        }

    }

    /**
     * Retry counter shared by the delayed callbacks and reset to zero on each getInstallData pass.
     * getOpData proceeds while it is at most GET_OPDATA_REPEAT_NUM, giving up to six requests per
     * start (counts 0 through 5).
     */
    static int getInstallDataCount;
    private static final int GET_OPDATA_REPEAT_NUM = 5;

    public static void getInstallData() {

        if (isHadGetOpData()) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "hadGetOpData suc");
            return;
        }

        int count = getStartAppCount();

        // The count is saved before fetching, so a start counts even if no data arrives. For
        // example, a stored 2 is raised to 3 and fetching proceeds; on the next start, 3 fails the
        // check and the method returns.
        if (count < APP_START_MAXCOUT) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "startAppCount" + count);
            count += 1;
            setStartAppCount(count);
        } else {
            return;
        }

        getInstallDataCount = 0;
        getOpData();

    }

    static void getOpData() {
        boolean isHadGetData = isHadGetOpData();
        if (!isHadGetData && getInstallDataCount <= GET_OPDATA_REPEAT_NUM) {
            OpenInstall.getInstall(new AppInstallAdapter() {
                @Override
                public void onInstall(AppData appData) {
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                            "getInstall : installData = " + appData.toString());
                    // The received flag is saved before parsing, so a parse failure still stops
                    // future fetches.
                    if (!TextUtils.isEmpty(appData.getData())) {
                        //解析数据

                        setHadGetOpData(true);

                        parseOpData(appData.getData());
                        return;
                    } else {

                        //5秒后再试一次
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getInstallDataCount++;
                                getOpData();
                            }
                        }, 5000);

                    }
                }
            });
        } else {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                    "getOpData:hadGetData-" + isHadGetData + "|getInstallDataCount" + getInstallDataCount);


        }

    }

    /**
     * Only the types inviteSource and launchToPage are acted on. Any other type or a missing type
     * does nothing, and malformed JSON only prints a stack trace.
     */
    public static void parseOpData(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String type = jsonObject.optString("type");

            //inviteSource
            if (TextUtils.equals(type, "inviteSource")) {
                handleOpInstallInviteData(str);
            } else if (TextUtils.equals(type, "launchToPage")) {
                String targetUrl = jsonObject.optString("targetUrl");
                if (!TextUtils.isEmpty(targetUrl)) {
                    VirtualDomain.getInstance().goToPage(targetUrl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the raw string again. optString returns an empty string for missing fields, and
     * handleInviteCodes then normalizes those.
     */
    private static void handleOpInstallInviteData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String inviteCode = jsonObject.optString("uplusAppInviteCode");//邀请码
            String inviteCodeType = jsonObject.optString("inviteCodeType");//邀请类型
            String inviteActiveCode = jsonObject.optString("ua");//活动码
            String inviteChannelCode = jsonObject.optString("uc");//渠道码

            handleInviteCodes(inviteCode, inviteCodeType, inviteActiveCode, inviteChannelCode);

            String jumpUrl = jsonObject.optString("jumpUrl");
            String jumpStart = jsonObject.optString("jumpStart");
            String jumpEnd = jsonObject.optString("jumpEnd");

            handleJumpCase(jumpUrl, jumpStart, jumpEnd);

            //调用接口，提交数据
            Map params = JSON.parseObject(data);
            params.put("uc", inviteChannelCode);
            PageTraceInjection.provideManager()
                    .savePageClickEvent("https://app.example/omsappapi/inviteUser", "0003", params);
        } catch (Exception e) {
            Log.logger().error("handleOpInstallInviteData fail:", e);
        }

    }

    //保存数据,如果登录了，直接提交
    private static void handleInviteCodes(String inviteCode, String inviteCodeType, String inviteActiveCode, String inviteChannelCode) {

        // Empty or null codes become empty strings, except the channel, which falls back to
        // AppUtils.getAppChannel().
        if (TextUtils.isEmpty(inviteCode)) {
            inviteCode = "";
        }
        if (TextUtils.isEmpty(inviteCodeType)) {
            inviteCodeType = "";
        }

        if (TextUtils.isEmpty(inviteActiveCode)) {
            inviteActiveCode = "";
        }

        if (TextUtils.isEmpty(inviteChannelCode)) {
            inviteChannelCode = AppUtils.getAppChannel();
        }

        // When logged out, the codes are kept in the MAIN UpPreference and can be read back
        // through the getters below. When logged in, they are handed straight to
        // FillActOrChaCodeService.
        if (!isLogin()) {   //保存数据
            setInviteCode(inviteCode);
            setInviteCodeType(inviteCodeType);
            setInviteActiveCode(inviteActiveCode);
            setInviteChannelCode(inviteChannelCode);

        } else { //调用接口提交数据
            Intent intent = new Intent(context, FillActOrChaCodeService.class);
            intent.putExtra("inviteCode", inviteCode);
            intent.putExtra("codeType", inviteCodeType);
            intent.putExtra("activeCode", inviteActiveCode);
            intent.putExtra("channelCode", inviteChannelCode);
            FillActOrChaCodeService.enqueueWork(context, intent);
        }
    }

    //处理跳转情况
    public static void handleJumpCase(String jumpUrl, String jumpStart, String jumpEnd) {

        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("OpenInstall",
                "handleJumpCase:" + jumpUrl + "|" + jumpStart + "|" + jumpEnd);
        // All three fields are required. The URL is decoded twice, and the page opens only if the
        // current epoch milliseconds lie strictly between start and end. For example, start 1000,
        // end 2000 and now 1500 opens the page; now equal to 2000 does not. Non-numeric bounds or
        // a decode error are logged.
        if (!TextUtils.isEmpty(jumpUrl) && !TextUtils.isEmpty(jumpStart) && !TextUtils.isEmpty(jumpEnd)) {
            //跳转
            try {
                String decodeJumpUrl = URLDecoder.decode(URLDecoder.decode(jumpUrl));
                long jumpStarttime = Long.parseLong(jumpStart);
                long jumpEndtime = Long.parseLong(jumpEnd);
                //处理跳转
                long nowTime = System.currentTimeMillis();
                if (nowTime > jumpStarttime && nowTime < jumpEndtime) {
                    VirtualDomain.getInstance().goToPage(decodeJumpUrl);
                }
            } catch (Exception e) {
                _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("OpenInstall",
                        "handleJumpCase decode error:" + e);
            }

        }
    }

    /**
     * Any login state other than LOGGED_IN counts as logged out.
     */
    public static boolean isLogin() {
        return UpUserLoginState.LOGGED_IN == UpUserDomainInjection.provideUserDomain().getLoginState();
    }


    /**
     * The received flag, the start count and the invite fields all live in the MAIN UpPreference
     * under fixed keys. The invite getters return "" when nothing was saved.
     */
    public static boolean isHadGetOpData() {
        return UpPreference.getInstance("MAIN").getBoolean("isHadGetOpData", false);

    }

    public static void setHadGetOpData(boolean isHadGetData) {
        UpPreference.getInstance("MAIN").putBoolean("isHadGetOpData", isHadGetData);
    }

    public static void setStartAppCount(int startAppCount) {
        UpPreference.getInstance("MAIN").putInt("startAppCount", startAppCount);
    }

    public static int getStartAppCount() {
        return UpPreference.getInstance("MAIN").getInt("startAppCount", 0);
    }


    public static void setInviteActiveCode(String inviteActiveCode) {
        UpPreference.getInstance("MAIN").putString("inviteActivityCode", inviteActiveCode);
    }

    public static String getInviteActiveCode() {
        return UpPreference.getInstance("MAIN").getString("inviteActivityCode", "");
    }


    public static void setInviteChannelCode(String inviteChannelCode) {
        UpPreference.getInstance("MAIN").putString("inviteChannelCode", inviteChannelCode);
    }

    public static String getInviteChannelCode() {
        return UpPreference.getInstance("MAIN").getString("inviteChannelCode", "");
    }

    public static void setInviteCode(String inviteCode) {
        UpPreference.getInstance("MAIN").putString("inviteCode", inviteCode);
    }

    public static String getInviteCode() {
        return UpPreference.getInstance("MAIN").getString("inviteCode", "");
    }

    public static void setInviteCodeType(String inviteCodeType) {
        UpPreference.getInstance("MAIN").putString("inviteCodeType", inviteCodeType);
    }

    public static String getInviteCodeType() {
        return UpPreference.getInstance("MAIN").getString("inviteCodeType", "");
    }

    /**
     * LogSysTool.isNeedOriginPrint decides the routing per message from its tag and text. Callers
     * get the android.util.Log return value on the system path, or 0 on the hook path, where the
     * message is written as [tag]msg.
     */
    private static final class _lancet {

        private _lancet() {}

        // 拦截 android.util.Log.d，需要时走系统日志，否则转给 UpHookLogger
        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg){
            if(LogSysTool.isNeedOriginPrint(tag,msg)){
                return android.util.Log.d(tag, msg);
            }else{
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            }
            return 0;
        }



        // 拦截 android.util.Log.e，需要时走系统日志，否则转给 UpHookLogger
        @Proxy("e")
        @TargetClass(value="android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg){
            if(LogSysTool.isNeedOriginPrint(tag,msg)){
                return android.util.Log.e(tag, msg);
            }else{
                LogSysTool.UpHookLogger.logger().error("["+tag+"]"+msg);
            }
            return 0;
        }
    }
}
