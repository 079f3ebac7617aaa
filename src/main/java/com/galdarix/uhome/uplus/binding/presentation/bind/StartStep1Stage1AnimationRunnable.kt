/*
 * Shows the step 1 container and hides steps 2 and 3. It then starts an asynchronous decode of the
 * wave SVGA asset, which StartStep1Stage1ParseCompletion plays. The fragment must have a view,
 * because every lookup uses !!.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.view.View
import android.widget.RelativeLayout

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser

class StartStep1Stage1AnimationRunnable(val fragment: NewStepFragment) : Runnable {
    override fun run() {
        fragment.view!!.findViewById<RelativeLayout>(R.id.rl_step_1)?.visibility = View.VISIBLE
        fragment.view!!.findViewById<RelativeLayout>(R.id.rl_step_2)?.visibility = View.GONE
        fragment.view!!.findViewById<RelativeLayout>(R.id.rl_step_3)?.visibility = View.GONE
        val parser = SVGAParser(fragment.activity)
        parser.decodeFromAssets("binding_wave.svga", StartStep1Stage1ParseCompletion(this))
    }
}
