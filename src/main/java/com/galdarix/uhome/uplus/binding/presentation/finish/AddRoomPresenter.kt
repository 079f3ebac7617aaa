/*
 * Drives the add-room screen: it checks a typed room name, makes sure the chosen floor exists in
 * the current family, and then creates the room. saveRoom runs local checks, then a CheckRoomName
 * use case off the main thread; on success createFloor either creates a new floor (reading its
 * floorId from the JSON reply) or looks up the existing floor's id. Both paths end in createRoom,
 * whose result closes the screen via finishSelf or shows an error. floorIndex and roomType are
 * shared state and must be set through selectFloor and cacheRoomType before saving, and every
 * failure path hides the loading indicator shown at the start.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.annotation.SuppressLint
import android.content.Context

import com.galdarix.uhome.upbase.callback.UpBaseCallback
import com.galdarix.uhome.upbase.callback.UpBaseResult
import com.galdarix.uhome.uplus.binding.Floor
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.usecase.CheckRoomName
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

/**
 * 添加房间的presenter（用于创建楼层，创建房间，检测房间名）
 **/
class AddRoomPresenter(var context: Context, var view: AddRoomContract.View) : AddRoomContract.Presenter {

    /**
     * Floor order id of the committed selection, starting at "1"; it is matched against each
     * floor's floorOrderId and passed to Floor.getValueByIndex for the floor name.
     */
    private var floorIndex = "1"
    /**
     * Pending floor choice from cacheFloor; while it is empty, selectFloor keeps the current
     * floorIndex.
     */
    private var cacheFloorIndex = ""
    /**
     * Room type set by cacheRoomType; saving stops with a toast while it is blank.
     */
    private var roomType = ""

    init {
        // Registers this presenter with the view as soon as it is constructed.
        view.setPresenter(this)
    }

    override fun start() {
        view.setExistingFloors(getExistingFloor())
    }

    override fun saveRoom(roomName: String) {
        checkRoomName(roomName)
    }

    override fun cacheFloor(index: String) {
        cacheFloorIndex = index
    }

    override fun selectFloor() {
        // Commits the cached choice. The cache is not cleared, so later calls reapply the same
        // value until cacheFloor changes it.
        floorIndex = if (cacheFloorIndex.isNotEmpty()) cacheFloorIndex else floorIndex
        view.updateFloor(floorIndex)
    }

    override fun cacheRoomType(type: String) {
        roomType = type
    }

    /**
     * 获取现有楼层
     */
    private fun getExistingFloor(): String{
        val family = UpUserDomainInjection.provideUserDomain().getUser()?.getCurrentFamily()
        // Builds the localized prefix followed by each floor name and a 、 separator, then cuts the
        // trailing separator, e.g. floors 一楼 and 二楼 give the prefix plus 一楼、二楼.
        var existingFloor = context.getString(R.string.existing_floor)
        family?.info?.floorList?.forEach {
            existingFloor += it.floorName + "、"
        }
        if (existingFloor.endsWith("、")){
            existingFloor = existingFloor.substring(0, existingFloor.length-1)
        }
        return existingFloor
    }

    /**
     * Returns the floorId of the first floor whose floorOrderId equals floorIndex, or an empty
     * string when there is no family or no match.
     */
    private fun getSelectedFloorId(): String {
        var floorId = ""
        val family = UpUserDomainInjection.provideUserDomain().getUser()?.getCurrentFamily()
        family?.info?.floorList?.forEach {
            if (it.floorOrderId == floorIndex) {
                floorId = it.floorId
                // Because forEach is inline, this returns from getSelectedFloorId itself, so later
                // floors are not examined.
                return floorId
            }
        }
        return floorId
    }

