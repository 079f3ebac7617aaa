/*
 * Handles the notification entrance after the base ProductByNoPresenter has looked up the product
 * number. On confirmation it caches the product and NOTIFY binding info, starts device
 * configuration and downloads the product's resources. Failures either show a nonsupport dialog or
 * show a toast and close the page, and onNonResult closes it too.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context

import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.ResourceLoaderInfo
import com.galdarix.uhome.uplus.binding.domain.resource.UpResourceLoader

class NotifyPresenter(
    context: Context, view: Contract.NotifyEntranceView?,
    prodNo: String?
) : ProductByNoPresenter(context, view, prodNo), Contract.NotifyEntrancePresenter {

    init {
        view?.setPresenter(this)
    }

    public override fun onConfirm(productInfo: ProductInfo) {
        // Caching comes before handleDeviceConfiguration, so the cached data is already in place
        // when configuration begins.
        cacheProductInfo(productInfo)
        cacheBindingInfo(
            "7", EntranceType.NOTIFY, EntranceForGio.NOTIFY,
            EntranceL2ForGio.NOTIFY
        )
        handleDeviceConfiguration(productInfo)
        downloadResource(productInfo)
    }

    public override fun onFailure(throwable: Throwable) {
        // Only the exact message "ProductInfo data error" keeps the page open with the nonsupport
        // dialog. Any other message, or a null one, shows a toast and finishes the page.
        if ("ProductInfo data error" == throwable.message) {
            view?.showNonsupportDialog()
        } else {
            view?.showProductInfoFailedToast()
            view?.finishPage()
        }
    }

    public override fun getDmth(): String {
        return "4"
    }

    override fun onNonResult() {
        view?.finishPage()
    }

    private fun downloadResource(productInfo:ProductInfo){
        val resourceLoaderInfo = ResourceLoaderInfo(productInfo.model,productInfo.typeIds,productInfo.productNo,productInfo.category)
        UpResourceLoader.downloadSingleResourceByWiFi(context,resourceLoaderInfo)
    }

    /**
     * 通知入口开始选型埋点
     */
    override fun gioStartSelectModel() {
        // getApi() may return null, and then no event is sent.
        BehaviorTrace.getApi()?.startSelectModel(EntranceL2ForGio.NOTIFY.value)
    }
}
