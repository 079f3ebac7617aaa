/*
 * Handles the plugin action that changes a member's role in one of the current user's families.
 * execute requires non-blank familyId, memberId and memberRole, then looks up the family and calls
 * its modifyMemberRole. The asynchronous String result is passed unchanged to invokeBaseResult.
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

class ModifyMemberRoleAction(platform: PluginPlatform?) : FamilyPluginBaseAction(platform) {

    companion object {
        const val ACTION = "modifyMemberRoleForFamily"
    }

    override fun execute(userDomain: UpUserDomain, arguments: JSONObject) {
        val familyId = JsonUtil.optString(arguments, "familyId")
        val memberId = JsonUtil.optString(arguments, "memberId")
        val memberRole = JsonUtil.optString(arguments, "memberRole")

        // The role text is only checked for being non-blank; any other value goes to
        // modifyMemberRole as it is.
        if (UpBaseHelper.isBlank(familyId) ||
            UpBaseHelper.isBlank(memberId) ||
            UpBaseHelper.isBlank(memberRole)
        ) {
            invokeIllegalArgument(arguments)
            return
        }

        // A family id that the user's lookup does not resolve yields null, ends with the
        // family-not-exists error and never reaches the role change.
        val family = userDomain.user.getFamilyById(familyId)
        if (family == null) {
            invokeFamilyNotExists()
            return
        }

        family.modifyMemberRole(
            memberId,
            memberRole,
            object : UpBaseCallback<String> {
                override fun onResult(result: UpBaseResult<String>) {
                    invokeBaseResult(result)
                }
            })
    }

    override fun getAction(): String {
        return ACTION
    }
}
