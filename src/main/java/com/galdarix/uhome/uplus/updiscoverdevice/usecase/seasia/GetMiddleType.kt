/*
 * Supplies the middle appliance types as MiddleTypeInfo, reading the copy stored in
 * SeasiaPersistence first. A non-empty stored list is returned immediately. On the first such call
 * per instance, a fire-and-forget request on the io scheduler also replaces the stored copy with
 * the server's response. With nothing stored, or an empty stored list, the caller gets the server
 * result directly. That server result is persisted on success, and it fails on an unsuccessful
 * response, null data or no entries.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.usecase.seasia

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.updiscoverdevice.data.persistence.SeasiaPersistence
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.SeasiaRepository
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.GetMiddleTypeResponse
import com.galdarix.uhome.uplus.updiscoverdevice.model.seasia.MiddleTypeInfo
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The sync flag is per instance, not shared, so each new GetMiddleType starts one background
 * refresh of its own.
 */
class GetMiddleType : RxUseCase<Void, List<MiddleTypeInfo>>() {

    private val seasiaDataSource by lazy { SeasiaRepository() }

    //判断是否已经和服务器同步过数据
    private var isUpDatedMidTypes: Boolean = false

    override fun buildUseCaseObservable(params: Void?): Observable<List<MiddleTypeInfo>> {
        //预置数据
        val seasiaPersistence: GetMiddleTypeResponse? = SeasiaPersistence.getMiddleTypeData()
        // Only a non-null, non-empty midTypes list counts as usable stored data; anything else
        // goes to the server below.
        if (seasiaPersistence?.data?.midTypes != null) {
            val midTypes: List<GetMiddleTypeResponse.MiddleTypeData.MiddleType>? = seasiaPersistence.data?.midTypes
            if (midTypes == null) {
                throw NullPointerException()
            } else if (midTypes.isNotEmpty()) {
                // 是否已经和指服上面的数据同步过了
                if (!isUpDatedMidTypes) {
                    // 从服务器上获取并更新数据
                    getMiddleTypeForServer(seasiaPersistence.data?.md5 ?: "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({
                            Log.logger()?.debug("UPDiscoverDevice GetMiddleType success")
                        }, {
                            Log.logger()?.debug("UPDiscoverDevice GetMiddleType error={}", it.message)
                        })
                    // Flipped right after subscribing rather than on success, so a failed refresh
                    // is not retried by this instance. The current call still returns the old
                    // stored list.
                    isUpDatedMidTypes = true
                }
                //从预置数据中获取
                val middleTypeInfos = ArrayList<MiddleTypeInfo>()
                seasiaPersistence.data?.midTypes?.forEach {
                    middleTypeInfos.add(map(it))
                }
                return Observable.just(middleTypeInfos)
            }
        }
        // Here the server response is what the caller receives, and the md5 sent is empty because
        // no stored list was usable.
        return getMiddleTypeForServer("")
    }

    /**
     * 从服务器上获取MiddleType
     */
    private fun getMiddleTypeForServer(md5: String): Observable<List<MiddleTypeInfo>> {
        return seasiaDataSource.getMiddleType(md5)
            .map {
                // A successful response with data is written to persistence before mapping. The
                // first two branches throw, which the map operator turns into an error for the
                // subscriber.
                when {
                    !it.isSuccess -> {
                        throw Exception("getMiddleTypeForServer is failure!!!")
                    }
                    it.data == null -> {
                        throw Exception("getMiddleTypeForServer data is null!!!")
                    }
                    it.data != null -> {
                        SeasiaPersistence.setMiddleTypeData(it) // save data
                    }
                }
                val middleTypeInfos = ArrayList<MiddleTypeInfo>()
                it.data?.midTypes?.forEach {
                    middleTypeInfos.add(map(it))
                }
                // Persisting has already happened, so an empty midTypes list is stored but
                // reported as an error. Later calls see that empty stored list and fetch from the
                // server again.
                if (middleTypeInfos.size == 0) {
                    throw Exception("getMiddleTypeForServer list is empty!!!")
                }
                middleTypeInfos
            }
    }

    /**
     * Copies six fields from the server item into a new MiddleTypeInfo, including the big and
     * middle type codes.
     */
    private fun map(middleType: GetMiddleTypeResponse.MiddleTypeData.MiddleType): MiddleTypeInfo {
        return MiddleTypeInfo().apply {
            this.appTypeCode = middleType.appTypeCode
            this.appTypeName = middleType.appTypeName
            this.appTypeIcon = middleType.appTypeIcon
            this.bigTypeCode = middleType.bigTypeCode
            this.midTypeCode = middleType.midTypeCode
            this.appTypeNameFl = middleType.appTypeNameFl
        }
    }
}
