/*
 * Defines leveled logging whose default bodies print to standard output as "tag: msg", followed by
 * either the extra arguments or the throwable's stack trace. Every level prints the same format,
 * so the level does not appear in the output. The companion object implements the interface, so
 * IUpLog.d(...) can be called without an instance.
 */
package com.galdarix.uplus.kmm.storage.interfaces

/**
 * log interface
 */
interface IUpLog {
    /**
     * contentToString renders the varargs as a bracketed list. For example, d("Db", "open", 1,
     * null) prints "Db: open [1, null]".
     */
    fun d(tag: String, msg: String, vararg args: Any?){
        println("$tag: $msg ${args.contentToString()}")
    }
    fun d(tag: String, msg: String, t: Throwable){
        println("$tag: $msg ${t.stackTraceToString()}")
    }
    fun i(tag: String, msg: String, vararg args: Any?){
        println("$tag: $msg ${args.contentToString()}")
    }
    fun i(tag: String, msg: String, t: Throwable){
        println("$tag: $msg ${t.stackTraceToString()}")
    }
    fun w(tag: String, msg: String, vararg args: Any?){
        println("$tag: $msg ${args.contentToString()}")
    }
    fun w(tag: String, msg: String, t: Throwable){
        println("$tag: $msg ${t.stackTraceToString()}")
    }
    fun e(tag: String, msg: String, vararg args: Any?){
        println("$tag: $msg ${args.contentToString()}")
    }
    fun e(tag: String, msg: String, t: Throwable){
        println("$tag: $msg ${t.stackTraceToString()}")
    }

    companion object : IUpLog
}
