package com.galdarix.uhome.uplus.binding.presentation.gateway

import android.text.SpannableStringBuilder

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceRealInfo

class GatewayListContract {

    /**
     * initView is called from the presenter's constructor, before start() calls the show methods.
     */
    interface View : BaseView<Presenter> {
        /**
         * 初始化布局
         */
        fun initView()

        /**
         * 显示有设备布局
         * @param devices List<MainDeviceRealInfo>
         */
        fun showDeviceListView(devices: MutableList<MainDeviceRealInfo>)

        /**
         * 显示无设备布局
         * @param supportGwTip SpannableStringBuilder
         */
        fun showNoDeviceView(supportGwTip: SpannableStringBuilder)

        /**
         * 显示标题
         * @param title String
         */
        fun showTitle(title: String)
    }

    /**
     * analyticsPageAppear must run before analyticsPageDisappear, since the second reports time
     * elapsed since the first.
     */
    interface Presenter : BasePresenter {
        /**
         * 解析选中的设备信息
         * @param gatewayInfo MainDeviceRealInfo
         */
        fun onSelectModel(gatewayInfo: MainDeviceRealInfo)

        /**
         * 页面出现统计
         * @param referPageid String?
         */
        fun analyticsPageAppear(referPageid: String?)

        /**
         * 页面消失统计
         */
        fun analyticsPageDisappear()

        /**
         * 点击型号统计
         * @param model String?
         * @param deviceName String?
         */
        fun analyticsSelectModel(model: String?, deviceName: String?)

        /**
         * 页面导航栏按钮点击统计
         */
        fun analyticsClickNavbarPop()
    }

    /**
     * Invoked by GatewayDeviceAdapter when a gateway row is tapped.
     */
    interface OnGateWayItemClickListener{
        fun onItemClick(gatewayInfo: MainDeviceRealInfo)
    }
}
