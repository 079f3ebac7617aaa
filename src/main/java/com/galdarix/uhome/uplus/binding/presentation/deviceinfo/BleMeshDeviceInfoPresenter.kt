/*
 * Drives the device-info screen for BLE Mesh devices, adding a find-device action that is only
 * offered when the device's config file allows it. On start it requests a DEVICE_CONFIG resource
 * for the device's model, type id and product code. When the callback returns a successful result,
 * the file at the result's path is parsed and scanned for a "findDeviceById" attribute, which
 * changes findDeviceById from -1 to 1. findDevice, triggered by the user, reads that flag. If the
 * resource has not arrived, failed, or has no such attribute, the user gets a not-supported toast.
 */
package com.galdarix.uhome.uplus.binding.presentation.deviceinfo

import android.content.Context

import com.galdarix.uhome.updevice.common.UpDeviceHelper
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.usecase.FindDeviceByIdForBleMesh
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.logic.model.DeviceConfig
import com.galdarix.uhome.uplus.logic.parser.DefaultConfigParser
import com.galdarix.uhome.uplus.resource.UpResourceCallback
import com.galdarix.uhome.uplus.resource.UpResourceCondition
import com.galdarix.uhome.uplus.resource.UpResourceFilter
import com.galdarix.uhome.uplus.resource.UpResourceHelper
import com.galdarix.uhome.uplus.resource.UpResourceInjection
import com.galdarix.uhome.uplus.resource.UpResourcePrompter
import com.galdarix.uhome.uplus.resource.UpResourceResult
import com.galdarix.uhome.uplus.resource.UpResourceSelector
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.uplus.resource.domain.UpResourceType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.FileInputStream

