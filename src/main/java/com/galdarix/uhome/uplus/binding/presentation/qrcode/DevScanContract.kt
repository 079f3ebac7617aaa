/*
 * Declares the two halves of the QR-scan binding screen. A Presenter drives the bind, prepares the
 * instruction text and image, and records analytics. A View renders the states the presenter
 * chooses and reports whether it is on the QR page or in the foreground.
 */
package com.galdarix.uhome.uplus.binding.presentation.qrcode

import android.graphics.Bitmap
import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

interface DevScanContract {
    interface Presenter : BasePresenter {

        fun setOperationTextAndImage()
        fun getImageUrl(): String
        fun handleSuccessStatus()
        fun isDoorBellBindType(): Boolean

        fun analyticsPageAppear(referPageid: String?)
        fun analyticsPageDisappear()
        fun analyticsClickOk()
        fun analyticsClickHelp()
        fun analyticsClickNavbarPop()
        fun analyticsClickRetry()
        fun clearPassword()
        fun clearDisposable()
    }

    interface View : BaseView<Presenter> {
        fun showQrCode(bitmap: Bitmap?)  //显示二维码图片
        fun showLoading()
        fun hideLoading()
        fun showDefaultImage()      //显示默认图片
        fun showConfigImage(imageUrl: String?)
        fun showSvgaImage(image: String?)
        fun showOperationText(operationText: String)
        fun showBindSuccess()
        fun showRegenerateQrCodeBtn()
        fun setBtnDisable()
        /**
         * The presenter checks this on a bind failure to decide whether to retry, delay, or jump
         * straight to the fail page.
         */
        fun isQrCodePage(): Boolean
        fun jumpFailPage()
        fun showBindFragmentPage()
        fun showDefaultStyle()
        fun isForeground(): Boolean
    }
}
