/*
 * Allows a record to be opened by its remote URL only when its name is on the injected support
 * list and it carries a non-empty remote URL; a null record or a null list gives false.
 */
package com.galdarix.uhome.uplus.nebula.ui;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

public class ResourceRemoteUrlHelper {
    public static boolean isSupportRemoteUrl(String name) {
        List<String> resList = UpResourceInjection.getInstance().getSupportRemoteUrlResList();
        return resList != null && resList.contains(name);
    }

    public static boolean hasRemoteUrl(UpResourceInfo resInfo) {
        return resInfo != null && !TextUtils.isEmpty(resInfo.getRemoteUrl());
    }

    public static boolean canOpenRemoteUrl(UpResourceInfo resInfo) {
        if (resInfo == null) {
            return false;
        }
        return isSupportRemoteUrl(resInfo.getName()) && hasRemoteUrl(resInfo);
    }
}
