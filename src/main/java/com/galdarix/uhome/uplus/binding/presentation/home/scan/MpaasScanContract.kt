/*
 * Defines the contract between the scan screen and its presenter. View covers page jumps, dialogs,
 * toasts, progress, the torch and scan line, and the size and transform of the scan-result hint
 * area. Presenter covers camera permission and preview, the scan lifecycle, decoding album images,
 * toggling the torch, and analytics events. Helpers in this package reach the view through
 * MpaasScanPresenter's view. For example, the QR authorization consumer dismisses the progress
 * dialog before calling jumpQrOauthPage with code 00000 and a router flag taken from the QR code
 * type. ConfigPresenter and ScanServiceListener are separate, smaller contracts.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

import android.app.Activity
import android.graphics.Matrix
import android.net.Uri
import com.alipay.mobile.scansdk.ui.APTextureView
import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.widget.ApertureView

/**
 * Only groups the nested interfaces and declares no members of its own.
 */
interface MpaasScanContract {

    /**
     * Extends BaseView with this contract's Presenter as its type argument, tying each view to
     * this presenter interface.
     */
    interface View : BaseView<Presenter> {

        /**
         * 跳转前拍照返回的Activity
         */
        fun showPhotoPage()

        /**
         * 跳转新版的直连配网推荐页
         */
        fun jumpNewDirectLinkPage()

        /**
         * 跳转新版的直连指南页
         */
        fun jumpNewDirectLinkKeyPage()

        /**
         * 跳转新版直连扫描或者输入产品型号页
         */
        fun jumpNewDirectLinkKeySearchPage()

        /**
         * 跳转BT配纯蓝牙设备扫描页
         */
        fun jumpBtPureSearchPage()

        /**
         * 跳转扫码失败界面
         */
        fun jumpFailurePage()

        /**
         * 跳转绑定界面
         */
        fun jumpBindPage()

        /**
         * 跳转扫码成功界面
         */
        fun jumpSuccessPage()

        /**
         * 跳转至WiFi连接界面
         */
        fun jumpWifiConnectPage()

        /**
         * 跳转至近场绑定引导界面
         */
        fun jumpNearBindGuidePage(discoverInfo: DiscoverInfo)

        /**
         * 跳转至网关列表界面
         */
        fun jumpGatewayListPage()

        /**
         * 跳转至MESH配网
         */
        fun jumpBleMeshSearchPage()

        /**
         * 跳转至断网引导页
         */
        fun jumpNonetScanCodeGuidePage()

        /**
         * 跳转至断网添加设备引导页
         */
        fun jumpNonetErrorDeviceGuidePage()

        /**
         * 跳转引导页
         */
        fun jumpGuidePage()

        /**
         * 跳转设置界面
         */
        fun jumpSettingPage()

        /**
         * 跳转选择网络界面
         */
        fun jumpChooseNetworkPage()

        /**
         * 跳转二维码授权界面
         */
        fun jumpQrOauthPage(
            success: Boolean?,
            code: String,
            errCode: String?,
            isScan: Boolean,
            isRouter: Boolean
        )

        /**
         * 不可联网绑定的对话框
         */
        fun showNolinkBindDialog()

        /**
         * 二维码授权绑定失败提示
         */
        fun showBindFailedToast()

        /**
         * 二维码授绑定数已上限的提示
         */
        fun showBindNumberOverrunToast()

        /**
         * 展示无法识别二维码的对话框
         */
        fun showScanQrCodeUnrecognizableDialog()

        /**
         * 展示常规二维码提示信息
         */
        fun showScanQrCodeToast()

        /**
         * 展示网络故障提示信息
         */
        fun showNetworkErrorToast()

        /**
         * 展示获取设备信息失败的Toast
         */
        fun showProductInfoFailedToast()

        /**
         * 展示二维码识别失败的对话框
         */
        fun showUnacquaintedDialog()

        /**
         * 未加入计划的提示对话框
         */
        fun showNotJoinHaigeekDialog(content: String)

        /**
         * 展示加载中对话框
         */
        fun showLoadingProgressDialog()

        /**
         * 展示生产版本加载中的对话框
         */
        fun showProdProgressDialog()

        /**
         * 关闭对话框
         */
        fun dismissProgressDialog()

        /**
         * 显示手电筒视图
         */
        fun showTorchView(isTorch: Boolean)

        /**
         * 展示无扫描结果的对话框
         */
        fun showNonResultDialog()

