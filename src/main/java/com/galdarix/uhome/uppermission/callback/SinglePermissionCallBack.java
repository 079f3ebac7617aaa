/*
 * Reports whether a single system feature ended up switched on, or the error that stopped it.
 */
package com.galdarix.uhome.uppermission.callback;

import com.galdarix.uhome.uppermission.error.PermissionError;

/**
 * 打开单个系统功能（如蓝牙）的结果回调
 */
public interface SinglePermissionCallBack {
    void onResult(boolean isOpen);

    void onError(PermissionError permissionError);
}
