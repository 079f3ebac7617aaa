package repackage.com.haier.uhome.crash.monitor

import android.util.Log

/**
 * The crash monitor's own log, written to logcat under a "UpCrash-" tag. It does not go through
 * the app's logger, since it runs before that logger is set up and inside crash callbacks.
 * a/c/d are the short forms used on the collector's IPC path (a: info, c: verbose, d: debug).
 */
object Logger2 {
    private const val PREFIX = "UpCrash-"

    fun debug(tag: String, msg: String) {
        Log.d(PREFIX + tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(PREFIX + tag, msg)
    }

    fun error(tag: String, msg: String, t: Throwable?) {
        Log.e(PREFIX + tag, msg, t)
    }

    /** Error with the throwable and any extra values appended to the message. */
    fun errorWithArgs(tag: String, msg: String, t: Throwable?, vararg args: Any?) {
        Log.e(PREFIX + tag, withArgs(msg, args), t)
    }

    fun log(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }

    fun log(tag: String, msg: String, t: Throwable?) {
        Log.i(PREFIX + tag, msg, t)
    }

    fun log(tag: String, msg: String, t: Throwable?, vararg args: Any?) {
        Log.i(PREFIX + tag, withArgs(msg, args), t)
    }

    fun a(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }

    fun a(tag: String, msg: String, t: Throwable?) {
        Log.i(PREFIX + tag, msg, t)
    }

    fun c(tag: String, msg: String) {
        Log.v(PREFIX + tag, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(PREFIX + tag, msg)
    }

    private fun withArgs(msg: String, args: Array<out Any?>): String =
        if (args.isEmpty()) msg else msg + " " + args.joinToString(", ")
}
