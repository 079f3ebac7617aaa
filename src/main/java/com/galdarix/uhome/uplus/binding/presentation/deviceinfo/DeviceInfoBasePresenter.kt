/*
 * Drives the device-info page shown after binding, for the one device chosen by `position` from
 * the shared binding cache's `cellularList`. The constructor checks the position and copies that
 * device's name and model into cache fields. `start()` then shows the name and room list,
 * registers for model-added broadcasts and asks the server for the product model. The name, model,
 * floor and room the user picks are held in the cache fields and only written back to the
 * `MultipleInfo` entry after `updateDeviceInfo` saves them. Delete requests refresh the user's
 * device list, unbind the device and remove it from the cache. `destroy()` must run last, because
 * it unregisters the receiver and cancels pending Rx work.
 */
package com.galdarix.uhome.uplus.binding.presentation.deviceinfo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galdarix.uhome.upbase.callback.UpBaseCallback
import com.galdarix.uhome.upbase.callback.UpBaseResult
import com.galdarix.uhome.uplus.binding.Floor
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.bindprotocol.BindFamilyInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindFamilyInfoCallback
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.bindprotocol.getBindFamilyProtocol
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.MultipleInfo
import com.galdarix.uhome.uplus.binding.domain.model.RoomInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindSuccessShare
import com.galdarix.uhome.uplus.binding.domain.usecase.ModifyName
import com.galdarix.uhome.uplus.binding.domain.usecase.ModifyNameException
import com.galdarix.uhome.uplus.binding.domain.usecase.SaveProductInfoList
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.device.DeviceList
import com.galdarix.uhome.uplus.foundation.entity.Device

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * Presenter for one entry of the binding cache's `cellularList`. `start` and `destroy` cast `view`
 * to `DeviceInfoActivity`, so any other `View` implementation fails there with a
 * ClassCastException. The `protected` delete helpers and the empty `open`-style overrides let
 * subclasses choose how deletion is confirmed.
 */
