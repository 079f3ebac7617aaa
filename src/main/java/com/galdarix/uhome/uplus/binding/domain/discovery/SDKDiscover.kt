/*
 * Base discovery logic for devices reported by the scanner SDK. filter keeps only devices whose
 * devId is longer than four characters. getResource fetches product info by product code on an io
 * thread and passes an SDKDiscoverInfo to the callback on the main thread; failures are only
 * logged and the callback is not called. The protected helpers let subclasses check config status,
 * test whether the current user already owns the device, format type ids as padded hex, and record
 * a tracking event when a dialog is skipped because the device is bound.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.usdk.scanner.ConfigStatus
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

abstract class SDKDiscover : IDiscover<ConfigurableDevice, SDKDiscoverInfo> {

    companion object{

        // deviceId（mac）最短长度
        private const val DEVICE_ID_MIN_LENGTH: Int = 4

        // 已经绑定过
        private const val GIO_DISCOVER_NO_SHOW_RESULT_BOUND: String = "4"
    }

    /**
     * 发现过滤器
     *
     * 规则：deviceId(MAC) 长度大于4的，属于有效设备
     */
    override fun filter(t: ConfigurableDevice): Boolean {
        // For example, "ABCD" is rejected and "ABCDE" is accepted.
        return !t.devId.isNullOrEmpty() && t.devId.length > DEVICE_ID_MIN_LENGTH
    }

    /**
     * 获取资源
     */
    override fun getResource(t: ConfigurableDevice, callback: (SDKDiscoverInfo) -> Unit) {
        // The empty string only starts the chain; its value is never used.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                val useCase = GetProductInfo()
                useCase.executeUseCase(t.productCode)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ productInfo ->
                Log.logger().debug(
                    "BindingDevice SDKDiscover getResource={},{},{},{}",
                    t.devId,
                    t.productCode,
                    productInfo.appTypeName,
                    productInfo.apptypeCode
                )

                // The product number becomes the info's product code, and imageUrl1 becomes its
                // icon.
                val info = SDKDiscoverInfo(
                    t,
                    productInfo.appTypeName,
                    productInfo.imageUrl1,
                    productInfo.apptypeCode,
                    productInfo.productNo
                )
                // This is set after construction because SDKDiscoverInfo holds it as a property,
                // not as a constructor argument.
                info.isBleConfigOnly = productInfo.isBleConfigOnly
                callback.invoke(info)
            }, { e ->
                Log.logger().debug("BindingDevice SDKDiscover getResource error=" + e.message)
            })
    }

    /**
     * 设备可配置
     */
    protected fun isConfigurable(device: ConfigurableDevice): Boolean {
        return device.configStatus == ConfigStatus.CONFIG_ABLE
    }

    /**
     * 设备可以触发配置
     */
    protected fun isTriggerConfigurable(device: ConfigurableDevice): Boolean {
        return device.configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE
    }

    /**
     * 设备已经配置
     */
    protected fun isConfigured(device: ConfigurableDevice): Boolean {
        return device.configStatus == ConfigStatus.ALREADY_CONFIGURED
    }

    /**
     * 已经绑定过
     */
    protected fun isBind(device: ConfigurableDevice): Boolean {
        val userDomain = UpUserDomainInjection.provideUserDomain()
        val deviceList = userDomain.user.getDeviceList(null)
        // The device is matched by device id against the user's device list; a null list counts as
        // not bound.
        deviceList?.forEach { device0 ->
            if (device0.deviceId() == device.devId) {
                return true
            }
        }
        return false
    }

    /**
     * 获取大类Hex ID
     */
    protected fun getHexBigType(bigType: Int): String {
        val hexBigType = Integer.toHexString(bigType).uppercase(Locale.getDefault())
        // Only a single digit is padded: 10 gives "0A", 255 gives "FF", and 256 stays "100".
        return if (hexBigType.length == 1) "0$hexBigType" else hexBigType
    }

    /**
     * 获取中类Hex ID
     */
    protected fun getHexMiddleType(midType: Int): String {
        var hexMidType = Integer.toHexString(midType).uppercase(Locale.getDefault())
        // The value is left-padded to three digits: 5 gives "005" and 31 gives "01F"; three or
        // more digits stay unchanged.
        hexMidType = when (hexMidType.length) {
            1 -> "00$hexMidType"
            2 -> "0$hexMidType"
            else -> hexMidType
        }

        return hexMidType
    }

    /**
     * gio埋点 因为绑定而不弹窗
     */
    protected fun gioNoShowBecauseOfBound(t: ConfigurableDevice) {
        // Nothing is recorded when getApi returns null.
        BehaviorTrace.getApi()?.discoverDialogNoShow(
            GIO_DISCOVER_NO_SHOW_RESULT_BOUND, t)
    }
}
