/*
 * Presenter for the scan-code entrance of device binding: it reacts to the result of the inherited
 * product lookup by scan code and sends the view to the right page. It keeps its state in the
 * DeviceBindDataCache singleton, whose productInfo and bindingInfo are read and changed across
 * methods, so onConfirm and the WiFi handlers expect productInfo to be cached already. onConfirm
 * first checks, off the main thread, whether the user already owns the device, and only then
 * branches by category and join flag. onFailure maps lookup error codes to guide pages, a failure
 * page or dialogs, reporting most outcomes through gioScanResult.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.ContentTypeForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.ResourceLoaderInfo
import com.galdarix.uhome.uplus.binding.domain.resource.UpResourceLoader
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNonNetDeviceException
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode.GetProductInfoByCodeException.Error
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.binding.util.cacheScanBindProductInfo
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * isDownloadCode makes every reported codeType APP_DOWNLOAD_CODE instead of the codeType cached on
 * the product.
 */
class ScanCodePresenter(context: Context, private val scanCodeEntranceView: Contract.ScanCodeEntranceView?, productCode: String?, private val isDownloadCode: Boolean) : ProductByCodePresenter(context, scanCodeEntranceView, productCode), Contract.ScanCodeEntrancePresenter {

    init {
        // The view is nullable, so registration and every later view call are skipped when it is
        // absent.
        scanCodeEntranceView?.setPresenter(this)
    }

    /**
     * Fixed value for this entrance, overriding the base class's getDmth.
     */
    override fun getDmth(): String {
        return "1"
    }

    override fun start() {
        // Entrance details are cached before super.start() so they are already in place for
        // anything super.start() triggers.
        cacheBindingInfo("5", EntranceType.SCANQRCODE, EntranceForGio.SCAN_CODE_OUTSIDE, EntranceL2ForGio.SCAN_CODE_OUTSIDE)
        super.start()
    }

    /**
     * 非网设备绑定失败处理方法
     */
    override fun onNonetDeviceBindFailure(throwable: Throwable) {
        // Only this exception carries a retCode worth keeping; it is stored as
        // bindingInfo.errorCode for the failure page, while any other error just shows the network
        // toast, and both paths close the page.
        if (throwable is BindByNonNetDeviceException) {
            val bindDataCache = DeviceBindDataCache.getInstance()
            val bindingInfo = bindDataCache.bindingInfo
            bindingInfo.errorCode = throwable.retCode
            scanCodeEntranceView?.jumpFailurePage()
            scanCodeEntranceView?.finishPage()
        } else {
            scanCodeEntranceView?.showNetworkErrorToast()
            scanCodeEntranceView?.finishPage()
        }
    }

    /**
     * 确认
     */
    override fun onConfirm(productInfo: ProductInfo) {
        // A single dummy item is emitted so that isAlreadyBind, which reads the user's device
        // list, runs on an io thread; if the device is already bound the filter drops the item and
        // the subscriber never runs, because handleDeviceFound has already chosen the page.
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .filter { !isAlreadyBind() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val cachedProductInfo = DeviceBindDataCache.getInstance().productInfo
                    val codeType = if (isDownloadCode) ContentTypeForGio.APP_DOWNLOAD_CODE.value else cachedProductInfo.codeType
                    // A NON_NET category goes straight to non-net binding; other categories with
                    // isJoin == 0 get the nonsupport dialog, and any other isJoin value continues
                    // to device configuration.
                    if (Category.getCategoryByValue(cachedProductInfo.category) != Category.NON_NET) {
                        scanCodeEntranceView?.dismissProgressDialog()
                        if (cachedProductInfo.isJoin == 0) {
                            scanCodeEntranceView?.showNonsupportDialog()
                        } else {
                            cacheScanBindProductInfo(cachedProductInfo)
                            handleDeviceConfiguration(cachedProductInfo, scanCode, codeType)
                        }
                    } else {
                        gioScanResult(codeType, "novalue", "00000", scanCode)
                        bindNonetDevice()
                    }
                }
        // Runs right after subscribing, without waiting for the bind check, and uses the passed
        // productInfo rather than the cached one.
        downloadResource(productInfo)
    }

