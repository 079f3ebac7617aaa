/*
 * Home activity built on the Flutter main activity. It records launch timestamps and cold-start
 * traces around onCreate, onStart and onResume. If the base onCreate throws, it opens
 * WelcomeActivity instead and finishes. After a successful create it builds the presenter,
 * schedules a notification and privacy check for three seconds later, finishes open entry
 * activities and shows debug overlays; onDestroy cancels the pending delayed task. Debug and
 * warning logs go through the nested helpers, which can route messages to the hook logger.
 */
package com.galdarix.uhome.uplus.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galdarix.uhome.upbase.UpLaunchTimeAnalyze;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.cms.presentation.welcome.presentation.WelcomeActivity;
import com.galdarix.uhome.uplus.debug.helper.FloatingWindowHelper;
import com.galdarix.uhome.uplus.debug.perform.PerformViewHelper;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.UpFlutterMainActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uplus.util.UpColdStartTraceHelper;
import com.galdarix.uhome.upprivacy.entracne.EntryBaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class MainActivity extends UpFlutterMainActivity {

    private static final String COLD_START_TOGGLE = "ColdStartOptimize";
    private static final String INIT_LOG_TAG = "Init-Helper";

    /**
     * Each event id is started and finished within the same lifecycle callback.
     */
    private static final String EVENT_ID_CREATE = "D_HomeOnCreat";
    private static final String EVENT_ID_START = "D_HomeOnStart";
    private static final String EVENT_ID_RESUME = "D_HomeOnResume";

    /**
     * Created only after super.onCreate succeeds, and before the delayed task that uses it is
     * scheduled.
     */
    MainContract.Presenter presenter;
    /**
     * Kept so onDestroy can cancel the timer if the activity is destroyed before it fires.
     */
    private Disposable delayDisposable;

    @Override
    protected void attachBaseContext(Context newBase) {
        // true marks the start of a timed span and false its end, as the pairs around each
        // callback show; "jtom" ends here and "main" begins.
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("jtom", false);
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("main", true);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //冷启动统计
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("main-create", true);
        UpColdStartTraceHelper.getInstance().startColdStartTrace(EVENT_ID_CREATE);

        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(INIT_LOG_TAG, "Main create");
        try {
            // If the base create throws, the activity hands over to WelcomeActivity and returns
            // before the presenter or the timer exist, so onDestroy later finds delayDisposable
            // null.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(INIT_LOG_TAG, "module did not init restart welcome");
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Must come before exeDelayMethod, whose callback calls the presenter.
        presenter = new MainPresenter(this);
        exeDelayMethod();
        // Finishes every EntryBaseActivity still in the tracked activity stack.
        closeAllEntryActivities();
        showDebugFloatingWindow();

        UpColdStartTraceHelper.getInstance().finishColdStartTrace(EVENT_ID_CREATE);
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("main-create", false);
    }

    @Override
    protected void onStart() {

        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("start", true);
        UpColdStartTraceHelper.getInstance().startColdStartTrace(EVENT_ID_START);

        super.onStart();

        UpColdStartTraceHelper.getInstance().finishColdStartTrace(EVENT_ID_START);
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("start", false);
    }

    @Override
    public void onResume() {

        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("resume", true);
        UpColdStartTraceHelper.getInstance().startColdStartTrace(EVENT_ID_RESUME);

        super.onResume();

        UpColdStartTraceHelper.getInstance().finishColdStartTrace(EVENT_ID_RESUME);
        
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("resume", false);
        // Opens the "display" span, which this class never closes.
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("display", true);

    }

    private void showDebugFloatingWindow() {
        // In gray mode, shows the floating window when the overlay permission is allowed and a
        // toast otherwise; the performance view check runs in every mode.
        if (AppUtils.isGrayMode()) {
            if (!FloatingWindowHelper.isFloatWindowOpAllowed(this)) {
                new MToast(this, R.string.floatwindow_permission_denied);
            } else {
                FloatingWindowHelper.createFloatView(this);
            }
        }

        PerformViewHelper.checkShowPerformView();
    }

    private void closeAllEntryActivities() {
        for (Activity activity : ActivityLifecycle.getInstance().getActivityStack()) {
            if (activity instanceof EntryBaseActivity) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onBackExecute() {
        // A back press finishes the home activity.
        finish();
    }

    @Override
    public void finish() {
        // Logs the caller's stack trace on every finish, which shows where the home screen was
        // closed from.
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(INIT_LOG_TAG, "main finish execute " + Log.getStackTraceString(new Throwable()));
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Cleared after dispose so a repeated onDestroy does not touch the old task.
        if (delayDisposable != null) {
            delayDisposable.dispose();
            delayDisposable = null;
        }
        super.onDestroy();
    }

    /**
     * 延迟操作。判断是否需要打开通知栏设置。上传隐私协议。其他需要延迟的代码都可以在此方法中
     */
    @SuppressLint("CheckResult")
    private void exeDelayMethod() {
        // Fires once after 3000 ms, and observeOn delivers the tick on the main thread, so the
        // presenter calls run there.
        delayDisposable = Observable.timer(3000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(INIT_LOG_TAG, "MainActivity delay exeDelayMethod");
                        // The notification check runs before the privacy upload, and the presenter
                        // skips both in guest mode.
                        presenter.checkNotificationSetting();
                        presenter.upLoadAndCheckPrivacy(MainActivity.this);
                    }
                });
    }

    /**
     * Holds helpers annotated with Proxy for the d and w methods of android.util.Log. When
     * LogSysTool reports that the original print is not needed, the message goes to the hook
     * logger prefixed with the tag, and the helper returns 0. Otherwise it calls the real Log
     * method and returns its result.
     */
    private static final class _lancet {
       @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg){
           
           // 不需要原始打印时，只交给hook日志处理
           if(!LogSysTool.isNeedOriginPrint(tag, msg)){
           	   LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
               return 0; 
           }
           
          
          return Log.d(tag,msg);
       }
       
       @Proxy("w")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg){
           
           // 不需要原始打印时，只交给hook日志处理
           if(!LogSysTool.isNeedOriginPrint(tag, msg)){
           	   LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
               return 0; 
           }
           
          
          return Log.w(tag,msg);
       }
        
        /**
         * Private constructor, so no instances are created.
         */
        private _lancet(){}
    }
}
