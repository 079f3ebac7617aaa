package repackage.com.haier.uhome.crash.monitor

import okhttp3.logging.HttpLoggingInterceptor

/** Sends the HTTP log of crash uploads to the monitor's log. */
class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Logger2.debug("HttpLogger", message)
    }
}
