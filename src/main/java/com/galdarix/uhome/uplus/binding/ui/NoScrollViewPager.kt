/*
 * Applies the same touch gating as CustomViewPager, but through a public property that can be read
 * back as well as set.
 */
package com.galdarix.uhome.uplus.binding.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A pager that follows swipes only while [isUserInputEnabled]; pages still change from code.
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    var isUserInputEnabled = true

    /**
     * With input off, both methods return false, so swipes are neither taken from the pages nor
     * handled by the pager.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        isUserInputEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = isUserInputEnabled && super.onTouchEvent(ev)
}
