/*
 * Adjusts the base finish presenter in three ways: the bottom action uses the bind_finish_view
 * text, isSnakeBarHidden shows the snackbar view, and the device-detail step only refreshes data
 * and notifies. That step refreshes the user's device list, then dismisses the progress dialog,
 * destroys the bind lifecycle manager and sends the bind-success broadcast, without opening a page
 * itself.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context

import com.galdarix.uhome.upbase.callback.UpBaseCallback
import com.galdarix.uhome.upbase.callback.UpBaseResult
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.entity.Device

class BoShengMusicPresenter (view: FinishContact.View,ctx:Context):FinishBasePresenter(view,ctx){

    override fun setActionText() {
        view.showActionText(ctx.getString(R.string.bind_finish_view))
    }

    override fun isSnakeBarHidden() {
        view.showSnackBarView()
    }

    override fun jumpDeviceDetailPage(deviceId: String?, typeId: String?) {
        UpUserDomainInjection.provideUserDomain().getUser().refreshDeviceList(object : UpBaseCallback<MutableList<Device>> {
            override fun onResult(result: UpBaseResult<MutableList<Device>>) {
                view.dismissProgressDialog()
                // The refresh result is never inspected, so these steps run whether or not the
                // refresh succeeded.
                BindLifecycleManager.manager.destroy()
                sendBindSuccessBroadcast(typeId,deviceId)
            }
        })
    }

}
