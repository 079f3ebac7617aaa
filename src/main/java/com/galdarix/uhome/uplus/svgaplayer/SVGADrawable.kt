/*
 * Draws one bitmap of a parsed animation per frame, stretched over the drawable's bounds. A
 * playing view sets currentFrame, and each change to a different value triggers a redraw. The
 * frame picks an image by position in the entity's images map.
 */
package com.galdarix.uhome.uplus.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * Draws an animation's images, one per frame in the order they were named, scaled to the bounds.
 */
class SVGADrawable(val videoItem: SVGAVideoEntity) : Drawable() {

    var currentFrame = 0
        set(value) {
            // Setting the same frame again skips the redraw.
            if (field == value) return
            field = value
            invalidateSelf()
        }

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    override fun draw(canvas: Canvas) {
        val images = videoItem.images.values.toList()
        // With no images nothing is drawn, which also keeps the modulo below from dividing by
        // zero.
        if (images.isEmpty()) return
        // The frame wraps over the images in the order the map yields them: with 3 images, frame 4
        // shows index 1.
        val bitmap = images[currentFrame % images.size]
        canvas.drawBitmap(bitmap, null, Rect(bounds), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
