/*
 * Binder object that answers logcat-collection calls. onTransact unpacks the pid and path, then
 * collectLogcat runs logcat -d for that pid. It appends the combined output, after a "logcat:"
 * marker, to an existing file and replies with a status code.
 */
package repackage.com.haier.uhome.crash.monitor

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The serving side of [LogcatCollector]: runs `logcat -d` for the crashing process and appends
 * its output to the crash log. It runs in the collect service's process, so a process dying of
 * an out-of-memory error still gets its logcat written.
 */
class CrashCollector : Binder(), LogcatCollector {

    init {
        // Registers this object under the descriptor, so asInterface in the same process returns
        // it directly instead of a proxy.
        attachInterface(this, LogcatCollector.DESCRIPTOR)
    }

    override fun asBinder(): IBinder = this

    override fun collectLogcat(pid: Int, path: String): Int {
        Logger2.d(TAG, "collectLogcat: $pid, $path")
        val file = File(path)
        // The crash log must already exist; the collector never creates it.
        if (!file.exists()) return ERROR_NO_FILE
        return try {
            val process = ProcessBuilder("logcat", "-d", "-v", "threadtime", "--pid=$pid")
                .redirectErrorStream(true)
                .start()
            // The output is read to the end before waiting on the process, so logcat cannot stall
            // on a full pipe. The timeout then covers only the exit after the output ends.
            FileOutputStream(file, true).use { out ->
                out.write("\nlogcat:\n".toByteArray())
                process.inputStream.use { it.copyTo(out) }
            }
            if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                process.destroy()
                ERROR_TIMEOUT
            } else if (process.exitValue() == 0) {
                SUCCESS
            } else {
                ERROR_LOGCAT
            }
        } catch (e: Throwable) {
            Logger2.a(TAG, "collectLogcat: ", e)
            ERROR_LOGCAT
        }
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code == LogcatCollector.TRANSACTION_COLLECT_LOGCAT) {
            data.enforceInterface(LogcatCollector.DESCRIPTOR)
            val pid = data.readInt()
            val path = data.readString() ?: ""
            val result = collectLogcat(pid, path)
            reply?.writeNoException()
            reply?.writeInt(result)
            return true
        }
        return super.onTransact(code, data, reply, flags)
    }

    companion object {
        private const val TAG = "CrashCollector"
        /**
         * Status codes returned to the caller: 0 is success, 1 means no log file, 2 means logcat
         * failed or threw, and 3 means logcat was still running after 3 seconds.
         */
        const val SUCCESS = 0
        const val ERROR_NO_FILE = 1
        const val ERROR_LOGCAT = 2
        const val ERROR_TIMEOUT = 3
        private const val TIMEOUT_SECONDS = 3L
    }
}
