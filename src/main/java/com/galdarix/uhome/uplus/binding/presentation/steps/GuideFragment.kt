/*
 * Shows one guide step: a header that is a GIF, a static image or an SVGA animation, a description
 * in plain or HTML text, and a voice-guide button. A GuideContract.Presenter is injected through
 * setPresenter and drives the fragment via the View callbacks. The presenter is started once the
 * view exists and stopped when the fragment pauses or becomes invisible. Every view lookup goes
 * through requireView(), so View methods must only be called while the fragment's view exists.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.html.HtmlLoader
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.svgaplayer.SVGADrawable
import com.galdarix.uhome.uplus.svgaplayer.SVGAImageView
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser
import com.galdarix.uhome.uplus.svgaplayer.SVGAVideoEntity

import java.io.IOException
import java.net.URL

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class GuideFragment : Fragment(), GuideContract.View {

    /**
     * Stays null until setPresenter runs; while it is null, every presenter call here is skipped.
     */
    private var presenter: GuideContract.Presenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sizes the header boxes before presenter.start(), so images the presenter shows land in
        // boxes that are already sized.
        resetGuideImageSize()
        requireView().findViewById<FrameLayout>(R.id.voice_guide).setOnClickListener(object : RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                // Passes the description's current text to the presenter, so voice guidance reads
                // whatever showDescription last set.
                presenter?.voiceGuideClick(requireView().findViewById<TextView>(R.id.tv_main_text).text.toString())
                presenter?.analyticsClickVoice()
                presenter?.gioVoiceGuide()
            }
        })
        presenter?.start()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.logger().debug("BindingDevice GuideFragment setUserVisibleHint $isVisibleToUser userVisibleHint = $userVisibleHint")
        // setUserVisibleHint can arrive before the view is created, so the presenter is stopped
        // only once a view exists and the fragment is being hidden.
        if (view != null && !isVisibleToUser) {
            presenter?.stop()
        }
    }

    override fun onPause() {
        super.onPause()
        // Also stops on pause, so the presenter stops whether the fragment leaves through the
        // lifecycle or through a visibility change.
        presenter?.stop()
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    /**
     * Both header views get a width of screen width minus StandardUtil.dip2px(32f) and a height of
     * 0.75 of that width. For example, a 1080 px screen with dip2px returning 96 gives 984 x 738.
     */
    private fun resetGuideImageSize() {
        val gifImageView = requireView().findViewById<GifImageView>(R.id.giv_main_head)
        // FIT_XY stretches content to the 4:3 box set below, ignoring the image's own aspect
        // ratio.
        gifImageView?.scaleType = ImageView.ScaleType.FIT_XY
        val svgaImageView = requireView().findViewById<SVGAImageView>(R.id.svga_main_head)
        svgaImageView?.scaleType = ImageView.ScaleType.FIT_XY

        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        context?.let {
            val realWidth = displayMetrics.widthPixels - StandardUtil.dip2px(it.applicationContext, 32f)
            val gifImageParams = requireView().findViewById<GifImageView>(R.id.giv_main_head)?.layoutParams
            gifImageParams?.width = realWidth
            gifImageParams?.height = (realWidth * 0.75).toInt()
            requireView().findViewById<GifImageView>(R.id.giv_main_head)?.requestLayout()

            val svgaParams = requireView().findViewById<SVGAImageView>(R.id.svga_main_head)?.layoutParams
            svgaParams?.width = realWidth
            svgaParams?.height = (realWidth * 0.75).toInt()
            requireView().findViewById<SVGAImageView>(R.id.svga_main_head)?.requestLayout()
        }
    }

    /**
     * First tries `image` as a GIF through GifDrawable's file-path constructor. If that throws
     * IOException, Glide loads the same string instead. Both paths round the image with a 12 dp
     * radius: built-in corner rounding when isFillet is true, and the Gif/Glide fillet
     * transformations when it is false.
     */
    override fun showImage(image: String, isFillet: Boolean) {
        activity?.let { activity ->
            if (!activity.isFinishing && !activity.isDestroyed) {
                try {
                    // Makes the GIF view visible and hides the SVGA view, so only one header shows
                    // at a time.
                    requireView().findViewById<GifImageView>(R.id.giv_main_head)?.visibility = View.VISIBLE
                    requireView().findViewById<SVGAImageView>(R.id.svga_main_head)?.visibility = View.GONE
                    val gifDrawable = GifDrawable(image)
                    if (isFillet) {
                        gifDrawable.cornerRadius = StandardUtil.dip2px(activity.applicationContext, 12f).toFloat()
                    } else {
                        gifDrawable.setTransform(GifFilletTransformation(StandardUtil.dip2px(activity.applicationContext, 12f)))
                    }
                    requireView().findViewById<GifImageView>(R.id.giv_main_head)?.setImageDrawable(gifDrawable)
                } catch (e: IOException) {
                    // Not loadable as a GIF: fall back to Glide
                    val requestOptions = if (isFillet) {
                        RequestOptions().transform(RoundedCorners(StandardUtil.dip2px(activity.applicationContext, 12f)))
                    } else {
                        RequestOptions().transform(GlideFilletTransformation(StandardUtil.dip2px(activity.applicationContext, 12f)))
                    }
                    requireView().findViewById<GifImageView>(R.id.giv_main_head)?.let { giv_main_head ->
                        Glide.with(this)
                                .load(image)
                                .apply(requestOptions)
                                .into(giv_main_head)
                    }
                }
            }
        }
    }

    /**
     * Hides the GIF view and shows the SVGA view right away, then decodes the URL asynchronously.
     * The picture appears only when onComplete fires. On error the SVGA view stays visible and
     * only a log line is written.
     */
    override fun showSvgaImage(svgaImage: String, isFillet: Boolean) {
        activity?.let { activity ->
            if (!activity.isFinishing && !activity.isDestroyed) {
                requireView().findViewById<GifImageView>(R.id.giv_main_head)?.visibility = View.GONE
                requireView().findViewById<SVGAImageView>(R.id.svga_main_head)?.visibility = View.VISIBLE
                val parser = SVGAParser(this.activity)
                parser.decodeFromURL(URL(svgaImage), object : SVGAParser.ParseCompletion {

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        Log.logger().debug("BindingDevice GuideFragment SVGAParser decodeFromURL onComplete")
                        // Does nothing if the fragment's view is gone when the decode finishes.
                        val root = view ?: return
                        if (isFillet) {
                            // The background drawable changes with isFillet; the animation itself
                            // is not transformed.
                            root.findViewById<SVGAImageView>(R.id.svga_main_head)?.setBackgroundResource(R.drawable.bg_step_svgeimage_rounded_corners)
                        } else {
                            root.findViewById<SVGAImageView>(R.id.svga_main_head)?.setBackgroundResource(R.drawable.bg_step_svgeimage)
                        }
                        val drawable = SVGADrawable(videoItem)
                        root.findViewById<SVGAImageView>(R.id.svga_main_head)?.setImageDrawable(drawable)
                        root.findViewById<SVGAImageView>(R.id.svga_main_head)?.startAnimation()
                    }

                    override fun onError() {
                        Log.logger().debug("BindingDevice GuideFragment SVGAParser decodeFromURL error")
                    }
                })
            }
        }
    }

    /**
     * The HTML branch leaves text size and colour as the layout or an earlier plain call set them.
     * Only plain text is forced to 16sp dark_black.
     */
    override fun showDescription(text: String, isRtf: Boolean) {
        activity?.let { activity ->
            if (isRtf) {
                requireView().findViewById<TextView>(R.id.tv_main_text)?.text = HtmlLoader.htmlFrom(text, activity)
            } else {
                requireView().findViewById<TextView>(R.id.tv_main_text)?.text = text
                requireView().findViewById<TextView>(R.id.tv_main_text)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                requireView().findViewById<TextView>(R.id.tv_main_text)?.setTextColor(ContextCompat.getColor(activity, R.color.dark_black))
            }
        }
    }

    override fun showVoiceGuide() {
        requireView().findViewById<FrameLayout>(R.id.voice_guide)?.visibility = View.VISIBLE
    }

    /**
     * Swaps the static voice icon for the Lottie animation and plays it; hideVoiceGuideLottie
     * reverses the swap.
     */
    override fun showVoiceGuideLottie() {
        requireView().findViewById<ImageView>(R.id.iv_voice_guide)?.visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_guide)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_guide)?.playAnimation()
    }

    override fun hideVoiceGuideLottie() {
        requireView().findViewById<ImageView>(R.id.iv_voice_guide)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_guide)?.visibility = View.GONE
        // Pauses rather than cancels, so the animation keeps its current frame.
        requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_guide)?.pauseAnimation()
    }

    /**
     * Must run before onViewCreated, or the presenter.start() call there is skipped.
     */
    override fun setPresenter(presenter: GuideContract.Presenter?) {
        this.presenter = presenter
    }
}
