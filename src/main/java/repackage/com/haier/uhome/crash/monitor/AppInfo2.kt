/*
 * Builds the text blocks added to a crash log, each ending in a newline: base info as Gson JSON of
 * version, process and gray mode, then device fields, the top running activity, crash manager
 * settings, crash type, heap numbers and the stack of each live thread. Version fields come from
 * one lazily read PackageInfo, shared through the info singleton. Reads that can fail, the package
 * info and the running tasks, are wrapped in runCatching and fall back to empty or "unknown" text.
 */
package repackage.com.haier.uhome.crash.monitor

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import com.galdarix.uhome.crash.monitor.config.UpCrashManager

/**
 * The blocks the monitor appends to a crash log after xCrash's own report (see
 * XCrashTracker.pushCrashInfo), and the app fields sent with an upload.
 */
object AppInfo2 {

    /** App version fields, read once from the package manager. */
    val info: Info by lazy { Info() }

    class Info {
        /**
         * The package info is read on first use. Because lazy caches a failure as null too, every
         * later version call then returns an empty string.
         */
        private val packageInfo by lazy {
            runCatching {
                val app = AppContext2.getApplication()
                app.packageManager.getPackageInfo(app.packageName, 0)
            }.getOrNull()
        }

        fun getAppVersion(): String = packageInfo?.versionName ?: ""

        @Suppress("DEPRECATION")
        fun getBuildVersion(): String = packageInfo?.versionCode?.toString() ?: ""

        fun isEmulator(): Boolean = AppInfo2.isEmulator()
    }

    /** Heuristics on the build fields: generic fingerprints, emulator models and hardware. */
    fun isEmulator(): Boolean {
        val fingerprint = Build.FINGERPRINT ?: ""
        val model = Build.MODEL ?: ""
        val hardware = Build.HARDWARE ?: ""
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") ||
            model.contains("Emulator") || model.contains("Android SDK built for") ||
            hardware.contains("goldfish") || hardware.contains("ranchu")
    }

    fun baseInfo(): String {
        // The process name is looked up only once the application is set; otherwise null is passed
        // to ProcessUtil.isMainProcess.
        val processName = if (AppContext2.isApplicationReady()) {
            ProcessUtil.getCurrentProcessName(AppContext2.getApplication())
        } else null
        val custom = CustomInfo(
            versionName = info.getAppVersion(),
            versionCode = info.getBuildVersion(),
            mainProcess = ProcessUtil.isMainProcess(processName),
            grayMode = UpCrashManager.builder.grayMode
        )
        return "base info: ${gson.toJson(custom)}\n"
    }

    fun deviceInfo(): String {
        val device = DeviceInfo2()
        return "device info: os=${device.getOsType()} ${device.getOsVersion()}, brand=${device.getPhoneBrand()}, " +
            "model=${device.getPhoneModel()}, rom=${device.getRomInfo()}, abi=${device.getCpuArch()}\n"
    }

    @Suppress("DEPRECATION")
    fun topTaskInfo(): String {
        // getRunningTasks is deprecated, and on newer Android it returns only the caller's own
        // tasks. An exception or an empty list prints "unknown".
        val top = runCatching {
            val am = AppContext2.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.getRunningTasks(1)?.firstOrNull()?.topActivity?.className
        }.getOrNull()
        return "top activity: ${top ?: "unknown"}\n"
    }

    fun extraInfo(): String {
        val builder = UpCrashManager.builder
        return "extra info: appId=${builder.appId}, channel=${builder.appChannel}, region=${builder.logRegion}, " +
            "env=${builder.productFlavors}, privacyAgree=${builder.isPrivacyAgree}\n"
    }

    fun crashTypeInfo(type: String, isMainProcess: Boolean): String =
        "crash type: $type, main process: $isMainProcess\n"

    /** Heap figures for an out-of-memory crash. */
    fun oomInfo(): String {
        val runtime = Runtime.getRuntime()
        val memory = Debug.MemoryInfo()
        // This fills the MemoryInfo in place. totalPss is in kilobytes, while the Runtime figures
        // are bytes of the Java heap.
        Debug.getMemoryInfo(memory)
        return "oom info: max=${runtime.maxMemory()}, total=${runtime.totalMemory()}, free=${runtime.freeMemory()}, " +
            "pss=${memory.totalPss}KB, threads=${Thread.activeCount()}\n"
    }

    fun allThreadStacks(): String {
        val out = StringBuilder("all thread stacks:\n")
        // The snapshot is taken at the call and includes the calling thread. Each entry prints as
        // the quoted name and its state, e.g. "main" RUNNABLE, followed by one indented "at" line
        // per frame.
        for ((thread, stack) in Thread.getAllStackTraces()) {
            out.append("\"").append(thread.name).append("\" ").append(thread.state).append('\n')
            stack.forEach { out.append("    at ").append(it).append('\n') }
        }
        return out.toString()
    }
}
