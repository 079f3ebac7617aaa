/*
 * Runs the screen shown after a device is bound. On start it fills the view with a subtitle,
 * action text, a default device name, a floor-ordered room list with a preselected room, the
 * current location and model details from the BindSuccessShare use case. Device data lives in the
 * shared bindingInfo and productInfo taken from DeviceBindDataCache: room choice, renaming and the
 * model lookup write into them, and the final save reads from them. Most remote work follows one
 * pattern: turn the current-family callback into an Observable, run a use case on an io thread,
 * then update the view on the main thread. Saving requires a model and an explicit room selection;
 * success opens the device detail page, tears down the bind lifecycle and broadcasts the result
 * locally. Scene lists are fetched per room and cached in sceneMap, so enabling a scene also
 * updates the cached entry.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amap.api.location.AMapLocationClient
import com.galdarix.uhome.upbase.callback.UpBaseCallback
import com.galdarix.uhome.upbase.callback.UpBaseResult
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher
import com.galdarix.uhome.uplus.binding.Floor
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceListCallback
import com.galdarix.uhome.uplus.binding.bindprotocol.BindFamilyInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindFamilyInfoCallback
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.bindprotocol.bindDeviceProtocol
import com.galdarix.uhome.uplus.binding.bindprotocol.bindFamilyProtocol
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceRealInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.RoomInfo
import com.galdarix.uhome.uplus.binding.domain.model.SceneInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindSuccessSave
import com.galdarix.uhome.uplus.binding.domain.usecase.BindSuccessShare
import com.galdarix.uhome.uplus.binding.domain.usecase.EnableScene
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDefaultRoom
import com.galdarix.uhome.uplus.binding.domain.usecase.ModifyName
import com.galdarix.uhome.uplus.binding.domain.usecase.ModifyNameException
import com.galdarix.uhome.uplus.binding.domain.usecase.QuerySceneByDeviceIds
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.uplocation.LocationInjection
import com.galdarix.uhome.uplus.uplocation.domain.model.Location
import com.galdarix.uhome.uplus.uplocation.domain.usecase.GetLocationInfo
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst
import com.galdarix.uhome.vdn.PageResultListener
import com.galdarix.uhome.vdn.VirtualDomain
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Presenter 基类定义
 */
open class FinishBasePresenter(view: FinishContact.View, ctx: Context) : FinishContact.Presenter {

    companion object {
        /**
         * Passed as the amount string to the "use immediately" click trace whenever the save
         * button is pressed.
         */
        private const val BIND_AMOUNT = "1"
        /**
         * Names longer than 20 characters, as counted by String.length, are rejected locally
         * before any server check.
         */
        private const val MAX_NAME_LENGTH = 20
        /**
         * String.format in jumpSceneDetailPageForResult fills the first %s with the scene's
         * templateId and the second with bindingInfo.deviceId.
         */
        private const val URL_SCENE =
            "mpaas://scene?needAuthLogin=1&scene_id=%s&testdata=false&channelName=0&deviceId=%s&from=bind#templatedetail/"
        /**
         * Key read from the page-result Bundle; only the exact string "true" causes the scene to
         * be marked enabled.
         */
        private const val VDN_RESULT_KEY_H5 = "resultFromH5"
        /**
         * Number of trailing characters of deviceId used as the discover id. For example, a
         * deviceId ending in "A1B2" yields "A1B2".
         */
        private const val LAST_FOUR = 4

    }

    /**
     * Public and mutable; every callback reports to whichever view is held at the moment it fires.
     */
    var view: FinishContact.View = view
    var ctx: Context = ctx
    /**
     * Read from the cache once, at construction. handleBatchBind stores a new ProductInfo in the
     * cache through a local variable, so this field keeps the earlier object.
     */
    protected var productInfo: ProductInfo = DeviceBindDataCache.getInstance().productInfo
    /**
     * Shared working record. cacheFloorAndRoom, setName, setDefaultName and bindSuccessShare write
     * to it, and the save requests read from it.
     */
    protected var bindingInfo: BindingInfo = DeviceBindDataCache.getInstance().bindingInfo
    /**
     * Becomes true only through setRoomSelected. updateDeviceInfo refuses to save while it is
     * false, even if selectRecommendOrDefaultRoom has already highlighted a room.
     */
    protected var isRoomSelected: Boolean = false
    /**
     * Stays null until the location callback succeeds. Until then, save requests send empty
     * strings for city code, latitude and longitude.
     */
    protected var location: Location? = null
    /**
     * Millisecond timestamp set in analyticsPageAppear; analyticsPageDisappear reports the time
     * elapsed since it.
     */
    private var timeInterval: Long = 0
    /**
     * An empty value means there is no recommendation, and setRecommendedRoom then marks nothing.
     */
    private var recommendRoomName = ""
    /**
     * Rebuilt in place by setRoomList. The same instance is handed to view.showRoomList each time,
     * and changes are followed by roomAdapterNotifyDataSetChanged.
     */
    private val roomList: MutableList<RoomInfo> = mutableListOf()
    /**
     * Keyed by roomId and holds the first non-empty scene list fetched for that room. Entries are
     * only added, never replaced; enableSceneAndUpdateMap mutates the SceneInfo items inside them.
     */
    private val sceneMap: MutableMap<String, List<SceneInfo>> = mutableMapOf()

