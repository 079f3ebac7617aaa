/*
 * Supplies hot Wi-Fi names as HotNameInfo, preferring the copy kept in SeasiaPersistence. When a
 * non-empty persisted list exists, it is returned at once. The first time per instance, a
 * background server request also refreshes the persisted copy for later calls. When no such list
 * exists, the server result itself is returned. On the server path, a failure, missing data or an
 * empty list becomes an error.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.usecase.seasia

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.updiscoverdevice.data.persistence.SeasiaPersistence
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.SeasiaRepository
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.GetHotNameResponse
import com.galdarix.uhome.uplus.updiscoverdevice.model.seasia.HotNameInfo
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class GetHotName : RxUseCase<Void, List<HotNameInfo>>() {

    private val seasiaDataSource by lazy { SeasiaRepository() }

    //判断是否已经和服务器同步过数据
    private var isUpDatedWifiNames: Boolean = false

    /**
     * A persisted list that is missing or empty falls through to the server fetch at the end.
     */
    override fun buildUseCaseObservable(params: Void?): Observable<List<HotNameInfo>> {
        //预置数据
        val seasiaPersistence: GetHotNameResponse? = SeasiaPersistence.getHotNameData()
        if (seasiaPersistence?.data?.wifinames != null) {
            val wifiNames: List<GetHotNameResponse.Data.WifiName>? = seasiaPersistence.data?.wifinames
            if (wifiNames == null) {
                throw NullPointerException()
            } else if (wifiNames.isNotEmpty()) {
                // 是否已经和指服上面的数据同步过了
                if (!isUpDatedWifiNames) {
                    // 从服务器上获取并更新数据
                    getHotNameForServer(seasiaPersistence.data?.md5 ?: "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({
                            Log.logger()?.debug("UPDiscoverDevice GetHotName success")
                        }, {
                            Log.logger()?.debug("UPDiscoverDevice GetHotName error={}", it.message)
                        })
                    // Set as soon as the refresh is subscribed, whatever its outcome, so one
                    // instance starts at most one background refresh. The refreshed data only
                    // appears on a later call, because this call returns the persisted list.
                    isUpDatedWifiNames = true
                }
                //从预置数据中获取
                val hotNameInfos = ArrayList<HotNameInfo>()
                seasiaPersistence.data?.wifinames?.forEach {
                    hotNameInfos.add(map(it))
                }
                return Observable.just(hotNameInfos)
            }
        }
        // Nothing usable is persisted here, so an empty md5 is sent, unlike the refresh, which
        // sends the stored md5.
        return getHotNameForServer("")
    }

    /**
     * 从服务器上获取WifiName
     */
    private fun getHotNameForServer(md5: String): Observable<List<HotNameInfo>> {
        return seasiaDataSource.getHotName(md5)
            .map {
                // Branches are checked in order, so the save runs only for a successful response
                // that has data. An exception thrown inside map reaches the subscriber as onError.
                when {
                    !it.isSuccess -> {
                        throw Exception("getHotNameForServer is failure!!!")
                    }
                    it.data == null -> {
                        throw Exception("getHotNameForServer data is null!!!")
                    }
                    it.data != null -> {
                        SeasiaPersistence.setHotNameData(it) // save data
                    }
                }
                val hotNameInfos = ArrayList<HotNameInfo>()
                it.data?.wifinames?.forEach {
                    hotNameInfos.add(map(it))
                }
                // The response is already persisted at this point, so an empty server list is
                // saved yet still reported as an error. The next call then finds an empty
                // persisted list and goes back to the server.
                if (hotNameInfos.size == 0) {
                    throw Exception("getHotNameForServer list is empty!!!")
                }
                hotNameInfos
            }
    }

    /**
     * Builds a new HotNameInfo and copies five fields from the server item into it.
     */
    private fun map(wifiName: GetHotNameResponse.Data.WifiName): HotNameInfo {
        return HotNameInfo().apply {
            this.wifiName = wifiName.wifiName
            this.appTypeName = wifiName.appTypeName
            this.appTypeIcon = wifiName.appTypeIcon
            this.appTypeCode = wifiName.appTypeCode
            this.appTypeNameFl = wifiName.appTypeNameFl
        }
    }
}
