/*
 * Runs a debug overlay that shows the app's Java heap use and open file-descriptor counts on top
 * of whichever activity is resumed. start() creates one PerformView, registers lifecycle callbacks
 * and starts a one-second RxJava timer. The timer fills the shared PerformInfo from /proc and
 * Runtime before switching to the main thread to redraw the view. currentActivity is shared state:
 * lifecycle callbacks set and clear it, and both sampling and redraw skip work while it is null or
 * the app is not on top.
 */
package com.galdarix.uhome.uplus.debug.perform

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import android.system.Os
import android.text.TextUtils
import android.util.Log
import com.galdarix.uhome.upbase.AppContext
import com.galdarix.uhome.uplus.util.ActivityLifecycle
import com.galdarix.uhome.vdn.VirtualDomain
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 性能相关信息
 */
@SuppressLint("CheckResult")
internal class PerformControl {

    /**
     * Guards start() so one instance creates at most a single view, callback set and timer.
     */
    private var isShow: Boolean = false
    private var performView: PerformView? = null
    private var performInfo: PerformInfo? = null
    private var currentActivity: Activity? = null

    fun start() {
        if (isShow) {
            return
        }
        isShow = true
        val application = AppContext.getApplication() ?: return
        performView = PerformView(application)
        // A tap opens the debug page through VirtualDomain; a tap is a touch that moves less than
        // the touch slop, as decided in PerformView.onTouchEvent.
        performView?.setOnClickListener {
            VirtualDomain.getInstance().goToPage("http://app.example/uplusapp/main/debug.html")
        }
        val lifeCycle = LifeCycle()
        // Callbacks are registered before the current activity is read, because an activity that
        // is already resumed will not call onActivityResumed again; the lookup below covers that
        // one.
        application.registerActivityLifecycleCallbacks(lifeCycle)
        loopMonitor()
        currentActivity = ActivityLifecycle.getInstance().currentActivity
        checkAddToActivity(currentActivity)
    }

    private fun loopMonitor() {
        performInfo = PerformInfo()
        val myPid = Process.myPid()
        val file = File("/proc/$myPid/fd")
        // interval emits 0, 1, 2… once a second, and throttleLast over the same window passes on
        // the last tick of each. Sampling in map happens before observeOn, so the /proc walk does
        // not run on the main thread; only the redraw does.
        val onNext = Observable.interval(1, TimeUnit.SECONDS)
            .throttleLast(1, TimeUnit.SECONDS)
            .map {
                Log.d(TAG, "loopMonitor: $it")
                // While no activity is attached or the app is in the background, sampling is
                // skipped and performInfo keeps its last values.
                if (null != currentActivity && ActivityLifecycle.getInstance().isTopApp) {
                    getProcessFileDescriptors(file)
                    getMemory()
                }
                return@map it
            }
            .observeOn(AndroidSchedulers.mainThread())
        onNext.subscribe {
            updatePerformView()
        }
    }

    /**
     * 统计进程打开的fd数目
     */
    private fun getProcessFileDescriptors(fdDir: File) {
        var total = 0
        var sync = 0
        var dmaBuf = 0
        var error = 0
        // Each entry in /proc/<pid>/fd stands for one open descriptor, so the entry count is the
        // total. If listFiles returns null, no field is updated.
        fdDir.listFiles()?.let {
            total = it.count()
            it.forEach { temp ->
                try {
                    // A target containing anon_inode:sync_file counts as sync, and one starting
                    // with /dmabuf counts as dmaBuf. An entry whose link cannot be read is counted
                    // in error but stays in total.
                    val readlink = Os.readlink(temp.absolutePath)
                    if (!TextUtils.isEmpty(readlink)) {
                        if (readlink.contains("anon_inode:sync_file")) {
                            sync++
                        }
                    }
                    if (!TextUtils.isEmpty(readlink)) {
                        if (readlink.startsWith("/dmabuf")) {
                            dmaBuf++
                        }
                    }
                } catch (ex: Exception) {
                    Log.d(TAG, ex.toString())
                    error++
                }
            }
            performInfo?.fdTotal = total
            performInfo?.fdSync = sync
            performInfo?.fdDmaBuf = dmaBuf
            performInfo?.fdError = error
        }
    }

    /**
     * 获取java内存
     */
    private fun getMemory() {
        //获取Java 内存
        val javaAlloc = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
        // Heap in use is total minus free, in bytes; two divisions by 1024 give whole MiB,
        // truncated. For example, 52,428,800 bytes gives 50.
        performInfo?.memoryJavaAlloc = (javaAlloc / 1024 / 1024).toInt()
    }

    /**
     * 定时更新View
     */
    private fun updatePerformView() {
        if (!ActivityLifecycle.getInstance().isTopApp) {
            return
        }
        val tmpAct = currentActivity
        when {
            // A finishing or destroyed activity is not redrawn; the next onActivityResumed moves
            // the view to the new activity.
            tmpAct == null || tmpAct.isFinishing || tmpAct.isDestroyed -> {
            }
            else -> {
                performView?.update(performInfo)
            }
        }
    }

    /**
     * 检查并添加到 Activity
     */
    private fun checkAddToActivity(activity: Activity?) {
        try {
            performView?.checkAddToActivity(activity)
        } catch (e: Exception) {
            Log.i(TAG, "addToActivity error", e)
        }
    }

    /**
     * 监听Activity
     */
    private inner class LifeCycle : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityDestroyed(activity: Activity) {
            // This clears only when the destroyed activity is the current one, so a background
            // activity destroyed after a newer one resumed leaves currentActivity alone.
            if (currentActivity === activity) {
                currentActivity = null
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityResumed(activity: Activity) {
            // Each resume moves the single PerformView into this activity, unless the activity
            // already holds a view with the overlay's id.
            currentActivity = activity
            checkAddToActivity(currentActivity)
        }
    }

    companion object {
        private const val TAG = "PerformControl"
    }
}
