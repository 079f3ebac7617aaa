/*
 * Base dialog that builds a title, a content text and two buttons, taking the texts from the
 * subclass's getTitleText and getContentText during onCreate. Each button dismisses first and then
 * calls the single DialogClickListener. The back key is passed to the listener instead of closing
 * the dialog.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 隐私政策弹框的基类：标题、内容、不同意和同意按钮。不能点外部或返回键关闭，返回键交给监听者。
 */
public abstract class PrivacyDialog extends Dialog {

    /**
     * 弹框按钮和返回键的回调
     */
    public interface DialogClickListener {
        void onAgreeClick();

        void onDisAgreeClick();

        void onKeyBackClick();
    }

    /**
     * Read at click time, so it may be set before or after show(). When it is null, the buttons
     * only dismiss and back does nothing.
     */
    private DialogClickListener dialogClickListener;

    protected PrivacyDialog(Context context) {
        super(context);
    }

    protected abstract CharSequence getTitleText();

    protected abstract CharSequence getContentText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(getContext());
        // The subclass texts are read once, when the views are built.
        tvTitle.setText(getTitleText());
        TextView tvContent = new TextView(getContext());
        tvContent.setText(getContentText());
        // Without LinkMovementMethod the ClickableSpans in the content would not respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        Button btnDisagree = new Button(getContext());
        btnDisagree.setText("不同意");
        Button btnAgree = new Button(getContext());
        btnAgree.setText("同意");
        root.addView(tvTitle);
        root.addView(tvContent);
        root.addView(btnDisagree);
        root.addView(btnAgree);
        setContentView(root);
        btnDisagree.setOnClickListener(v -> {
            dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onDisAgreeClick();
            }
        });
        btnAgree.setOnClickListener(v -> {
            dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onAgreeClick();
            }
        });
        setOnKeyListener((dialog, keyCode, event) -> {
            // Only ACTION_UP fires the callback, so one press notifies once rather than for both
            // down and up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (dialogClickListener != null) {
                    dialogClickListener.onKeyBackClick();
                }
                return true;
            }
            // Returning true for the back ACTION_DOWN as well consumes the whole press; other keys
            // return false and keep their default handling.
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }
}
