/*
 * Converts the user's devices into BindDeviceInfo records, each enriched with its owning family's
 * name and floor count, and hands the collected list to the callback once.
 */
package com.galdarix.uhome.uplus.binding.bindclient

import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceListCallback
import com.galdarix.uhome.uplus.binding.bindprotocol.IBindDeviceList
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class BindDeviceListImpl : IBindDeviceList {

    override fun getDeviceList(callback: BindDeviceListCallback) {
        val deviceList = mutableListOf<BindDeviceInfo>()
        // getDeviceList is called at once on the caller's thread when just() is built, so
        // subscribeOn cannot move it; the mapping below runs on the main thread.
        Observable.just(UpUserDomainInjection.provideUserDomain().getUser().getDeviceList(null)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap {
            Observable.fromIterable(it)
        }.subscribe({
            val bindDevice = BindDeviceInfo(it.deviceId())
            bindDevice.deviceName = it.deviceName()
            bindDevice.typeName = it.info.category()
            bindDevice.prodNo = it.prodNo()
            bindDevice.deviceFloorName = it.info.deviceFloorName()
            bindDevice.image = it.info.image1()
            bindDevice.roomName = it.info.roomName()
            val family = UpUserDomainInjection.provideUserDomain().getUser().getFamilyById(it.info.familyId())
            bindDevice.familyName = family?.info?.familyName
            // An unknown family leaves the name null and the floor count at 0.
            bindDevice.floorInfoCount = family?.info?.floorList?.size ?: 0
            deviceList.add(bindDevice)
        }, {
            callback.callback(deviceList)
        }) {
            callback.callback(deviceList)
        }
    }
}
