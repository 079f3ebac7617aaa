/*
 * Holds the process's Application and lazily built shared objects: the logs directory under
 * app-specific external storage and a single CrashServiceClient. setApplication must run before
 * getApplication is called or either lazy value is read, or lateinit throws; isApplicationReady
 * checks this first.
 */
package repackage.com.haier.uhome.crash.monitor

import android.app.Application
import android.content.Context
import android.os.AsyncTask
import android.util.Base64
import java.io.File

internal object AppContext2 {

    @Volatile
    private lateinit var application: Application

    /** Logs目录 */
    val logDirectory: File by lazy {
        File(getApplication().getExternalFilesDir(null), "logs")
    }

    /** CrashServiceClient对象 */
    val crashClient: CrashServiceClient by lazy {
        CrashServiceClient()
    }

    fun setApplication(context: Context) {
        application = if (context is Application) context else context.applicationContext as Application
    }

    fun getApplication(): Application = application

    fun isApplicationReady(): Boolean = ::application.isInitialized

    fun runInBackground(block: () -> Unit) {
        // SERIAL_EXECUTOR runs queued blocks one at a time, in submission order.
        AsyncTask.SERIAL_EXECUTOR.execute(BlockRunnable(block))
    }

    fun base64Encode(text: String): String{
        return if (text.isEmpty()) ""
        else Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
