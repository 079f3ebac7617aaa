/*
 * Declares the bind home screen's view/presenter contract. The presenter drives the View to show
 * scan states, dialogs and toasts, and to open other pages. The View calls the Presenter for
 * permissions and switches, scanning, binding, and gio and analytics tracking. The two listener
 * interfaces carry category, type, recommend and discovered-item clicks from adapters, with
 * argument types that match the presenter's binding methods.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.AppType
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.CategoryGroup
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.model.RecommendBindInfo
import java.util.LinkedHashMap

/**
 * 概述：绑定页功能实现类的存根类
 **/
interface BindHomeContract {

    /**
     * Binds the view to this contract's Presenter through BaseView's type argument.
     */
    interface View : BaseView<Presenter> {

        /**
         * Takes a java.util.LinkedHashMap, so iterating the string keys follows insertion order,
         * and each key maps to a mutable list of discovered devices.
         */
        fun notifyDeviceListChange(discoveryMap: LinkedHashMap<String, MutableList<DiscoverInfo>>)

        /**
         * The category list is nullable, so implementations must handle a null refresh.
         */
        fun refreshAdatper(categoryGroupList: MutableList<CategoryGroup>?)

        fun initAdapterManager()

        // 展示当前扫描状态--超时
        fun showTimeoutStatus()

        // 展示当前扫描状态--发现设备
        fun showDiscoveredStatus()

        // 展示当前扫描状态--正在扫描
        fun showScaningStatus()

        // 状态--没有权限或开关没打开
        fun showNoPermissionOrSwitchDisableStatus(desc: String, actionText: String)

        // 状态--蓝牙或wifi开关没打开
        fun showBleOrWifiDisableStatus(desc: String)

        // 扫描逻辑-通过权限后，展示当前扫描状态--获取权限和开关后的状态
        fun showAllPermissionAndSwitchEnableStatus()


        fun showLocationBulbDialog()

        fun showDisconnectRouterDialog()

        fun showDisconnectGatewayDialog()

        fun showNolinkBindDialog()

        fun showNoDeviceScannedLink()

        fun jumpStepsPage()

        fun jumpAlreadyBindPage(deviceId: String, amount: Int)

        /**
         * Kotlin does not let overrides restate this null default, so callers that omit info get
         * null from this declaration.
         */
        fun jumpWifiConnectPage(isBatchBind: Boolean, info: DiscoverInfo? = null)

        fun jumpBindPage(info: DiscoverInfo? = null)

        fun jumpSuccessPage()

        fun jumpGatewayListPage()

        fun jumpChooseNetworkPage()

        fun jumpBluetoothSettingsPage()

        fun jumpWiFiSettingsPage()

        /**
         * A call with no arguments resolves here, because the overload above needs isBatchBind.
         */
        fun jumpWifiConnectPage()

        fun jumpLocationSettingsPage()

        fun jumpSearchModelPage()

        fun jumpNearBindGuidePage(info: DiscoverInfo)

        fun jumpBtPureSearchPage()

        fun jumpNonetManualGuidePage()

        fun turnOnBle()

        // 加载数据失败
        fun loadingNetDataFail()

        // 数据库数据为空
        fun dbDataIsEempty()

        fun showDialog()

        fun showProgressDialog()

        fun dismissDialog()

        /**
         * These parameterless hooks carry no message, so any toast or dialog text comes from the
         * implementation.
         */
        fun showBindFailedToast()
        fun showBindNumberOverrunToast()
        fun showNonsupportToast()
        fun showProductInfoFailedToast()
        fun showNonsupportDialog()

        //点击不支持设备或者点击卡片更多关联中的不支持设备跳转搜索蓝牙mesh设备的统一方法
        fun jumpBleMeshSearchPage(info: DiscoverInfo? = null)

        /**
         * Both direct-link entry points default info to null, so a call can open them without a
         * discovered device.
         */
        fun jumpNewDirectLinkCodePage(info: DiscoverInfo? = null)

        fun jumpNewDirectLinkKeyPage(info: DiscoverInfo? = null)

        fun jumpNewDirectLinkKeySearchPage()


        fun stopAnimation()
    }

    /**
     * Extends BasePresenter, which is the type BaseView is parameterised with above.
     */
    interface Presenter : BasePresenter {

        fun getNoDeviceScannedDialogDesc(): String

        fun isSearchingStatus(): Boolean

        fun isDiscoverListStatus(): Boolean

        /**内部初步预处理权限和开关**/
        fun requestPermissionOrTurnOnSwitch()

        // 批量绑定
        fun bindBatchBleDevice()

        /**
         * Takes a DiscoverInfo and an index, the same pair that DiscoverClickListener.onItemClick
         * receives.
         */
        fun bindDevice(discoverInfo: DiscoverInfo, index: Int)

        /**
         * Takes the same RecommendBindInfo type that AdapterClickListener.onRecommendBindClick
         * delivers.
         */
        fun bindRecommendDevice(info: RecommendBindInfo)


        // 点击权限和开关载入等待扫描
        fun search()

        // 停止扫描
        fun stop()

        // 当前是否可见
        fun onVisible(visible: Boolean)

        fun turnOnBleAndWifiSwitch()


        fun gioTracePageAppear()

        //扫一扫
        fun gioClickScanCode()

        //位置开关
        fun gioTraceAlertLocationSwitch()

        fun gioTraceClickLocationSwitchCancel()

        fun gioTraceClickLocationSwitchOK()

        fun loadingDataFromNet()

        /**
         * The referring page id is nullable, so a page appearance can be reported without a source
         * page.
         */
        fun analyticsPageAppear(referPageid: String?)

        fun analyticsPageDisappear()

        fun analyticsClickBindForBatch()//一键绑定

        fun analyticsClickSearchIcon()//手动绑定

        fun analyticsAlertLocationSwitch() //弹出定位弹框

        fun analyticsClickLocationSwitchCancel()//定位弹框--取消

        fun analyticsClickLocationSwitchOK()//定位弹框--确定

        fun gioManualClickSearch()

        fun gioClickManualCategory(categoryName: String)

        /**
         * The gio variant takes both the app type code and the device type, while
         * analyticsClickManualDevtype takes only the device type.
         */
        fun gioClickManualDevtype(apptypeCode: String, deviceType: String)

        fun gioClickRadarHelp()

        fun analyticsClickNavbarPop()

        fun analyticsClickRadarHelp()

        fun analyticsClickManualCategory(categoryName: String)

        fun analyticsClickManualDevtype(deviceType: String)
    }

    /**
     * Click callbacks for the category, type and recommend items.
     */
    interface AdapterClickListener {
        fun onCategoryItemClick(categoryGroup: CategoryGroup)
        fun onTypeItemClick(appType: AppType)
        fun onRecommendBindClick(recommendBindInfo: RecommendBindInfo)
    }

    /**
     * Item clicks carry the item's index together with its DiscoverInfo; onMoreClick takes no
     * arguments.
     */
    interface DiscoverClickListener {
        fun onItemClick(discoverInfo: DiscoverInfo, index: Int)
        fun onMoreClick()
    }
}
