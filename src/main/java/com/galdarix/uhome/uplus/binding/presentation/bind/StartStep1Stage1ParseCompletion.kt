/*
 * Receives the result of decoding the step 1 wave SVGA asset. On success it wraps the decoded item
 * in an SVGADrawable, sets it on the binding_svga view and starts playback. On error it only
 * writes a debug log and leaves the view unchanged. The fragment is reached through the runnable
 * that started the decode.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.svgaplayer.SVGADrawable
import com.galdarix.uhome.uplus.svgaplayer.SVGAImageView
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser
import com.galdarix.uhome.uplus.svgaplayer.SVGAVideoEntity

class StartStep1Stage1ParseCompletion(private val owner: StartStep1Stage1AnimationRunnable) :
    SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        Log.logger().debug("BindingDevice NewStepFragment SVGAParser decodeFromURL onComplete")
        val drawable = SVGADrawable(videoItem)
        // Needs the fragment's view to exist when the callback arrives; otherwise nothing is shown.
        owner.fragment.view?.findViewById<SVGAImageView>(
            R.id.binding_svga
        )?.setImageDrawable(drawable)
        // The view is looked up a second time, and startAnimation() runs after the drawable is set
        // so the wave item is what plays.
        owner.fragment.view?.findViewById<SVGAImageView>(
            R.id.binding_svga
        )?.startAnimation()
    }

    override fun onError() {
        Log.logger().debug("BindingDevice NewStepFragment SVGAParser decodeFromURL error")
    }
}
