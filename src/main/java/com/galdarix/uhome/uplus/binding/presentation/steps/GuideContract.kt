/*
 * Contract between a guide step view and its presenter. The view shows description text, images,
 * SVGA animations and the voice-guide controls. The presenter starts the step, plays or stops
 * voice guidance and reports analytics.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

interface GuideContract {
    interface View : BaseView<Presenter> {

        fun showDescription(text: String, isRtf: Boolean = false)

        fun showImage(image: String, isFillet: Boolean = false)

        /**
         * Unlike showImage, the fillet flag here has no default.
         */
        fun showSvgaImage(svgaImage: String, isFillet: Boolean)

        fun hideVoiceGuideLottie()

        fun showVoiceGuideLottie()

        fun showVoiceGuide()
    }

    interface Presenter : BasePresenter {

        fun onStart()

        /**
         * 语音引导
         */
        fun voiceGuideClick(content: String)

        /**
         * 停止播报
         */
        fun stop()

        /**
         * 上报分析
         */
        fun gioVoiceGuide()

        /**
         * 上报语音引导点击
         */
        fun analyticsClickVoice()
    }
}
