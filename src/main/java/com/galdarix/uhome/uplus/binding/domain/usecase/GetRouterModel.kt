/*
 * Resolves a router's model name for a BSSID, returning the cached value when one exists and
 * otherwise fetching the gateway's web page over plain HTTP. The page title becomes the model,
 * which is cached under the same BSSID before it is emitted, so later calls for that BSSID skip
 * the network. Any request failure surfaces as one generic exception that carries no detail from
 * the original cause.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import android.content.Context
import android.text.TextUtils
import okhttp3.Response
import com.galdarix.library.okhttp.api.StringCallback
import com.galdarix.library.okhttp.api.NetworkManager
import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence
import com.galdarix.uhome.uplus.binding.util.BindDataCollectionTool
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * 获取绑定设备，路由器型号
 */
class GetRouterModel(val context: Context) : RxUseCase<String, String>() {


    override fun buildUseCaseObservable(bssid: String): Observable<String> {

        val model = DeviceBindPersistence.WifiPersistence.getInstance().getRouterModel(bssid)
        // An empty cached string counts as missing, so a router whose page had no title is fetched
        // again on every call.
        if (!TextUtils.isEmpty(model)) {
            return Observable.just(model)
        }

        return Observable.create { emitter: ObservableEmitter<String> ->

            val wifiURL: String = BindDataCollectionTool.getWifiRouteIPAddress(context)
            val url = "http://$wifiURL"

            // A new client with a ten-second timeout is built for each lookup.
            val client = NetworkManager.getNewClient(10, TimeUnit.SECONDS, false)

            client.get(url, null, object : StringCallback() {
                override fun onError(request: Response, exception: Exception) {
                    emitter.onError(java.lang.Exception("get router model failed"))
                }

                override fun onResponse(response: Response, data: String?) {
                    var routerName = ""
                    if (data != null) {
                        val m = Pattern.compile("<title>[\\s\\S]*?</title>").matcher(
                            data
                        )
                        // Only the first title match is kept, and the lazy quantifier stops it at
                        // the nearest closing tag: "<title>R1</title>" yields "R1".
                        while (m.find()) {
                            routerName = m.group()
                                .replace("<title>", "")
                                .replace("</title>", "")
                            break
                        }
                    }

                    // 缓存路由器模型
                    DeviceBindPersistence.WifiPersistence.getInstance()
                        .setRouterModel(bssid, routerName)

                    emitter.onNext(routerName)
                    emitter.onComplete()
                }
            })
        }
    }
}
