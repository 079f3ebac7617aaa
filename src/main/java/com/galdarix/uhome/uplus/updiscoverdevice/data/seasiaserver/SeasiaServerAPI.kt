/*
 * Retrofit service for the seasia device catalog, with three POST endpoints that each take a JSON
 * body and a langCode header and return an RxJava Observable. The two base URLs are chosen by
 * SeasiaRepository according to the server environment.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver

import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.request.MD5Request
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.request.ProductInfoRequest
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.GetHotNameResponse
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.GetMiddleTypeResponse
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.ProductInfoResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface SeasiaServerAPI {

    /**
     * Product detail lookup; the path is resolved against the base URL chosen when the service is
     * built.
     */
    @POST("devices/v2/models/prodNo/detail")
    fun getProductInfo(
        @Body productInfoRequest: ProductInfoRequest,
        @Header("langCode") langCode: String
    ): Observable<ProductInfoResponse>

    /**
     * Middle-type list, requested with an MD5Request body.
     */
    @POST("devices/v2/prod/getmidtypes")
    fun getMiddleType(
        @Body request: MD5Request,
        @Header("langCode") langCode: String
    ): Observable<GetMiddleTypeResponse>

    /**
     * Hot-name list, requested with an MD5Request body.
     */
    @POST("devices/v2/prod/hotname")
    fun getHotName(
        @Body request: MD5Request,
        @Header("langCode") langCode: String
    ): Observable<GetHotNameResponse>

    companion object {
        // Relative endpoint paths require this base URL to end with a slash.
        const val BASE_URL = "https://devices.example/app/"
        const val YS_BASE_URL = "https://devices-test.example/app/"
    }
}
