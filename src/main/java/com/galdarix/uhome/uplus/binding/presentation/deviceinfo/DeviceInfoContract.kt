/*
 * Defines the two-way contract for the device-info screen. Presenters drive the screen through
 * View: showing sections, dialogs and toasts, refreshing the room list, and navigating away. The
 * view forwards user actions, edits and analytics events through Presenter. The two are linked
 * through BaseView's setPresenter, which DeviceInfoPresenter calls.
 */
package com.galdarix.uhome.uplus.binding.presentation.deviceinfo

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.model.RoomInfo

interface DeviceInfoContract {

    interface View : BaseView<Presenter> {

        fun showNoProInfoView()

        fun showProInfoLoadingView()

        fun setSelectedItem(roomInfo: RoomInfo)

        fun showName(name: String)

        fun showModel(model: String)

        fun showRoomList(roomInfoList: List<RoomInfo>)

        /**
         * BleMeshDeviceInfoPresenter calls this on start together with showDeleteDeviceView.
         */
        fun showFindDeviceView()

        fun showDeleteDeviceView()

        fun showProgressDialog()

        /**
         * The BLE Mesh presenter calls this before showing either the find result dialog or the
         * find failure toast.
         */
        fun dismissProgressDialog()

        fun showFindDeviceSuccessDialog()

        fun showDeviceEditDialog()

        fun showToast(message: String)

        fun showFindDeviceFailToast()

        fun showCheckNameFailMessage(message: String)

        fun showSaveFailedToast()

        fun showNetworkErrorToast()

        fun roomAdapterNotifyDataSetChanged()

        fun dismissDeviceEditDialog()

        fun showDeleteLastDeviceDialog()

        fun jumpModelPage(typeId: String, deviceId: String, referPageId: String)

        fun jumpAddRoomPage(referPageId: String)

        fun jumpPreviousPage()

        fun handleRoomClick(roomInfo: RoomInfo)

    }

    interface Presenter : BasePresenter {

        /**
         * Declared here alongside BasePresenter's start, which the subtype presenters override and
         * call super on.
         */
        fun destroy()

        fun clickDeleteDevice()

        fun clickDeleteLastDevice()

        fun findDevice()

        fun checkDeviceName(deviceName: String)

        fun updateDeviceInfo()

        fun updateName()

        fun updateModel()

        fun setName(deviceName: String)

        fun cacheFloorAndRoom(roomInfo: RoomInfo)

        fun setRoomSelected()

        fun refreshFamilyInfo(floorName: String, roomName: String)

        fun gioClickRename()

        fun analyticsClickName()

        fun analyticsClickModel()

        fun analyticsClickFind()

        fun analyticsAlertFind()

        fun analyticsClickFindOk()

        fun analyticsClickRoom(roomName: String)

        fun analyticsClickNavbarPop()

        fun analyticsPageAppear(referPageId: String?)

        fun analyticsPageDisappear()
    }

}
