package com.galdarix.uhome.uplus.svgaplayer

import android.graphics.Bitmap

/**
 * A parsed animation: its view box, frame rate, frame count and the images it names.
 */
class SVGAVideoEntity(
    val videoWidth: Double,
    val videoHeight: Double,
    val fps: Int,
    val frames: Int,
    val images: Map<String, Bitmap>
)
