/*
 * Decides whether a resource may be opened from its remote URL. Its name must be in the injected
 * support list and its remote URL must be non-empty.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

public class RemoteUrlHelper {

    private static boolean isSupportRemoteUrl(String resName) {
        List<String> list = UpResourceInjection.getInstance().getSupportRemoteUrlResList();
        // A null support list means that no resource qualifies.
        return null != list && list.contains(resName);
    }

    private static boolean hasRemoteUrl(UpResourceInfo resInfo) {
        return !TextUtils.isEmpty(resInfo.getRemoteUrl());
    }

    public static boolean canOpenRemoteUrl(UpResourceInfo resInfo) {
        if (null == resInfo) {
            return false;
        }
        return isSupportRemoteUrl(resInfo.getName()) && hasRemoteUrl(resInfo);
    }
}
