package repackage.com.haier.uhome.crash.monitor

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Process

/**
 * Which process and thread the monitor runs in. The main process is the one named after the
 * package; the collector service and other ":name" processes are not.
 */
object ProcessUtil {

    fun getCurrentProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        val pid = Process.myPid()
        return am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }

    /** An unknown name counts as the main process, so a crash there still reads live settings. */
    fun isMainProcess(processName: String?): Boolean {
        if (processName.isNullOrEmpty() || !AppContext2.isApplicationReady()) return true
        return processName == AppContext2.getApplication().packageName
    }

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
