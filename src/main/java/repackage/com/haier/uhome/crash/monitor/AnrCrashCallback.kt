/*
 * Handles xCrash ANR notifications by only logging the report path and emergency text.
 */
package repackage.com.haier.uhome.crash.monitor

import xcrash.ICrashCallback

object AnrCrashCallback : ICrashCallback {

    override fun onCrash(logPath: String?, emergency: String?) {
        Logger2.debug(XCrashTracker.TAG, "onAnr: $logPath, $emergency")
    }
}
