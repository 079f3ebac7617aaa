/*
 * Holds an entry flow until blocking plugins finish initializing. When such a plugin exists, it
 * overlays a loading layout on the activity, starts a rotation on its spinner view and registers a
 * listener. When all blocking plugins finish, the animation is cleared on the UI thread and the
 * callback is invoked. With no blocking plugin, the callback runs at once. The spinner view is
 * kept in a static field shared by these steps. Debug logs go through a Lancet proxy that prints
 * either to logcat or to the app logger.
 */
package com.galdarix.uhome.uplus.shadow;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.upprivacy.interceptor.EntryPreloadEndCallback;
import com.galdarix.uhome.upshadow.integration.ShadowIntegrationInjection;
import com.galdarix.uhome.upshadow.integration.manager.ShadowInitListener;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class ShadowPreloadHelper {

    final static String TAG = ShadowPreloadHelper.class.getSimpleName();
    /**
     * Set by startAnimation and reset to null by clearAnimation. Because it is static, a second
     * registration before completion replaces the earlier reference.
     */
    private static View viewLoading;

    public static void registerShadowInitStatus(Activity activity, EntryPreloadEndCallback callback) {
        if (ShadowIntegrationInjection.Companion.hasBlockPlugin()) {
            // The overlay must be added before startAnimation, which looks up view_loading inside
            // the inflated layout.
            addLoadingView(activity);
            startAnimation(activity);
            ShadowIntegrationInjection.Companion.registerShadowPluginListener(new ShadowInitListener() {
                @Override
                public void onAllBlockPluginInitFinish() {

                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "onAllBlockPluginInitFinish");
                    // The view work is posted through runOnUiThread, while callback.invoke runs
                    // directly on the thread that delivers the notification. So the callback may
                    // run before the animation is cleared.
                    if (activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearAnimation();
                            }
                        });
                    }
                    if (callback != null){
                        callback.invoke();
                    }
                }
            });
        } else if (callback != null) {
            callback.invoke();
        }
    }

    private static void addLoadingView(Activity activity) {
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "showLoading");
        // MATCH_PARENT in both directions lets the inflated loading layout cover the whole content
        // area on top of the existing views.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(LayoutInflater.from(activity).inflate(R.layout.main_layout_loading, null), params);
    }

    private static void startAnimation(Activity activity) {
        viewLoading = activity.findViewById(R.id.view_loading);
        Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.main_loading_anim);
        // If the layout lacks view_loading, nothing animates and viewLoading stays null, so
        // clearAnimation later does nothing.
        if (viewLoading != null && rotateAnimation != null) viewLoading.startAnimation(rotateAnimation);
    }

    /**
     * Package-private. Nulling the field after clearing makes repeated calls a no-op and releases
     * the view reference.
     */
    static void clearAnimation() {
        if (viewLoading != null) {
            viewLoading.clearAnimation();
            viewLoading = null;
        }
    }

    /**
     * AUTO GENERATE BY LANCET
     *
     * @Proxy(
     *       targetMethod="d",
     *       targetClass="android.util.Log"
     *     )
     */
    private static final class _lancet {

      private _lancet() {
      }

      @Proxy("d")
      @TargetClass("android.util.Log")
      static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        // Returns 0 when the message goes to the app logger, otherwise the value returned by
        // Log.d.
        int result  = 0;
        // LogSysTool decides, per tag and message, whether the original logcat print is kept.
        if (LogSysTool.isNeedOriginPrint(tag,msg)){
          result = Log.d(tag, msg);
        }else{
          LogSysTool.UpHookLogger.logger().debug("["+tag+"]"+msg);
        }
        return result;
      }

    }
}
