/*
 * Forwards log calls from the storage library's IUpLog to android.util.Log, at the same level and
 * with the same tag. The variadic forms append the arguments after the message; the forms with a
 * Throwable pass it through so Log prints its stack trace.
 */
package com.galdarix.uhome.uplus.storage.adapter

import android.util.Log
import com.galdarix.uplus.kmm.storage.interfaces.IUpLog

/**
 * kmm存储的日志输出, 转到 android Log.
 */
object KmmLog : IUpLog {

    /**
     * With no arguments the message is unchanged; otherwise msg "saved" with args (1, null)
     * becomes "saved [1, null]".
     */
    private fun format(msg: String, args: Array<out Any?>): String =
        if (args.isEmpty()) msg else "$msg ${args.contentToString()}"

    override fun d(tag: String, msg: String, vararg args: Any?) {
        Log.d(tag, format(msg, args))
    }

    override fun d(tag: String, msg: String, t: Throwable) {
        Log.d(tag, msg, t)
    }

    override fun i(tag: String, msg: String, vararg args: Any?) {
        Log.i(tag, format(msg, args))
    }

    override fun i(tag: String, msg: String, t: Throwable) {
        Log.i(tag, msg, t)
    }

    override fun w(tag: String, msg: String, vararg args: Any?) {
        Log.w(tag, format(msg, args))
    }

    override fun w(tag: String, msg: String, t: Throwable) {
        Log.w(tag, msg, t)
    }

    override fun e(tag: String, msg: String, vararg args: Any?) {
        Log.e(tag, format(msg, args))
    }

    override fun e(tag: String, msg: String, t: Throwable) {
        Log.e(tag, msg, t)
    }
}
