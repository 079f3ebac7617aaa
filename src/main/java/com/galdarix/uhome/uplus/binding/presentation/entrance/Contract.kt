/*
 * Declares the view and presenter contracts for the binding entrance screens as nested interfaces
 * of one class. EntranceView lists every dialog, toast and navigation call a presenter may make,
 * and ConfigurationActivity implements it once for all screens. Most screen-specific views extend
 * it with a few more calls. Every presenter here except TracePresenter descends from
 * ConfigPresenter, and ProdPresenter adds the callbacks for the outcome of a product lookup. A
 * view receives its presenter as a ConfigPresenter through setPresenter and casts it to the
 * matching type, as DeviceEntranceActivity does.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo

/**
 * Silences the compiler's unused warnings for this class and its members.
 */
@Suppress("unused")
class Contract {
    /**
     * Typed to ConfigPresenter so one base view serves every presenter below; subclasses narrow
     * the type by casting in setPresenter.
     */
    interface EntranceView : BaseView<ConfigPresenter> {
        /**
         * 显示加载进度条的dialog
         */
        fun showLoadingProgressDialog()

        /**
         * 去除加载进度条的dialog
         */
        fun dismissProgressDialog()

        /**
         * 显示不支持配网dialog
         */
        fun showNonsupportDialog()

        /**
         * 显示云云配网dialog
         */
        fun showNolinkBindDialog()

        /**
         * 显示断开路由器dialog
         */
        fun showDisconnectRouterDialog()

        /**
         * 显示断开网关dialog
         */
        fun showDisconnectGatewayDialog()

        /**
         * 显示获取产品信息失败toast
         */
        fun showProductInfoFailedToast()

        /**
         * 显示绑定失败toast
         */
        fun showBindFailedToast()

        /**
         * 绑定数目超出上限
         */
        fun showBindNumberOverrunToast()

        /**
         * 显示获取产品相关信息的dialog
         */
        fun showProdProgressDialog()

        /**
         * 网络不可用提示
         */
        fun showNetworkErrorToast()

        /**
         * 跳转选择网络连接方式
         */
        fun jumpChooseNetworkPage()

        /**
         * 跳转配置引导页
         */
        fun jumpGuidePage()

        /**
         * 跳转绑定页
         */
        fun jumpBindPage()

        /**
         * 跳转蓝牙搜索页
         */
        fun jumpBtPureSearchPage()

        /**
         * 跳转网关列表页
         */
        fun jumpGatewayListPage()

        /**
         * 跳转搜索直连码页
         */
        fun jumpNewDirectLinkPage()

        /**
         * 跳转输入直连码页
         */
        fun jumpNewDirectLinkKeyPage()

        /**
         * 跳转输入直连码搜索页
         */
        fun jumpNewDirectLinkKeySearchPage()

        /**
         * 跳转成功页
         */
        fun jumpSuccessPage()

        /**
         * 退出
         */
        fun finishPage()

        /**
         * 跳转手机连接Wifi页面
         */
        fun jumpWifiConnectPage()

        /**
         * 跳转Mesh搜索页面
         */
        fun jumpBleMeshSearchPage()

        /**
         * 跳转附近设备配网引导页面
         */
        fun jumpNearBindGuidePage(info: DiscoverInfo)
    }

    /**
     * 保证 EntranceActivity正常退出
     */
    interface ConfigPresenter : BasePresenter {
        /**
         * DeviceEntranceActivity calls this both in onDestroy and before replacing its presenter
         * in onNewIntent.
         */
        fun stop()
    }

    /**
     * Adds nothing to ProdPresenter; the separate name gives DeviceEntranceActivity a type of its
     * own to cast to.
     */
    interface DeviceEntrancePresenter : ProdPresenter
    interface DeviceEntranceView : EntranceView {
        /**
         * 显示绑定失败Toast
         */
        fun showDeviceBindFailedToast()
    }

    /**
     * deviceId defaults to null, so callers may omit it; implementations inherit that default and
     * cannot redeclare it.
     */
    interface NfcRelevanceBasePresenter : ConfigPresenter {
        /**
         * 关联设备
         */
        fun relevanceDevice(deviceId:String? = null)
    }
    interface NfcRelevancePresenter : NfcRelevanceBasePresenter
    /**
     * Shared base for the relevance and touch views, holding the two toasts both flows use.
     */
    interface NFCRelevanceBaseView  : EntranceView {
        /**
         * 显示设备未绑定提示Toast
         */
        fun showDeviceUnbindToast()