    init {
        // Registers with the view during construction, before any other method here runs.
        this.view.setPresenter(this)
    }

    override fun start() {
        // Shows the plain room subtitle first. bindSuccessShare later replaces it with the
        // model-and-room subtitle when no model is found. The fallback type name is used when
        // appTypeName is null.
        setSubtitleText(ctx.getString(R.string.bind_finish_room_info), productInfo.appTypeName ?: "设备")
        setActionText()
        // Runs before bindSuccessShare, so the name it sets synchronously is included in the share
        // request. When the name comes back through the device-list callback, it may arrive after
        // the request has been built.
        setDefaultName()
        initRoomList()
        getCurrentLocation()
        bindSuccessShare()
        removeTargetDevice()
        // Only the flag value 1 shows the batch-bind entry; any other value shows nothing here.
        if (productInfo.subDeviceCommunicationProtocolFlag == 1) {
            view.showBatchBind()
        }
    }

    protected fun initRoomList() {
        // The list is built synchronously before the recommendation lookup, so both the success
        // and error branches below have rooms to show.
        setRoomList()
        getRecommendedRoom()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Both branches show the list and preselect a room. A failed default-room lookup
                // only loses the recommended mark.
                view.showRoomList(roomList)
                selectRecommendOrDefaultRoom()
                view.roomAdapterNotifyDataSetChanged()
            }, {
                // The error is only logged; the list is still shown and a fallback room chosen,
                // exactly as on success.
                Log.logger().debug("BindingDevice setRecommendedRoom error={}", it.message)
                view.showRoomList(roomList)
                selectRecommendOrDefaultRoom()
                view.roomAdapterNotifyDataSetChanged()
            })
    }

    private fun getRecommendedRoom(): Observable<String> {
        // The seed value is ignored. It only lets flatMap run GetDefaultRoom lazily on the io
        // thread chosen by the caller's subscribeOn.
        return Observable.just("")
            .flatMap {
                GetDefaultRoom().executeUseCase(productInfo.appTypeName)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                // The filter is used as a side-effect hook. It stores the name and marks the room
                // on the main thread, then always returns true, so every value reaches the
                // subscriber.
                recommendRoomName = it
                setRecommendedRoom()
                true
            }
    }

    /**
     * Marks only the first room, in list order, whose name equals the recommendation. Floors are
     * not compared, so a same-named room further down the list is never marked. setRoomList
     * creates fresh RoomInfo objects, so this must run again after every rebuild.
     */
    private fun setRecommendedRoom() {
        if (recommendRoomName.isNotEmpty()) {
            for (roomInfo in roomList) {
                if (roomInfo.room?.name == recommendRoomName) {
                    roomInfo.isRecommended = true
                    return
                }
            }
        }
    }

    /**
     * Orders rooms by the Floor enum rather than by the family's floorList. The outer loop follows
     * Floor.values(), and each family floor whose floorOrderId equals that Floor's index
     * contributes all its rooms. For example, if the floorList is [B, A] and A matches the first
     * Floor value, A's rooms come first. Floors matching no Floor index are left out. A null user,
     * family or floorList leaves the list empty.
     */
    private fun setRoomList() {
        roomList.clear()
        val floorList = UpUserDomainInjection.provideUserDomain().user?.currentFamily?.info?.floorList
        Floor.values().forEach { floor ->
            floorList?.forEach { floorInfo ->
                if (floorInfo.floorOrderId == floor.index) {
                    floorInfo.rooms.forEach { room ->
                        roomList.add(RoomInfo().apply {
                            this.room = room
                            this.floor = floorInfo
                        })
                    }
                }
            }
        }
    }

    /**
     * Restores an earlier selection by matching both the floor name and the room name; the first
     * match wins. If either name is empty, nothing is selected.
     */
    private fun setSelectedItem(floorName: String, roomName: String, roomInfoList: List<RoomInfo>) {
        if (floorName.isNotEmpty() && roomName.isNotEmpty()) {
            roomInfoList.forEach {
                if (it.floor?.floorName == floorName && it.room?.name == roomName) {
                    view.setSelectedItem(it)
                    return
                }
            }
        }
    }

    /**
     * Chooses a room by priority: first a room marked recommended, otherwise the first entry of
     * the recommended_rooms array that names a room in the list. For example, with the array [X,
     * Y] and a list containing only Y, Y is selected. If nothing matches, no room is selected.
     * This does not set isRoomSelected.
     */
    private fun selectRecommendOrDefaultRoom() {
        val recommendSelectRoomInfo = roomList.find { it.isRecommended }
        if (recommendSelectRoomInfo != null) {
            // This branch does not notify the adapter itself; initRoomList calls
            // roomAdapterNotifyDataSetChanged right after.
            view.setSelectedItem(recommendSelectRoomInfo)
        } else {
            ctx.resources.getStringArray(R.array.recommended_rooms).forEach { name ->
                roomList.forEach { roomInfo ->
                    if (roomInfo.room?.name == name) {
                        view.setSelectedItem(roomInfo)
                        view.roomAdapterNotifyDataSetChanged()
                        return
                    }
                }
            }
        }
    }


    override fun setRoomSelected() {
        isRoomSelected = true
    }

    /**
     * Null floor or room parts are stored as "". The floor field receives floorOrderId, not
     * floorName.
     */
    override fun cacheFloorAndRoom(roomInfo: RoomInfo) {
        bindingInfo.floor = roomInfo.floor?.floorOrderId ?: ""
        bindingInfo.room = roomInfo.room?.name ?: ""
        bindingInfo.roomId = roomInfo.room?.id ?: ""
        // Must come after the roomId write, because the scene query and its cache key both read
        // bindingInfo.roomId.
        querySceneByDeviceId()
    }

    override fun refreshFamilyInfo(floorName: String, roomName: String) {
        UpUserDomainInjection.provideUserDomain().user?.currentFamily?.refreshFamilyInfo(object : UpBaseCallback<String?> {
            override fun onResult(result: UpBaseResult<String?>) {
                // On success, rebuilds the list, re-applies the recommendation (the new RoomInfo
                // objects lack the flag) and restores the caller's selection by floor name and
                // room name. On failure, the current list stays and only a toast is shown.
                if (result.isSuccessful) {
                    setRoomList()
                    setRecommendedRoom()
                    view.showRoomList(roomList)
                    setSelectedItem(floorName, roomName, roomList)
                    view.roomAdapterNotifyDataSetChanged()
                } else {
                    view.showToast(ctx.getString(R.string.error_get_room_list))
                }
            }
        })
    }

    /**
     * Stores the name locally and displays it. checkDeviceNameByServer calls this only after
     * ModifyName succeeds.
     */
    override fun setName(deviceName: String) {
        bindingInfo.deviceName = deviceName
        view.showName(deviceName)
    }

    override fun updateName() {
        view.showDeviceEditDialog()
    }

    override fun updateModel() {
        val key = BindPageAttribute.PAGE_FINISH_BINDFINISH.pageId
        // The model page receives the id from getDeviceUplusId, the device id ("" when null) and
        // the finish page's id.
        view.jumpModelPage(getDeviceUplusId(), bindingInfo.deviceId ?: "", key)
        gioClickFinishModel(bindingInfo.deviceId)
    }

    override fun updateDeviceInfo() {
        // Traced before validation, so a press that fails the model or room check is still
        // counted.
        gioClickUseImmediately(BIND_AMOUNT)
        if (!checkModel()) {
            return
        }
        if (!isRoomSelected) {
            view.showToast(ctx.getString(R.string.bind_finish_toast_choose_room))
            return
        }
        view.showProgressDialog()
        // Each family id delivered by the callback becomes one BindSuccessSave request. The
        // request is built on the io thread from bindingInfo, productInfo and the last known
        // location.
        Observable.create<String?> { emitter ->
            bindFamilyProtocol.getCurrentFamily(object : BindFamilyInfoCallback {
                override fun callback(familyInfo: BindFamilyInfo) {
                    emitter.onNext(familyInfo.familyId!!)
                }
            })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { familyId ->
                val requestValue = BindSuccessSave.RequestValue().apply {
                    this.deviceId = bindingInfo.deviceId
                    this.source = bindingInfo.bindType
                    this.typeId = productInfo.typeId
                    this.familyId = familyId
                    this.prodNo = bindingInfo.deviceProdNo
                    this.deviceName = bindingInfo.deviceName
                    this.roomId = bindingInfo.roomId
                }
                val location = BindSuccessSave.RequestValue.BindLocation().apply {
                    this.cityCode = this@FinishBasePresenter.location?.cityCode ?: ""
                    this.latitude = this@FinishBasePresenter.location?.lat ?: ""
                    this.longitude = this@FinishBasePresenter.location?.lng ?: ""
                }
                requestValue.location = location
                BindSuccessSave().executeUseCase(requestValue)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.logger().debug("BindingDevice BindSuccessSave success")
                val deviceId = bindingInfo.deviceId
                val typeId = productInfo.typeId
                // jumpDeviceDetailPage dismisses the progress dialog itself, which is why this
                // branch does not.
                jumpDeviceDetailPage(deviceId, typeId)
            }, {
                Log.logger().debug("BindingDevice BindSuccessSave error={}", it.message)
                view.dismissProgressDialog()
                // Only SAVE_PRODUCT_INFO_ERROR gets the save-failed toast. Every other
                // UnitException, and any other throwable, shows the network-error toast.
                if (it is UnitException) {
                    if (it.error == UnitException.Error.SAVE_PRODUCT_INFO_ERROR) {
                        view.showSaveFailedToast()
                    } else {
                        view.showNetworkErrorToast()
                    }
                } else {
                    view.showNetworkErrorToast()
                }
            })
    }

    override fun batchBatchClickView() {
        val deviceId = bindingInfo.deviceId
        val device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
        Log.logger().debug("BindingDevice batchBatchClickView deviceId={},status={}", deviceId, device?.status)
        // Saving proceeds only when the device manager knows the device and reports STATUS_READY.
        // A missing device or any other status only shows the connecting toast.
        if (device != null && device.status == uSDKDeviceStatusConst.STATUS_READY) {
            batchBindSaveDevice()
        } else {
            view.showToast(ctx.getString(R.string.binding_gateway_connecting))
        }
    }

    /**
     * Sends the same save request as updateDeviceInfo but skips the model and room checks. Success
     * and failure both lead to handleBatchBind, so the batch flow continues even when the save
     * fails.
     */
    private fun batchBindSaveDevice() {
        view.showProgressDialog()
        Observable.create<String?> { emitter ->
            bindFamilyProtocol.getCurrentFamily(object : BindFamilyInfoCallback {
                override fun callback(familyInfo: BindFamilyInfo) {
                    emitter.onNext(familyInfo.familyId!!)
                }
            })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { familyId ->
                val requestValue = BindSuccessSave.RequestValue().apply {
                    this.deviceId = bindingInfo.deviceId
                    this.source = bindingInfo.bindType
                    this.typeId = productInfo.typeId
                    this.familyId = familyId
                    this.prodNo = bindingInfo.deviceProdNo
                    this.deviceName = bindingInfo.deviceName
                    this.roomId = bindingInfo.roomId
                }
                val location = BindSuccessSave.RequestValue.BindLocation().apply {
                    this.cityCode = this@FinishBasePresenter.location?.cityCode ?: ""
                    this.latitude = this@FinishBasePresenter.location?.lat ?: ""
                    this.longitude = this@FinishBasePresenter.location?.lng ?: ""
                }
                requestValue.location = location
                BindSuccessSave().executeUseCase(requestValue)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.logger().debug("BindingDevice updateDeviceBatchBind success")
                handleBatchBind()
            }, {
                Log.logger().debug("BindingDevice updateDeviceBatchBind error={}", it.message)
                handleBatchBind()
            })
    }

    /**
     * Resets the shared cache for a new sub-device bind flow. A fresh ProductInfo with bindType
     * "gatewayLink" carries a read device holding the current deviceId with batchBind set, and a
     * fresh BindingInfo uses bindType "6" and the SUBDEVICE entrance. The device id is read from
     * this presenter's bindingInfo field, which still points at the old record because the new one
     * is a local.
     */
    private fun handleBatchBind() {
        view.dismissProgressDialog()
        BindLifecycleManager.manager.destroy()
        val productInfo = ProductInfo().apply { bindType = "gatewayLink" }
        val readDevice = MainDeviceRealInfo().apply {
            this.deviceId = bindingInfo.deviceId
            this.batchBind = true
        }
        productInfo.setReadDevice(readDevice)
        DeviceBindDataCache.getInstance().setProductInfo(productInfo)
        val bindingInfo = BindingInfo().apply {
            this.entranceForGio = EntranceForGio.OTHER
            bindType = "6"
            this.entranceType = EntranceType.SUBDEVICE
        }
        DeviceBindDataCache.getInstance().setBindingInfo(bindingInfo)
        view.jumpBatchBind()
    }

    override fun checkDeviceName(deviceName: String) {
        // The local checks run first, so an empty or overlong name never reaches ModifyName.
        if (checkDeviceNameByNative(deviceName)) {
            checkDeviceNameByServer(deviceName)
        }
    }

    /**
     * For example, a 21-character name fails the length check, while a 20-character name passes to
     * the server check.
     */
    private fun checkDeviceNameByNative(deviceName: String): Boolean {
        if (TextUtils.isEmpty(deviceName)) {
            view.showCheckNameFailMessage(ctx.getString(R.string.binding_device_name_empty))
            return false
        }
        if (deviceName.length > MAX_NAME_LENGTH) {
            view.showCheckNameFailMessage(ctx.getString(R.string.binding_device_name_B00008))
            return false
        }
        return true
    }

    override fun isSnakeBarHidden() {

    }

    /**
     * Sends the device id, the new name and the current family id (null when there is no user or
     * family) to ModifyName. Only on success is the edit dialog closed and the name stored through
     * setName. On failure, the dialog is not dismissed and a message is shown inside it.
     */
    private fun checkDeviceNameByServer(deviceName: String) {
        view.showProgressDialog()
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                val deviceId = bindingInfo.deviceId
                val familyId = UpUserDomainInjection.provideUserDomain().user?.currentFamily?.familyId()
                val request = ModifyName.Request(deviceId, deviceName, familyId)
                ModifyName().executeUseCase(request)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.dismissProgressDialog()
                view.dismissDeviceEditDialog()
                setName(deviceName)
            }, {
                view.dismissProgressDialog()
                handleUnitException(it)
            })
    }

    private fun handleUnitException(throwable: Throwable) {
        // A specific message is shown only when the throwable is a ModifyNameException with both
        // retCode and retInfo non-empty. Unlisted codes, and every other throwable, get the
        // generic message.
        if (throwable is ModifyNameException && !throwable.retCode.isNullOrEmpty() && !throwable.retInfo.isNullOrEmpty()) {
            when (throwable.retCode) {
                "B00011" -> view.showCheckNameFailMessage(ctx.getString(R.string.binding_device_name_B00011))
                "B00009" -> view.showCheckNameFailMessage(ctx.getString(R.string.binding_device_name_B00009))
                "B00014" -> view.showCheckNameFailMessage(ctx.getString(R.string.binding_device_name_B00014))
                "B00007" -> view.showCheckNameFailMessage(ctx.getString(R.string.binding_device_name_B00007))
                "B00010" -> view.showCheckNameFailMessage(ctx.getString(R.string.binding_device_name_B00010))
                else -> view.showCheckNameFailMessage(ctx.getString(R.string.binding_device_name_check_fail_other))
            }
        } else {
            view.showCheckNameFailMessage(ctx.getString(R.string.binding_device_name_check_fail_other))
        }
    }

    /**
     * A null or blank model switches the view to the model-verification layout with the
     * model-and-room subtitle and returns false. deviceModel is filled by bindSuccessShare when
     * its result carries a model.
     */
    protected fun checkModel(): Boolean {
        val model = bindingInfo.deviceModel
        if (model == null || model.isBlank()) {
            Log.logger().debug("BindingDevice.SaveProdInfo model is null!")
            view.showModelVerificationView()
            view.showSubtitleView(ctx.getString(R.string.bind_finish_mode_room_info), productInfo.appTypeName?:"设备")
            view.showToast(ctx.getString(R.string.bind_finish_toast_choose_model))
            return false
        }
        return true
    }

    /**
     * Open so subclasses can change where a successful save leads. In this version, it dismisses
     * the dialog, opens the H5 device list, launches the device detail, clears the BLE batch flag,
     * destroys the bind lifecycle and finally broadcasts the result.
     */
    protected open fun jumpDeviceDetailPage(deviceId: String?, typeId: String?) {
        view.dismissProgressDialog()
        //跳转H5设备列表页面
        VirtualDomain.getInstance().goToPage("https://smarthome.example/app/smart/index.html")
        DeviceDetailLauncher.launch(deviceId, typeId, true)

        DeviceBindDataCache.getInstance().setBleBatchBind(false)
        BindLifecycleManager.manager.destroy()
        sendBindSuccessBroadcast(typeId, deviceId)
    }

    protected fun sendBindSuccessBroadcast(typeId: String?, deviceId: String?) {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get it. The result extra is always true.
        val intent = Intent("com.galdarix.uhome.uplus.binding.BindResult")
        intent.putExtra("result", true)
        intent.putExtra("typeId", typeId)
        intent.putExtra("deviceId", deviceId)
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
    }

    protected fun removeTargetDevice() {
        val deviceId = bindingInfo.deviceId
        if (!TextUtils.isEmpty(deviceId)) {
            // Passes the device id's last four characters to Discoverer. For example,
            // "ABCDEF123456" gives "3456".
            val uniqueId = deviceId!!.substring(deviceId.length - LAST_FOUR)
            Discoverer.removeDiscoverInfoById(uniqueId)
        }
    }
