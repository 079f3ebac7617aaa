/*
 * Declares the three server lookups used during device discovery: product details by product
 * request, and middle types and hot names each requested with an MD5 string.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver

import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.request.ProductInfoRequest
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.GetHotNameResponse
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.GetMiddleTypeResponse
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.ProductInfoResponse

import io.reactivex.Observable

interface SeasiaDataSource {
    /**
     * Declared nullable here, while SeasiaRepository narrows its return type to non-null.
     */
    fun getProductInfo(proNo: ProductInfoRequest): Observable<ProductInfoResponse>?
    fun getMiddleType(md5: String): Observable<GetMiddleTypeResponse>
    fun getHotName(md5: String): Observable<GetHotNameResponse>
}
