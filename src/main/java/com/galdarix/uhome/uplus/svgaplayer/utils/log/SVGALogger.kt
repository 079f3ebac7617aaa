/*
 * Process-wide holder of the active ILogger plus an on/off switch that starts off, so nothing is
 * reported until setLogEnabled(true) is called. Both setters return the object so calls can be
 * chained.
 */
package com.galdarix.uhome.uplus.svgaplayer.utils.log

object SVGALogger {

    private var isLogEnabled: Boolean = false
    private var mLogger: ILogger? = DefaultLogCat()

    fun injectSVGALoggerImp(logImp: ILogger): SVGALogger{
        mLogger = logImp
        return this
    }

    fun setLogEnabled(isEnabled: Boolean): SVGALogger{
       isLogEnabled = isEnabled
        return this
    }

    fun getSVGALogger(): ILogger?{
        return mLogger
    }


    fun isLogEnabled(): Boolean {
        return isLogEnabled
    }
}
