/*
 * Declares both sides of the choose-network screen. The presenter reports analytics and reacts to
 * clicks on the Wi-Fi option and on the second network option. The view carries out the resulting
 * page jumps and dialogs, and shows whichever option panel the presenter asks for.
 */
package com.galdarix.uhome.uplus.binding.presentation.choosenetwork

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

class ChooseNetworkContract {

    interface Presenter : BasePresenter {

        //埋点上报相关
        fun analyticsChooseBindType()
        /**
         * Takes the id of the page the user came from. This call also records the start time that
         * analyticsPageDisappear measures from.
         */
        fun analyticsPageAppear(referPageid: String)
        fun analyticsPageDisappear()
        fun analyticsClickNavbarPop()

        //上报click_wifi后处理逻辑
        fun clickWiFi()

        fun clickChooseNetView()
    }

    interface View : BaseView<Presenter> {

        fun jumpGuidePage()

        fun addClicklistener()

        /**
         * 隐藏“小象”
         */
        fun hideChooseNetView()

        /**
         * 弹出连接路由器对话框
         */
        fun showDisconnectGatewayDialog()

        /**
         * 跳转配网指引页
         */
        fun jumpWifiConnectPage()

        /**
         * 跳转有线网关输入mac页面
         */
        fun jumpNewDirectLinkKeyPage()

        /**
         * 跳转有线网关搜索mac页面
         */
        fun jumpNewDirectLinkKeySearchPage()

        /**
         * 展示有线网关绑定引导页
         */
        fun showNewDirect()

        /**
         * 跳转扫描imei
         */
        fun jumpScanImeiPage()

        /**
         * 展示四代
         */
        fun show4G()

        fun showNbIot()
    }
}
