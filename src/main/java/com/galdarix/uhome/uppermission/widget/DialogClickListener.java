/*
 * Receives the agree and cancel presses of the permission explanation dialogs; both dialogs call
 * it after dismissing.
 */
package com.galdarix.uhome.uppermission.widget;

/**
 * 权限说明弹框的按钮回调
 */
public interface DialogClickListener {
    void onAgreeClick();

    void onCancelClick();
}
