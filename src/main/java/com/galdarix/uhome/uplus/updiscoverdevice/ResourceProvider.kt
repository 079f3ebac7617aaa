/*
 * Resolves display resources (app type name, icon, code) for a discovered configurable device by
 * trying up to three lookups in turn: by product code, by type and middle-type category, then by
 * hot name matched against the device's appTypeName. Each lookup checks whether the app client is
 * SEASIA, runs the matching use case and maps its model into a ResourceInfo. Any error inside a
 * lookup is turned into an empty ResourceInfo, so the chain keeps going. getResource runs the
 * chain on the io scheduler and moves to the next lookup only while appTypeName is still null or
 * empty. It hands the result to the callback on the main thread.
 */
package com.galdarix.uhome.uplus.updiscoverdevice

import com.galdarix.uhome.uplus.updiscoverdevice.model.CategoryInfo
import com.galdarix.uhome.uplus.updiscoverdevice.model.ResourceInfo
import com.galdarix.uhome.uplus.updiscoverdevice.model.WifiNameInfo
import com.galdarix.uhome.uplus.updiscoverdevice.model.seasia.HotNameInfo
import com.galdarix.uhome.uplus.updiscoverdevice.model.seasia.MiddleTypeInfo
import com.galdarix.uhome.uplus.updiscoverdevice.usecase.GetProductInfo
import com.galdarix.uhome.uplus.updiscoverdevice.usecase.GetResourceCategory
import com.galdarix.uhome.uplus.updiscoverdevice.usecase.GetResourceHotName
import com.galdarix.uhome.uplus.updiscoverdevice.usecase.seasia.GetHotName
import com.galdarix.uhome.uplus.updiscoverdevice.usecase.seasia.GetMiddleType
import com.galdarix.uhome.uplus.updiscoverdevice.usecase.seasia.SeasiaGetProductInfo
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * The class and its three lookup methods are open, so a subclass can replace any single lookup and
 * getResource will still chain it in the same order.
 */
