/*
 * Starts the user-domain module and ties token refresh to the app coming to the foreground.
 * configParamAndExecute picks the test or production user-domain environment, calls
 * initUpUserDomain and then registers a process-wide lifecycle observer. On each ON_START that
 * observer asks the user domain to check and refresh its token; other lifecycle events are only
 * logged. The nested _lancet class is a Lancet proxy for android.util.Log.d that decides per
 * message whether to print through Log.d or through LogSysTool's hook logger.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainParam;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class UPUserDomianConfig extends UPBaseConfig{

    public static final String CONFIG_KEY = "config_user_domain";

    private static final String TAG = UPUserDomianConfig.class.getSimpleName();

    public UPUserDomianConfig(Application application, UPlusKit uPlusKit){
        super(application,uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParam) {

        UPlusKitUpUserDomainParam param = new UPlusKitUpUserDomainParam();
        // YS maps to CHINA_TEST; any other environment uses CHINA.
        if(environment == UPlusKitEnvironment.YS){
            param.setEnv(UpUserDomainEnv.CHINA_TEST);
        }else{
            param.setEnv(UpUserDomainEnv.CHINA);
        }
        uPlusKit.initUpUserDomain(param);
        // Each call adds a new observer, so running this config twice would check the token twice
        // per foreground start.
        observeAppLifecycle();
    }



    /**
     * 监听app生命周期 变化
     */
    private void observeAppLifecycle() {

        // ProcessLifecycleOwner reports the whole app rather than one activity: ON_START fires
        // when the first activity starts, that is, when the app comes to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if( Lifecycle.Event.ON_CREATE == event){
                    Log.d(TAG, "observeAppLifecycle: app onCreate");
                }
                if(Lifecycle.Event.ON_START == event){
                    android.util.Log.d(TAG, "UpMainLifecycle: app onStart");
                    // 应用进入前台时检查并刷新token
                    UpUserDomainInjection.provideUserDomain().applicationWillEnterForegroundCheckRefreshToken();
                }
                if(Lifecycle.Event.ON_RESUME == event){
                    Log.d(TAG, "observeAppLifecycle: app onResume");
                }
                if(Lifecycle.Event.ON_PAUSE == event){
                    Log.d(TAG, "observeAppLifecycle: app onPause");
                }
                if(Lifecycle.Event.ON_STOP == event){
                    android.util.Log.d(TAG, "UpMainLifecycle: app onStop");

                }
            }
        });
    }

    private static final class _lancet {
        private _lancet() {
        }

        /**
         * Lancet redirects calls to Log.d onto this method. When LogSysTool.isNeedOriginPrint
         * allows it, the real Log.d result is returned; otherwise the message goes to the hook
         * logger as "[tag]msg" and 0 is returned.
         */
        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            if(LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
                return 0;
            }
        }
    }
}
