/*
 * Runs the new direct-link key binding flow for one screen, reading product and binding state from
 * the shared DeviceBindDataCache singleton. start() shows the first official guide entry's image
 * and text, opens the confirm dialog, and then calls bind(). bind() runs the bind use case on an
 * IO thread and handles each progress item on the main thread: a VERIFICATION item closes the
 * confirm dialog, and a SUCCESS item writes the device identity into the cache and opens the
 * success page. A bind error with code 16018 starts a retry, and any other error leads to the
 * failure page. The two analytics methods report page appear and disappear events.
 */
package com.galdarix.uhome.uplus.binding.presentation.newdirectLink

import android.content.Context

import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNewDirectLinkKey
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByRetry
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class NewDirectLinkKeyPresenter(val context: Context,
                                val view: NewDirectLinkKeyContract.View) : NewDirectLinkKeyContract.Presenter {
    /**
     * Set in doOnSubscribe to the subscription of the chain in bind().
     */
    private var disposable: Disposable? = null

    init {
        // The presenter registers itself in the constructor, so the view already holds it before
        // start() runs.
        view.setPresenter(this)
    }

    override fun start() {
        // 1.设置图片、文字
        getOfficialBean()?.stepImg?.also {
            handleImageUrl(it)
        }
        // This runs even when there is no guide entry, passing null text and isRtf false.
        view.showText(getOfficialBean()?.step, getOfficialBean()?.isRtf ?: false)
        // 2.显示确认弹窗
        view.showConfirmDialog()
        // 3.绑定
        bind()
    }


    /**
     * 按扩展名选择展示方式：普通图片或SVGA
     */
    private fun handleImageUrl(imageUrl: String) {
        Log.logger().debug("NewDirectLinkKeyPresenter setImageUrl imageUrl=$imageUrl")
        // The text after the last dot is searched with contains(), so "a/step.PNG?v=1" gives
        // "PNG?v=1" and matches png. A URL with no dot is searched as a whole.
        imageUrl.substringAfterLast(".").also {
            when {
                // Image formats are checked before svga, so the first branch wins when both match.
                // A URL that matches neither is only logged.
                it.contains("gif", true) ||
                        it.contains("jpeg", true) ||
                        it.contains("jpg", true) ||
                        it.contains("png", true) -> {
                    // jpg、png、jpeg、gif
                    view.showImage(imageUrl)
                }
                it.contains("svga", true) -> {
                    // svga
                    view.showSvgaImage(imageUrl)
                }
                else -> {
                    Log.logger().debug("NewDirectLinkKeyPresenter setImageUrl format err imageUrl=$imageUrl")
                }
            }
        }

    }

    /**
     * Returns the first official entry, or null if the product info or its list is null or empty.
     */
    private fun getOfficialBean(): ProductInfo.OfficialBeans? {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        return productInfo?.officialBeans?.let {
            if (it.isNotEmpty()) {
                it[0]
            } else {
                null
            }
        }
    }


    private fun bind() {
        Log.logger().debug("BindingDevice NewDirectLinkKey START")
        // The emitted empty string only starts the chain and is never used.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    val productInfo = DeviceBindDataCache.getInstance().productInfo
                    // A null wifiName becomes "" before the discovery config is looked up by name.
                    val discovery = Discoverer.getConfigDiscoveryByName(
                            (productInfo.wifiName ?: "")
                    )
                    // flatMap passes on every progress item the use case emits, and each one
                    // reaches the subscriber on the main thread.
                    BindByNewDirectLinkKey().executeUseCase(discovery)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    disposable = it
                }
                .subscribe({
                    // Any process other than VERIFICATION and SUCCESS is ignored, and the screen
                    // stays as it is.
                    when (it.process) {
                        BindByNewDirectLinkKey.Process.VERIFICATION -> {
                            view.hideConfirmDialog()
                        }
                        BindByNewDirectLinkKey.Process.SUCCESS -> {
                            // The cache is updated before the success page opens.
                            setCacheParameter(it.deviceId, it.typeId, it.deviceName)
                            view.hideExitBlockDialog()
                            view.hideConfirmDialog()
                            view.jumpSuccessPage()
                        }
                        else -> {
                            // nothing
                        }
                    }
                }, {
                    handleUnitException(it)
                })
    }

    /**
     * typeId goes into the cached product info, which is then stored back. deviceId and deviceName
     * go into the cached binding info object.
     */
    private fun setCacheParameter(deviceId: String, typeId: String, deviceName: String?) {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        productInfo.typeId = typeId
        DeviceBindDataCache.getInstance().productInfo = productInfo

        val bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo()
        bindingInfo.deviceId = deviceId
        bindingInfo.deviceName = deviceName
    }

    private fun handleUnitException(it: Throwable) {
        if (it is UnitException) {
            // Only error 16018 leads to a retry. Every other error, and every non-UnitException
            // error, goes to the failure page.
            if (it.error == UnitException.Error.BIND_16018_ERROR) {
                retryBind()
            } else {
                doBindFailure()
            }
        } else {
            doBindFailure()
        }
    }

    private fun doBindFailure() {
        // Both dialogs are hidden before the failure page opens.
        view.hideExitBlockDialog()
        view.hideConfirmDialog()
        view.jumpFailurePage()
    }

    private fun retryBind() {
        Log.logger().debug("BindingDevice RETRY")
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    BindByRetry().executeUseCase("7")
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Every item from the retry use case counts as success. The device identity is
                    // not written to the cache on this path.
                    view.hideExitBlockDialog()
                    view.hideConfirmDialog()
                    view.jumpSuccessPage()
                }, {
                    // Retry errors pass through the same handler, so another 16018 error starts
                    // another retry.
                    handleUnitException(it)
                })
    }


    override fun analyticsPageAppear(referPageId: String?) {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        //日志上报
        val param = HashMap<String, String>()
        // A null referrer, type name or product number is sent as "".
        param["referPageid"] = referPageId ?: ""
        param["devtype"] = productInfo.appTypeName ?: ""
        param["prono"] = productInfo.productNo ?: ""
        param["traceid"] = TraceTool.getTraceId()
        // pageid and eventCategory get the same page id.
        param["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_KEY.pageId
        param["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_KEY.pageId
        AnalyticsTool.onPageEvent(context, "page_appear", "", param)
    }

    override fun analyticsPageDisappear() {
        //日志上报
        val param = HashMap<String, String>()
        // The disappear event carries only the trace id and the page id, without the referrer or
        // product fields.
        param["traceid"] = TraceTool.getTraceId()
        param["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_KEY.pageId
        param["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_KEY.pageId
        AnalyticsTool.onPageEvent(context, "page_disappear", "", param)
    }
}
