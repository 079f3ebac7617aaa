/*
 * Sends each of the player's log levels to the matching android.util.Log call, with the tag and
 * message unchanged.
 */
package com.galdarix.uhome.uplus.svgaplayer.utils.log

import android.util.Log

/**
 * The player's default logger: writes to the Android log.
 */
internal class DefaultLogCat : ILogger {
    override fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun verbose(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    override fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    /**
     * The message and throwable are passed to Log.e exactly as given.
     */
    override fun error(tag: String, msg: String?, error: Throwable?) {
        Log.e(tag, msg, error)
    }
}
