/*
 * Handles the plugin action that changes the role of a virtual member of a family, following the
 * same steps as the regular member role action but calling modifyVirtualMemberRole. All three
 * strings must be non-blank and the family must be found on the current user before the call is
 * made. Its asynchronous String result is passed straight to invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member

import com.galdarix.uhome.upbase.UpBaseHelper
import com.galdarix.uhome.upbase.callback.UpBaseCallback
import com.galdarix.uhome.upbase.callback.UpBaseResult
import com.galdarix.uhome.uplus.foundation.UpUserDomain
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction
import org.json.JSONObject

class ModifyVirtualMemberRoleAction(platform: PluginPlatform?) :
    FamilyPluginBaseAction(platform) {

    companion object{
        const val ACTION = "modifyVirtualMemberRoleForFamily"
    }

    override fun execute(userDomain: UpUserDomain, arguments: JSONObject?) {
        val familyId = JsonUtil.optString(arguments, "familyId")
        val memberId = JsonUtil.optString(arguments, "memberId")
        val memberRole = JsonUtil.optString(arguments, "memberRole")

        // The checks short-circuit, so the first blank field triggers the illegal-argument reply,
        // which carries the original arguments.
        if (UpBaseHelper.isBlank(familyId) ||
            UpBaseHelper.isBlank(memberId) ||
            UpBaseHelper.isBlank(memberRole)
        ) {
            invokeIllegalArgument(arguments)
            return
        }

        val family = userDomain.user.getFamilyById(familyId)
        if (family == null) {
            invokeFamilyNotExists()
            return
        }

        family.modifyVirtualMemberRole(memberId, memberRole, object : UpBaseCallback<String> {
            override fun onResult(result: UpBaseResult<String>) {
                invokeBaseResult(result)
            }
        })
    }

    override fun getAction(): String {
        return ACTION
    }

}
