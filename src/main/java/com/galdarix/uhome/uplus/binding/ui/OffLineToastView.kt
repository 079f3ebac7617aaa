/*
 * Shows a small popup with a transparent background next to an anchor view as an offline notice,
 * fading it in and hiding it after a fixed delay or on touch. showOffLineToast replaces any
 * visible popup, and the shared dismissRunnable on a main-looper handler keeps only one pending
 * auto-dismiss at a time.
 */
package com.galdarix.uhome.uplus.binding.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.PopupWindow

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.util.dpToPx

class OffLineToastView(private val context: Context) {
    private var popupWindow: PopupWindow? = null
    private var popupView: View? = null
    private val handler = Handler(context.mainLooper)
    private val dismissRunnable = Runnable { dismiss() }

    companion object {
        /**
         * Width and height are in dp and are converted with dpToPx when the popup is built.
         */
        private const val popupWindowWidth = 149
        private const val popupWindowHeight = 49
        private const val xMarginOffSet = 2
        private const val animationDuration = 50L
        private const val delayMillis = 4000L
    }

    fun showOffLineToast(anchor: View, top: Int, isRight: Boolean) {
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        popupView = LayoutInflater.from(context).inflate(R.layout.toast_offline, null)
        if (isRight) {
            popupView?.setBackgroundResource(R.drawable.ic_offline_bg_right)
        } else {
            popupView?.setBackgroundResource(R.drawable.ic_offline_bg_left)
        }
        popupWindow = PopupWindow(
            popupView, dpToPx(popupWindowWidth), dpToPx(
                popupWindowHeight
            ), true
        )
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Right mode puts the popup's right edge about xMarginOffSet dp past the anchor's right
        // edge (left = anchorRight - 147 dp). Left mode puts its left edge 2 dp before the
        // anchor's left edge.
        val xMargin =
            if (isRight) location[0] + anchor.width - dpToPx(popupWindowWidth - xMarginOffSet) else location[0] - dpToPx(
                xMarginOffSet
            )
        // Vertically the popup starts top pixels below the anchor's bottom edge.
        val yMargin = location[1] + anchor.height + top
        popupWindow?.showAtLocation(anchor, Gravity.NO_GRAVITY, xMargin, yMargin)
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = animationDuration
        popupView?.startAnimation(alphaAnimation)
        // Removing first restarts the 4-second timer when the toast is shown again.
        handler.removeCallbacks(dismissRunnable)
        handler.postDelayed(dismissRunnable, delayMillis)
        popupView?.setOnTouchListener { _, _ ->
            dismiss()
            true
        }
    }

    fun dismiss() {
        popupWindow?.takeIf { it.isShowing }?.run {
            val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
            alphaAnimation.duration = animationDuration
            popupView?.startAnimation(alphaAnimation)
            popupWindow?.dismiss()
        }
    }


}
