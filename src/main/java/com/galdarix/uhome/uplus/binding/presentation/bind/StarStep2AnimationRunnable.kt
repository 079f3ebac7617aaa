/*
 * Switches the screen to step 2 by hiding the step 1 and step 3 containers and showing step 2. It
 * then starts two animations: an asynchronous decode of the phone SVGA asset, which
 * StarStep2ParseCompletion plays when decoding finishes, and a frame animation on
 * binding_connect_2. The frame animation is kept in the fragment's connectStep2AnimationDrawable
 * field. Every view access uses !!, so the fragment must have a view when run() is called.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser

class StarStep2AnimationRunnable(val fragment: NewStepFragment) : Runnable {
    override fun run() {
        fragment.view!!.findViewById<RelativeLayout>(R.id.rl_step_1)?.visibility = View.GONE
        fragment.view!!.findViewById<RelativeLayout>(R.id.rl_step_2)?.visibility = View.VISIBLE
        fragment.view!!.findViewById<RelativeLayout>(R.id.rl_step_3)?.visibility = View.GONE
        val parser = SVGAParser(fragment.activity)
        parser.decodeFromAssets("binding_phone.svga", StarStep2ParseCompletion(this))
        fragment.view!!.findViewById<ImageView>(R.id.binding_connect_2)
            ?.setBackgroundResource(R.drawable.binding_connect_2_frame)
        // The as? cast yields null when the background is not an AnimationDrawable, and start() is
        // then skipped.
        fragment.connectStep2AnimationDrawable =
            fragment.view!!.findViewById<ImageView>(R.id.binding_connect_2)?.background as? AnimationDrawable
        fragment.connectStep2AnimationDrawable?.start()
    }
}
