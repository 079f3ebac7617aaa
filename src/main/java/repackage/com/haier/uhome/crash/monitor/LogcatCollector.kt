package repackage.com.haier.uhome.crash.monitor

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * Collects the logcat of a crashing process into its crash log. It is served by CrashCollector
 * in the collect service and the collect provider, and reached from the crashing process through
 * a binder ([asInterface] gives the local object in the same process, a [Proxy] otherwise).
 */
interface LogcatCollector : IInterface {

    /** Appends the logcat lines of [pid] to the file at [path]; 0 on success, else an error code. */
    fun collectLogcat(pid: Int, path: String): Int

    class Proxy(private val remote: IBinder) : LogcatCollector {
        override fun asBinder(): IBinder = remote

        override fun collectLogcat(pid: Int, path: String): Int {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            return try {
                data.writeInterfaceToken(DESCRIPTOR)
                data.writeInt(pid)
                data.writeString(path)
                remote.transact(TRANSACTION_COLLECT_LOGCAT, data, reply, 0)
                reply.readException()
                reply.readInt()
            } finally {
                reply.recycle()
                data.recycle()
            }
        }
    }

    companion object {
        const val DESCRIPTOR = "com.galdarix.uhome.crash.monitor.LogcatCollector"
        const val TRANSACTION_COLLECT_LOGCAT = IBinder.FIRST_CALL_TRANSACTION

        fun asInterface(binder: IBinder?): LogcatCollector? {
            binder ?: return null
            return binder.queryLocalInterface(DESCRIPTOR) as? LogcatCollector ?: Proxy(binder)
        }
    }
}
