/*
 * Defines the scan-login View and Presenter contract; QrOauthActivity implements View, and
 * QrOauthPresenter drives it through these methods.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

/**
 * 扫码登录contract职责类
 */
class QrOauthContract {

    /**
     * finish has the same signature as Activity.finish, so an Activity implementing View meets it
     * without extra code.
     */
    interface View : BaseView<Presenter> {
        fun finish()
        fun showQrCodeInvalidDialog()
        fun showQrLoginConfirmDialog()
        fun showProgressDialog()
        fun dismissProgressDialog()
    }

    interface Presenter : BasePresenter {
        fun authorize()
        /**
         * code is the scan code URL passed by the view, and it may be null.
         */
        fun qrLoginCancel(code: String?)

        /**
         * 页面展示埋点
         *
         * @param currentUrl 当前页面
         * @param referUrl 上一页面
         */
        fun gioTracePageAppear(currentUrl: String?, referUrl: String?)

        /**
         * 点击授权，登录按钮埋点
         *
         * @param gotoUrl 跳转页面
         */
        fun gioTraceClickAuthorize(gotoUrl: String?)

        /**
         * 点击取消，返回按钮埋点
         *
         * @param gotoUrl 跳转页面
         */
        fun gioTraceClickCancel(gotoUrl: String?)
    }
}
