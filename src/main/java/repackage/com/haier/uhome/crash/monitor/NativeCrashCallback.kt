/*
 * Handles xCrash native crash notifications. When crash reporting is enabled and a log path
 * exists, it appends custom crash info and a native OOM check result to the tombstone log. Unlike
 * the Java callback, it uploads nothing and reads no privacy consent.
 */
package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import xcrash.ICrashCallback

object NativeCrashCallback : ICrashCallback {
    override fun onCrash(logPath: String?, emergency: String?) {
        if (!UpCrashManager.builder.initConfig.reportCrash) {
            // 如果reportCrash设置为false,关闭闪退上传.
            Logger2.debug(XCrashTracker.TAG, "onNativeCrash reportCrash is false, return")
            return
        }

        val p = AppContext2.getApplication()
        val processName = ProcessUtil.getCurrentProcessName(p)
        Logger2.debug(
            XCrashTracker.TAG,
            "crash process: $processName, onNativeCrash: $logPath, $emergency"
        )

        try {
            if (logPath != null) {
                //在日志后面添加自定义字段
                val isMainProcess: Boolean = ProcessUtil.isMainProcess(processName)

                // isMainProcess only reaches AppContext2-independent AppInfo2.crashTypeInfo,
                // together with the "native" type.
                XCrashTracker.pushCrashInfo(
                    "native",
                    logPath,
                    XCrashTracker.isNativeOOMError(logPath),
                    isMainProcess
                )
            }
        } catch (e: Throwable) {
            Logger2.error(XCrashTracker.TAG, "nativeCrashCallback happen error.", e)
        }
    }
}
