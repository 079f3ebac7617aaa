/*
 * Handles links to the scene index page over http and https. Trace links go to SceneTraceLauncher.
 * All other links are dispatched on their "tab" query parameter: the manual, platform-virtual and
 * trigger-manual values start SceneExecuteActivity with extras, and the NFC value runs the scene
 * through SceneNfcExecuteHelper. A missing or unknown tab starts nothing. The nested class is a
 * proxy for android.util.Log.d that decides whether a debug line prints normally or goes to the
 * hook logger.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.tab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.smartscene.h5.SceneExecuteActivity;
import com.galdarix.uhome.uplus.smartscene.h5.SceneNfcExecuteHelper;
import com.galdarix.uhome.uplus.smartscene.h5.SceneTraceLauncher;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 用于跳转到场景页面
 *
 */
public class SceneTabLauncher implements PageLauncher {
    private static final String TAG = SceneTabLauncher.class.getName();

    private static final String SCENE_MODULE_URL = "http://appserver.example/app/scene/index.html";
    private static final String HTTPS_SCENE_MODULE = "https://appserver.example/app/scene/index.html";

    private static final String SCENE_MANUAL_VIRTUAL = "triggerManualVirtual";
    private static final String SCENE_PLATFORM_VIRTUAL = "triggerPlatformVirtual";
    private static final String SCENE_TRIGGER_MANUAL = "triggerManual";

    /**
     * 电子围栏创建场景
     */
    private static final String SCENE_GEO_FENCE = "editGeofenceCondition";

    /**
     * NFC 标签执行场景
     */
    private static final String SCENE_NFC_EXEC = "nfcExecScene";


    @Override
    public Map<String, List<String>> getHandledPaths() {
        // The keys are URL schemes, each mapped to the one page URL this launcher claims for that
        // scheme.
        return new HashMap<String, List<String>>() {{
            put("http", Arrays.asList(SCENE_MODULE_URL));
            put("https", Arrays.asList(HTTPS_SCENE_MODULE));
        }};
    }

    @Override
    public void launchPage(Context context, Page page) {
        // Trace detection is checked against the https URL only, and a trace link never reaches
        // the tab dispatch.
        if (SceneTraceLauncher.isSceneTrace(page.getOriginUrl(), HTTPS_SCENE_MODULE)) {
            new SceneTraceLauncher(context).recodeTrace(page.getOriginUrl());
        } else {
            createIntent(context, page);
        }
    }

    private void createIntent(Context context, Page page) {
        String originUrl = page.getOriginUrl();
        Uri uri = Uri.parse(originUrl);

        // The contains check is a plain substring test. A URL without "tab" anywhere keeps the
        // empty string. A URL that has "tab" only inside another word gets null from
        // getQueryParameter. Both stop at the isEmpty check.
        String tab = "";
        if (originUrl.contains("tab")) {
            tab = uri.getQueryParameter("tab");
        }
        if (TextUtils.isEmpty(tab)) {
            Log.d(TAG, "tab is null");
            return;
        }

        // Example: "...index.html?tab=triggerManual&familyId=f1&sceneId=s1" reaches the
        // triggerManual branch below. The two virtual values pass only the tab itself to the
        // activity.
        if (TextUtils.equals(tab, SCENE_MANUAL_VIRTUAL)) {
            // 手动/虚拟
            Intent intent = new Intent(context, SceneExecuteActivity.class);
            intent.putExtra("tab", tab);
            context.startActivity(intent);
        } else if (TextUtils.equals(tab, SCENE_PLATFORM_VIRTUAL)) {
            // 手动/虚拟
            Intent intent = new Intent(context, SceneExecuteActivity.class);
            intent.putExtra("tab", tab);
            context.startActivity(intent);
        } else if (TextUtils.equals(tab, SCENE_TRIGGER_MANUAL)) {
            Intent intent = getIntentData(context, originUrl, uri, tab);
            context.startActivity(intent);
        } else if (TextUtils.equals(tab, SCENE_NFC_EXEC)) {
            // NFC execution starts no activity here and leaves the work to the helper.
            nfcExecuteScene(context, originUrl, uri, tab);
        }
    }

    /**
     * Each id defaults to "" when its name is absent from the URL. It can be null when the name
     * appears only as a substring of some other part of the URL. For
     * "?tab=triggerManual&sceneId=s1", familyId and sequenceId are "" and sceneId is "s1".
     */
    private Intent getIntentData(Context context, String originUrl, Uri uri, String tab) {
        Intent intent = new Intent(context, SceneExecuteActivity.class);
        String familyId = "";
        if (originUrl.contains("familyId")) {
            familyId = uri.getQueryParameter("familyId");
        }

        String sequenceId = "";
        if (originUrl.contains("sequenceId")) {
            sequenceId = uri.getQueryParameter("sequenceId");
        }

        String sceneId = "";
        if (originUrl.contains("sceneId")) {
            sceneId = uri.getQueryParameter("sceneId");
        }

        intent.putExtra("tab", tab);
        intent.putExtra("familyId", familyId);
        intent.putExtra("sequenceId", sequenceId);
        intent.putExtra("sceneId", sceneId);
        return intent;
    }

    private void nfcExecuteScene(Context context, String originUrl, Uri uri, String tab) {
        // Uses the same substring-then-parse pattern as getIntentData, but reads only the family
        // and scene ids.
        String familyId = "";
        if (originUrl.contains("familyId")) {
            familyId = uri.getQueryParameter("familyId");
        }

        String sceneId = "";
        if (originUrl.contains("sceneId")) {
            sceneId = uri.getQueryParameter("sceneId");
        }

        SceneNfcExecuteHelper.getInstance(context).nfcExecuteScene(familyId, sceneId);
    }

    private static final class _lancet {
        private _lancet() {
        }

        /**
         * Stands in for Log.d calls. When LogSysTool asks for the original output, it forwards to
         * Log.d and returns that result. Otherwise it sends "[tag]msg" to the hook logger's debug
         * channel and returns 0.
         */
        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg){
            if(LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag,msg);
            }else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            }
            return 0;
        }
    }
}
