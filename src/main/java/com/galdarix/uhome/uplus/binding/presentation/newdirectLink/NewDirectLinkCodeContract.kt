/*
 * Defines the two sides of the router code screen. The View shows the SSID, title, image and
 * password dialog. The Presenter receives the password, the bind action and onStop, plus one
 * analytics hook for each page event or click. The activity calls start and analyticsPageAppear in
 * onStart, and onStop and analyticsPageDisappear in onStop.
 */
package com.galdarix.uhome.uplus.binding.presentation.newdirectLink

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

class NewDirectLinkCodeContract {

    interface View : BaseView<Presenter> {
        fun initView()

        /**
         * 显示路由器ssid
         */
        fun showRouteSsid(ssid: String?)

        /**
         * 设置标题
         */
        fun showTitle(title: String?)

        /**
         * 显示图片
         */
        fun showImage(url: String?)

        /**
         * 显示输入路由器密码dialog
         */
        fun showPasswordDialog()
    }

    interface Presenter : BasePresenter{

        /**
         * 保存路由器密码
         */
        fun savePassword(password: String)

        /**
         * 立即添加
         */
        fun bind()

        /**
         * The activity calls this from its onStop, before analyticsPageDisappear.
         */
        fun onStop()

        /**
         * 页面曝光埋点
         */
        fun analyticsPageAppear(referPageId: String?)

        /**
         * 页面消失埋点
         */
        fun analyticsPageDisappear()

        /**
         * 点击页面导航返回控件埋点
         */
        fun analyticsClickNavbarPop()

        /**
         * 输入wifi密码框曝光埋点
         */
        fun analyticsAlertInputPsw()

        /**
         * 点击取消埋点
         */
        fun analyticsClickCancel()

        /**
         * 点击确定埋点
         */
        fun analyticsClickConfirm()

        /**
         * 点击立即添加埋点
         */
        fun analyticsClickAddNow()
    }
}
