/*
 * Drives the bar's progress from a linear animator whose values run from 0 to the given duration,
 * in milliseconds.
 */
package com.galdarix.uhome.uplus.binding.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar

/**
 * A bar that fills over the given time and then calls its finish listener; stopping it first
 * cancels the call.
 */
class CountDownProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    private var animator: ValueAnimator? = null

    fun setDuration(duration: Int, onFinish: () -> Unit) {
        // A running countdown is stopped without firing its listener, so only the latest onFinish
        // can run.
        stopProgressView()
        // Progress counts milliseconds: with 3000, the bar is half full at 1500 ms.
        max = duration
        animator = ValueAnimator.ofInt(0, duration).apply {
            this.duration = duration.toLong()
            interpolator = LinearInterpolator()
            addUpdateListener { progress = it.animatedValue as Int }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onFinish()
                }
            })
            start()
        }
    }

    fun stopProgressView() {
        animator?.let {
            animator = null
            // Listeners are removed first because cancel() ends the animation, which would
            // otherwise call onFinish.
            it.removeAllListeners()
            it.cancel()
        }
    }
}