/**设备定位相关：获取定位
 * */

    protected fun getCurrentLocation() {
        // Marks the AMap privacy notice as shown and agreed before the location request is made.
        AMapLocationClient.updatePrivacyShow(ctx, true, true)
        AMapLocationClient.updatePrivacyAgree(ctx, true)
        // The result is only stored, and nothing waits for it, so a save made before this callback
        // sends empty location fields. Errors are only logged.
        LocationInjection.provideLocationInfo(ctx, object : GetLocationInfo.LocationCallback {
            override fun onLocationSuccess(location: Location) {
                Log.logger().debug("BindingDevice GetLocation result={},{}", location.cityCode, location.districtName)
                this@FinishBasePresenter.location = location
            }

            override fun onLocationErr(e: Exception) {
                Log.logger().debug("BindingDevice getLocation error={}", e.toString())
            }
        })
    }

    private fun bindSuccessShare() {
        // The request takes floor and room from bindingInfo as they are when the family id
        // arrives, which may be before any room is chosen.
        Observable.create<String?> { emitter ->
            bindFamilyProtocol.getCurrentFamily(object : BindFamilyInfoCallback {
                override fun callback(familyInfo: BindFamilyInfo) {
                    emitter.onNext(familyInfo.familyId!!)
                }
            })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                val requestValue = BindSuccessShare.RequestValue().apply {
                    this.deviceId = bindingInfo.deviceId
                    this.source = bindingInfo.bindType
                    this.typeId = productInfo.typeId
                    this.familyId = it
                    this.prodNo = productInfo.productNo
                    this.deviceName = bindingInfo.deviceName
                    this.devFloorOrderId = bindingInfo.floor
                    this.roomName = bindingInfo.room
                }
                BindSuccessShare().executeUseCase(requestValue)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.logger().debug("BindingDevice FinishBasePresenter bindSuccessShare success")
                // A non-blank model is copied into bindingInfo together with its prodNo and
                // source, which lets checkModel pass. A blank model or an error leaves the model
                // unset and shows the no-model view, so the user must pick a model before saving.
                if (!it.model.isNullOrBlank()) {
                    bindingInfo.deviceProdNo = it.prodNo
                    bindingInfo.deviceModel = it.model
                    bindingInfo.deviceModelSource = it.source
                    view.showModel(it.model)
                    view.showSubtitleView(ctx.getString(R.string.bind_finish_room_info), productInfo.appTypeName?:"设备")
                } else {
                    view.showNoProInfoView()
                    view.showSubtitleView(ctx.getString(R.string.bind_finish_mode_room_info), productInfo.appTypeName ?: "设备")
                }
                // The model-result trace is sent whether or not a model was found, and also on
                // error.
                gioBindFinishModelResult(bindingInfo.deviceId)
            }, {
                Log.logger().debug("BindingDevice FinishBasePresenter bindSuccessShare error={}", it.message)
                view.showNoProInfoView()
                view.showSubtitleView(ctx.getString(R.string.bind_finish_mode_room_info), productInfo.appTypeName ?: "设备")
                gioBindFinishModelResult(bindingInfo.deviceId)
            })
    }

    private fun getAppTypeName(): String? {
        return productInfo.appTypeName
    }

    /**
     * Keeps an existing name. Otherwise it gathers the names of other devices (different deviceId)
     * of the same type name and, if appTypeName is taken, appends the smallest number from 2
     * upward that is free. For example, type "Air" with ["Air", "Air2"] gives "Air3"; if "Air" is
     * free, it is used even when "Air2" exists. A null appTypeName is never found in the list, so
     * the name stays null and "" is shown.
     */
    protected open fun setDefaultName() {
        if (!bindingInfo.deviceName.isNullOrBlank()) {
            view.showName(bindingInfo.deviceName)
            return
        }
        val appTypeName = getAppTypeName()
        bindDeviceProtocol.getDeviceList(object : BindDeviceListCallback {
            override fun callback(deviceList: List<BindDeviceInfo>) {
                val deviceNameList = deviceList
                    .filter {
                        !it.deviceName.isNullOrEmpty()
                                && bindingInfo.deviceId != it.deviceId
                                && productInfo.appTypeName == it.typeName
                    }
                    .map {
                        it.deviceName!!
                    }
                if (deviceNameList.isNotEmpty() && deviceNameList.contains(appTypeName)) {
                    var indexNumber = 2
                    var found = true
                    // The loop stops at the first free suffix and stores and shows that name. It
                    // always ends because the list is finite.
                    while (found) {
                        val name = "$appTypeName$indexNumber"
                        found = if (deviceNameList.contains(name)) {
                            indexNumber++
                            true
                        } else {
                            bindingInfo.deviceName = name
                            view.showName(name)
                            false
                        }
                    }
                } else {
                    bindingInfo.deviceName = appTypeName
                    view.showName(appTypeName ?: "")
                }
            }
        })
    }


    /**
     * Open hook; the base version passes the text straight to the view.
     */
    protected open fun setSubtitleText(text: String, typeName: String) {
        view.showSubtitleView(text, typeName)
    }

    /**
     * Open hook for the label of the main action button.
     */
    protected open fun setActionText() {
        view.showActionText(ctx.getString(R.string.bind_finish_use))
    }

    /**
     * On success, this shows a toast, marks the scene enabled on screen and in the cache, and
     * traces using the returned sceneId. On failure, it traces using the templateId and shows the
     * enable-failed toast for UnitException or the network toast for anything else.
     */
    override fun enableScene(sceneInfo: SceneInfo) {
        Log.logger().debug("BindingDevice FinishBasePresenter enableScene $sceneInfo")
        view.showProgressDialog()

        Observable.create<String?> { emitter ->
            bindFamilyProtocol.getCurrentFamily(object : BindFamilyInfoCallback {
                override fun callback(familyInfo: BindFamilyInfo) {
                    emitter.onNext(familyInfo.familyId!!)
                }
            })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { familyId ->
                EnableScene.RequestValue().apply {
                    this.familyId = familyId
                    this.type = sceneInfo.type
                    this.templateId = sceneInfo.templateId
                    this.templateVersion = sceneInfo.templateVersion
                }.let {
                    EnableScene().executeUseCase(it)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.logger().debug("BindingDevice FinishBasePresenter enableScene success")
                view.dismissProgressDialog()
                view.showToast(ctx.getString(R.string.binding_finish_enable_scene_success))
                enableSceneAndUpdateMap(sceneInfo)
                BehaviorTrace.getApi()?.bindSuccessTurnOnSceneSuccess(
                    sceneInfo.sceneName, sceneInfo.type, "0", bindingInfo.deviceId, it.sceneId
                )
            }, {
                Log.logger().debug("BindingDevice FinishBasePresenter enableScene error={}", it.message)
                view.dismissProgressDialog()
                BehaviorTrace.getApi()?.bindSuccessTurnOnSceneFail(
                    sceneInfo.sceneName, sceneInfo.type, "0", bindingInfo.deviceId, sceneInfo.templateId
                )
                if (it is UnitException) {
                    view.showToast(ctx.getString(R.string.binding_finish_enable_scene_fail))
                } else {
                    view.showToast(ctx.getString(R.string.binding_finish_network_error))
                }
            })
    }

    override fun jumpSceneDetailPageForResult(sceneInfo: SceneInfo) {
        // For example, templateId "T1" and deviceId "D9" produce a URL with scene_id=T1 and
        // deviceId=D9.
        val url = String.format(URL_SCENE, sceneInfo.templateId, bindingInfo.deviceId)
        Log.logger().debug("BindingDevice FinishBasePresenter jumpSceneDetailPageForResult url={}", url)
        VirtualDomain.getInstance().goToPageForResult(url, object : PageResultListener {
            override fun onPageResult(args: Bundle) {
                args.keySet().forEach {
                    Log.logger().debug("BindingDevice FinishBasePresenter jumpSceneDetailPageForResult onResult: $it / ${args[it]}")
                }
                // Every returned key is logged, but only a "true" string under the H5 result key
                // marks the scene enabled; any other result leaves it unchanged.
                if (args.getString(VDN_RESULT_KEY_H5) == "true") {
                    enableSceneAndUpdateMap(sceneInfo)
                }
            }
        })
    }

    private fun enableSceneAndUpdateMap(sceneInfo: SceneInfo) {
        Log.logger().debug("BindingDevice FinishBasePresenter enableSceneAndUpdateMap ${sceneInfo.templateId}")
        // Sets the flag on the passed object, then also on the first cached entry for the current
        // roomId that matches templateId and templateVersion. This keeps the cache in step, so
        // reselecting the room shows the scene as enabled.
        sceneInfo.isEnable = true
        view.scenesAdapterNotifyDataSetChanged()

        if (sceneMap.containsKey(bindingInfo.roomId)) {
            sceneMap[bindingInfo.roomId]?.firstOrNull {
                it.templateId == sceneInfo.templateId && it.templateVersion == sceneInfo.templateVersion
            }?.let {
                it.isEnable = true
            }
        }
    }

    /**
     * A non-empty cached list for the current roomId is shown without a progress dialog or
     * request. Otherwise the query sends the family id, the room id and a one-element list holding
     * the device id. A non-empty result is cached and shown. An empty result or an error hides the
     * scene area and is not cached, so the next selection of that room queries again.
     */
    private fun querySceneByDeviceId() {
        Log.logger().debug("BindingDevice FinishBasePresenter querySceneByDeviceId roomId={}", bindingInfo.roomId)
        if (sceneMap.containsKey(bindingInfo.roomId) && sceneMap[bindingInfo.roomId]?.isNotEmpty() == true) {
            Log.logger().debug("BindingDevice FinishBasePresenter querySceneByDeviceId found cache scene list")
            view.showSence(sceneMap[bindingInfo.roomId]!!)
            return
        }
        view.showProgressDialog()
        Observable.create<String?> { emitter ->
            bindFamilyProtocol.getCurrentFamily(object : BindFamilyInfoCallback {
                override fun callback(familyInfo: BindFamilyInfo) {
                    emitter.onNext(familyInfo.familyId!!)
                }
            })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                val requestValue = QuerySceneByDeviceIds.RequestValue()
                requestValue.familyId = it
                requestValue.roomId = bindingInfo.roomId
                requestValue.deviceIds = listOf(bindingInfo.deviceId)
                QuerySceneByDeviceIds().executeUseCase(requestValue)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.logger().debug("BindingDevice FinishBasePresenter querySceneByDeviceId success")
                view.dismissProgressDialog()
                if (!it.scenes.isNullOrEmpty()) {
                    // Only the first result for a room is stored; an existing key keeps its
                    // original list.
                    if (!sceneMap.containsKey(bindingInfo.roomId)) {
                        Log.logger().debug("BindingDevice FinishBasePresenter querySceneByDeviceId sceneMap not containsKey ${bindingInfo.roomId}")
                        sceneMap[bindingInfo.roomId] = it.scenes!!
                    }
                    Log.logger().debug("BindingDevice FinishBasePresenter querySceneByDeviceId success showSence")
                    view.showSence(it.scenes!!)
                } else {
                    Log.logger().debug("BindingDevice FinishBasePresenter querySceneByDeviceId success hideScene")
                    view.hideScene()
                }
            }, {
                Log.logger().debug("BindingDevice FinishBasePresenter querySceneByDeviceId error={}", it.message)
                view.dismissProgressDialog()
                view.hideScene()
            })
    }

    override fun analyticsPageAppear(referPageid: String?) {
        // Null values are sent as "". The page-appear timestamp is recorded last, for the
        // disappear event.
        val map: MutableMap<String, String> = HashMap()
        map["referPageid"] = referPageid ?: ""
        map["devtype"] = getAppTypeName() ?: ""
        map["prodno"] = productInfo.productNo ?: ""
        map["devid"] = bindingInfo.deviceId ?: ""
        map["traceid"] = TraceTool.getTraceId()
        map["pageid"] = BindPageAttribute.PAGE_FINISH_BINDFINISH.pageId
        map["eventCategory"] = "showBindSuccess"
        AnalyticsTool.onPageEvent(ctx, "page_appear", "", map)
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val map: MutableMap<String, String> = HashMap()
        val currentTime = System.currentTimeMillis()
        // Reports elapsed milliseconds as a string. For example, appearing at 1000 and
        // disappearing at 4500 gives "3500".
        map["timeInterval"] = "" + (currentTime - timeInterval)
        map["traceid"] = TraceTool.getTraceId()
        map["pageid"] = BindPageAttribute.PAGE_FINISH_BINDFINISH.pageId
        map["eventCategory"] = "showBindSuccess"
        AnalyticsTool.onPageEvent(ctx, "page_disappear", "", map)
    }

    override fun analyticsClickView() {
        // Unlike the name, model and room clicks below, this event also carries the page id.
        val map: MutableMap<String, String> = HashMap()
        map["traceid"] = TraceTool.getTraceId()
        map["pageid"] = BindPageAttribute.PAGE_FINISH_BINDFINISH.pageId
        map["eventCategory"] = "showBindSuccess"
        AnalyticsTool.onClickEvent(ctx, "click_view", "查看", map)
    }

    override fun analyticsClickName() {
        val map: MutableMap<String, String> = HashMap()
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "showBindSuccess"
        AnalyticsTool.onClickEvent(ctx, "click_name", "设备名称", map)
    }

    override fun analyticsClickModel() {
        val map: MutableMap<String, String> = HashMap()
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "showBindSuccess"
        AnalyticsTool.onClickEvent(ctx, "click_model", "设备型号", map)
    }

    override fun analyticsClickRoom(roomName: String) {
        val map: MutableMap<String, String> = HashMap()
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "showBindSuccess"
        // The room name is sent as the event value.
        map["value"] = roomName
        AnalyticsTool.onClickEvent(ctx, "click_room", "所属房间", map)
    }

    override fun gioClickRename() {
        BehaviorTrace.getApi()?.renameEnterClick()
    }

    /**
     * Returns typeId when it is non-empty. Otherwise it returns the uplusId of the device found by
     * deviceId in the device manager, and "" when neither is available. For example, an empty
     * typeId and a known device with uplusId "U7" give "U7".
     */
    private fun getDeviceUplusId(): String {
        val typeId = productInfo.typeId
        val deviceId = bindingInfo.deviceId
        if (!TextUtils.isEmpty(typeId)) {
            return typeId
        } else if (!TextUtils.isEmpty(deviceId)) {
            val device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
            if (device != null && !TextUtils.isEmpty(device.uplusId)) {
                return device.uplusId
            }
        }
        return ""
    }

    override fun gioPageAppear(gioReferPageUrl: String?) {
        // A null or blank referring URL is sent as "novalue". The MAC suffix is derived from
        // productInfo.deviceId, not from bindingInfo.
        BehaviorTrace.getApi()?.bindSuccessEnterPage(
            BindPageUrl.SHOW_BIND_SUCCESS.url,
            if (gioReferPageUrl.isNullOrBlank()) "novalue" else gioReferPageUrl,
            SDKDiscoverInfo.getMacSuffix(productInfo.deviceId),
            "1"
        )
    }

    private fun gioClickUseImmediately(amount: String) {
        BehaviorTrace.getApi()?.bindSuccessClickUseImmediately(amount)
    }

    /**
     * Called after the model lookup whether it found a model or failed.
     */
    private fun gioBindFinishModelResult(discoverId: String?) {
        BehaviorTrace.getApi()?.getBindFinishModelResult(discoverId)
    }

    /**
     * Traced each time the model page is opened, with bindingInfo.deviceId passed as the discover
     * id.
     */
    private fun gioClickFinishModel(discoverId: String?) {
        BehaviorTrace.getApi()?.clickFinishModel(discoverId)
    }
}
