/*
 * Defines the two sides of the screen: the View shows a city and a loading dialog, and the
 * Presenter handles location update, location save and analytics events.
 */
package com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

class BatchBindSuccess2Contract {
    interface View : BaseView<Presenter> {
        fun showCity(city: String?)
        fun showProgressDialog()
        fun dismissProgressDialog()
    }

    interface Presenter : BasePresenter {
        fun updateLocation()
        fun saveLocation()

        fun analyticsPageAppear(referPageId: String?)
        fun analyticsPageDisappear()
        fun analyticsClickNext()
        fun analyticsClickLocation()
    }
}
