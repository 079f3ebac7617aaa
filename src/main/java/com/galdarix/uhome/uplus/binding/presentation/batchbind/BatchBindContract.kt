/*
 * Defines the two sides of the batch-bind screen. The Presenter receives lifecycle events,
 * analytics events and the stop request. The View, implemented by BatchBindActivity, receives the
 * list data, counts, the device image and the navigation targets.
 */
package com.galdarix.uhome.uplus.binding.presentation.batchbind

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.model.MultipleInfo
import java.util.concurrent.ConcurrentHashMap

class BatchBindContract {

    /**
     * 流程协议
     */
    interface Presenter : BasePresenter {
        /**
         * 导航条返回事件埋点
         */
        fun analyticsClickNavbarPop()

        /**
         * 批量绑定完成页-点击完成按钮事件埋点
         */
        fun analyticsClickOk()


        /**
         * 设备配网切换页面时的代码
         * @param referPageId 用户行为路径
         */
        fun analyticsPageAppear(referPageId: String?)

        /**
         * 设备配网切换页面时的代码
         */
        fun analyticsPageDisappear()

        /**
         * 停止批量绑定
         */
        fun stopBatchBind()

        /**
         * activity复用
         */
        fun onRestart()

        /**
         * onStop
         */
        fun onStop()

        /**
         * BatchBindActivity calls this from its onDestroy, after clearing both animations.
         */
        fun onDestroy()
    }

    /**
     * Gets setPresenter from BaseView, which is how the presenter registers itself with the
     * activity.
     */
    interface View : BaseView<Presenter> {

        fun initView()

        fun jumpSingleSuccessPage()

        fun jumpMultipleSuccessPage()

        /**
         * 展示批量绑定列表
         */
        fun showBatchBindList(multipleInfoMap: ConcurrentHashMap<String, List<MultipleInfo>>, appTypeNameList: List<String>)

        /**
         * The count comes already formatted as a string, and the view shows it exactly as given.
         */
        fun refreshListCount(count: String)

        /**
         * Takes the same two parameters as showBatchBindList but only refills the existing
         * adapter, so it must come after showBatchBindList.
         */
        fun refreshRecyclerView(multipleInfoMap: ConcurrentHashMap<String, List<MultipleInfo>>, appTypeNameList: List<String>)

        fun jumpFailurePage()

        fun showBigDeviceImage(imageUrl: String?)
    }
}
