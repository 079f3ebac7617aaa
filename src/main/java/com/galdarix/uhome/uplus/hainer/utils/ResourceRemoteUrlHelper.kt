/*
 * Decides whether a resource may be opened from its remote URL. The resource name must appear in
 * the support list held by UpResourceInjection, and its remoteUrl must be non-empty. A null
 * resource info gives false.
 */
package com.galdarix.uhome.uplus.hainer.utils

import android.text.TextUtils
import com.galdarix.uhome.uplus.resource.UpResourceInjection
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo

/**
 * @desc: helper of remote url
 */
object ResourceRemoteUrlHelper {

    /**
     * Whether the remote url of the resource can be opened
     * @param resourceInfo resourceInfo
     */
    fun canOpenRemoteUrl(resourceInfo: UpResourceInfo?): Boolean {
        resourceInfo?.run {
            if (isSupportRemoteUrl(name) && hasRemoteUrl(this)) {
                return true
            }
        }
        return false
    }

    private fun isSupportRemoteUrl(resName: String): Boolean {
        val supportRemoteUrlResList = UpResourceInjection.getInstance().supportRemoteUrlResList
        // A null list means no resource supports remote URLs.
        return supportRemoteUrlResList != null && supportRemoteUrlResList.contains(resName)
    }

    private fun hasRemoteUrl(resourceInfo: UpResourceInfo): Boolean {
        return !TextUtils.isEmpty(resourceInfo.remoteUrl)
    }
}
