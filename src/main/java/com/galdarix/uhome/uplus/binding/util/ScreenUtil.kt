/*
 * Converts dp and sp sizes to pixels, and pixels back to dp, using the system Resources display
 * metrics that every function here shares.
 */
package com.galdarix.uhome.uplus.binding.util

import android.content.res.Resources
import android.util.TypedValue
import kotlin.math.roundToInt

private val displayMetrics = Resources.getSystem().displayMetrics

//屏幕宽度
val screenWidth: Int
    get() = displayMetrics.widthPixels
//屏幕高度
val screenHeight: Int
    get() = displayMetrics.heightPixels

//屏幕密度
val density: Float
    get() = displayMetrics.density

fun dpToPx(dp: Int) = dpToPx(dp.toFloat())

fun dpToPx(dp: Float): Int {
    // The result is truncated toward zero, so 1.5 dp at density 1.5 gives 2.25 and returns 2.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics
    ).toInt()
}


fun spToPx(sp: Float): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics
    ).toInt()
}

/**
 * px to dp
 */
fun pxToDp(px:Int):Int{
    return (px / density).roundToInt()
}
