package com.galdarix.uhome.usdk.scanner;

/**
 * 扫描结果的回调接口。
 */

@Deprecated
public interface ScannerListener {

    /**
     * 权限时效失效回调。
     *
     * @param permission 扫描的权限
     */
    @Deprecated
    void onPermissionInvalid(Permission permission);

}
