/*
 * Asks the wisdom server whether a product code is supported and emits the response's data as the
 * Boolean result. An unsuccessful response throws with retInfo as its message, ending the stream
 * in an error.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.ProductCodeSupportRequest
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class ProductCodeSupport : RxUseCase<ProductCodeSupportRequest, Boolean>() {

    /**
     * Built eagerly when the use case is constructed, unlike the lazily created repositories in
     * the other use cases.
     */
    private val wisdomServerDataSource: WisdomServerDataSource = WisdomServerRepository()

    companion object {
        const val PRODUCT_SUPPORT_FLAG_BLE = "BLEDevice"
        const val PRODUCT_SUPPORT_RANGE_PRODUCT_CODE = "productCode"
    }

    /**
     * The nullable request is handed to the data source unchanged.
     */
    override fun buildUseCaseObservable(request: ProductCodeSupportRequest?): Observable<Boolean> {
        return wisdomServerDataSource.productCodeSupport(request).map { p ->
            Log.logger().debug(
                "BindingDevice ProductCodeSupportRequest retCode= {}, retInfo ={}",
                p.retCode,
                p.retInfo
            )
            if (!p.isSuccess) {
                throw Exception(p.retInfo)
            }
            p.data
        }
    }

}
