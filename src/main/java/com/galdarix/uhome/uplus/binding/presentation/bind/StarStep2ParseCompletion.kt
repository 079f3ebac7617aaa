/*
 * Receives the result of decoding the step 2 phone SVGA asset. On success it wraps the decoded
 * item in an SVGADrawable, puts it into the svga_binding_phone view and starts playback. On error
 * it only writes a debug log and leaves the view as it was. The fragment is reached through the
 * runnable that started the decode.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.svgaplayer.SVGADrawable
import com.galdarix.uhome.uplus.svgaplayer.SVGAImageView
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser
import com.galdarix.uhome.uplus.svgaplayer.SVGAVideoEntity

class StarStep2ParseCompletion(private val owner: StarStep2AnimationRunnable) :
    SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        Log.logger().debug("BindingDevice NewStepFragment SVGAParser decodeFromURL onComplete")
        val drawable = SVGADrawable(videoItem)
        // Does nothing if the fragment's view no longer exists when the callback arrives.
        owner.fragment.view?.findViewById<SVGAImageView>(
            R.id.svga_binding_phone
        )?.setImageDrawable(drawable)
        // Playback starts only after the drawable has been set, so the view plays the newly
        // decoded item.
        owner.fragment.view?.findViewById<SVGAImageView>(
            R.id.svga_binding_phone
        )?.startAnimation()
    }

    override fun onError() {
        Log.logger().debug("BindingDevice NewStepFragment SVGAParser decodeFromURL error")
    }
}
