/*
 * Defers resource install and download reports to the idle time of the thread that constructed
 * this tracker. Each report is sent as an UpEventTrace event built by TraceUtil. Tasks wait in a
 * concurrent queue and run one per idle callback, and AB test reports are dropped.
 */
package com.galdarix.uhome.upshadow.integration.manager

import android.os.Looper
import android.os.MessageQueue
import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker
import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo
import com.galdarix.uhome.uplus.uptrace.UpEventTrace
import com.galdarix.uhome.upshadow.integration.log.Log
import com.galdarix.uhome.upshadow.integration.util.TraceUtil
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

class ShadowResTrackerImpl : UpResourceTracker {

    private val queue: Queue<Runnable> = ConcurrentLinkedQueue()

    /**
     * Looper.myQueue needs a Looper on the constructing thread. Returning true keeps the handler
     * registered, so each later idle moment runs at most one queued report.
     */
    init {
        // 主线程空闲时逐个执行排队的上报任务
        val handler = MessageQueue.IdleHandler {
            if (!queue.isEmpty()) {
                val runnable = queue.poll()
                if (runnable != null) {
                    runnable.run()
                }
            }
            return@IdleHandler true
        }
        Looper.myQueue().addIdleHandler(handler)
    }

    override fun reportInstallResult(reportInfo: UpResourceReportInfo) {
        queue.offer(Runnable {
            val reportHashMap = TraceUtil.getReportHashMap("2", reportInfo)
            Log.logger().error("$TAG reportInstallResult=$reportHashMap")
            UpEventTrace.trace("MB32775", reportHashMap)
        })
    }

    override fun reportABTestTrack(reportInfo: UpResourceReportInfo) {
        // AB测试埋点不上报
    }

    /**
     * Download and install reports share the same event code and differ only in the first argument
     * passed to TraceUtil.
     */
    override fun reportResDownloadTrack(reportInfo: UpResourceReportInfo) {
        queue.offer(Runnable {
            val reportHashMap = TraceUtil.getReportHashMap("1", reportInfo)
            Log.logger().error("$TAG reportResDownloadTrack=$reportHashMap")
            UpEventTrace.trace("MB32775", reportHashMap)
        })
    }

    companion object {
        private const val TAG = "ShadowResTrackerImpl"
    }

}
