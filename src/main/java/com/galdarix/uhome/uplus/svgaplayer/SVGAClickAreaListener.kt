package com.galdarix.uhome.uplus.svgaplayer

/**
 *  点击事件回调
 *
 */
interface SVGAClickAreaListener {
    /**
     * 点击事件回调
     */
    fun onClick(clickKey: String)
}
