/*
 * Configures xCrash and adds extra data to its crash logs. initXCrash builds init parameters from
 * UpCrashManager's init config, registers the Java, native and ANR callbacks, and points xCrash at
 * logs/upcrashreport; AppContext2's Application must be set first. When a Java or native crash
 * arrives, its callback calls isJavaOOMError or isNativeOOMError on the log, then calls
 * pushCrashInfo. pushCrashInfo appends OOM details, optional logcat and a custom app/device
 * section to the same file. Both OOM checks and pushCrashInfo catch and log exceptions, so a
 * failed check counts as not OOM.
 */
package repackage.com.haier.uhome.crash.monitor

import android.os.Build
import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import xcrash.ICrashCallback
import xcrash.TombstoneParser
import xcrash.XCrash

/**
 * X-crash埋点, for kotlin
 */
object XCrashTracker {
    /**
     * Log tag also used by the crash callbacks.
     */
    const val TAG = "XCrashTracker"

    private val JAVA_CALLBACK: ICrashCallback = JavaCrashCallback
    private val NATIVE_CALLBACK: ICrashCallback = NativeCrashCallback
    private val ANR_CALLBACK: ICrashCallback = AnrCrashCallback

    /**
     * 是否为Native OOM错误
     * @param tombstone tombstone文件路径
     */
    fun isNativeOOMError(tombstone: String): Boolean {
        return try {
            // A null parse result makes every check below false.
            val map = TombstoneParser.parse(tombstone)
            val abortMessage = map?.get("Abort message")
            // Either substring is enough: an abort message holding only "OOM" gives true even
            // without the Java class name.
            val abortMessageErrorCode =
                { abortMessage?.contains("java.lang.OutOfMemoryError") == true }() ||
                    { abortMessage?.contains("OOM") == true }()

            // Line breaks are removed so that a marker split across lines of the memory-near dump
            // can still match.
            val memoryNear = TombstoneParser.parse(tombstone)?.get("memory near")?.replace("\n", "")
            val memoryNearErrorCode =
                { memoryNear?.contains("java.lang.OutOfMemoryError") == true }() ||
                    { memoryNear?.contains("OOM") == true }()

            abortMessageErrorCode || memoryNearErrorCode
        } catch (e: Throwable) {
            Logger2.errorWithArgs(TAG, "isNativeOOMError: ", e)
            false
        }
    }

    /**
     * 是否为Java OOM错误
     * @param tombstone tombstone文件路径
     */
    fun isJavaOOMError(tombstone: String): Boolean {
        return try {
            val map = TombstoneParser.parse(tombstone)
            // A missing map or missing "java stacktrace" section becomes an empty string and gives
            // false; here only the full class name counts, not the bare "OOM" marker.
            val javaStackTrace = map?.get("java stacktrace") ?: ""
            javaStackTrace.contains("java.lang.OutOfMemoryError")
        } catch (e: Throwable) {
            Logger2.errorWithArgs(TAG, "isJavaOOMError: ", e)
            false
        }
    }

    /**
     * 初始化xCrash.
     */
    fun initXCrash() {
        // 设置xcrash的上报目录.
        val upCrashReportDir: File =
            File(AppContext2.logDirectory, "upcrashreport")
        // exceptionreport sits beside upcrashreport under logDirectory, but only upcrashreport
        // becomes xCrash's log directory below.
        val exceptionReportDir: File =
            File(AppContext2.logDirectory, "exceptionreport")

        // On API 30 and above both directories are created up front; below that, this method
        // creates neither.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11及以上先创建上报目录
            Logger2.debug(TAG, "XCrashTracker create save report directory first.")
            createSaveDir(upCrashReportDir)
            createSaveDir(exceptionReportDir)
        }

        // 初始化xcrash.
        val parameters: XCrash.InitParameters =
            XCrash.InitParameters().setJavaRethrow(true).setJavaLogCountMax(20)
                .setJavaDumpAllThreads(false)
                .setJavaCallback(JAVA_CALLBACK).setNativeRethrow(true).setNativeLogCountMax(20)
                .setNativeCallback(NATIVE_CALLBACK).setAnrRethrow(true).setAnrLogCountMax(5)
                .setAnrCallback(ANR_CALLBACK).setLogDir(upCrashReportDir.absolutePath).setJavaDumpNetworkInfo(
                    UpCrashManager.builder.initConfig.javaDumpNetworkInfo
                )
                .setNativeDumpNetwork(
                    UpCrashManager.builder.initConfig.nativeDumpNetwork
                )
                .setNativeDumpAllThreads(
                    UpCrashManager.builder.initConfig.nativeDumpAllThreads
                ) //采集native所有线程.
                .setNativeDumpMap(UpCrashManager.builder.initConfig.nativeDumpMap) //采集maps.
        // The parameters above keep at most 20 Java logs, 20 native logs and 5 ANR logs, and
        // rethrow all three kinds. Network, all-thread and maps dumping follow the init config.
        // Setting every logcat buffer to zero lines turns Java logcat capture off when javaLogcat
        // is false.
        if (!UpCrashManager.builder.initConfig.javaLogcat) {
            parameters.setJavaLogcatEventsLines(0).setJavaLogcatMainLines(0)
                .setJavaLogcatSystemLines(0)
        }
        // Same for native crashes, gated by nativeLogcat.
        if (!UpCrashManager.builder.initConfig.nativeLogcat) {
            parameters.setNativeLogcatEventsLines(0).setNativeLogcatMainLines(0)
                .setNativeLogcatSystemLines(0)
        }

