/*
 * Defines the Presenter and View pair for the Wi-Fi password-finding dialog. The presenter reads
 * Wi-Fi credentials from a QR code, which can come from a scan, a picked photo or a file Uri. The
 * gio* methods take the current page id and report dialog events.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifi

import android.app.Activity
import android.net.Uri

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

class FindPasswordDialogContract {

    interface Presenter: BasePresenter {
        fun selectPhoto(activity: Activity)
        /**
         * Takes the decoded QR string and the model type, and is expected to answer through the
         * View, for example with updateWiFiPassword or showFindPasswordErrorDialog.
         */
        fun handleWiFiQRCodeInfo(code: String, currentPageId: String?, modelType: String)
        fun scanNativeFile(uri: Uri, currentPageId: String?)
        fun mPScannerRelease()
        fun gioShowDifferentSsidDialog(currentPageId: String?)
        fun gioDifferentSsidDialogCancel(currentPageId: String?)
        fun gioDifferentSsidDialogContinue(currentPageId: String?)
        fun gioFindPasswordResult(currentPageId: String?, contentType: String, value: String, modelType: String?)
        fun gioPageAppear(currentPageId: String?, passwordType: String?)
        fun gioCLickScanQRCode(currentPageId: String?)
        fun gioClickUploadQRCode(currentPageId: String?)
        fun gioClickGoToSystem(currentPageId: String?)
        fun gioClickHelp(currentPageId: String?)
        fun gioClickCancel(currentPageId: String?)
    }

    interface View: BaseView<Presenter> {
        fun showProgressDialog()

        fun dismissProgressDialog()

        fun showPhotoPage()

        fun showInvalidToast()

        fun updateWiFiPassword(password: String)

        fun showDialog(icon: String)

        /**
         * Receives the current ssid next to the SSID read from the QR code, so the dialog can show
         * both.
         */
        fun showFindPasswordErrorDialog(code: String,
                                        ssid: String,
                                        qrcodeSSID: String,
                                        appTypeName: String,
                                        password: String,
                                        modelType: String?)
    }
}
