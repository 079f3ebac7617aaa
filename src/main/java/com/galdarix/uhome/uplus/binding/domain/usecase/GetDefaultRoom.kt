/*
 * Looks up the default room for an appliance type name. It answers from a map in the companion
 * object when the name is already there, and otherwise asks the wisdom server. A successful reply
 * stores its room in that map, so later calls for the same name from any instance skip the
 * request.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class GetDefaultRoom : RxUseCase<String, String>() {

    companion object {
        /**
         * Shared by every instance, and entries are only added, never removed, so a cached room
         * lasts for the life of the process.
         */
        private val defaultRoomMap: MutableMap<String, String> = mutableMapOf()
    }


    private val dataSource: WisdomServerDataSource by lazy { WisdomServerRepository() }

    override fun buildUseCaseObservable(appTypeName: String?): Observable<String> {

        if (appTypeName.isNullOrEmpty()) {
            Log.logger().debug("BindingDevice GetDefaultRoom" + " error" + " appTypeName" + " isNullOrEmpty")
            return Observable.error(Exception("BindingDevice GetDefaultRoom error appTypeName isNullOrEmpty"))

        } else if (defaultRoomMap.containsKey(appTypeName)) {
            defaultRoomMap[appTypeName]?.let {
                Log.logger().debug("BindingDevice GetDefaultRoom native={}", it)
                return Observable.just(it)
            }
        }
        // Reached on a cache miss, and the earlier empty check lets appTypeName pass as non-null
        // here.
        return getDefaultRoomByAppTypeName(appTypeName)
    }


    private fun getDefaultRoomByAppTypeName(appTypeName: String): Observable<String> {
        return dataSource.getRoom(appTypeName)
            .map {
                // Each missing level throws, which ends the stream with an error and leaves the
                // map untouched, so a later call tries the server again.
                if (!it.isSuccess) {
                    throw Exception("get Room is failure!!!")
                }
                if (it.data == null) {
                    throw Exception("get Room is null!!!")
                }
                if (it.data!!.roomInfo == null) {
                    throw Exception("get Room roomInfo is null!!!")
                }
                val room = it.data!!.roomInfo!!.room
                if (room == null) {
                    throw Exception("get Room room is null!!!")
                } else {
                    defaultRoomMap[appTypeName] = room
                }
                return@map it.data!!.roomInfo!!.room
            }
    }


}
