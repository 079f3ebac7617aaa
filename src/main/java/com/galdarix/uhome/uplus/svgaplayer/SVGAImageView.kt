/*
 * Plays the SVGADrawable currently set on the view with a linear ValueAnimator that counts frame
 * indexes. Each animated value is pushed into the drawable's currentFrame and reported to the
 * callback with a progress fraction; repeats and the natural end are reported too. startAnimation
 * always stops any earlier run first, and stopAnimation detaches the listeners before cancelling,
 * so a stop is not reported as a finish.
 */
package com.galdarix.uhome.uplus.svgaplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView

/**
 * Plays an [SVGADrawable] set on it: frames advance at the animation's frame rate, looping
 * [loops] times (0: without end), and [SVGACallback] hears each step, repeat and finish.
 */
open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /**
     * Number of plays; zero or less plays without end. Read only when startAnimation runs.
     */
    var loops = 0
    private var callback: SVGACallback? = null
    private var animator: ValueAnimator? = null

    /**
     * True while an animation started by startAnimation is running.
     */
    val isAnimating: Boolean
        get() = animator?.isRunning == true

    fun setCallback(callback: SVGACallback?) {
        this.callback = callback
    }

    /**
     * Does nothing beyond stopping when the drawable is not an SVGADrawable.
     */
    fun startAnimation() {
        stopAnimation()
        val drawable = drawable as? SVGADrawable ?: return
        val entity = drawable.videoItem
        // At least one frame, so ofInt(0, 0) still has a valid range when the entity reports 0
        // frames.
        val frames = maxOf(entity.frames, 1)
        animator = ValueAnimator.ofInt(0, frames - 1).apply {
            interpolator = LinearInterpolator()
            // Duration is frames over fps, with fps floored at 1: 40 frames at 20 fps gives 2000
            // ms.
            duration = frames * 1000L / maxOf(entity.fps, 1)
            // repeatCount counts extra plays, so loops = 3 gives 2 repeats, 3 plays in all.
            repeatCount = if (loops <= 0) ValueAnimator.INFINITE else loops - 1
            addUpdateListener {
                val frame = it.animatedValue as Int
                drawable.currentFrame = frame
                // Progress counts the shown frame as done: frame 0 of 40 gives 0.025, the last
                // frame gives 1.0.
                callback?.onStep(frame, (frame + 1).toDouble() / frames)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    callback?.onRepeat()
                }

                override fun onAnimationEnd(animation: Animator) {
                    callback?.onFinished()
                }
            })
            start()
        }
    }

    fun stopAnimation() {
        // The field is cleared first, so isAnimating is false and a later stop finds nothing to
        // cancel.
        animator?.let {
            animator = null
            // Listeners go before cancel, because cancel also fires onAnimationEnd and would
            // otherwise call onFinished.
            it.removeAllListeners()
            it.cancel()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops playback once the view leaves the window, so the animator no longer keeps updating
        // the drawable.
        stopAnimation()
    }
}
