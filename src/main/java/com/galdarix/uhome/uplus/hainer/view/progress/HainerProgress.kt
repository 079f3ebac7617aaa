/*
 * A ProgressBar that also acts as a ProgressView, so the dispatcher can drive it: starting shows
 * the bar, each update sets its value, and ending takes it out of the layout.
 */
package com.galdarix.uhome.uplus.hainer.view.progress

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/**
 * responsibility: {进度条视图}
 * 1、基于ProgressBar实现ProgressView接口
 * 2、开始时显示，结束时隐藏
 */

class HainerProgress @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ProgressBar(context, attrs, defStyle), ProgressView {

    override fun progressStart() {
        visibility = View.VISIBLE
    }

    override fun progress(progress: Int) {
        setProgress(progress)
    }

    /**
     * GONE rather than INVISIBLE, so the bar stops taking layout space once loading ends.
     */
    override fun progressEnd() {
        visibility = View.GONE
    }

    override fun isIndeterminate(): Boolean {
        return super.isIndeterminate()
    }

    /**
     * This is what the dispatcher checks before it forwards a start or an end.
     */
    override fun getVisibility(): Int {
        return super.getVisibility()
    }

    /**
     * Returns the bar itself, so callers can add it to a layout as a plain View.
     */
    override fun getView(): View {
        return this
    }

}
