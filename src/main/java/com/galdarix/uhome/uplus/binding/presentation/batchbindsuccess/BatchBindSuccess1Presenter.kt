/*
 * Presenter for the first success page after several devices are bound at once. It takes the
 * binding cache's cellular list, gives each device a default name, room and floor, then saves the
 * unsaved devices under the current family and refreshes the user's device list before opening the
 * second success page. The constructor registers with the view and copies the known user devices
 * into a map that the naming step checks for clashes. `start()` must run before
 * `updateDeviceInfo()`, or `multipleList` stays empty and no devices are sent. It also sends page
 * analytics; `timeInterval` links the appear and disappear events.
 */
package com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess

import android.content.Context

import com.galdarix.uhome.upbase.callback.UpBaseCallback
import com.galdarix.uhome.uplus.binding.Floor
import com.galdarix.uhome.uplus.binding.bindprotocol.BindFamilyInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindFamilyInfoCallback
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.bindprotocol.getBindFamilyProtocol
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.MultipleInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDefaultRoom
import com.galdarix.uhome.uplus.binding.domain.usecase.SaveProductInfoList
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.entity.Device

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

class BatchBindSuccess1Presenter(val context: Context, val view: BatchBindSuccess1Contract.View) : BatchBindSuccess1Contract.Presenter {

    /**
     * Holds the time in milliseconds when `analyticsPageAppear` last ran; `analyticsPageDisappear`
     * subtracts it to get how long the page was shown.
     */
    private var timeInterval: Long = 0

    private val productInfo = DeviceBindDataCache.getInstance().productInfo

    private val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo

    /**
     * After `start()` this is the same list object as `bindingInfo.cellularList`, so the defaults
     * written to its items also show up in the cache.
     */
    private var multipleList: List<MultipleInfo> = ArrayList()

    // deviceId -> deviceName of devices already known, used to avoid duplicate names
    private val userDevTempMap: MutableMap<String, String> = LinkedHashMap()

    /**
     * Copies the cached user devices into `userDevTempMap` once, at construction; a device with no
     * name is stored as an empty string, and one with no ID is skipped.
     */
    init {
        view.setPresenter(this)
        val userDeviceList = DeviceBindDataCache.getInstance().userDeviceList
        if (!userDeviceList.isNullOrEmpty()) {
            userDeviceList.forEach {
                val deviceId = it.deviceId
                if (deviceId != null) {
                    userDevTempMap[deviceId] = it.deviceName ?: ""
                }
            }
        }
    }

    /**
     * Does nothing when the cellular list is null or empty, so no defaults are set and the view is
     * not refreshed.
     */
    override fun start() {
        val cellularList = bindingInfo.cellularList
        if (!cellularList.isNullOrEmpty()) {
            multipleList = cellularList
            setDefaultValue()
        }
    }

    override fun updateDeviceInfo() {
        view.showProgressDialog()

        // Emits the current family ID once, and an empty string if it has none; it never
        // completes, so the chain ends only through the later steps.
        Observable.create<String> {
            getBindFamilyProtocol().getCurrentFamily(object : BindFamilyInfoCallback {
                override fun callback(familyInfo: BindFamilyInfo) {
                    it.onNext(familyInfo.familyId ?: "")
                }
            })
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap<SaveProductInfoList.SaveProductInfoListResponseValue> {
                    val requestValue = SaveProductInfoList.RequestValue()
                    requestValue.familyId = it
                    // The check ignores case; for any other bind type `devType` keeps the value
                    // set by `RequestValue`.
                    if ("gatewayLink".equals(productInfo.bindType, true)) {
                        requestValue.devType = 2
                    }
                    // only devices not saved yet are sent
                    val devices = ArrayList<SaveProductInfoList.RequestValue.DeviceInfo>()
                    multipleList.forEach { multipleInfo ->
                        if (!multipleInfo.isSaveSuccessful) {
                            val deviceInfo = requestValue.DeviceInfo()
                            deviceInfo.deviceId = multipleInfo.deviceId
                            deviceInfo.name = multipleInfo.deviceName
                            deviceInfo.room = multipleInfo.defaultRoom
                            deviceInfo.floorOrderId = multipleInfo.floor
                            devices.add(deviceInfo)
                        }
                    }
                    requestValue.devices = devices
                    SaveProductInfoList().executeUseCase(requestValue)
                }
                .flatMap { refreshUserDeviceList() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissProgressDialog()
                    view.jumpBindSuccess2Page()
                }, { throwable ->
                    Log.logger().debug("BindingDevice MultipleBindSuccess1 refreshUserDeviceList error=" + throwable.message)
                    view.dismissProgressDialog()
                    view.jumpBindSuccess2Page()
                })
    }