    /**
     * 设备热点连接
     */
    override fun handleWiFiConfigBindType(scanCode: String?, codeType: String?) {
        val dataCache = DeviceBindDataCache.getInstance()
        val productInfo = dataCache.productInfo
        val deviceWiFiName = productInfo.wifiName

        // When shouldSkipGuidePage accepts the product's wifiName, the guide is skipped and
        // BIND_CONFIG_PWD is reported; otherwise the guide page is shown, and either way the
        // entrance page closes.
        if (Discoverer.shouldSkipGuidePage(deviceWiFiName)) {
            gioScanResult(codeType, BindPageUrl.BIND_CONFIG_PWD.url, "00000", scanCode)
            traceCheckModel(productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth, "1")
            view?.jumpWifiConnectPage()
        } else {
            gioScanResult(codeType, BindPageUrl.BIND_GUIDE.url, "00000", scanCode)
            view?.jumpGuidePage()
        }
        view?.finishPage()
    }

    /**
     * 仅wifi配置
     */
    override fun handleWiFiConfigJumpPage() {
        val dataCache = DeviceBindDataCache.getInstance()
        traceCheckModel(dataCache.productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth, "1")
        val productInfo = dataCache.productInfo
        // bindType is forced to "BLE&SoftAP" and written back to the cache so that the pages
        // opened next read this value.
        productInfo.bindType = "BLE&SoftAP"
        DeviceBindDataCache.getInstance().productInfo = productInfo
        view?.jumpWifiConnectPage()
        view?.finishPage()
    }

    /**
     * 扫码失败后
     */
    override fun onFailure(throwable: Throwable) {
        if (throwable is GetProductInfoByCode.GetProductInfoByCodeException) {
            // The cached product is cleared before branching, so no later step reuses a product
            // from a failed lookup.
            DeviceBindDataCache.getInstance().productInfo = null
            when (throwable.error) {
                // These six codes lead to the model guidance page; a null retCode is reported as
                // "novalue".
                Error.ERROR_00005, Error.ERROR_13503, Error.ERROR_17001, Error.ERROR_17002, Error.ERROR_17012, Error.ERROR_17013 -> {
                    gioScanResult(throwable.codeType, BindPageUrl.MODEL_GUIDANCE.url, throwable.retCode
                            ?: "novalue", scanCode)
                    scanCodeEntranceView?.jumpNonetScanCodeGuidePage()
                    scanCodeEntranceView?.finishPage()
                }
                Error.ERROR_17007 -> {
                    gioScanResult(throwable.codeType, BindPageUrl.ABNORMAL_MODEL_GUIDANCE.url, throwable.retCode
                            ?: "novalue", scanCode)
                    scanCodeEntranceView?.jumpNonetErrorDeviceGuidePage()
                    scanCodeEntranceView?.finishPage()
                }
                // Generic error: retCode is kept as bindingInfo.errorCode for the failure page.
                Error.ERROR -> {
                    gioScanResult(throwable.codeType, BindPageUrl.SCAN_FAILED.url, throwable.retCode
                            ?: "novalue", scanCode)
                    val bindDataCache = DeviceBindDataCache.getInstance()
                    bindDataCache.bindingInfo.errorCode = throwable.retCode
                    scanCodeEntranceView?.jumpFailurePage()
                    scanCodeEntranceView?.finishPage()
                }
                // These codes show a dialog and leave the page open instead of finishing it.
                Error.ERROR_17014, Error.ERROR_17015, Error.ERROR_17016 -> {
                    val productInfo = DeviceBindDataCache.getInstance().productInfo
                    productInfo.joinHaigeekFlag = 0
                    gioScanResult(throwable.codeType, BindPageUrl.POP_UP.url, throwable.retCode
                            ?: "novalue", scanCode)
                    val model = throwable.data.model
                    // For example, model "X1" becomes "（型号：X1）" in the dialog text, and a null
                    // model inserts an empty string.
                    val modelStr = if (model != null) ("（型号：" + model + "）") else ""
                    val dialogContent = String.format(context.getString(R.string.scan_code_un_support_dialog_content), modelStr)
                    scanCodeEntranceView?.showNotJoinHaigeekDialog(dialogContent)
                }
                else -> scanCodeEntranceView?.showNonResultDialog()
            }
        } else {
            // Errors of any other type are reported with codeType "novalue" and code "400".
            gioScanResult("novalue", BindPageUrl.POP_UP.url, "400", scanCode)
            scanCodeEntranceView?.showNetworkErrorToast()
            scanCodeEntranceView?.finishPage()
        }
    }

