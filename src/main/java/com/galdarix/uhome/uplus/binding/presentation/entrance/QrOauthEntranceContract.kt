/*
 * Pairs the view operations the entry presenter drives (progress dialog, hand-off to the
 * authorization page, failure dialog and finishing) with a presenter type that adds nothing to the
 * base contract.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

class QrOauthEntranceContract {

    interface View : BaseView<Presenter> {

        fun showProdProgressDialog()
        fun dismissProgressDialog()
        fun jumpQrOauthPage(
            success: Boolean?,
            uuidToken: String,
            retCode: String?,
            isNewDevice: Boolean,
            isLoginBind: Boolean
        )

        fun showQrLoginScanFailDialog()
        fun finishPage()
    }

    interface Presenter : BasePresenter
}