        /**
         * 显示关联设备请求失败Toast
         */
        fun showRelevanceDeviceErrorToast()
    }
    /**
     * Adds page refresh and button disabling on top of the shared relevance toasts.
     */
    interface NFCRelevanceView : NFCRelevanceBaseView {
        /**
         * 刷新关联设备页面
         *
         * @param nfcRelevanceDeviceInfo
         */
        fun refreshNfcRelevancePage(nfcRelevanceDeviceInfo: NfcRelevanceDeviceInfo)

        /**
         * 设置控制按钮为不可点击
         */
        fun showRelevanceButtonUnEnable()
    }

    /**
     * A touch presenter offers both bindDevice and the inherited relevanceDevice.
     */
    interface NfcTouchPresenter : NfcRelevanceBasePresenter{
        fun bindDevice()
    }
    interface NFCTouchView : NFCRelevanceBaseView {
        /**
         * 跳转到关联设备页面
         */
        fun jumpToNfcRelevancePage()
    }

    /**
     * Not part of the ConfigPresenter hierarchy, so a presenter must list it separately to provide
     * getDmth.
     */
    interface TracePresenter {
        fun getDmth(): String
    }

    /**
     * confirm is separate from the inherited onConfirm callback; both take a ProductInfo, the same
     * type the view's showConfirmDialog receives.
     */
    interface NfcEntrancePresenter : ProdPresenter {
        fun confirm(productInfo: ProductInfo)
    }

    interface NfcEntranceView : EntranceView {
        /**
         * 显示详情确认Dialog
         *
         * @param productInfo 产品信息
         */
        fun showConfirmDialog(productInfo: ProductInfo)

        /**
         * 显示套餐详情获取失败
         */
        fun showProdFailureToast()

        /**
         *显示套餐非法toast
         */
        fun showProdIllegalToast()

        /**
         * 跳转到NFC触碰页面
         */
        fun jumpToNfcTouchPage()

    }


    /**
     * Callbacks for the three outcomes of a product info lookup: found, failed with an error, or
     * no result.
     */
    interface ProdPresenter : ConfigPresenter {
        /**
         * 产品信息获取成功
         *
         * @param productInfo 产品信息
         */
        fun onConfirm(productInfo: ProductInfo)

        /**
         * 产品信息获取失败
         *
         * @param throwable
         */
        fun onFailure(throwable: Throwable)

        /**
         * 产品信息不存在
         */
        fun onNonResult()
    }
    /**
     * Adds a callback for a failed cloud binding on top of the product lookup callbacks.
     */
    interface ProdByCodePresenter : ProdPresenter {
        /**
         * 云云绑定失败回调
         *
         * @param throwable 错误
         */
        fun onNonetDeviceBindFailure(throwable: Throwable)
    }
    interface ScanCodeEntrancePresenter : ProdPresenter
    /**
     * jumpAlreadyBindPage carries the remaining cloud binding count as amount, and whether the BID
     * was obtained from a product code.
     */
    interface ScanCodeEntranceView : EntranceView {
        /**
         * 跳转到绑定成功前置页
         *
         * @param deviceId             设备Id
         * @param amount               云云绑定剩余绑定数目
         * @param isBindForProductCode 是否是根据productCode获取BID
         */
        fun jumpAlreadyBindPage(deviceId: String, amount: Int, isBindForProductCode: Boolean)

        /**
         * 跳转到绑定失败页
         */
        fun jumpFailurePage()

        /**
         * 跳转到网络不可用扫码引导页
         */
        fun jumpNonetScanCodeGuidePage()

        /**
         * 跳转到网络不可用失败页
         */
        fun jumpNonetErrorDeviceGuidePage()

        /**
         * 显示非法结果Dialog提示
         */
        fun showNonResultDialog()

        /**
         * 显示未加入海格Dialog提示
         */
        fun showNotJoinHaigeekDialog(content: String)
    }

    /**
     * Neither notify contract adds members; they exist as distinct types for the notify screen.
     */
    interface NotifyEntrancePresenter : ProdPresenter
    interface NotifyEntranceView : EntranceView
}
