/*
 * Drives the device-info screen for a slave device of a combined device. It shows the find and
 * delete menus, works out whether the device supports being found by id, and sends the find
 * request. start() reads the findDeviceById attribute once and, if the answer is still unknown,
 * registers a DeviceListener that fills it in later. findDevice() uses that shared state, and
 * hasClickFindDevice lets a late answer still prompt the user. destroy() must run to dispose the
 * pending request and unregister the listener.
 */
package com.galdarix.uhome.uplus.binding.presentation.deviceinfo

import android.content.Context

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.usecase.FindDeviceById
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.api.DeviceListener
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 组合设备从设备
 */
class SlaveDeviceInfoPresenter(context: Context, view: DeviceInfoContract.View, position: Int) : DeviceInfoBasePresenter(context, view, position) {

    /**
     * Looked up in start() by the cached readDevice id. If the manager returns null, support stays
     * -1 and no listener is attached.
     */
    private var uSDKDevice: uSDKDevice? = null
    // -1：未知，0：不支持查找设备，1：支持查找设备
    private var findDeviceById = -1
    // 是否已点击查找设备按钮，属性变化时据此决定是否提示
    private var hasClickFindDevice = false
    /**
     * Created only when support is still unknown after start(), and removed from uSDKDevice in
     * destroy().
     */
    private var deviceListener: DeviceListener? = null
    /**
     * Holds only the latest request. Each findDevice call replaces the earlier one without
     * disposing it.
     */
    private var findDeviceDisposable: Disposable? = null

    override fun findDevice() {
        hasClickFindDevice = true
        Log.logger().debug("BindingDevice SlaveDevice findDevice findDeviceById = $findDeviceById")
        // Only an explicit 0 blocks the request. With -1 the request is still sent, and the
        // listener may prompt later once the attribute arrives.
        if (findDeviceById == 0) {
            view.showToast(context!!.getString(R.string.toast_find_device_not_support))
        } else {
            view.showProgressDialog()
            // The just("") value only triggers the chain. The use case runs on the io scheduler,
            // and the result is switched to the main thread before the view is touched.
            findDeviceDisposable = Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap { FindDeviceById().executeUseCase(multipleInfo!!.deviceId) }.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> {
                Log.logger().debug("BindingDevice SlaveDevice findDevice success findDeviceById = $findDeviceById")
                view.dismissProgressDialog()
                // A success while support is still -1 only toasts that the order was sent.
                if (findDeviceById == 1) {
                    view.showFindDeviceSuccessDialog()
                } else {
                    view.showToast(context!!.getString(R.string.toast_send_find_device_order_success))
                }
            }, Consumer<Throwable> {
                view.dismissProgressDialog()
                view.showFindDeviceFailToast()
            })
        }
    }

    override fun destroy() {
        super.destroy()
        findDeviceDisposable?.dispose()
        if (deviceListener != null) {
            uSDKDevice?.removeDeviceListener(deviceListener)
        }
    }


    override fun start() {
        super.start()
        // 显示查找设备和删除menu
        view.showFindDeviceView()

        view.showDeleteDeviceView()

        Log.logger().debug("BindingDevice SlaveDevice start multipleInfo.deviceId = " + multipleInfo!!.deviceId)
        Log.logger().debug("BindingDevice SlaveDevice start readDevice.deviceId = " + DeviceBindDataCache.getInstance().productInfo.readDevice?.deviceId)
        //通过readDevice的id从uSDKDeviceManager取到uSDKDevice
        uSDKDevice = uSDKDeviceManager.getSingleInstance().getDevice(DeviceBindDataCache.getInstance().productInfo.readDevice?.deviceId)

        // 校验设备是否支持查找设备功能
        uSDKDevice?.attributeMap?.let {
            // The value must be this slave's own deviceId plus a suffix. For deviceId "A", "A_0"
            // gives 0 and "A_1" gives 1. Any other value leaves -1.
            if (it.containsKey(KEY_FIND_DEVICE_BY_ID)) {
                // 存在该属性
                if (it[KEY_FIND_DEVICE_BY_ID]?.value ==
                        multipleInfo!!.deviceId + "_0") {
                    findDeviceById = 0
                } else if (it[KEY_FIND_DEVICE_BY_ID]?.value ==
                        multipleInfo!!.deviceId + "_1") {
                    findDeviceById = 1
                }
            }
        }
        Log.logger().debug("BindingDevice SlaveDevice start findDeviceById = $findDeviceById")
        // Listens for a later attribute update only when the first read gave no answer.
        if (findDeviceById == -1) {
            deviceListener = object : DeviceListener() {
                override fun onDeviceAttributeChange(uSDKDevice: uSDKDevice, list: List<uSDKDeviceAttribute>?) {
                    list?.forEach {
                        Log.logger().debug("BindingDevice SlaveDevice onDeviceAttributeChange name = ${it.name}, value = ${it.value}")
                        if (it.name == KEY_FIND_DEVICE_BY_ID && it.value ==
                                multipleInfo!!.deviceId + "_0") {
                            // Prompts only if the user already pressed find. Otherwise it just
                            // records the answer for the next click.
                            if (hasClickFindDevice) {
                                view.showToast(context!!.getString(R.string.toast_find_device_not_support))
                            }
                            findDeviceById = 0
                        } else if (it.name == KEY_FIND_DEVICE_BY_ID && it.value ==
                                multipleInfo!!.deviceId + "_1") {
                            if (hasClickFindDevice) {
                                view.showFindDeviceSuccessDialog()
                            }
                            findDeviceById = 1
                        }
                    }
                }

                // Other device events are ignored.
                override fun onDeviceOnlineStatusChange(uSDKDevice: uSDKDevice, uSDKDeviceStatusConst: uSDKDeviceStatusConst, i: Int) {}

                override fun onDeviceBaseInfoChange(uSDKDevice: uSDKDevice) {}

                override fun onSubDeviceListChange(uSDKDevice: uSDKDevice, arrayList: ArrayList<uSDKDevice>?) {}

                override fun onDeviceAlarm(uSDKDevice: uSDKDevice, list: List<uSDKDeviceAlarm>?) {}
            }
            uSDKDevice?.addDeviceListener(deviceListener!!)
        }
    }

    /**
     * Both delete clicks only log and then hand off to the base presenter.
     */
    override fun clickDeleteDevice() {
        Log.logger().debug("BindingDevice SlaveDevice clickDeleteDevice")
        deleteDevice()
    }

    override fun clickDeleteLastDevice() {
        Log.logger().debug("BindingDevice SlaveDevice clickDeleteLastDevice")
        deleteLastDevice()
    }

    companion object {
        private const val KEY_FIND_DEVICE_BY_ID = "findDeviceById"
    }
}
