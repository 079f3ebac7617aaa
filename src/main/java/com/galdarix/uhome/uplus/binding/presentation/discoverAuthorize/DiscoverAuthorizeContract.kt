/*
 * Pairs the discover authorization dialog's presenter with its view. The presenter handles cancel
 * and agree clicks and tracks the dialog's appearance, and the view can hide its content or close.
 */
package com.galdarix.uhome.uplus.binding.presentation.discoverAuthorize

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

/**
 * discover授权弹窗
 */
class DiscoverAuthorizeContract {
    interface Presenter : BasePresenter {

        fun onClickCancel()

        fun onClickAgree()

        fun gioDiscoverAuthorizeDialogAppear()
    }

    interface View : BaseView<Presenter> {

        fun hideDialogView()

        fun closeDiscoverAuthorizeDialog()

    }
}
