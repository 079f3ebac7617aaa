/*
 * Sets out how the add-room screen and its presenter talk to each other. View lists what the
 * presenter can drive on the screen, and Presenter takes the user's actions. AdapterClickListener
 * carries taps from the recommended rooms list.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

interface AddRoomContract {
    interface View : BaseView<Presenter?> {
        fun showLoading()
        fun hideLoading()
        fun showError(error: String)
        fun showToast(message: String)
        fun finishSelf(floorName: String, roomName: String)
        fun setExistingFloors(floorString: String)
        fun updateFloor(index: String)
    }

    interface Presenter : BasePresenter {
        fun saveRoom(roomName: String)
        fun cacheRoomType(type: String)
        /**
         * The floor index is a String, and the activity passes an empty string when the user
         * declines the picker.
         */
        fun cacheFloor(floorIndex: String)
        fun selectFloor()
    }

    interface AdapterClickListener {
        fun onRoomItemClick(name: String)
    }
}
