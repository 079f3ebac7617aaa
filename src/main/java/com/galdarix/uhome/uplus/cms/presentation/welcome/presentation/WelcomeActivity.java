/*
 * Runs the welcome screen. When the privacy base class calls onPrivacyAgree or onGuestEnter, it
 * starts the main activity with no transition animation and then finishes itself, so back
 * navigation does not return here. The create, start and resume callbacks are each bracketed by a
 * start and a finish cold-start trace call under their own event ID. getResources resets any
 * non-default font scale to the default configuration.
 */
package com.galdarix.uhome.uplus.cms.presentation.welcome.presentation;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.galdarix.uhome.upbase.UpLaunchTimeAnalyze;
import com.galdarix.uhome.uplus.main.MainActivity;
import com.galdarix.uhome.uplus.util.UpColdStartTraceHelper;
import com.galdarix.uhome.upprivacy.entracne.EntryBaseActivity;

public class WelcomeActivity extends EntryBaseActivity {
    /**
     * Each lifecycle method passes the same ID to both startColdStartTrace and
     * finishColdStartTrace, so each pair marks one span.
     */
    private final static String EVENT_ID_CREATE = "D_StartPageOnCreat";
    private final static String EVENT_ID_START = "D_StartPageOnStart";
    private final static String EVENT_ID_RESUME = "D_StartPageOnResume";

    @Override
    protected void onPrivacyAgree() {
        enterUplus();
    }

    @Override
    protected void onGuestEnter() {
        //用户拒绝, 允许游客进入app，直接跳转到首页
        WelcomeActivityLogHook.debugLog("Init-Wel", "onGuestEnter");
        // Guests take the same path as agreeing users and reach the full home page; only the
        // logged message differs.
        jumpToHomePage();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starting the trace before super.onCreate makes the measured span include the base
        // class's creation work.
        UpColdStartTraceHelper.getInstance().startColdStartTrace(EVENT_ID_CREATE);
        super.onCreate(savedInstanceState);
        UpColdStartTraceHelper.getInstance().finishColdStartTrace(EVENT_ID_CREATE);
    }

    @Override
    protected void onStart() {
        UpColdStartTraceHelper.getInstance().startColdStartTrace(EVENT_ID_START);
        super.onStart();
        UpColdStartTraceHelper.getInstance().finishColdStartTrace(EVENT_ID_START);
    }

    @Override
    protected void onResume() {
        UpColdStartTraceHelper.getInstance().startColdStartTrace(EVENT_ID_RESUME);
        super.onResume();
        UpColdStartTraceHelper.getInstance().finishColdStartTrace(EVENT_ID_RESUME);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Calling getResources first applies the font-scale reset before the superclass handles
        // the change, so it sees a scale of 1.0.
        getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 字体缩放不为默认值时恢复默认配置
     *
     */
    @Override
    public Resources getResources()
    {
        final Resources res = super.getResources();
        final Configuration conf = res.getConfiguration();
        // With the system text size at 1.3, fontScale is 1.3, so the whole configuration is
        // replaced by defaults, whose fontScale is 1.0. At exactly 1.0 nothing is updated and the
        // resources are returned as they are.
        if(conf.fontScale != 1.0f)
        {
            Configuration defaultConf = new Configuration();
            defaultConf.setToDefaults();
            res.updateConfiguration(defaultConf, res.getDisplayMetrics());
        }
        return res;
    }

    public void jumpToHomePage() {
        Intent intent = new Intent(this, MainActivity.class);
        // Two launch-time marks are cached just before startActivity, so launch analysis can
        // measure from this jump.
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("jump", false);
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("jtom", true);
        // A failed launch is only printed, not thrown, so callers still reach finish() even when
        // the main activity did not start.
        try {
            startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Zero for both animations removes the transition between this screen and the main screen.
        overridePendingTransition(0, 0);

    }

    private void enterUplus() {
        WelcomeActivityLogHook.debugLog("Init-Wel", "enterUplus");
        jumpToHomePage();
        finish();
    }
}
