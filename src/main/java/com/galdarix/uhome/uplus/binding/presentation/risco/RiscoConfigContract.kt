/*
 * Pairs the configuration view and presenter interfaces: the view shows errors or navigates, and
 * the presenter validates input and sends analytics events.
 */
package com.galdarix.uhome.uplus.binding.presentation.risco

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

class RiscoConfigContract {

    interface View : BaseView<Presenter> {
        fun initView()

        fun showIPErrorToast()

        fun showPortErrorToast()

        fun showCodeErrorToast()

        fun jumpBindPage()
    }

    interface Presenter : BasePresenter {

        /**
         * Implementations either show one error or move on to the bind page.
         */
        fun bind(ip: String, port: String, code: String)

        fun analyticsPageAppear(referPageId: String?)

        fun analyticsPageDisappear()

        fun analyticsClickNavbarPop()

        fun analyticsClickBindRisco()
    }
}