        /**
         * 未连接路由器的对话框
         */
        fun showDisconnectRouterDialog()

        /**
         * 未连接网关的对话框
         */
        fun showDisconnectGatewayDialog()

        /**
         * 非支持的设备
         */
        fun showNonsupportDialog()

        /**
         * 非智能设备对话框
         */
        fun showNonIntelDialog()

        /**
         * 扫码登录失败
         */
        fun showQrLoginScanFailDialog()

        /**
         * 获取扫描结果文字提示区域宽
         */
        fun getScanViewWidth(): Int

        /**
         * 获取扫描结果文字提示区域高
         */
        fun getScanViewHeight(): Int

        /**
         * set transform of scan result text
         */
        fun setTransform(matrix: Matrix)

        /**
         * 权限提醒可见
         */
        fun showCameraPermissionNotice()

        /**
         * 权限提醒不可见
         */
        fun hideCameraPermissionNotice()

        /**
         * show scan line
         */
        fun showScanLine()

        /**
         * hide scan line
         */
        fun hideScanLine()

        /**
         * hide top left scan hint text
         */
        fun hideScanHint()

        /**
         * Returns a Boolean state and takes no arguments, so callers can check it before calling
         * showFindQrCodeDialog.
         */
        fun isFindQrCodeDialogShowing(): Boolean

        /**
         * Takes a single isStart flag, so the same method serves both values of that flag.
         */
        fun showFindQrCodeDialog(isStart: Boolean)

        /**
         * bindStatus arrives as a string, not an enum, so the implementing view decides how each
         * value is read, along with count and isBindByProduct.
         */
        fun jumpAlreadyBindPage(bindStatus: String, count: Int, isBindByProduct: Boolean)
    }

    /**
     * Extends BasePresenter; everything below adds scan-specific behaviour on top of that base.
     */
    interface Presenter : BasePresenter {

        /**
         * 打开相册后扫描
         */
        fun scanNativeFile(uri: Uri)

        /**
         * 选择相册二维码图片
         */
        fun selectPhoto(activity: Activity)

        /**
         * 重置扫码状态
         */
        fun resetScanStatus()

        /**
         * Both views are nullable. InitScanModelListener skips setDisplayView when the texture
         * view is null, and it hands the aperture view, null or not, to initScanRect when scanning
         * starts.
         */
        fun initScanModel(apTextureView: APTextureView?, apertureView: ApertureView?)

        /**
         * startScan, stopScan, mPScannerRelease and reStartScan take no arguments. Any order
         * between them is set by the implementation, not by this interface.
         */
        fun startScan()

        fun stopScan()

        fun mPScannerRelease()

        fun reStartScan()

        /**
         * analytics scan result
         */
        fun analyticsScanCode(hcode: String, type: String?, productNo: String?)

        /**
         * Needs an Activity, unlike the scan lifecycle calls above.
         */
        fun toggleTorch(activity: Activity)

        fun setScanStart(scanStart: Boolean)

        /**
         * Receives the screen's visibility as a plain Boolean, so the implementation chooses what
         * to do on each change.
         */
        fun onVisibleChanged(isVisibleToUser: Boolean)

        /**
         * 相机预览
         */
        fun requestCameraPermission(apTextureView: APTextureView?, apertureView: ApertureView?)

        /**
         * The activity is nullable here, unlike toggleTorch and selectPhoto, so implementations
         * must handle a null activity.
         */
        fun onClickCameraPermissionNotice(activity: Activity?)

        /**
         * A separate entry point from stopScan and mPScannerRelease, taking no arguments.
         */
        fun closeCameraAndStopScan()

        /**
         * From here to the end of Presenter, each method takes no arguments and returns nothing,
         * so each reports one event whose meaning comes from its call site.
         */
        fun gioClickFindQrCode()

        fun gioClickFindQrCodeIKown()

        fun gioClickManualSelect()

        fun gioTracePageAppear()

        fun analyticsClickCameraOK()

        fun analyticsClickCameraCancel()

        fun analyticsAlertCamera()

        fun analyticsClickScanPhoto()

        fun analyticsClickScanLamp()
    }

    /**
     * Independent of View and Presenter. It adds only stop to BasePresenter.
     */
    interface ConfigPresenter : BasePresenter {
        fun stop()
    }

    /**
     * A pair of argument-free callbacks. The interface fixes no order between them, so an
     * implementer may receive either one first or repeatedly.
     */
    interface ScanServiceListener {
        fun scanServiceCanStop()
        fun scanServiceCanStart()
    }

}
