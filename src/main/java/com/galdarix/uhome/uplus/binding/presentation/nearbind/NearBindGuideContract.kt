/*
 * Defines the two-sided interface between the near-bind guide screen and its presenter. The View
 * side covers what can be shown there: the title, an image or an SVGA animation, descriptions, a
 * countdown with integer progress, a loading indicator, a confirm dialog and signal-level icons,
 * texts and colours. It also covers navigation to the bind, guide and Wi-Fi connect pages. Colours
 * and icons are passed as resource ids. The Presenter side starts and stops discovery and the
 * countdown and runs the signal-level logic. It also handles the retry, reset and exit actions and
 * reports page and click events to two separate tracing channels.
 */
package com.galdarix.uhome.uplus.binding.presentation.nearbind

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import java.net.MalformedURLException
import java.security.NoSuchAlgorithmException

class NearBindGuideContract {
    /**
     * Views for the description, default description, countdown and signal level areas come as show/hide
     * pairs. Hiding one does not change the others. Signal level text and tips descriptions may be
     * null.
     */
    interface View : BaseView<Presenter> {
        /**
         * 开始绑定
         */
        fun jumpBindPage()

        /**
         * 显示图片
         */
        fun showImage(imageUrl: String)

        /**
         * 显示ProductInfo获取失败提示
         */
        fun showGetProductInfoFailToast()

        /**
         * 显示标题
         */
        fun showTitle(title: String)

        /**
         * 显示描述
         */
        fun showDescription(description: String)

        /**
         * 显示默认描述
         */
        fun showDefaultDescription(description: String)

        /**
         * 隐藏描述
         */
        fun hideDescriptionView()

        /**
         * 显示描述
         */
        fun showDescriptionView()

        /**
         * 隐藏默认描述
         */
        fun hideDefaultDescriptionView()

        /**
         * 显示默认描述
         */
        fun showDefaultDescriptionView()

        /**
         * 跳转到引导页
         */
        fun jumpGuidePage()

        /**
         * 显示Loading
         */
        fun showLoading()

        /**
         * 隐藏Loading
         */
        fun hideLoading()

        /**
         * 显示确认取消框
         */
        fun showDialog()

        /**
         * 隐藏确认取消框
         */
        fun dismissDialog()

        /**
         * 隐藏倒计时
         */
        fun hideCountdownView()

        /**
         * 显示倒计时
         */
        fun showCountdownView()

        /**
         * 设置倒计时进度
         */
        fun setCountdownProgress(progress: Int)

        /**
         * 显示信号等级icon
         */
        fun showSignalLevelIcon(imageResId: Int)

        /**
         * 显示信号等级文字
         */
        fun showSignalLevelText(text: String)

        /**
         * 隐藏信号等级tips区域
         */
        fun hideSignalLevelView()

        /**
         * 显示svgImage
         */
        @Throws(MalformedURLException::class, NoSuchAlgorithmException::class)
        fun showSvgaImage(svgaImageUrl: String)

        /**
         * 显示local svgImage
         */
        fun showLocalSvgaImage()

        /**
         * 显示信号等级tips描述
         */
        fun showSignalLevelTipsDescription(description: String)

        /**
         * 隐藏信号等级tips描述view
         */
        fun hideSignalLevelDescriptionView()

        /**
         * 设置信号等级建议icon
         */
        fun setSignalLevelTipsImage(imageResId: Int)

        /**
         * 设置Activity信号等级tips描述文字颜色
         */
        fun setSignalLevelDescriptionTextColor(textColorResId: Int)
        /**
         * 设置信号等级建议描述文字颜色
         */
        fun setSignalLevelTipsDescriptionTextColor(textColorResId: Int)

        /**
         * 跳转到wifi连接界面
         */
        fun jumpWifiConnectPage()

        /**
         * 显示信号等级tips区域
         */
        fun showSignalLevelView()

        /**
         * 显示信号等级描述区域
         */
        fun showSignalLevelDescriptionView()


    }

    /**
     * Discovery and the countdown each come as a start and stop pair. The retry and reset button
     * handlers each have a matching click-trace method in both the GIO-named group and the
     * analytics-named group. Only analyticsPageAppear takes an argument, a nullable referring page
     * id. responseTrace and gioTraceNearBindResult take a code or result string supplied by the
     * caller.
     */
    interface Presenter : BasePresenter {
        /**
         * 开始寻找
         */
        fun startDiscover()

        /**
         * 停止寻找
         */
        fun stopDiscover()

        /**
         * 开启倒计时
         */
        fun startCountDown()

        /**
         * 停止倒计时
         */
        fun stopCountDown()

        /**
         * 处理信号等级显示逻辑
         */
        fun handleQCRSSIStrategy()


        /**
         * 重试
         */
        fun onRetryButtonClick()

        /**
         * 重新配置网络
         */
        fun onResetButtonClick()

        /**
         * 退出界面
         */
        fun finishPage()

        /**
         * 显示信号logo显示情况
         */
        fun responseTrace(recognizeCode: String)


        /**
         * 页面出现的时候 收集GIO上报
         */
        fun gioTracePageAppear()

        /**
         * 页面消失的时候收集GIO上报
         */
        fun gioTracePageDisappear()

        /**
         * 重试按钮的点击统计
         */
        fun gioTraceClickRetry()

        /**
         * 重新配置网络点击统计
         */
        fun gioTraceClickReConfig()

        /**
         * 未找到提示的点击统计
         */
        fun gioTraceAlertNotFind()
        /**
         * 添加设备结果
         */
        fun gioTraceNearBindResult(result: String)

        /**
         * 重试按钮的点击统计（友盟）
         */
        fun analyticsClickRetry()

        /**
         * 重新配置网络点击统计（友盟）
         */
        fun analyticsClickReConfig()


        /**
         * 点击导航栏返回mark（友盟）
         */
        fun analyticsClickNavbarPop()

        /**
         * 未找到提示的点击统计（友盟）
         */
        fun analyticsAlertNotFind()

        /**
         * 页面显示时的mark（友盟）
         */
        fun analyticsPageAppear(referPageId: String?)

        /**
         * 页面消失时的mark（友盟）
         */
        fun analyticsPageDisappear()

    }
}
