/*
 * Glide transformation that renders the source into a pooled bitmap of the requested size, with
 * only the bottom corners rounded. A BitmapShader scales the source uniformly to cover the output,
 * anchored at the top-left. A rounded rectangle is painted first, and two squares then fill the
 * top corners.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

import kotlin.math.max

/**
 * Glide 图片圆角
 */
class GlideFilletTransformation(val radius: Int) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }

    override fun transform(
        pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int
    ): Bitmap {
        val bitmap = pool[outWidth, outHeight, getAlphaSafeConfig(toTransform)]
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val scale: Float = if (outWidth == toTransform.width && outHeight == toTransform.height) {
            1f
        } else {
            // The larger ratio is taken so the output is fully covered. For example, a 100x100
            // source into a 200x100 output gives scale 2, so the source spans 200x200 and only its
            // top half shows.
            max(
                outWidth / toTransform.width.toFloat(), outHeight / toTransform.height.toFloat()
            )
        }
        val shaderMatrix = Matrix()
        shaderMatrix.setScale(scale, scale)
        shader.setLocalMatrix(shaderMatrix)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = shader
        val canvas = Canvas(bitmap!!)
        val rect = RectF(0f, 0f, outWidth.toFloat(), outHeight.toFloat())
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        // These squares repaint the top-left and top-right corners that drawRoundRect left
        // transparent, so only the bottom corners stay rounded.
        canvas.drawRect(0f, 0f, radius.toFloat(), radius.toFloat(), paint)
        canvas.drawRect(
            canvas.width - radius.toFloat(), 0f, canvas.width.toFloat(), radius.toFloat(), paint
        )
        clear(canvas)
        return bitmap
    }

    private fun clear(canvas: Canvas) {
        canvas.setBitmap(null)
    }

    /**
     * RGBA_F16 sources stay in that config on API 26 and later; all other cases get ARGB_8888.
     * Either way the output has an alpha channel for the transparent corners.
     */
    private fun getAlphaSafeConfig(inBitmap: Bitmap): Bitmap.Config {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Bitmap.Config.RGBA_F16 == inBitmap.config) {
                Bitmap.Config.RGBA_F16
            } else Bitmap.Config.ARGB_8888
        } else Bitmap.Config.ARGB_8888
    }
}
