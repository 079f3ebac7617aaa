package repackage.com.haier.uhome.crash.monitor

/**
 * Holds the process's monitor, which the collect provider starts before the application is
 * created.
 */
object MonitorHub {

    val monitor: Monitor by lazy { Monitor() }

    class Monitor {
        @Volatile
        var started = false
            private set

        /** Connects this process to the logcat collector service, once. */
        fun start() {
            if (started) return
            started = true
            AppContext2.crashClient.crashServiceClient.connect()
        }
    }
}
