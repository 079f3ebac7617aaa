/*
 * Handles the plugin action that detaches a batch of devices from one family of the current user.
 * execute checks its inputs in a fixed order and stops at the first failure, reporting it through
 * the base action's error callbacks: first the arguments, then the family, then the resolved
 * device list. Only when all three pass does it call the family's removeDevices, whose
 * asynchronous result goes to handleBatchDeviceResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.device

import com.galdarix.uhome.upbase.UpBaseHelper
import com.galdarix.uhome.upbase.callback.UpBaseCallback
import com.galdarix.uhome.upbase.callback.UpBaseResult
import com.galdarix.uhome.uplus.foundation.UpUserDomain
import com.galdarix.uhome.uplus.foundation.device.DeviceList
import com.galdarix.uhome.uplus.foundation.entity.Device
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper
import org.json.JSONObject

class RemoveDevicesFromFamilyAction(platform: PluginPlatform) : FamilyPluginBaseAction(platform) {

    companion object {

        const val ACTION = "removeDevicesFromFamilyForFamily"
    }

    override fun execute(userDomain: UpUserDomain?, arguments: JSONObject?) {
        val familyId =
            JsonUtil.optString(arguments, "familyId")
        val deviceIds = getJsonArray(arguments, "deviceIds")
        // A missing or empty deviceIds array is rejected here, so getBatchDeviceList is only
        // reached with at least one id.
        if (UpBaseHelper.isBlank(familyId) || deviceIds == null || deviceIds.length() == 0) {
            invokeIllegalArgument(arguments)
            return
        }

        // A null userDomain or user leaves family null, so that case is reported as a missing
        // family, not as an illegal argument.
        val user = userDomain?.user
        val family = user?.getFamilyById(familyId)
        if (family == null) {
            invokeFamilyNotExists()
            return
        }

        val batchDeviceList: List<Device>? =
            FamilyPluginHelper.getBatchDeviceList(deviceIds, user)
        // Ids that resolve to no Device can leave this list empty, and that case gets its own
        // error, separate from bad arguments.
        if (batchDeviceList == null || batchDeviceList.isEmpty()) {
            invokeBatchDevicesEmpty()
            return
        }

        family.removeDevices(
            batchDeviceList,
            object : UpBaseCallback<DeviceList> {
                override fun onResult(result: UpBaseResult<DeviceList>) {
                    handleBatchDeviceResult(result)
                }
            })
    }

    override fun getAction(): String {
        return ACTION
    }
}
