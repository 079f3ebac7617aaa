/*
 * Defines the contract between the BLE mesh batch bind screen and its presenter. The presenter
 * pushes the device list, counts, titles and button state to View, and View forwards user actions
 * and page analytics events to Presenter.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.text.Editable

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

/**
 * Description: BleMeshBind逻辑
 */
class BleMeshBindContract {
    interface View : BaseView<Presenter> {
        fun initView()
        fun jumpToDiscoverRadarPage()
        fun jumpStepsPage()
        fun showRetryDialog()
        fun notifyDeviceListChange(discoverDeviceList: MutableList<BleBatchBindInfo>)
        fun jumpSingleSuccessPage()
        fun jumpMultipleSuccessPage()
        /**
         * BleMeshBindBasePresenter passes the success count as the first argument and the total
         * entry count as the second.
         */
        fun notifyBindCount(discoverCount: Int, bindCount: Int)
        fun jumpFailurePage()
        fun notifyRetryStatus(needRetry: Boolean)
        fun showNavigationTitleText(text: String)
        fun showNavigationBackIconVisibility(visibility: Boolean)
        fun showNextButtonText(text: String)
        fun showNextButtonEnable(enable: Boolean)
        fun showPasswordErrorDialog(ssid: String?)
    }

    interface Presenter : BasePresenter {

        /**
         * 完成进入本界面，更新设备信息
         */
        fun updateDeviceInfo()
        /**
         * 重试
         */
        fun retry()
        /**
         * 重新添加
         */
        fun reAdd()

        /**
         * The base presenter ignores the call unless ssid is non-empty and psw is non-null.
         */
        fun setPassword(ssid: String?, psw: Editable?)

        fun restartBind()


        /**
         * 页面事件
         */
        fun analyticsPageAppear(referPageId: String?)
        fun analyticsPageDisappear()
        fun analyticsClickNext()
        fun analyticsClickRetry(devid: String?)
        fun analyticsAlertReset()
        fun analyticsClickReset()
        fun analyticsClickClose()
    }
}
