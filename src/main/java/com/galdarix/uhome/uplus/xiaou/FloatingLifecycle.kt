/*
 * Forwards activity create, resume, pause and destroy events to the XiaoUFloatManager singleton,
 * but only while that manager reports isInit. Start, stop and save-state events are ignored. On
 * every pause it also writes null to the in-memory string stored under
 * up_float_online_service_param.
 */
package com.galdarix.uhome.uplus.xiaou

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.galdarix.uhome.uplus.storage.UpStorageInjection

class FloatingLifecycle : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (XiaoUFloatManager.getInstance().isInit) {
            XiaoUFloatManager.getInstance().onActivityCreate(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        if (XiaoUFloatManager.getInstance().isInit) {
            XiaoUFloatManager.getInstance().onActivityResume(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (XiaoUFloatManager.getInstance().isInit) {
            XiaoUFloatManager.getInstance().onActivityPaused(activity)
        }

        //修复Flutter Boost activity生命周期异常问题
        try {
            // This runs outside the isInit check, so the value is cleared even before the manager
            // is set up. A storage exception is only logged, so the pause callback still returns
            // normally.
            UpStorageInjection.getStorage().putMemoryString(
                "up_float_online_service_param",
                null
            )
        } catch (e: Exception) {
            Log.e("BoostLifecycleBugFix", "putMemoryString err:" + e.message)
        }

    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (XiaoUFloatManager.getInstance().isInit) {
            XiaoUFloatManager.getInstance().onActivityDestroy(activity)
        }
    }
}
