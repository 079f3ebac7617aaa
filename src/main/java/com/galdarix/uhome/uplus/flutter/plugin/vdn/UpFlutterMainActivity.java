package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn.MultiEnginesContainer;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.FlutterModelData;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class UpFlutterMainActivity extends MultiEnginesContainer implements BasicMessageChannel.MessageHandler {

    public static final String TAG = "UpCommonMainActivity";

    private static final String INTERCEPT_SYSTEM_BACK = "interceptSystemBack";
    private static final String CANCEL_INTERCEPT_SYSTEM_BACK = "cancelInterceptSystemBack";

    private FlutterModelData data;
    /**
     * Static, so it is shared by every instance: set to true in onCreate and back to false in
     * onDestroy.
     */
    public static boolean isRunning = false;

    private BasicMessageChannel messageChannel;

    /**
     * Index 0 always holds the most recently registered page, which is the one that receives back
     * presses.
     */
    private CopyOnWriteArrayList<String> interceptPageNameList =
            new CopyOnWriteArrayList<>();

    /**
     * 判断是否处于登录状态
     */
    public static boolean isLogin() {

        return UpUserLoginState.LOGGED_IN == UpUserDomainInjection.provideUserDomain().getLoginState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"UpCommonMainActivity create");
        // Set before the base class runs its own creation steps.
        isRunning = true;
        super.onCreate(savedInstanceState);
        // May be null when FlutterBoostInit has not run or found no config.
        data = FlutterBoostInit.getData();
        checkOppoColorOs();
        transparentStatusBar();
    }

    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // Every value is sent as a string; booleans become "true" or "false" through
        // String.valueOf.
        HashMap<String, String> params = new HashMap<>();

        boolean voiceAssistantServerSwitch = UpStorageInjection.INSTANCE.getStorage().getBooleanValue("voice_assistant_server_switch",false);
        boolean voiceAssistantUserSwitch = UpStorageInjection.INSTANCE.getStorage().getBooleanValue("voice_assistant_user_switch",true);

        // A stored value of 1, also the default, marks a device user; see deviceUser below.
        int netType = UpStorageInjection.INSTANCE.getStorage().getIntValue("netType_9.0.0", 1);

        // Stored 0 means mourning mode is enabled; the default of 1 ends up as "false" in the
        // params.
        int enableMourning = UpStorageInjection.INSTANCE.getStorage().getIntValue("uplus_mourning_mode_enable_status", 1);
        String mourningModeStatusString = UpStorageInjection.INSTANCE.getStorage().getStringValue("uplus_mourning_mode_status_string", "");

        String haierBrand = UpStorageInjection.INSTANCE.getStorage().getStringValue("smart_home_app_brand","haier");

        String userId = "";
        String familyId = "";
        String familyName = "";
        String whcard_sort = "";
        String scene_list = "";
        // Stays -1 when logged out or when no user is available; a logged-in user falls back to 1
        // when nothing is stored.
        int type = -1;

        boolean isLogined = isLogin();
        boolean deviceUser = netType == 1;

        if (isLogined) {
            User user = UpUserDomainInjection.provideUserDomain().getUser();

            if (user != null) {
                userId = user.uHomeUserId();

                // The key is per user, for example user "42" reads "quick_or_device_tab_42".
                type = UpStorageInjection.INSTANCE.getStorage().getIntValue("quick_or_device_tab_"+userId,1);

                Family family = UpUserDomainInjection.provideUserDomain().getUser().getCurrentFamily();

                if (family != null) {
                    familyId = family.familyId();
                    // Keys combine family and user, for example family "7" and user "42" give
                    // "whcard_sort_7_42" and "scene_list_7_42".
                    whcard_sort = UpStorageInjection.INSTANCE.getStorage().getStringValue("whcard_sort_"+familyId+"_"+userId,"");
                    scene_list = UpStorageInjection.INSTANCE.getStorage().getStringValue("scene_list_"+familyId+"_"+userId,"");
                    FamilyInfo familyInfo = UpUserDomainInjection.provideUserDomain().getUser().getCurrentFamily().getInfo();
                    if(familyInfo!=null){
                        familyName = familyInfo.getFamilyName();
                    }
                }


            }
        }
        params.put("userId", userId);
        params.put("familyId", familyId);
        params.put("familyName", familyName);
        params.put("quick_or_device_tab", String.valueOf(type));
        params.put("whcard_sort", whcard_sort);
        params.put("scene_list", scene_list);
        params.put("smart_home_app_brand", haierBrand);
        params.put("is_logined", String.valueOf(isLogined));
        params.put("voice_assistant_server_switch",String.valueOf(voiceAssistantServerSwitch));
        params.put("voice_assistant_user_switch",String.valueOf(voiceAssistantUserSwitch));

        //netType为1时为设备用户
        params.put("device_user", String.valueOf(deviceUser));

        // Sends "true" only when the stored status is exactly 0.
        params.put("uplus_mourning_mode_enable_status", String.valueOf(enableMourning == 0));
        params.put("uplus_mourning_mode_status_string", mourningModeStatusString);

        return super.initUpCustomFlutterEngine(context, params, "flutter://index.html");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bar styles are applied again on every resume rather than only once.
        setSystemChromeSystemUIOverlayStyle(this);
        navigationBarStatusKeepForMeizu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    //将页面返回结果转发给ActivityResultManager
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other components get the result through ActivityResultManager after the base class has
        // handled it.
        ActivityResultManager.getInstance().sendActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The channel is only created here, and intercept registrations can only arrive through
        // it, so onBackPressed never sends on it before it exists.
        this.messageChannel = new BasicMessageChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                "BasicMessageChannel.onBackPressed", StandardMessageCodec.INSTANCE);
        this.messageChannel.setMessageHandler(this);
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply reply) {
        Log.d(TAG,"onMessage message=" + message);
        try {
            // A message that is not a Map throws ClassCastException, which the catch turns into an
            // "error=..." reply.
            Map params = (Map) message;
            if (params == null) {
                throw new Exception("message is null!");
            }
            String action = (String) params.get("action");
            String pageName = (String) params.get("pageName");
            if (INTERCEPT_SYSTEM_BACK.equals(action)) {
                Log.d(TAG,"onMessage add pageName=" + pageName);
                //去重
                interceptPageNameList.remove(pageName);
                interceptPageNameList.add(0, pageName);
                reply.reply("intercept success");
            } else if (CANCEL_INTERCEPT_SYSTEM_BACK.equals(action)) {
                // The success reply is sent even if the page was never registered.
                if (interceptPageNameList.contains(pageName)) {
                    Log.d(TAG,"onMessage remove pageName=" + pageName);
                    interceptPageNameList.remove(pageName);
                }
                reply.reply("cancel intercept success");
            }
        } catch (Exception e) {
            Log.e(TAG, "onMessage error=" + e);
            reply.reply("error=" + e);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG,"onBackPressed");
        // With no interceptors the default back handling runs at once.
        if (!interceptPageNameList.isEmpty()) {
            //将返回事件传给队列最前面的页面pageName
            String pageName = interceptPageNameList.get(0);
            Log.d(TAG,"onBackPressed send to pageName=" + pageName);

            Map params = new HashMap();
            params.put("action", "onBackPressed");
            params.put("pageName", pageName);
            // The page stays in the list after it handles a back press; only a cancel message
            // removes it.
            messageChannel.send(params, new BasicMessageChannel.Reply() {
                @Override
                public void reply(Object message) {
                    Log.d(TAG, "onBackPressed pageName=" + pageName + " reply=" + message);
                    try {
                        Map params = (Map) message;
                        if (params == null) {
                            throw new Exception("message is null!");
                        }
                        // A missing key unboxes null and throws, and a reply that is null or not a
                        // Map also throws; each of these cases falls through to default back
                        // handling, as does a false value.
                        boolean handlerBackEvent = (boolean) params.get("handlerBackEvent");
                        if (handlerBackEvent) {
                            //处理了该消息
                            Log.d(TAG, "onBackPressed pageName=" + pageName + " handlerBackEvent=" + true);
                        } else {
                            //未处理
                            Log.d(TAG, "onBackPressed pageName=" + pageName + " handlerBackEvent=" + false);
                            onBackExecute();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onBackPressed error=" + e);
                        onBackExecute();
                    }
                }
            });
        } else {
            onBackExecute();
        }
    }

    /**
     * Calls the base back handling directly and skips interception; the reply callback and the
     * empty-list path both end here.
     */
    protected void onBackExecute() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called first so the font scale is reset before the base class handles the new
        // configuration.
        getResources();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any system font scale other than 1, for example 1.3, is replaced by a default
        // configuration, so text in this activity does not follow the system font size.
        if (resources.getConfiguration().fontScale != 1f) {
            Configuration config = new Configuration();
            config.setToDefaults();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 透明状态栏
     */
    private void transparentStatusBar() {
        try {
            Window window = getWindow();
            // Without a window there is nothing to style, so the method returns early.
            if (null == window) {
                Log.d(TAG,"transparentStatusBar window is null return");
                return;
            }
            // 添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏为透明
            window.setStatusBarColor(Color.TRANSPARENT);
            // 内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理ColorOS v3.0状态栏问题
     */
    private void checkOppoColorOs() {
        try {
            // Reads a vendor ROM version property; an empty value means the check does not apply.
            String opporom = FlutterUtil.getSystemProperty("ro.build.version.opporom", "");
            boolean isColorOs = !TextUtils.isEmpty(opporom) && opporom.toLowerCase().contains("v3.0");
            // Applies only when the property contains "v3.0" in any case and the API level is 22
            // or lower.
            if (isColorOs && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //for colorOs api 5.1.1 navigationIcon to dark
                int uiFlags = window.getDecorView().getSystemUiVisibility() | SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
                window.getDecorView().setSystemUiVisibility(uiFlags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 透明状态栏,对导航栏的颜色进行另行设置,避免状态栏透明后导航栏颜色跟随状态栏
     */
    private void setSystemChromeSystemUIOverlayStyle(Activity activity) {
        try {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // Starting from the current flags keeps those set earlier, such as the fullscreen
            // layout flags from transparentStatusBar.
            int newUiOptions = decorView.getSystemUiVisibility();

            // Darker colored navigation buttons for Light navigation bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Light navigation bar icons need API 26 or higher.
                newUiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                window.setNavigationBarColor(Color.TRANSPARENT);
            }

            // Darker colored status bar icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Light status bar icons need API 23 or higher.
                newUiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.setNavigationBarColor(Color.TRANSPARENT);
            }

            decorView.setSystemUiVisibility(newUiOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ORed into the decor view's existing visibility flags by checkOppoColorOs and
     * navigationBarStatusKeepForMeizu.
     */
    public static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 16;

    /**
     * 魅族android 10设备上保持导航栏深色图标
     */
    private void navigationBarStatusKeepForMeizu() {
        // Runs on every resume, but changes flags only on a matching manufacturer at exactly API
        // 29.
        if (!isMeizu()) {
            return;
        }
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            return;
        }
        Window window = getWindow();
        if (null == window) {
            return;
        }
        // 导航栏深色图标
        int uiFlags = window.getDecorView().getSystemUiVisibility() | SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
        window.getDecorView().setSystemUiVisibility(uiFlags);

    }

    private boolean isMeizu() {
        String manufacturer = Build.MANUFACTURER;
        // Matches any manufacturer string that contains the name, in any case.
        return manufacturer.toLowerCase().contains("meizu");
    }

    /**
     * Holds proxy methods for Log.d and Log.e: each either prints through the original Log call or
     * sends a "[tag]message" line to the hook logger.
     */
    private static final class _lancet {

        private _lancet() {
        }

        @TargetClass("android.util.Log")
        @Proxy("d")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            // When the original print is skipped, the proxy returns 0 in place of the Log return
            // value.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            }
            return 0;
        }

        @TargetClass("android.util.Log")
        @Proxy("e")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.e(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            }
            return 0;
        }

    }
}
