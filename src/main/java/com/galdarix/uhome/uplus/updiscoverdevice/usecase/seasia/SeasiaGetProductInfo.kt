/*
 * Resolves a product number to its product data, first from an in-memory cache and otherwise
 * through SeasiaRepository. The cache is keyed by the language value stored under
 * "app_current_lan_key", then by product number. A fetched response is cached and emitted only
 * when it reports success and carries non-null data. Any other outcome becomes an Observable
 * error.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.usecase.seasia

import com.google.gson.Gson
import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.SeasiaRepository
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.request.ProductInfoRequest
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.ProductInfoResponse
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log
import io.reactivex.Observable

/**
 * 获取产品信息
 *
 * @constructor Create empty Seasia get product info
 */
class SeasiaGetProductInfo : RxUseCase<String, ProductInfoResponse.Data>() {
    private val seasiaDataSource by lazy {
        SeasiaRepository()
    }

    companion object {
        /**
         * Lives in the companion, so every instance shares it. The outer key is the stored
         * language value and the inner key is the product number; entries are only ever added.
         */
        private val productInfoMap = mutableMapOf<String, MutableMap<String, ProductInfoResponse.Data?>?>()
    }

    override fun buildUseCaseObservable(productNo: String?): Observable<ProductInfoResponse.Data> {
        if (productNo.isNullOrEmpty()) {
            Log.logger()?.debug("UPDiscoverDevice SeasiaGetProductInfo error productNo isNullOrEmpty")
            return Observable.error(Exception("productNo isNullOrEmpty"))
        }

        val currentLan = UpStorageInjection.getStorage().getStringValue("app_current_lan_key", "") ?: ""
        // The lookup uses the language read before the request, which may differ from the one used
        // when storing the result.
        var languageCodeMap = productInfoMap[currentLan]
        // A cached non-null entry returns at once without a network call; a missing or null entry
        // falls through to the fetch.
        languageCodeMap?.get(productNo)?.let { data ->
            Log.logger()?.debug("UPDiscoverDevice SeasiaGetProductInfo native={}", Gson().toJson(data))
            return Observable.just(data)
        }
        val request = ProductInfoRequest(productNo)
        return seasiaDataSource.getProductInfo(request)
            .map {
                // An exception thrown inside map reaches the subscriber as onError rather than
                // crashing.
                if (!it.isSuccess) {
                    Log.logger()?.debug("UPDiscoverDevice SeasiaGetProductInfo error is failure")
                    throw Exception(it.retInfo)
                }
                if (it.data == null) {
                    Log.logger()?.debug("UPDiscoverDevice SeasiaGetProductInfo error data is null")
                    throw Exception("ProductInfo data error")
                }
                // Re-read at response time, so if the language changes during the request, the
                // entry is filed under the new language.
                val curLan = UpStorageInjection.getStorage().getStringValue("app_current_lan_key", "") ?: ""
                // Stored under the response's prodNo, not the requested productNo. When prodNo is
                // null the data is still emitted but not cached, so the next call fetches again.
                it.data?.prodNo?.let { prodNo ->
                    var map = productInfoMap[curLan]
                    if (map == null) {
                        map = mutableMapOf()
                    }
                    map[prodNo] = it.data
                    productInfoMap[curLan] = map
                }
                Log.logger()?.debug("UPDiscoverDevice SeasiaGetProductInfo success: ${it.data}")
                it.data
            }
    }
}
