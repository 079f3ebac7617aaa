/*
 * Drives a QR-code authorization screen. On authorize it shows a login-confirm dialog or an
 * invalid-code dialog, chosen by the success flag fixed at construction. On cancel it runs one of
 * two cancel use cases off the main thread, chosen by isNewDevice, and then closes the view. Page
 * and click events go to BehaviorTrace.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.CancelBindDeviceByQrOauth
import com.galdarix.uhome.uplus.binding.domain.usecase.QrLoginCancel
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.QrOauthUtil
import com.galdarix.uhome.usdk.bind.QRCodeAuthInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class QrOauthPresenter(private val view: QrOauthContract.View,
                                private val success: Boolean,
                                private val isNewDevice: Boolean):
        QrOauthContract.Presenter {

    init {

        // Hands this presenter to the view so the view can call back into it.
        view.setPresenter(this)

        // Reads the cached product info and tags it with a QR-auth bind type: the bind variant for
        // a new device, the plain one otherwise. It then writes the product info back to the
        // cache.
        var productInfo = DeviceBindDataCache.getInstance().productInfo
        if (isNewDevice) {
            productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.QROAUTH_BIND.position)
        } else {
            productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.QROAUTH.position)
        }
        DeviceBindDataCache.getInstance().productInfo = productInfo

    }

    override fun authorize() {
        Log.logger().debug("BindingDevice QrOauthPresenter authorize success=$success")
        gioTraceClickAuthorize(BindPageUrl.SHOW_BIND_PROCESS_POP.url)
        if (success) {
            view.showQrLoginConfirmDialog()
        } else {
            view.showQrCodeInvalidDialog()
        }
    }

    override fun qrLoginCancel(code: String?) {
        view.showProgressDialog()
        // The empty string only starts the chain, so the cancel request can run on an IO thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    var observable: Observable<Any>
                    // A new device cancels through CancelBindDeviceByQrOauth, with the code
                    // wrapped in QRCodeAuthInfo. Otherwise the code becomes a uuid token for
                    // QrLoginCancel. Both branches are cast to Observable<Any> so they share one
                    // type.
                    observable = if(isNewDevice) {
                        var data = QRCodeAuthInfo.Builder().code(code).build()
                        CancelBindDeviceByQrOauth().executeUseCase(data) as Observable<Any>
                    } else {
                        var data = QrOauthUtil.getUuidTokenFromCode(code)
                        QrLoginCancel().executeUseCase(data) as Observable<Any>
                    }
                    observable
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.logger().debug("BindingDevice QrOauthPresenter qrLoginCancel success=$it")
                    view.dismissProgressDialog()
                    view.finish()
                }, {
                    Log.logger().debug("BindingDevice QrOauthPresenter qrLoginCancel error=${it.message}")
                    view.dismissProgressDialog()
                    view.finish()
                })
    }

    override fun start() {

    }

    override fun gioTracePageAppear(currentUrl: String?, referUrl: String?) {
        // When getApi() returns null nothing is traced, and null URLs are sent as "novalue".
        BehaviorTrace.getApi()?.qrOauthEnterPage(currentUrl ?: "novalue",
                referUrl ?: "novalue")
    }

    override fun gioTraceClickAuthorize(gotoUrl: String?) {
        BehaviorTrace.getApi()?.qrOauthClickAuthorize(gotoUrl ?: "novalue")
    }

    override fun gioTraceClickCancel(gotoUrl: String?) {
        BehaviorTrace.getApi()?.qrOauthClickCancel(gotoUrl ?: "novalue")
    }
}
