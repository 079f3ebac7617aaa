/*
 * Looks up a product by its product number and hands it to the subclass. When the number is null
 * or empty, start() calls onNonResult. Otherwise it fetches the product on the io scheduler. On
 * the main thread it then dismisses the progress dialog, sends a check-model trace, maps SoftAP
 * and SoftAPOnly bind types to BLE&SoftAP, and calls onConfirm. start never writes the product to
 * DeviceBindDataCache, which is left to the subclass through cacheProductInfo and
 * cacheBindingInfo.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.app.Activity
import android.content.Context

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo
import com.galdarix.uhome.uplus.binding.util.TraceTool

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

abstract class ProductByNoPresenter(context: Context,
                                    view: Contract.EntranceView?,
                                    val prodNo: String?) :
        ConfigurationPresenter(context, view),  Contract.ProdPresenter, Contract.TracePresenter {

    override fun start() {
        this.gioStartSelectModel()
        if (prodNo.isNullOrEmpty()) {
            onNonResult()
        } else {
            view?.showProdProgressDialog()
            Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .flatMap {
                        GetProductInfo().executeUseCase(prodNo)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        this@ProductByNoPresenter.disposable.add(it)
                    }
                    .subscribe({
                        view?.dismissProgressDialog()
                        // The trace runs before the rewrite, so "proc" reflects the bind type as
                        // returned.
                        traceCheckModel(it)

                        changeBindTypeSoftApToBLESoftAp(it)
                        changeBindTypeSoftApOnlyToBLESoftAp(it)

                        // The dialog has already been dismissed by the time onConfirm runs.
                        onConfirm(it)
                    }, {
                        view?.dismissProgressDialog()
                        onFailure(it)
                    })
        }
    }

    open fun gioStartSelectModel() {}

    /**
     * Returns the "untype" extra, or an empty string when the intent or the extra is absent. The
     * context must be an Activity, or the cast throws a ClassCastException.
     */
    protected fun getUnTypeStr(): String {
        return (this@ProductByNoPresenter.context as Activity).intent?.getStringExtra("untype") ?: ""
    }

    /**
     * Same as getUnTypeStr but for the "nfc_info" extra, with the same Activity requirement.
     */
    protected fun getNfcInfoStr():String{
        return (this@ProductByNoPresenter.context as Activity).intent?.getStringExtra("nfc_info") ?: ""
    }

    /**
     * Builds the check-model map with no "roadsource" entry, taking "dmth" from getDmth(). "isnp"
     * is "0" only for Category.NON_NET, and a null product gives empty strings for most fields.
     */
    private fun traceCheckModel(productInfo: ProductInfo?) {
        val data = HashMap<String, String>()
        data["proc"] = ProductInfo.ConfigType.getPosition(productInfo?.bindType)
        data["model"] = productInfo?.model ?:""
        data["isnp"] = if (Category.getCategoryByValue(productInfo?.category) == Category.NON_NET) "0" else "1"
        data["dmth"] = this.getDmth()
        data["spdev"] = if (productInfo == null) "" else productInfo.isJoin.toString()
        data["prdtype"] = productInfo?.appTypeName ?: ""
        data["apptypeCode"] = productInfo?.apptypeCode ?: ""
        TraceTool.responseCheckModelTrace(TraceTool.requestCheckModelTrace(data), data)
    }

    protected fun cacheProductInfo(productInfo: ProductInfo){
        DeviceBindDataCache.getInstance().productInfo = productInfo
    }

    /**
     * Replaces the cached BindingInfo with a new object, so any fields set on the previous one are
     * dropped.
     */
    protected fun cacheBindingInfo(bindType:String, entranceType: EntranceType, entranceForGio: EntranceForGio, entranceL2ForGio: EntranceL2ForGio){
        val bindingInfo = BindingInfo()
        bindingInfo.entranceForGio = entranceForGio
        bindingInfo.entranceL2ForGio = entranceL2ForGio
        bindingInfo.entranceType = entranceType
        bindingInfo.bindType = bindType
        DeviceBindDataCache.getInstance().bindingInfo = bindingInfo
    }

    /**
     * Only the exact string "SoftAP" is changed; null and any other value are left as is.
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
