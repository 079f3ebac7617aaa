/*
 * Contract for asking for runtime permissions; the implementer reports the outcome for the listed
 * permissions through the given PermissionListener.
 */
package com.galdarix.uhome.uplus.upgrade.delegate;

import android.content.Context;

import com.galdarix.uhome.uplus.upgrade.listener.PermissionListener;

/**
 * 申请权限(如通知权限)的方式, 由界面层给出.
 */
public interface PermissionDelegate {

    void requestPermission(Context context, PermissionListener listener, String... permissions);
}
