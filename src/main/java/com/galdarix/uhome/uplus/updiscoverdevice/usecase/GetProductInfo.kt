/*
 * Resolves a product number to its product info. It answers from an in-memory cache shared by the
 * whole process when it can; otherwise it asks the wisdom server repository and caches a good
 * answer. A null or empty number, a failed response and a response without data all reach the
 * subscriber as errors.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.usecase

import com.google.gson.Gson
import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.request.GetProductInfoRequest
import com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.response.GetProductInfoData
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

/**
 * 获取产品信息
 */
class GetProductInfo : RxUseCase<String, GetProductInfoData>() {

    companion object {
        /**
         * Held in the companion object, so every instance shares this cache. Entries are only ever
         * added in this class, never removed.
         */
        private val productInfoMap: MutableMap<String, GetProductInfoData> = ConcurrentHashMap() // 缓存
    }

    private val dataSource by lazy { WisdomServerRepository() }

    override fun buildUseCaseObservable(productNo: String?): Observable<GetProductInfoData> {
        if (productNo.isNullOrEmpty()) {
            Log.logger()?.debug("UPDiscoverDevice GetProductInfo error productNo isNullOrEmpty")
            return Observable.error(Exception("productNo isNullOrEmpty"))
        }

        // Lookup uses the requested number, but storing uses the prodNo the server returns, so a
        // cache hit needs the two to match.
        if (productInfoMap.containsKey(productNo)) {
            productInfoMap[productNo]?.let {
                Log.logger()?.debug("UPDiscoverDevice GetProductInfo native={}", Gson().toJson(it))
                return Observable.just(it)
            }
        }

        val request = GetProductInfoRequest(productNo)
        return dataSource.getProductInfo(request)
            .map {
                if (!it.isSuccess) {
                    Log.logger()?.debug("UPDiscoverDevice GetProductInfo error is failure")
                    throw Exception(it.retInfo)
                }
                if (it.data == null) {
                    Log.logger()?.debug("UPDiscoverDevice GetProductInfo error data is null")
                    throw Exception("ProductInfo data error")
                }
                it.data?.apply {
                    // A response whose prodNo is null is still returned but is not cached.
                    prodNo?.let { key-> productInfoMap[key] = this }
                    Log.logger()?.debug("UPDiscoverDevice GetProductInfo success: $this")
                }
                it.data!!
            }
    }

}