        // getApplication throws here if setApplication has not run yet.
        XCrash.init(
            AppContext2.getApplication(), parameters
        )
    }

    /**
     * 创建保存目录，保证xcrash能够成功写入crash信息本地txt文件
     */
    fun createSaveDir(dir: File) {
        // An existing directory is left alone with no log line; a mkdirs failure is only logged as
        // "failure" and not thrown, so initXCrash carries on either way.
        try {
            if (!dir.exists()) {
                val createSuccess = dir.mkdirs()
                val result: String = if (createSuccess) {
                    "success"
                } else {
                    "failure"
                }
                Logger2.info(TAG, "create save dir $result")
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "create save dir error", e)
        }
    }

    /**
     * 推送闪退信息
     * @param type java/native
     * @param logPath 日志文件路径
     * @param isOOM 是否为OOM错误
     * @param isMainProcess 是否为主进程
     */
    fun pushCrashInfo(
        type: String,
        logPath: String,
        isOOM: Boolean,
        isMainProcess: Boolean
    ) {
        // Opening the file in append mode keeps xCrash's report intact and places everything below
        // after it. use closes the writer, flushing its buffer, even when a write throws, and any
        // error is logged rather than propagated.
        try {
            // 以追加方式写入日志文件
            BufferedWriter(
                OutputStreamWriter(
                    FileOutputStream(File(logPath), true),
                    Charsets.UTF_8
                ), 8192
            ).use { writer ->

                if (isOOM) {
                    // OOM info comes first, then optional all-thread stacks and logcat, and only
                    // then the custom section that every crash gets.
                    writer.write(AppInfo2.oomInfo())
                    // oom时采集所有线程堆栈信息
                    if (UpCrashManager.builder.initConfig.oomAllThreadStack) {
                        writer.write(AppInfo2.allThreadStacks())
                    }

                    // oom时采集完整logcat
                    if (UpCrashManager.builder.initConfig.oomLogcat) {
                        // Flushing first puts the buffered text in the file before the collectors,
                        // which receive the same logPath, touch it.
                        writer.flush()
                        AppContext2.crashClient.providerClient.prepare()
                        // On the main thread the wait is skipped so it is not blocked; on other
                        // threads the wait is capped at 3000 ms.
                        if (!ProcessUtil.isMainThread()) {
                            // 等待服务连接，最多3秒
                            AppContext2.crashClient.crashServiceClient.serviceConnector.waitForConnection(3000L)
                        }

                        // The result is null when no service object is connected. Null or any
                        // non-zero code, for example 1, falls back to the provider's collector.
                        val serviceCollect: Int? = AppContext2.crashClient.crashServiceClient.serviceConnector
                            .service?.collectLogcat(android.os.Process.myPid(), logPath)
                        Logger2.debug(TAG, "onCrash: service collect logcat $serviceCollect")
                        if (serviceCollect == null || serviceCollect != 0) {
                            // 降级：通过provider采集logcat
                            val providerCollect: Int? = AppContext2.crashClient.providerClient.logcatCollector
                                ?.collectLogcat(android.os.Process.myPid(), logPath)
                            Logger2.debug(
                                TAG,
                                "onCrash: provider collect logcat $providerCollect"
                            )
                        }
                    }
                }

                // Custom section: a header line, base info, device and top-task info when their
                // config flags are on, then extra info, all written in one piece.
                val custom = StringBuilder()
                custom.append("\nUhome custom crash info: \n")

                //采集基础扩展信息
                custom.append(AppInfo2.baseInfo())

                //采集设备信息
                if (UpCrashManager.builder.initConfig.customDeviceInfo) {
                    custom.append(AppInfo2.deviceInfo())
                }
                //采集顶层activity信息
                if (UpCrashManager.builder.initConfig.customTopTaskInfo) {
                    custom.append(AppInfo2.topTaskInfo())
                }

                custom.append(AppInfo2.extraInfo())

                writer.write(custom.toString())

                // The crash type and process kind go last, after the custom section.
                writer.write(AppInfo2.crashTypeInfo(type, isMainProcess))
            }
        } catch (e: Throwable) {
            Logger2.errorWithArgs(TAG, "pushCrashInfo: ", e)
        }
    }

}
