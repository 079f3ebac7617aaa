/*
 * Fetches product info, middle types and hot names from the seasia server as RxJava Observables.
 * Each call is wrapped in Observable.defer, so the language header is read from storage at
 * subscription time, not when the Observable is built. The Retrofit service is created lazily
 * once, with a base URL chosen by the server environment and an OkHttp client extended by a
 * logging interceptor. A single instance is shared through SingletonHolder and getInstance.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver

import com.galdarix.uhome.upbase.AppContext
import com.galdarix.uhome.upcloud.UpCloud
import com.galdarix.uhome.upcloud.seasia.SeAsiaServer
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.uplus.updiscoverdevice.Environment
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.request.MD5Request
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.request.ProductInfoRequest
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.GetHotNameResponse
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.GetMiddleTypeResponse
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.ProductInfoResponse
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log

import io.reactivex.Observable

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import okio.Buffer
import okio.BufferedSink

/**
 * 从 seasia 服务器拉取数据
 *
 */
class SeasiaRepository : SeasiaDataSource {

    /**
     * Lazily built Retrofit service; it is reached only through getApi.
     */
    private var bindInfoApi: SeasiaServerAPI? = null

    /**
     * Synchronized so that concurrent first calls build only one service instance.
     */
    @Synchronized
    private fun getApi(): SeasiaServerAPI {
        if (bindInfoApi == null) {
            bindInfoApi = createApi()
        }
        return bindInfoApi!!
    }

    private fun createApi(): SeasiaServerAPI {
        // The environment is checked only when the service is first built, so a later environment
        // change does not switch the base URL of the cached service.
        val url = if (Environment.getServerEnv(AppContext.getContext()) == Environment.ServerEnv.EV_YS) {
            SeasiaServerAPI.YS_BASE_URL
        } else {
            SeasiaServerAPI.BASE_URL
        }
        val retrofit = UpCloud.getInstance().createRetrofit(SeAsiaServer::class.java, url)
        // Derives a new client from the Retrofit call factory so the logging interceptor is added
        // on top of the client that UpCloud configured.
        val okHttpClient = (retrofit.callFactory() as OkHttpClient).newBuilder().apply {
            addInterceptor(UplusAppBindApiServerInterceptor())
        }.build()
        // Rebuilds Retrofit with the extended client before creating the service, so every call
        // passes through the interceptor.
        return retrofit.newBuilder().client(okHttpClient)
            .build()
            .create(SeasiaServerAPI::class.java)

    }

    override fun getProductInfo(proNo: ProductInfoRequest): Observable<ProductInfoResponse> {
        // Defer makes the language lookup and the request happen per subscription, so
        // resubscribing picks up the current language.
        return Observable.defer {
            val key = UpStorageInjection.getStorage()
                .getStringValue("app_current_lan_key", "")
            key?.let { getApi().getProductInfo(proNo, key) }
        }
    }

    override fun getMiddleType(md5: String): Observable<GetMiddleTypeResponse> {
        val response = Observable.defer<GetMiddleTypeResponse> {
            val key = UpStorageInjection.getStorage()
                .getStringValue("app_current_lan_key", "")
            // A null language is sent as an empty langCode header instead of failing the request.
            getApi().getMiddleType(MD5Request(md5), key ?: "")
        }
        return response
    }

    override fun getHotName(md5: String): Observable<GetHotNameResponse> {
        return Observable.defer<GetHotNameResponse> {
            val key = UpStorageInjection.getStorage()
                .getStringValue("app_current_lan_key", "")
            getApi().getHotName(MD5Request(md5), key ?: "")
        }
    }

    /**
     * Holds the single shared instance that the companion object hands out.
     */
    private object SingletonHolder {
        val holder: SeasiaRepository = SeasiaRepository()
    }

    /**
     * Logs each request's URL, headers and body before sending it, and the response body, elapsed
     * time and headers after.
     */
    private inner class UplusAppBindApiServerInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val t1 = System.nanoTime()
            Log.logger()?.debug(
                "SeasiaServer " + String.format(
                    "发送请求:%s%nHeaders:%n%sBody:%s",
                    request.url,
                    request.headers,
                    body(request)
                )
            )
            val response = chain.proceed(request)
            val t2 = System.nanoTime()
            // peekBody copies up to 1024 * 1024 = 1048576 bytes without consuming the body, so the
            // caller can still read the response.
            val responseBody = response.peekBody(1024 * 1024.toLong())

            Log.logger()?.debug(
                "SeasiaServer " + String.format(
                    "接收响应:%s%n返回:%s%.1fms%n%s",
                    response.request.url,
                    responseBody.string(),
                    (t2 - t1) / 1e6,
                    response.headers
                )
            )
            // The response is returned unchanged; the interceptor only logs.
            return response
        }
    }

    /**
     * Copies the request body into a buffer and decodes it as UTF-8 for logging; a missing body or
     * an IOException gives "".
     */
    private fun body(request: Request): String {
        return try {
            val requestBuffer = Buffer()
            val body = request.body ?: return ""
            body.writeTo(requestBuffer as BufferedSink)
            requestBuffer.readString(Charset.forName("utf-8"))
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    companion object {
        /**
         * Created when the companion object is first used, so every getInstance call returns the
         * same repository.
         */
        private val instance = SingletonHolder.holder
        fun getInstance(): SeasiaRepository {
            return instance
        }
    }
}
