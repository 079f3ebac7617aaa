/*
 * Logging sink with one method per level; only error takes a nullable message and a throwable.
 */
package com.galdarix.uhome.uplus.svgaplayer.utils.log

interface ILogger {
    fun debug(tag: String, msg: String)
    fun verbose(tag: String, msg: String)
    fun warn(tag: String, msg: String)
    fun info(tag: String, msg: String)
    fun error(tag: String, msg: String?, error: Throwable?)
}
