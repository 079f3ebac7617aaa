/*
 * Lets an implementer follow animation playback through pause, finish, repeat and per-step frame
 * and percentage events.
 */
package com.galdarix.uhome.uplus.svgaplayer

interface SVGACallback {

    fun onPause()

    fun onFinished()

    fun onRepeat()

    fun onStep(frame: Int, percentage: Double)

}
