/*
 * Loads a product's binding configuration by product number and turns it into a ProductInfo,
 * serving repeat requests from a map shared by every instance. On a map miss it fetches product
 * details and converts them in mapProductInfo, which also stores the result in the map unless the
 * bind type is excluded. It then asks whether the product code supports BLE and writes that answer
 * onto the same object. mapProductInfo must run before the later stages, since they read the
 * productInfo field it sets. A failure while fetching details fails the stream, while a failure in
 * the BLE check still emits the info without that flag.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.google.gson.Gson
import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.GetProductInfoRequest
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.ProductCodeSupportRequest
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.GetProductInfoData
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class GetProductInfo : RxUseCase<String, ProductInfo>() {

    companion object {
        /**
         * Shared by all instances through the companion object and keyed by product number;
         * insertion order is kept, and nothing here removes entries except removeFromMap.
         */
        private val productInfoMap: MutableMap<String, ProductInfo> = LinkedHashMap()

        /**
         * Drops one cached entry so the next request for that product number goes to the server
         * again; a null number does nothing.
         */
        fun removeFromMap(productNo: String?) {
            if (productNo != null) productInfoMap.remove(productNo)
        }
    }

    private val dataSource: WisdomServerDataSource by lazy { WisdomServerRepository() }
    /**
     * Set by mapProductInfo and read by the later stages of the same chain; the cached entry is
     * this same object, so the BLE flag set afterwards also shows up in the cache.
     */
    private var productInfo: ProductInfo? = null

    override fun buildUseCaseObservable(productNo: String?): Observable<ProductInfo> {
        if (productNo.isNullOrEmpty()) {
            Log.logger().debug("BindingDevice GetProductInfo error productNo isNullOrEmpty")
            return Observable.error(Exception("productNo isNullOrEmpty"))
        }
        // A cache hit returns at once and skips the BLE support request, relying on whatever flag
        // was set on the stored object when it was first fetched.
        if (productInfoMap.containsKey(productNo)) {
            val tmpInfo = productInfoMap[productNo]
            if (tmpInfo != null) {
                Log.logger()
                    .debug("BindingDevice GetProductInfo native={}", Gson().toJson(tmpInfo))
                return Observable.just(tmpInfo)
            }
        }
        val request = GetProductInfoRequest(productNo)
        return dataSource.getProductInfo(request)
            .map {
                if (!it.isSuccess) {
                    Log.logger().debug("BindingDevice GetProductInfo error is failure!")
                    throw Exception(it.retInfo)
                } else {
                    if (it.data == null) {
                        Log.logger().debug("BindingDevice GetProductInfo error data is null!")
                        throw Exception("ProductInfo data error")
                    } else {
                        mapProductInfo(it.data!!)
                    }
                }
            }
            .onErrorResumeNext { it: Throwable ->
                Log.logger().debug("BindingDevice GetProductInfo 1st onErrorResumeNext = $it")
                // Every error up to here, whether from the server call, a failed result or missing
                // data, becomes a DefaultException so the second handler can tell it apart from
                // errors in the BLE check.
                Observable.error(DefaultException(it.message))
            }.flatMap {
                Log.logger().debug("BindingDevice GetProductInfo fastLinkSupport")
                // Asks whether the product code supports the BLEDevice capability, using the
                // product number from the mapped result rather than the argument.
                val request = ProductCodeSupportRequest(
                    it.productNo,
                    listOf("productCode"),
                    "BLEDevice"
                )
                dataSource.productCodeSupport(request)
            }
            .map {
                // The response data goes straight into isBleConfigOnly on the object built by
                // mapProductInfo.
                productInfo?.isBleConfigOnly = it.data
                productInfo!!
            }
            .onErrorResumeNext { it: Throwable ->
                Log.logger().debug("BindingDevice GetProductInfo 2nd onErrorResumeNext = $it")
                // A DefaultException means the product details never arrived, so the error is
                // passed on; any other error came from the BLE check, and the already mapped info
                // is emitted instead.
                if (it is DefaultException) {
                    Observable.error(it)
                } else {
                    Log.logger()
                        .debug("BindingDevice GetProductInfo result={}", Gson().toJson(productInfo))
                    Observable.just(productInfo)
                }
            }
    }

    private fun mapProductInfo(data: GetProductInfoData): ProductInfo {
        productInfo = ProductInfo()
        productInfo?.apply {
            appTypeName = data.apptypeName
            brand = data.brand
            model = data.model
            bindType = data.bindType ?: ""
            bindTypeForGio = data.bindType ?: ""
            imageUrl1 = data.imageAddr1
            imageUrl2 = data.imageAddr2
            productNo = data.prodNo
            typeIds = data.typeIds
            hotSpot = data.wifiName
            wifiName = data.wifiName
            bindSuccess = data.bindSuccess
            bindSuccessImg = data.bindSuccessImg
            bindFailed = data.bindFailed
            bindFailedImg = data.bindFailedImg
            apptypeCode = data.apptypeCode
            subDeviceCommunicationProtocolFlag = data.subDeviceCommunicationProtocolFlag
        }

        val itemList = ArrayList<ProductInfo.OfficialBeans>()
        if (!data.officialBeans.isNullOrEmpty()) {
            // Null entries in the server list are skipped; an absent or empty list leaves
            // officialBeans as an empty list, not null.
            data.officialBeans!!.filterNotNull().forEach { item ->
                val beans = ProductInfo.OfficialBeans()
                beans.step = item.step
                beans.stepImg = item.stepImg
                beans.isRtf = item.rtf
                itemList.add(beans)
            }
        }
        productInfo?.officialBeans = itemList
        productInfo?.category = data.category
        productInfo?.isJoin = data.isJoin
        productInfo?.deviceRole = data.deviceRole
        // Only the exact string "1" marks 5G support; "0", any other value or null gives false.
        productInfo?.isSupport5G = data.wifiFreqBrand == "1"
        productInfo?.proxAuth = data.proxAuth
        productInfo?.phoneRssiThreshold = data.phoneRssiThreshold
        productInfo?.deviceRssiThreshold = data.deviceRssiThreshold
        productInfo?.scanCodeConf = data.scanCodeConf

        val itemFastLinkList = ArrayList<ProductInfo.FastLinkConf>()
        if (!data.fastLinkConf.isNullOrEmpty()) {
            data.fastLinkConf!!.filterNotNull().forEach { item ->
                val conf = ProductInfo.FastLinkConf()
                conf.proxAuthDesc = item.proxAuthDesc
                conf.proxAuthImg = item.proxAuthImg
                conf.defaultDesc = item.defaultDesc
                itemFastLinkList.add(conf)
            }
        }
        productInfo?.fastLinkConf = itemFastLinkList
        // A result with no product number is returned but never cached.
        data.prodNo?.let {
            if (isCacheProductInfo(productInfo)) {
                productInfoMap[it] = productInfo!!
            }
        }

        return productInfo!!
    }

    /**
     * Products with the bind types listed here stay out of the cache, so they are fetched fresh on
     * each request; a blank bind type, which mapProductInfo makes from null, is cached.
     */
    private fun isCacheProductInfo(productInfo: ProductInfo?): Boolean {
        return productInfo != null
            && "NB_IOT@softAP" != productInfo.bindType
            && "4G@softAP" != productInfo.bindType
            && "SoftAP@NewDirectLink@key" != productInfo.bindType
            && "DevScanBoth" != productInfo.bindType
    }

    internal class DefaultException(message: String?) : Exception(message)
}
