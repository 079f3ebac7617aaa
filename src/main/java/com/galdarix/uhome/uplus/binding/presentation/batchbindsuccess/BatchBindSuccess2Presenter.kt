/*
 * Finishes a batch device binding. The presenter resolves a location, shows its city and, on
 * confirm, saves that location for every bound device before tearing the bind flow down. When the
 * page starts, it reads a user-chosen area from in-memory storage and, if none is usable, falls
 * back to a live location lookup; either result lands in `location` and goes to the view.
 * `saveLocation` reads `location` and the cached cellular device list, runs the save request off
 * the main thread and then clears shared bind state. The analytics methods report page
 * appear/disappear and click events, and the appear and disappear calls share the `timeInterval`
 * timestamp.
 */
package com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess

import android.annotation.SuppressLint
import android.content.Context

import com.amap.api.location.AMapLocationClient
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.usecase.SaveLocation
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.uplus.uplocation.LocationInjection
import com.galdarix.uhome.uplus.uplocation.domain.model.Location
import com.galdarix.uhome.uplus.uplocation.domain.usecase.GetLocationInfo
import com.galdarix.uhome.vdn.VirtualDomain

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

@SuppressLint("CheckResult")
class BatchBindSuccess2Presenter(
    val context: Context,
    val view: BatchBindSuccess2Contract.View
) : BatchBindSuccess2Contract.Presenter {

    /**
     * Snapshots taken from the cache singleton at construction and used by the analytics methods;
     * `saveLocation` re-reads `bindingInfo` for its request.
     */
    private val productInfo = DeviceBindDataCache.getInstance().productInfo
    private val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
    /**
     * Stays null until `getLocation` finds a result, so `saveLocation` can send a null location
     * and `analyticsClickLocation` can omit the field.
     */
    internal var location: SaveLocation.Location? = null //用户选择的区域
    /**
     * Start time in milliseconds, set by `analyticsPageAppear`. If `analyticsPageDisappear` runs
     * first, the interval is measured from 0.
     */
    private var timeInterval: Long = 0 //页面停留时长
    /**
     * The same key is used in the city-selection URL, read by `getCacheLocation` and emptied by
     * `clearCacheLocation`.
     */
    private val STORAGE_MEMORY_LOCATION_KEY = "binding_finish_location" //保存绑定地区key

    init {
        view.setPresenter(this)
    }

    override fun start() {
        //静默获取位置信息
        getLocation()
    }

    override fun updateLocation() {
        // The storage key in the query is the one `getCacheLocation` later reads.
        val url = "mpaas://citySelection?keepStorage=2&key=$STORAGE_MEMORY_LOCATION_KEY"
        VirtualDomain.getInstance().goToPage(url)
    }

    /**
     * 获取位置信息
     */
    private fun getLocation() {
        // Cache first, then a live lookup. If both give null, `location` keeps its previous value
        // and the view is not updated.
        getCacheLocation {
          if(it == null) {
              getCurrentLocation() {
                  if(it != null) {
                      location =  it
                      setCity(it.cityName)
                  }
              }
          } else {
              location = it
              setCity(it.cityName)
          }
        }

    }


    /**
     * 读取缓存中用户选择的位置信息
     * @param callback
     */
    private fun getCacheLocation(callback:(SaveLocation.Location?) -> Unit ) {
        val cacheMemoryLocation = UpStorageInjection.getStorage()
            .getMemoryString(STORAGE_MEMORY_LOCATION_KEY,null)
        // A null or empty stored string skips parsing and reports no location.
        if(!cacheMemoryLocation.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(cacheMemoryLocation)
                // `getString`/`getDouble` throw `JSONException` when a key is missing. So a record
                // such as {"areaId":"1","areaName":"A"} without coordinates yields null, and
                // `getLocation` then falls back to the live lookup.
                val areaId = jsonObject.getString("areaId")
                val areaName = jsonObject.getString("areaName")
                val lng = jsonObject.getDouble("longitude").toString()
                val lat = jsonObject.getDouble("latitude").toString()
                // The arguments are longitude, latitude, code and name. `areaId` becomes
                // `cityCode` and `areaName` becomes `cityName`. Coordinates are doubles turned to
                // text, e.g. 120.5 → "120.5".
                val location = SaveLocation.Location(lng,lat,areaId,areaName)
                Log.logger().debug("BindingDevice getCacheLocation result=${location.cityCode},${location.cityName}")
                callback(location)
            } catch (e: JSONException) {
                e.printStackTrace()
                Log.logger().debug("BindingDevice getCacheLocation error=${e.message}")
                callback(null)
            }
        } else {
            callback(null)
        }

    }


    /**
     * 根据位置请求获取当前定位地区信息
     * @param callback
     */
    internal fun getCurrentLocation(callback: (SaveLocation.Location?) -> Unit ) {
        // The privacy consent flags are set on the location SDK before each lookup is requested.
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
        LocationInjection.provideLocationInfo(
            context,
            object : GetLocationInfo.LocationCallback {
                override fun onLocationSuccess(loc: Location?) {
                    // Null fields, or a null result, become empty strings, so the success path
                    // always passes a non-null location. Its displayed name is the district name.
                    val cityCode = loc?.cityCode ?: ""
                    val viewInfo = loc?.districtName ?: ""
                    val lng = loc?.lng ?: ""
                    val lat = loc?.lat ?: ""
                    val location = SaveLocation.Location(lng, lat, cityCode, viewInfo)

                    Log.logger().debug("BindingDevice getCurrentLocation result=${location.cityCode},${location.cityName}")
                    callback(location)
                }

                override fun onLocationErr(e: Exception) {
                    Log.logger().debug("BindingDevice getCurrentLocation error=${e.message}")
                    callback(null)
                }
            })
    }

    /**
     * 清除缓存的定位信息
     */
    private fun clearCacheLocation() {
        // Writing null empties the stored selection, so a later page start does a fresh lookup.
        UpStorageInjection.getStorage().putMemoryString(STORAGE_MEMORY_LOCATION_KEY,null)
    }


    override fun saveLocation() {
        val cellularList = bindingInfo.cellularList
        // Reports the device count as text for behaviour tracing, "0" when there are no devices.
        if (cellularList.isNullOrEmpty()){
            gioClickUseImmediately("0")
        }else{
            gioClickUseImmediately(cellularList.size.toString())
        }

        view.showProgressDialog()
        // Fresh read of the singleton, shadowing the field captured at construction.
        val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
        // An empty device list throws inside `map`. The request is then skipped, and the error
        // branch still runs the same cleanup.
        Observable.just("").map {
            val cellularList = bindingInfo.cellularList
            if (cellularList.isNullOrEmpty()) throw Exception("cellularListIsNullOrEmpty")
            cellularList
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap {
            val requestValue = SaveLocation.RequestValue()
            val devices = ArrayList<String>()
            // The request carries only device ids, in list order.
            for (bindDevice in it) {
                devices.add(bindDevice.deviceId)
            }
            requestValue.devices = devices
            requestValue.location = location
            SaveLocation().executeUseCase(requestValue)
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            Log.logger().debug("BindingDevice SaveLocation result={}", it.failDevices)
            clearCacheLocation()
            view.dismissProgressDialog()
            //清空之前所有设备数据
            DeviceBindDataCache.getInstance().clearUserDeviceList()
            //注册完成需要设置设备未绑定相关
            DeviceBindDataCache.getInstance().isBleBatchBind = false

            BindLifecycleManager.manager.destroy()
        }, {
            Log.logger().debug("BindingDevice SaveLocation error={}", it.message)
            clearCacheLocation()
            view.dismissProgressDialog()

            //清空之前所有设备数据
            DeviceBindDataCache.getInstance().clearUserDeviceList()
            //注册完成需要设置设备未绑定相关
            DeviceBindDataCache.getInstance().isBleBatchBind = false

            BindLifecycleManager.manager.destroy()
        })
    }


    internal fun setCity(cityName: String?) {
        view.showCity(cityName)
    }


    /**
     * 页面加载完毕后发送页面出现事件并记录开始时间
     */
    override fun analyticsPageAppear(referPageId: String?) {
        val map: MutableMap<String, String> = HashMap()
        map["referPageid"] = referPageId ?: ""
        map["pageid"] = BindPageAttribute.PAGE_MULTIPY_BINDINGSUCCESSPAGE2
            .pageId
        val cellularList = bindingInfo.cellularList
        if(!cellularList.isNullOrEmpty()) {
            // Only the first device's id is reported.
            map["devid"] = cellularList[0].deviceId
        }

        map["devtype"] = productInfo.appTypeName ?: ""
        map["prodno"] = productInfo.productNo ?: ""
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "BindSuccessStepTwo"
        AnalyticsTool.onPageEvent(context, "page_appear","", map)
        // Starts the stay-time clock read by `analyticsPageDisappear`.
        timeInterval = System.currentTimeMillis()
    }

    /**
     *页面离开后发送页面停留时长事件
     */
    override fun analyticsPageDisappear() {
        val map: MutableMap<String, String> = HashMap()
        val currentTimeMillis = System.currentTimeMillis()
        map["pageid"] = BindPageAttribute.PAGE_MULTIPY_BINDINGSUCCESSPAGE2
            .pageId
        val cellularList = bindingInfo.cellularList
        if(!cellularList.isNullOrEmpty()) {
            map["devid"] = cellularList[0].deviceId
        }
        map["devtype"] = productInfo.appTypeName ?: ""
        map["prodno"] = productInfo.productNo ?: ""
        // Elapsed time in milliseconds, e.g. appear at 1000 and disappear at 4500 gives "3500".
        map["timeInterval"] = (currentTimeMillis - timeInterval).toString()
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "BindSuccessStepTwo"
        AnalyticsTool.onPageEvent(
            context, "page_disappear", "", map
        )
    }

    override fun analyticsClickNext() {
        val map: MutableMap<String, String> = HashMap()
        map["pageid"] = BindPageAttribute.PAGE_MULTIPY_BINDINGSUCCESSPAGE2
            .pageId
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "BindSuccessStepTwo"
        AnalyticsTool.onClickEvent(context,"click_Next","立即使用",map)
    }

    override fun analyticsClickLocation() {
        val map: MutableMap<String, String> = HashMap()
        // The location key is absent when no location has been resolved yet.
        location?.apply {
            map["location"] = cityName ?: ""
        }
        map["pageid"] = BindPageAttribute.PAGE_MULTIPY_BINDINGSUCCESSPAGE2
            .pageId
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "BindSuccessStepTwo"
        AnalyticsTool.onClickEvent(context,"click_Location","位置",map)

    }

    private fun gioClickUseImmediately(deviceNum: String) {
        val api = BehaviorTrace.getApi()
        // Nothing is reported when no behaviour tracing API is available.
        if (null != api) {
            api.bindSuccessClickUseImmediately(deviceNum)
        }
    }


}
