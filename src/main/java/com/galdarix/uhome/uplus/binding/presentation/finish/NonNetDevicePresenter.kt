/*
 * Finish-page presenter for devices without network access. It fills model data on start, then
 * saves on the update action. The save fetches the current family id through a callback, sends a
 * non-net save request with device, room, floor and location, and opens the device detail page on
 * success.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindFamilyInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindFamilyInfoCallback
import com.galdarix.uhome.uplus.binding.bindprotocol.bindFamilyProtocol
import com.galdarix.uhome.uplus.binding.data.appserver.request.Location
import com.galdarix.uhome.uplus.binding.domain.usecase.SaveProductInfoNonNetDevice
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * 保存完成页
 */
class NonNetDevicePresenter(view: FinishContact.View, context: Context):FinishBasePresenter(view,context){

    /**
     * Holds the running save chain so that a repeated update can cancel it.
     */
    private var disposable: Disposable? = null

    /**
     * Uses the base presenter's setup steps in this order, then copies the model and product
     * number from the cached product info.
     */
    override fun start() {
        setActionText()
        setDefaultName()
        initRoomList()
        getCurrentLocation()
        removeTargetDevice()

        bindingInfo.deviceModel = productInfo.model
        bindingInfo.deviceProdNo = productInfo.productNo
        bindingInfo.deviceModelSource = bindingInfo.bindType

    }

    override fun updateDeviceInfo() {
        // The model check and room selection must both pass before anything is sent.
        if (!checkModel())
            return
        if (!isRoomSelected) {
            // toast选择房间信息
            val toastContent = ctx.getString(R.string.bind_finish_toast_choose_room)
            view.showToast(toastContent)
            return
        }

        view.showProgressDialog()

        // Disposes any earlier save chain, so only the newest request reports back.
        disposable?.dispose()
        // Turns the callback-style family lookup into a one-item Observable.
        disposable = Observable.create<String>{
            bindFamilyProtocol.getCurrentFamily(object:BindFamilyInfoCallback {
                override fun callback(familyInfo: BindFamilyInfo) {
                    // A late callback after disposal is ignored rather than emitted.
                    if (it.isDisposed)
                        return
                    // An empty or null family id becomes an error, which ends in the network error
                    // toast below.
                    if (familyInfo.familyId.isNullOrEmpty())
                        it.onError(Exception("familyId isNullOrEmpty"))
                    else {
                        it.onNext( familyInfo.familyId!!)
                        it.onComplete()
                    }
                }
            })
        }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(Function<String, ObservableSource<out SaveProductInfoNonNetDevice.ResponseValue>> {
                // Location fields are null when no location has been obtained.
                val location3 = Location(
                    location?.lng,
                    location?.lat,
                    location?.cityCode
                )
                // A null device id or bind type is sent as an empty string.
                val value = SaveProductInfoNonNetDevice.RequestValue(bindingInfo.deviceId ?:"", bindingInfo.deviceName, bindingInfo.room, bindingInfo.floor, bindingInfo.bindType?:"",
                    it, location3 )
                 SaveProductInfoNonNetDevice().executeUseCase(value)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.dismissProgressDialog()
                jumpDeviceDetailPage(bindingInfo.deviceId, productInfo.typeId)
            },{
                view.dismissProgressDialog()
                view.showNetworkErrorToast()
            })



    }
}
