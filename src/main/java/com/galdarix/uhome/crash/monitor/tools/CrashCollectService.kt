/*
 * Bound service whose onBind hands the same lazily created CrashCollector to every client that
 * binds while the service lives. The other lifecycle callbacks only log and then defer to the base
 * class. Building the action string reads AppContext2, so the application must already be stored
 * there before it is first used.
 */
package com.galdarix.uhome.crash.monitor.tools

import android.app.Service
import android.content.Intent
import android.os.IBinder
import repackage.com.haier.uhome.crash.monitor.AppContext2
import repackage.com.haier.uhome.crash.monitor.CrashCollector
import repackage.com.haier.uhome.crash.monitor.Logger2

class CrashCollectService : Service() {

    private val collector by lazy { CrashCollector() }

    override fun onBind(intent: Intent?): IBinder? {
        Logger2.a(TAG, "onBind: $intent")
        return collector
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.a(TAG, "onCreate: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.a(TAG, "onDestroy: ")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.a(TAG, "onStartCommand: ")
        // The base implementation's start mode is returned unchanged.
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {

        private const val TAG = "CrashCollectService"

        val action by lazy { "${AppContext2.getApplication().packageName}.crash.tools.crash.collect.service.action" }
    }
}