open class DeviceInfoBasePresenter(
        var context: Context,
        var view: DeviceInfoContract.View,
        var position: Int
) : DeviceInfoContract.Presenter {

    /**
     * Reference taken once at construction from the singleton cache, so removing an entry from
     * `cellularList` here also changes the list other binding pages read.
     */
    private var bindingInfo: BindingInfo = DeviceBindDataCache.getInstance().bindingInfo

    /**
     * Starts as the cached product number and is replaced by the `prodNo` returned from
     * `bindSuccessShare`; it is only read for the page-appear analytics event.
     */
    private var prodNo: String? = null
    /**
     * Edited values waiting to be saved: `setName`, the model broadcast, `bindSuccessShare` and
     * `cacheFloorAndRoom` fill them, and `updateDeviceInfo` sends them and copies them into
     * `multipleInfo` on success.
     */
    private var cacheName: String = ""
    private var cacheModel: String = ""
    /**
     * Holds the selected floor's `floorOrderId`, not its display name; `start` later turns the
     * saved value back into a name through `Floor.getValueByIndex`.
     */
    private var cacheFloor: String = ""
    private var cacheRoom: String = ""

    /**
     * Set only by `setRoomSelected` and never reset, so once the user has picked any room,
     * `updateDeviceInfo` stops asking for one.
     */
    private var isRoomSelected: Boolean = false

    /**
     * Collects the save, rename and share subscriptions so that `destroy` can cancel them before
     * they call back into a finished view.
     */
    private val disposables = CompositeDisposable()


    /**
     * Left uninitialized when `position` is out of range. Members that read it unguarded then
     * throw UninitializedPropertyAccessException, which is why `start` repeats the range check and
     * `setRoomList` tests `isInitialized`.
     */
    protected lateinit var multipleInfo: MultipleInfo

    /**
     * Receives the model chosen on the model page (opened by `updateModel`) through a local
     * broadcast. A missing "model" extra stores an empty string, which makes `checkModel` block
     * saving.
     */
    private val broadcastReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "com.galdarix.uhome.uplus.bind.ADD_MODEL_SUCCEED") {
                cacheModel = intent.getStringExtra("model") ?: ""
                view.showModel(cacheModel)
            }
        }
    }

    init {
        prodNo = DeviceBindDataCache.getInstance().productInfo.productNo
        // Valid positions are 0 to size − 1. With three entries, position 2 selects the last one;
        // position 3, a negative position or a null list leaves `multipleInfo` unset and leaves
        // the page from inside the constructor.
        if ((position >= 0) && (bindingInfo.cellularList != null) && position <= bindingInfo.cellularList.size - 1) {
            multipleInfo = bindingInfo.cellularList[position]
            cacheName = multipleInfo.deviceName ?: ""
            cacheModel = multipleInfo.deviceModel ?: ""
        } else {
            Log.logger().debug("BindingDevice finish DeviceInfoActivity for wrong cellularList position")
            view.jumpPreviousPage()
        }
    }


    /***
     * Presenter start
     */
    override fun start() {
        // Same bounds check as in `init`, so nothing below touches an unset `multipleInfo` when
        // construction already left the page.
        if ((position >= 0) && (bindingInfo.cellularList != null) && position <= bindingInfo.cellularList.size - 1) {
            view.showName(cacheName)

            // A device saved earlier stores its floor as an order id; it is turned into a floor
            // name so that `setSelectedItem` can match it against `floorName` and preselect that
            // room.
            if (multipleInfo.isSaveSuccessful) {
                val floorName = Floor.getValueByIndex(multipleInfo.floor ?: "")
                val roomName = multipleInfo.defaultRoom ?: ""
                setRoomList(floorName, roomName)
            } else {
                setRoomList()
            }

            // Registered only on a valid position; `destroy` unregisters with the same
            // `LocalBroadcastManager` instance obtained from the activity.
            LocalBroadcastManager.getInstance(view as DeviceInfoActivity).registerReceiver(broadcastReceiver,
                    IntentFilter("com.galdarix.uhome.uplus.bind.ADD_MODEL_SUCCEED"))
            // Fetches the model and product number from the server in the background;
            // `removeTargetDevice` then drops this device from discovery by its id suffix.
            bindSuccessShare()

            removeTargetDevice()
        }
    }

    /**
     * Ends the page's work: after this no broadcast or Rx result reaches the view.
     */
    override fun destroy() {
        LocalBroadcastManager.getInstance(view as DeviceInfoActivity).unregisterReceiver(broadcastReceiver)
        disposables.clear()
    }

    /**
     * Builds one `RoomInfo` per room, ordered first by the `Floor` enum order and then by the
     * family's floor list. A family floor whose `floorOrderId` matches no `Floor` index is left
     * out, and a missing user, family or floor list gives an empty list. With the default empty
     * arguments, no room is preselected.
     */
    private fun setRoomList(floorName: String = "", name: String = "") {
        val list = mutableListOf<RoomInfo>()
        val floorList = Floor.values().toList()
        UpUserDomainInjection.provideUserDomain().user?.currentFamily?.info?.floorList?.apply {
            for (floor in floorList) {
                for (floorInfo in this) {
                    if (floorInfo.floorOrderId == floor.index) {
                        for (room in floorInfo.rooms) {
                            val model = RoomInfo()
                            model.room = room
                            model.floor = floorInfo
                            list.add(model)
                        }
                    }
                }
            }
        }

        // Marks only the first room whose name equals the recommended room; the `break` stops
        // later rooms with the same name on other floors from also being marked.
        for (room in list) {
            val recommended = room.room?.name
            if (this::multipleInfo.isInitialized) {
                if (recommended == multipleInfo.recommendedRoom) {
                    room.isRecommended = true
                    break
                }
            }
        }

        view.showRoomList(list)
        setSelectedItem(floorName, name, list)
    }

    /**
     * Selects only when both names are non-empty and both match, and only the first such room. If
     * the saved room has since been deleted, nothing is selected.
     */
    private fun setSelectedItem(floorName: String, name: String, roomList: MutableList<RoomInfo>) {
        if (floorName.isNotEmpty() && name.isNotEmpty()) {
            for (room in roomList) {
                if (room.floor?.floorName == floorName && room.room?.name == name) {
                    view.setSelectedItem(room)
                    break
                }
            }
        }
    }

    override fun setRoomSelected() {
        isRoomSelected = true
    }

    /**
     * Missing floor or room data is stored as an empty string and is sent as such by
     * `updateDeviceInfo`.
     */
    override fun cacheFloorAndRoom(roomInfo: RoomInfo) {
        cacheFloor = roomInfo.floor?.floorOrderId ?: ""
        cacheRoom = roomInfo.room?.name ?: ""
    }

    /**
     * Reloads the family from the server, then rebuilds the list with the given floor and room
     * preselected, for example a room the user just added. If there is no user or current family,
     * the safe calls skip the request and no callback runs.
     */
    override fun refreshFamilyInfo(floorName: String, roomName: String) {
        UpUserDomainInjection.provideUserDomain().user?.currentFamily?.refreshFamilyInfo(object: UpBaseCallback<String> {
            override fun onResult(result: UpBaseResult<String>) {
                if (result.isSuccessful) {
                    setRoomList(floorName, roomName)
                    view.roomAdapterNotifyDataSetChanged()
                } else {
                    view.showToast(context.getString(R.string.error_get_room_list))
                }
            }
        })
    }

    /**
     * Only updates local state and the screen; the name reaches the server here through
     * `checkDeviceNameByServer` and again through the `updateDeviceInfo` request.
     */
    override fun setName(deviceName: String) {
        cacheName = deviceName
        view.showName(deviceName)
    }

    override fun updateName() {
        view.showDeviceEditDialog()
    }

    /**
     * The page id passed on is the bind-finish page's id, not this page's own `PAGE_DEVICE_INFO`.
     */
    override fun updateModel() {
        val pageId: String = BindPageAttribute.PAGE_FINISH_BINDFINISH.pageId
        val typeId: String = multipleInfo.typeId
        val deviceId: String = multipleInfo.deviceId
        view.jumpModelPage(typeId, deviceId, pageId)
    }

    /**
     * The checks run in a fixed order: a missing model is reported before a missing room, and the
     * progress dialog appears only once both have passed.
     */
    override fun updateDeviceInfo() {
        if (!checkModel()) return

        if (!isRoomSelected) {
            val message = context.getString(R.string.bind_finish_toast_choose_room)
            view.showToast(message)
            return
        }

        view.showProgressDialog()

        // Wraps the callback-based family lookup in an Observable. Only `onNext` is emitted and a
        // null family id becomes an empty string, so the save request is sent once for each family
        // the callback delivers.
        Observable.create(ObservableOnSubscribe<String> { observableEmitter ->
            getBindFamilyProtocol().getCurrentFamily(object: BindFamilyInfoCallback {
                override fun callback(familyInfo: BindFamilyInfo) {
                    observableEmitter.onNext(familyInfo.familyId ?: "")
                }
            })
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { familyId ->
                    val requestValue = SaveProductInfoList.RequestValue()
                    requestValue.familyId = familyId
                    // A case-insensitive match on bind type "gatewayLink" sets `devType` to 2; any
                    // other bind type leaves the request's default.
                    if ("gatewayLink".equals(DeviceBindDataCache.getInstance().productInfo.bindType, true)) {
                        requestValue.devType = 2
                    }
                    // The request always carries exactly one device, this page's `multipleInfo`,
                    // with the cached floor order id, name and room.
                    val deviceInfo = requestValue.DeviceInfo()
                    deviceInfo.deviceId = multipleInfo.deviceId
                    deviceInfo.floorOrderId = cacheFloor
                    deviceInfo.name = cacheName
                    deviceInfo.room = cacheRoom
                    val deviceInfoList = mutableListOf<SaveProductInfoList.RequestValue.DeviceInfo>()
                    deviceInfoList.add(deviceInfo)
                    requestValue.devices = deviceInfoList
                    SaveProductInfoList().executeUseCase(requestValue)
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    Log.logger().debug("BindingDevice SaveProductInfoList result={}", it.failDevices)
                    view.dismissProgressDialog()
                    // A null `failDevices` only hides the progress dialog. A non-empty list
                    // reports failure. An empty list copies the cached values into `multipleInfo`
                    // and marks it saved, which later makes `start` preselect the room.
                    if (it.failDevices != null) {
                        if (it.failDevices?.size!! > 0) {
                            view.showSaveFailedToast()
                        } else {
                            multipleInfo.defaultRoom = cacheRoom
                            multipleInfo.floor = cacheFloor
                            multipleInfo.deviceName = cacheName
                            multipleInfo.isSaveSuccessful = true
                            view.jumpPreviousPage()
                        }
                    }
                }, Consumer {
                    // Any error from the family lookup or the save request ends here: the dialog
                    // is hidden and the same failure toast is shown.
                    Log.logger().debug("BindingDevice SaveProductInfoList error={}", it.message)
                    view.dismissProgressDialog()
                    view.showSaveFailedToast()
                }).also { disposables.add(it) }
    }


    /**
     * The server is asked only after the local length and emptiness check passes, which avoids a
     * network call for names that would fail anyway.
     */
    override fun checkDeviceName(deviceName: String) {
        if (checkDeviceNameByNative(deviceName)) {
            checkDeviceNameByServer(deviceName)
        }
    }

    override fun findDevice() {

    }

    /**
     * With more than one entry left, the device is unbound directly. With exactly one entry, the
     * user first confirms through a dialog. An empty list only shows the failure toast.
     */
    protected fun deleteDevice() {
        Log.logger().debug("BindingDevice deleteDevice ${multipleInfo.deviceId}, size = ${bindingInfo.cellularList.size}")
        if (bindingInfo.cellularList.size > 1) {
            refreshDeviceListAndUnbindDevices(false)
        } else if (bindingInfo.cellularList.size == 1) {
            view.showDeleteLastDeviceDialog()
        } else {
            var toastMessage = context.getString(R.string.toast_delete_device_fail)
            view.showToast(toastMessage)
        }
    }

    override fun clickDeleteDevice() {
    }

    /**
     * Continues only when exactly one entry remains; if the list has changed since the dialog
     * opened, the failure toast is shown instead.
     */
    protected fun deleteLastDevice() {
        Log.logger().debug("BindingDevice deleteLastDevice ${multipleInfo.deviceId}, size = ${bindingInfo.cellularList.size}")
        if (bindingInfo.cellularList.size == 1) {
            refreshDeviceListAndUnbindDevices(true)
        } else {
            var toastMessage = context.getString(R.string.toast_delete_device_fail)
            view.showToast(toastMessage)
        }
    }

    override fun clickDeleteLastDevice() {
    }

    /**
     * Refreshes the device list before unbinding. The refresh's success is only logged, so the
     * lookup also runs on the old list when the refresh fails. The progress dialog is dismissed in
     * every branch that is reached after a callback.
     */
    private fun refreshDeviceListAndUnbindDevices(isLastDevice: Boolean) {
        Log.logger().debug("BindingDevice refreshDeviceListAndUnbindDevices isLastDevice = $isLastDevice")
        val user = UpUserDomainInjection.provideUserDomain().user
        if (user != null) {
            view.showProgressDialog()
            user.refreshDeviceList(object: UpBaseCallback<List<Device>> {
                override fun onResult(result: UpBaseResult<List<Device>>) {
                    Log.logger().debug("BindingDevice refreshDeviceList isSuccessful = ${result.isSuccessful}")
                    // The device must be present in the user's list with exactly this id;
                    // otherwise no unbind request is made and the failure toast appears.
                    var device = user.getDeviceById(multipleInfo.deviceId)
                    if (device != null && device.deviceId() == multipleInfo.deviceId) {
                        // 解绑设备
                        val unbindDeviceList = mutableListOf<Device>()
                        unbindDeviceList.add(device)
                        user.currentFamily.unbindDevices(unbindDeviceList, object : UpBaseCallback<DeviceList> {
                            override fun onResult(result: UpBaseResult<DeviceList>) {
                                view.dismissProgressDialog()
                                //解绑设备返回结果
                                if (checkUnbindDeviceResult(result)) {
                                    //解绑设备成功
                                    Log.logger().debug("BindingDevice unbindDevices success")
                                    // 更新取绑列表
                                    removeDeviceFromBindingInfoCellularList()
                                    val toastMessage = context.getString(R.string.toast_delete_device_success)
                                    view.showToast(toastMessage)
                                    // Deleting the last device also clears the cached device list
                                    // and the BLE batch flag, then closes the whole binding flow;
                                    // any other delete just returns to the previous page.
                                    if (isLastDevice) {
                                        // 清理缓存
                                        DeviceBindDataCache.getInstance().clearUserDeviceList()
                                        DeviceBindDataCache.getInstance().isBleBatchBind = false
                                        // 销毁页面
                                        BindLifecycleManager.manager.destroy()
                                    } else {
                                        view.jumpPreviousPage()
                                    }
                                } else {
                                    //解绑设备失败
                                    Log.logger().debug("BindingDevice unbindDevices fail")
                                    val toastMessage = context.getString(R.string.toast_delete_device_fail)
                                    view.showToast(toastMessage)
                                }
                            }
                        })
                    } else {
                        Log.logger().debug("BindingDevice getDeviceById = ${device?.deviceId()}")
                        view.dismissProgressDialog()
                        val toastMessage = context.getString(R.string.toast_delete_device_fail)
                        view.showToast(toastMessage)
                    }
                }
            })
        } else {
            Log.logger().debug("BindingDevice refreshDeviceListAndUnbindDevices user == null")
            val toastMessage = context.getString(R.string.toast_delete_device_fail)
            view.showToast(toastMessage)
        }
    }

    /**
     * True only when the result is successful and its `successList` contains this page's device
     * id. For example, success list [A, B] with this device B returns true, and [A] returns false
     * even though the call succeeded.
     */
    internal fun checkUnbindDeviceResult(result: UpBaseResult<DeviceList>): Boolean {
        //数据校验
        Log.logger().debug("BindingDevice checkUnbindDeviceResult isSuccessful = ${result.isSuccessful}")
        if (result != null && result.isSuccessful && null != result.extraData && null != result.extraData.successList) {
            result.extraData.successList.forEach {
                Log.logger().debug("BindingDevice checkUnbindDeviceResult successList device = " + it.deviceId())
                if (multipleInfo.deviceId == it?.deviceId()) {
                    Log.logger().debug("BindingDevice checkUnbindDeviceResult true")
                    return true
                }
            }
        }
        Log.logger().debug("BindingDevice checkUnbindDeviceResult false")
        return false
    }

    /**
     * Removes every entry with this device's id, not only the first. The same list object is
     * assigned back to `bindingInfo` after each removal.
     */
    internal fun removeDeviceFromBindingInfoCellularList() {
        val cellularList = bindingInfo.cellularList
        val cellularListIterator: MutableIterator<MultipleInfo> = cellularList.iterator()
        while (cellularListIterator.hasNext()) {
            val info = cellularListIterator.next()
            if (multipleInfo.deviceId == info.deviceId) {
                cellularListIterator.remove()
                bindingInfo.cellularList = cellularList
            }
        }
    }

    /**
     * Zero means no error. An empty name or one longer than 20 characters chooses a message; for
     * example, 20 characters pass and 21 show the length message. Kotlin's `length` counts UTF-16
     * units, so some characters count as two.
     */
    private fun checkDeviceNameByNative(deviceName: String): Boolean {
        var stringId = 0
        if (TextUtils.isEmpty(deviceName)) {
            stringId = R.string.binding_device_name_empty
        } else if (deviceName.length > 20) {
            stringId = R.string.binding_device_name_B00008
        }

        if (stringId == 0) {
            return true
        } else {
            val message = context.getString(stringId)
            view.showCheckNameFailMessage(message)
            return false
        }
    }

    /**
     * `Observable.just("")` only serves to move the `ModifyName` call onto the io scheduler. The
     * family id may be null when there is no user or family. On success, both dialogs close and
     * the accepted name is applied locally.
     */
    private fun checkDeviceNameByServer(deviceName: String) {
        view.showProgressDialog()
        Observable.just("").subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    val modifyNameRequest = ModifyName.Request(multipleInfo.deviceId, deviceName,
                            UpUserDomainInjection.provideUserDomain().user?.currentFamily?.familyId())
                    ModifyName().executeUseCase(modifyNameRequest)
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissProgressDialog()
                    view.dismissDeviceEditDialog()
                    setName(deviceName)
                }, Consumer {
                    view.dismissProgressDialog()
                    handleUnitException(it, deviceName)
                }).also { disposables.add(it) }
    }

    /**
     * A specific message is shown only for a `ModifyNameException` whose `retCode` and `retInfo`
     * are both non-empty and whose code is one of the listed ones. Any other case, including a
     * network error or an unknown code, shows the generic failure message.
     */
    private fun handleUnitException(throwable: Throwable, deviceName: String) {
        if (throwable is ModifyNameException) {
            val exception = throwable
            val retCode = exception.retCode
            val retInfo = exception.retInfo
            if (!retCode.isNullOrEmpty() && !retInfo.isNullOrEmpty()) {
                when (retCode) {
                    "B00007" -> view.showCheckNameFailMessage(context.getString(R.string.binding_device_name_B00007))
                    "B00009" -> view.showCheckNameFailMessage(context.getString(R.string.binding_device_name_B00009))
                    "B00010" -> view.showCheckNameFailMessage(context.getString(R.string.binding_device_name_B00010))
                    "B00011" -> view.showCheckNameFailMessage(context.getString(R.string.binding_device_name_B00011))
                    "B00014" -> view.showCheckNameFailMessage(context.getString(R.string.binding_device_name_B00014))
                    else -> view.showCheckNameFailMessage(context.getString(R.string.binding_device_name_check_fail_other))
                }
            } else {
                view.showCheckNameFailMessage(context.getString(R.string.binding_device_name_check_fail_other))
            }
        } else {
            view.showCheckNameFailMessage(context.getString(R.string.binding_device_name_check_fail_other))
        }
    }

    /**
     * Uses the last four characters of the device id as the discovery key, for example
     * "ABCDEF1234" gives "1234". Ids shorter than four characters are skipped, because `substring`
     * would otherwise get a negative start index.
     */
    private fun removeTargetDevice() {
        val deviceId = multipleInfo.deviceId
        if (deviceId.length >= 4) {
            val discoverById = deviceId.substring(deviceId.length - 4)
            Discoverer.removeDiscoverInfoById(discoverById)
        }
    }

    /**
     * Start time in milliseconds, set by `analyticsPageAppear`. It stays 0 until then, so appear
     * must be called before disappear for the reported duration to mean anything.
     */
    private var timeInterval: Long = 0L

    /**
     * Follows the same family-id-then-use-case flow as `updateDeviceInfo`, but sends the device's
     * current `multipleInfo` name rather than `cacheName`. A loading view is shown until the
     * result or an error swaps it out.
     */
    private fun bindSuccessShare() {
        view.showProInfoLoadingView()

        Observable.create(ObservableOnSubscribe<String> { observableEmitter ->
            getBindFamilyProtocol().getCurrentFamily(object : BindFamilyInfoCallback {
                override fun callback(familyInfo: BindFamilyInfo) {
                    observableEmitter.onNext(familyInfo.familyId ?: "")
                }
            })
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { familyId ->
                    val requestValue = BindSuccessShare.RequestValue()
                    requestValue.deviceId = multipleInfo.deviceId
                    requestValue.source = bindingInfo.bindType
                    requestValue.typeId = multipleInfo.typeId
                    requestValue.familyId = familyId
                    requestValue.deviceName = multipleInfo.deviceName
                    BindSuccessShare().executeUseCase(requestValue)
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    Log.logger().debug("BindingDevice DeviceInfoBasePresenter bindSuccessShare success")
                    prodNo = it.prodNo
                    val model = it.model
                    // A blank model leaves `cacheModel` unchanged, so a model set earlier by the
                    // broadcast survives, and the no-info view is shown instead.
                    if (model.isNullOrBlank()) {
                        view.showNoProInfoView()
                    } else {
                        cacheModel = model
                        view.showModel(model)
                    }
                }, Consumer {
                    Log.logger().debug("BindingDevice DeviceInfoBasePresenter bindSuccessShare error={}", it.message)
                    view.showNoProInfoView()
                }).also { disposables.add(it) }
    }

    /**
     * Blocks saving while no model is known, that is, until `bindSuccessShare` or the model
     * broadcast has set `cacheModel`.
     */
    private fun checkModel(): Boolean {
        if (cacheModel.isEmpty()) {
            Log.logger().debug("BindingDevice.SaveProdInfo model is null!")
            val message = context.getString(R.string.bind_finish_toast_choose_model)
            view.showToast(message)
            return false
        }

        return true
    }

    /**
     * Sends the page-appear event with the device, product and referring page, then starts the
     * timer that `analyticsPageDisappear` reads.
     */
    override fun analyticsPageAppear(referPageId: String?) {
        val properties = HashMap<String, String>()
        properties["devid"] = multipleInfo.deviceId
        properties["referPageid"] = referPageId ?: ""
        properties["devtype"] = multipleInfo.typeId
        properties["prodno"] = prodNo ?: ""
        properties["traceid"] = TraceTool.getTraceId()
        properties["eventCategory"] = "setDeviceInfo"
        properties["pageid"] = BindPageAttribute.PAGE_DEVICE_INFO.pageId
        AnalyticsTool.onPageEvent(context, "page_appear", "", properties)

        timeInterval = System.currentTimeMillis()
    }

    /**
     * Reports how long the page was shown in milliseconds: appearing at 1000 and disappearing at
     * 4500 sends "3500".
     */
    override fun analyticsPageDisappear() {
        val properties = HashMap<String, String>()
        val endTime = System.currentTimeMillis()
        properties["pageid"] = BindPageAttribute.PAGE_DEVICE_INFO.pageId
        properties["timeInterval"] = (endTime - timeInterval).toString()
        properties["traceid"] = TraceTool.getTraceId()
        properties["eventCategory"] = "setDeviceInfo"
        AnalyticsTool.onPageEvent(context, "page_disappear", "", properties)
    }

    override fun analyticsClickNavbarPop() {
        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_DEVICE_INFO.pageId
        properties["eventCategory"] = "setDeviceInfo"
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "", properties)
    }

    /**
     * Sends the name currently held in `cacheName`, which may not have been saved to the device
     * yet.
     */
    override fun analyticsClickName() {
        val properties = HashMap<String, String>()
        properties["value"] = cacheName
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_DEVICE_INFO.pageId
        properties["eventCategory"] = "setDeviceInfo"
        AnalyticsTool.onClickEvent(context, "click_Name", "设备名称", properties)
    }

    /**
     * Sends the cached model, which is empty until the share call or the broadcast has filled it.
     */
    override fun analyticsClickModel() {
        val properties = HashMap<String, String>()
        properties["model"] = cacheModel
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_DEVICE_INFO.pageId
        properties["eventCategory"] = "setDeviceInfo"
        AnalyticsTool.onClickEvent(context, "click_Model", "型号", properties)
    }

    override fun analyticsClickFind() {
        val properties = HashMap<String, String>()
        properties["devid"] = multipleInfo.deviceId
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_DEVICE_INFO.pageId
        properties["eventCategory"] = "setDeviceInfo"
        AnalyticsTool.onClickEvent(context, "click_Find", "查找设备", properties)
    }

    override fun analyticsAlertFind() {
        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_DEVICE_INFO.pageId
        properties["eventCategory"] = "setDeviceInfo"
        AnalyticsTool.onAlertEvent(context, "alert_Find", "查找设备弹框", properties)
    }

    override fun analyticsClickFindOk() {
        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_DEVICE_INFO.pageId
        properties["eventCategory"] = "setDeviceInfo"
        AnalyticsTool.onClickEvent(context, "click_FindOK", "知道了", properties)
    }

    /**
     * Unlike the other click events here, no pageid is attached; the room name is sent as the
     * value.
     */
    override fun analyticsClickRoom(roomName: String) {
        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["eventCategory"] = "setDeviceInfo"
        properties["value"] = roomName
        AnalyticsTool.onClickEvent(context, "click_room", "房间", properties)
    }

    /**
     * The safe call means nothing is recorded when `BehaviorTrace.getApi()` returns null.
     */
    override fun gioClickRename() {
        BehaviorTrace.getApi()?.renameEnterClick()
    }

}
