/*
 * Defines the contract between the binding finish screen and its presenters. Presenter receives
 * user actions on model, name, room and scene choices together with analytics events, while View
 * exposes rendering, dialogs, toasts and navigation. The finish presenters in this package drive
 * the screen only through View calls such as showName, showActionText, showSnackBarView and
 * dismissProgressDialog.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.model.RoomInfo
import com.galdarix.uhome.uplus.binding.domain.model.SceneInfo

interface FinishContact {

    interface Presenter : BasePresenter{

        fun updateModel()

        /*跳转设置名称页面*/
        fun updateName()
        /*绑定成功后点击激活名称*/
        fun setName(deviceName:String)

        /*点击去看看时的时候发送的广播通知统一调用*/
        fun updateDeviceInfo()

        fun setRoomSelected()

        /**
         * Despite the name, BoShengMusicPresenter implements this by calling showSnackBarView, so
         * implementations decide what the snackbar does.
         */
        fun isSnakeBarHidden()

        fun checkDeviceName(deviceName: String)

        fun cacheFloorAndRoom(roomInfo: RoomInfo)

        fun jumpSceneDetailPageForResult(sceneInfo: SceneInfo)

        fun enableScene(sceneInfo: SceneInfo)

        /**
         * Takes the floor and room names that AddRoomPresenter passes to finishSelf after a room
         * is created.
         */
        fun refreshFamilyInfo(floorName: String, roomName: String)

        fun analyticsClickModel()

        fun analyticsClickName()

        fun analyticsClickView()

        fun analyticsClickRoom(roomName: String)

        fun analyticsPageAppear(referPageid: String?)

        fun analyticsPageDisappear()

        fun gioPageAppear(gioReferPageUrl: String?)

        fun gioClickRename()

        fun batchBatchClickView()
    }

    /**
     * Rendering and navigation callbacks; presenters reach the screen only through these methods.
     */
    interface View :BaseView<Presenter>{

        /*显示批量添加*/
        fun showBatchBind()

        /*跳转到批量添加界面*/
        fun jumpBatchBind()

        /*各个子类实现展示逻辑*/
        fun showSnackBarView()

        /**
         * Paired with dismissProgressDialog, which BoShengMusicPresenter calls once the device
         * list refresh returns.
         */
        fun showProgressDialog()

        fun dismissProgressDialog()

        /*显示底部ActionText*/
        fun showActionText(actionText:String)
        /*Toast显示异常情况*/
        fun showToast(message:String)
        /*跳转型号页面*/
        fun jumpModelPage(typeId: String, deviceId: String, referPageId: String)
        /*显示场景列表*/
        fun showSence(sceneInfoList: List<SceneInfo>)
        /*显示设备名称*/
        fun showName(name:String)
        /*各个子类实现展示逻辑*/
        fun showModel(model:String)

        fun showNetworkErrorToast()

        fun showSaveFailedToast()

        /*显示型号校验失败文案*/
        fun showModelVerificationView()

        /*隐藏型号校验框*/
        fun showNoProInfoView()

        /*显示设备名称错误文案*/
        fun showCheckNameFailMessage(message: String)

        /*显示房间列表*/
        fun showRoomList(roomInfoList: List<RoomInfo>)

        /*更新房间列表*/
        fun roomAdapterNotifyDataSetChanged()

        /*更新场景列表*/
        fun scenesAdapterNotifyDataSetChanged()

        /**
         * Takes the hosting FinishActivity, so the room dialog is built against that concrete
         * screen.
         */
        fun showAllRoomDialog(activity: FinishActivity)

        fun dismissAllRoomDialog()

        fun handleRoomClick(room: RoomInfo)

        fun setSelectedItem(roomInfo: RoomInfo)

        fun hideScene()

        fun showDeviceEditDialog()

        fun dismissDeviceEditDialog()

        /**
         * Opens the add-room screen; referPageId identifies the calling page.
         */
        fun jumpAddRoomPage(referPageId: String)

        fun showSubtitleView(text: String, typeName: String)
    }

}
