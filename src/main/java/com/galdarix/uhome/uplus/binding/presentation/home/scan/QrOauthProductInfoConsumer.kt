/*
 * Handles a successful product-info lookup for QR authorization. It caches the product info, marks
 * its bind type as QrOauth and hands it to the presenter. It then reports the scan result with the
 * QR-auth bind page URL and code 00000, dismisses the progress dialog, and opens the QR
 * authorization page marked as successful and scanned.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.cacheScanBindProductInfo
import com.galdarix.uhome.usdk.bind.entity.QRAuthCodeInfo
import io.reactivex.functions.Consumer

/**
 * 二维码授权，获取产品信息消费者
 */
internal class QrOauthProductInfoConsumer(
    private val presenter: MpaasScanPresenter,
    private val contentType: String,
    private val code: String,
    private val isScan: Boolean,
    private val qrAuthCodeInfo: QRAuthCodeInfo
) : Consumer<ProductInfo> {
    override fun accept(productInfo: ProductInfo) {
        Log.logger().debug("BindingDevice MpaasScanPresenter getProductInfoForQrOauth success")

        cacheScanBindProductInfo(productInfo)
        productInfo.bindType = "QrOauth"
        presenter.saveProductInfo(productInfo)
        // The isScan flag from construction goes only to the analytics call; the page jump below
        // always passes true.
        presenter.gioScanResult(
            contentType,
            BindPageUrl.QR_OAUTH_BIND.url,
            "00000",
            code,
            isScan
        )
        // Dismissing before navigation means the progress dialog is closed before the
        // authorization page opens.
        presenter.view.dismissProgressDialog()
        // The router flag is true for every code type except QRCODE_LOGIN. For example, a
        // QRCODE_LOGIN code gives false and any other type gives true.
        presenter.view.jumpQrOauthPage(
            true,
            code,
            "00000",
            true,
            qrAuthCodeInfo.qrCodeType != "QRCODE_LOGIN"
        )
    }
}
