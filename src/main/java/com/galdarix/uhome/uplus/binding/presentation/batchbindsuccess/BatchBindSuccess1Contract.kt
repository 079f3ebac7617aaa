/*
 * Defines the contract for the first batch-bind success page. The activity implements View and the
 * item listener, the presenter implements Presenter, and the adapter reports row taps through
 * OnItemClickListener.
 */
package com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

class BatchBindSuccess1Contract {

    interface View : BaseView<Presenter> {

        fun jumpBindSuccess2Page()

        fun refreshView()

        fun showProgressDialog()

        fun dismissProgressDialog()
    }

    interface Presenter : BasePresenter {

        fun updateDeviceInfo()

        fun analyticsPageAppear(referPageId: String?)

        fun analyticsClickNext()

        fun analyticsClickSetting(position: Int)

        fun analyticsPageDisappear()

    }

    interface OnItemClickListener {
        /**
         * Receives the adapter row index of the tapped device settings control.
         */
        fun onItemClick(position: Int)
    }
}