    /**
     * Fails when no user is logged in or the refresh reports failure, using the error code as the
     * message; on success it emits one `Unit` and completes.
     */
    private fun refreshUserDeviceList(): Observable<Unit> {
        return Observable.create<Unit> {
            val userDomain = UpUserDomainInjection.provideUserDomain()
            if (userDomain.user == null) {
                it.onError(Exception("user = null"))
            } else {
                userDomain.user.refreshDeviceList(UpBaseCallback<List<Device>> { deviceListResult ->
                    if (deviceListResult.isSuccessful) {
                        it.onNext(Unit)
                        it.onComplete()
                    } else {
                        it.onError(Exception(deviceListResult.errorCode.toString()))
                    }
                })
            }
        }
    }

    /**
     * Each device is handled on the io thread, and the room lookups are merged. `refreshView` runs
     * once for each room emitted, not once in total. The first error stops the rest and is only
     * logged.
     */
    private fun setDefaultValue() {
        Observable.just(multipleList)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap { Observable.fromIterable(it) }
                .flatMap<String> { multipleInfo ->
                    val defaultRoom = setDefaultRoom(multipleInfo)
                    // `setDefaultRoom` was called on the line above and has already read
                    // `deviceName`, so the room lookup uses the name from before this step renames
                    // the device.
                    setDefaultName(multipleInfo)
                    setDefaultFloor(multipleInfo)
                    defaultRoom
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.refreshView()
                }, { throwable ->
                    Log.logger().debug("BindingDevice BatchBindSuccess1Presenter setDefaultValue error=" + throwable.message)
                })
    }

    /**
     * A non-blank `uSDKDeviceName` always wins. Otherwise, if the device ID is already in the map,
     * that device's name is reused. If not, a number is appended until the name is free. Example:
     * base name "AC" while "AC" and "AC2" belong to other IDs; index 1 tries "AC" (taken), index 2
     * tries "AC2" (taken), index 3 tries "AC3" (free), which is assigned.
     */
    private fun setDefaultName(multipleInfo: MultipleInfo) {
        if (!multipleInfo.uSDKDeviceName.isNullOrBlank()) {
            multipleInfo.deviceName = multipleInfo.uSDKDeviceName
            return
        }
        var index = 1
        var hasSaveName = false
        // append an increasing number to the name until it no longer clashes with a known device
        while (!hasSaveName) {
            val newDeviceId = multipleInfo.deviceId
            var newDeviceName = multipleInfo.deviceName
            if (index != 1) {
                newDeviceName += index
            }
            var isNameTaken = false
            for ((t, u) in userDevTempMap) {
                if (t == newDeviceId) {
                    multipleInfo.deviceName = u
                    Log.logger().debug("BindingDevice BatchBindSuccess1Presenter is same deviceId = {} deviceName = {}", t, u)
                    hasSaveName = true
                    isNameTaken = true
                    break
                } else if (newDeviceName == u) {
                    isNameTaken = true
                    break
                }
            }
            if (!isNameTaken) {
                multipleInfo.deviceName = newDeviceName
                // Recording the chosen name stops later devices in the same batch from getting the
                // same name.
                userDevTempMap[newDeviceId] = newDeviceName ?: ""
                Log.logger().debug("BindingDevice BatchBindSuccess1Presenter multipleInfo.deviceName = {}", newDeviceName)
                hasSaveName = true
            }
            index++
        }
    }

    private fun setDefaultFloor(cellularListInfo: MultipleInfo) {
        // Every device starts on the first floor, whatever its name or room.
        cellularListInfo.floor = Floor.FLOOR1.index
    }

    private fun setDefaultRoom(cellularListInfo: MultipleInfo): Observable<String> {
        return GetDefaultRoom().executeUseCase(cellularListInfo.deviceName
        ).filter {
            cellularListInfo.defaultRoom = it
            cellularListInfo.recommendedRoom = it
            return@filter true
        }
    }

    /**
     * 打点统计=====================================================================================
     */
    override fun analyticsPageAppear(referPageId: String?) {
        // Only the first device's ID is reported as `devid`, even when several were bound.
        val hashMap = HashMap<String, String>()
        hashMap["referPageid"] = referPageId ?: ""
        hashMap["pageid"] = BindPageAttribute.PAGE_MULTIPY_BINDINGSUCCESSPAGE1.pageId
        val cellularList = bindingInfo.cellularList
        if (!cellularList.isNullOrEmpty()) {
            hashMap["devid"] = cellularList[0].deviceId
        }
        hashMap["devtype"] = productInfo.appTypeName ?: ""
        hashMap["prodno"] = productInfo.productNo ?: ""
        hashMap["traceid"] = TraceTool.getTraceId()
        hashMap["eventCategory"] = "bindSuccessStepOne"
        AnalyticsTool.onPageEvent(context, "page_appear", "", hashMap)
        // Set last, so the disappear event measures the time from after this event was sent.
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val hashMap = HashMap<String, String>()
        val exitTime = System.currentTimeMillis()

        hashMap["pageid"] = BindPageAttribute.PAGE_MULTIPY_BINDINGSUCCESSPAGE1.pageId
        val cellularList = bindingInfo.cellularList
        if (!cellularList.isNullOrEmpty()) {
            hashMap["devid"] = cellularList[0].deviceId
        }
        hashMap["devtype"] = productInfo.appTypeName ?: ""
        hashMap["prodno"] = productInfo.productNo ?: ""
        // Shown duration in milliseconds since the last appear event.
        hashMap["timeInterval"] = (exitTime - timeInterval).toString()
        hashMap["traceid"] = TraceTool.getTraceId()
        hashMap["eventCategory"] = "bindSuccessStepOne"
        AnalyticsTool.onPageEvent(context, "page_disappear", "", hashMap)
    }

    override fun analyticsClickNext() {
        val hashMap = HashMap<String, String>()
        hashMap["pageid"] = BindPageAttribute.PAGE_MULTIPY_BINDINGSUCCESSPAGE1.pageId
        hashMap["traceid"] = TraceTool.getTraceId()
        hashMap["eventCategory"] = "bindSuccessStepOne"
        AnalyticsTool.onClickEvent(context, "click_Next", "下一步", hashMap)
    }

    override fun analyticsClickSetting(position: Int) {
        val hashMap = HashMap<String, String>()
        hashMap["pageid"] = BindPageAttribute.PAGE_MULTIPY_BINDINGSUCCESSPAGE1.pageId
        hashMap["traceid"] = TraceTool.getTraceId()
        val cellularList = bindingInfo.cellularList
        // A position outside the list leaves out `devid` rather than throwing.
        if (position in 0 until cellularList.size) {
            hashMap["devid"] = cellularList[position].deviceId
        }
        hashMap["eventCategory"] = "bindSuccessStepOne"
        AnalyticsTool.onClickEvent(context, "click_SetInfor", "设置", hashMap)

    }
}
