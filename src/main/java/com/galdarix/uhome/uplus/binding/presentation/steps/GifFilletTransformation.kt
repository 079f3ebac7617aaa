/*
 * Draws each GIF frame stretched to the drawable bounds, with its bottom corners rounded and its
 * top corners left square. onDraw builds a BitmapShader over the frame buffer lazily and reuses it
 * until onBoundsChange clears it. With radius 0, the frame is drawn directly.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader

import pl.droidsonroids.gif.transforms.CornerRadiusTransform

/**
 * Gif圆角变换
 */
class GifFilletTransformation(var radius: Int) : CornerRadiusTransform(radius.toFloat()) {
    private val mDstRectF: RectF = RectF()
    private var mShader: Shader? = null

    override fun getBounds(): RectF {
        return mDstRectF
    }

    public override fun onBoundsChange(bounds: Rect) {
        mDstRectF.set(bounds)
        mShader = null
    }

    override fun onDraw(canvas: Canvas, paint: Paint, buffer: Bitmap) {
        if (radius == 0) {
            canvas.drawBitmap(buffer, null, mDstRectF, paint)
        } else {
            if (mShader == null) {
                mShader = BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                val matrix = Matrix()
                matrix.setTranslate(mDstRectF.left, mDstRectF.top)
                // Each axis is scaled separately so the buffer fills the bounds exactly, and the
                // aspect ratio is not kept. For example, a 100x50 buffer in 300x300 bounds gets 3x
                // and 6x.
                matrix.preScale(mDstRectF.width() / buffer.width, mDstRectF.height() / buffer.height)
                mShader?.setLocalMatrix(matrix)
            }
            paint.shader = mShader
            canvas.drawRoundRect(mDstRectF, radius.toFloat(), radius.toFloat(), paint)
            // These two squares paint over the top-left and top-right rounded corners and square
            // them off. The right square is placed from the canvas width, not from the bounds.
            canvas.drawRect(0f, 0f, radius.toFloat(), radius.toFloat(), paint)
            canvas.drawRect(
                canvas.width - radius.toFloat(), 0f, canvas.width.toFloat(), radius.toFloat(), paint
            )
        }
    }
}
