package com.galdarix.uhome.hcommon.util.barlibrary;

/**
 * 监听软件盘弹出/隐藏的事件处理
 */
public interface OnKeyboardListener {
    //isPopup软键盘是否弹出，keyboardHeight键盘高度
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
