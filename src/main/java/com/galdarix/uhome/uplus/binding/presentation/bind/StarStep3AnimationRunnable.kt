/*
 * Switches the screen to step 3, leaving only that container visible, and starts three frame
 * animations. The connect and cloud animations are kept in fragment fields. The wifi view first
 * plays binding_wifi_2_frame, and after 1500 ms StarStep3WifiRunnable replaces it with
 * binding_wifi_1_frame. Every view access uses !!, so the fragment must have a view when run() is
 * called.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.galdarix.uhome.uplus.binding.R

class StarStep3AnimationRunnable(val fragment: NewStepFragment) : Runnable {

    override fun run() {
        fragment.view!!.findViewById<RelativeLayout>(R.id.rl_step_1)?.visibility = View.GONE
        fragment.view!!.findViewById<RelativeLayout>(R.id.rl_step_2)?.visibility = View.GONE
        fragment.view!!.findViewById<RelativeLayout>(R.id.rl_step_3)?.visibility = View.VISIBLE

        fragment.view!!.findViewById<ImageView>(R.id.binding_connect_3)
            ?.setBackgroundResource(R.drawable.binding_connect_3_frame)
        fragment.connectStep3AnimationDrawable =
            fragment.view!!.findViewById<ImageView>(R.id.binding_connect_3)?.background as? AnimationDrawable
        fragment.connectStep3AnimationDrawable?.start()

        fragment.view!!.findViewById<ImageView>(R.id.cloud)
            ?.setBackgroundResource(R.drawable.binding_cloud_frame)
        fragment.cloudStep3AnimationDrawable =
            fragment.view!!.findViewById<ImageView>(R.id.cloud)?.background as? AnimationDrawable
        fragment.cloudStep3AnimationDrawable?.start()

        // This first wifi animation is not stored on the fragment; the delayed runnable replaces
        // it.
        fragment.view!!.findViewById<ImageView>(R.id.wifi)
            ?.setBackgroundResource(R.drawable.binding_wifi_2_frame)
        (fragment.view!!.findViewById<ImageView>(R.id.wifi)?.background as? AnimationDrawable)?.start()
        // Handler() with no arguments uses the current thread's looper, so run() must be called on
        // a looper thread. The runnable receives this object so it can reach the fragment.
        Handler().postDelayed(StarStep3WifiRunnable(this), 1500)
    }
}
