/*
 * Declares the contract between the direct-link search screen and its presenter: the view methods
 * the presenter calls, the presenter methods the view calls, and the row-click callback that the
 * adapter raises.
 */
package com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo

class NewDirectLinkSearchContract {

    interface View : BaseView<Presenter> {
        fun initData(discoverList: MutableList<DiscoverInfo>)
        fun notifyDataChanged(discoverList: MutableList<DiscoverInfo>) //刷新列表ui
        fun jumpNewDirectLinkKeyPage() //跳转联网页面
    }

    interface Presenter: BasePresenter {
        fun stop()
        fun config(discoverId: String) //设备联网
        fun analyticsPageAppear(referPageId: String?)
        fun analyticsPageDisappear()
        fun analyticsClickNavBarPop()
        fun analyticsSelectModel(modelName: String)
    }

    interface OnItemClickListener{
        fun onItemClick(discoverId: String, devName: String)
    }

}
