/*
 * Handles xCrash Java crash notifications. When crash reporting is enabled and a log path is
 * given, it appends custom crash info and the result of a Java OOM check to that log file. It then
 * uploads the file only if privacy consent is recorded. The main process reads consent from
 * UpCrashManager's builder, and other processes read it from CrashStateStore. Failures inside the
 * reporting block are caught and logged.
 */
package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import xcrash.ICrashCallback

object JavaCrashCallback : ICrashCallback {
    override fun onCrash(logPath: String?, emergency: String?) {
        if (!UpCrashManager.builder.initConfig.reportCrash) {
            // 如果reportCrash设置为false,关闭闪退上传.
            Logger2.debug(XCrashTracker.TAG, "onJavaCrash reportCrash is false, return")
            return
        }

        val p = AppContext2.getApplication()
        val processName = ProcessUtil.getCurrentProcessName(p)
        Logger2.debug(
            XCrashTracker.TAG,
            "crash process: $processName, onJavaCrash: $logPath, $emergency"
        )
        try {
            // A null logPath skips both the info append and the upload.
            if (logPath != null) {
                //在日志文件内添加自定义字段
                val isMainProcess: Boolean = ProcessUtil.isMainProcess(processName)

                // pushCrashInfo finishes writing and closes the file before the upload below
                // begins, so the uploaded file already holds the appended fields.
                XCrashTracker.pushCrashInfo("java", logPath, XCrashTracker.isJavaOOMError(logPath), isMainProcess)

                //如果已经同意隐私协议，上传Java闪退
                //非主进程从本地存储读取隐私协议状态
                val isPrivacyAgree = if (isMainProcess) {
                    UpCrashManager.builder.isPrivacyAgree
                } else {
                    CrashStateStore.getBoolean("privacyAgree")
                }
                if (isPrivacyAgree) {
                    Logger2.warn(
                        XCrashTracker.TAG,
                        "onJavaCrash: 同意了隐私协议，可上传闪退报告。"
                    )
                    val crashUploader = CrashUploader(
                        3L,
                        3L,
                        3L
                    )
                    crashUploader.uploadCrashFile(logPath, isMainProcess)
                } else {
                    Logger2.warn(
                        XCrashTracker.TAG,
                        "onJavaCrash: 未同意隐私协议前发生了闪退，不上传闪退报告。"
                    )
                }
            }
        } catch (e: Throwable) {
            Logger2.error("XCrashTracker", "javaCrashCallback happen error.", e)
        }
    }
}
