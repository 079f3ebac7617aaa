/*
 * Drives the NFC entry point of device binding: it takes the product that ProductByNoPresenter
 * looked up by number, attaches the unType and NFC payload read from the launch data, and then
 * either asks the user to confirm, redirects to the NFC touch page or closes the page. For the
 * ORIGINAL unType, only SoftAP-style bind types go further. When that payload has a serial number
 * but no device ID, the user's bound devices are fetched and filtered by product number on the io
 * scheduler, and the outcome is handled on the main thread. Confirming caches the product and the
 * NFC entrance, handles device configuration and requests a resource download.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.annotation.SuppressLint
import android.content.Context

import com.google.gson.Gson
import com.galdarix.uhome.nfc.service.entity.NFCInfo
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceListCallback
import com.galdarix.uhome.uplus.binding.bindprotocol.getBindDeviceProtocol
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.ResourceLoaderInfo
import com.galdarix.uhome.uplus.binding.domain.resource.UpResourceLoader
import com.galdarix.uhome.uplus.binding.domain.trigger.UnType
import com.galdarix.uhome.uplus.binding.util.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @name NfcPresenter
 */
class NfcPresenter(context: Context, private val nfcEntranceView: Contract.NfcEntranceView?, prodNo: String?) :
    ProductByNoPresenter(context, nfcEntranceView, prodNo), Contract.NfcEntrancePresenter {
    init {
        // Registers this presenter with the view held by the superclass; the safe call means a
        // null view skips registration.
        view?.setPresenter(this)
    }

    override fun onConfirm(productInfo: ProductInfo) {
        val unType = UnType.getUnType(getUnTypeStr())
        // Gson returns null for an empty nfc_info extra, so nfcInfo may be null and deviceId then falls
        // back to "".
        val nfcInfo = Gson().fromJson<NFCInfo>(getNfcInfoStr(), NFCInfo::class.java)
        // The unType, NFC payload and deviceId are written onto productInfo before branching, so
        // the later dialog, cache and wifi-name steps read them from the product itself.
        productInfo.unType = unType
        productInfo.nfcInfo = nfcInfo
        productInfo.deviceId = nfcInfo?.mac ?: ""

        // Any unType other than ORIGINAL goes straight to the confirm dialog, with no bind-type
        // check and no wifi name built.
        when (unType) {
            UnType.ORIGINAL -> {
                if (isSoftApOrBleSoftApBindType(productInfo)) {
                    handleNfcOriginalUnType(productInfo)
                } else {
                    nfcEntranceView?.showProdFailureToast()
                    nfcEntranceView?.finishPage()
                }
            }
            else -> nfcEntranceView?.showConfirmDialog(productInfo)
        }
    }

    override fun onFailure(throwable: Throwable) {
        // Only this exact message text selects the nonsupport dialog, which leaves the page open;
        // any other error shows a toast and finishes the page.
        if (throwable.message == "ProductInfo data error") {
            nfcEntranceView?.showNonsupportDialog()
        } else {
            nfcEntranceView?.showProductInfoFailedToast()
            nfcEntranceView?.finishPage()
        }
    }

    override fun onNonResult() {
        nfcEntranceView?.showProdIllegalToast()
        nfcEntranceView?.finishPage()
    }

    override fun confirm(productInfo: ProductInfo) {
        cacheProductInfo(productInfo)
        // The product and the NFC entrance are cached first; device configuration is then handled
        // and the resource download requested for the same product.
        cacheBindingInfo("7", EntranceType.NFC, EntranceForGio.NFC, EntranceL2ForGio.NFC)
        handleDeviceConfiguration(productInfo)
        downloadResource(productInfo)
    }

    override fun getDmth(): String = "5"

    override fun gioStartSelectModel() {
        BehaviorTrace.getApi()?.startSelectModel(EntranceL2ForGio.NFC.value)
    }

    private fun downloadResource(productInfo: ProductInfo) {
        val resourceLoader = ResourceLoaderInfo(productInfo.model, productInfo.typeIds, productInfo.productNo, productInfo.category)
        UpResourceLoader.downloadSingleResourceByWiFi(context, resourceLoader)
    }

    private fun handleNfcOriginalUnType(productInfo: ProductInfo) {
        // A null nfcInfo makes both deviceId and sn null, so such a product takes the
        // direct-configuration branch, as does any payload that has a deviceId.
        val deviceId = productInfo.nfcInfo?.deviceID
        val sn = productInfo.nfcInfo?.nfcSerialNumber
        if (deviceId == null && !sn.isNullOrEmpty()) {  // 无deviceId但有NFC序列号，需进一步查询用户名下同型号设备
            handleSameModelDevice(productInfo)
        } else {   // 直接配置
            createWifiName(productInfo)
            nfcEntranceView?.showConfirmDialog(productInfo)
        }
    }

    // 判断原生设备，与当前用户名下model相同的设备
    @SuppressLint("CheckResult")
    private fun handleSameModelDevice(productInfo: ProductInfo) {
        // The empty string only seeds the chain so that the device-list fetch and the filter run
        // on the io scheduler; the result is observed on the main thread for the view calls.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { return@flatMap userDeviceList }
            .flatMap { return@flatMap getSameModelDeviceList(productInfo, it) }
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // A same-model device already bound means the product is cached and the user is
                // sent to the NFC touch page instead of confirming; an empty list falls back to
                // the direct-configuration path.
                if (it.isNotEmpty()) {
                    cacheProductInfo(productInfo)
                    nfcEntranceView?.jumpToNfcTouchPage()
                    nfcEntranceView?.finishPage()
                } else {
                    createWifiName(productInfo)
                    nfcEntranceView?.showConfirmDialog(productInfo)
                }
            }, {
                // Any error from the fetch or the filter is logged and the page closed, with no
                // toast shown.
                Log.logger().debug("BindingDevice handleSameModel Error")
                nfcEntranceView?.finishPage()
            })
    }

    /**
     * 获取已绑定设备列表
     */
    private val userDeviceList: Observable<List<BindDeviceInfo>>
        get() = Observable.create { emitter ->
            getBindDeviceProtocol().getDeviceList(object : BindDeviceListCallback {
                // Bridges the callback-based device-list query into the Observable chain; each
                // callback pushes one list downstream.
                override fun callback(deviceList: List<BindDeviceInfo>) {
                    emitter.onNext(deviceList)
                }
            })
        }

    /**
     * 获取绑定设备列表中与当前扫描NFC同型号的设备列表
     */
    private fun getSameModelDeviceList(
        productInfo: ProductInfo,
        deviceInfoList: List<BindDeviceInfo>
    ): Observable<List<BindDeviceInfo>> {
        return Observable.create { emitter ->
            val sameModelDeviceList: MutableList<BindDeviceInfo> = ArrayList()
            // Matching compares prodNo with productNo for equality; e.g. two bound devices whose
            // prodNo equals productInfo.productNo give a two-element list, and an empty input
            // gives an empty list.
            for (deviceInfo in deviceInfoList) {
                if (deviceInfo.prodNo == productInfo.productNo) {
                    sameModelDeviceList.add(deviceInfo)
                }
            }
            emitter.onNext(sameModelDeviceList)
        }
    }

    private fun isSoftApOrBleSoftApBindType(productInfo: ProductInfo): Boolean {
        // The comparisons are exact and case-sensitive, so "softap" or any other bindType fails
        // and the ORIGINAL flow shows the failure toast.
        return productInfo.bindType == "SoftAP" ||
            productInfo.bindType == "BLE&SoftAP" ||
            productInfo.bindType == "SoftAPOnly"
    }

    private fun createWifiName(productInfo: ProductInfo) {
        val sn = productInfo.nfcInfo?.mac
        // The wifi name is the hot-spot prefix plus the last four characters of the MAC; e.g. mac
        // "AABBCCDDEEFF" with hotSpot "U-X" gives "U-XEEFF". A null payload or a MAC shorter than
        // four characters leaves wifiName unchanged.
        sn?.let { serialNumber ->
            if (serialNumber.length >= 4) {
                val wifiName = serialNumber.substring(serialNumber.length - 4)
                productInfo.wifiName = productInfo.hotSpot + wifiName
            }
        }
    }
}
