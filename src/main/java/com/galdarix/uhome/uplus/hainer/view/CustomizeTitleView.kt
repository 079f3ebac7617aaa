/*
 * The title bar builds its own children in init instead of inflating a layout: a horizontal row
 * with back and close at the start, and a centred title. Both buttons share one listener that
 * forwards the clicked view, so the receiver tells them apart by id. hostContext, which setContext
 * can replace, is read only by setTranslucentStatusBar, and that method needs an Activity.
 */
package com.galdarix.uhome.uplus.hainer.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.galdarix.uhome.uplus.hainer.R

/**
 * The container's title bar: back and close buttons on the left, the page title in the middle.
 * Clicks on the buttons go to the [TitleLayoutClick] the page sets.
 */
class CustomizeTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface TitleLayoutClick {
        fun onTitleClick(view: View?)
    }

    private var hostContext: Context? = context
    /**
     * Null until setTitleLayoutClick is called; clicks before that do nothing.
     */
    private var titleLayoutClick: TitleLayoutClick? = null
    private val titleView = TextView(context)
    private val backView = TextView(context)
    private val closeView = TextView(context)

    init {
        val left = LinearLayout(context)
        left.orientation = LinearLayout.HORIZONTAL
        // These ids are how a TitleLayoutClick tells back from close.
        backView.id = R.id.title_bar_nav_back
        backView.text = "<"
        closeView.id = R.id.title_bar_nav_close
        closeView.text = "×"
        left.addView(backView)
        left.addView(closeView)
        addView(left, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
        titleView.gravity = Gravity.CENTER
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val click = OnClickListener { titleLayoutClick?.onTitleClick(it) }
        backView.setOnClickListener(click)
        closeView.setOnClickListener(click)
    }

    fun setContext(context: Context) {
        hostContext = context
    }

    fun setTitleLayoutClick(click: TitleLayoutClick) {
        titleLayoutClick = click
    }

    fun setTitleBarVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitleText(text: String?) {
        // A null title shows as empty text.
        titleView.text = text ?: ""
    }

    /** The page's own title replaces the one from the url. */
    fun setTitle(title: String?) {
        setTitleText(title)
    }

    /**
     * The buttons are text too, so one colour covers title, back and close.
     */
    fun setTitleTextColor(color: Int) {
        titleView.setTextColor(color)
        backView.setTextColor(color)
        closeView.setTextColor(color)
    }

    /**
     * Draws the page under a transparent status bar, the title bar taking [color] as background.
     */
    fun setTranslucentStatusBar(translucent: Boolean, color: Int) {
        // Without an Activity as host context, the call does nothing.
        val activity = hostContext as? Activity ?: return
        // Passing false, or running below Lollipop, changes nothing, so an earlier translucent bar
        // stays as it was. color is only used on this branch.
        if (translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = Color.TRANSPARENT
            setBackgroundColor(color)
        }
    }
}