    /**
     * 校验房间名称
     */
    @SuppressLint("CheckResult")
    private fun checkRoomName(name: String){
        // Checks run in order and stop at the first failure: blank name, then disallowed
        // characters or weighted length, then missing room type. The first two show a field error
        // and the last shows a toast.
        if (name.isNullOrBlank()) {
            view.showError(context.getString(R.string.binding_finish_room_custom_empty))
            return
        }
        if (!checkMatch(name) || !checkLengthInMatch(name)) {
            view.showError(context.getString(R.string.binding_finish_room_custom_invalid))
            return
        }
        if (roomType.isNullOrBlank()) {
            view.showToast(context.getString(R.string.binding_finish_room_type_empty))
            return
        }

        // Loading stays visible until createRoom's result or one of the failure paths calls
        // hideLoading.
        view.showLoading()

        // The empty item only starts the chain. The name check runs on the io scheduler, and its
        // result is delivered on the main thread.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                CheckRoomName().executeUseCase(name)
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Any emission from CheckRoomName counts as a valid name and starts floor and
                    // room creation.
                    createFloor(name)
                }, {
                    view.hideLoading()
                    if (it is UnitException) {
                        // Codes 70007 and 70009 that carry a non-null retInfo show the server's
                        // own text on the field; every other failure gets the generic toast.
                        if ((it.retCode == "70007" || it.retCode == "70009") && it.retInfo != null) {
                            view.showError(it.retInfo!!)
                        } else {
                            view.showToast(context.getString(R.string.add_room_error))
                        }
                    } else {
                        view.showToast(context.getString(R.string.add_room_error))
                    }
                    Log.logger().debug("BindingDevice CheckRoomName error : {}", it.message)
                })
    }

    /**
     * 校验正则
     */
    private fun checkMatch(customRoomValue: String): Boolean {
        //为真则符合输入要求
        return customRoomValue.matches(Regex("^[\u4e00-\u9fa5A-Za-z0-9]+$"))
    }

    /**
     * 输入长度最多12个字符，中文最多6个字
     *
     * @return 为真不超过12个字符，为假超过12个字符
     */
    private fun checkLengthInMatch(customRoomValue: String?): Boolean {
        // Weights each character: one in the 4E00–9FA5 range counts 2 and anything else counts 1.
        // For example, 客厅A1 is 2+2+1+1 = 6 and passes, while seven Chinese characters total 14 and
        // fail.
        val length = customRoomValue!!.length
        var countLength = 0
        for (i in 0 until length) {
            val charactor = customRoomValue.substring(i, i + 1)
            if (charactor.matches(Regex("[\u4e00-\u9fa5]"))) {
                countLength += 2
            } else {
                countLength++
            }
        }
        return countLength <= 12
    }

    private fun createFloor(roomName: String) {
        // A floor counts as new when no existing floor has a floorOrderId equal to floorIndex, and
        // it is then created before the room.
        if (isNewFloor()) {
            Log.logger().debug(
                "BindingDevice createFloor isNewFloor : {},{},{}",
                roomName,
                floorIndex,
                Floor.getValueByIndex(floorIndex)
            )
            val floorArgs = FloorArgs()
            floorArgs.floorOrderId = floorIndex
            // The floor name comes from Floor.getValueByIndex for the same index, and that value
            // is later passed to finishSelf.
            floorArgs.floorName = Floor.getValueByIndex(floorIndex)
            Log.logger().debug(
                "BindingDevice createFloor parameter : {},{}",
                floorIndex,
                Floor.getValueByIndex(floorIndex)
            )
            val family = UpUserDomainInjection.provideUserDomain().getUser()?.getCurrentFamily()
            if (family != null) {
                family.createFloor(floorArgs, object : UpBaseCallback<String?> {
                    override fun onResult(result: UpBaseResult<String?>) {
                        // Success needs both a successful result and String extraData, which is
                        // parsed as JSON to get the new floor's id.
                        if (result.isSuccessful && result.extraData is String) {
                            Log.logger()
                                .debug(
                                    "BindingDevice createFloor success : {},{},{},{}",
                                    result.errorCode,
                                    result.extraData,
                                    result.extraCode,
                                    result.extraInfo
                                )

                            val json: JSONObject
                            try {
                                json = JSONObject(result.extraData as String?)
                                // A missing floorId key throws JSONException, which lands in the
                                // catch below and shows the generic error toast.
                                val floorId = json.getString("floorId") ?: ""

                                createRoom(
                                    roomName,
                                    floorId,
                                    Floor.getValueByIndex(floorIndex)
                                )
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                Log.logger().debug("BindingDevice createFloor error : {}", e.message)
                                view.hideLoading()
                                view.showToast(context.getString(R.string.add_room_error))
                            }

                        } else {
                            Log.logger()
                                .debug(
                                    "BindingDevice createFloor fail : {},{},{},{}",
                                    result.errorCode,
                                    result.extraData,
                                    result.extraCode,
                                    result.extraInfo
                                )
                            view.hideLoading()
                            view.showToast(context.getString(R.string.add_room_error))
                        }
                    }
                })
            } else {
                Log.logger().debug("BindingDevice createFloor fail : user?.currentFamily is null")
                view.hideLoading()
                view.showToast(context.getString(R.string.add_room_error))
            }
        } else {
            Log.logger().debug("BindingDevice createFloor is existing floor")
            // For an existing floor the id is looked up by floorIndex; an empty id is passed on if
            // the lookup finds nothing.
            createRoom(roomName, getSelectedFloorId(), Floor.getValueByIndex(floorIndex))
        }


    }

    /**
     * Creates the room in the current family from the name, the cached roomType and the given
     * floor id. floorName is only used for finishSelf on success.
     */
    private fun createRoom(
        roomName: String,
        getSelectedFloorId: String,
        floorName:String
    ) {
        val roomArgs = RoomArgs.create()
        roomArgs.setName(roomName)
        roomArgs.setType(roomType)
        roomArgs.floorId = getSelectedFloorId
        Log.logger().debug("BindingDevice createRoom parameter : {},{},{}", roomName, roomType, getSelectedFloorId)
        val family = UpUserDomainInjection.provideUserDomain().getUser()?.getCurrentFamily()
        if (family != null) {
            family.createRoom(roomArgs, object : UpBaseCallback<String?> {
                override fun onResult(result: UpBaseResult<String?>) {
                    // Hides loading before inspecting the result, so both success and failure
                    // clear it.
                    view.hideLoading()
                    if (result.isSuccessful()) {
                        Log.logger()
                            .debug(
                                "BindingDevice createRoom success : {},{},{},{}",
                                result.errorCode,
                                result.extraData,
                                result.extraCode,
                                result.extraInfo
                            )
                        view.showToast(context.getString(R.string.add_room_success))
                        view.finishSelf(floorName,roomName)
                    } else {
                        Log.logger()
                            .debug(
                                "BindingDevice createRoom fail : {},{},{},{}",
                                result.errorCode,
                                result.extraData,
                                result.extraCode,
                                result.extraInfo
                            )
                        // extraCode E31401 shows the error_same_room_name message on the field;
                        // other failure codes get the generic toast.
                        if ("E31401" == result.extraCode) {
                            view.showError(context.getString(R.string.error_same_room_name))
                        } else {
                            view.showToast(context.getString(R.string.add_room_error))
                        }
                    }
                }
            })
        } else {
            Log.logger().debug("BindingDevice createRoom fail : user?.currentFamily is null")
            view.hideLoading()
            view.showToast(context.getString(R.string.add_room_error))
        }

    }

    /**
     * 判断选中的楼层是已存在的，还是新增的
     */
    private fun isNewFloor(): Boolean{
        // Starts as true, so with no family or no floor list the floor is treated as new, and
        // createFloor then reports the missing family.
        val floorList = UpUserDomainInjection.provideUserDomain().getUser()?.getCurrentFamily()?.info?.floorList
        var isNewFloor = true
        floorList?.forEach {
            if (it.floorOrderId == floorIndex) {
                isNewFloor = false
                // return@forEach only ends this element's lambda. Remaining floors are still
                // visited, but they cannot reset the flag.
                return@forEach
            }
        }
        return isNewFloor
    }

}
