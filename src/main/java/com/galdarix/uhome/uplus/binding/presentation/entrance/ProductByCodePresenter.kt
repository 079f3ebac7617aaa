/*
 * Looks up a product from a scanned code and hands it to the subclass through onConfirm. When the
 * code is null or empty, start() calls onNonResult. Otherwise it shows a progress dialog, fetches
 * the product on the io scheduler, sends a check-model trace, and maps SoftAP and SoftAPOnly bind
 * types to BLE&SoftAP. It then stores the product and its barcode in the shared
 * DeviceBindDataCache before switching to the main thread. bindNonetDevice reads that cached
 * product back, so it depends on start having cached one first, and each subscription is added to
 * the inherited disposable container.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.TraceNodeInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNonNetDevice
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode
import com.galdarix.uhome.uplus.binding.util.TraceTool

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

abstract class ProductByCodePresenter(context: Context,
                                      view: Contract.EntranceView?,
                                      protected val scanCode: String?) :
        ConfigurationPresenter(context, view), Contract.ProdByCodePresenter, Contract.TracePresenter {

    override fun start() {
        this.gioStartSelectModel()
        if (scanCode.isNullOrEmpty()) {
            onNonResult()
        } else {
            view?.showProdProgressDialog()
            // The empty string emitted here only starts the chain on the io scheduler, and the
            // flatMap ignores it.
            Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .flatMap {
                        val requestValues = GetProductInfoByCode.RequestValues(scanCode)
                        val traceNodeInfo = TraceNodeInfo()
                        traceNodeInfo.setNeedTraceNode(true)
                        requestValues.setTraceNodeInfo(traceNodeInfo)
                        GetProductInfoByCode().executeUseCase(requestValues)
                    }
                    .filter {
                        traceCheckModel(it, TraceTool.traceDmth.DMTH_SACN.dmth, "")

                        // These rewrites run after the trace, so the traced "proc" value comes
                        // from the bind type as returned, for example SoftAP rather than
                        // BLE&SoftAP.
                        changeBindTypeSoftApToBLESoftAp(it)
                        changeBindTypeSoftApOnlyToBLESoftAp(it)

                        cacheProductInfo(it)
                        // This writes onto whatever BindingInfo the cache currently holds rather
                        // than creating a new one.
                        DeviceBindDataCache.getInstance().bindingInfo.barcode = it.barcode
                        true
                    }
                    .doOnSubscribe {
                        disposable.add(it)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // On success the dialog is not dismissed here, so onConfirm decides what
                        // happens to it.
                        onConfirm(it)
                    }, {
                        view?.dismissProgressDialog()
                        onFailure(it)
                    })
        }
    }

    /**
     * Binds a non-networked device using the barcode of the product cached by start. On success it
     * sets the binding's deviceId, dismisses the dialog, opens the success page and finishes the
     * page. On error it passes the throwable to onNonetDeviceBindFailure. It dismisses a progress
     * dialog but never shows one, so the caller must show it first.
     */
    protected fun bindNonetDevice() {
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap {
                    val prodInfo = DeviceBindDataCache.getInstance().productInfo
                    BindByNonNetDevice().executeUseCase(BindByNonNetDevice.RequestValue(prodInfo.barcode))
                }
                .doOnSubscribe {
                    disposable.add(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The barcode is reused as the deviceId of the binding.
                    DeviceBindDataCache.getInstance().bindingInfo.deviceId = DeviceBindDataCache.getInstance().bindingInfo.barcode
                    view?.dismissProgressDialog()
                    view?.jumpSuccessPage()
                    view?.finishPage()
                }, {
                    view?.dismissProgressDialog()
                    onNonetDeviceBindFailure(it)
                })
    }

    /**
     * Hook that start calls before anything else; it does nothing by default.
     */
    open fun gioStartSelectModel() {}

    /**
     * Builds the check-model map and passes the result of requestCheckModelTrace, together with
     * the same map, to responseCheckModelTrace. When the product is null, most fields become empty
     * strings. "isnp" is "0" only for Category.NON_NET and "1" for any other value, including
     * null.
     */
    protected fun traceCheckModel(productInfo: ProductInfo?, dmth: String?, roadSource:String?) {
        val data = HashMap<String, String>()
        data["proc"] = ProductInfo.ConfigType.getPosition(productInfo?.bindType)
        data["model"] = productInfo?.model ?:""
        data["isnp"] = if (Category.getCategoryByValue(productInfo?.category) == Category.NON_NET) "0" else "1"
        data["dmth"] = dmth ?:""
        data["roadsource"] = roadSource ?:""
        // isJoin is stringified, so true becomes "true".
        data["spdev"] = if (productInfo == null) "" else productInfo.isJoin.toString()
        data["prdtype"] = productInfo?.appTypeName ?: ""
        data["apptypeCode"] = productInfo?.apptypeCode ?: ""
        TraceTool.responseCheckModelTrace(TraceTool.requestCheckModelTrace(data), data)
    }

    protected fun cacheProductInfo(productInfo: ProductInfo){
        DeviceBindDataCache.getInstance().productInfo = productInfo
    }

    /**
     * Replaces the cached BindingInfo with a new object, so a barcode that start set on the
     * previous one is lost if this runs afterwards.
     */
    protected fun cacheBindingInfo(bindType: String,entranceType: EntranceType, entranceForGio: EntranceForGio, entranceL2ForGio: EntranceL2ForGio){
        val bindingInfo = BindingInfo()
        bindingInfo.entranceForGio = entranceForGio
        bindingInfo.entranceL2ForGio = entranceL2ForGio
        bindingInfo.bindType = bindType
        bindingInfo.entranceType = entranceType
        DeviceBindDataCache.getInstance().bindingInfo = bindingInfo
    }

    /**
     * Only the exact string "SoftAP" is changed; any other value, including null, is left as is.
     */
    private fun changeBindTypeSoftApToBLESoftAp(productInfo: ProductInfo) {
        if (productInfo.bindType == "SoftAP") {
            productInfo.bindType = "BLE&SoftAP"
        }
    }

    /**
     * Only the exact string "SoftAPOnly" is changed.
     */
    private fun changeBindTypeSoftApOnlyToBLESoftAp(productInfo: ProductInfo) {
        if (productInfo.bindType == "SoftAPOnly") {
            productInfo.bindType = "BLE&SoftAP"
        }
    }

}
