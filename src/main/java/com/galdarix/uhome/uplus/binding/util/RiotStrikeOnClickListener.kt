/*
 * Click listener base class that drops taps arriving within RIOTSTRIKE_TIME_INTERVAL of the last
 * accepted tap and passes the others to riotStrikeOnClick.
 */
package com.galdarix.uhome.uplus.binding.util

import android.view.View

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector

abstract class RiotStrikeOnClickListener : View.OnClickListener {

    companion object {
        const val RIOTSTRIKE_TIME_INTERVAL = 500 // 暴力点击间隔时间(毫秒)
    }

    private var lastClickTime: Long = 0

    override fun onClick(v: View?) {
        // Runs before the check, so suppressed taps still reach the GrowingIO click injector.
        ViewClickInjector.viewOnClick(this, v)
        if (isFastClick()) return
        riotStrikeOnClick(v)
    }

    private fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Only accepted clicks move lastClickTime, so taps at 0, 300 and 600 ms run, drop and run,
        // because 600 is measured from 0. Each listener instance keeps its own time.
        return if (currentTime - lastClickTime < RIOTSTRIKE_TIME_INTERVAL)
            true
        else {
            lastClickTime = currentTime
            false
        }
    }

    abstract fun riotStrikeOnClick(v: View?)

}