open class ResourceProvider {
    /**
     * Runs the three lookups in sequence and delivers their result to callback on the Android main
     * thread. If every lookup leaves appTypeName null or empty, the error path delivers an empty
     * ResourceInfo, so the caller gets a value rather than silence.
     */
    fun getResource(device: ConfigurableDevice, callback: (ResourceInfo) -> Unit) {
        // The empty string only seeds the stream so that the lookups start on the io scheduler;
        // its value is never read.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                getProductInfoByProductCode(device)
            }
            .flatMap {
                // Reached when the product-code lookup gave no name, whether the product was not
                // found or the use case failed, because failures there resume as an empty
                // ResourceInfo.
                if (it.appTypeName.isNullOrEmpty()) {
                    getResourceByCategory(device)
                } else {
                    Observable.just(it)
                }
            }
            .flatMap {
                // This is the last fallback; a name already found by an earlier stage is passed
                // through unchanged.
                if (it.appTypeName.isNullOrEmpty()) {
                    getResourceByHotName(device)
                } else {
                    Observable.just(it)
                }
            }
            .filter {
                // The filter never returns false. Throwing here routes the stream into the error
                // consumer below, which reports the empty result.
                if (it.appTypeName.isNullOrEmpty()) {
                    throw Exception("appTypeName isNullOrEmpty")
                } else {
                    true
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResource=$it")
                callback.invoke(it)
            }, {
                Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResource error=${it.message}")
                // Any error from this chain reaches the callback as an empty ResourceInfo, not as
                // an exception.
                callback.invoke(ResourceInfo())
            })
    }

    open fun getProductInfoByProductCode(device: ConfigurableDevice): Observable<ResourceInfo> {
        Log.logger()?.debug("UPDiscoverDevice ResourceProvider getProductInfoByProductCode device=${device.devId}")
        // The SEASIA product model maps more fields, such as fastLinkConf, proxAuth, brand, model
        // and typeId. The domestic branch fills only name, icon, code and productCode.
        return if (DiscoverManager.instance.appClient == AppClient.SEASIA) {
            SeasiaGetProductInfo()
                .executeUseCase(device.productCode)
                .flatMap {
                    val info = ResourceInfo(
                        appTypeName = it.appTypeName,
                        appTypeNameFl = it.appTypeNameFl,
                        appTypeIcon = it.imageAddr1,
                        appTypeCode = it.appTypeCode,
                        productCode = device.productCode,
                        fastLinkConf = it.fastLinkConf,
                        proxAuth = it.proxAuth,
                        brand = it.brand,
                        prodNo = it.prodNo,
                        model = it.model,
                        typeId = it.typeId
                    )
                    Log.logger()?.debug("UPDiscoverDevice ResourceProvider getProductInfoByProductCode SEASIA = $info")
                    Observable.just(info)
                }
                .onErrorResumeNext(Function<Throwable, ObservableSource<out ResourceInfo>> {
                    Log.logger()?.debug("UPDiscoverDevice ResourceProvider getProductInfoByProductCode SEASIA error=${it.message}")
                    // Resuming with an empty value, instead of propagating the error, lets
                    // getResource fall through to the category lookup.
                    Observable.just(ResourceInfo())
                })
        } else {
            GetProductInfo()
                .executeUseCase(device.productCode)
                .flatMap {
                    // The domestic model has a single apptypeName, so it fills both appTypeName
                    // and appTypeNameFl.
                    val info = ResourceInfo(
                        appTypeName = it.apptypeName,
                        appTypeNameFl = it.apptypeName,
                        appTypeIcon = it.imageAddr1,
                        appTypeCode = it.apptypeCode,
                        productCode = device.productCode
                    )
                    Log.logger()?.debug("UPDiscoverDevice ResourceProvider getProductInfoByProductCode DOMESTIC = $info")
                    Observable.just(info)
                }
                .onErrorResumeNext(Function<Throwable, ObservableSource<out ResourceInfo>> {
                    Log.logger()?.debug("UPDiscoverDevice ResourceProvider getProductInfoByProductCode DOMESTIC error=${it.message}")
                    Observable.just(ResourceInfo())
                })
        }
    }

    open fun getResourceByCategory(device: ConfigurableDevice): Observable<ResourceInfo> {
        Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByCategory device=${device.devId}")
        // A zero type id or zero middle type cannot match any mid-type code, so no catalog fetch
        // is made and an empty ResourceInfo is emitted at once.
        return if (device.type.id != 0 && device.middleType != 0) {
            if (DiscoverManager.instance.appClient == AppClient.SEASIA) {
                GetMiddleType()
                    .executeUseCase()
                    .flatMap {
                        var info: ResourceInfo? = null
                        // The inner `it` shadows the fetched list. Entries are checked in list
                        // order, and the first match wins because of the break.
                        for (it in it) {
                            if (filterMiddleTypeForSeasia(device, it)) {
                                info = ResourceInfo(
                                    appTypeName = it.appTypeName,
                                    appTypeNameFl = it.appTypeNameFl,
                                    appTypeIcon = it.appTypeIcon,
                                    appTypeCode = it.appTypeCode,
                                    productCode = device.productCode
                                )
                                break
                            }
                        }
                        // No matching entry, or an empty list, produces an empty ResourceInfo, so
                        // the hot-name stage runs next.
                        if (info == null) {
                            info = ResourceInfo()
                        }
                        Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByCategory SEASIA = $info")
                        Observable.just(info)
                    }
                    .onErrorResumeNext(Function<Throwable, ObservableSource<out ResourceInfo>> {
                        Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByCategory SEASIA error=${it.message}")
                        Observable.just(ResourceInfo())
                    })
            } else {
                GetResourceCategory()
                    .executeUseCase()
                    .flatMap {
                        var info: ResourceInfo? = null
                        for (it in it) {
                            if (filterCategory(device, it)) {
                                info = ResourceInfo(
                                    appTypeName = it.deviceAppTypeName,
                                    appTypeNameFl = it.deviceAppTypeName,
                                    appTypeIcon = it.deviceAppTypeIcon,
                                    appTypeCode = it.deviceAppTypeCode,
                                    productCode = device.productCode
                                )
                                break
                            }
                        }
                        if (info == null) {
                            info = ResourceInfo()
                        }
                        Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByCategory DOMESTIC = $info")
                        Observable.just(info)
                    }
                    .onErrorResumeNext(Function<Throwable, ObservableSource<out ResourceInfo>> {
                        Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByCategory DOMESTIC error=${it.message}")
                        Observable.just(ResourceInfo())
                    })
            }
        } else {
            Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByCategory return")
            Observable.just(ResourceInfo())
        }
    }

    private fun filterMiddleTypeForSeasia(device: ConfigurableDevice, middleTypeInfo: MiddleTypeInfo): Boolean {
        // The mid-type code holds two hex fields: the first two characters give the device type
        // and the rest give the middle type. For example, "0A1F" gives type 0x0A = 10 and middle
        // type 0x1F = 31, so it matches a device whose type.id is 10 and middleType is 31.
        val deviceMidTypeCode = middleTypeInfo.midTypeCode
        // The length must exceed 2 so that the middle-type part is not empty. Non-hex text makes
        // toInt(16) throw inside flatMap, and onErrorResumeNext in the caller turns that into an
        // empty ResourceInfo.
        return if (!deviceMidTypeCode.isNullOrEmpty() && deviceMidTypeCode.length > 2) {
            val deviceTypeCode = deviceMidTypeCode.substring(0, 2)
            val deviceMiddleTypeCode = deviceMidTypeCode.substring(2)
            deviceTypeCode.toInt(16) == device.type.id && deviceMiddleTypeCode.toInt(16) == device.middleType
        } else {
            false
        }
    }

    private fun filterCategory(device: ConfigurableDevice, categoryInfo: CategoryInfo): Boolean {
        // Applies the same two-hex-field split as the SEASIA filter, but reads deviceMidTypeCode
        // without a null check.
        return if (categoryInfo.deviceMidTypeCode.length > 2) {
            val deviceTypeCode = categoryInfo.deviceMidTypeCode.substring(0, 2)
            val deviceMiddleTypeCode = categoryInfo.deviceMidTypeCode.substring(2)
            deviceTypeCode.toInt(16) == device.type.id && deviceMiddleTypeCode.toInt(16) == device.middleType
        } else {
            false
        }
    }

    open fun getResourceByHotName(device: ConfigurableDevice): Observable<ResourceInfo> {
        Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByHotName device=${device.devId}")
        // Hot-name matching is built from the device's own appTypeName, so without one there is
        // nothing to compare and an empty ResourceInfo is emitted without a fetch.
        return if (device.appTypeName.isNullOrEmpty()) {
            Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByHotName return")
            Observable.just(ResourceInfo())
        } else {
            if (DiscoverManager.instance.appClient == AppClient.SEASIA) {
                GetHotName()
                    .executeUseCase()
                    .flatMap {
                        var info: ResourceInfo? = null
                        // As with the category lookup, the first entry in list order that matches
                        // is used, and a list with no match gives an empty ResourceInfo.
                        for (it in it) {
                            if (filterHotNameForSeasia(device, it)) {
                                info = ResourceInfo(
                                    appTypeName = it.appTypeName,
                                    appTypeNameFl = it.appTypeNameFl,
                                    appTypeIcon = it.appTypeIcon,
                                    appTypeCode = it.appTypeCode,
                                    productCode = device.productCode
                                )
                                break
                            }
                        }
                        if (info == null) {
                            info = ResourceInfo()
                        }
                        Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByHotName SEASIA = $info")
                        Observable.just(info)
                    }
                    .onErrorResumeNext(Function<Throwable, ObservableSource<out ResourceInfo>> {
                        Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByHotName SEASIA error=${it.message}")
                        Observable.just(ResourceInfo())
                    })
            } else {
                GetResourceHotName()
                    .executeUseCase()
                    .flatMap {
                        var info: ResourceInfo? = null
                        for (it in it) {
                            // Domestic entries expose a single appTypeName, which is copied into
                            // both name fields; the code comes from apptypeName's sibling
                            // apptypeCode.
                            if (filterWiFiName(device, it)) {
                                info = ResourceInfo(
                                    appTypeName = it.appTypeName,
                                    appTypeNameFl = it.appTypeName,
                                    appTypeIcon = it.appTypeIcon,
                                    appTypeCode = it.apptypeCode,
                                    productCode = device.productCode
                                )
                                break
                            }
                        }
                        // When nothing matches, the empty ResourceInfo makes the filter in
                        // getResource throw, so the callback receives an empty result.
                        if (info == null) {
                            info = ResourceInfo()
                        }
                        Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByHotName DOMESTIC = $info")
                        Observable.just(info)
                    }
                    .onErrorResumeNext(Function<Throwable, ObservableSource<out ResourceInfo>> {
                        Log.logger()?.debug("UPDiscoverDevice ResourceProvider getResourceByHotName DOMESTIC error=${it.message}")
                        Observable.just(ResourceInfo())
                    })
            }
        }
    }

    private fun filterHotNameForSeasia(device: ConfigurableDevice, hotNameInfo: HotNameInfo): Boolean {
        // An entry matches when its wifiName is exactly "U-" followed by the device's appTypeName.
        // For example, appTypeName "AC" matches "U-AC" but not "U-ac" or "AC", since the
        // comparison is case-sensitive and exact.
        return hotNameInfo.wifiName == "U-${device.appTypeName}"
    }

    private fun filterWiFiName(device: ConfigurableDevice, wifiNameInfo: WifiNameInfo): Boolean {
        // Uses the same "U-" prefix rule as the SEASIA filter, applied to the domestic hot-name
        // entries.
        return wifiNameInfo.wifiName == "U-${device.appTypeName}"
    }
}
