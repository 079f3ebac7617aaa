/*
 * Declares the View and Presenter pair for the device-binding guide home screen. The presenter
 * owns the flow: it steps through guide pages, runs the discover, bind, self-check and AP-connect
 * progress, and reports analytics events. It asks the view to show dialogs, tabs, progress and
 * button text, and to jump to the next screen. The view calls back into the presenter on user
 * actions, and helpers such as CheckApConnectCountDownTimer call presenter methods of the same
 * names.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.model.DiscoverStage
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo

interface GuideHomeContract {

    /**
     * UI commands only; the view holds no flow state beyond what the presenter pushes through
     * these calls.
     */
    interface View : BaseView<Presenter> {
        fun dismissSelfCheckDialog()
        fun initGuidePage(officialBeans: List<ProductInfo.OfficialBeans>)
        fun showGuideSelfCheckDialogView()
        fun startProgress()
        fun stopProgress()
        fun showProgressView()
        fun hideProgressView()
        fun showActionView()
        fun hideActionView()
        fun setActionText(text: String)
        fun setActionEnabled(isEnabled: Boolean)
        fun jumpScanCodePage()
        fun jumpSecurityPage()
        fun jumpRiscoConfigPage()
        fun jumpFailurePage()
        fun jumpBindPage()
        fun finishPage()
        fun hideGuidePageTabView()
        fun showGuidePageTabView()
        /**
         * Tab count and the selected index come from the presenter; the view only draws them.
         */
        fun initGuidePageTabs(pageCount: Int)
        fun showPageTabSelectView(position: Int)
        fun showStepPage(step: Int)
        fun setGuideTitleText(text: String)
        fun setGuideTipsText(text: String)
        /**
         * The label arrives as an Int and the seconds as a separate String, so the countdown text
         * is assembled on the view side.
         */
        fun setSelfCheckDialogConnectBtnText(text: Int, seconds: String)
        fun setSelfCheckDialogConnectBtnEnabled(isEnabled: Boolean)
        fun setSelfCheckDialogProgressBar(progress: Int)
        fun showScanBottomView()
        /**
         * Callers that omit the argument pass true; an implementation cannot redeclare this
         * default.
         */
        fun hideScanBottomView(setDiscoverStage: Boolean = true)
        fun setScanBottomSubTitle()
        fun setScanBottomDeviceImg()
        fun setScanBottomProgressBar(progress:Int)
        fun showScanDialogWithAPView(ssid:String)
        fun showScanWithoutDeviceDialogView()
        fun showExitBlockDialog()
        fun showWiFiNotConnectedDialog()
        fun showConnectHotPointDialog(isClick:Boolean)
        fun closeConnectHotPointDialog()
        /**
         * These two queries let the presenter decide based on which overlay is currently on
         * screen.
         */
        fun isConnectHotPointDialogShowing():Boolean
        fun isScanBottomViewVisible():Boolean
        fun showSelfCheckDialog()
        fun hideBtnAreaView()
        fun showBtnAreaView()
        fun jumpWiFiConnectPage()
        fun showScanDialogView()
        fun jumpDevScanPage()
        fun jumpBleMeshSearchPage()
        fun jumpBatchBindPage()
        fun setPagerInputEnabled(enable: Boolean)
        fun hideBLEAdvHelp()
        fun showBLEAdvHelp()
        fun jumpBLEAdvHelpPage()

        fun jumpSuccessPage()

        fun showQrOauthExitText()

        fun hideQrOauthExitText()
    }

    interface Presenter : BasePresenter {
        fun setGuideTitleText()
        fun setGuideTipsText()
        fun setActionText()
        /**
         * Called with no argument, it selects tab 0.
         */
        fun selectGuideTab(position: Int = 0)
        fun back(position: Int)
        fun confirm(position: Int)
        fun confirmLastStep()
        fun stopScanBottomProgress()
        fun startScanBottomProgress()
        fun doSuccess()
        fun doFailure()
        fun stopSelfCheckDialogProgress()
        /**
         * The flag picks between the connecting and non-connecting versions of the self-check
         * countdown.
         */
        fun startSelfCheckDialogCountdown(isConnecting: Boolean)
        fun startSelfCheckDialogProgress()
        fun setFinishActionText()
        fun destroy()
        fun checkApConnected(): Boolean
        fun stopScanBleAndSoftApInGuide()
        fun startDiscover()
        fun stopDiscover()
        fun startBind()
        fun stopBind()
        fun setTickActionText()
        fun destroyBind()
        fun gotoBleAndSoftApBindPage()
        /**
         * CheckApConnectCountDownTimer calls this with false when it times out without matching
         * the product SSID.
         */
        fun setConnectingAp(isConnecting:Boolean)
        fun setDiscoverStage(discoverStage: DiscoverStage)
        fun bleAdvHelpClick()
        /**
         * isClick carries the same flag as showConnectHotPointDialog, separating a user-started AP
         * connect from an automatic one.
         */
        fun handleAPConnect(isClick: Boolean)
        fun setDiscoverStageAfterConnectApDialogClose(isClick: Boolean)
        fun cacheDiscoverStageInDiscoverApDialog()

        /**
         * The gio and analytics hooks below only report events. Apart from referPageid and result,
         * they take no data.
         */
        fun gioPageBack()
        fun analyticsPageAppear(referPageid: String)
        fun analyticsPageDisappear()
        fun gioOtherWay()
        fun gioOtherWayFinish()
        fun gioOtherWayContinue()
        fun gioSelfCheckDialogStep1Show()
        fun gioSelfCheckDialogStep1ClickRetry()
        fun gioSelfCheckDialogStep1ClickClose()
        fun gioSelfCheckDialogStep1ClickNext()
        fun gioSelfCheckDialogStep2Show()
        fun gioSelfCheckDialogStep2ClickClose()
        fun gioSelfCheckDialogStep2ClickConnect()
        fun gioSelfCheckDialogStep2ClickRescan()
        fun gioSelfCheckDialogStep2ClickBack()
        fun gioActiveConnectApSuccess()
        fun gioConnectApDisappear()
        fun gioConnectApClickConnect()
        fun gioConnectApEnterPage()
        /**
         * CheckApConnectCountDownTimer passes "1" when the SSID matched and "0" when it did not.
         */
        fun gioConnectApConnectResult(result: String)
        fun analyticsClickGuideBtn()
        fun analyticsDialogAppear()
        fun analyticsDialogDisappear()
        fun analyticsClickNavbarPop()
        fun analyticsClickComplete()
        fun gioNextStep()
        fun gioPageAppear()
        fun gioPageDisappear()
        fun gioDiscoverApDialogShow()
    }
}
