/*
 * Declares the pair of interfaces between the hotspot entry screen and its presenter. The View
 * side shows the hotspot name and password, shows the error toasts and opens the next screen. The
 * Presenter side takes the screen's button actions, plus analytics hooks that the screen calls on
 * lifecycle events and clicks.
 */
package com.galdarix.uhome.uplus.binding.presentation.connecthotpoint

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

/**
 * 连接产品热点 接口
 */
class ConnectHotPointContract {

    /**
     * Both jump methods receive a password type, which the activity passes on to analytics.
     */
    interface View : BaseView<Presenter> {
        // 显示热点名称
        fun showHotPointName(hotPointName: String)

        // 显示热点密码
        fun showHotPointPassword(hotPointPassword: String)

        // 热点名称错误提示
        fun showNameErrorToast()

        // 热点密码错误提示
        fun showPasswordErrorToast()

        // 跳转到热点设置
        fun jumpHotPointPage()

        // 跳转到绑定页面
        fun jumpBindPage(passwordType : String)

        /** 跳转到绑定引导页 */
        fun jumpGuidePage(passwordType : String)

    }

    /**
     * The screen calls the analytics* methods and the gio* methods side by side from the same
     * events. gioClickBack is called for both the system back and the toolbar back.
     */
    interface Presenter : BasePresenter {
        // 前去设置热点
        fun openHotPoint()

        // 下一步
        fun next(hotPointName : String, hotPointPassword : String)

        // 页面出现
        fun analyticsPageAppear(referPageid: String?)

        // 导航栏返回按钮
        fun analyticsClickNavbarPop()

        // 页面消失
        fun analyticsPageDisappear()

        // 前去设置(开启热点)
        fun analyticsClickSetup()

        // 下一步
        fun analyticsClickConfirm()

        // GIO：页面进入
        fun gioEnterPage(referUrl: String?)

        // GIO：点击返回(包括系统返回、导航栏返回)
        fun gioClickBack(gotoUrl: String?, hotPointName: String)

        // GIO：点击前去设置
        fun gioGotoSetting()

        // GIO: 页面消失
        fun gioPageDisappear()

    }

}
