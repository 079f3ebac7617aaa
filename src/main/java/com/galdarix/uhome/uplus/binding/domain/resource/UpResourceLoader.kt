/*
 * Starts a download and install of a device's MPAAS resource, but only while Wi-Fi is on and the
 * SSID is non-empty. Each trigger cancels any install still tracked by taskId. It then builds a
 * device condition from the ResourceLoaderInfo and requests the resource list. From that list it
 * picks the first MPAAS entry and installs it unless it is already active. taskId is set when an
 * install starts and cleared in its result callback, so at most one install id is held at a time.
 */
package com.galdarix.uhome.uplus.binding.domain.resource

import android.content.Context
import android.text.TextUtils
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.ResourceLoaderInfo
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.resource.UpResourceCallback
import com.galdarix.uhome.uplus.resource.UpResourceCondition
import com.galdarix.uhome.uplus.resource.UpResourceInjection
import com.galdarix.uhome.uplus.resource.UpResourceListCallback
import com.galdarix.uhome.uplus.resource.UpResourceListener
import com.galdarix.uhome.uplus.resource.UpResourcePrompter
import com.galdarix.uhome.uplus.resource.UpResourceResult
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.uplus.resource.domain.UpResourceType

/**
 * 资源加载（安装）触发类
 */
object UpResourceLoader {

    /**
     * Id returned by the latest install call; null before any install and after its result
     * arrives.
     */
    private var taskId: String? = null

    fun downloadSingleResourceByWiFi(ctx: Context, resourceLoaderInfo: ResourceLoaderInfo) {
        // Returns silently when Wi-Fi is off or the SSID is empty, so nothing is cancelled or
        // requested.
        if (!WifiHelper.isWiFiOpened(ctx) || TextUtils.isEmpty(WifiHelper.getSsid(ctx))) {
            //未连接到 Wifi
            return
        }

        // Cancels the install still tracked from an earlier call before requesting again.
        taskId?.let {
            val manager = UpResourceInjection.provideManager()
            manager.cancel(it)
        }

        //触发
        getDeviceResource(resourceLoaderInfo)
    }


    private fun getDeviceResource(resourceLoaderInfo: ResourceLoaderInfo) {
        val manager = UpResourceInjection.provideManager()
        // Uses the first type id (or empty), an empty fifth argument, and a net type of
        // nonNetDevice or device chosen from the category.
        val condition = UpResourceCondition.DeviceCondition(
            UpResourceType.MPAAS,
            resourceLoaderInfo.model,
            getTypeId(resourceLoaderInfo),
            resourceLoaderInfo.prodNo,
            "",
            getDeviceNetType(resourceLoaderInfo)
        )

        manager.requestDeviceResList(condition, object : UpResourceListCallback {
            override fun onResult(result: UpResourceResult<MutableList<UpResourceInfo>>) {
                val list = result.extraData
                // Every failure path below only logs and returns; nothing is retried.
                if (!result.isSuccessful) {
                    Log.logger()
                        .debug("BindingDevice getDeviceResource result={} ", "更新设备资源信息出错：" + result.extraInfo)
                    return
                }

                if (list.isNullOrEmpty()) {
                    Log.logger()
                        .debug("BindingDevice getDeviceResource result : 100001")
                    return
                }

                // Non-MPAAS entries are ignored, so a list without one ends here.
                val resource = selectFrom(list)
                if (resource == null) {
                    Log.logger()
                        .debug(
                            "BindingDevice getDeviceResource result={} ", "从列表中筛选信息失败：" + result.extraInfo)
                    return
                }

                // An inactive resource is installed; an active one counts as already installed and
                // is only logged.
                if (!resource.isActive) {
                    installResource(resource)
                } else {
                    Log.logger()
                        .debug("BindingDevice getDeviceResource result : " + "资源已安装")
                }
            }
        }, false)
    }

    private fun getTypeId(resourceLoaderInfo: ResourceLoaderInfo): String {
        with(resourceLoaderInfo) {
            // Example: null or empty typeIds give "", ["a","b"] gives "a", and a null first
            // element also gives "".
            if (typeIds.isNullOrEmpty()) {
                return ""
            }
            return typeIds?.get(0) ?: ""
        }
    }

    private fun getDeviceNetType(resourceLoaderInfo: ResourceLoaderInfo): String {
        return if (isNonNetDevice(resourceLoaderInfo)) {
            "nonNetDevice"
        } else "device"
    }

    /**
     * Returns the first entry whose type equals the MPAAS text, in list order; null for a null or
     * empty list or no match.
     */
    internal fun selectFrom(list: List<UpResourceInfo>?): UpResourceInfo? {
        if (list.isNullOrEmpty()) {
            return null
        }

        for (info in list) {
            val type = info.type
            if (type != null && UpResourceType.MPAAS.text == type) {
                return info
            }
        }

        return null
    }

    internal fun installResource(info: UpResourceInfo) {
        val manager = UpResourceInjection.provideManager()
        // Overwrites taskId with the new install's id.
        taskId = manager.install(info, object : UpResourceCallback {
            override fun onPrompt(prompt: UpResourcePrompter.PromptAction?) {
                Log.logger()
                    .debug("BindingDevice getDeviceResource onPrompt={} ", prompt.toString())
            }

            override fun onResult(result: UpResourceResult<UpResourceInfo>?) {
                // Cleared on any result, success or failure, so a later trigger has nothing to
                // cancel.
                taskId = null
                Log.logger().debug("BindingDevice getDeviceResource onResult={} ", result.toString())
            }
        }, object : UpResourceListener {
            override fun onProgressChanged(info: UpResourceInfo?, text: String?, progress: Int) {
                Log.logger().debug("BindingDevice getDeviceResource onProgressChanged={}", progress)
            }
        })
    }

    private fun isNonNetDevice(resourceLoaderInfo: ResourceLoaderInfo): Boolean {
        // True only when the category value maps to Category.NON_NET.
        return Category.getCategoryByValue(resourceLoaderInfo.category) == Category.NON_NET
    }
}
