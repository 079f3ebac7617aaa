/*
 * Stores a dialog's text, image, button labels, check-box options and listeners in protected
 * fields through plain setters, and places the window before showing it. The setters touch no
 * view, and nothing in this class reads the fields back, so when and how they appear is up to each
 * subclass. A listener setter replaces only its own listener; the others keep whatever was set
 * before.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.view.WindowManager;

/**
 * 应用对话框的基类：记录标题、内容、按钮文字、勾选项和按钮监听，子类按各自布局显示并分发点击
 */
public class UplusDialog extends Dialog {

    /**
     * 单按钮点击
     */
    public interface OnSingleBtnClickListener {
        void onSingleBtnClick();
    }

    /**
     * 双按钮点击
     */
    public interface OnDoubleBtnClickListener {
        void onLeftBtnClick();

        void onRightBtnClick();
    }

    /**
     * 三按钮点击
     */
    public interface OnThreeBtnClickListener {
        void onLeftBtnClick();

        void onMidBtnClick();

        void onRightBtnClick();
    }

    /**
     * 带勾选项的单按钮点击，参数为是否勾选
     */
    public interface OnCheckDialogClickListener {
        void onBtnClick(boolean isChecked);
    }

    /**
     * 带勾选项的双按钮点击，参数为是否勾选
     */
    public interface OnCheckPermissionListener {
        void onLeftBtnClick(boolean isChecked);

        void onRightBtnClick(boolean isChecked);
    }

    protected String title;
    protected String content;
    protected String contentMore;
    protected Bitmap contentImg;
    protected String[] buttonTexts;
    protected String checkHit;
    /**
     * Both flags start false until set.
     */
    protected boolean defaultChecked;
    protected boolean isNeedForceCheck;

    protected OnSingleBtnClickListener onSingleBtnClickListener;
    protected OnDoubleBtnClickListener onDoubleBtnClickListener;
    protected OnThreeBtnClickListener onThreeBtnClickListener;
    protected OnCheckDialogClickListener onCheckDialogClickListener;
    protected OnCheckPermissionListener onCheckPermissionListener;
    protected int cornerRadius;

    public UplusDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Radius of the rounded content image; subclasses with an image apply it. */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    /** Shows the dialog placed by gravity with the given window attributes and size. */
    protected void show(int gravity, WindowManager.LayoutParams params, int width, int height) {
        // With no window, the attributes are skipped and the dialog is shown with its theme's
        // placement.
        Window window = getWindow();
        if (window != null) {
            // The given params object itself is changed and applied; for example,
            // show(Gravity.BOTTOM, params, MATCH_PARENT, WRAP_CONTENT) places a full-width dialog
            // at the bottom edge.
            params.gravity = gravity;
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
        super.show();
    }

    /**
     * Only stored; this overload does not call Dialog's own title setter.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves contentMore as it was, so a value from an earlier two-argument call remains.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setContent(String content, String contentMore) {
        this.content = content;
        this.contentMore = contentMore;
    }

    public void setContentImg(Bitmap bitmap) {
        this.contentImg = bitmap;
    }

    public void setButtonText(String... texts) {
        // The array is kept as passed, not copied: an array handed in directly stays shared with
        // the caller, and a call with no texts stores an empty array.
        this.buttonTexts = texts;
    }

    public void setCheckHit(String checkHit) {
        this.checkHit = checkHit;
    }

    public void setDefaultChecked(boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public void setIsNeedForceCheck(boolean isNeedForceCheck) {
        this.isNeedForceCheck = isNeedForceCheck;
    }

    public void setOnSingleBtnClickListener(OnSingleBtnClickListener listener) {
        this.onSingleBtnClickListener = listener;
    }

    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener listener) {
        this.onDoubleBtnClickListener = listener;
    }

    public void setOnThreeBtnClickListener(OnThreeBtnClickListener listener) {
        this.onThreeBtnClickListener = listener;
    }

    public void setOnCheckDialogListener(OnCheckDialogClickListener listener) {
        this.onCheckDialogClickListener = listener;
    }

    public void setOnCheckPermissionListener(OnCheckPermissionListener listener) {
        this.onCheckPermissionListener = listener;
    }
}
