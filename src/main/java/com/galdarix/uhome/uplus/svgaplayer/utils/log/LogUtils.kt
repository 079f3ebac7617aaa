package com.galdarix.uhome.uplus.svgaplayer.utils.log

/**
 * Every call is dropped while SVGALogger logging is off, which is the default, or when no logger
 * is set.
 */
object LogUtils {

    private const val TAG = "SVGALog"

    /**
     * Report verbose [msg] to SVGALogger.
     */
    fun verbose(tag: String = TAG, msg: String){
        // The enabled flag is checked first, so nothing reaches the logger until
        // setLogEnabled(true).
        if (!SVGALogger.isLogEnabled()) return
        SVGALogger.getSVGALogger()?.verbose(tag, msg)
    }


    /**
     * Report info [msg] to SVGALogger.
     */
   fun info(tag: String = TAG, msg: String){
       if (!SVGALogger.isLogEnabled()) return
       SVGALogger.getSVGALogger()?.info(tag, msg)
   }

    /**
     * Report debug [msg] to SVGALogger.
     */
    fun debug(tag: String = TAG, msg: String){
        if (!SVGALogger.isLogEnabled()) return
        SVGALogger.getSVGALogger()?.debug(tag, msg)
    }

    /**
     * Report warning [msg] to SVGALogger.
     */
    fun warn(tag: String = TAG, msg: String){
        if (!SVGALogger.isLogEnabled()) return
        SVGALogger.getSVGALogger()?.warn(tag, msg)
    }

    /**
     * Report error [msg] to SVGALogger.
     */
    fun error(tag: String = TAG, msg: String){
        if (!SVGALogger.isLogEnabled()) return
        SVGALogger.getSVGALogger()?.error(tag, msg, null)
    }
    /**
     * Report [error] to SVGALogger, using its message.
     */
    fun error(tag: String, error: Throwable){
        // error.message is passed through unchanged, so the logger can receive a null msg.
        if (!SVGALogger.isLogEnabled()) return
        SVGALogger.getSVGALogger()?.error(tag, error.message, error)
    }
    /**
     * Report error [msg] with error [error] to SVGALogger.
     */
    fun error(tag: String = TAG, msg: String, error: Throwable){
        if (!SVGALogger.isLogEnabled()) return
        SVGALogger.getSVGALogger()?.error(tag, msg, error)
    }

}
