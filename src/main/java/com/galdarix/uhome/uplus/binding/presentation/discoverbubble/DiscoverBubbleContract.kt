/*
 * Defines the two-way contract for the device-discovery bubble. The presenter runs scanning and
 * handles a tapped device. The view draws up to four device slots, a count title and its own
 * visibility, and opens the page the presenter picks. The view gets its presenter through
 * setPresenter.
 */
package com.galdarix.uhome.uplus.binding.presentation.discoverbubble

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo

interface DiscoverBubbleContract {
    interface View : BaseView<Presenter>{
//        跳转绑定页面
        fun jumpBindPage(info: DiscoverInfo)

//        跳转引导页面
        fun jumpStepsPage()

        fun jumpNearBindGuidePage(info: DiscoverInfo)

        fun jumpWifiConnectPage(info: DiscoverInfo)

        fun jumpNewDirectLinkCodePage(info: DiscoverInfo)

        fun jumpNewDirectLinkKeyPage(info: DiscoverInfo)

//        蓝牙批量绑定页面
        fun jumpBleMeshSearchPage(info: DiscoverInfo)

        //        不支持该型号的提示
        fun showNonsupportToast()

        fun showView()

        fun hideView()

        fun showDeviceIndexOneView(discoverList: List<DiscoverInfo>?)

        fun showDeviceIndexTwoView(discoverList: List<DiscoverInfo>?)

        fun showDeviceIndexThreeView(discoverList: List<DiscoverInfo>?)

        /**
         * Unlike the first three slots, the fourth can show a "more" entry instead of a device
         * when isShowMoreView is true.
         */
        fun showDeviceIndexFourView(isShowMoreView: Boolean, discoverList: List<DiscoverInfo>?)

        //        雷达发现设备提示
        fun showTitle(devNum: Int)
    }

    interface Presenter : BasePresenter {
        fun startDiscover(typeCode: String?, resType: String)

        fun stopDiscover()

        fun destroy()

        /**
         * index is the slot position of the tapped device, passed through unchanged from the
         * view's click callback.
         */
        fun bindDevice(discoverInfo: DiscoverInfo, index: Int)

        fun analyticsClickRadarHelp()

        fun analyticsClickRadarMore()
    }
}
