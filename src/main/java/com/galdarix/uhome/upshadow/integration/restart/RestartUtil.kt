/*
 * Sends the user to a restart prompt page through VirtualDomain, or restarts the app outright.
 * restartApp first asks the system to start the activity registered for the restart action in this
 * package, then finishes the caller if it is an Activity, and then kills processes. Each process
 * that ActivityManager lists, other than the current one, is killed first, and the current one is
 * killed last. Nothing after that final kill runs, so the restart request has to be issued before
 * it.
 */
package com.galdarix.uhome.upshadow.integration.restart

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.galdarix.uhome.uplus.util.ActivityLifecycle
import com.galdarix.uhome.upshadow.integration.log.Log
import com.galdarix.uhome.vdn.VirtualDomain

object RestartUtil {
    private const val TAG = "RestartUtil"
    const val UPGRADED_RESTART_PAGE_URL = "https://app.vendor.example/app/shadowIntegration/shadowUpgradedRestart.html"
    const val INIT_FAIL_RESTART_PAGE_URL = "https://app.example/uplusapp/shadowIntegration/shadowInitFailRestart.html"
    private const val RESTART_HOST_ACTION = "com.galdarix.uhome.uplus.restart.host"

    fun jumpInitFailRestartPage() {
        VirtualDomain.getInstance().goToPage(INIT_FAIL_RESTART_PAGE_URL)
    }

    fun jumpUpgradedRestartPage() {
        VirtualDomain.getInstance().goToPage(UPGRADED_RESTART_PAGE_URL)
    }

    fun restartApp(context: Context) {
        val intent = Intent()
        intent.action = RESTART_HOST_ACTION
        // Limits intent resolution to this app's own package, so only its handler for the restart
        // action can receive it.
        intent.setPackage(context.packageName)
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)

        //杀死当前进程在启动app
        if (context is Activity) {
            context.finish()
        }
        killAllProcess(context)
    }

    private fun killAllProcess(context: Context) {
        Log.logger().debug("$TAG killAllProcess")
        ActivityLifecycle.getInstance().destroyActivities()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses
        for (appProcessInfo in runningAppProcesses) {
            val pid = appProcessInfo.pid
            // Skips the current process here, so the loop can reach every other process before
            // this one is killed.
            if (pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(pid)
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid())
    }

}
