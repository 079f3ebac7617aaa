package com.galdarix.uplus.kmm.storage.manager

import com.galdarix.uplus.kmm.storage.KmmStorageCommon

/**
 * The storage's own log calls; each goes to the logger set through KmmStorageCommon.setUpLog
 * (the IUpLog default until the platform sets one).
 */
object UpLog {
    fun d(tag: String, msg: String, vararg args: Any?) = KmmStorageCommon.getUpLog().d(tag, msg, *args)
    fun d(tag: String, msg: String, t: Throwable) = KmmStorageCommon.getUpLog().d(tag, msg, t)
    fun i(tag: String, msg: String, vararg args: Any?) = KmmStorageCommon.getUpLog().i(tag, msg, *args)
    fun i(tag: String, msg: String, t: Throwable) = KmmStorageCommon.getUpLog().i(tag, msg, t)
    fun w(tag: String, msg: String, vararg args: Any?) = KmmStorageCommon.getUpLog().w(tag, msg, *args)
    fun w(tag: String, msg: String, t: Throwable) = KmmStorageCommon.getUpLog().w(tag, msg, t)
    fun e(tag: String, msg: String, vararg args: Any?) = KmmStorageCommon.getUpLog().e(tag, msg, *args)
    fun e(tag: String, msg: String, t: Throwable) = KmmStorageCommon.getUpLog().e(tag, msg, t)
}
