/*
 * Declares the contract between the new direct-link key binding presenter and its screen: the
 * presenter handles page analytics, and the view shows the guide content, the confirm and
 * exit-block dialogs, and success or failure navigation.
 */
package com.galdarix.uhome.uplus.binding.presentation.newdirectLink

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

class NewDirectLinkKeyContract {

    interface Presenter : BasePresenter {
        fun analyticsPageAppear(referPageId: String?)
        fun analyticsPageDisappear()
    }

    interface View : BaseView<Presenter> {

        // 展示文字
        fun showText(text: String?, isRtf: Boolean = false)

        // 发现图片，展示图片
        fun showImage(url: String?)

        // 发现SVGA,展示SVGA
        fun showSvgaImage(svgaUrl: String)

        /* 确认支持弹窗 */
        fun showConfirmDialog()

        fun hideConfirmDialog()

        /**
         * The presenter only hides this dialog and never shows it.
         */
        fun showExitBlockDialog()

        fun hideExitBlockDialog()

        fun jumpSuccessPage()

        fun jumpFailurePage()
    }
}
