/*
 * Wraps an Android Dialog built from the open-Bluetooth layout, with a positive and a negative
 * text button configured through chained calls. builder() must run first, because it inflates the
 * view, finds both buttons and creates the dialog that every setter dereferences. Only show and
 * dismiss tolerate a dialog that was never built. Each click handler forwards the click to the
 * GrowingIO auto-tracking injector, then to the caller's listener if one was given.
 */
package com.galdarix.uhome.uplus.upsecurity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.upsecurity.R;

public class OpenBlueToothDialog {

    /**
     * Held for the layout inflater and for the Dialog created in builder().
     */
    private Context context;
    private Dialog mDialog;
    TextView mNegBtn;
    TextView mPosBtn;

    public OpenBlueToothDialog(Context context) {
        this.context = context;
    }

    public OpenBlueToothDialog builder() {
        // Inflated with no parent; setContentView below attaches it to the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_open_bluetooth_layout, null);

        // 获取自定义Dialog布局中的控件
        mNegBtn = (TextView) view.findViewById(R.id.neg_btn);
        mPosBtn = (TextView) view.findViewById(R.id.pos_btn);

        // 定义Dialog布局和参数
        mDialog = new Dialog(context, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        return this;
    }

    public OpenBlueToothDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    /**
     * Unlike the other button setters, this one leaves the dialog open after the listener runs, so
     * the caller must dismiss it.
     */
    public OpenBlueToothDialog setPositiveButton(final View.OnClickListener listener) {
        // 设置Dialog确定按钮
        mPosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                if (listener != null)
                    listener.onClick(view);
            }
        });
        return this;
    }

    public OpenBlueToothDialog setNegativeButton(final View.OnClickListener listener) {
        // 设置Dialog取消按钮
        mNegBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                if (listener != null)
                    listener.onClick(view);
                // Dismisses after the listener runs, even when no listener was given.
                mDialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Replaces the button label and dismisses after the listener runs. Calling a button setter
     * again replaces the earlier click handler.
     */
    public OpenBlueToothDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // 设置Dialog确定按钮
        mPosBtn.setText(text);
        mPosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                if (listener != null)
                    listener.onClick(view);
                mDialog.dismiss();
            }
        });
        return this;
    }

    public OpenBlueToothDialog setNegativeButton(String text, final View.OnClickListener listener) {
        // 设置Dialog取消按钮
        mNegBtn.setText(text);
        mNegBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                if (listener != null)
                    listener.onClick(view);
                mDialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public OpenBlueToothDialog setNegativeButtonVisible(int visible) {
        // 设置是否显示Dialog取消按钮
        mNegBtn.setVisibility(visible);
        return this;
    }

    /**
     * Does nothing if builder() was never called.
     */
    public void show() {
        // 显示Dialog
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        // 取消Dialog
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
