package com.galdarix.uhome.uplus.message.display;

import android.content.DialogInterface;

/**
 * 对话框参数
 */
class PushDialogParam {

    /**
     * 标题文字
     */
    CharSequence title;
    /**
     * 中间内容文字
     */
    CharSequence contentText;
    /**
     * 取消监听
     */
    DialogInterface.OnCancelListener onCancelListener;
    /**
     * 关闭监听
     */
    DialogInterface.OnDismissListener onDismissListener;
    /**
     * 是否可取消
     */
    boolean cancelable;
    /**
     * 按钮数量
     */
    int buttonCount;
    /**
     * 第一个按钮文字
     */
    CharSequence firstButtonText;
    /**
     * 第一个按钮点击监听事件
     */
    DialogInterface.OnClickListener firstClickListener;
    /**
     * 第二个按钮文字
     */
    CharSequence secondButtonText;
    /**
     * 第二个按钮点击监听事件
     */
    DialogInterface.OnClickListener secondClickListener;
    /**
     * 第三个按钮文字
     */
    CharSequence thirdButtonText;
    /**
     * 第三个按钮点击监听事件
     */
    DialogInterface.OnClickListener thirdClickListener;

}
