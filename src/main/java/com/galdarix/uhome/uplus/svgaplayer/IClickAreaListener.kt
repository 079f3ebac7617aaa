/*
 * Callback that hands an implementer a string key with two coordinate pairs, x0, y0 and x1, y1.
 */
package com.galdarix.uhome.uplus.svgaplayer

interface IClickAreaListener {
    /**
     * svga点击回调
     *
     */
    fun onResponseArea(
        key: String,
        x0: Int,
        y0: Int,
        x1: Int,
        y1: Int
    )
}
