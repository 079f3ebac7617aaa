/*
 * Gives the crashing process two ways to reach a LogcatCollector binder. ServiceConnector binds
 * CrashCollectService and lets callers wait on a latch for the connection. ProviderClient queries
 * CrashCollectProvider and takes the binder out of the returned cursor. Both keep the collector in
 * a volatile field, which stays null until connected. Call connect or prepare early, because
 * waitForConnection only waits for a bind that has already started.
 */
package repackage.com.haier.uhome.crash.monitor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import com.galdarix.uhome.crash.monitor.ipc.BinderCursor
import com.galdarix.uhome.crash.monitor.tools.CrashCollectProvider
import com.galdarix.uhome.crash.monitor.tools.CrashCollectService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The crashing process's way to the logcat collector: first the bound collect service
 * ([crashServiceClient]), else the collect provider's binder ([providerClient]).
 */
class CrashServiceClient {

    val crashServiceClient = ServiceClient()

    val providerClient = ProviderClient()

    class ServiceClient {
        val serviceConnector = ServiceConnector()

        /** Binds the collect service once; the connector is told when it is up. */
        fun connect() {
            serviceConnector.connect()
        }
    }

    class ServiceConnector : ServiceConnection {
        @Volatile
        private var latch = CountDownLatch(1)
        @Volatile
        private var binding = false

        @Volatile
        var service: LogcatCollector? = null
            private set

        fun connect() {
            // The binding flag keeps repeated connect calls from binding twice. It is reset when
            // binding fails or the service disconnects, which allows a new bind.
            if (binding) return
            binding = true
            val app = AppContext2.getApplication()
            val intent = Intent().setClassName(app, CrashCollectService::class.java.name)
            val bound = runCatching { app.bindService(intent, this, Context.BIND_AUTO_CREATE) }.getOrDefault(false)
            Logger2.a(TAG, "bind collect service: $bound")
            if (!bound) binding = false
        }

        /** Waits up to [timeoutMillis] for the service; true once it is connected. */
        fun waitForConnection(timeoutMillis: Long): Boolean {
            if (service != null) return true
            // Returns false on timeout. It also returns false when the connection delivered a null
            // binder, since asInterface then gives null.
            return latch.await(timeoutMillis, TimeUnit.MILLISECONDS) && service != null
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = LogcatCollector.asInterface(binder)
            Logger2.a(TAG, "onServiceConnected: $name")
            latch.countDown()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // A fresh latch makes later waits block until the service reconnects, rather than
            // passing straight through the old, already released one.
            latch = CountDownLatch(1)
            service = null
            binding = false
            Logger2.a(TAG, "onServiceDisconnected: $name")
        }
    }

    class ProviderClient {
        @Volatile
        var logcatCollector: LogcatCollector? = null
            private set

        /** Fetches the collector binder from the collect provider, once. */
        fun prepare() {
            if (logcatCollector != null) return
            runCatching {
                val uri = Uri.parse("content://" + CrashCollectProvider.action)
                AppContext2.getApplication().contentResolver.query(uri, null, null, null, null)?.use {
                    // The binder travels inside the cursor. A null cursor, or any exception,
                    // leaves logcatCollector null, so a later prepare call can try again.
                    logcatCollector = LogcatCollector.asInterface(BinderCursor.getBinder(it))
                }
            }.exceptionOrNull()?.let { Logger2.a(TAG, "prepare provider client: ", it) }
        }
    }

    companion object {
        private const val TAG = "CrashServiceClient"
    }
}
