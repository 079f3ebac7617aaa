package repackage.com.haier.uhome.crash.monitor

import android.app.Application
import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The monitor behind UpCrashManager: starts xCrash, writes exceptions the app reports itself and
 * uploads the crash files that are still on disk.
 */
object CrashMonitor {
    private const val TAG = "CrashMonitor"
    private const val CRASH_DIR = "upcrashreport"
    private const val EXCEPTION_DIR = "exceptionreport"

    @Volatile
    private var initialized = false

    @Synchronized
    fun initMonitor(application: Application) {
        AppContext2.setApplication(application)
        if (initialized) return
        initialized = true
        RetrofitClient.initClient()
        try {
            XCrashTracker.initXCrash()
        } catch (e: Throwable) {
            Logger2.error(TAG, "initXCrash failed", e)
        }
    }

    /**
     * Writes an exception the app caught itself into exceptionreport, with the same custom info
     * as a crash; it is sent with the next start-up upload once the user has agreed to privacy.
     */
    fun reportUserException(reportName: String, exceptionInfo: String, stackInfo: String?): File? {
        return try {
            val dir = File(AppContext2.logDirectory, EXCEPTION_DIR)
            XCrashTracker.createSaveDir(dir)
            val time = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(Date())
            val file = File(dir, "exception_${time}_${reportName.replace(Regex("[^A-Za-z0-9_.-]"), "_")}.log")
            file.writeText(
                "report name: $reportName\nexception info: $exceptionInfo\n" +
                    (if (stackInfo.isNullOrEmpty()) "" else "stack: $stackInfo\n") +
                    AppInfo2.baseInfo() + AppInfo2.extraInfo(), Charsets.UTF_8
            )
            Logger2.debug(TAG, "reportUserException: ${file.name}")
            file
        } catch (e: Throwable) {
            Logger2.errorWithArgs(TAG, "reportUserException: ", e)
            null
        }
    }

    /**
     * Uploads in the background, and only after privacy consent: with [enableUploadStartUp] the
     * reported exceptions, with [enableUploadCrash] the crash logs xCrash left from earlier runs.
     * A file is deleted once the backend has taken it.
     */
    fun upload(enableUploadStartUp: Boolean, enableUploadCrash: Boolean) {
        if (!UpCrashManager.privacyAgree) {
            Logger2.warn(TAG, "upload: privacy not agreed, nothing sent")
            return
        }
        AppContext2.runInBackground {
            val files = mutableListOf<File>()
            if (enableUploadStartUp) files += listFiles(EXCEPTION_DIR) { it.name.endsWith(".log") }
            if (enableUploadCrash) files += listFiles(CRASH_DIR) { it.name.endsWith(".xcrash") }
            val uploader = CrashUploader(30L, 30L, 30L)
            files.forEach { uploader.uploadCrashFile(it.absolutePath, true) }
        }
    }

    private fun listFiles(dirName: String, filter: (File) -> Boolean): List<File> =
        File(AppContext2.logDirectory, dirName).listFiles()?.filter { it.isFile && filter(it) }.orEmpty()
}
