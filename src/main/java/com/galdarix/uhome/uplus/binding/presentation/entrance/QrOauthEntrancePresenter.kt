/*
 * Decides how a scanned authorization code is handled and tells the view where to go. start first
 * asks, off the main thread, which process the code belongs to. Process 0 goes to an older token
 * scan, process 1 with a recognised code type goes to a product lookup, and anything else shows
 * the failure dialog. Every hand-off to the authorization page first writes a product record with
 * bind type QrOauth into the shared DeviceBindDataCache singleton, then finishes the screen. View
 * calls run on the main thread after observeOn, and the progress dialog opened at the start is
 * dismissed on every path.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.QrLoginResponse
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.ContentTypeForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetQrOauthType
import com.galdarix.uhome.uplus.binding.domain.usecase.QrLoginScan
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.QrOauthUtil
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.binding.util.cacheScanBindProductInfo
import com.galdarix.uhome.usdk.bind.QRCodeAuthInfo
import com.galdarix.uhome.usdk.bind.entity.QRAuthCodeInfo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * code is the raw scanned text; it is reused as the tracking value and passed unchanged to the
 * authorization page.
 */
class QrOauthEntrancePresenter(
    context: Context,
    private val code: String,
    private val view: QrOauthEntranceContract.View
) : QrOauthEntranceContract.Presenter {

    /**
     * Constructing the presenter is enough to wire it up, because the init block registers it with
     * the view; callers only construct it and then call start.
     */
    init {
        Log.logger().debug("BindingDevice TraceTool.create in QrOauthEntrancePresenter")
        TraceTool.create(context)
        view.setPresenter(this)
    }

    override fun start() {
        getQrOauthType(code)
    }

    private fun getQrOauthType(code: String) {
        Log.logger().debug("BindingDevice QrOauthEntrancePresenter getQrOauthType code = $code")
        view.showProdProgressDialog()
        // Clears bind data left from an earlier flow before any branch writes new product or
        // binding info.
        DeviceBindDataCache.getInstance().clearBindDataCache()
        val info = QRCodeAuthInfo.Builder().code(code).timeout(GET_QR_OAUTH_TYPE_TIMEOUT).build()
        // The empty string only seeds the stream so the use case runs on the io scheduler inside
        // flatMap; results switch back to the main thread before the view is touched.
        Observable.just("").subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { GetQrOauthType().executeUseCase(info) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<QRAuthCodeInfo> {
                override fun accept(info: QRAuthCodeInfo) {
                    Log.logger().debug("BindingDevice QrOauthEntrancePresenter GetQrOauthType=$info")
                    // For process 0 and process 1 the progress dialog stays open because the
                    // follow-up call dismisses it; only the rejection branch closes it here.
                    if(info.qrAuthProcess == 0){
                        //老码流程
                        qrAuthorOld(code)
                    }else if (info.qrAuthProcess == 1 &&
                        isCorrectQrCodeType(info)){
                        getProductInfoForQrOauth(info, code)
                    }else{
                        view.dismissProgressDialog()
                        view.showQrLoginScanFailDialog()
                    }
                }
            }, object :Consumer<Throwable>{
                override fun accept(t: Throwable) {
                    Log.logger().debug("BindingDevice QrOauthEntrancePresenter GetQrOauthType error=$t")
                    view.dismissProgressDialog()
                    // For these two return codes the scan still moves on to the authorization
                    // page, with success false and the exception message as the return code,
                    // instead of showing the failure dialog.
                    if(t is UnitException && (t.retCode == "-16027" || t.retCode == "18810")){
                        cacheQrOauthProductInfo()
                        gioScanResult(
                            "novalue",
                            BindPageUrl.QR_OAUTH_BIND.url,
                            t.retCode!!,
                            code)
                        view.jumpQrOauthPage(
                            false,
                            code,
                            t.message,
                            isNewDevice = false,
                            isLoginBind = false
                        )
                        // Finishing right after startActivity removes this entry screen from the
                        // back stack.
                        view.finishPage()
                    }else{
                        gioScanResult(
                            "novalue",
                            BindPageUrl.POP_UP.url,
                            "400",
                            code)
                        view.showQrLoginScanFailDialog()
                    }
                }
            })
    }

    /**
     * The comparison is exact and case-sensitive, so a null type matches none of the three.
     */
    private fun isCorrectQrCodeType(qrAuthCodeInfo: QRAuthCodeInfo): Boolean {
       return (qrAuthCodeInfo.qrCodeType == "QRCODE_LOGIN") ||
               (qrAuthCodeInfo.qrCodeType == "QRCODE_BIND") ||
               (qrAuthCodeInfo.qrCodeType == "QRCODE_LOGIN_BIND")
    }

    private fun qrAuthorOld(code: String) {
        // The token QrOauthUtil takes from the raw code is what QrLoginScan receives for older
        // codes.
        val uuidToken = QrOauthUtil.getUuidTokenFromCode(code)
        Log.logger().debug("BindingDevice QrOauthEntrancePresenter qrAuthorOld uuidToken = $uuidToken")
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                QrLoginScan().executeUseCase(uuidToken) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<QrLoginResponse> {
                override fun accept(response: QrLoginResponse) {
                    Log.logger().debug("BindingDevice QrOauthEntrancePresenter QrLoginScan=$response")
                    view.dismissProgressDialog()
                    // A successful response passes the server's own success flag and return code
                    // through, and either may be null.
                    if(response.isSuccess){
                        cacheQrOauthProductInfo()
                        gioScanResult(
                            ContentTypeForGio.QR_OAUTH_OLD_CODE.value,
                            BindPageUrl.QR_OAUTH_BIND.url,
                            "00000",
                            code)
                        view.jumpQrOauthPage(
                            success = response.data?.success,
                            code,
                            retCode = response.retCode,
                            isNewDevice = false,
                            isLoginBind = false
                        )
                        view.finishPage()
                    }else if (response.retCode == "44000" || response.retCode == "44001" ){
                        cacheQrOauthProductInfo()
                        gioScanResult(
                            ContentTypeForGio.QR_OAUTH_OLD_CODE.value,
                            BindPageUrl.QR_OAUTH_BIND.url,
                            response.retCode,
                            code)
                        view.jumpQrOauthPage(
                            success = false,
                            code,
                            retCode = response.retCode,
                            isNewDevice = false,
                            isLoginBind = false
                        )
                        view.finishPage()
                    }else{
                            gioScanResult(
                                ContentTypeForGio.QR_OAUTH_OLD_CODE.value,
                                BindPageUrl.POP_UP.url,
                                "400",
                                code)
                        view.showQrLoginScanFailDialog()
                    }
                }
            },object :Consumer<Throwable>{
                override fun accept(t: Throwable) {
                    Log.logger().debug("BindingDevice QrOauthEntrancePresenter QrLoginScan error=${t.message}")
                    gioScanResult(
                        ContentTypeForGio.QR_OAUTH_OLD_CODE.value,
                        BindPageUrl.POP_UP.url,
                        "400",
                        code)
                    view.dismissProgressDialog()
                    view.showQrLoginScanFailDialog()
                }
            })
    }

    /**
     * contentType only affects tracking: QRCODE_LOGIN maps to the login value, while QRCODE_BIND
     * and QRCODE_LOGIN_BIND both map to the bind value.
     */
    private fun getProductInfoForQrOauth(qrAuthCodeInfo: QRAuthCodeInfo, code: String) {
        Log.logger().debug("BindingDevice QrOauthEntrancePresenter getProductInfoForQrOauth productCode = ${qrAuthCodeInfo.deviceProductCode}")
        val contentType = if (qrAuthCodeInfo.qrCodeType == "QRCODE_LOGIN"){
            ContentTypeForGio.QR_OAUTH_LOGIN_CODE.value
        }else{
            ContentTypeForGio.QR_OAUTH_BIND_CODE.value
        }
        Observable.just("").subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(object :Function<String, ObservableSource<out ProductInfo>>{
                override fun apply(it: String): ObservableSource<out ProductInfo> {
                    // Binding info is written on the io thread before the product lookup starts,
                    // so it is cached whether the lookup succeeds or fails.
                    saveBindingInfo()
                    return GetProductInfo().executeUseCase(qrAuthCodeInfo.deviceProductCode)
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ProductInfo>{
                override fun accept(info: ProductInfo) {
                    Log.logger().debug("BindingDevice QrOauthEntrancePresenter getProductInfoForQrOauth success")
                    // The fetched product is tagged QrOauth, then stored through the shared helper
                    // and also set as the cache's current product.
                    info.bindType = "QrOauth"
                    cacheScanBindProductInfo(info)
                    saveProductInfo(info)
                    gioScanResult(
                        contentType,
                        BindPageUrl.QR_OAUTH_BIND.url,
                        "00000",
                        code)
                    view.dismissProgressDialog()
                    // isLoginBind is true for QRCODE_BIND and QRCODE_LOGIN_BIND and false only for
                    // QRCODE_LOGIN; isNewDevice is always true on this path.
                    view.jumpQrOauthPage(
                        success = true,
                        code,
                        retCode = "00000",
                        isNewDevice = true,
                        isLoginBind = qrAuthCodeInfo.qrCodeType != "QRCODE_LOGIN"
                    )
                    view.finishPage()
                }
            },object : Consumer<Throwable>{
                // A failed lookup leads to the same hand-off as success, only with a product
                // record that carries nothing but the QrOauth bind type.
                override fun accept(t: Throwable) {
                    Log.logger().debug("BindingDevice QrOauthEntrancePresenter getProductInfoForQrOauth error=${t.message}")
                    view.dismissProgressDialog()
                    cacheQrOauthProductInfo()
                    gioScanResult(
                        contentType,
                        BindPageUrl.QR_OAUTH_BIND.url,
                        "00000",
                        code)
                    view.jumpQrOauthPage(
                        success = true,
                        code,
                        retCode = "00000",
                        isNewDevice = true,
                        isLoginBind = qrAuthCodeInfo.qrCodeType != "QRCODE_LOGIN"
                    )
                    view.finishPage()
                }
            })
    }

    private fun saveProductInfo(info: ProductInfo) {
        val instance = DeviceBindDataCache.getInstance()
        instance.setProductInfo(info)
    }

    /**
     * Marks the flow as an outside scan-code entry with bind type 5 and the scan-QR entrance type,
     * replacing any binding info already cached.
     */
    private fun saveBindingInfo(){
        val bindingInfo = BindingInfo()
        bindingInfo.setEntranceForGio(EntranceForGio.SCAN_CODE_OUTSIDE)
        bindingInfo.setBindType("5")
        bindingInfo.entranceType = EntranceType.SCANQRCODE
        val instance = DeviceBindDataCache.getInstance()
        instance.setBindingInfo(bindingInfo)
    }

    private fun gioScanResult(contentType: String, gotoUrl: String, result: String, value: String) {
        // When the tracker API is null, nothing is reported.
        BehaviorTrace.getApi()?.scanTabScanCodeResult(contentType, gotoUrl, result, value)
    }

    /**
     * Used where no product details are available: stores a blank ProductInfo whose only set field
     * is bindType QrOauth, overwriting the cached product.
     */
    private fun cacheQrOauthProductInfo(){
        val info = ProductInfo()
        info.bindType = "QrOauth"
        DeviceBindDataCache.getInstance().setProductInfo(info)
    }

    companion object{
        /**
         * Timeout given to QRCodeAuthInfo.Builder for the process-type request.
         */
        const val GET_QR_OAUTH_TYPE_TIMEOUT = 15
    }
}
