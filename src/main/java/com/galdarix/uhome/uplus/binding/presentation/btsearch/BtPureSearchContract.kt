/*
 * Groups the interfaces linking the search screen, its presenter and its rows: the view gets id
 * lists and navigation requests, and the presenter gets selections, stop and analytics events.
 */
package com.galdarix.uhome.uplus.binding.presentation.btsearch

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

class BtPureSearchContract {
    interface Presenter : BasePresenter {
        fun getBLEConfigurable(discoverId :String)
        fun stop()
        fun analyticsPageAppear(referPageid:String?)
        fun analyticsPageDisappear()
        fun analyticsSelectModel( devName:String)
        fun analyticsClickHelp()
        fun analyticsClickNavbarPop()
    }

    interface View : BaseView<Presenter> {
        fun initView()
        fun notifyDeviceListChanged(discoverIds: List<String>)
        fun showBindPage()
        fun showConfigStepsPage()
    }

    interface OnItemClickListener {
        /**
         * devName is the type name prefix plus discoverId, as built by the adapter.
         */
        fun onItemClick(discoverId :String,devName:String)
    }
}
