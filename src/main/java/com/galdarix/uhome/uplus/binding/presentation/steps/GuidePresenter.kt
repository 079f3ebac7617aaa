/*
 * Drives a single binding guide step. On start it shows the step image and description. For
 * products in a fixed list of kitchen appliance types it also sets up a text-to-speech voice guide
 * through the AIManager singleton. One listener object is shared by SDK init and playback, so
 * every voice event updates the same view. onStart initialises the SDK and stop halts playback for
 * those types only, while voiceGuideClick always forwards to playOrStopTTS.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.content.Context

import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.AIManager
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.binding.util.downloadImageFile

/**
 * 配网引导步骤 Presenter
 */
class GuidePresenter(val context: Context, val view: GuideContract.View, private var officialBean: ProductInfo.OfficialBeans, private val isFillet: Boolean) : GuideContract.Presenter{
    /**
     * 产品信息
     */
    val productInfo: ProductInfo = DeviceBindDataCache.getInstance().productInfo
    /**
     * SDK init success reveals the voice guide control. Playback start and stop toggle its
     * animation.
     */
    private var mAIStatusListener: AIManager.AIStatusListener = object :AIManager.AIStatusListener{
        override fun onSDKInitSuccess() {
            view.showVoiceGuide()
        }

        override fun onPlayStart() {
            view.showVoiceGuideLottie()
        }

        override fun onPlayStop() {
            view.hideVoiceGuideLottie()
        }
    }

    init {
        view.setPresenter(this)
    }

    override fun start() {
        // The image is handled only when stepImg is non-null. The description is shown only when
        // step is non-null, with the isRtf flag passed through.
        officialBean.stepImg?.let {
            handleImageUrl(it)
        }
        val isRtf = officialBean.isRtf
        officialBean.step?.let { view.showDescription(it, isRtf) }

    }

    override fun onStart() {
        if (isKitchenCategory()){
            AIManager.instance.initAISdk(context, mAIStatusListener)
        }
    }

    override fun stop() {
        if (isKitchenCategory()) {
            AIManager.instance.stopTTS()
            view.hideVoiceGuideLottie()
        }
    }

    override fun voiceGuideClick(content: String) {
        // This call is not gated by isKitchenCategory.
        AIManager.instance.playOrStopTTS(content,mAIStatusListener)
    }

    override fun analyticsClickVoice(){
        // The click event carries the trace id, the steps page id and the fixed category
        // bindGuide.
        val properties: MutableMap<String, String> = HashMap()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_STEP_STEPS.pageId
        properties["eventCategory"]="bindGuide"
        AnalyticsTool.onClickEvent(context,"click_voice","语音播放",properties)
    }

    override fun gioVoiceGuide(){
        BehaviorTrace.getApi()?.guideVoice()
    }

    private fun handleImageUrl(imageUrl:String){
        Log.logger().debug("BindingDevice GuidePresenter setImageUrl imageUrl=$imageUrl")
        // The format is the text after the last dot, so "x/step.png" gives "png". A URL with no
        // dot yields the whole string. contains is used rather than equals, so "png?v=1" still
        // matches.
        val format = imageUrl.substringAfterLast(".")
        if (format.contains("gif",true) || format.contains("jpeg",true)
            || format.contains("jpg",true) || format.contains("png",true)){
            //先下载图片到本地，再展示本地图片
            downloadImageFile(imageUrl, context) {
                view.showImage(it, isFillet)
            }
        }else if (format.contains("svga", ignoreCase = true)){
            // An svga image is handed to the view as the URL itself, with no download.
            view.showSvgaImage(imageUrl, isFillet)
        }else{
            Log.logger().debug("BindingDevice GuidePresenter setImageUrl format err imageUrl=$imageUrl")
        }
    }

    private fun isKitchenCategory():Boolean{
        // An exact match against twelve fixed type names decides whether voice guidance is
        // enabled.
        return productInfo.appTypeName in arrayOf("咖啡机","蒸烤一体机","燃气灶","洗碗机","消毒柜"
            ,"电蒸箱","烤箱","电饭煲","吸油烟机","微波炉","料理机","集成灶")
    }
}