internal class BleMeshDeviceInfoPresenter(context: Context, view: DeviceInfoContract.View, position : Int)
    : DeviceInfoBasePresenter(context, view, position) {

    companion object {
        private const val KEY_FIND_DEVICE_BY_ID = "findDeviceById"
    }

    /**
     * The value -1 means find is unsupported or not yet known. Only parseConfig changes it, and
     * only to 1. Nothing here resets it.
     */
    private var findDeviceById = -1

    override fun start() {
        super.start()

        view.showFindDeviceView()
        view.showDeleteDeviceView()

        Log.logger().debug("BindingDevice BleMeshDeviceInfo start multipleInfo.deviceId = ${multipleInfo.deviceId}")

        getDeviceResource()
    }

    override fun findDevice() {
        Log.logger().debug("BindingDevice BleMeshDeviceInfo findDevice findDeviceById = $findDeviceById")

        // Example: the config has no findDeviceById attribute, so the flag stays -1 and only the
        // toast is shown, with no progress dialog and no use case call.
        if (findDeviceById == -1) {
            view.showToast(context.getString(R.string.toast_find_device_not_support))
        } else {
            view.showProgressDialog()

            // The emitted item only starts the chain. flatMap ignores it and runs the use case on
            // an io thread, and the view calls below are switched back to the main thread.
            Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { FindDeviceByIdForBleMesh().executeUseCase(multipleInfo.deviceId) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The progress dialog is closed before the result is shown, on both the
                    // success path and the error path.
                    view.dismissProgressDialog()
                    view.showFindDeviceSuccessDialog()
                }, {
                    view.dismissProgressDialog()
                    view.showFindDeviceFailToast()
                })
        }
    }

    override fun clickDeleteDevice() {
        Log.logger().debug("BindingDevice BleMeshDeviceInfo clickDeleteDevice")
        deleteDevice()
    }

    override fun clickDeleteLastDevice() {
        Log.logger().debug("BindingDevice BleMeshDeviceInfo clickDeleteLastDevice")
        deleteLastDevice()
    }

    private fun getDeviceResource() {
        Log.logger().debug("BindingDevice BleMeshDeviceInfo getDeviceResource, multipleInfo = $multipleInfo")

        // The condition's last argument is null. The model, type id and product code come from
        // multipleInfo, which the base presenter sets up before start calls this method.
        val condition = UpResourceCondition.DeviceCondition(
            UpResourceType.DEVICE_CONFIG, multipleInfo.deviceModel, multipleInfo.typeId, multipleInfo.productCode, null)
        val selector = UpDeviceConfigSelector()

        try {
            val prompter = null

            UpResourceInjection.provideManager().getDeviceResource(condition, selector, object : UpResourceCallback {

                override fun onPrompt(action: UpResourcePrompter.PromptAction?) {
                    // Null prompt actions are dropped without resuming or cancelling anything.
                    action?.let { handlePromptAction(it) }
                }

                override fun onResult(result: UpResourceResult<UpResourceInfo>?) {
                    Log.logger().debug("BindingDevice BleMeshDeviceInfo getDeviceResource, result = $result")

                    // A null or unsuccessful result returns early and leaves findDeviceById at -1.
                    if (result == null) {
                        return
                    }
                    if (!result.isSuccessful) {
                        Log.logger().debug("BindingDevice BleMeshDeviceInfo getDeviceResource, !result.isSuccessful")
                        return
                    }
                    // extraData is treated as the chosen UpResourceInfo, and its path names the
                    // config file to parse.
                    loadConfig(result.extraData)
                }

            }, prompter)

        } catch (e: Exception) {
            // Exceptions thrown while making the request are only logged, so find stays
            // unsupported.
            e.printStackTrace()
            Log.logger().debug("BindingDevice BleMeshDeviceInfo getDeviceResource Exception!!")
        }
    }

    private fun handlePromptAction(action: UpResourcePrompter.PromptAction) {
        // Only the "network_type_mismatch" prompt lets the resource task continue. Every other
        // prompt cancels it.
        if (UpResourceHelper.equals(action.name, "network_type_mismatch")) {
            Log.logger().info("BindingDevice BleMeshDeviceInfo handlePromptAction action=network_type_mismatch")
            action.resume()
        } else {
            Log.logger().info("BindingDevice BleMeshDeviceInfo handlePromptAction action={},任务取消", action.name)
            action.cancel()
        }
    }

    private fun loadConfig(deviceBaseInfo: UpResourceInfo) {
        Log.logger().debug("BindingDevice BleMeshDeviceInfo loadConfig, deviceBaseInfo = $deviceBaseInfo")

        // A blank path skips parsing entirely, so the flag keeps its current value.
        if (deviceBaseInfo.path.isNotBlank()) {
            com.galdarix.uhome.uplus.logic.common.Log.initialize()
            val parser = DefaultConfigParser()
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(deviceBaseInfo.path)
                val deviceConfig = parser.parse(fis)

                Log.logger().debug("BindingDevice BleMeshDeviceInfo loadConfig, deviceConfig = $deviceConfig")
                parseConfig(deviceConfig)

            } catch (e: Exception) {
                // Open or parse failures are printed and swallowed, and parseConfig is not
                // reached.
                e.printStackTrace()
            } finally {
                // This runs whether parsing succeeded or threw. fis is still null if the
                // FileInputStream constructor failed.
                UpDeviceHelper.closeQuietly(fis)
            }
        }
    }

    private fun parseConfig(deviceConfig: DeviceConfig) {
        for (attribute in deviceConfig.attributes) {
            Log.logger().debug("BindingDevice BleMeshDeviceInfo attribute = $attribute")

            // The loop stops at the first matching name. Example: with attributes [power,
            // findDeviceById, mode], it stops at the second one and sets the flag to 1.
            when (attribute.name) {
                KEY_FIND_DEVICE_BY_ID -> {
                    findDeviceById = 1
                    break
                }
            }
        }

        Log.logger().debug("BindingDevice BleMeshDeviceInfo start findDeviceById = $findDeviceById")
    }

    /**
     * Keeps only DEVICE_CONFIG entries and narrows them to the latest version. It then returns the
     * first remaining entry, or null when the list is null or nothing survives filtering.
     */
    private class UpDeviceConfigSelector : UpResourceSelector {
        override fun selectFrom(list: List<UpResourceInfo>?): UpResourceInfo? {
            val filtered = UpResourceHelper.filterByLatestVersion(
                UpResourceHelper.filterInfoList(list, UpResourceFilter.TypeFilter(UpResourceType.DEVICE_CONFIG)))
            return if (!filtered.isNullOrEmpty()) {
                filtered[0]
            } else {
                null
            }
        }
    }
}