    override fun onNonResult() {
        scanCodeEntranceView?.showNonResultDialog()
    }


    override fun gioStartSelectModel() {
        BehaviorTrace.getApi()?.startSelectModel(EntranceL2ForGio.SCAN_CODE_OUTSIDE.value)
    }

    /**
     * 扫码后绑定流程中此设备是否存在（uplus内）
     */
    private fun isAlreadyBind(): Boolean {
        // A null list makes both filters below yield null, which isNullOrEmpty treats as no match.
        val deviceList = UpUserDomainInjection.provideUserDomain().user.getDeviceList(null)
        val dataCache = DeviceBindDataCache.getInstance()
        val productInfo = dataCache.productInfo
        val codeType = if (isDownloadCode) ContentTypeForGio.APP_DOWNLOAD_CODE.value else productInfo.codeType
        // Matching by exact deviceId comes first; the first match's id and the match count go to
        // the already-bound page.
        var deviceFound = deviceList?.filter {
            it.deviceId() == productInfo.deviceId
        }
        if (!deviceFound.isNullOrEmpty()) {
            handleDeviceFound(deviceFound[0].deviceId(), deviceFound.size, codeType, false)
            return true
        } else if (productInfo.codeType == GetProductInfoByCode.CodeType.EFFICIENCY_CODE.type && !isSubDeviceOrNonNetCategory(productInfo)) {

            deviceFound = deviceList?.filter { it.prodNo() == productInfo.productNo }
            if (!deviceFound.isNullOrEmpty()) {
                handleDeviceFound(deviceFound[0].deviceId(), deviceFound.size, codeType, true)
                return true
            }
        }
        return false
    }

    /**
     * Reports ALREADY_BIND, closes the progress dialog and opens the already-bound page.
     */
    private fun handleDeviceFound(deviceId: String, amount: Int, codeType: String, isBindForProductCode: Boolean) {
        gioScanResult(codeType, BindPageUrl.ALREADY_BIND.url, "00000", scanCode)
        scanCodeEntranceView?.dismissProgressDialog()
        scanCodeEntranceView?.jumpAlreadyBindPage(deviceId, amount, isBindForProductCode)
    }

    private fun isSubDeviceOrNonNetCategory(productInfo: ProductInfo): Boolean {
        // True when deviceRole is "3" or "4" or the category maps to NON_NET.
        return "3" == productInfo.deviceRole || "4" == productInfo.deviceRole || Category.NON_NET === Category.getCategoryByValue(productInfo.category)
    }

    private fun downloadResource(productInfo: ProductInfo) {
        val resourceLoaderInfo = ResourceLoaderInfo(productInfo.model, productInfo.typeIds,
                productInfo.productNo, productInfo.category)
        // Passes the product's model, typeIds, productNo and category to the resource loader.
        UpResourceLoader.downloadSingleResourceByWiFi(context, resourceLoaderInfo)
    }
}
