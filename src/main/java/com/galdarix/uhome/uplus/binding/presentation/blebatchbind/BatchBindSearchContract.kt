/*
 * Declares the view and presenter interfaces for the batch-bind search page. The presenter pushes
 * discovered devices, empty-state text and the add-button state into the view, and asks it to open
 * the single or multiple bind page. The view sends user actions, stop requests and page-lifecycle
 * analytics back through the presenter.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo

class BatchBindSearchContract {
    /**
     * The device list is plain DiscoverInfo, the same discovery type that BleBatchBindInfo wraps
     * on the bind page.
     */
    interface View : BaseView<Presenter> {
        // 初始化页面
        fun initView()

        // 展示无发现设备的view
        fun showSearchNonView(content: String)

        // 展示界面：是否显示添加设备按钮
        fun showAddDeviceButtonEnable(enable: Boolean)

        // 通知页面：刷新蓝牙搜索到的设备NearbyDevice
        fun notifyDeviceListChanged(discoverDeviceList: List<DiscoverInfo>)

        // 跳转单品配网界面
        fun jumpSingleBindPage()

        // 跳转多品配网界面
        fun jumpMultipleBindPage()

    }

    interface Presenter : BasePresenter {
        // 添加设备跳转多品绑定
        fun addBatchBindDevice();
        // 跳转搜索帮助
        fun jumpHelpPage()
        //停止搜索
        fun stop()

        // 返回按钮点击
        fun analyticsClickNavbarPop()
        // 绑定按钮点击
        fun analyticsClickBind()
        // 搜索帮助 点击
        fun analyticsClickHelp()
        // 页面展示
        fun analyticsPageAppear(referPageid: String?)
        // 页面消失
        fun analyticsPageDisappear()
    }
}
