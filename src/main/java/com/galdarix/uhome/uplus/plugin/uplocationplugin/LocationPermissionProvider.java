package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import android.app.Activity;

import io.reactivex.Observable;

/**
 * Permission and GPS checks handed to LocationManager through setPermissionProvider.
 * LocationManager forwards its three permission methods here unchanged.
 */
public interface LocationPermissionProvider {

    /**
     * GPS是否可用
     *
     * @param activity
     * @return
     */
    boolean gpsEnabled(Activity activity);

    /**
     * 申请定位相关权限
     *
     * @param activity
     * @param gpsEnabled GPS是否可用
     * @return GPS可用 true 不可用 false
     */
    Observable<Boolean> requestLocationPermission(Activity activity, boolean gpsEnabled);

    /**
     * 检查定位相关的权限是否已授予
     *
     * @param activity
     * @param gpsEnabled GPS是否可用
     * @param perms      权限列表
     * @return true 已授予 false 未授予
     */
    boolean isPermissionGrated(Activity activity, boolean gpsEnabled, String[] perms);
}
