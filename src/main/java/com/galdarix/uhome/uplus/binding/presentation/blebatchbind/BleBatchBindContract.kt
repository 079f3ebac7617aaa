/*
 * Declares the view and presenter interfaces for the BLE batch bind progress page. The presenter
 * feeds the view the item list, bound and discovered counts, button and title text, and retry
 * state. It also sends the view to the success, failure or radar pages. The view reports taps,
 * password re-entry and animation completion back through removeFirstTwoDevices and bindNextOne,
 * along with analytics events.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.text.Editable

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

class BleBatchBindContract {
    interface View : BaseView<Presenter> {
        // 页面初始化
        fun initView()

        /**
         * Takes a MutableList of BleBatchBindInfo, the item type BleBatchBindAdapter renders; each
         * item's status and flewAway drive its card.
         */
        fun notifyDeviceListChange(discoverDeviceList: MutableList<BleBatchBindInfo>)

        // 未发现列表时展示头部布局
        fun notifyBindCount(bindCount: Int, discoverCount: Int)

        //  显示设备底部按钮文本
        fun showNextButtonText(text: String)

        // 设置页面标题
        fun showNavigationTitleText(text: String)

        // 是否显示页面左上角返回图标
        fun showNavigationBackIconVisibility(visibility: Boolean)

        // 是否显示下一步按钮
        fun showNextButtonVisibility(visibility: Boolean)

        // 显示配网完成
        fun showBindFinish(success: Boolean)

        // 显示密码错误，需要重新输入
        fun showPasswordErrorDialog(ssid: String?)

        // 显示重试按钮动画
        fun showRetryAnimation()

        // 显示停止、重试设备按钮
        fun showRetryDialog()

        // 是否显示重试、复位按钮
        fun notifyRetryStatus(needRetry: Boolean)

        // 设置发现设备数量展示
        fun updateBallDeviceCount(count: Int)

        //  跳转到雷达配网页面
        fun jumpToDiscoverRadarPage()

        // 跳转多品配网成功页
        fun jumpMultipleSuccessPage()

        // 跳转单品配网成功页
        fun jumpSingleSuccessPage()

        // 跳转多品配网失败页
        fun jumpFailurePage()

    }

    /**
     * removeFirstTwoDevices fits the adapter, where only failed cards at positions 0 and 1 play
     * their fly-away animation.
     */
    interface Presenter : BasePresenter {
        // 跳转多品配网失败页面
        fun reAdd();
        //重启绑定
        fun restartBind();

        // 查询未配网设备，更新rv
        fun updateDeviceInfo();

        // 重试
        fun retry();

        // 去掉rv的头两项
        fun removeFirstTwoDevices()

        // 多品配网动画完成，绑定下一个
        fun bindNextOne()

        // 单品配网密码错误后
        fun setPassword(ssid: String?, psw: Editable?)

        // 页面展示
        fun analyticsPageAppear(referPageId: String?)
        // 页面消失
        fun analyticsPageDisappear()
        // 点击 返回 按钮
        fun analyticsClickClose()
        // 点击复位按钮
        fun analyticsClickReset()
        // 点击重试按钮
        fun analyticsClickRetry(devid : String?)
        // 点击下一步 按钮
        fun analyticsClickNext()
        // 复位 弹窗展示
        fun analyticsAlertReset()

    }
}
